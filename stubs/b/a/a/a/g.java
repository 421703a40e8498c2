// Stand-in for the confirm dialog of an obfuscated dialog library (not served by any registry),
// built on android.app.AlertDialog.
package b.a.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Yes/no dialog. The buttons call the listener set at click time, so a(k) may follow show(). */
public class g {

    private final AlertDialog dialog;
    private k listener;

    g(Context context, String title, String message, String yesLabel, String noLabel) {
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener == null) {
                    return;
                }
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    listener.a();
                } else {
                    listener.b();
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title).setMessage(message).setPositiveButton(yesLabel, click);
        if (noLabel != null) {
            builder.setNegativeButton(noLabel, click);
        }
        dialog = builder.create();
    }

    public void a(k listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
