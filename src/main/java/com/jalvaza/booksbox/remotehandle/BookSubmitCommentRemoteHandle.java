/*
 * Remote handle that posts a comment under the request name comment, with a
 * SubmitCommentResponseModel. This name differs by one letter from comments, which fetches them.
 */
package com.jalvaza.booksbox.remotehandle;

import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.SubmitCommentResponseModel;
import com.jalvaza.booksbox.ointerface.IDataProvider;

/**
 * 发布评论
 */
public class BookSubmitCommentRemoteHandle extends DefaultRemoteHandle {

	public BookSubmitCommentRemoteHandle(IDataProvider dataProvider,
			DefaultRequestModel requestParma, String jsonSting) {
		super(dataProvider, requestParma, jsonSting);
	}

	@Override
	public void setResponseModel() {
		this.responseParma = new SubmitCommentResponseModel();
	}

	@Override
	public void setRequestName() {
		name = "comment";
	}
}
