/*
 * Stand-in for the church's library server, which can't be had here (stubs/, not part of the app).
 * It serves the two paths the app asks for, for any host name, from JSON files in a data folder:
 *   GET /thu-vien/TCN?format=json          -> books.json (the book list)
 *   GET /doc-sach/TCN/<bookId>/all?format=json -> book-<bookId>.json (that book's lectures)
 * The app reaches it through the JVM's standard HTTP proxy settings, so no URL in the app changes.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LibraryServer {
    private static final Pattern BOOK_PATH = Pattern.compile("/doc-sach/TCN/([^/]+)/all");

    private final HttpServer server;
    private final File dataFolder;

    /** Starts serving the files of dataFolder on a free port of this machine. */
    public LibraryServer(File dataFolder) throws IOException {
        this.dataFolder = dataFolder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Sends every plain-HTTP request of this JVM to this server, whatever its host name. */
    public void useAsHttpProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = null;
        Matcher bookPath = BOOK_PATH.matcher(path);
        if (path.equals("/thu-vien/TCN")) {
            file = new File(dataFolder, "books.json");
        } else if (bookPath.matches()) {
            file = new File(dataFolder, "book-" + bookPath.group(1) + ".json");
        }
        if (file == null || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(body);
        }
    }
}
