package com.cyreza.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.cyreza.TaifunFTP;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An app's screen as App Inventor compiles one: it creates TaifunFTP1 and handles its events
 * by keeping each one and printing it on one line.
 */
public class Screen1 extends Form {
  public TaifunFTP TaifunFTP1;

  /** The events received so far, each its name followed by its arguments. */
  public final List<Object[]> events = new ArrayList<Object[]>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TaifunFTP1 = new TaifunFTP(this);
  }

  @Override
  public boolean dispatchEvent(Component component, String eventName, Object... args) {
    Object[] event = new Object[args.length + 1];
    event[0] = eventName;
    System.arraycopy(args, 0, event, 1, args.length);
    events.add(event);
    String line = Arrays.toString(args);
    System.out.println(eventName + "(" + line.substring(1, line.length() - 1) + ")");
    return true;
  }

  /**
   * Idles the main looper, where events arrive through runOnUiThread, until one more than
   * {@code seen} events have come, for 30 seconds at most.
   *
   * @param seen how many events had come before the block ran
   * @return the new event, or null if none came in time
   * @throws InterruptedException if interrupted while waiting
   */
  public Object[] awaitEvent(int seen) throws InterruptedException {
    long end = System.currentTimeMillis() + 30000;
    while (events.size() <= seen && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    return events.size() > seen ? events.get(seen) : null;
  }
}
