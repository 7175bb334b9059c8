// Stand-in for App Inventor's AndroidNonvisibleComponent, which no registry serves: just what TaifunFTP uses, so the extension builds and runs here.
package com.google.appinventor.components.runtime;

/**
 * A component without a view, held by its screen.
 */
public abstract class AndroidNonvisibleComponent implements Component {
  protected final Form form;

  protected AndroidNonvisibleComponent(Form form) {
    this.form = form;
  }
}
