// Stand-in for App Inventor's ComponentContainer, which no registry serves: just what TaifunFTP uses, so the extension builds and runs here.
package com.google.appinventor.components.runtime;

import android.app.Activity;

/**
 * What holds components: the screen and its activity.
 */
public interface ComponentContainer {
  Form $form();

  Activity $context();
}
