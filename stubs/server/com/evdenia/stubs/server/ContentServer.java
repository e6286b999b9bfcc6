/*
 * Stand-in for the app's remote content API (compiled with the tests only). It answers every
 * route of com.google.android.api.ApiService from the plain JSON data files in stubs/content and
 * serves the files in stubs/content/files for download, on 127.0.0.1 with a free port.
 */
package com.evdenia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

/**
 * The content server stand-in. POST routes read the request body ({uuid}, {sectionUuid} or
 * {appUuid, title, type}), keep the records of their data file that match every field given, and
 * reply {"payload":{"data":...}}. GET static/NAME, staticlist/NAME and prop/NAME reply without
 * the envelope; GET files/NAME gives the bytes of that file. Anything unknown gets HTTP 404.
 */
public final class ContentServer {

    /**
     * The only app uuid accepted: a request's appUuid, or its uuid on a route with an empty record
     * field, must equal this exact text or no record matches.
     */
    private static final String APP_UUID = "YOUR_APP_UUID";

    /**
     * POST route -> {data file, record field the request's uuid is matched against ("" = the
     * request names the app, records are not checked), "1" when the reply is one record}.
     */
    private static final Map<String, String[]> ROUTES = Map.ofEntries(
            Map.entry("app", new String[]{"app.json", "uuid", "1"}),
            Map.entry("menus", new String[]{"menus.json", "", ""}),
            Map.entry("sections", new String[]{"sections.json", "menuUuid", ""}),
            Map.entry("weburls", new String[]{"weburls.json", "uuid", ""}),
            Map.entry("mediafiles", new String[]{"mediafiles.json", "uuid", ""}),
            Map.entry("contacts", new String[]{"contacts.json", "uuid", ""}),
            Map.entry("quotes", new String[]{"quotes.json", "uuid", ""}),
            Map.entry("stories", new String[]{"stories.json", "uuid", ""}),
            Map.entry("stories/content", new String[]{"storycontents.json", "uuid", "1"}),
            Map.entry("htmltemplates", new String[]{"htmltemplates.json", "uuid", ""}),
            Map.entry("applinks/similar", new String[]{"similarapplinks.json", "", ""}),
            Map.entry("applinks/promoted", new String[]{"promotedapplinks.json", "", ""}),
            Map.entry("applinks/all", new String[]{"allapplinks.json", "", ""}),
            Map.entry("sociallinks", new String[]{"socialmedialinks.json", "", ""}),
            Map.entry("photoeditor/sets", new String[]{"persets.json", "", ""}),
            Map.entry("photoeditor/files", new String[]{"perfiles.json", "", ""}),
            Map.entry("timestamps", new String[]{"timestamps.json", "", "1"}));

    /**
     * Null until the first start; it doubles as the marker that the server is already running.
     */
    private static String baseUrl;
    /**
     * Failure injection state, written by failNext and consumed by takeFailure; failCount drops by
     * one for each request that is failed.
     */
    private static String failRoute;
    private static int failStatus;
    private static int failCount;

    private ContentServer() {
    }

