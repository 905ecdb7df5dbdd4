/*
 * Abstract holder for an object with an icon URL: construction asks the subclass for its icon view
 * id, then applies a default background drawable that setDefaultBackgroundDrawableId can replace.
 */
package com.jalvaza.booksbox.model.holder;

import android.view.View;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.model.Obj4IconUrl;

/**
 * 包含图标的持有对象
 */
public abstract class WithIconHolder extends DefaultHolder {
    public int defaultBackgroundDrawableId;
    public int iconId;
    public String iconURL="";
    public WithIconHolder(View baseView, Obj4IconUrl obj) {
        super(baseView, obj);
        // Runs during construction, so a subclass's own field initializers have not run yet, and
        // any defaultBackgroundDrawableId set here is overwritten on the next line.
        setIconViewId();
        defaultBackgroundDrawableId = R.drawable.book_icon03;
    }

    @Override
    public View getViewById(int id) {
        return baseView.findViewById(id);
    }

    public abstract void setIconViewId();

    public void setDefaultBackgroundDrawableId(int id) {
        this.defaultBackgroundDrawableId = id;
    }
}
