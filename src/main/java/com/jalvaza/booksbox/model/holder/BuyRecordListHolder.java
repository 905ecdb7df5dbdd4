/*
 * Purchase record row whose icon view is buy_book_item_image. It keeps the base class's defaults
 * for the register checks, so no download events reach its empty hooks.
 */
package com.jalvaza.booksbox.model.holder;

import android.view.View;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.model.Obj4IconUrl;

/**
 * 购买记录一行的持有对象，图标为书的封面；不注册下载状态的监听
 */
public class BuyRecordListHolder extends WithIconHolder {

    public BuyRecordListHolder(View baseView, Obj4IconUrl obj) {
        super(baseView, obj);
    }

    @Override
    public void setIconViewId() {
        iconId = R.id.buy_book_item_image;
    }

    @Override
    public void findViews() {
    }

    @Override
    public void processStatus(int status) {
    }

    @Override
    public void processMaxSize(int maxSize) {
    }

    @Override
    public void processCurrentSize(int currentSize) {
    }

}
