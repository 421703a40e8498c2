// Stand-in for the kankan "android-wheel" WheelView (not served by any registry): a scrolling
// column of the adapter's item views instead of a spinning wheel; tapping an item makes it current.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import kankan.wheel.widget.a.b_2;

public class WheelView extends ScrollView {

    private final LinearLayout items;
    private int visibleItems;
    private int current;
    private Drawable currentBackground;
    private Drawable shadow;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        addView(items, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Number of items shown at once; limits the height unless the layout fixes it. */
    public void a(int visibleItems) {
        this.visibleItems = visibleItems;
        requestLayout();
    }

    /** Background drawable resource of the whole wheel. */
    public void d(int drawableRes) {
        setBackgroundResource(drawableRes);
    }

    /** Drawable resource marking the current item. */
    public void e(int drawableRes) {
        currentBackground = getContext().getResources().getDrawable(drawableRes, null);
        c(current);
    }

    /** Shadow colours from top through middle to bottom, drawn over the visible items. */
    public void a(int top, int middle, int bottom) {
        shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {top, middle, bottom});
        invalidate();
    }

    public void a(b_2 adapter) {
        items.removeAllViews();
        for (int i = 0; i < adapter.a(); i++) {
            final int index = i;
            View item = adapter.a(i, null, items);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    c(index);
                }
            });
            items.addView(item);
        }
        c(current);
    }

    /** Makes the item at index current, marks it and scrolls it to the middle. */
    public void c(int index) {
        current = index;
        if (currentBackground != null) {
            for (int i = 0; i < items.getChildCount(); i++) {
                items.getChildAt(i).setBackground(null);
            }
            if (index >= 0 && index < items.getChildCount()) {
                items.getChildAt(index).setBackground(currentBackground);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                View item = items.getChildAt(current);
                if (item != null) {
                    smoothScrollTo(0, item.getTop() - (getHeight() - item.getHeight()) / 2);
                }
            }
        });
    }

    /** Index of the current item. */
    public int d() {
        return current;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (visibleItems > 0 && items.getChildCount() > 0
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = items.getChildAt(0).getMeasuredHeight() * visibleItems
                    + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(getMeasuredWidth(), Math.min(getMeasuredHeight(), height));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (shadow != null) {
            shadow.setBounds(0, getScrollY(), getWidth(), getScrollY() + getHeight());
            shadow.draw(canvas);
        }
    }
}
