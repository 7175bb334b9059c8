// Stand-in for App Inventor's DesignerProperty, which no registry serves: just what TaifunFTP uses, so the extension builds and runs here.
package com.google.appinventor.components.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a property setter as settable in the designer.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DesignerProperty {
  String PROPERTY_TYPE_BOOLEAN = "boolean";
  String PROPERTY_TYPE_STRING = "string";

  String editorType() default PROPERTY_TYPE_STRING;

  String defaultValue() default "";
}
