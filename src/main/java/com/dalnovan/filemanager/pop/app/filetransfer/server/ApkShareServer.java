package com.dalnovan.filemanager.pop.app.filetransfer.server;

import com.manager.fs.util.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Small HTTP server that answers every GET with the app's own package file, so another device can
 * install the app from the address shown in the share dialogs.
 */
public class ApkShareServer {
    private final String apkPath;
    private final int port;
    private ServerSocket serverSocket;

    public ApkShareServer(String apkPath, int port) {
        this.apkPath = apkPath;
        this.port = port;
    }

    public void start() throws IOException {
        serverSocket = new ServerSocket(port);
        final ServerSocket ss = serverSocket;
        new Thread("ApkShareServer") {
            @Override
            public void run() {
                while (!ss.isClosed()) {
                    try {
                        final Socket socket = ss.accept();
                        new Thread() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }.start();
    }

    public void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
        }
    }

    private void serve(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String requestLine = reader.readLine();
            String line;
            while ((line = reader.readLine()) != null && line.length() > 0) {
                // headers are not needed
            }
            OutputStream os = socket.getOutputStream();
            File apk = new File(apkPath);
            if (requestLine == null || !requestLine.startsWith("GET ") || !apk.isFile()) {
                os.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
                return;
            }
            String name = apk.getName().endsWith(".apk") ? apk.getName() : "app.apk";
            os.write(("HTTP/1.1 200 OK\r\nContent-Type: application/vnd.android.package-archive\r\n"
                    + "Content-Disposition: attachment; filename=\"" + name + "\"\r\nContent-Length: "
                    + apk.length() + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(apk);
            try {
                IoUtils.copy(in, os);
            } finally {
                in.close();
            }
            os.flush();
        } catch (IOException ignored) {
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
