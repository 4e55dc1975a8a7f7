package com.aldavio.utils;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a pluggable class (e.g. a primary filter): the name shown to the user, a description
 * and a version. Read at run time, so it is retained in the class file.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AldavioAnnotation {
	String nameToDisplay() default "";

	String description() default "";

	String version() default "";
}
