/*
 * Parses a response string into an object, processes that object, and exposes the ILogicService it
 * works with.
 */
package com.jalvaza.booksbox.ointerface;

import org.json.JSONException;

public interface IDataProvider {

	public void process(Object data);
	
	public Object parserJson2Obj(String response) throws JSONException;
	
	public ILogicService getLogicService();
	
}
