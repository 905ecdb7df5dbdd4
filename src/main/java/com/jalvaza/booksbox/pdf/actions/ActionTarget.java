package com.jalvaza.booksbox.pdf.actions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Targets several actions for a given class.
 * 
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.TYPE })
public @interface ActionTarget {

	/**
	 * 类中需要处理的method信息.
	 * @return action handling methods.
	 */
	public ActionMethodDef[] actions();
}
