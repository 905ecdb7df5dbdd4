/*
 * Plain holder for the reading settings. zoom is package-private, so only code in this package,
 * such as SettingsManager, writes it; other code reads it through getZoom().
 */
package com.jalvaza.booksbox.pdf.settings;

/**
 * 阅读设置, 由SettingsManager从book_settings中读出并保存.
 */
public class BookSettings {

	// 1竖屏, 0横屏
	public int rotation;

	public boolean singlePage;

	public boolean nightMode;

	// 10到100
	public int screenBrightness;

	float zoom;

	public float getZoom() {
		return zoom;
	}
}
