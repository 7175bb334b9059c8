package com.cyreza.example;

import java.io.File;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Stand-in for the remote FTP server: Apache FtpServer on 127.0.0.1 port 21, the port that
 * TaifunFTP's FTPClient.connect(host) always uses, with one account that may write.
 */
public final class LocalFtpServer {
  private LocalFtpServer() {
  }

  /**
   * Starts the server.
   *
   * @param user the account's name
   * @param password the account's password
   * @param home the account's home folder, created if missing
   * @return the running server, to stop when done
   * @throws FtpException if the server can't start
   */
  public static FtpServer start(String user, String password, File home) throws FtpException {
    home.mkdirs();
    FtpServerFactory serverFactory = new FtpServerFactory();
    ListenerFactory listenerFactory = new ListenerFactory();
    listenerFactory.setServerAddress("127.0.0.1");
    listenerFactory.setPort(21);
    serverFactory.addListener("default", listenerFactory.createListener());
    BaseUser account = new BaseUser();
    account.setName(user);
    account.setPassword(password);
    account.setHomeDirectory(home.getAbsolutePath());
    account.setAuthorities(Collections.singletonList(new WritePermission()));
    serverFactory.getUserManager().save(account);
    FtpServer server = serverFactory.createServer();
    server.start();
    return server;
  }
}
