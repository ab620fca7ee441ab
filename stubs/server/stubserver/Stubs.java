// Stand-in servers for the app's backend hosts (one HTTPS server on 443, one HTTP server on 80, both on 127.0.0.1)
// and for its socket.io chat server (chat.app.example, 127.0.0.2:80). Started once per JVM by the tests and the start;
// reset() puts the store back to the seed data between tests.
package stubserver;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Stubs {
    public static final String KEYSTORE = "stubs/server/stubs.p12";
    public static final char[] PASSWORD = "changeit".toCharArray();
    private static Backend backend;
    private static ChatServer chat;
    private static FileLock portsLock;

    private Stubs() {
    }

    /** Starts the servers once per JVM; later calls only reset the store. */
    public static synchronized Backend start() throws Exception {
        if (backend == null) {
            // the ports are fixed: a second test JVM on this machine waits here until the first one ends
            if (portsLock == null)
                portsLock = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "stubs-ports.lock"),
                        StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock();
            Backend b = new Backend(Store.seeded());
            InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
            for (HttpServer s : new HttpServer[]{https, http}) {
                s.createContext("/", b);
                s.setExecutor(Executors.newCachedThreadPool());
                s.start();
            }
            chat = new ChatServer(b.store);
            chat.start();
            backend = b;
        }
        reset();
        return backend;
    }

    public static synchronized void reset() {
        backend.reset(Store.seeded());
        chat.reset(backend.store);
    }

    public static Backend backend() {
        return backend;
    }

    public static ChatServer chat() {
        return chat;
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(KEYSTORE)) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }
}
