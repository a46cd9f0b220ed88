// Stand-in for the game's server, which is not rebuilt here: a plain HTTP server on loopback that
// answers every endpoint ApiAdapter and ApiApacheAdapter call, with the JSON their callbacks read.
// Missions, tasks, locations, achievements, items, markets and photos come from
// stubs/server/game-data.json; users, sessions, mission progress, visits, validations and uploaded
// photos live in memory. A plain HTTP/1.1 server of its own, so that header names go out as
// written (Set-Cookie). Start: see the README.
package com.aldevan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;

public class GameServer {

    /** A registered player and the progress the server keeps for it. */
    public static class Player {
        public final int id;
        public final String email;
        public final String nick;
        public final String password;
        public int xp;
        public int money;
        public final Map<Integer, Integer> missionStatus = new HashMap<Integer, Integer>();
        public final Map<Integer, Integer> currentTask = new HashMap<Integer, Integer>();
        public final Set<Integer> visited = new HashSet<Integer>();

        Player(int id, String email, String nick, String password) {
            this.id = id;
            this.email = email;
            this.nick = nick;
            this.password = password;
        }
    }

    /** A photo upload as it arrived. */
    public static class Upload {
        public final Map<String, String> fields;
        public final byte[] photo;

        Upload(Map<String, String> fields, byte[] photo) {
            this.fields = fields;
            this.photo = photo;
        }
    }

    private static final int LISTED = 4;
    private static final int ACTIVE = 1;
    private static final int SOLVED = 3;
    private static final int ABANDONED = 5;

    private final JsonObject data;
    private final ServerSocket server;
    private final String baseUrl;
    private final Map<String, Player> players = new HashMap<String, Player>();
    private final Map<String, Player> sessions = new HashMap<String, Player>();
    public final List<Map<String, String>> validations = new ArrayList<Map<String, String>>();
    public final List<Upload> uploads = new ArrayList<Upload>();
    /** For tests: while set, each connection is closed unanswered, as when the network fails. */
    public volatile boolean unreachable;
    /** For tests: while set, each request is answered 500 with an unsuccessful reply. */
    public volatile boolean failing;

    public GameServer(int port, Reader dataFile) throws IOException {
        data = JsonParser.parseReader(dataFile).getAsJsonObject();
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        baseUrl = "http://127.0.0.1:" + server.getLocalPort() + "/game";
    }

