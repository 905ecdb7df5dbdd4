/*
 * Hub through which the view and the controllers reach the activity, its context, the document and
 * zoom models, the decode service and the reading menu. BaseDocumentView calls
 * getDocumentController on every event instead of keeping a reference.
 */
package com.jalvaza.booksbox.pdf.core;

import android.app.Activity;
import android.content.Context;

import com.jalvaza.booksbox.pdf.actions.IActionController;
import com.jalvaza.booksbox.pdf.models.DocumentModel;
import com.jalvaza.booksbox.pdf.models.ZoomModel;

/**
 * 阅读界面: 文档视图和控制器通过它取得模型、解码服务和界面.
 */
public interface IViewerActivity {

	Context getContext();

	Activity getActivity();

	BaseDocumentView getView();

	DecodeService getDecodeService();

	DocumentModel getDocumentModel();

	ZoomModel getZoomModel();

	IDocumentViewController getDocumentController();

	IDocumentViewController switchDocumentController();

	IActionController<?> getActionController();

	/**
	 * 显示或隐藏阅读菜单.
	 */
	void readMenuToggled();

	/**
	 * 菜单显示时把它关掉并返回true.
	 */
	boolean closeReadMenu();
}
