// Stand-in for the web services the app talks to (content delivery, accounts and projects, entitlements
// and offers, sign-in, client-event logging), serving on 127.0.0.1 what a data folder holds.
// Run: java stubs/server/ServiceStub.java <port> <folder>   (port 0 = any; prints "listening 127.0.0.1:<port>")
//   GET  /<path>: <folder>/<path>, else <path>/index.json, <path>.json, <path>.html; else 404. /delivery/<kind>/<id>
//        has its kind's versioned media type (as the app's VersionedEntityMimeTypes), as do .../productIds, .../contentElements*.
//   GET  /entitlement/<projectId>/offers/<entityName>: from entitlement/<projectId>.json {"free":[names],"offers":{name:[..]}}
//        → {"entityName","entitled" (true only when listed free),"offers"}.
//   POST /signin (form username, password) → 200 {"token","displayName","id"} of the matching users.json entry, else 401.
//   POST /log appends the body as one line to <folder>/client-events.log → 204.
import com.sun.net.httpserver.*;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ServiceStub {
    static final String V = "application/vnd.adobe.";
    static final Map<String, String> KINDS = Map.of("publication", "publication+json; version=1",
            "collection", "view+json; version=2", "article", "article+json; version=2", "layout", "layout+json; version=1",
            "banner", "banner+json; version=1", "dynamicBanner", "dynamicbanner+json; version=1",
            "cardTemplate", "cardtemplate+json; version=1", "search", "search+json; version=2");
    static final Map<String, String> PLAIN = Map.of("json", "application/json", "html", "text/html; charset=utf-8",
            "xml", "application/xml", "png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg", "pdf", "application/pdf",
            "css", "text/css", "js", "application/javascript", "txt", "text/plain; charset=utf-8");
    static Path root;

    public static void main(String[] args) throws IOException {
        root = Paths.get(args[1]).toRealPath();
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), Integer.parseInt(args[0])), 0);
        server.createContext("/", ServiceStub::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("listening 127.0.0.1:" + server.getAddress().getPort());
    }

    static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", ""), method = ex.getRequestMethod();
            if (method.equals("POST") && path.equals("signin")) signIn(ex);
            else if (method.equals("POST") && path.equals("log")) log(ex);
            else if (!method.equals("GET")) send(ex, 405, "text/plain", "method not allowed");
            else if (path.startsWith("entitlement/")) offers(ex, path.split("/"));
            else file(ex, path);
        } catch (Exception e) {
            try { send(ex, 500, "text/plain", e); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    static Path resolve(String path) {
        Path p = root.resolve(path).normalize();
        for (Path c : List.of(p, p.resolve("index.json"), Paths.get(p + ".json"), Paths.get(p + ".html"))) {
            if (p.startsWith(root) && Files.isRegularFile(c)) return c;
        }
        return null;
    }

    static void file(HttpExchange ex, String path) throws IOException {
        Path f = resolve(path);
        // The users file and the event log are the server's own, not content.
        if (f == null || f.equals(root.resolve("users.json")) || f.equals(root.resolve("client-events.log"))) {
            send(ex, 404, "text/plain", "not found: /" + path);
            return;
        }
        String[] s = path.split("/");
        String name = f.getFileName().toString(), type = PLAIN.getOrDefault(
                name.substring(name.lastIndexOf('.') + 1).toLowerCase(), "application/octet-stream");
        if (s.length >= 3 && s[0].equals("delivery") && KINDS.containsKey(s[1])) {
            String sub = s.length == 3 ? "" : s[1] + "/" + s[3];
            if (s.length == 3) type = V + KINDS.get(s[1]);
            else if (sub.equals("article/productIds")) type = V + "productids+json; version=1";
            else if (sub.startsWith("collection/contentElements")) type = V + "viewelements+json; version=2";
            else if (sub.startsWith("search/contentElements")) type = V + "searchelements+json; version=2";
        }
        send(ex, 200, type, Files.readAllBytes(f));
    }

    static void offers(HttpExchange ex, String[] s) throws IOException {
        Path f = s.length == 4 && s[2].equals("offers") ? resolve("entitlement/" + s[1] + ".json") : null;
        if (f == null) {
            send(ex, 404, "text/plain", "no entitlement data");
            return;
        }
        Object data = new Reader(Files.readString(f)).value();
        boolean free = ((List<?>) get(data, "free", List.of())).contains(s[3]);
        Object offers = get(get(data, "offers", Map.of()), s[3], List.of());
        send(ex, 200, "application/json", json(obj("entityName", s[3], "entitled", free, "offers", offers)));
    }

    static Object get(Object map, String key, Object fallback) {
        Object value = ((Map<?, ?>) map).get(key);
        return value == null ? fallback : value;
    }

    static void signIn(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body(ex).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
        }
        Path f = root.resolve("users.json");
        Object users = Files.isRegularFile(f) ? ((Map<?, ?>) new Reader(Files.readString(f)).value()).get("users") : null;
        for (Object o : users instanceof List ? (List<?>) users : List.of()) {
            Map<?, ?> u = (Map<?, ?>) o;
            if (form.get("username") != null && form.get("username").equals(u.get("username"))
                    && form.get("password") != null && form.get("password").equals(u.get("password"))) {
                send(ex, 200, "application/json",
                        json(obj("token", u.get("token"), "displayName", u.get("displayName"), "id", u.get("id"))));
                return;
            }
        }
        send(ex, 401, "application/json", json(obj("error", "invalid username or password")));
    }

    static synchronized void log(HttpExchange ex) throws IOException {
        String line = body(ex).replaceAll("[\r\n]+", " ").trim() + "\n";
        Files.writeString(root.resolve("client-events.log"), line, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        ex.sendResponseHeaders(204, -1);
    }

    static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), UTF_8);
    }

    static void send(HttpExchange ex, int status, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object o) {
        StringJoiner j = new StringJoiner(",", o instanceof Map ? "{" : "[", o instanceof Map ? "}" : "]");
        if (o instanceof Map) ((Map<?, ?>) o).forEach((k, v) -> j.add(json(k) + ":" + json(v)));
        else if (o instanceof List) ((List<?>) o).forEach(v -> j.add(json(v)));
        else if (!(o instanceof String)) return String.valueOf(o);
        else return "\"" + ((String) o).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
        return j.toString();
    }

    // A small JSON reader: objects → Map, arrays → List, strings, numbers (BigDecimal), booleans, null.
    static final class Reader {
        final String s;
        int i;

        Reader(String s) { this.s = s; }

        Object value() {
            char c = next();
            if (c == '{' || c == '[') {
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                if (skip() == (c == '{' ? '}' : ']')) i++;
                else do {
                    if (c == '[') l.add(value());
                    else { String k = (String) value(); next(); m.put(k, value()); }
                } while (next() == ',');
                return c == '{' ? m : l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (; (c = s.charAt(i++)) != '"'; b.append(c)) {
                    if (c != '\\') continue;
                    int k = "btnfr".indexOf(c = s.charAt(i++));
                    c = c == 'u' ? (char) Integer.parseInt(s.substring(i, i += 4), 16) : k >= 0 ? "\b\t\n\f\r".charAt(k) : c;
                }
                return b.toString();
            }
            int start = --i;
            while (i < s.length() && ",]} \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String t = s.substring(start, i);
            return t.equals("null") ? null : t.matches("true|false") ? (Object) Boolean.valueOf(t) : new BigDecimal(t);
        }

        char skip() {
            while (Character.isWhitespace(s.charAt(i))) i++;
            return s.charAt(i);
        }

        char next() {
            char c = skip();
            i++;
            return c;
        }
    }
}
