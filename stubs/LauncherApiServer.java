package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

/**
 * Stand-in for the launcher API server, on 127.0.0.1.
 * Usage: LauncherApiServer <port> <folder>, where <folder>/release and <folder>/beta each hold one
 * jar named launcher-<version>.jar.
 * POST /release and POST /beta answer {"version", "sha1", "url"} computed from that jar at each
 * request (404 when the folder holds no jar); GET /<channel>/<file> answers the file's bytes.
 */
public class LauncherApiServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path folder = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // The preloader opens a second connection to a jar while the first one still streams it.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try (exchange) {
                String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
                if (exchange.getRequestMethod().equals("POST") && path.length == 1) {
                    answerInfo(exchange, folder.resolve(path[0]), port);
                } else if (exchange.getRequestMethod().equals("GET") && path.length == 2) {
                    answer(exchange, folder.resolve(path[0]).resolve(path[1]));
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
            }
        });
        server.start();
    }

    private static void answerInfo(HttpExchange exchange, Path channelFolder, int port) throws IOException {
        Path jar = null;
        if (Files.isDirectory(channelFolder)) {
            try (Stream<Path> files = Files.list(channelFolder)) {
                jar = files.filter(file -> file.toString().endsWith(".jar")).findFirst().orElse(null);
            }
        }
        if (jar == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        String fileName = jar.getFileName().toString();
        String version = fileName.substring(fileName.indexOf('-') + 1, fileName.length() - ".jar".length());
        String url = "http://127.0.0.1:" + port + "/" + channelFolder.getFileName() + "/" + fileName;
        String json = "{\"version\": \"" + version + "\", \"sha1\": \"" + sha1(Files.readAllBytes(jar))
                + "\", \"url\": \"" + url + "\"}";
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, Path file) throws IOException {
        if (!Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.sendResponseHeaders(200, Files.size(file));
        try (OutputStream output = exchange.getResponseBody()) {
            Files.copy(file, output);
        }
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(body);
        }
    }

    private static String sha1(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
