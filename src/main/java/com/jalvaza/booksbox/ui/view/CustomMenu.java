/*
 * Drives a menu panel taken from the host activity's layout and treated as sitting at the bottom
 * of the screen. The constructor wires one click listener to ten menu items. The show and hide
 * methods switch the panel's visibility and play an animation that is cached after its first load.
 * The two dispatch methods let the activity pass touches and keys here first, and they return
 * whether the menu consumed the event.
 */
package com.jalvaza.booksbox.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvaza.booksbox.R;

public class CustomMenu {

    private Animation menuShowAnimation = null;
    private Animation menuHideAnimation = null;

    private Context mContext;
    private LinearLayout myLayout;
    private Resources res;
    /**
     * Full display height in pixels, read once at construction. Touch handling compares raw screen
     * Y against it.
     */
    public int screen_height;
    /**
     * Must stay the same length as read_menu_ib, because the constructor fills one array by index
     * from the other.
     */
    private int[] read_menu_resid = new int[]{R.id.text_menu_item_1, R.id.text_menu_item_2,
            R.id.text_menu_item_3, R.id.text_menu_item_4, R.id.text_menu_item_5, R.id.out_line_item,
            R.id.set_font, R.id.set_brightness, R.id.set_marks, R.id.set_read_progress};
    private TextView[] read_menu_ib = new TextView[10];

    /**
     * Every id in read_menu_resid must resolve in myActivity's current layout, since the second
     * loop calls setOnClickListener on each entry.
     */
    public CustomMenu(Context mContext, Activity myActivity, View.OnClickListener onClickListenListener) {
        super();
        this.mContext = mContext;
        this.res = mContext.getResources();
        screen_height = res.getDisplayMetrics().heightPixels;
        myLayout = (LinearLayout) myActivity.findViewById(R.id.main_menu);
        int length = read_menu_resid.length;
        for (int i = 0; i < length; i++) {
            read_menu_ib[i] = (TextView) myActivity.findViewById(read_menu_resid[i]);
        }
        for (int j = 0; j < read_menu_ib.length; j++) {
            read_menu_ib[j].setOnClickListener(onClickListenListener);
        }
    }

    /**
     * Only GONE counts as hidden here, so a panel that is INVISIBLE would be hidden again rather
     * than shown.
     */
    public void toggleMenu() {
        if (myLayout.getVisibility() == View.GONE) {
            showAppMenu();
        } else {
            hideAppMenu();
        }
    }


    /**
     * Show menu.
     */
    public void showAppMenu() {
        // Loaded lazily on the first show and reused after that, so the resource is parsed only
        // once.
        if (menuShowAnimation == null) {
            menuShowAnimation = AnimationUtils.loadAnimation(mContext, R.anim.menuhide);
        }
        myLayout.startAnimation(menuShowAnimation);
        myLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hide menu.
     */
    public void hideAppMenu() {
        myLayout.setVisibility(View.GONE);
        if (menuHideAnimation == null) {
            menuHideAnimation = AnimationUtils.loadAnimation(mContext, R.anim.menushow);
        }
        myLayout.startAnimation(menuHideAnimation);
    }

    /**
     * Returns the caller's isremove unchanged unless the menu is visible and the touch lands above
     * it, in which case the menu closes and the touch is reported as consumed.
     */
    public boolean dispatchTouchEvent(MotionEvent event, boolean isremove) {
        if (myLayout.getVisibility() == View.VISIBLE) {
            int currentY = (int) event.getRawY();
            // Example: with a screen height of 1920 and a menu height of 400, a touch at rawY 1500
            // hides the menu, while one at 1600 lands on the menu and passes through.
            if (currentY < screen_height - myLayout.getHeight()) {
                hideAppMenu();
                isremove = true;
            }
        }
        return isremove;
    }

    /**
     * MENU toggles the menu on key-down only, so the matching key-up returns the caller's flag.
     * BACK is consumed only while the menu is visible.
     */
    public boolean dispatchKeyEvent(KeyEvent key, boolean isremove) {
        int act = key.getAction();
        int code = key.getKeyCode();
        if (code == KeyEvent.KEYCODE_MENU) {
            if (act == KeyEvent.ACTION_DOWN) {
                if (myLayout.getVisibility() == View.VISIBLE) {
                    hideAppMenu();
                } else {
                    showAppMenu();
                }
                isremove = true;
            }
        } else if (code == KeyEvent.KEYCODE_BACK) {
            // After BACK hides the menu on key-down, the following key-up sees it gone and passes
            // through with the caller's flag.
            if (myLayout.getVisibility() == View.VISIBLE) {
                hideAppMenu();
                isremove = true;
            }
        }
        return isremove;
    }

    /**
     * Unlike the getVisibility checks above, View.isShown also requires every ancestor to be
     * visible.
     */
    public boolean isShown() {
        return myLayout.isShown();
    }
}
