// Stand-in for the company's staff-portal server, which cannot be reached here. It is not the
// real product: it only answers what the app's own code asks, from stubs/server/data.json.
package com.drasazo.stub;

import org.json.JSONArray;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A tiny HTTP/1.1 server on 127.0.0.1, one request per connection. It reads the request target
 * as everything between the method and the last " HTTP/", because the JVM's HttpURLConnection
 * sends raw spaces in URLs (com.sun.net.httpserver would cut the target there).
 */
public class StubServer {
    public static final Path DEFAULT_DATA = Paths.get("stubs/server/data.json");

    private final PortalApi api;
    private final List<ServerSocket> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });

    /** Loads the data file into memory; changes live as long as this object. */
    public StubServer(Path data) throws IOException {
        api = new PortalApi(new String(Files.readAllBytes(data), StandardCharsets.UTF_8));
    }

    /** Starts plain HTTP on 127.0.0.1:port (0 picks a free port) and returns the bound port. */
    public int start(int port) throws IOException {
        return listen(new ServerSocket(), port);
    }

    /** Starts HTTPS on 127.0.0.1:port with the key store's key, serving the same answers. */
    public int startHttps(int port, Path keyStore, String password) throws IOException, GeneralSecurityException {
        char[] secret = password.toCharArray();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(keyStore.toFile(), secret), secret);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        return listen(tls.getServerSocketFactory().createServerSocket(), port);
    }

    /** Closes every listener; the data stays readable through rows(). */
    public void stop() {
        for (ServerSocket listener : listeners) {
            try {
                listener.close();
            } catch (IOException ignored) {
            }
        }
        listeners.clear();
    }

    /**
     * A copy of what the server holds in one table of the data file, e.g. "talep" (requests),
     * "hes", "ticket", "ziyaretcifirma", "personel". Keys starting with "_" are the server's own
     * bookkeeping (e.g. "_kaynak", "_onaylayici") and never sent to the app.
     */
    public JSONArray rows(String table) {
        return api.rows(table);
    }

    private int listen(ServerSocket listener, int port) throws IOException {
        listener.setReuseAddress(true);
        listener.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        listeners.add(listener);
        Thread acceptor = new Thread(() -> {
            while (!listener.isClosed()) {
                try {
                    Socket socket = listener.accept();
                    workers.execute(() -> serve(socket));
                } catch (IOException e) {
                    if (!listener.isClosed()) {
                        e.printStackTrace();
                    }
                }
            }
        }, "stub-server-accept-" + listener.getLocalPort());
        acceptor.setDaemon(true);
        acceptor.start();
        return listener.getLocalPort();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String head = readHead(in);
            if (head == null) {
                return;
            }
            String[] lines = head.split("\r\n");
            String requestLine = lines[0];
            int space = requestLine.indexOf(' ');
            int version = requestLine.lastIndexOf(" HTTP/");
            if (space < 0) {
                return;
            }
            String method = requestLine.substring(0, space);
            String target = requestLine.substring(space + 1, version > space ? version : requestLine.length());
            int length = 0;
            for (String line : lines) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                    length = Integer.parseInt(line.substring(15).trim());
                }
            }
            String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
            String reply;
            try {
                reply = api.handle(method, target, body);
            } catch (RuntimeException | org.json.JSONException e) {
                e.printStackTrace();
                reply = "[]";
            }
            byte[] bytes = (reply == null ? "[]" : reply).getBytes(StandardCharsets.UTF_8);
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + (reply == null ? "404 Not Found" : "200 OK")
                    + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + bytes.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(bytes);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // A client that went away mid-request; nothing to answer.
        }
    }

    /** Reads up to the blank line after the headers; the request line is taken as UTF-8. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        int b;
        while (matched < 4 && (b = in.read()) >= 0) {
            head.write(b);
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
            if (head.size() > 1 << 20) {
                return null;
            }
        }
        return head.size() == 0 ? null : head.toString(StandardCharsets.UTF_8.name());
    }

    /**
     * Starts the server on 127.0.0.1:args[0] (default 8080) with the data file args[1] (default
     * stubs/server/data.json). Run as root with target/stub.jks present, it also serves HTTPS on
     * 443 for the app's two fixed hosts.
     */
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(args.length > 1 ? Paths.get(args[1]) : DEFAULT_DATA);
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server on http://127.0.0.1:" + port);
        Path keyStore = Paths.get("target/stub.jks");
        if ("root".equals(System.getProperty("user.name")) && Files.exists(keyStore)) {
            try {
                server.startHttps(443, keyStore, "changeit");
                System.out.println("Stub server on https://127.0.0.1:443");
            } catch (IOException e) {
                System.out.println("No HTTPS listener: " + e);
            }
        }
        Thread.sleep(Long.MAX_VALUE);
    }
}
