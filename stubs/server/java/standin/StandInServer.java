/*
 * Stand-in for the app's remote materials service, which can't be had here. A small HTTP server on
 * the JDK's com.sun.net.httpserver, answering the paths under /tm/ on port 8082 and the pictures on
 * port 80, in the shapes the app's parsers read. Every answer is computed from the JSON data in
 * stubs/data/ for the request's values. The app's host names reach it through stubs/hosts
 * (-Djdk.net.hosts.file). It stands in for the sign-in service too, and grants no licence.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** What a path does with a request: a String (JSON or XML) or a byte[] picture. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A request's path, its query parameters (names without regard to case) and its body. */
    public static final class Request {
        public final String path;
        public final String body;
        private final Map<String, String> params = new HashMap<>();

        Request(String path, String rawQuery, String body) {
            this.path = path;
            this.body = body;
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    String name = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    params.put(name.toLowerCase(), decode(value));
                }
            }
        }

        /** The parameter's value, or null when it was not sent. */
        public String param(String name) {
            return params.get(name.toLowerCase());
        }

        /** The parameter's value, "" when it was not sent or is the text null. */
        public String text(String name) {
            String value = param(name);
            return value == null || value.equals("null") ? "" : value.trim();
        }

        public int integer(String name, int otherwise) {
            try {
                return (int) Double.parseDouble(text(name));
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        /** The account whose session this request carries, or null. */
        public String account() {
            return SESSIONS.get(param("sessionid"));
        }
    }

    private static final Map<String, Handler> ROUTES = new HashMap<>();
    private static final Map<String, Handler> PREFIXES = new HashMap<>();
    private static final Set<String> OPEN = new HashSet<>();
    public static final Map<String, String> SESSIONS = Collections.synchronizedMap(new HashMap<String, String>());
    private static final Map<String, JSONObject> DATA = new HashMap<>();
    private static final Map<String, Counter> COUNTERS = new HashMap<>();

    /** How many records of one kind of data a material's subgroup has. */
    public interface Counter {
        int count(int materialId, int subgroupId) throws Exception;
    }

    private StandInServer() {
    }

    /** Starts the server once per JVM, on 127.0.0.1 ports 8082 and 80. */
    public static synchronized void start() {
        if (System.getProperty("standin.started") != null) {
            return;
        }
        try {
            Accounts.register();
            Metals.register();
            MetalData.register();
            MetalExtended.register();
            Suppliers.register();
            SmartComp.register();
            PolyPlus.register();
            PlusData.register();
            ExtendedRange.register();
            for (int port : new int[]{8082, 80}) {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                server.createContext("/", StandInServer::serve);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread thread = new Thread(r, "stand-in server");
                    thread.setDaemon(true);
                    return thread;
                }));
                server.start();
            }
            System.setProperty("standin.started", "yes");
        } catch (IOException e) {
            throw new IllegalStateException("the stand-in server could not start", e);
        }
    }

    /** A path that needs a session the server issued. */
    static void route(String path, Handler handler) {
        ROUTES.put(path.toLowerCase(), handler);
    }

    /** A path that needs no session. */
    static void open(String path, Handler handler) {
        route(path, handler);
        OPEN.add(path.toLowerCase());
    }

    /** Every path that starts with the prefix; needs no session (pictures). */
    static void prefix(String pathPrefix, Handler handler) {
        PREFIXES.put(pathPrefix.toLowerCase(), handler);
    }

    /**
     * Registers how a kind of data is counted for the data menu (kinds as the SubgroupList reply
     * names them: CrossReference, ChemicalComposition, Mechanical, HeatTreat, Metallography,
     * Corrosion, Machinability, DirectSuppliers, AltSuppliers, Physical, FlowStressFlowStrain,
     * Fatigue, Fracture, Creep, StressStrain).
     */
    static void counter(String kind, Counter counter) {
        COUNTERS.put(kind, counter);
    }

    /** The count of a kind of data for a material's subgroup; 0 for a kind nobody counts. */
    static int count(String kind, int materialId, int subgroupId) throws Exception {
        Counter counter = COUNTERS.get(kind);
        return counter == null ? 0 : counter.count(materialId, subgroupId);
    }

    /** The data file stubs/data/NAME.json, read once. */
    public static synchronized JSONObject data(String name) {
        JSONObject data = DATA.get(name);
        if (data == null) {
            try {
                String dir = System.getProperty("standin.data", "stubs/data");
                data = new JSONObject(new String(Files.readAllBytes(Paths.get(dir, name + ".json")), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("stand-in data " + name, e);
            }
            DATA.put(name, data);
        }
        return data;
    }

    static String newSession(String account) {
        String id = UUID.randomUUID().toString().replace("-", "");
        SESSIONS.put(id, account);
        return id;
    }

    /** The reply the app reads as an expired session. */
    static String expired() {
        return "<Result><Status>2</Status><ErrorDescriptor>Session expired</ErrorDescriptor></Result>";
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().toLowerCase();
        Object answer;
        int status = 200;
        try {
            Request request = new Request(path, exchange.getRequestURI().getRawQuery(), read(exchange.getRequestBody()));
            Handler handler = ROUTES.get(path);
            if (path.startsWith("/tm/") && !OPEN.contains(path) && request.account() == null) {
                handler = r -> expired();
            } else if (handler == null) {
                for (Map.Entry<String, Handler> entry : PREFIXES.entrySet()) {
                    if (path.startsWith(entry.getKey())) {
                        handler = entry.getValue();
                    }
                }
            }
            if (handler == null) {
                status = 404;
                answer = "<Result><Status>0</Status><ErrorDescriptor>(404) Not Found.</ErrorDescriptor></Result>";
            } else {
                answer = handler.handle(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = "<Result><Status>0</Status><ErrorDescriptor>" + e + "</ErrorDescriptor></Result>";
        }
        byte[] bytes;
        if (answer instanceof byte[]) {
            bytes = (byte[]) answer;
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            String text = answer.toString();
            bytes = text.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", text.startsWith("<") ? "text/xml; charset=utf-8" : "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** URL-decodes leniently: a value the app sent unencoded comes back as it was. */
    static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return value;
        }
    }

    // ---- shapes ----

    /** An object of the @-family from name/value pairs: attributes get "@" before their name. */
    static JSONObject attrs(Object... pairs) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                object.put("@" + pairs[i], String.valueOf(pairs[i + 1]));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }

    /** A plain object from name/value pairs. */
    static JSONObject obj(Object... pairs) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                object.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }

    /**
     * A repeated element as the @-family writes it: one object alone, several as an array. No items
     * leave the element out, which the caller does with {@link #element}.
     */
    static Object oneOrMany(List<JSONObject> items) {
        return items.size() == 1 ? items.get(0) : new JSONArray(items);
    }

    /** {"name": items} or {} when there are none. */
    static JSONObject element(String name, List<JSONObject> items) {
        return items.isEmpty() ? new JSONObject() : obj(name, oneOrMany(items));
    }

    static List<JSONObject> list(JSONArray array) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add(array.optJSONObject(i));
        }
        return out;
    }

    /** The strings of an array; none for no array. */
    static List<String> strings(JSONArray array) throws JSONException {
        List<String> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add(array.getString(i));
        }
        return out;
    }

    /** The item with that "id", or null. */
    static JSONObject byId(List<JSONObject> items, int id) throws JSONException {
        for (JSONObject item : items) {
            if (item.getInt("id") == id) {
                return item;
            }
        }
        return null;
    }

    /** One entry of a [FILTER-LIST] (basic family): the app reads filterId as subId and filterSubId as Id. */
    static JSONObject filter(String name, int filterId, int filterSubId, String id) {
        return obj("filterName", name, "filterId", filterId, "filterSubId", filterSubId, "Id", id);
    }

    /** The page'th (1-based) slice of size items. */
    static <T> List<T> page(List<T> items, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return items.subList(Math.min(from, items.size()), Math.min(from + size, items.size()));
    }

    /** The placeholder picture for every diagram and micrograph. */
    static byte[] picture() throws IOException {
        String dir = System.getProperty("standin.data", "stubs/data");
        return Files.readAllBytes(Paths.get(dir, "placeholder.png"));
    }
}
