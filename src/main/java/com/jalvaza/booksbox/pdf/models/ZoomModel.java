/*
 * Holds the zoom factor shared by the registered view controllers. setZoom calls zoomChanged(new,
 * old) on each controller only when the value differs, and commit() separately tells them the zoom
 * is finished.
 */
package com.jalvaza.booksbox.pdf.models;

import com.jalvaza.booksbox.pdf.core.IDocumentViewController;

import java.util.ArrayList;
import java.util.List;

/**
 * 缩放倍数. 改变时通知控制器重新排版, commit时通知它缩放已完成.
 */
public class ZoomModel {

	private float zoom = 1.0f;

	private final List<IDocumentViewController> listeners = new ArrayList<IDocumentViewController>();

	public float getZoom() {
		return zoom;
	}

	public void setZoom(float zoom) {
		// Uses an exact float comparison, so setting 1.0f while the zoom is already 1.0f notifies
		// nobody.
		if (this.zoom != zoom) {
			float oldZoom = this.zoom;
			this.zoom = zoom;
			for (IDocumentViewController listener : listeners) {
				listener.zoomChanged(zoom, oldZoom);
			}
		}
	}

	public void commit() {
		for (IDocumentViewController listener : listeners) {
			listener.commitZoom();
		}
	}

	public void addListener(IDocumentViewController listener) {
		listeners.add(listener);
	}

	public void removeListener(IDocumentViewController listener) {
		listeners.remove(listener);
	}
}
