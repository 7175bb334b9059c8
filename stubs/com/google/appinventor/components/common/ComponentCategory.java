// Stand-in for App Inventor's ComponentCategory, which no registry serves: just what TaifunFTP uses, so the extension builds and runs here.
package com.google.appinventor.components.common;

/**
 * The designer palette a component is listed under.
 */
public enum ComponentCategory {
  EXTENSION
}
