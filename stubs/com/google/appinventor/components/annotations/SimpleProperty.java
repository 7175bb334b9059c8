// Stand-in for App Inventor's SimpleProperty, which no registry serves: just what TaifunFTP uses, so the extension builds and runs here.
package com.google.appinventor.components.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a getter or setter as a property block of the component.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SimpleProperty {
  PropertyCategory category() default PropertyCategory.BEHAVIOR;

  String description() default "";
}
