package com.jalvaza.booksbox.pdf.actions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a method as an Action invokation.
 * 
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.METHOD })
public @interface ActionMethod {
	/**
	 * @return The ids of the action for which the method is invoked.
	 */
	int[] ids();
}
