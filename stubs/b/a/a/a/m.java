// Stand-in for the list dialog of an obfuscated dialog library (not served by any registry),
// built on android.app.AlertDialog.
package b.a.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** List dialog. Picking item i calls the listener set at click time with (i, items, items[i]). */
public class m {

    private final AlertDialog dialog;
    private p listener;

    m(Context context, String title, final String[] items) {
        dialog = new AlertDialog.Builder(context).setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.a(which, items, items[which]);
                        }
                    }
                }).create();
    }

    public void a(p listener) {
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
