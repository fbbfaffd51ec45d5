/*
 * Local stand-in for the church's web API (not the real service): starts the local HTTPS server
 * that the app reaches as https://demo.example/api/... (and the giving site as giving.example).
 */
package localapi;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Listens on 127.0.0.1 ({@code -Dlocalapi.address}), port {@code -Dlocalapi.port} (443 by default), with the certificate in
 * stubs/server/keystore.p12 (password "changeit"; SAN demo.example, giving.example, localhost,
 * 127.0.0.1) and the data of stubs/server/seed.json ({@code -Dlocalapi.dir} moves that folder).
 * Tests call {@link #start()} once per JVM and {@link #reset()} before each test.
 */
public final class LocalApi {
    private static LocalApi running;

    public final Store store;
    public final Router router;
    public final int port;
    private final HttpsServer server;

    private LocalApi(Path dir, int port) throws IOException, GeneralSecurityException {
        this.port = port;
        store = new Store(dir.resolve("seed.json"));
        router = new Router(store);
        UserApi.register(router);
        PeopleApi.register(router);
        InteractionTypesApi.register(router);
        MassContactApi.register(router);
        HomeSeed.register(router);
        CheckInApi.register(router);
        AttendanceApi.register(router);
        CalendarApi.register(router);
        InteractionsApi.register(router);
        PledgesApi.register(router);
        GivingApi.register(router);

        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("keystore.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(System.getProperty("localapi.address", "127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "localapi");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", router);
        server.start();
    }

    /** Starts the server once per JVM; later calls return the running one. */
    public static synchronized LocalApi start() {
        if (running == null) {
            Path dir = Path.of(System.getProperty("localapi.dir", "stubs/server"));
            int port = Integer.getInteger("localapi.port", 443);
            try {
                running = new LocalApi(dir, port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return running;
    }

    /** Starts the server if needed and puts its data back to the seed (sessions included). */
    public static Store reset() {
        Store store = start().store;
        store.reset();
        return store;
    }

    public static void main(String[] args) throws InterruptedException {
        LocalApi api = start();
        System.out.printf("Local church API stand-in listening on https://%s:%d "
                + "(church https://%s.example/api/, giving https://giving.example/); Ctrl-C stops it.%n",
                api.server.getAddress().getHostString(), api.port, api.store.subdomain());
        Thread.currentThread().join();
    }
}
