/*
 * Base for list rows. The constructor stores the row view and calls findViews; then, only when
 * given a Resource, it adds a listener for each event type the subclass opts into through the
 * isNeedRegister methods. Each listener reads the new value from the event source and passes it to
 * the matching process hook.
 */
package com.jalvaza.booksbox.model.holder;

import android.view.View;

import com.jalvaza.booksbox.model.Obj4IconUrl;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.model.listerner.CurrentSizeChangeListener;
import com.jalvaza.booksbox.model.listerner.MaxSizeChangeListener;
import com.jalvaza.booksbox.model.listerner.StatusChangeListener;
import com.jalvaza.booksbox.ointerface.IHolder;

import java.util.EventObject;

/**
 * 列表项的持有对象：构造时查找控件，需要时向Resource注册下载状态和进度的监听
 */
public abstract class DefaultHolder implements IHolder {
	public View baseView;

	public DefaultHolder(View baseView, Obj4IconUrl obj) {
		this.baseView = baseView;
		// findViews runs during the base constructor, before a subclass's own field initializers,
		// so it must not rely on subclass fields.
		findViews();
		// A null object, or one that is not a Resource, skips registration entirely.
		if (obj instanceof Resource) {
			Resource resource = (Resource) obj;
			if (isNeedRegisterStatusChangeListener()) {
				resource.addListener(new StatusChangeListener() {
					public void handEvent(EventObject event) {
						processStatus(((Resource) event.getSource()).resourceStatus);
					}
				});
			}
			if (isNeedRegisterCurrentSizeChangeListener()) {
				resource.addListener(new CurrentSizeChangeListener() {
					public void handEvent(EventObject event) {
						processCurrentSize(((Resource) event.getSource()).currentSize);
					}
				});
			}
			if (isNeedRegisterMaxSizeChangeListener()) {
				resource.addListener(new MaxSizeChangeListener() {
					public void handEvent(EventObject event) {
						processMaxSize(((Resource) event.getSource()).maxSize);
					}
				});
			}
		}
	}

	public View getViewById(int id) {
		return baseView.findViewById(id);
	}

	public abstract void findViews();

	public boolean isNeedRegisterStatusChangeListener() {
		return false;
	}

	public boolean isNeedRegisterCurrentSizeChangeListener() {
		return false;
	}

	public boolean isNeedRegisterMaxSizeChangeListener() {
		return false;
	}
}
