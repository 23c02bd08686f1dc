/*
 * Stand-in for the store's servers (not reachable here): one small server on this machine for both
 * hosts. https://store.example/version/android answers the JSON array of {packageName, serialNo}
 * in its catalog file, logging the query; http://images.example/<name> serves that file from its
 * image folder, 404 when there is none. stubs/store holds its key, the hosts file and the trust
 * store that point the app at it, a catalog and the images.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StoreServer {

    private static final Logger log = Logger.getLogger(StoreServer.class.getName());
    private static final char[] PASSWORD = "changeit".toCharArray();
    private final HttpsServer store;
    private final HttpServer images;

    public StoreServer(Path catalog, Path imageDir) throws IOException, GeneralSecurityException {
        KeyStore key = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get("stubs/store/server.p12"))) {
            key.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(key, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        store = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        store.setHttpsConfigurator(new HttpsConfigurator(tls));
        store.createContext("/version/android", exchange -> {
            log.info("version query: " + exchange.getRequestURI().getQuery());
            reply(exchange, 200, Files.readAllBytes(catalog));
        });
        images = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        Path folder = imageDir.toAbsolutePath().normalize();
        images.createContext("/", exchange -> {
            Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            boolean found = file.startsWith(folder) && Files.isRegularFile(file);
            reply(exchange, found ? 200 : 404, found ? Files.readAllBytes(file) : new byte[0]);
        });
        store.start();
        images.start();
    }

    public void stop() {
        store.stop(0);
        images.stop(0);
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Serves the catalog file and image folder given, until the process ends. */
    public static void main(String[] args) throws Exception {
        new StoreServer(Paths.get(args[0]), Paths.get(args[1]));
    }
}
