/*
 * Marker annotation with no elements, placed on fields and readable through reflection at runtime.
 */
package com.renbevo.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ID { //@ID注解表示，数据库中用此字段作为id记录的唯一标识
	
}
