// Stand-in for the Zeus server, which can't be had here: it answers the app's alarm count request,
// GET .../numeroAlarmas (with or without a customization segment before it), with the number of
// non-blank lines of an alarms file (one alarm a line), read at each request. Nothing else.
// Start: java stubs/ZeusServer.java <port> <alarms file>
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class ZeusServer {

    public static HttpServer start(int port, Path alarms) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            if (!exchange.getRequestURI().getPath().matches("/([^/]+/)?numeroAlarmas")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            long count = Files.readAllLines(alarms).stream().filter(line -> !line.isBlank()).count();
            byte[] body = String.valueOf(count).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Zeus server stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/numeroAlarmas");
    }
}
