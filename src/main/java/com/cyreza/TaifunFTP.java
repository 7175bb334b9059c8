package com.cyreza;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.DesignerProperty;
import com.google.appinventor.components.annotations.PropertyCategory;
import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.annotations.UsesLibraries;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.ReplForm;
import com.google.appinventor.components.runtime.util.AsynchUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * provides FTP access to a remote FTP server thanks to the org.apache.commons.net.ftp.FTPClient, providing various methods to interact with a FTP server. Current version number is 3.
 */
@DesignerComponent(version = TaifunFTP.VERSION,
    description = "FTP extension. Version 3b as of 2016-10-16 for App Inventor version nb151 and Companion version 2.39.",
    category = ComponentCategory.EXTENSION,
    nonVisible = true,
    iconName = "https://icons.example/images/icon16.png")
    
@SimpleObject(external = true)
@UsesLibraries(libraries = "commons-net-3.4.jar")

public class TaifunFTP extends AndroidNonvisibleComponent implements Component {
  private static final String LOG_TAG = "TaifunFTP";

  public static final int VERSION = 3;

  private ComponentContainer container;
  private Context context;
  private final Activity activity;

  private boolean isRepl = false; // to check for correct download location

  private boolean useFileTypeBinary = true;

  private String serverAddress;
  private String userId;
  private String password;

  /**
   * Creates a new TaifunFTP component.
   *
   * @param container The Form that this component is contained in.
   */
  public TaifunFTP(ComponentContainer container) {
    super(container.$form());
    this.container = container;
    if (form instanceof ReplForm) {
      isRepl = true;
    }
    this.context = container.$context();
    this.activity = container.$context();
    Log.d(LOG_TAG, "TaifunFTP Created");
  }

  /**
   * whether filetype binary should be used for upload/download, else filetype ASCII is chosen
   */
  @SimpleProperty(category = PropertyCategory.BEHAVIOR, description =
      "whether filetype binary should be used for upload/download, alternatively filetype ASCII will be used")
  public boolean UseFileTypeBinary() {
    return this.useFileTypeBinary;
  }

  @DesignerProperty(editorType = DesignerProperty.PROPERTY_TYPE_BOOLEAN, defaultValue = "True")
  @SimpleProperty
  public void UseFileTypeBinary(boolean useFileTypeBinary) {
    this.useFileTypeBinary = useFileTypeBinary;
  }

