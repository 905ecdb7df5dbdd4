/*
 * Sends a new signature for a uid under PostNameConstant.ChangeUserInfo, the name
 * AlterUsericonRequestModel also uses.
 */
package com.jalvaza.booksbox.model.request;

import com.jalvaza.booksbox.common.PostNameConstant;

/**
 * 修改签名请求
 */
public class AlterUserSignatureRequestModel extends DefaultRequestModel {
	private String uid;
	private String signature;

	/**
	 * Because it shares a name with the icon request, this object differs from that one only in
	 * its fields, uid and signature.
	 */
	public AlterUserSignatureRequestModel(String uid, String signature) {
		super(PostNameConstant.ChangeUserInfo);
		this.uid = uid;
		this.signature = signature;
	}

	public String getUid() {
		return uid;
	}

	public String getSignature() {
		return signature;
	}
}
