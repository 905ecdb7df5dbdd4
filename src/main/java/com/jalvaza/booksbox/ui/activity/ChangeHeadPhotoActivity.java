/*
 * Declares an activity whose view, listener, click and message overrides are all empty, so it sets
 * no layout and reacts to nothing; it reports false for the network-change flag.
 */
package com.jalvaza.booksbox.ui.activity;

import android.os.Message;
import android.view.View;

public class ChangeHeadPhotoActivity extends DefaultActivity {

    @Override
    public void findViews() {

    }

    @Override
    public void setListeners() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean setFlagOfNetWorkChangeReceiver() {
        return false;
    }

    @Override
    public void setView() {

    }

    @Override
    public void refreshUI(Message msg) {

    }

}
