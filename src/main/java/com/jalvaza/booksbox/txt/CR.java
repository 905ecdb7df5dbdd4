/*
 * Holds reader settings as static fields shared across the app. The final fields fix defaults and
 * bounds, while the non-final ones hold current values that any code can change at runtime. Font
 * size starts at 35, inside 22..48; brightness starts at 55, inside 10..100; read progress starts
 * at 0, inside 0..100. In night mode the background is a raw color int, whereas in day mode it is
 * a drawable resource id.
 */
package com.jalvaza.booksbox.txt;

import com.jalvaza.booksbox.R;

public class CR {
	//阅读模式,true360度为背景，false 使用背景
	public final static boolean defualt_readMode=true;
	//当前阅读模式
	public static boolean current_readMode=defualt_readMode;
	//默认字体大小
	public final static int DEFAULT_FONT_SIZE_320 = 26;
	/**
	 * Default sizes are given only for the 320, 800 and 1280 cases; text_size starts equal to the
	 * 800 one, which is 35.
	 */
	public final static int DEFAULT_FONT_SIZE_800 = 35;
	public final static int DEFAULT_FONT_SIZE_1280 = 40;
	//最大字体
	public final static int maxFontSize = 48;
	//最小字体
	public final static int minFontSize = 22;
	//最大字体的刻度大小
	public static int maxFontSeekSize = 26;
	//文字初始大小
	public static int text_size = 35;
	
	//默认自动读取时间间隔
	public static int autotime=5;
	//当前屏幕亮度 ---最大100，最小10
	public static int currentBrightness=55;
	//最大亮度
	public final static int maxBrightness=100;
	//最小亮度
	public final static int minBrightness=10;
	
	//阅读进度范围
	public final static int minReadProgress=0;
	public final static int maxReadProgress=100;
	
	//默认阅读进度
	public static int defaultReadProgress=0;
	//当前阅读进度
	public static int currentReadProgress =defaultReadProgress;
	//是否跳转为进度
	public static boolean isGoToProgress = false;
	
	
	//是否开启音量键翻页
	public static boolean isAudio=false;
	//是否是夜间阅读
	public static boolean nightMode=false;
	//默认字体颜色,白天
	public static  int defualt_text_color=-13495291;
	//默认夜晚字体颜色
	public static  int night_text_color=-7500403;
	//屏幕方向 1 竖屏   0 横屏
	public static int rotation=1;
	//默认背景
	public static int defualt_background=R.drawable.read_bg_1;
	/**
	 * This is a color value, not a resource id like defualt_background, so code that draws the
	 * background has to treat the two differently.
	 */
	public static  int defualt_night_bgcolor=-14671840;
	//是否跳转到搜索结果页  0 没有跳转， 1 跳转到中文模式 2 跳转到英文模式
	public static int isSearchPage = 0;
	
	//自动读取
	public static boolean run=false;
	
	//最大滚动速度
	public final static int maxScrollSpeed=150;
	//最小滚动速度
	public final static int minScrollSpeed=250;
	//当前滚动速度：速度条(0..100)上的值，延时为minScrollSpeed减去它，初值100即最快
	public static int currentScrollSpeed=minScrollSpeed-maxScrollSpeed;
	
}
