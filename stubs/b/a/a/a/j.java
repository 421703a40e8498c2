// Stand-in for the confirm-dialog builder of an obfuscated dialog library (not served by any
// registry), built on android.app.AlertDialog.
package b.a.a.a;

import android.content.Context;

/** Builds a yes/no {@link g}: title and yes label at construction, message and no label after. */
public class j {

    private final Context context;
    private final String title;
    private final String yesLabel;
    private String message;
    private String noLabel;

    public j(Context context, String title, String yesLabel) {
        this.context = context;
        this.title = title;
        this.yesLabel = yesLabel;
    }

    public j a(String message) {
        this.message = message;
        return this;
    }

    public j b(String noLabel) {
        this.noLabel = noLabel;
        return this;
    }

    public g a() {
        return new g(context, title, message, yesLabel, noLabel);
    }
}
