package com.jalvaza.booksbox.ui.view;

/**
 * 热门搜索数据类
 */
public class HotwordBase {
    /**
     * Field order matches the file line: change|isAdver|weight|name.
     */
    public int change;//热门搜索标记
    public int isAdver;//是否是广告
    public int weight;//权重
    public String name;//搜索关键字
}