  /**
   * server address
   */
  @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "server address")
  public String ServerAddress() {
    return this.serverAddress;
  }

  @DesignerProperty(editorType = DesignerProperty.PROPERTY_TYPE_STRING)
  @SimpleProperty
  public void ServerAddress(String serverAddress) {
    this.serverAddress = serverAddress;
  }

  /**
   * userID to access server
   */
  @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "user id")
  public String UserId() {
    return this.userId;
  }

  @DesignerProperty(editorType = DesignerProperty.PROPERTY_TYPE_STRING)
  @SimpleProperty
  public void UserId(String userId) {
    this.userId = userId;
  }

  /**
   * password to access server
   */
  @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "password")
  public String Password() {
    return this.password;
  }

  @DesignerProperty(editorType = DesignerProperty.PROPERTY_TYPE_STRING)
  @SimpleProperty
  public void Password(String password) {
    this.password = password;
  }

  /**
   * Download one or all files from your remote directory into local directory on the SD card. In case the local directory does not exist, it will be created. If localDirectoryName starts with the prefix "file:///" you can specify a complete path. To download all files from a remote directory, use an empty string as remoteFileName.
   * @param localDirectoryName directory to store downloaded files in
   * @param remoteDirectoryName remote directory to download from
   * @param remoteFileName name of the file to retrieve
   */
  @SimpleFunction(description = 
      "Download one or all files from remote directory into local directory on SD card."
      + " In case the local directory does not exist, it will be created."
      + " If the localDirectoryName starts with file:/// you can specify a complete path for example to download to the external SD card."
      + " To download all files from a remote directory, use an empty string as remoteFileName.")
  public void Download(final String localDirectoryName, final String remoteDirectoryName, final String remoteFileName) {
    Log.d(LOG_TAG, "Download");
    if (localDirectoryName.startsWith("//")) {
      Log.d(LOG_TAG, "Sorry, can't download files to the assets.");
      AfterDownload(false, "Sorry, can't download files to the assets.");
    } else {
      // first create directory if not yet existing
      final String completeDirName = completeFileName(localDirectoryName);
      File dir = new File(completeDirName);
      if (!dir.exists()) {
        Log.d(LOG_TAG, "Directory " + completeDirName + " created.");
        dir.mkdirs();
      }
      AsynchUtil.runAsynchronously(new Runnable() {
        @Override
        public void run() {
          AsyncDownload(completeDirName, remoteDirectoryName, remoteFileName);
        }
      });
    }
  }

  private void AsyncDownload(String completeDirName, String remoteDirectoryName, String remoteFileName) {
    Log.d(LOG_TAG, "AsyncDownload, completeDirName: " + completeDirName + ", remoteDir: " + remoteDirectoryName
        + ", remoteFile: <" + remoteFileName + ">");
    FTPClient ftp = new FTPClient();
    try {
      final String loginResponse = login(ftp);
      if (loginResponse != "SUCCESS") {
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            AfterDownload(false, "Error during login: " + loginResponse);
          }
        });
      } else {
        // login is ok
        Log.d(LOG_TAG, "useFileTypeBinary: " + useFileTypeBinary);
        if (useFileTypeBinary) {
          ftp.setFileType(FTP.BINARY_FILE_TYPE);
        } else {
          ftp.setFileType(FTP.ASCII_FILE_TYPE);
        }

        if (!ftp.changeWorkingDirectory(remoteDirectoryName)) {
          throw new IOException("failed to change to remote directory " + remoteDirectoryName);
        }
        Log.d(LOG_TAG, "Current directory is " + ftp.printWorkingDirectory());
        final List<String> fileNames = new ArrayList<String>();
        if (remoteFileName.length() == 0) { // remoteFileName is empty, download all files from remote directory
          FTPFile[] ftpFiles = ftp.listFiles();
          if (ftpFiles != null && ftpFiles.length > 0) {
            for (FTPFile file : ftpFiles) {
              if (file.isFile()) {
                Log.d(LOG_TAG, "File is " + file.getName());
                fileNames.add(getFile(ftp, completeDirName, file.getName()));
              }
            }
          }
        } else { // only download one file
          Log.d(LOG_TAG, "only one File: " + remoteFileName);
          fileNames.add(getFile(ftp, completeDirName, remoteFileName));

        }
        ftp.logout();
        ftp.disconnect();

        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            AfterDownload(true, fileNames);
          }
        });
      }

    } catch (final Exception e) {
      e.printStackTrace();
      Log.e(LOG_TAG, e.getMessage(), e);
      try {
        ftp.disconnect();
      } catch (IOException ignored) {
        // the error is reported below
      }
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          AfterDownload(false, e.getMessage());
        }
      });
    }
  }

  /**
   * Get file from FTP server.
   * @param ftp FTPClient
   * @param completeDirName local directory name
   * @param filename Filename to get
   * @return complete local path of the downloaded file
   * @throws IOException if the local file cannot be written or the transfer fails
   */
  private String getFile(FTPClient ftp, String completeDirName, String filename) throws IOException {
    String basePath = new File(completeDirName).getCanonicalPath();
    String targetPath = new File(completeDirName + File.separator + filename).getCanonicalPath();
    if (!targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
      throw new IOException("File name " + filename + " is outside of " + completeDirName);
    }
    OutputStream output = new FileOutputStream(completeDirName + File.separator + filename);
    boolean retrieved;
    try {
      retrieved = ftp.retrieveFile(filename, output);
    } finally {
      output.close();
    }
    if (!retrieved) {
      new File(completeDirName + File.separator + filename).delete();
      throw new IOException("failed to download " + filename);
    }
    return completeDirName + File.separator + filename;
  }

  /**
   * Event indicating that a download has finished.
   * @param successful true if download successful or false if not with errorMessage
   * @param response list of downloaded file names in case of success or the error message
   */
  @SimpleEvent(description = "Event indicating that a download has finished.")
  public void AfterDownload(boolean successful, Object response) {
    Log.d(LOG_TAG, "AfterDownload: " + successful + ", message: " + response);
    EventDispatcher.dispatchEvent(this, "AfterDownload", successful, response);
  }

  /**
   * Upload fileName into remoteDirectoryName.
   * @param fileName filename to upload to remote server
   * @param remoteDirectoryName remote directory
   * 
   */
  @SimpleFunction(
      description = "Upload file to remote directory. " +
      "Prefix the filename with / (i.e. relative path) to upload a file from the SD card. For instance /myFile.txt will upload the file /mnt/sdcard/myFile.txt. " +
      "To upload assets packaged with an application does not make sense and has been disabled therefore. " +
      "If a fileName starts with file:/// you can specify a complete path to the file.")
  public void Upload(final String fileName, final String remoteDirectoryName) {
    Log.d(LOG_TAG, "Upload");
    if (fileName.startsWith("//")) {
      Log.d(LOG_TAG, "Sorry, can't upload files from the assets.");
      AfterUpload(false, "Sorry, can't upload files from the assets.");
    } else {
      AsynchUtil.runAsynchronously(new Runnable() {
        @Override
        public void run() {
          AsyncUpload(fileName, remoteDirectoryName);
        }
      });
    }
  }

  private void AsyncUpload(String fileName, String remoteDirectoryName) {
    Log.d(LOG_TAG, "AsyncUpload, fileName: " + fileName + ", remoteDirectoryName: " + remoteDirectoryName);
    FTPClient ftp = new FTPClient();
    try {
      final String loginResponse = login(ftp);
      if (loginResponse != "SUCCESS") {
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            AfterUpload(false, "Error during login: " + loginResponse);
          }
        });
      } else {
        // login is ok
        Log.d(LOG_TAG, "useFileTypeBinary: " + useFileTypeBinary);
        if (useFileTypeBinary) {
          ftp.setFileType(FTP.BINARY_FILE_TYPE);
        } else {
          ftp.setFileType(FTP.ASCII_FILE_TYPE);
        }

        if (!ftp.changeWorkingDirectory(remoteDirectoryName)) {
          throw new IOException("failed to change to remote directory " + remoteDirectoryName);
        }
        Log.d(LOG_TAG, "Current directory is " + ftp.printWorkingDirectory());
        String completeFileName = completeFileName(fileName);
        // get filename out of complete file name, i.e. take only the text behind the last /
        String fileNameWithoutPath = completeFileName.substring(completeFileName.lastIndexOf("/") + 1);
        Log.d(LOG_TAG, "fileNameWithoutPath = " + fileNameWithoutPath);
        File file = new File(completeFileName);
        FileInputStream fis = new FileInputStream(file);
        try {
          if (!ftp.storeFile(fileNameWithoutPath, fis)) {
            throw new IOException("failed to upload " + fileNameWithoutPath);
          }
        } finally {
          fis.close();
        }
        ftp.logout();
        ftp.disconnect();
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            AfterUpload(true, "successfully uploaded");
          }
        });
      }
    } catch (final Exception e) {
      e.printStackTrace();
      Log.e(LOG_TAG, e.getMessage(), e);
      try {
        ftp.disconnect();
      } catch (IOException ignored) {
        // the error is reported below
      }
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          AfterUpload(false, e.getMessage());
        }
      });
    }
  } // end AsyncUpload

  /**
   * Event indicating that an upload has finished.
   * @param successful true if upload successful or false if not with errorMessage
   * @param response confirmation in case of success or the error message
   */
  @SimpleEvent(description = "Event indicating that an upload has finished.")
  public void AfterUpload(boolean successful, Object response) {
    Log.d(LOG_TAG, "AfterUpload: " + successful + ", message: " + response);
    EventDispatcher.dispatchEvent(this, "AfterUpload", successful, response);
  }

  private String login(FTPClient ftp) {
    Log.d(LOG_TAG, "login");
    String returnCode = "SUCCESS"; // assume all will go well
    try {
      // UTF-8 for file names in upload and download
      ftp.setAutodetectUTF8(true);
      ftp.setControlEncoding("UTF-8");
      ftp.connect(serverAddress);
      boolean login = ftp.login(userId, password);
      if (!login) {
        ftp.logout();
        ftp.disconnect();
        returnCode = "check userid and password";
      } else { // login succesful
        int reply = ftp.getReplyCode();
        if (!FTPReply.isPositiveCompletion(reply)) {
          ftp.disconnect();
          returnCode = "connection could not be completed, reply code was " + reply;
        } else {
          ftp.enterLocalPassiveMode();
          Log.d(LOG_TAG, "Remote system is " + ftp.getSystemType());
        }

      }
    } catch (final Exception e) {
      e.printStackTrace();
      Log.e(LOG_TAG, e.getMessage(), e);
      returnCode = e.getMessage();
    }
    return returnCode;
  }

  /**
   * Returns filename with complete path either on the SD card or within the incremental update assets for the repl.
   * @param fileName filename to convert into full path on local device
   * @return full path to filename
   */
  private String completeFileName(String fileName) {
    File sd = Environment.getExternalStorageDirectory();

    String completeFileName = fileName;
    if (fileName.startsWith("file:///")) {
      completeFileName = fileName.substring(7);
    } else if (fileName.startsWith("//")) { // asset path, inside the repl taken from the assets folder on the SD card
      completeFileName = fileName.substring(2);
      if (isRepl) {
        completeFileName = Environment.getExternalStorageDirectory().getPath() + "/AppInventor/assets/" + completeFileName;
      }
    } else if (fileName.startsWith("/")) {
      if (!fileName.startsWith(sd.toString())) { // if local SD is not mentioned in the file name add a path in front
        completeFileName = sd + fileName;
      }
      // else don't do anything as file is in correct place
    } else {
      completeFileName = sd + File.separator + fileName; // neither file:/// nor / mentioned, so prepend path to sd card
    }
    Log.d(LOG_TAG, "completeFileName= " + completeFileName);
    return completeFileName;
  }

  /**
   *  CreateDirectory call AsyncCreateDirectory asynchronously
   */
  @SimpleFunction(description = "Create remote directory. Always begin the remote directory name with a forward slash to create a directory in the server's root directory.")
  public void CreateDirectory(final String remoteDirectoryName) {
    Log.d(LOG_TAG, "CreateDirectory");
    AsynchUtil.runAsynchronously(new Runnable() {
      @Override
      public void run() {
        AsyncCreateDirectory(remoteDirectoryName);
      }
    });
  }

  /*
   * make directory on remote server using FTP.
   */
  private void AsyncCreateDirectory(String remoteDirectoryName) {
    Log.d(LOG_TAG, "AsyncCreateDir, remoteDirectoryName: " + remoteDirectoryName);
    FTPClient ftp = new FTPClient();
    try {
      final String loginResponse = login(ftp);
      if (loginResponse != "SUCCESS") {
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            AfterCreatingDirectory(false, "Error during login: " + loginResponse);
          }
        });
      } else {
        // login is ok
        // create directory
        boolean success = ftp.makeDirectory(remoteDirectoryName);
        ftp.logout();
        ftp.disconnect();
        if (success) {
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              AfterCreatingDirectory(true, "directory successfully created");
            }
          });
        } else {
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              AfterCreatingDirectory(false, "failed to create directory");
            }
          });
        }
      }
    } catch (final Exception e) {
      e.printStackTrace();
      Log.e(LOG_TAG, e.getMessage(), e);
      try {
        ftp.disconnect();
      } catch (IOException ignored) {
        // the error is reported below
      }
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          AfterCreatingDirectory(false, e.getMessage());
        }
      });
    }
  } // end AsyncCreateDirectory

  /**
   * event AfterCreatingDirectory
   * @param successful true if process was successful
   * @param response confirmation of creation in case of success or error message
   */
  @SimpleEvent(description = "Event indicating that creating a directory has finished.")
  public void AfterCreatingDirectory(boolean successful, Object response) {
    Log.d(LOG_TAG, "AfterCreatingDirectory: " + successful + ", message: " + response);
    EventDispatcher.dispatchEvent(this, "AfterCreatingDirectory", successful, response);
  }

} // end main class
