/*
 * Marker annotation with no elements, placed on fields and kept at runtime so reflection can
 * detect it.
 */
package com.renbevo.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Transient {  //@Transient注解指示实体的某个字段属性，在数据库中没有对应的表字段
}
