/*
 * Exercises TaifunFTP's upload, download and create-directory functions through Screen1, against
 * an Apache FtpServer on the loopback address whose one write-enabled account is rooted in a
 * temporary folder. Each test prepares files on the server side or locally, then runs one function
 * through await. It compares the event Screen1 recorded (name, success flag, then a message or a
 * list of local paths) and then checks the files on disk. setUp starts the server and sets the
 * credentials before every test, and tearDown stops it so the next test can bind port 21 again.
 */
package com.cyreza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.cyreza.example.LocalFtpServer;
import com.cyreza.example.Screen1;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * TaifunFTP on Screen1, as an app holds it, against the local FTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class TaifunFTPTest {
  /**
   * The same bytes are written and compared byte for byte, so a transfer that alters even the
   * trailing newline fails.
   */
  private static final byte[] CONTENT = "some bytes\n".getBytes(StandardCharsets.UTF_8);

  /**
   * Each test gets a fresh root, deleted afterwards, so the server home and the local targets
   * always start empty.
   */
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  private FtpServer server;
  private File home;
  private File inbox;
  private Screen1 screen;
  private TaifunFTP ftp;

  @Before
  public void setUp() throws Exception {
    home = temp.newFolder("home");
    // Seen by the client as "/inbox", since home is the account's root.
    inbox = new File(home, "inbox");
    inbox.mkdir();
    server = LocalFtpServer.start("alice", "secret", home);
    // setup() runs onCreate, which creates TaifunFTP1 before it is read on the next line.
    screen = Robolectric.buildActivity(Screen1.class).setup().get();
    ftp = screen.TaifunFTP1;
    // These match the account started above; wrongPasswordFailsLogin overrides the password
    // afterwards.
    ftp.ServerAddress("127.0.0.1");
    ftp.UserId("alice");
    ftp.Password("secret");
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** Runs a block and returns the event that answers it. */
  private Object[] await(Runnable block) throws InterruptedException {
    // Counting first makes awaitEvent return the event caused by this block, not an earlier one;
    // if none comes within 30 seconds it returns null, and the array comparison then fails.
    int seen = screen.events.size();
    block.run();
    return screen.awaitEvent(seen);
  }

  @Test
  public void uploadStoresFileInRemoteFolder() throws Exception {
    File local = temp.newFile("up.txt");
    Files.write(local.toPath(), CONTENT);
    Object[] event = await(() -> ftp.Upload("file://" + local.getPath(), "/inbox"));
    assertArrayEquals(new Object[] {"AfterUpload", true, "successfully uploaded"}, event);
    assertArrayEquals(CONTENT, Files.readAllBytes(new File(inbox, "up.txt").toPath()));
  }

  @Test
  public void uploadFailuresAreReported() throws Exception {
    File local = temp.newFile("up.txt");
    Files.write(local.toPath(), CONTENT);
    // "/none" does not exist under home, so changing directory fails, and the next line checks the
    // file did not land in home instead.
    assertArrayEquals(new Object[] {"AfterUpload", false, "failed to change to remote directory /none"},
        await(() -> ftp.Upload("file://" + local.getPath(), "/none")));
    assertFalse(new File(home, "up.txt").exists());
    // A folder named up.txt blocks storing the file, so this call gets past the directory change
    // and fails at the upload itself.
    new File(inbox, "up.txt").mkdir();
    assertArrayEquals(new Object[] {"AfterUpload", false, "failed to upload up.txt"},
        await(() -> ftp.Upload("file://" + local.getPath(), "/inbox")));
  }

  @Test
  public void downloadOneFileMakesLocalFolder() throws Exception {
    Files.write(new File(inbox, "a.txt").toPath(), CONTENT);
    // Neither level exists yet, so the download has to create both.
    String dir = temp.getRoot() + "/new/sub";
    Object[] event = await(() -> ftp.Download("file://" + dir, "/inbox", "a.txt"));
    assertArrayEquals(new Object[] {"AfterDownload", true, Arrays.asList(dir + "/a.txt")}, event);
    assertArrayEquals(CONTENT, Files.readAllBytes(new File(dir, "a.txt").toPath()));
  }

  @Test
  public void downloadWholeFolderSkipsSubfolders() throws Exception {
    Files.write(new File(inbox, "a.txt").toPath(), CONTENT);
    Files.write(new File(inbox, "b.txt").toPath(), CONTENT);
    new File(inbox, "sub").mkdir();
    String dir = temp.getRoot() + "/all";
    Object[] event = await(() -> ftp.Download("file://" + dir, "/inbox", ""));
    assertEquals("AfterDownload", event[0]);
    assertEquals(true, event[1]);
    // Compared as sets because the order of the list is not fixed.
    assertEquals(new HashSet<>(Arrays.asList(dir + "/a.txt", dir + "/b.txt")), new HashSet<>((List<?>) event[2]));
    assertArrayEquals(CONTENT, Files.readAllBytes(new File(dir, "b.txt").toPath()));
    // "sub" is a folder on the server and must not appear locally.
    assertFalse(new File(dir, "sub").exists());
  }

  @Test
  public void downloadFailuresAreReported() throws Exception {
    Files.write(new File(home, "a.txt").toPath(), CONTENT);
    String dir = temp.getRoot() + "/in";
    assertArrayEquals(new Object[] {"AfterDownload", false, "failed to download a.txt"},
        await(() -> ftp.Download("file://" + dir, "/inbox", "a.txt")));
    assertFalse(new File(dir, "a.txt").exists());
    assertArrayEquals(new Object[] {"AfterDownload", false, "failed to change to remote directory /none"},
        await(() -> ftp.Download("file://" + dir, "/none", "a.txt")));
    assertFalse(new File(dir, "a.txt").exists());
  }

  @Test
  public void createDirectoryMakesRemoteFolder() throws Exception {
    Object[] event = await(() -> ftp.CreateDirectory("/made"));
    assertArrayEquals(new Object[] {"AfterCreatingDirectory", true, "directory successfully created"}, event);
    assertTrue(new File(home, "made").isDirectory());
  }

  @Test
  public void assetNamesAreRefused() throws Exception {
    // A leading "//" marks an asset name, refused for both upload and download.
    assertArrayEquals(new Object[] {"AfterUpload", false, "Sorry, can't upload files from the assets."},
        await(() -> ftp.Upload("//a.txt", "/inbox")));
    assertArrayEquals(new Object[] {"AfterDownload", false, "Sorry, can't download files to the assets."},
        await(() -> ftp.Download("//dir", "/inbox", "a.txt")));
  }

  @Test
  public void wrongPasswordFailsLogin() throws Exception {
    ftp.Password("wrong");
    assertArrayEquals(new Object[] {"AfterCreatingDirectory", false, "Error during login: check userid and password"},
        await(() -> ftp.CreateDirectory("/made")));
    assertFalse(new File(home, "made").exists());
  }

  @Test
  public void remoteNameOutsideLocalFolderIsRefused() throws Exception {
    Files.write(new File(home, "x.txt").toPath(), CONTENT);
    String dir = temp.getRoot() + "/in";
    assertArrayEquals(new Object[] {"AfterDownload", false, "File name ../x.txt is outside of " + dir},
        await(() -> ftp.Download("file://" + dir, "/inbox", "../x.txt")));
    assertFalse(new File(temp.getRoot(), "x.txt").exists());
  }

  @Test
  public void createExistingDirectoryFails() throws Exception {
    // setUp already made inbox, so creating it again fails.
    assertArrayEquals(new Object[] {"AfterCreatingDirectory", false, "failed to create directory"},
        await(() -> ftp.CreateDirectory("/inbox")));
  }

  @Test
  public void plainLocalNamesAreOnSdCard() throws Exception {
    Files.write(new File(inbox, "a.txt").toPath(), CONTENT);
    String sd = Environment.getExternalStorageDirectory().toString();
    assertEquals(Arrays.asList(sd + "/slash/a.txt"), await(() -> ftp.Download("/slash", "/inbox", "a.txt"))[2]);
    assertEquals(Arrays.asList(sd + "/plain/a.txt"), await(() -> ftp.Download("plain", "/inbox", "a.txt"))[2]);
    assertArrayEquals(CONTENT, Files.readAllBytes(new File(sd, "plain/a.txt").toPath()));
  }
}
