/*
 * Runs a small HTTP/1.1 server inside an Android Service so a browser on the same network can
 * upload files into LecoConstant.DIR. onCreate starts one accept thread (serve), which starts a
 * thread per connection (handle); handle parses the request line and headers with readLine, then
 * either renders the page or streams a multipart body through saveParts, copyUntil and fileName.
 * onDestroy sets mDestroyed and closes mServerSocket, which makes the blocked accept throw and
 * ends the loop. These two volatile fields are the only state shared between the main thread and
 * the server threads, and each connection serves one request before it is closed.
 */
package com.talnemex.zhengcaijia.user.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.talnemex.zhengcaijia.user.common.LecoConstant;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * WiFi 传输：在手机上起一个 HTTP 服务（所有网卡，端口 LecoConstant.HTTP_PORT），
 * 同一 WiFi 下的电脑用浏览器打开首页，选文件上传，文件按原名存进 LecoConstant.DIR，
 * “我的文件”和报价的文件选择随后就能看到。
 * GET / 上传页（含已有文件列表）；POST /upload multipart/form-data 保存文件。
 * 没有用 NanoHTTPD 2.3.1：浏览器上传时 Content-Type 不带 charset，它按 US-ASCII 读各部分的头，中文文件名会丢失。
 */
public class WebService extends Service {
    /**
     * Used both as the log tag and as the name of every server thread.
     */
    private static final String TAG = "WebService";

    /**
     * Written by the accept thread once bound so that onDestroy, on the main thread, can close it;
     * volatile makes that write visible across threads.
     */
    private volatile ServerSocket mServerSocket;
    /**
     * Set before the close in onDestroy; serve checks it after publishing the socket, so a stop
     * that arrives while bind is still running still closes the socket.
     */
    private volatile boolean mDestroyed;

