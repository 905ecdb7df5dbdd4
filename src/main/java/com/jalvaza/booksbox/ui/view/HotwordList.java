/*
 * Container for the parsed hot-word entries that Hotword hands to its listener.
 */
package com.jalvaza.booksbox.ui.view;

import java.util.ArrayList;

/**
 * 热门搜索列表
 */
public class HotwordList {
    public int status;
    public int count;
    public ArrayList<HotwordBase> hotwordbaselist;
}
