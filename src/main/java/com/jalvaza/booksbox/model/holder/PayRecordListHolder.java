/*
 * Holder for a PayRecordList that opts out of the status, current-size and max-size listeners and
 * leaves every view and size hook empty, so it only carries the list, kept both by DefaultHolder
 * and in its own typed field.
 */
package com.jalvaza.booksbox.model.holder;

import android.view.View;

import com.jalvaza.booksbox.model.response.PayRecordList;

public class PayRecordListHolder extends DefaultHolder {
    public PayRecordList payRecordList;

    public PayRecordListHolder(View baseView, PayRecordList payRecordList) {
        super(baseView, payRecordList);
        this.payRecordList = payRecordList;
    }

    @Override
    public void processStatus(int status)
    {
    }

    @Override
    public void processCurrentSize(int currentSize)
    { 
    }

    @Override
    public void processMaxSize(int maxSize)
    {
    }

    @Override
    public void findViews()
    {
    }
    
    @Override
    public boolean isNeedRegisterStatusChangeListener(){
    	return false;
    }
    
    @Override
    public boolean isNeedRegisterCurrentSizeChangeListener(){
    	return false;
    }
    
    @Override
    public boolean isNeedRegisterMaxSizeChangeListener() {
        return false;
    }

}
