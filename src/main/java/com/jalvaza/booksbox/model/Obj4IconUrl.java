/*
 * Serializable holder of a single icon URL, which stays empty unless the constructor is given one.
 */
package com.jalvaza.booksbox.model;

import java.io.Serializable;

public class Obj4IconUrl implements Serializable
{
	private static final long serialVersionUID = -36562309276021882L;
	public String iconUrl = "";
	public Obj4IconUrl(){}
	public Obj4IconUrl(String iconUrl){
		this.iconUrl = iconUrl;
	}
}