    /** One request a connection, each on a thread of its own. */
    private void accept() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                if (unreachable) {
                    socket.close();
                    continue;
                }
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            serve(socket);
                        } catch (IOException ignored) {
                        } finally {
                            try {
                                socket.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }).start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    /** Port 0 takes a free one; the data file is stubs/server/game-data.json. */
    public static GameServer start(int port) throws IOException {
        Reader reader = Files.newBufferedReader(Paths.get("stubs/server/game-data.json"), StandardCharsets.UTF_8);
        try {
            final GameServer gameServer = new GameServer(port, reader);
            Thread acceptor = new Thread(new Runnable() {
                public void run() {
                    gameServer.accept();
                }
            });
            acceptor.setDaemon(true);
            acceptor.start();
            return gameServer;
        } finally {
            reader.close();
        }
    }

    public void stop() throws IOException {
        server.close();
    }

    /** What the game's setting (game.api.url) must name. */
    public String getBaseUrl() {
        return baseUrl;
    }

    /** For tests and tries: a registered player with a session, whose cookie is returned. */
    public synchronized String signIn(String email, String nick) {
        Player player = new Player(players.size() + 1, email, nick, "");
        players.put(email, player);
        return newSession(player);
    }

    /** Every player goes, with what the players sent. */
    public synchronized void dropTestingAccounts() {
        players.clear();
        sessions.clear();
        uploads.clear();
        validations.clear();
    }

    public synchronized Player player(String email) {
        return players.get(email);
    }

    public static void main(String[] args) throws IOException {
        GameServer gameServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("Stand-in game server at " + gameServer.getBaseUrl());
        try {
            Thread.currentThread().join();
        } catch (InterruptedException stopped) {
            gameServer.stop();
        }
    }

    /**
     * Each connection carries one request and gets one answer with Connection: close, so unlike a
     * standard HTTP/1.1 server it never keeps a connection open for more requests. Only the path
     * and query of the request line are used, not the method, so a GET and a POST to the same path
     * get the same answer.
     */
    private void serve(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String[] requestLine = line(in).split(" ");
        Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (String header = line(in); !header.isEmpty(); header = line(in)) {
            headers.put(header.substring(0, header.indexOf(':')), header.substring(header.indexOf(':') + 1).trim());
        }
        byte[] body;
        if ("chunked".equalsIgnoreCase(headers.get("Transfer-Encoding"))) {
            ByteArrayOutputStream chunks = new ByteArrayOutputStream();
            for (int size = Integer.parseInt(line(in).split(";")[0].trim(), 16); size > 0;
                    size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) {
                chunks.write(read(in, size));
                line(in);
            }
            body = chunks.toByteArray();
        } else {
            body = read(in, headers.containsKey("Content-Length") ? Integer.parseInt(headers.get("Content-Length")) : 0);
        }
        URI uri = URI.create(requestLine[1]);
        OutputStream out = socket.getOutputStream();
        if (failing) {
            send(out, 500, "application/json", null, "{\"success\":false}".getBytes(StandardCharsets.UTF_8));
        } else if (!uri.getPath().startsWith("/game/")) {
            send(out, 404, "text/plain", null, "no such endpoint".getBytes(StandardCharsets.UTF_8));
        } else if (uri.getPath().startsWith("/game/images/")) {
            image(out, uri.getPath());
        } else {
            answer(out, uri, headers, body);
        }
    }

    private synchronized void answer(OutputStream out, URI uri, Map<String, String> headers, byte[] body) throws IOException {
        String path = uri.getPath().substring("/game/".length());
        String contentType = headers.get("Content-Type");
        Map<String, String> params = new HashMap<String, String>();
        byte[] photo = null;
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0];
            photo = multipart(body, boundary.replace("\"", "").trim(), params);
        } else {
            form(new String(body, StandardCharsets.UTF_8), params);
            form(uri.getRawQuery(), params);
        }
        Player player = sessions.get(session(headers.get("Cookie")));
        JsonObject answer = new JsonObject();
        String cookie = null;
        boolean success = true;

        if (path.equals("mobile/users/register")) {
            success = register(params);
            if (success) {
                cookie = newSession(players.get(params.get("email")));
            }
        } else if (path.equals("mobile/users/login")) {
            Player found = players.get(params.get("email"));
            success = found != null && found.password.equals(params.get("password"));
            if (success) {
                cookie = newSession(found);
                answer.add("user", user(found));
            }
        } else if (path.equals("mobile/users/logout")) {
            sessions.values().remove(player);
        } else if (path.equals("mobile/users/dropTestingAccount")) {
            dropTestingAccounts();
        } else if (path.equals("mobile/galleries/photoValidation")) {
            answer.add("photos", photos());
        } else if (path.equals("mobile/galleries/validatePhoto")) {
            validations.add(params);
        } else if (player == null) {
            success = false;
        } else if (path.equals("mobile/users/loginTest")) {
            success = true;
        } else if (path.equals("mobile/missions/list")) {
            answer.add("missions", missions(player));
        } else if (path.equals("mobile/missions/take")) {
            success = take(player, intParam(params, "id"), answer);
        } else if (path.equals("mobile/missions/finishTask")) {
            success = finishTask(player, intParam(params, "id"), answer);
        } else if (path.equals("mobile/missions/abandon")) {
            success = player.missionStatus.get(intParam(params, "id")) != null;
            if (success) {
                player.missionStatus.put(intParam(params, "id"), ABANDONED);
            }
        } else if (path.equals("mobile/locations/listLocations") || path.equals("mobile/locations/listLocationsAroundPoint")) {
            answer.add("locations", locations(player));
        } else if (path.equals("mobile/locations/visitLocation")) {
            success = visit(player, intParam(params, "id"), answer);
        } else if (path.equals("mobile/achievements/list")) {
            answer.add("achievements", achievements(player));
        } else if (path.equals("mobile/inventory/listAll")) {
            answer.add("items", data.getAsJsonArray("items"));
        } else if (path.equals("mobile/inventory/list")) {
            answer.add("items", data.getAsJsonArray("inventory"));
        } else if (path.equals("mobile/markets/listMarkets")) {
            answer.add("markets", data.getAsJsonArray("markets"));
        } else if (path.equals("mobile/markets/listMarketsItems")) {
            answer.add("items", data.getAsJsonArray("market_items"));
        } else if (path.equals("mobile/galleries/uploadPhoto")) {
            success = photo != null;
            if (success) {
                uploads.add(new Upload(params, photo));
            }
        } else {
            send(out, 404, "text/plain", null, "no such endpoint".getBytes(StandardCharsets.UTF_8));
            return;
        }
        answer.addProperty("success", success);
        send(out, 200, "application/json", cookie == null ? null : cookie + "; Path=/",
                answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private boolean register(Map<String, String> params) {
        String email = params.get("email");
        String nick = params.get("nick");
        if (email == null || nick == null || params.get("password") == null || players.containsKey(email)) {
            return false;
        }
        for (Player other : players.values()) {
            if (other.nick.equals(nick)) {
                return false;
            }
        }
        players.put(email, new Player(players.size() + 1, email, nick, params.get("password")));
        return true;
    }

    private String newSession(Player player) {
        String cookie = "session=" + UUID.randomUUID();
        sessions.put(cookie, player);
        return cookie;
    }

    private static String session(String cookieHeader) {
        return cookieHeader == null ? null : cookieHeader.split(";")[0].trim();
    }

    private static JsonObject user(Player player) {
        JsonObject user = new JsonObject();
        user.addProperty("id", player.id);
        user.addProperty("nick", player.nick);
        user.addProperty("email", player.email);
        user.addProperty("xp", player.xp);
        user.addProperty("money", player.money);
        user.addProperty("rating", 0);
        return user;
    }

    private JsonObject mission(int id) {
        for (JsonElement mission : data.getAsJsonArray("missions")) {
            if (mission.getAsJsonObject().get("id").getAsInt() == id) {
                return mission.getAsJsonObject();
            }
        }
        return null;
    }

    /** Tasks as the app reads them: absolute image URLs, the dialog as a JSON string. */
    private JsonArray tasks(JsonObject mission) {
        JsonArray tasks = new JsonArray();
        for (JsonElement element : mission.getAsJsonArray("tasks")) {
            JsonObject task = element.getAsJsonObject().deepCopy();
            task.addProperty("mission_id", mission.get("id").getAsInt());
            task.addProperty("photo_start", baseUrl + "/" + task.get("photo_start").getAsString());
            task.addProperty("photo_end", baseUrl + "/" + task.get("photo_end").getAsString());
            task.addProperty("dialog", task.get("dialog").toString());
            tasks.add(task);
        }
        return tasks;
    }

    private JsonArray missions(Player player) {
        JsonArray missions = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("missions")) {
            JsonObject mission = element.getAsJsonObject().deepCopy();
            int id = mission.get("id").getAsInt();
            Integer status = player.missionStatus.get(id);
            mission.addProperty("status", status == null ? LISTED : status);
            if (status != null && status == ACTIVE) {
                mission.addProperty("current_task_id", player.currentTask.get(id));
            }
            mission.addProperty("tasks", tasks(element.getAsJsonObject()).toString());
            missions.add(mission);
        }
        return missions;
    }

    private boolean take(Player player, int id, JsonObject answer) {
        JsonObject mission = mission(id);
        Integer status = player.missionStatus.get(id);
        if (mission == null || (status != null && status != LISTED && status != ABANDONED)) {
            return false;
        }
        JsonArray tasks = tasks(mission);
        player.missionStatus.put(id, ACTIVE);
        player.currentTask.put(id, tasks.get(0).getAsJsonObject().get("id").getAsInt());
        JsonObject taken = new JsonObject();
        taken.addProperty("id", id);
        taken.add("tasks", tasks);
        answer.add("mission", taken);
        return true;
    }

    /** The next task's id, or 0 after the last one, which solves the mission and pays it out. */
    private boolean finishTask(Player player, int taskId, JsonObject answer) {
        for (Map.Entry<Integer, Integer> current : player.currentTask.entrySet()) {
            if (current.getValue() != taskId || player.missionStatus.get(current.getKey()) != ACTIVE) {
                continue;
            }
            JsonObject mission = mission(current.getKey());
            JsonArray tasks = mission.getAsJsonArray("tasks");
            int next = 0;
            for (int i = 0; i < tasks.size(); i++) {
                JsonObject task = tasks.get(i).getAsJsonObject();
                if (task.get("id").getAsInt() == taskId) {
                    player.xp += task.get("reward_xp").getAsInt();
                    player.money += task.get("reward_money").getAsInt();
                    next = i + 1 < tasks.size() ? tasks.get(i + 1).getAsJsonObject().get("id").getAsInt() : 0;
                }
            }
            if (next == 0) {
                player.missionStatus.put(current.getKey(), SOLVED);
                player.xp += mission.get("reward_xp").getAsInt();
                player.money += mission.get("reward_money").getAsInt();
            }
            current.setValue(next);
            answer.addProperty("current_task_id", next);
            answer.addProperty("user_xp", player.xp);
            answer.addProperty("user_money", player.money);
            answer.add("achievements", new JsonArray());
            return true;
        }
        return false;
    }

    private JsonArray locations(Player player) {
        JsonArray locations = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("locations")) {
            JsonObject location = element.getAsJsonObject().deepCopy();
            location.addProperty("visited", player.visited.contains(location.get("id").getAsInt()));
            locations.add(location);
        }
        return locations;
    }

    private boolean visit(Player player, int id, JsonObject answer) {
        for (JsonElement element : data.getAsJsonArray("locations")) {
            JsonObject location = element.getAsJsonObject();
            if (location.get("id").getAsInt() == id && player.visited.add(id)) {
                player.xp += location.get("reward_xp").getAsInt();
                player.money += location.get("reward_money").getAsInt();
                answer.addProperty("user_xp", player.xp);
                answer.addProperty("user_money", player.money);
                answer.add("achievements", achievements(player));
                return true;
            }
        }
        return false;
    }

    /** An achievement is awarded once the player has visited its count of places. */
    private JsonArray achievements(Player player) {
        JsonArray achievements = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("achievements")) {
            JsonObject achievement = element.getAsJsonObject().deepCopy();
            achievement.addProperty("awarded", player.visited.size() >= achievement.get("required_locations_count").getAsInt());
            achievements.add(achievement);
        }
        return achievements;
    }

    private JsonArray photos() {
        JsonArray photos = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("photos")) {
            JsonObject photo = element.getAsJsonObject().deepCopy();
            photo.addProperty("url", baseUrl + "/" + photo.get("url").getAsString());
            photos.add(photo);
        }
        return photos;
    }

    /** Every image the data names is a small PNG of one colour, taken from its name. */
    private static void image(OutputStream out, String path) throws IOException {
        int rgb = path.hashCode() & 0xffffff;
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(out, 200, "image/png", null, png.toByteArray());
    }

    private static int intParam(Map<String, String> params, String name) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void form(String encoded, Map<String, String> params) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Text parts go into params; the bytes of the file part are returned. */
    private static byte[] multipart(byte[] body, String boundary, Map<String, String> params) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] file = null;
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.ISO_8859_1);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                file = content;
            } else {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
        return file;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] read(InputStream in, int length) throws IOException {
        byte[] bytes = new byte[length];
        for (int read = 0; read < length; ) {
            int n = in.read(bytes, read, length - read);
            if (n < 0) {
                throw new IOException("request cut short");
            }
            read += n;
        }
        return bytes;
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("ISO-8859-1");
    }

    private static void send(OutputStream out, int status, String type, String cookie, byte[] bytes) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 " + status + (status == 200 ? " OK" : status == 404 ? " Not Found" : " Server Error") + "\r\n");
        head.append("Content-Type: ").append(type).append("\r\nContent-Length: ").append(bytes.length)
                .append("\r\nConnection: close\r\n");
        if (cookie != null) {
            head.append("Set-Cookie: ").append(cookie).append("\r\n");
        }
        out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }
}