    /**
     * Starts the server once per JVM, points System property content.base.url at it and returns
     * that URL ("http://127.0.0.1:PORT/api/"); later calls return the same URL.
     */
    public static synchronized String start() {
        if (baseUrl == null) {
            try {
                // Port 0 lets the system pick a free port, read back below to build the URL.
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                // One context for "/" sends every path to handle, so paths outside /api/ are
                // answered there with 404.
                server.createContext("/", ContentServer::handle);
                server.start();
                baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        // Set on every call, not just the first, so the property is restored if something cleared
        // it since the server started.
        System.setProperty("content.base.url", baseUrl);
        return baseUrl;
    }

    /**
     * The next count requests of that route ("app", "files/red.png", ...) get httpStatus and no
     * body (204 gives a success with an empty body; 200 gives the JSON object {}, a reply without
     * a payload); other routes are answered as usual.
     * failNext(null, 0, 0) switches it off again.
     */
    public static synchronized void failNext(String route, int httpStatus, int count) {
        failRoute = route;
        failStatus = httpStatus;
        failCount = count;
    }

    private static synchronized boolean takeFailure(String route) {
        // route is the full path, so failRoute "app" matches "/api/app". The && short-circuits, so
        // failCount is decremented only for a matching route while it is positive. Example:
        // failNext("app", 500, 2) fails the next two requests to /api/app, and the third is
        // answered normally.
        return route.equals("/api/" + failRoute) && failCount > 0 && failCount-- > 0;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        // The try-with-resources closes the exchange after whichever branch runs, ending the
        // response even when only headers were sent.
        try (exchange) {
            String route = exchange.getRequestURI().getPath();
            boolean failure = takeFailure(route);
            if (failure && failStatus == 200) {
                send(exchange, new JsonObject());
            } else if (failure) {
                // Length -1 sends the status with no body.
                exchange.sendResponseHeaders(failStatus, -1);
            } else if (!route.startsWith("/api/")) {
                exchange.sendResponseHeaders(404, -1);
            } else if (exchange.getRequestMethod().equals("POST")) {
                // substring(5) strips the leading "/api/", leaving the key used in ROUTES.
                answerPost(exchange, route.substring(5));
            } else {
                answerGet(exchange, route.substring(5));
            }
        }
    }

    private static void answerPost(HttpExchange exchange, String route) throws IOException {
        String[] spec = ROUTES.get(route);
        if (spec == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        JsonObject request;
        try (InputStream in = exchange.getRequestBody()) {
            // An empty body parses to JSON null. Any body that is not an object becomes an empty
            // request, which matches every record.
            JsonElement body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            request = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }
        JsonElement all = read(spec[0]);
        // A data file holding a single object is treated as a one-record list. Any other non-array
        // content yields no records.
        JsonArray records = all.isJsonArray() ? all.getAsJsonArray() : new JsonArray();
        if (all.isJsonObject()) {
            records.add(all);
        }
        JsonArray matching = new JsonArray();
        for (JsonElement record : records) {
            if (matches(record.getAsJsonObject(), request, spec[1])) {
                matching.add(record);
            }
        }
        JsonObject payload = new JsonObject();
        // List routes always get a data array. Single-record routes get the first match, and with
        // no match the payload has no data key, giving {"payload":{}}.
        if (spec[2].isEmpty()) {
            payload.add("data", matching);
        } else if (matching.size() > 0) {
            payload.add("data", matching.get(0));
        }
        JsonObject envelope = new JsonObject();
        envelope.add("payload", payload);
        send(exchange, envelope);
    }

    /** True when every field the request gives equals the record's (uuid: the route's field). */
    private static boolean matches(JsonObject record, JsonObject request, String uuidField) {
        // An empty request matches every record. A request field that is null, an object or an
        // array gives want null and is skipped. A record lacking the field gives have null, so a
        // non-null want then fails. Example: on route stories, {"uuid":"s1","appUuid":A} checks
        // record.uuid against "s1" and A against APP_UUID.
        for (String key : request.keySet()) {
            String want = text(request.get(key));
            boolean app = key.equals("appUuid") || (key.equals("uuid") && uuidField.isEmpty());
            String field = key.equals("uuid") ? uuidField : key;
            String have = app ? APP_UUID : text(record.get(field));
            if (want != null && !want.equals(have)) {
                return false;
            }
        }
        return true;
    }

    private static void answerGet(HttpExchange exchange, String route) throws IOException {
        // "static/about" splits into kind "static" and name "about". A route with no slash gets an
        // empty name, so "files" alone falls through to 404.
        int slash = route.indexOf('/');
        String kind = slash < 0 ? route : route.substring(0, slash);
        String name = slash < 0 ? "" : route.substring(slash + 1);
        JsonElement reply = null;
        if (kind.equals("files")) {
            // Normalising before the startsWith check keeps names containing ".." from resolving
            // outside the files folder.
            Path file = contentDir().resolve("files").resolve(name).normalize();
            if (!name.isEmpty() && file.startsWith(contentDir().resolve("files")) && Files.isRegularFile(file)) {
                byte[] bytes = Files.readAllBytes(file);
                // Only two types are given: .png gets image/png and every other name is sent as
                // image/jpeg.
                exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "image/jpeg");
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                return;
            }
        } else if (kind.equals("static")) {
            // The loop does not stop at a match, so when several records share an id the last one
            // is returned.
            for (JsonElement record : read("staticdata.json").getAsJsonArray()) {
                if (name.equals(text(record.getAsJsonObject().get("id")))) {
                    reply = record;
                }
            }
        } else if (kind.equals("staticlist") && read("staticlists.json").getAsJsonObject().has(name)) {
            // The list is wrapped as {"list": value}, while prop values are wrapped in a
            // one-element array.
            reply = new JsonObject();
            reply.getAsJsonObject().add("list", read("staticlists.json").getAsJsonObject().get(name));
        } else if (kind.equals("prop") && read("props.json").getAsJsonObject().has(name)) {
            reply = new JsonArray();
            reply.getAsJsonArray().add(read("props.json").getAsJsonObject().get(name));
        }
        // Reached with reply null for an unknown kind, an unknown name, or a file that was not
        // found.
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            send(exchange, reply);
        }
    }

    private static String text(JsonElement element) {
        // Strings, numbers and booleans all come back as text, so a number 5 and the string "5"
        // compare equal. Missing, null, object and array values give null.
        return element == null || element.isJsonNull() || !element.isJsonPrimitive() ? null : element.getAsString();
    }

    private static void send(HttpExchange exchange, JsonElement json) throws IOException {
        // The Content-Length is the UTF-8 byte count, which differs from the character count for
        // non-ASCII text.
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonElement read(String fileName) throws IOException {
        // The file is read again on every request, so edits to the data files apply without
        // restarting the server.
        return JsonParser.parseString(Files.readString(contentDir().resolve(fileName), StandardCharsets.UTF_8));
    }

    /** System property stubs.content.dir, else stubs/content, else ../stubs/content. */
    private static Path contentDir() {
        String configured = System.getProperty("stubs.content.dir");
        if (configured != null) {
            return Paths.get(configured).toAbsolutePath();
        }
        // Relative paths resolve against the working directory. The ../ fallback finds the content
        // when the process runs one level below the folder that holds stubs.
        Path here = Paths.get("stubs/content").toAbsolutePath();
        return Files.isDirectory(here) ? here : Paths.get("../stubs/content").toAbsolutePath().normalize();
    }
}
