// Stand-in for the ad report server, which is not available here: a JDK HttpServer on this
// machine's loopback that prints each record it receives and keeps it for whoever waits on it.
package report;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class ReportServer {

    public final BlockingQueue<String> records = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public ReportServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/report", exchange -> {
            String record = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println("report server received: " + record);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            records.add(record);
        });
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/report";
    }

    public void stop() {
        server.stop(0);
    }
}
