// Shared start-up for the HTTPS stand-ins in this folder: each listens on 127.0.0.x:443, the address that
// stubs/hosts gives its host name (the JVM reads that file through -Djdk.net.hosts.file), with the self-signed
// certificate in stubs/standin.p12 (password "standin"), which the tests also trust. No URL in the app changes.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandIn {
    private StandIn() {}

    /** The stubs/ folder, found from the working directory (the repository root or app/). */
    public static Path stubsDir() {
        for (Path p = Path.of("").toAbsolutePath(); p != null; p = p.getParent()) {
            if (Files.isRegularFile(p.resolve("stubs/hosts"))) return p.resolve("stubs");
        }
        throw new IllegalStateException("stubs/ not found above " + Path.of("").toAbsolutePath());
    }

    /** Starts an HTTPS server for [host] at the address stubs/hosts gives it; handlers by path prefix. */
    public static HttpsServer start(String host, Map<String, HttpHandler> handlers) throws Exception {
        InetAddress address = null;
        for (String line : Files.readAllLines(stubsDir().resolve("hosts"))) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length == 2 && parts[1].equals(host)) address = InetAddress.getByName(parts[0]);
        }
        if (address == null) throw new IllegalArgumentException(host + " is not in stubs/hosts");
        char[] password = "standin".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(stubsDir().resolve("standin.p12").toFile())) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        handlers.forEach(server::createContext);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    /** The query string as a map (no decoding beyond what the callers send). */
    public static Map<String, String> query(HttpExchange ex) {
        Map<String, String> out = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) return out;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) out.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    public static void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void json(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }
}
