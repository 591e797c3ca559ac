// Stand-in for the app's backend server: a small working HTTP server on 127.0.0.1.
package backend;

import com.squareup.wire.Message;
import com.squareup.wire.Wire;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.teamdev.projects.wire.api.DomainMessage;
import com.teamdev.projects.wire.api.DomainsEntryMessage;
import com.teamdev.projects.wire.api.DomainsListMessage;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.api.commands.AbstractCommandMessage;
import com.teamdev.projects.wire.api.commands.CommandMessageList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the app's backend server (the real one cannot be had): a small working HTTP server
 * on 127.0.0.1 that serves every call of services/BackendService from the requests it receives,
 * with no canned answers. POST /login takes "Authorization: Bearer stub-token:&lt;email&gt;" (the
 * token the GoogleAuthUtil stand-in issues) and opens a session kept in the SID cookie; any other
 * call without a session gets 401. Domain members and groups come from backend/directory.properties
 * (see {@link Directory}); everything else is made by the commands posted to
 * /a/{domain}/mobile/c and kept in memory (see {@link DomainData}). Replies are Wire messages
 * (application/x-protobuf); errors are plain text. Start it with {@link #start(int)} or run
 * {@link #main(String[])}.
 */
public final class BackendServer {

    private static final String PROTOBUF = "application/x-protobuf";
    private static final String TEXT = "text/plain; charset=utf-8";
    private static final String COOKIE = "SID";
    private static final String BEARER = "Bearer ";
    private static final String TOKEN_PREFIX = "stub-token:";
    private static final String VERSION_HEADER = "Android-Client-Version";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Backend backend = new Backend();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private volatile int[] minimumClientVersion;

    private BackendServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /**
     * Starts a server on 127.0.0.1; port 0 takes any free port.
     */
    public static BackendServer start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "backend-stand-in");
                    thread.setDaemon(true);
                    return thread;
                }
            });
            final BackendServer backendServer = new BackendServer(server, executor);
            server.setExecutor(executor);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    backendServer.handle(exchange);
                }
            });
            server.start();
            return backendServer;
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot start the backend stand-in on port " + port, e);
        }
    }

    /**
     * The endpoint to give the app, e.g. "http://127.0.0.1:8080".
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Ends every session, as a restarted server would; the app then signs in again on the 401.
     */
    public void clearSessions() {
        sessions.clear();
    }

    /**
     * Requests from an app whose Android-Client-Version (e.g. "1.0.0.0") is lower than this one
     * are answered with 417, which the app shows as its update dialog; null accepts every version.
     */
    public void setMinimumClientVersion(String version) {
        minimumClientVersion = version == null ? null : parseVersion(version);
    }

    /**
     * Runs the stand-in on the port given as the first argument (8080 by default) until killed.
     */
    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on " + server.url());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /**
     * A reply: status, content type, body and the session cookie to set, if any.
     */
    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final String cookie;

        Reply(int status, String type, byte[] body, String cookie) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.cookie = cookie;
        }

        static Reply of(Message message) {
            return new Reply(200, PROTOBUF, message.toByteArray(), null);
        }

        static Reply text(int status, String text) {
            return new Reply(status, TEXT, text.getBytes(StandardCharsets.UTF_8), null);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            synchronized (backend) {
                reply = route(exchange, body);
            }
        } catch (HttpError e) {
            reply = Reply.text(e.status, e.getMessage());
        } catch (RuntimeException e) {
            reply = Reply.text(500, "Backend stand-in failed: " + e);
        }
        try {
            Headers headers = exchange.getResponseHeaders();
            headers.set("Content-Type", reply.type);
            if (reply.cookie != null) {
                headers.add("Set-Cookie", reply.cookie);
            }
            // Length 0 sends an empty chunked body, so the client always finds a body to read.
            exchange.sendResponseHeaders(reply.status, reply.body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
            out.close();
        } finally {
            exchange.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    /**
     * Query strings and url-encoded forms; a field sent more than once keeps its first value.
     */
    private static Map<String, String> parameters(String encoded) {
        Map<String, String> parameters = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int equals = pair.indexOf('=');
                String key = decode(equals < 0 ? pair : pair.substring(0, equals));
                String value = equals < 0 ? "" : decode(pair.substring(equals + 1));
                if (!parameters.containsKey(key)) {
                    parameters.put(key, value);
                }
            }
        }
        return parameters;
    }

    private static List<String> segments(String rawPath) {
        List<String> segments = new ArrayList<>();
        for (String segment : rawPath.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(decode(segment));
            }
        }
        return segments;
    }

    private static int[] parseVersion(String version) {
        String[] parts = version.trim().split("\\.");
        int[] numbers = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                numbers[i] = Integer.parseInt(parts[i].trim());
            } catch (NumberFormatException e) {
                numbers[i] = 0;
            }
        }
        return numbers;
    }

    private void checkVersion(HttpExchange exchange) {
        int[] minimum = minimumClientVersion;
        String header = exchange.getRequestHeaders().getFirst(VERSION_HEADER);
        if (minimum == null || header == null) {
            return;
        }
        int[] version = parseVersion(header);
        for (int i = 0; i < Math.max(version.length, minimum.length); i++) {
            int have = i < version.length ? version[i] : 0;
            int need = i < minimum.length ? minimum[i] : 0;
            if (have != need) {
                if (have < need) {
                    throw new HttpError(HttpError.BAD_VERSION, "Client version " + header + " is no longer supported");
                }
                return;
            }
        }
    }

    private String session(HttpExchange exchange) {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String cookie : header.split(";")) {
                    String trimmed = cookie.trim();
                    if (trimmed.startsWith(COOKIE + "=")) {
                        String email = sessions.get(trimmed.substring(COOKIE.length() + 1));
                        if (email != null) {
                            return email;
                        }
                    }
                }
            }
        }
        throw new HttpError(HttpError.UNAUTHORIZED, "No session; sign in through POST /login");
    }

    // ---------------------------------------------------------------- routes

    private Reply route(HttpExchange exchange, byte[] body) {
        String method = exchange.getRequestMethod();
        String rawPath = exchange.getRequestURI().getRawPath();
        List<String> path = segments(rawPath);
        checkVersion(exchange);
        if ("POST".equals(method) && path.size() == 1 && path.get(0).equals("login")) {
            return login(exchange);
        }
        String email = session(exchange);
        boolean get = "GET".equals(method);
        if (get && rawPath.equals("/q/mobile/listDomainsProto")) {
            List<DomainMessage> values = new ArrayList<>();
            for (String name : backend.domainsOf(email)) {
                values.add(new DomainMessage(name));
            }
            List<DomainsEntryMessage> entries = new ArrayList<>();
            entries.add(new DomainsEntryMessage(email, values));
            return Reply.of(new DomainsListMessage(entries));
        }
        if (get && rawPath.equals("/q/demo")) {
            String forEmail = parameters(exchange.getRequestURI().getRawQuery()).get("email");
            if (forEmail == null || forEmail.isEmpty()) {
                throw new HttpError(HttpError.BAD_REQUEST, "email is needed");
            }
            if (!forEmail.equals(email)) {
                throw new HttpError(HttpError.FORBIDDEN, "A demo domain is made for the signed-in account only");
            }
            return Reply.text(200, backend.createDemo(email) + "\n");
        }
        if (path.size() >= 3 && path.get(0).equals("a")) {
            DomainData domain = backend.domainFor(path.get(1), email);
            domain.refresh();
            Reply reply = domainRoute(domain, email, method, path.subList(2, path.size()), exchange, body);
            if (reply != null) {
                return reply;
            }
        }
        throw new HttpError(HttpError.NOT_FOUND, "No such call: " + method + " " + rawPath);
    }

    private Reply login(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String email = null;
        if (authorization != null && authorization.startsWith(BEARER)
                && authorization.substring(BEARER.length()).startsWith(TOKEN_PREFIX)) {
            email = authorization.substring(BEARER.length() + TOKEN_PREFIX.length()).trim();
        }
        int at = email == null ? -1 : email.indexOf('@');
        if (at <= 0 || at == email.length() - 1 || email.indexOf('@', at + 1) >= 0) {
            throw new HttpError(HttpError.FORBIDDEN, "The token is refused");
        }
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, email);
        backend.signIn(email);
        return new Reply(200, TEXT, "OK".getBytes(StandardCharsets.UTF_8), COOKIE + "=" + sessionId + "; Path=/");
    }

    private static FocusEnum focus(String text) {
        for (FocusEnum focus : FocusEnum.values()) {
            if (focus.name().equalsIgnoreCase(text)) {
                return focus;
            }
        }
        throw new HttpError(HttpError.BAD_REQUEST, "Unknown focus " + text);
    }

    private static boolean matches(List<String> path, String... pattern) {
        if (path.size() != pattern.length) {
            return false;
        }
        for (int i = 0; i < pattern.length; i++) {
            if (!pattern[i].equals("*") && !pattern[i].equals(path.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The calls under /a/{domain}/; null when none matches.
     */
    private Reply domainRoute(DomainData domain, String email, String method, List<String> path,
                              HttpExchange exchange, byte[] body) {
        if ("POST".equals(method)) {
            if (matches(path, "mobile", "c")) {
                CommandMessageList commands;
                try {
                    commands = new Wire().parseFrom(body, CommandMessageList.class);
                } catch (IOException | RuntimeException e) {
                    throw new HttpError(HttpError.BAD_REQUEST, "Cannot read the command list: " + e);
                }
                for (AbstractCommandMessage command : commands.commands) {
                    domain.apply(email, command);
                }
                return new Reply(200, PROTOBUF, new byte[0], null);
            }
            Map<String, String> form = parameters(new String(body, StandardCharsets.UTF_8));
            if (matches(path, "q", "mobile", "tasks", "proto", "focus")) {
                return Reply.of(domain.focusQuery(email, form.get("container"), form.get("containerType"),
                        form.get("assignee"), form.get("state"), form.get("tag")));
            }
            if (matches(path, "q", "mobile", "attachmentsProto", "submit")) {
                domain.submitAttachment(email, form.get("taskId"), form.get("driveId"));
                return new Reply(200, PROTOBUF, new byte[0], null);
            }
            return null;
        }
        if (!"GET".equals(method)) {
            return null;
        }
        if (matches(path, "q", "mobile", "startup", "fetchProto")) {
            return Reply.of(domain.startup(email));
        }
        if (matches(path, "q", "mobile", "startup", "fetchCountersProto")) {
            return Reply.of(domain.counters(email));
        }
        if (matches(path, "q", "mobile", "contacts", "fetchWorkProto")) {
            return Reply.of(domain.contactsWork(email));
        }
        if (matches(path, "q", "tasks", "proto", "project", "*", "*")
                || matches(path, "q", "tasks", "proto", "area", "*", "*")) {
            return Reply.of(domain.containerTasks(email, path.get(4), focus(path.get(5))));
        }
        if (matches(path, "q", "tasks", "proto", "person", "*", "*")) {
            return Reply.of(domain.personTasks(email, path.get(4), focus(path.get(5))));
        }
        if (matches(path, "mobile", "proto", "task", "*")) {
            return Reply.of(domain.task(email, path.get(3)));
        }
        if (matches(path, "q", "mobile", "workrecords", "proto", "user", "*", "today")) {
            return Reply.of(domain.todayRecords(path.get(5)));
        }
        if (matches(path, "q", "mobile", "workrecords", "proto", "*")) {
            return Reply.of(domain.workHistory(email, path.get(4)));
        }
        if (matches(path, "q", "mobile", "fetch-task-activity", "*")) {
            Map<String, String> query = parameters(exchange.getRequestURI().getRawQuery());
            int limit;
            try {
                limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 0;
            } catch (NumberFormatException e) {
                throw new HttpError(HttpError.BAD_REQUEST, "Bad limit " + query.get("limit"));
            }
            return Reply.of(domain.activity(email, path.get(3), limit, query.get("cursor")));
        }
        if (matches(path, "q", "mobile", "commentsProto", "task", "*")) {
            return Reply.of(domain.comments(email, path.get(4)));
        }
        return null;
    }
}
