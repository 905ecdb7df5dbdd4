/*
 * Single-resource reply that adds nothing to DefaultResponseModel and has only a no-argument
 * constructor.
 */
package com.jalvaza.booksbox.model.response;

/**
 * 单个资源返回
 */
public class ResourceResponseModel extends DefaultResponseModel {

	public ResourceResponseModel() {
	}
}
