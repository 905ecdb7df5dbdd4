/*
 * Requests one resource by id under the literal name "resource"; resourceId is stored unchecked.
 */
package com.jalvaza.booksbox.model.request;

/**
 * 单个资源请求（PostNameConstant中没有此名，与ResourceRemoteHandle同名）
 */
public class ResourceRequestModel extends DefaultRequestModel {
	private String resourceId;

	public ResourceRequestModel(String resourceId) {
		super("resource");
		this.resourceId = resourceId;
	}

	public String getResourceId() {
		return resourceId;
	}
}
