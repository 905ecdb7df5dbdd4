/* Stand-in for the native PDF decoder (a renderer, not available here), handing on to Apache PDFBox. */
package com.jalvaza.booksbox.pdf.codec;

import android.graphics.Bitmap;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.ImageType;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Stand-in for the native PDF decoder's page (not available here): it hands on to Apache PDFBox
 * for the page size and the rendered image, which becomes an android.graphics.Bitmap.
 */
public class PdfPage {

	private final PdfDocument document;

	private final int index;

	PdfPage(PdfDocument document, int index) {
		this.document = document;
		this.index = index;
	}

	private boolean isTurned(PDPage page) {
		return page.getRotation() % 180 != 0;
	}

	/**
	 * Width as shown, in points.
	 */
	public float getWidth() {
		PDPage page = document.getPDPage(index);
		PDRectangle box = page.getCropBox();
		return isTurned(page) ? box.getHeight() : box.getWidth();
	}

	public float getHeight() {
		PDPage page = document.getPDPage(index);
		PDRectangle box = page.getCropBox();
		return isTurned(page) ? box.getWidth() : box.getHeight();
	}

	/**
	 * Renders the page scaled to the given width.
	 */
	public Bitmap renderBitmap(int width) {
		BufferedImage image;
		synchronized (document) {
			try {
				image = document.getRenderer().renderImage(index, width / getWidth(), ImageType.RGB);
			} catch (IOException e) {
				throw new RuntimeException(e.getMessage(), e);
			}
		}
		int w = image.getWidth();
		int h = image.getHeight();
		int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}
}
