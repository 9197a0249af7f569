// Stands in for the node-list API server (not reachable here): a small local HTTP server that
// answers GET /servers with its data file (stubs/nodeserver/nodes.json by default). Tests and the
// start command start it and point the app at it with the system property "api.base.url".
// Standalone: java nodeserver.NodeServer [port] [data file]
package nodeserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class NodeServer {
    public static final String DEFAULT_DATA = "stubs/nodeserver/nodes.json";

    private static NodeServer shared;

    private final HttpServer server;

    private NodeServer(int port, Path data) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/servers", exchange -> {
            byte[] body = Files.readAllBytes(data);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static NodeServer start(int port, Path data) throws IOException {
        return new NodeServer(port, data);
    }

    /**
     * One server per JVM on a free port with the default data file; sets "api.base.url" to it.
     */
    public static synchronized NodeServer startShared() throws IOException {
        if (shared == null) {
            shared = start(0, Paths.get(DEFAULT_DATA));
            System.setProperty("api.base.url", shared.baseUrl());
        }
        return shared;
    }

    public static void main(String[] args) throws IOException {
        NodeServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA));
        System.out.println("node server at " + server.baseUrl());
    }
}
