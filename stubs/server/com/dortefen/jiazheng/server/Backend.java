package com.dortefen.jiazheng.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the app's service backend, which can't be had: an HTTP server (com.sun.net.httpserver)
 * on 127.0.0.1 at a free port. {@link #start()} sets the system property jiazheng.backend to its base
 * URL; with it set, the app sends a request for scheme://host/path?query to
 * base/host/path?query. Each group of endpoints is its own {@link Endpoints} class, listed in
 * {@link EndpointList}. What the app sends is kept in {@link #store()}; the fixed catalogue comes from
 * catalogue.json ({@link #catalogue()}).
 *
 * <p>One server serves the whole JVM: Robolectric loads test classes (and so this class) again in
 * each sandbox, so the static methods here hand over to the copy of this class that the system class
 * loader holds, with strings alone crossing between the two.
 */
public final class Backend {

    /** The system property that points the app at this server. */
    public static final String PROPERTY = "jiazheng.backend";

    private static Backend running;

    private final HttpServer server;
    private final ExecutorService threads;
    private final String base;
    private final String self;
    private final Store store = new Store();
    private final Catalogue catalogue;
    private final Map<String, Handler> routes = new HashMap<String, Handler>();

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        threads = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "backend");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(threads);
        self = "127.0.0.1:" + server.getAddress().getPort();
        base = "http://" + self;
        catalogue = Catalogue.load(base);
        for (Endpoints endpoints : EndpointList.all()) {
            endpoints.addTo(this);
        }
        server.createContext("/", this::exchange);
        server.start();
    }

    /**
     * Starts the server once per JVM (later calls only point the property at it again) and returns
     * its base URL, e.g. http://127.0.0.1:41234. Call it before the application starts: in a
     * Robolectric test, from a @BeforeClass method.
     */
    public static String start() {
        if (!systemCopy()) {
            return (String) forward("start");
        }
        synchronized (Backend.class) {
            if (running == null) {
                try {
                    running = new Backend();
                } catch (IOException e) {
                    throw new IllegalStateException("the backend stand-in did not start", e);
                }
                final Backend started = running;
                Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        started.server.stop(0);
                    }
                }));
                log("listening at " + running.base);
            }
            System.setProperty(PROPERTY, running.base);
            return running.base;
        }
    }

    /** Stops the server and clears the property; a later start() starts a new one, empty. */
    public static void stop() {
        if (!systemCopy()) {
            forward("stop");
            return;
        }
        synchronized (Backend.class) {
            if (running != null) {
                running.server.stop(0);
                running.threads.shutdownNow();
                running = null;
            }
            System.clearProperty(PROPERTY);
        }
    }

    /** Forgets all that the app has sent (users, sessions, codes, rows, chat messages and sign-ins); the catalogue stays. */
    public static void reset() {
        if (!systemCopy()) {
            forward("reset");
            return;
        }
        current().store.clear();
        ChatServer.reset();
    }

    /** The login code last issued for this phone and not yet used (what its owner reads), or null. */
    public static String smsCode(String phone) {
        if (!systemCopy()) {
            return (String) forward("smsCode", phone);
        }
        return current().store.code(phone);
    }

    /**
     * Logs a phone's user in as /mobile/login does (the user is made on first login) and returns the
     * answer as JSON text (uid, token, ...), for a test whose job starts logged in: it hands uid and
     * token to UserUtils as LoginRepository.saveLoginInfo does.
     */
    public static String session(String phone) {
        if (!systemCopy()) {
            return (String) forward("session", phone);
        }
        return Reply.GSON.toJson(SessionEndpoints.login(current().store.userOfPhone(phone)));
    }

    /** A table of the store as JSON text, e.g. dump("orders"). */
    public static String dump(String table) {
        if (!systemCopy()) {
            return (String) forward("dump", table);
        }
        return current().store.dump(table);
    }

    /** The store of the running server (for endpoint handlers, which run in the server). */
    public static Store store() {
        return current().store;
    }

    /** The catalogue of the running server (for endpoint handlers). */
    public static Catalogue catalogue() {
        return current().catalogue;
    }

    /** The base URL of the running server, e.g. http://127.0.0.1:41234. */
    public static String base() {
        return current().base;
    }

    /**
     * The URL under which the app reaches host/path here, e.g. for an uploaded image's address:
     * base/host/path.
     */
    public static String url(String host, String path) {
        return base() + "/" + host + (path.startsWith("/") ? path : "/" + path);
    }

    /** Writes a line to the server's log (standard output). */
    public static void log(String line) {
        System.out.println("[backend] " + line);
    }

    /**
     * Adds a route. "host/path" answers that path on that host alone, e.g.
     * "service.example/api/guest/address/list"; "/path" answers it on any host. A route on a host
     * goes before one on any host. A route ending in "/*" answers every path under it (a route of
     * the path itself goes first). Every method (GET, POST) reaches the handler.
     */
    public void on(String route, Handler handler) {
        String key = route.startsWith("/") ? "*" + normalize(route) : host(route) + normalize(path(route));
        if (routes.containsKey(key)) {
            log("two endpoints for " + route + ": the later one is left out");
            return;
        }
        routes.put(key, handler);
    }

    private static Backend current() {
        Backend backend = running;
        if (backend == null) {
            throw new IllegalStateException("the backend stand-in is not started");
        }
        return backend;
    }

    private void exchange(HttpExchange exchange) throws IOException {
        Reply reply;
        String target = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        try {
            String rest = target.replaceAll("/+", "/");
            if (rest.startsWith("/" + self + "/")) {
                rest = rest.substring(self.length() + 1); // an address of this server sent through it again
            }
            rest = rest.startsWith("/") ? rest.substring(1) : rest;
            int slash = rest.indexOf('/');
            String host = slash < 0 ? rest : rest.substring(0, slash);
            int colon = host.indexOf(':');
            host = colon < 0 ? host : host.substring(0, colon);
            String path = normalize(slash < 0 ? "/" : java.net.URLDecoder.decode(rest.substring(slash), "UTF-8"));
            Handler handler = routes.get(host + path);
            if (handler == null) {
                handler = routes.get("*" + path);
            }
            for (String under = path; handler == null && under.lastIndexOf('/') >= 0; ) {
                under = under.substring(0, under.lastIndexOf('/'));
                handler = routes.get(host + under + "/*");
                if (handler == null) {
                    handler = routes.get("*" + under + "/*");
                }
            }
            byte[] body = readAll(exchange.getRequestBody());
            if (handler == null) {
                log("no endpoint for " + exchange.getRequestMethod() + " " + host + path);
                reply = Reply.status(404);
            } else {
                Request request = new Request(exchange.getRequestMethod(), host, path, query,
                        exchange.getRequestHeaders(), body);
                Object answer = handler.answer(request);
                reply = answer instanceof Reply ? (Reply) answer : Reply.ok(answer);
            }
        } catch (Exception | Error e) {
            log("failed on " + target + ": " + e);
            e.printStackTrace(System.out);
            reply = Reply.status(500);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
        if (!head && reply.body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
        }
        exchange.close();
    }

    private static String host(String route) {
        int slash = route.indexOf('/');
        return slash < 0 ? route : route.substring(0, slash);
    }

    private static String path(String route) {
        int slash = route.indexOf('/');
        return slash < 0 ? "/" : route.substring(slash);
    }

    private static String normalize(String path) {
        String p = path.replaceAll("/+", "/");
        if (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** True when this is the system class loader's copy of this class (or there is no other). */
    private static boolean systemCopy() {
        ClassLoader system = ClassLoader.getSystemClassLoader();
        if (Backend.class.getClassLoader() == system) {
            return true;
        }
        try {
            return system.loadClass(Backend.class.getName()) == Backend.class;
        } catch (ClassNotFoundException e) {
            return true;
        }
    }

    private static Object forward(String method, String... args) {
        try {
            Class<?> system = ClassLoader.getSystemClassLoader().loadClass(Backend.class.getName());
            Class<?>[] types = new Class<?>[args.length];
            java.util.Arrays.fill(types, String.class);
            return system.getMethod(method, types).invoke(null, (Object[]) args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                    : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
