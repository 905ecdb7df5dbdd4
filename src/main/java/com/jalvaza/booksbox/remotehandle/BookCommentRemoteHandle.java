/*
 * Remote handle that fetches comments under the request name comments, with a
 * BookCommentsResponseModel. This name differs by one letter from the comment name used for
 * posting a comment.
 */
package com.jalvaza.booksbox.remotehandle;

import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.BookCommentsResponseModel;
import com.jalvaza.booksbox.ointerface.IDataProvider;

/**
 * 书籍相关评论信息
 */
public class BookCommentRemoteHandle extends DefaultRemoteHandle {

	public BookCommentRemoteHandle(IDataProvider dataProvider,
			DefaultRequestModel requestParma, String jsonSting) {
		super(dataProvider, requestParma, jsonSting);
	}

	@Override
	public void setResponseModel() {
		this.responseParma = new BookCommentsResponseModel();
	}

	@Override
	public void setRequestName() {
		name = "comments";
	}

}
