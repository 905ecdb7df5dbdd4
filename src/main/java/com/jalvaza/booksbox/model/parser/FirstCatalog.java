/*
 * Top catalog level holding second-level entries in a public list.
 */
package com.jalvaza.booksbox.model.parser;

import java.util.List;

/**
 * 一级目录
 */
public class FirstCatalog {
	public List<SeceondCatalog> children;
}
