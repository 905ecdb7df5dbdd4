/* Stand-in for the native PDF decoder (a renderer, not available here), handing on to Apache PDFBox. */
package com.jalvaza.booksbox.pdf.codec;

import com.jalvaza.booksbox.pdf.core.OutBookChapters;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native PDF decoder's document (not available here): it hands on to Apache
 * PDFBox for the page count, the pages and the outline. PDFBox is not thread safe, so every call
 * is synchronized.
 */
public class PdfDocument {

	private final PDDocument document;

	private final PDFRenderer renderer;

	PdfDocument(PDDocument document) {
		this.document = document;
		this.renderer = new PDFRenderer(document);
	}

	public synchronized int getPageCount() {
		return document.getNumberOfPages();
	}

	public PdfPage getPage(int index) {
		return new PdfPage(this, index);
	}

	synchronized PDPage getPDPage(int index) {
		return document.getPage(index);
	}

	synchronized PDFRenderer getRenderer() {
		return renderer;
	}

	/**
	 * The outline, flattened in reading order: a page link is "#" and the one-based page
	 * number, a web link its URI.
	 */
	public synchronized List<OutBookChapters> getOutline() {
		List<OutBookChapters> outline = new ArrayList<OutBookChapters>();
		PDDocumentOutline root = document.getDocumentCatalog().getDocumentOutline();
		if (root != null) {
			addItems(root.children(), outline);
		}
		return outline;
	}

	private void addItems(Iterable<PDOutlineItem> items, List<OutBookChapters> outline) {
		for (PDOutlineItem item : items) {
			String link = "";
			try {
				PDPage page = item.findDestinationPage(document);
				if (page != null) {
					link = "#" + (document.getPages().indexOf(page) + 1);
				} else if (item.getAction() instanceof PDActionURI) {
					link = ((PDActionURI) item.getAction()).getURI();
				}
			} catch (IOException e) {
				// 读不出链接的项只列出名字
			}
			outline.add(new OutBookChapters(item.getTitle(), link));
			addItems(item.children(), outline);
		}
	}

	public synchronized void recycle() {
		try {
			document.close();
		} catch (IOException e) {
			// 关闭失败时没有要清理的了
		}
	}
}
