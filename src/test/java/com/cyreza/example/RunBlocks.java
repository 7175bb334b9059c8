package com.cyreza.example;

import com.google.appinventor.components.annotations.SimpleFunction;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.apache.ftpserver.FtpServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the blocks given in -Dblocks on Screen1's TaifunFTP1 against the local FTP server, as an
 * app's blocks would: blocks are separated by ';', each Name|arg|arg... A function is called and
 * its event awaited; a name with one argument that is no function sets that property; a name
 * with none prints the property's value.
 */
@RunWith(RobolectricTestRunner.class)
public class RunBlocks {
  @Test
  public void run() throws Exception {
    FtpServer server = LocalFtpServer.start(System.getProperty("ftp.user", "alice"),
        System.getProperty("ftp.password", "secret"), new File(System.getProperty("ftp.home", "target/ftp-home")));
    try {
      Screen1 screen = Robolectric.buildActivity(Screen1.class).setup().get();
      for (String block : System.getProperty("blocks", "").split(";")) {
        if (block.isEmpty()) {
          continue;
        }
        String[] parts = block.split("\\|", -1);
        runBlock(screen, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
      }
    } finally {
      server.stop();
    }
  }

  private static void runBlock(Screen1 screen, String name, String[] args) throws Exception {
    Object component = screen.TaifunFTP1;
    for (Method method : component.getClass().getMethods()) {
      if (!method.getName().equals(name) || method.getParameterCount() != args.length) {
        continue;
      }
      if (method.isAnnotationPresent(SimpleFunction.class)) {
        int seen = screen.events.size();
        method.invoke(component, (Object[]) args);
        if (screen.awaitEvent(seen) == null) {
          System.out.println(name + ": no event within 30 s");
        }
      } else if (args.length == 1) {
        Object value = args[0];
        if (method.getParameterTypes()[0] == boolean.class) {
          value = Boolean.parseBoolean(args[0]);
        }
        method.invoke(component, value);
      } else {
        System.out.println(name + " = " + method.invoke(component));
      }
      return;
    }
    System.out.println(name + ": no such block with " + args.length + " argument(s)");
  }
}
