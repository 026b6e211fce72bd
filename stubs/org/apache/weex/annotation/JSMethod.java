// Stand-in for Weex's JSMethod (org.apache.weex.annotation): marks a module method callable from JS.
package org.apache.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {

	/** Whether the host runs the method on the UI thread. */
	boolean uiThread() default true;
}
