/*
 * Type-level annotation kept at runtime, carrying a required name and an optional description for
 * the annotated class.
 */
package com.renbevo.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RUNTIME retention lets reflection read this annotation while the program runs.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)//加在类上的属性注解
public @interface Entity {
	String name(); //实体名, 表名
	String desc() default ""; //实体说明，表说明
}
