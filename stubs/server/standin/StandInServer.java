/*
 * Stand-in for the university's web service, which this project cannot reach: a small working
 * replacement on the JDK's HTTP server and Gson. It answers the paths the app calls (form-encoded
 * POSTs, JSON replies) from the data in stubs/server/data/*.json and the request; writes change
 * that data in memory, so later calls show them. Settings: system property "aqu.port" (default
 * 8765) and "aqu.data" (the data folder, default stubs/server/data). It listens on loopback only.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class StandInServer {

    /** Each area of the app registers its paths here. */
    static final String[] AREAS = {"CorePaths", "AcademicPaths", "ReportsPaths", "PlansFeesPaths", "ServicesPaths",
            "SurveysProfilePaths", "PublicPaths", "MapPaths"};

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** A reply: JSON text, or raw bytes with their content type. */
    public static class Reply {
        final byte[] body;
        final String contentType;

        Reply(byte[] body, String contentType) {
            this.body = body;
            this.contentType = contentType;
        }
    }

    /** Thrown by a handler to answer failed with a code and a message. */
    public static class Fail extends Exception {
        final String code;

        public Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final Gson GSON = new Gson();
    private static StandInServer running;

    public final JsonObject data = new JsonObject();
    /** token -> student id, made by login. */
    public final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final File dataDir;
    private HttpServer http;

    StandInServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        load();
        for (String area : AREAS) {
            try {
                Class.forName("standin." + area).getDeclaredMethod("register", StandInServer.class).invoke(null, this);
            } catch (ClassNotFoundException e) {
                // an area whose paths are not written yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Reads every data file again: the state written by earlier calls is dropped. */
    public synchronized void load() throws IOException {
        for (String key : data.keySet().toArray(new String[0])) data.remove(key);
        sessions.clear();
        File[] files = dataDir.listFiles((d, name) -> name.endsWith(".json"));
        if (files == null) throw new IOException("no data folder " + dataDir);
        Arrays.sort(files);
        for (File file : files) {
            JsonObject part = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (String key : part.keySet()) data.add(key, part.get(key));
        }
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Starts (once per JVM) on the loopback address. */
    public static synchronized StandInServer start(int port, File dataDir) throws IOException {
        if (running != null) return running;
        StandInServer server = new StandInServer(dataDir);
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        server.http.createContext("/", server::serve);
        server.http.setExecutor(Executors.newFixedThreadPool(8));
        server.http.start();
        running = server;
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("aqu.port", "8765"));
        start(port, new File(System.getProperty("aqu.data", "stubs/server/data")));
        System.out.println("stand-in server on port " + port);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(this, exchange);
            Handler handler = routes.get(request.path);
            if (handler == null) {
                reply = failedReply("404", "unknown path " + request.path);
            } else {
                synchronized (this) {
                    reply = handler.handle(request);
                }
            }
        } catch (Fail fail) {
            reply = failedReply(fail.code, fail.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = failedReply("500", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(200, reply.body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(reply.body);
        }
    }

    // ---- replies ----

    public static Reply ok(Object message) {
        JsonObject json = new JsonObject();
        json.addProperty("result", "success");
        json.addProperty("code", "0");
        json.addProperty("error_message", "");
        json.add("message", message instanceof JsonElement ? (JsonElement) message : GSON.toJsonTree(message));
        return new Reply(json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    public static Reply failed(String code, String text) throws Fail {
        throw new Fail(code, text);
    }

    static Reply failedReply(String code, String text) {
        JsonObject json = new JsonObject();
        json.addProperty("result", "failed");
        json.addProperty("code", code);
        json.addProperty("error_message", text);
        return new Reply(json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    public static Reply raw(byte[] bytes, String contentType) {
        return new Reply(bytes, contentType);
    }

    // ---- data helpers ----

    /** The student record with this id (data "students"), or null. */
    public JsonObject studentById(String id) {
        for (JsonElement e : data.getAsJsonArray("students")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A per-student table: data[key][studentId], e.g. "schedules" -> {"20190001": [...]}. */
    public JsonElement forStudent(String key, JsonObject student) {
        JsonObject table = data.getAsJsonObject(key);
        return table == null ? null : table.get(student.get("id").getAsString());
    }

    /** data[key][student id], set to `empty` (and kept) when the student has none yet: writes to it stay. */
    public JsonElement forStudent(String key, JsonObject student, JsonElement empty) {
        JsonObject table = data.getAsJsonObject(key);
        if (table == null) data.add(key, table = new JsonObject());
        String id = student.get("id").getAsString();
        if (!table.has(id)) table.add(id, empty);
        return table.get(id);
    }

    /** The objects of data[key][student id], live (writes change them); none when the student has no entry. */
    public List<JsonObject> listForStudent(String key, JsonObject student) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement stored = forStudent(key, student);
        if (stored != null) for (JsonElement e : stored.getAsJsonArray()) list.add(e.getAsJsonObject());
        return list;
    }

    /** Picks the text of a {"ar": .., "en": ..} object in the request's language; other values as they are. */
    public static String text(JsonElement value, String lang) {
        if (value == null || value.isJsonNull()) return "";
        if (value.isJsonObject()) {
            JsonObject o = value.getAsJsonObject();
            JsonElement chosen = o.has(lang) ? o.get(lang) : o.get("en");
            return chosen == null ? "" : chosen.getAsString();
        }
        return value.getAsString();
    }

    /** Whether the request asks for English. */
    public static boolean en(Request r) {
        return r.lang().equals("en");
    }

    /** A deep copy of a JSON tree with every {"ar","en"} object replaced by the text in lang. */
    public static JsonElement localized(JsonElement value, String lang) {
        if (value == null || value.isJsonNull() || value.isJsonPrimitive()) return value;
        if (value.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement e : value.getAsJsonArray()) out.add(localized(e, lang));
            return out;
        }
        JsonObject o = value.getAsJsonObject();
        if (o.size() == 2 && o.has("ar") && o.has("en")) return o.get(lang.equals("en") ? "en" : "ar");
        JsonObject out = new JsonObject();
        for (String key : o.keySet()) out.add(key, localized(o.get(key), lang));
        return out;
    }

    /** One request: its path (without the leading "/"), its form fields and its raw body. */
    public static class Request {
        final StandInServer server;
        public final String path;
        public final String method;
        public final Map<String, String> params = new HashMap<>();
        public final byte[] body;
        public final String contentType;

        Request(StandInServer server, HttpExchange exchange) throws IOException {
            this.server = server;
            this.path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            this.method = exchange.getRequestMethod();
            this.contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                this.body = bytes.toByteArray();
            }
            parseForm(exchange.getRequestURI().getRawQuery());
            if (!contentType.startsWith("multipart/")) parseForm(new String(body, StandardCharsets.UTF_8));
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) return;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.put(key, value);
            }
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public String lang() {
            return param("lang").equals("en") ? "en" : "ar";
        }

        /** The signed-in student if granted the service with this menu key (core.json "services"); else failed "8" (revoked). */
        public JsonObject granted(String menuKey) throws Fail {
            return granted(menuKey, "This service is no longer available to you", "هذه الخدمة لم تعد متاحة لك");
        }

        /** The same, refused with the given English and Arabic text. */
        public JsonObject granted(String menuKey, String en, String ar) throws Fail {
            JsonObject student = student();
            for (JsonElement mk : student.getAsJsonArray("services")) {
                if (mk.getAsString().equals(menuKey)) return student;
            }
            throw new Fail("8", lang().equals("en") ? en : ar);
        }

        /** The signed-in student of this request's token; an unknown token fails with block code "3". */
        public JsonObject student() throws Fail {
            String id = server.sessions.get(param("token"));
            if (id == null) throw new Fail("3", param("lang").equals("en")
                    ? "Your session has ended, please sign in again" : "انتهت الجلسة، يرجى تسجيل الدخول مجددا");
            return server.studentById(id);
        }
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
