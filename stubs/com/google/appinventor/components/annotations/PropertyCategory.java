// Stand-in for App Inventor's PropertyCategory, which no registry serves: just what TaifunFTP uses, so the extension builds and runs here.
package com.google.appinventor.components.annotations;

/**
 * Groups properties in the designer.
 */
public enum PropertyCategory {
  BEHAVIOR
}
