/*
 * A Gallery that keeps all standard behaviour except flinging, so a horizontal swipe stops where
 * the finger lifts instead of continuing to scroll.
 */
package com.jalvaza.booksbox.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class NavigationGallery extends Gallery {
    public NavigationGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NavigationGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationGallery(Context context) {
        super(context);
    }

    /*
     * 不使用Gallery的惯性滑动，使得横向滑动结束后不会继续滑动。
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Returning false without calling super skips the Gallery's fling handling entirely.
        return false;
    }

}
