/*
 * Implements the decoding contract over a PdfDocument opened through PdfContext. Page queries go
 * straight to the document, while decodePage queues rendering on one background thread, so renders
 * run one at a time in the order they were requested.
 */
package com.jalvaza.booksbox.pdf.core;

import com.jalvaza.booksbox.pdf.codec.PdfContext;
import com.jalvaza.booksbox.pdf.codec.PdfDocument;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用PdfContext打开的文档实现解码服务. 页面在一个后台线程上逐个解码.
 */
public class DecodeServiceBase implements DecodeService {

	private final PdfContext codecContext;

	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	private PdfDocument document;

	public DecodeServiceBase(PdfContext codecContext) {
		this.codecContext = codecContext;
	}

	@Override
	public void open(String fileName, String password) {
		document = codecContext.openDocument(fileName, password);
	}

	@Override
	public int getPageCount() {
		return document.getPageCount();
	}

	@Override
	public float getPageWidth(int pageIndex) {
		return document.getPage(pageIndex).getWidth();
	}

	@Override
	public float getPageHeight(int pageIndex) {
		return document.getPage(pageIndex).getHeight();
	}

	/**
	 * 文档没能打开(如已损坏)时没有目录, 返回null.
	 */
	@Override
	public List<OutBookChapters> getOutline() {
		return document == null ? null : document.getOutline();
	}

	@Override
	public void decodePage(final int pageIndex, final int width,
			final DecodeCallback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// The callback receives the rendered bitmap on the executor's thread.
				callback.decodeComplete(document.getPage(pageIndex).renderBitmap(width));
			}
		});
	}

	@Override
	public void recycle() {
		// shutdownNow discards queued renders and tries to interrupt the running one before the
		// document is recycled.
		executor.shutdownNow();
		if (document != null) {
			document.recycle();
		}
	}
}
