/*
 * Field-level annotation kept at runtime, giving a required column name plus an optional comment,
 * length limits and pattern-validation settings, all held as strings.
 */
package com.renbevo.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	String name(); //字段名
	String comment() default "";
	
	/**
	 * Takes a string rather than a boolean, with the default "false".
	 */
	String required() default "false";
	String maxLength() default "";
	String minLength() default "";
	String validateRegExp() default "";
	String validateErrorMsg() default "";
}
