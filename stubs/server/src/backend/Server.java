/*
 * Replacement backend for the rewards app, for running and testing the app on this machine (the
 * app's own web API cannot be reached). Not part of the app.
 *
 * Server: starts the backend on 127.0.0.1 port 80 (http) and 443 (https), loads the seed data
 * into the shared State, and lets every Area class in this package register its endpoints.
 *
 * Usage: java -cp <these classes>:<gson jar> backend.Server <data.json> <server.p12> <password>
 *        [--exit-with-parent]
 * --exit-with-parent stops the server when the process that started it ends (Maven's JVM).
 */
package backend;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Server {
    static final String ADDRESS = "127.0.0.1";
    static final int HTTP_PORT = 80;
    static final int HTTPS_PORT = 443;

    public static void main(String[] args) throws Exception {
        List<String> argList = Arrays.asList(args);
        if (args.length < 3) {
            System.err.println("usage: backend.Server <data.json> <server.p12> <password> [--exit-with-parent]");
            System.exit(2);
        }
        State state = State.load(new File(args[0]));
        Router router = new Router(state);
        registerAreas(router, state);
        // Tests put the data back to the seed before each one.
        router.post("/backend/reset", request -> {
            state.reset();
            return Json.ok();
        });

        HttpServer http = bind(HTTP_PORT, () -> HttpServer.create(new InetSocketAddress(ADDRESS, HTTP_PORT), 0));
        HttpsServer https = bind(HTTPS_PORT, () -> HttpsServer.create(new InetSocketAddress(ADDRESS, HTTPS_PORT), 0));
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(args[1]), args[2].toCharArray())));
        http.createContext("/", router);
        https.createContext("/", router);
        http.start();
        https.start();

        if (argList.contains("--exit-with-parent")) {
            ProcessHandle.current().parent().ifPresent(parent -> parent.onExit().thenRun(() -> {
                System.err.println("backend: the process that started it ended; stopping");
                Runtime.getRuntime().halt(0);
            }));
        }
        System.out.println("backend: listening on http://" + ADDRESS + ":" + HTTP_PORT + " and https://"
                + ADDRESS + ":" + HTTPS_PORT + " with " + router.size() + " endpoints, data " + args[0]);
    }

    /**
     * Every concrete class of this package that implements Area is an area of the backend; each
     * registers its own endpoints, so adding an area touches no other file.
     */
    private static void registerAreas(Router router, State state) throws Exception {
        File dir = new File(Server.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        String[] names = new File(dir, "backend").list();
        Arrays.sort(names);
        for (String name : names) {
            if (!name.endsWith(".class") || name.contains("$")) continue;
            Class<?> c = Class.forName("backend." + name.substring(0, name.length() - 6));
            if (Area.class.isAssignableFrom(c) && !c.isInterface()) {
                ((Area) c.getDeclaredConstructor().newInstance()).register(router, state);
            }
        }
    }

    private interface Binder<T> {
        T bind() throws Exception;
    }

    private static <T> T bind(int port, Binder<T> binder) throws Exception {
        try {
            return binder.bind();
        } catch (BindException e) {
            System.err.println("backend: cannot listen on " + ADDRESS + ":" + port + " (" + e.getMessage()
                    + "). Is a backend from an earlier run still up? See: ss -ltnp 'sport = :" + port + "'");
            System.exit(3);
            return null;
        }
    }

    private static SSLContext sslContext(File keyStoreFile, char[] password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }
}
