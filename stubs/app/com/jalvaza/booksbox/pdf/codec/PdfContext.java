/* Stand-in for the native PDF decoder (a renderer, not available here), handing on to Apache PDFBox. */
package com.jalvaza.booksbox.pdf.codec;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the native PDF decoder (not available here): it hands on to Apache PDFBox.
 * Opens a PDF file; an encrypted file that needs a password fails with "PDF needs a password!",
 * any other failure with the reader's message.
 */
public class PdfContext {

	public PdfDocument openDocument(String fileName, String password) {
		try {
			return new PdfDocument(Loader.loadPDF(new File(fileName), password));
		} catch (InvalidPasswordException e) {
			throw new RuntimeException("PDF needs a password!");
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}
}
