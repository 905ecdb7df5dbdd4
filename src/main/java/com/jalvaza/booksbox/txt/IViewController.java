package com.jalvaza.booksbox.txt;

/**
 * changeFontSize, changeBrightness and changeNightMode take no argument, so the new value is not
 * passed in and must already be set before they are called.
 */
public interface IViewController {

	// 初始化参数
	void initViewParams();

	// 页数与进度显示
	void showView(int progress);

	// 重新布局
	void onLayoutChange(int w, int h);
	
	//重绘当前页
	void refreshCurrentPage();

	// 改变字体大小
	void changeFontSize();

	// 改变背景
	void changeContentBackground();

	// 白天 夜间 模式切换
	void changeNightMode();
	
	
	//改变阅读的进度
	void changeReadProgress(int progress);
	
	//加入书签
	void add2MyBookMark();
	//改变屏幕亮度
	void changeBrightness();
	//改变自动阅读
	void changeAutoRead(boolean isDown);
	//下一页上一页
	void showNextOrPage(int flag);
	//清除选中文本标志
	void clearSelectTextFlag();
	//获取分享内容
	String getShareContentStr();
	//当前页内容搜索
	void currentContenSearch(String keyStr);
	//全文搜索
	void fullContentSearch(String keyStr,int aim);
	
}
