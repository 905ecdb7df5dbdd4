/*
 * Draws a tiled shelf image behind the grid's children. The constructor reads the optional
 * shelfBackground attribute and decodes it once. dispatchDraw then tiles it across the whole width
 * and from the first child's top down to the bottom, before the children draw over it.
 */
package com.jalvaza.booksbox.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.GridView;

import com.jalvaza.booksbox.R;

/**
 * 书架网格：在书的后面逐行平铺 shelfBackground 指定的书架背景
 */
public class BookGridView extends GridView {

	private Bitmap shelfBackground;
	private int shelfWidth;
	private int shelfHeight;

	public BookGridView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Reads shelfBackground from the XML attributes; a value of 0 means it was not set.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BookGridView);
		int backgroundId = a.getResourceId(R.styleable.BookGridView_shelfBackground, 0);
		a.recycle();

		if (backgroundId != 0) {
			shelfBackground = BitmapFactory.decodeResource(getResources(), backgroundId);
		}
		// A failed decode leaves shelfBackground null, and dispatchDraw then skips the tiling.
		if (shelfBackground != null) {
			shelfWidth = shelfBackground.getWidth();
			shelfHeight = shelfBackground.getHeight();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The positive-size check prevents an endless loop, because each loop step adds the tile
		// size.
		if (shelfBackground != null && shelfWidth > 0 && shelfHeight > 0) {
			// 背景随第一行的位置一起滚动
			int top = getChildCount() > 0 ? getChildAt(0).getTop() : 0;
			int width = getWidth();
			int height = getHeight();
			// Example: with a width of 480 and shelfWidth 160, columns are drawn at x = 0, 160 and
			// 320; the last tile is clipped if the width is not an exact multiple.
			for (int x = 0; x < width; x += shelfWidth) {
				for (int y = top; y < height; y += shelfHeight) {
					canvas.drawBitmap(shelfBackground, x, y, null);
				}
			}
		}
		// The children are drawn after the tiles, so the books appear on top of the shelf.
		super.dispatchDraw(canvas);
	}
}
