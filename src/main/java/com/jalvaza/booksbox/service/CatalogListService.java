/*
 * Starts a catalog list request by creating a CatalogListProvider and passing it the context and
 * this service.
 */
package com.jalvaza.booksbox.service;

import android.content.Context;

import com.jalvaza.booksbox.ointerface.ICondition;
import com.jalvaza.booksbox.provider.CatalogListProvider;

public class CatalogListService extends DefaultLogicService {

	public CatalogListService(Context context, ICondition condition, int taskId) {
		super(context, condition, taskId);
	}

	public void getCatalogList() {
		new CatalogListProvider(context, this).getCatalogList();
	}
}
