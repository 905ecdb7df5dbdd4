package com.jalvaza.booksbox.pdf.core;

/**
 * 页面需要重新排版的原因.
 */
public enum InvalidateSizeReason {
	/**
	 * Reasons for recomputing page bounds: first layout, a view size change, or a zoom change.
	 */
	INIT, LAYOUT, ZOOM
}
