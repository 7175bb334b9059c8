// Stand-in for App Inventor's ReplForm, which no registry serves: just what TaifunFTP uses, so the extension builds and runs here.
package com.google.appinventor.components.runtime;

/**
 * The screen of the live-testing companion app.
 */
public class ReplForm extends Form {
}
