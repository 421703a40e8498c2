// Stand-in for the list-dialog builder of an obfuscated dialog library (not served by any
// registry), built on android.app.AlertDialog.
package b.a.a.a;

import android.content.Context;

/** Builds an {@link m} offering the given items under the given title. */
public class o {

    private final Context context;
    private final String title;
    private final String[] items;

    public o(Context context, String title, String[] items) {
        this.context = context;
        this.title = title;
        this.items = items;
    }

    public m a() {
        return new m(context, title, items);
    }
}
