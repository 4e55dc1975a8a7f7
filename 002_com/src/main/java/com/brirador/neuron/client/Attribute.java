package com.brirador.neuron.client;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Properties of an algorithm class, read by the client at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface Attribute {

	/**
	 * Whether the algorithm offers a Configure item in its menu.
	 */
	boolean configurable() default false;

	/**
	 * Whether orders to the algorithm's destination go through the client side validators.
	 */
	boolean invokeClientSideValidator() default true;

	/**
	 * Class name of the button renderer the algorithm's blotter button uses; empty for the
	 * configured one.
	 */
	String algoButtonRendererClassName() default "";
}
