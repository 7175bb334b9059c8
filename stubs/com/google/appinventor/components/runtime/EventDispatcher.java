// Stand-in for App Inventor's EventDispatcher, which no registry serves: just what TaifunFTP uses, so the extension builds and runs here.
package com.google.appinventor.components.runtime;

/**
 * Hands a component's events to the screen that holds it.
 */
public final class EventDispatcher {
  private EventDispatcher() {
  }

  /**
   * Dispatches an event to the screen holding the component.
   *
   * @return whether the screen handled it
   */
  public static boolean dispatchEvent(Component component, String eventName, Object... args) {
    if (!(component instanceof AndroidNonvisibleComponent)) {
      return false;
    }
    return ((AndroidNonvisibleComponent) component).form.dispatchEvent(component, eventName, args);
  }
}
