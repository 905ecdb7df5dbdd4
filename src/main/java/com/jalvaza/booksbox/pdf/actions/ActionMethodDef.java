package com.jalvaza.booksbox.pdf.actions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines a method that need to be invokated for an action identified by its id.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.TYPE })
public @interface ActionMethodDef {
	/**
	 * @return The action that finally needs to handled by the method.
	 */
	public int id();

	/**
	 * @return The method name.
	 */
	public String method();
}
