/*
 * Extends ICondition with a process step that receives an Integer-keyed map of values.
 */
package com.jalvaza.booksbox.ointerface;

import java.util.HashMap;

public interface IBackGround extends ICondition{

	void process(HashMap<Integer, Object> map);

}
