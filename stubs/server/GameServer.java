/*
 * Stand-in for the game's server ("scores.example"), which is not rebuilt here: a small HTTP
 * server on this machine that lets the game's code run. It answers the settings request, the list
 * of other games and their icons from the files beside it (settings.txt, games.txt, icon.png), and
 * keeps every message the game sends (scores, download and send-to-friend messages), which
 * GET /highscore/received lists, one "address message" line each.
 *
 * Run: java stubs/server/GameServer.java [port]   (default 8080)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class GameServer {
    private static final Path DATA = Paths.get(System.getProperty("stub.data", "stubs/server"));
    private static final List<String> received = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/highscore", GameServer::handle);
        server.start();
        System.out.println("game server stand-in on 127.0.0.1:" + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        try {
            if (path.startsWith("/highscore/sms/")) {
                String message = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                String line = path.substring("/highscore/sms/".length()) + " " + message;
                synchronized (received) {
                    received.add(line);
                }
                System.out.println("received: " + line);
                reply(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/highscore/received")) {
                synchronized (received) {
                    reply(exchange, 200, String.join("\n", received).getBytes(StandardCharsets.UTF_8));
                }
            } else if ("ctrl=gameinfo".equals(query)) {
                reply(exchange, 200, Files.readAllBytes(DATA.resolve("settings.txt")));
            } else if ("ctrl=games".equals(query)) {
                reply(exchange, 200, Files.readAllBytes(DATA.resolve("games.txt")));
            } else if (path.startsWith("/highscore/icon/")) {
                reply(exchange, 200, Files.readAllBytes(DATA.resolve("icon.png")));
            } else {
                reply(exchange, 404, new byte[0]);
            }
        } finally {
            exchange.close();
        }
    }

    private static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = input.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        return bytes.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream output = exchange.getResponseBody()) {
                output.write(body);
            }
        }
    }
}