    /**
     * Calling this while the service is running does not start a second server, because only
     * onCreate starts serve.
     */
    public static void start(Context context) {
        context.startService(new Intent(context, WebService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, WebService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The server runs off the main thread because bind and accept block.
        new Thread(this::serve, TAG).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Flag first, then close: if serve has not yet published the socket, mServerSocket is
        // still null here and the flag is what makes serve close it.
        mDestroyed = true;
        try {
            if (mServerSocket != null) {
                mServerSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void serve() {
        try {
            ServerSocket serverSocket = new ServerSocket();
            // Lets the port be bound again right after a previous instance closed it, instead of
            // failing while old connections linger.
            serverSocket.setReuseAddress(true);
            // Binding with only a port listens on every local address.
            serverSocket.bind(new InetSocketAddress(LecoConstant.HTTP_PORT));
            mServerSocket = serverSocket;
            if (mDestroyed) {
                serverSocket.close();
            }
            // Loops until onDestroy closes the socket; the close makes accept throw, which lands
            // in the catch below.
            while (!serverSocket.isClosed()) {
                final Socket socket = serverSocket.accept();
                // One thread per connection, so a slow upload does not hold up other clients;
                // handle closes its socket in every case.
                new Thread(() -> handle(socket), TAG).start();
            }
        } catch (IOException e) {
            // 服务停止时 accept 因关闭而抛出
            Log.i(TAG, "http service stopped: " + e.getMessage());
        }
    }

    private void handle(Socket socket) {
        try {
            // Buffered because readLine and copyUntil read one byte at a time.
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            String requestLine = readLine(in);
            // A connection that closes before sending anything gets no response.
            if (requestLine == null) {
                return;
            }
            // Example: "POST /upload HTTP/1.1" splits into method, path and protocol; missing
            // pieces fall back to an empty method and "/", so an odd request line gets a 404
            // instead of an exception.
            String[] parts = requestLine.split(" ");
            Map<String, String> headers = new HashMap<>();
            String line;
            // Headers end at the first empty line; names are lowercased so lookups such as
            // content-type match any casing. Lines without a colon, or starting with one, are
            // skipped, and a repeated header keeps its last value.
            while ((line = readLine(in)) != null && line.length() > 0) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
                }
            }
            String method = parts.length > 0 ? parts[0] : "";
            String path = parts.length > 1 ? parts[1] : "/";
            if ("GET".equals(method) && ("/".equals(path) || "/index.html".equals(path))) {
                send(out, 200, "OK", page(null));
            } else if ("POST".equals(method) && path.startsWith("/upload")) {
                String boundary = boundary(headers.get("content-type"));
                if (boundary == null) {
                    send(out, 400, "Bad Request", page("请用 multipart/form-data 上传文件"));
                } else {
                    // The body is read straight from the socket after the headers; Content-Length
                    // is not consulted, and the multipart boundaries alone mark where the body
                    // ends.
                    String saved = saveParts(in, boundary);
                    send(out, 200, "OK", page(saved.length() > 0 ? "上传成功：" + saved : "没有收到文件"));
                }
            } else {
                send(out, 404, "Not Found", page("页面不存在"));
            }
        } catch (IOException e) {
            // Any read or write failure, including a body that ends early in copyUntil, drops the
            // connection without a response.
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 逐个读取 multipart 的各部分，带文件名的部分存进 DIR，返回存下的文件名（逗号分隔）
     */
    private String saveParts(InputStream in, String boundary) throws IOException {
        // Every boundary after the first is preceded by CRLF, which belongs to the delimiter and
        // not to the part's data; with boundary "abc" the delimiter is CR LF - - a b c.
        byte[] delimiter = ("\r\n--" + boundary).getBytes("UTF-8");
        StringBuilder saved = new StringBuilder();
        // 第一行是 --boundary
        readLine(in);
        while (true) {
            // Reset for each part so a part without a filename is never written under the previous
            // part's name.
            String fileName = null;
            String line;
            while ((line = readLine(in)) != null && line.length() > 0) {
                if (line.toLowerCase(Locale.US).startsWith("content-disposition")) {
                    fileName = fileName(line);
                }
            }
            // A stream that ends inside the part headers stops the loop and returns what was saved
            // so far.
            if (line == null) {
                break;
            }
            OutputStream target;
            File file = null;
            if (fileName != null) {
                if (!LecoConstant.DIR.exists()) {
                    LecoConstant.DIR.mkdirs();
                }
                // fileName has already had any directory part removed, so the file is created
                // directly in DIR; an existing file with the same name is overwritten.
                file = new File(LecoConstant.DIR, fileName);
                target = new BufferedOutputStream(new FileOutputStream(file));
            } else {
                // Ordinary form fields are still read, into a discarded buffer, so the stream ends
                // up just past the next delimiter.
                target = new ByteArrayOutputStream();
            }
            try {
                copyUntil(in, target, delimiter);
            } finally {
                // Closed even when copyUntil throws, so no file handle stays open.
                target.close();
            }
            if (file != null) {
                // Example: saving a.pdf and then b.doc gives "a.pdf, b.doc".
                saved.append(saved.length() > 0 ? ", " : "").append(fileName);
            }
            // 分隔符后面是 "--"（结束）或 "\r\n"（下一部分）
            int a = in.read();
            int b = in.read();
            // A closing "--" or end of stream stops; anything else, normally CRLF, is consumed and
            // the next part's headers follow.
            if (a == '-' && b == '-' || a < 0 || b < 0) {
                break;
            }
        }
        return saved.toString();
    }

    /**
     * 把数据写到 out，直到读到分隔符（分隔符本身不写）。分隔符以 \r 开头、boundary 里没有 \r，
     * 所以匹配失败时先前匹配的部分可以直接写出。
     */
    private static void copyUntil(InputStream in, OutputStream out, byte[] delimiter) throws IOException {
        // Count of delimiter bytes matched so far; those bytes are held back and not yet written.
        int matched = 0;
        int c;
        while ((c = in.read()) >= 0) {
            if (c == delimiter[matched]) {
                matched++;
                if (matched == delimiter.length) {
                    return;
                }
            } else {
                if (matched > 0) {
                    out.write(delimiter, 0, matched);
                    // Example with delimiter CR LF - - b: after CR LF - has matched, an incoming
                    // CR writes the three held bytes and restarts at matched 1, because CR can
                    // open a new delimiter; any other byte writes the held bytes and then itself.
                    matched = c == delimiter[0] ? 1 : 0;
                    if (matched == 1) {
                        continue;
                    }
                }
                out.write(c);
            }
        }
        // Reaching end of stream before the delimiter throws, so handle closes the connection
        // without a reply.
        throw new IOException("multipart body ended before its boundary");
    }

    /**
     * Content-Disposition 里的 filename，去掉路径部分；没有文件名返回 null
     */
    private static String fileName(String disposition) {
        // Example: filename="C:\docs\a.pdf" gives a.pdf; 10 is the length of filename=" and skips
        // past the opening quote.
        int i = disposition.indexOf("filename=\"");
        if (i < 0) {
            return null;
        }
        // Without a closing quote the rest of the line is taken as the name.
        int end = disposition.indexOf('"', i + 10);
        String name = end < 0 ? disposition.substring(i + 10) : disposition.substring(i + 10, end);
        // Cuts after the last slash or backslash, whichever comes later; with neither, max is -1
        // and the whole name is kept.
        name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        // Empty names and names meaning the directory itself or its parent count as no file, so
        // that part is read and discarded.
        if (name.length() == 0 || ".".equals(name) || "..".equals(name)) {
            return null;
        }
        return name;
    }

    /**
     * Returns null unless the header is multipart/form-data with a boundary parameter, and handle
     * then answers 400.
     */
    private static String boundary(String contentType) {
        if (contentType == null || !contentType.toLowerCase(Locale.US).startsWith("multipart/form-data")) {
            return null;
        }
        int i = contentType.indexOf("boundary=");
        if (i < 0) {
            return null;
        }
        // 9 is the length of boundary=; everything after it, trimmed, becomes the boundary.
        String boundary = contentType.substring(i + 9).trim();
        // Quotes around the value are removed; the length check keeps a lone quote from reaching
        // substring(1, 0), which would throw.
        if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        return boundary;
    }

    /**
     * 读一行（到 \n，去掉 \r），按 UTF-8 解码；流结束返回 null
     */
    private static String readLine(InputStream in) throws IOException {
        // Bytes are collected first and decoded once as UTF-8, so multi-byte characters such as
        // Chinese file names in headers survive.
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        // A last line without a newline is still returned; only end of stream with nothing read
        // gives null.
        if (c < 0 && line.size() == 0) {
            return null;
        }
        return line.toString("UTF-8");
    }

    /**
     * Rebuilt on every request, so the list shows DIR as it is at that moment; a missing DIR gives
     * a null listing and an empty list.
     */
    private static String page(String notice) {
        StringBuilder files = new StringBuilder();
        File[] list = LecoConstant.DIR.listFiles();
        if (list != null) {
            for (File f : list) {
                // Subdirectories are left out of the list.
                if (f.isFile()) {
                    files.append("<li>").append(escape(f.getName())).append("（").append(f.length()).append(" 字节）</li>");
                }
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>政采家 WiFi传输</title></head><body>"
                + "<h2>政采家 WiFi传输</h2>"
                + (notice == null ? "" : "<p>" + escape(notice) + "</p>")
                + "<form method=\"post\" action=\"/upload\" enctype=\"multipart/form-data\">"
                + "<input type=\"file\" name=\"file\" multiple> <button type=\"submit\">上传到手机</button></form>"
                + "<h3>手机上的文件</h3><ul>" + files + "</ul></body></html>";
    }

    private static String escape(String text) {
        // & is replaced first so the entities produced by the later replacements are not escaped a
        // second time.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(OutputStream out, int code, String reason, String html) throws IOException {
        // Content-Length must count UTF-8 bytes rather than characters, because the page contains
        // Chinese text.
        byte[] body = html.getBytes("UTF-8");
        // Connection: close matches handle, which closes the socket after this single response.
        String head = "HTTP/1.1 " + code + " " + reason + "\r\n"
                + "Content-Type: text/html; charset=utf-8\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes("UTF-8"));
        out.write(body);
        out.flush();
    }
}
