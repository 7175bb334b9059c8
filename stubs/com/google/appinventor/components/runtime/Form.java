// Stand-in for App Inventor's Form, which no registry serves: just what TaifunFTP uses, so the extension builds and runs here.
package com.google.appinventor.components.runtime;

import android.app.Activity;

/**
 * An app's screen: an activity that holds its components and gets their events.
 */
public class Form extends Activity implements ComponentContainer {
  @Override
  public Form $form() {
    return this;
  }

  @Override
  public Activity $context() {
    return this;
  }

  /**
   * Hands a component's event to the screen's handlers; a screen overrides this, the stand-in handles none.
   *
   * @return whether the event was handled
   */
  public boolean dispatchEvent(Component component, String eventName, Object... args) {
    return false;
  }
}
