// Stand-in for the abstract text adapter of the kankan "android-wheel" widget (not served by any
// registry): turns each item's text into a view inflated from the item layout.
package kankan.wheel.widget.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class b_2 {

    protected final Context context;
    private final int itemLayoutRes;
    private int textViewResId;

    protected b_2(Context context, int itemLayoutRes, int textViewResId) {
        this.context = context;
        this.itemLayoutRes = itemLayoutRes;
        this.textViewResId = textViewResId;
    }

    /** Sets the id of the text view inside the item layout; 0 means the root is the text view. */
    public void b(int textViewResId) {
        this.textViewResId = textViewResId;
    }

    /** Number of items. */
    public abstract int a();

    /** Text of the item at index. */
    protected abstract CharSequence a(int index);

    public View a(int index, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(itemLayoutRes, parent, false);
        View text = textViewResId != 0 ? view.findViewById(textViewResId) : null;
        ((TextView) (text != null ? text : view)).setText(a(index));
        return view;
    }
}
