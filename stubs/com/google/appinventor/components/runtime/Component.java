// Stand-in for App Inventor's Component, which no registry serves: just what TaifunFTP uses, so the extension builds and runs here.
package com.google.appinventor.components.runtime;

/**
 * A component that an app's screen holds.
 */
public interface Component {
}
