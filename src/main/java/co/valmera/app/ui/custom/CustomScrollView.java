/*
 * ScrollView that checks, after every scroll change, whether the last child's bottom edge lies
 * inside the viewport, and calls the listener if one is set. The call repeats on each change that
 * meets the test, not only the first.
 */
package co.valmera.app.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener when it has been scrolled to the bottom of its content.
 */
public class CustomScrollView extends ScrollView {

    public interface OnBottomReachedListener {
        void onBottomReached();
    }

    private OnBottomReachedListener onBottomReachedListener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBottomReachedListener(OnBottomReachedListener listener) {
        this.onBottomReachedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no children the index is -1 and getChildAt returns null, which the check below
        // handles.
        View child = getChildAt(getChildCount() - 1);
        // The bottom is reached when the child's bottom edge is within the visible area.
        if (onBottomReachedListener != null && child != null
                && child.getBottom() - (getHeight() + getScrollY()) <= 0) {
            // Example: a child bottom of 2000, a height of 800 and a scrollY of 1200 give 2000 -
            // 2000 = 0, so the listener fires.
            onBottomReachedListener.onBottomReached();
        }
    }
}
