// Stand-in for the app's own server (api.example and config.example), which can't be had here: it serves
// seed.json's users and ad settings and the photos of photos/, keeps likes and messages in memory, and
// listens on this machine only. Start: see README.
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class AppServer implements HttpHandler {

    static class Seed {
        Map<String, String> AdmobAdsFacebook;
        List<Map<String, String>> users;
    }

    // Each request as "page form", in the order it came.
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Gson gson = new Gson();
    private final Seed seed;
    private final Map<String, Map<String, String>> likes = new HashMap<>();
    private final Map<String, List<Map<String, String>>> conversations = new HashMap<>();
    private final HttpServer http;

    public AppServer(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Path.of("stubs/server/seed.json"))) {
            seed = gson.fromJson(reader, Seed.class);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(Integer.getInteger("port", 8080));
        System.out.println("-Dandroidnetworking.baseUrl=" + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String page = path.substring(path.lastIndexOf('/') + 1);
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        log.add(page + " " + form);
        Path photo = Path.of("stubs/server/photos", page);
        byte[] body = null;
        if (path.contains("/photos/") && Files.isRegularFile(photo)) {
            body = Files.readAllBytes(photo);
        } else if ("POST".equals(exchange.getRequestMethod())) {
            Object reply = repondre(page, form(form));
            body = reply == null ? null : gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private Object repondre(String page, Map<String, String> p) {
        Map<String, String> user = user(p.get("user_id"));
        switch (page) {
            case "AdmobAdsFacebook.php":
                return Map.of("AdmobAdsFacebook", List.of(seed.AdmobAdsFacebook));
            case "getUserById.php":
                return Map.of("userSrever", user == null ? List.of() : List.of(user));
            case "insert_token_fcm.php":
                return Map.of("userToken", List.of(Map.of("user_token", "ok")));
            case "online.php":
            case "ofline.php":
                return Map.of("result", "ok");
            case "insert_like_oui_non.php":
                likes.computeIfAbsent(p.get("currentUID"), k -> new HashMap<>()).put(p.get("userId"), p.get("like_oui_non"));
                return Map.of("result", "ok");
            case "getListUserFotos.php":
                return Map.of("cards", cartes(p));
            case "insert_message.php":
                conversation(p).add(p);
                // falls through: the conversation comes back
            case "getMessages.php":
                return Map.of("messages", conversation(p));
            default:
                return null;
        }
    }

    // The users that "User_idUsuarioServidor" has not yet liked or disliked and that meet the criteria.
    private List<Map<String, String>> cartes(Map<String, String> p) {
        String moi = p.get("User_idUsuarioServidor");
        Map<String, String> vus = likes.getOrDefault(moi, Map.of());
        List<Map<String, String>> cards = new ArrayList<>();
        for (Map<String, String> u : seed.users) {
            String distance = distance(p.get("laUsuarioServidor"), p.get("loUsuarioServidor"), u.get("latitude"), u.get("longtitude"));
            if (cards.size() == 10 || u.get("user_id").equals(moi) || vus.containsKey(u.get("user_id"))
                    || !p.get("jeVeuxConnaitre").isEmpty() && !p.get("jeVeuxConnaitre").equalsIgnoreCase(u.get("sex"))
                    || !p.get("paysCode").isEmpty() && !p.get("paysCode").equalsIgnoreCase(u.get("paysCode"))
                    || !entre(u.get("age"), p.get("minAge"), p.get("maxAge"))
                    || !entre(u.get("taille"), p.get("minHauteur"), p.get("maxHauteur"))
                    || !entre(u.get("poids"), p.get("minPoids"), p.get("maxPoids"))
                    || !entre(distance, "", p.get("maxDistance"))
                    || "true".equals(p.get("seulmentProfilsAvecPhotos")) && u.get("profileImageUrl").isEmpty()
                    || "true".equals(p.get("seulmentProfilsSansEnfants")) && !"0".equals(u.get("enfants"))) {
                continue;
            }
            Map<String, String> card = new HashMap<>(u);
            card.keySet().retainAll(List.of("ID", "user_id", "username", "sex", "profileImageUrl", "paysCode", "ville", "age"));
            card.put("distance", distance);
            cards.add(card);
        }
        return cards;
    }

    // An empty value or bound filters nothing.
    static boolean entre(String value, String min, String max) {
        if (value.isEmpty()) {
            return true;
        }
        double v = Double.parseDouble(value);
        return (min.isEmpty() || v >= Double.parseDouble(min)) && (max.isEmpty() || v <= Double.parseDouble(max));
    }

    // Great-circle distance in whole km, or "" when a position is missing.
    static String distance(String la1, String lo1, String la2, String lo2) {
        if (la1.isEmpty() || lo1.isEmpty() || la2.isEmpty() || lo2.isEmpty()) {
            return "";
        }
        double p1 = Math.toRadians(Double.parseDouble(la1)), p2 = Math.toRadians(Double.parseDouble(la2));
        double dp = p2 - p1, dl = Math.toRadians(Double.parseDouble(lo2) - Double.parseDouble(lo1));
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return String.valueOf(Math.round(6371 * 2 * Math.asin(Math.sqrt(a))));
    }

    // The messages between currentUID and userId, oldest first.
    private List<Map<String, String>> conversation(Map<String, String> p) {
        return conversations.computeIfAbsent(new TreeSet<>(List.of(p.get("currentUID"), p.get("userId"))).toString(), k -> new ArrayList<>());
    }

    private Map<String, String> user(String userId) {
        for (Map<String, String> u : seed.users) {
            if (u.get("user_id").equals(userId)) {
                return u;
            }
        }
        return null;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }
}
