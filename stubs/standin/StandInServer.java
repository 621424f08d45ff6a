// Stand-in for the SDK's server and the ad servers, which can't be had: a small HTTP server on loopback that
// serves the files of a folder by their path, records every request it gets and answers 404 for what it lacks.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class StandInServer implements HttpHandler {
    private final File mRoot;
    private final HttpServer mServer;
    private final BlockingQueue<String> mRequests = new LinkedBlockingQueue<String>();

    /** Starts serving root on a free loopback port. */
    public StandInServer(File root) throws IOException {
        mRoot = root;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this);
        mServer.start();
    }

    /** The base URL, with no trailing slash. */
    public String url() {
        InetSocketAddress address = mServer.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort();
    }

    /** The next request recorded, as "METHOD /path?query" and its body on the next line; null after 10 s. */
    public String nextRequest() throws InterruptedException {
        return mRequests.poll(10, TimeUnit.SECONDS);
    }

    public void stop() {
        mServer.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
        mRequests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n" + body);
        File file = new File(mRoot, exchange.getRequestURI().getPath());
        if (file.isFile()) {
            byte[] data = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().add("X-Served-By", "stand-in");
            exchange.sendResponseHeaders(200, data.length);
            OutputStream out = exchange.getResponseBody();
            out.write(data);
            out.close();
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
