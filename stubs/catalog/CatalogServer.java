/*
 * Stand-in for the app's catalog server (catalog JSON, news, about, images), which cannot be had:
 * a small HTTP/1.1 GET server on 127.0.0.1 that serves the files of a folder on this machine.
 * Port: system property catalog.port (default 18080); folder: system property catalog.root
 * (default stubs/catalog/www, relative to the working directory). The url_* strings point here.
 */
package catalog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

public final class CatalogServer {
    private static ServerSocket serverSocket;
    private static Thread acceptor;

    private CatalogServer() {
    }

    /**
     * Starts serving if not already; returns once the port is listening. Throws
     * UncheckedIOException when the port cannot be bound.
     */
    public static synchronized void start() {
        if (serverSocket != null) {
            return;
        }
        int port = Integer.getInteger("catalog.port", 18080);
        final File root;
        final ServerSocket socket;
        try {
            root = new File(System.getProperty("catalog.root", "stubs/catalog/www")).getCanonicalFile();
            socket = new ServerSocket();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try {
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            throw new UncheckedIOException("Cannot serve the catalog on port " + port, e);
        }
        serverSocket = socket;
        acceptor = new Thread(() -> acceptLoop(socket, root), "CatalogServer-" + port);
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Stops serving and releases the port. */
    public static synchronized void stop() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
            }
            // The port is released once the accepting thread has left accept().
            try {
                acceptor.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            serverSocket = null;
            acceptor = null;
        }
    }

    private static void acceptLoop(ServerSocket socket, File root) {
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                Thread handler = new Thread(() -> handle(client, root), "CatalogServer-request");
                handler.setDaemon(true);
                handler.start();
            } catch (IOException e) {
                // The socket was closed by stop().
            }
        }
    }

    private static void handle(Socket client, File root) {
        try (Socket s = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = in.readLine();
            if (requestLine == null) {
                return;
            }
            // Read and drop the headers; a GET has no body.
            String header;
            do {
                header = in.readLine();
            } while (header != null && !header.isEmpty());

            String[] parts = requestLine.split(" ");
            OutputStream out = s.getOutputStream();
            if (parts.length < 2 || !"GET".equals(parts[0])) {
                respond(out, "405 Method Not Allowed", "text/plain", "Method not allowed".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String path = parts[1];
            int query = path.indexOf('?');
            if (query >= 0) {
                path = path.substring(0, query);
            }
            path = URLDecoder.decode(path, "UTF-8");
            File file = new File(root, path).getCanonicalFile();
            if (!file.isFile() || !file.getPath().startsWith(root.getPath() + File.separator)) {
                respond(out, "404 Not Found", "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            respond(out, "200 OK", contentType(file.getName()), Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            // The client went away; nothing to answer.
        }
    }

    private static void respond(OutputStream out, String status, String contentType, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + status + "\r\n"
                + "Content-Type: " + contentType + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n"
                + "\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.US);
        if (lower.endsWith(".json")) {
            return "application/json; charset=utf-8";
        } else if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }
}
