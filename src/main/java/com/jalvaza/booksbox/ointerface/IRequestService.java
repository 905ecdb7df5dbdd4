/*
 * Runs a request described by a RequestEntity and returns the raw response bytes.
 */
package com.jalvaza.booksbox.ointerface;

import com.jalvaza.booksbox.model.RequestEntity;

public interface IRequestService {
	public byte[] doRequest(RequestEntity entity) throws Exception;
}
