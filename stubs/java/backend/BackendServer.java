package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the app's backend and the outside services it calls, which this machine cannot
 * reach: the catalogue (channels, genres, podcasts, favourites), the podcasts' RSS feeds, audio
 * streams with ICY metadata and their .pls/.m3u playlists, artwork images, an iTunes-style
 * artwork search, NFT tags, remote config, prices, the wallet chains (address creation and
 * balances), and the listening-rewards account (users, wallet sign-in, seeds, earnings, lucky
 * wheel, report, leaderboard, badges, referral). It works from data.json in its folder and keeps
 * what users do in memory.
 * <p>
 * Run alone: {@code mvn -q compile exec:java -Dexec.mainClass=backend.BackendServer -Dexec.args=8080};
 * from tests: {@code BackendServer.start(0)} on a free port.
 */
public class BackendServer {

    private static final byte[] SILENT_FRAME = silentFrame();
    private static final int META_INT = 4096;

    private final HttpServer server;
    private final String base;
    private final JsonObject data;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();

    private final Map<Long, User> users = new ConcurrentHashMap<>();
    private final Map<Long, Set<Long>> favorites = new ConcurrentHashMap<>();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    // address -> {private key, balance, staked balance}, both balances in raw units
    private final Map<String, String[]> chain = new ConcurrentHashMap<>();
    private final Map<String, String> shortLinks = new ConcurrentHashMap<>();
    private long nextId = 100;

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port, new File("stubs/backend"));
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + server.getBaseUrl());
    }

    private BackendServer(int port, File dir) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        String json = new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8);
        data = JsonParser.parseString(json.replace("{base}", base)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User user = newUser(o.get("wallet").getAsString(), o.get("wallet_type_id").getAsLong());
            user.code = o.get("code").getAsString();
            user.total = o.get("total_earn").getAsDouble();
            user.current = o.get("current_earn").getAsDouble();
            user.paid = o.get("paid").getAsDouble();
            chain.put(user.wallet, new String[]{"", o.get("balance").getAsString(), o.get("staked").getAsString()});
        }
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            if (path.startsWith("/api/")) {
                api(ex, path.substring(5), p);
            } else if (path.startsWith("/stream/")) {
                stream(ex, index(path));
            } else if (path.startsWith("/episode/")) {
                send(ex, 200, "audio/mpeg", repeat(SILENT_FRAME, 200));
            } else if (path.startsWith("/playlist/")) {
                String url = base + "stream/" + index(path) + ".mp3?sid=" + index(path);
                send(ex, 200, "audio/x-scpls", (path.endsWith(".pls")
                        ? "[playlist]\nNumberOfEntries=1\nFile1=" + url + "\nTitle1=Live\n" : url).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/rss/")) {
                rss(ex, index(path));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path.hashCode()));
            } else if (path.equals("/itunes/search")) {
                itunes(ex, p.getOrDefault("term", ""));
            } else if (path.startsWith("/chain/")) {
                chainCall(ex, path.substring(7), p);
            } else if (path.startsWith("/l/")) {
                String link = shortLinks.get(path.substring(3));
                ex.getResponseHeaders().add("Location", link != null ? link : base);
                send(ex, link != null ? 302 : 404, "text/plain", new byte[0]);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // the client went away
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String call, Map<String, String> p) throws IOException {
        int offset = num(p, "offset", 0), limit = num(p, "limit", 20);
        User user = user(p);
        switch (call) {
            case "genres":
                ok(ex, list(data.getAsJsonArray("genres"), o -> true, 0, 1000));
                return;
            case "channels/featured":
                ok(ex, channels(o -> o.get("featured").getAsBoolean(), offset, limit, user));
                return;
            case "channels/genre":
                long genre = num(p, "genre_id", 0);
                ok(ex, channels(o -> o.get("genre_id").getAsLong() == genre, offset, limit, user));
                return;
            case "channels/search":
                ok(ex, channels(o -> matches(o, p.get("q")), offset, limit, user));
                return;
            case "podcasts/featured":
                ok(ex, list(data.getAsJsonArray("podcasts"), o -> o.get("featured").getAsBoolean(), offset, limit));
                return;
            case "podcasts/staff_pick":
                ok(ex, list(data.getAsJsonArray("podcasts"), o -> o.get("staff_pick").getAsBoolean(), offset, limit));
                return;
            case "podcasts/government":
                ok(ex, list(data.getAsJsonArray("podcasts"), o -> o.get("government").getAsBoolean(), offset, limit));
                return;
            case "podcasts/search":
                boolean staff = num(p, "staff_pick", 0) == 1, gov = num(p, "is_government", 0) == 1;
                ok(ex, list(data.getAsJsonArray("podcasts"), o -> matches(o, p.get("q"))
                        && (!staff || o.get("staff_pick").getAsBoolean()) && (!gov || o.get("government").getAsBoolean()), offset, limit));
                return;
            case "nft/tags":
                String keyword = p.getOrDefault("keyword", "").toLowerCase(Locale.US);
                ok(ex, list(data.getAsJsonArray("nft_tags"), o -> !keyword.isEmpty()
                        && keyword.contains(o.get("keyword").getAsString().toLowerCase(Locale.US)), 0, 1));
                return;
            case "config":
                send(ex, 200, "application/json", gson.toJson(data.get("config")).getBytes(StandardCharsets.UTF_8));
                return;
            case "prices":
                send(ex, 200, "application/json", gson.toJson(data.get("prices")).getBytes(StandardCharsets.UTF_8));
                return;
            case "wallet_types":
                ok(ex, walletTypes());
                return;
            case "badges":
                ok(ex, list(data.getAsJsonArray("badges"), o -> true, 0, 100));
                return;
            case "leaderboard":
                long typeId = num(p, "wallet_type_id", 0);
                List<User> ranked = new ArrayList<>();
                for (User u : users.values()) {
                    if (u.walletType == typeId) ranked.add(u);
                }
                ranked.sort((a, b) -> Double.compare(b.total, a.total));
                JsonArray rows = new JsonArray();
                for (User u : ranked) rows.add(report(u));
                ok(ex, rows);
                return;
            case "short_link":
                String code = Long.toString(Math.abs((long) p.getOrDefault("link", "").hashCode()), 36);
                shortLinks.put(code, p.getOrDefault("link", ""));
                JsonObject link = new JsonObject();
                link.addProperty("short_link", base + "l/" + code);
                send(ex, 200, "application/json", gson.toJson(link).getBytes(StandardCharsets.UTF_8));
                return;
            case "user/sign_in":
                signInUser(ex, p);
                return;
            default:
                break;
        }
        if (call.startsWith("wallet/")) {
            wallet(ex, call.substring(7), p);
            return;
        }
        // the rest belongs to a signed-in user
        if (user == null) {
            fail(ex, 203, "invalid session");
            return;
        }
        switch (call) {
            case "channels/favorites":
                Set<Long> fav = favorites.getOrDefault(user.id, new LinkedHashSet<>());
                ok(ex, channels(o -> fav.contains(o.get("id").getAsLong()), offset, limit, user));
                return;
            case "favorite":
                long channel = num(p, "channel_id", 0);
                Set<Long> set = favorites.computeIfAbsent(user.id, k -> ConcurrentHashMap.newKeySet());
                if (num(p, "is_fav", 0) == 1) set.add(channel); else set.remove(channel);
                ok(ex, new JsonArray());
                return;
            case "user/logout":
                user.token = null;
                ok(ex, new JsonArray());
                return;
            case "earn/info":
                ok(ex, one(earn(user)));
                return;
            case "earn/listen":
            case "earn/lucky":
                long seconds = Math.max(0, num(p, "end", 0) - num(p, "start", 0));
                credit(user, seconds * data.get("earn_per_second").getAsDouble());
                ok(ex, one(earn(user)));
                return;
            case "lucky":
                lucky(ex, user);
                return;
            case "report":
                // the user earns on the wallet type it signed in with; nothing on the others
                ok(ex, one(report(num(p, "wallet_type_id", 0) == user.walletType ? user : new User())));
                return;
            case "referral":
                JsonObject ref = new JsonObject();
                ref.addProperty("id", user.id);
                ref.addProperty("code", user.code);
                ref.addProperty("install_count", user.installs);
                ref.addProperty("user_id", user.id);
                ok(ex, one(ref));
                return;
            case "private_key":
                String[] key = chain.get(user.wallet);
                JsonObject pri = new JsonObject();
                pri.addProperty("pri_key", key != null ? key[0] : "");
                ok(ex, one(pri));
                return;
            default:
                fail(ex, 404, "unknown call " + call);
        }
    }

    // ---------------------------------------------------------------- catalogue

    private JsonArray channels(Predicate<JsonObject> filter, int offset, int limit, User user) {
        JsonArray page = list(data.getAsJsonArray("channels"), filter, offset, limit);
        Set<Long> fav = user != null ? favorites.getOrDefault(user.id, new LinkedHashSet<>()) : new LinkedHashSet<>();
        for (JsonElement e : page) {
            e.getAsJsonObject().addProperty("is_fav", fav.contains(e.getAsJsonObject().get("id").getAsLong()) ? 1 : 0);
        }
        return page;
    }

    private JsonArray list(JsonArray all, Predicate<JsonObject> filter, int offset, int limit) {
        JsonArray page = new JsonArray();
        int index = 0;
        for (JsonElement e : all) {
            if (!filter.test(e.getAsJsonObject())) continue;
            if (index++ >= offset && page.size() < limit) page.add(e.deepCopy());
        }
        return page;
    }

    /** A query may come still URL-encoded, as the app's deep links carry the name. */
    private static boolean matches(JsonObject o, String q) {
        if (q == null || q.trim().isEmpty()) return true;
        String text = (o.get("name").getAsString() + " " + o.get("des").getAsString()).toLowerCase(Locale.US);
        String query = q;
        try {
            query = URLDecoder.decode(q, "UTF-8");
        } catch (Exception e) {
            // not encoded
        }
        return text.contains(query.trim().toLowerCase(Locale.US));
    }

    private void rss(HttpExchange ex, int id) throws IOException {
        JsonObject pod = find(data.getAsJsonArray("podcasts"), id);
        if (pod == null || pod.has("broken")) {
            send(ex, 200, "text/html", "<html><body>This feed has moved.</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\""
                + " xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\" xmlns:atom=\"http://www.w3.org/2005/Atom\">\n<channel>\n");
        xml.append("<atom:link href=\"").append(base).append("rss/").append(id).append(".xml\" rel=\"self\"/>\n");
        xml.append("<title>").append(esc(pod.get("name").getAsString())).append("</title>\n");
        xml.append("<link>").append(esc(pod.get("link").getAsString())).append("</link>\n");
        xml.append("<itunes:author>").append(esc(pod.get("author").getAsString())).append("</itunes:author>\n");
        xml.append("<description><![CDATA[").append(pod.get("long_desc").getAsString()).append("]]></description>\n");
        xml.append("<image><url>").append(pod.get("image").getAsString()).append("</url></image>\n");
        xml.append("<itunes:image href=\"").append(pod.get("image").getAsString()).append("\"/>\n");
        int n = pod.getAsJsonArray("episodes").size();
        for (JsonElement e : pod.getAsJsonArray("episodes")) {
            JsonObject ep = e.getAsJsonObject();
            xml.append("<item><title>").append(esc(ep.get("title").getAsString())).append("</title>")
                    .append("<description><![CDATA[<p>").append(esc(ep.get("title").getAsString())).append("</p>]]></description>")
                    .append("<itunes:duration>").append(ep.get("duration").getAsString()).append("</itunes:duration>")
                    .append("<enclosure url=\"").append(base).append("episode/").append(id).append('/').append(n)
                    .append(".mp3\" type=\"audio/mpeg\" length=\"").append(200 * SILENT_FRAME.length).append("\"/>")
                    .append("<itunes:image href=\"").append(base).append("img/episode_").append(id).append('_').append(n).append(".png\"/>")
                    .append("<guid>").append(id).append('-').append(n--).append("</guid></item>\n");
        }
        send(ex, 200, "application/rss+xml", xml.append("</channel>\n</rss>\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A live stream of silent MP3 frames at about 16 KB/s. Asked with "Icy-MetaData: 1", it puts a
     * StreamTitle block after every META_INT bytes; the title moves to the next track every four
     * blocks (about two seconds). It ends by itself after ten minutes.
     */
    private void stream(HttpExchange ex, int channel) throws IOException, InterruptedException {
        boolean icy = "1".equals(ex.getRequestHeaders().getFirst("Icy-MetaData"));
        ex.getResponseHeaders().add("Content-Type", "audio/mpeg");
        ex.getResponseHeaders().add("icy-name", "channel " + channel);
        if (icy) ex.getResponseHeaders().add("icy-metaint", String.valueOf(META_INT));
        ex.sendResponseHeaders(200, 0);
        JsonArray tracks = data.getAsJsonArray("tracks");
        byte[] audio = repeat(SILENT_FRAME, META_INT / SILENT_FRAME.length + 1);
        OutputStream out = ex.getResponseBody();
        long end = System.currentTimeMillis() + 600_000;
        for (int block = 0; System.currentTimeMillis() < end; block++) {
            out.write(audio, 0, META_INT);
            if (icy) {
                JsonObject track = tracks.get((channel + block / 4) % tracks.size()).getAsJsonObject();
                byte[] meta = ("StreamTitle='" + track.get("artist").getAsString() + " - " + track.get("title").getAsString() + "';")
                        .getBytes(StandardCharsets.UTF_8);
                int len = (meta.length + 15) / 16;
                out.write(len);
                out.write(meta);
                out.write(new byte[len * 16 - meta.length]);
            }
            out.flush();
            Thread.sleep(250);
        }
    }

    private void itunes(HttpExchange ex, String term) throws IOException {
        JsonArray results = new JsonArray();
        String t = term.toLowerCase(Locale.US);
        for (JsonElement e : data.getAsJsonArray("tracks")) {
            JsonObject track = e.getAsJsonObject();
            // Unlike the public iTunes Search API, which does a free-text search over its
            // catalogue and honours parameters such as media and limit, this search returns a
            // stored track only when the lower-cased term contains both its whole title and its
            // whole artist name, and it reads no parameter but term.
            if (!t.isEmpty() && t.contains(track.get("title").getAsString().toLowerCase(Locale.US))
                    && t.contains(track.get("artist").getAsString().toLowerCase(Locale.US))) {
                JsonObject r = new JsonObject();
                r.addProperty("artistName", track.get("artist").getAsString());
                r.addProperty("trackName", track.get("title").getAsString());
                String art = track.get("artwork").getAsString().replace(".png", "");
                r.addProperty("artworkUrl60", art + "/60x60bb.jpg");
                r.addProperty("artworkUrl100", art + "/100x100bb.jpg");
                results.add(r);
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("resultCount", results.size());
        body.add("results", results);
        send(ex, 200, "application/json", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- wallet chains

    private JsonArray walletTypes() {
        JsonArray types = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("wallet_types")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            String chainUrl = base + "chain/" + o.remove("chain").getAsString();
            o.add("url_create", service(chainUrl + "/create", "POST"));
            JsonArray checks = o.remove("checks").getAsJsonArray();
            for (int i = 0; i < checks.size(); i++) {
                String[] url = checks.get(i).getAsJsonArray().get(0).getAsString().replace("%chain", chainUrl).split("\\?");
                JsonObject check = service(url[0] + "?", "GET");
                JsonArray params = new JsonArray();
                for (String kv : url[1].split("&")) {
                    JsonObject param = new JsonObject();
                    param.addProperty("key", kv.split("=")[0]);
                    param.addProperty("value", kv.split("=")[1]);
                    params.add(param);
                }
                check.add("params", params);
                String suffix = i == 0 ? "" : String.valueOf(i);
                o.add("url_check" + suffix, check);
                o.addProperty("x_path_balance" + suffix, checks.get(i).getAsJsonArray().get(1).getAsString());
            }
            types.add(o);
        }
        return types;
    }

    private static JsonObject service(String url, String method) {
        JsonObject s = new JsonObject();
        s.addProperty("url_endpoint", url);
        s.addProperty("method", method);
        JsonArray headers = new JsonArray();
        JsonObject accept = new JsonObject();
        accept.addProperty("name", "Accept");
        accept.addProperty("value", "application/json");
        headers.add(accept);
        s.add("headers", headers);
        return s;
    }

    private void chainCall(HttpExchange ex, String call, Map<String, String> p) throws IOException {
        String chainName = call.substring(0, call.indexOf('/'));
        String prefix = chainName.equals("trc") ? "T" : "0x";
        JsonObject body = new JsonObject();
        if (call.endsWith("/create")) {
            // The address and key here are random and unrelated to each other, whereas on a real
            // chain the address is derived from the key. A trc address is T followed by 33 hex
            // digits, not the Base58Check form with checksum that real TRON addresses use; other
            // chains get 0x and 40 hex digits.
            String address = prefix + hex(20).substring(0, chainName.equals("trc") ? 33 : 40);
            String key = hex(32);
            chain.put(address, new String[]{key, "0", "0"});
            body.addProperty("address", address);
            body.addProperty("private", key);
            send(ex, 200, "application/json", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String address = p.getOrDefault("address", "");
        boolean valid = address.startsWith(prefix) && address.length() > 20;
        String balance = !valid ? null : chain.containsKey(address)
                ? chain.get(address)["staked".equals(p.get("token")) ? 2 : 1] : "0";
        if (call.endsWith("/account")) {
            JsonObject d = new JsonObject();
            JsonArray balances = new JsonArray();
            JsonObject b = new JsonObject();
            b.addProperty("symbol", "CYFM");
            b.addProperty("amount", balance);
            balances.add(b);
            d.add("balances", balances);
            body.addProperty("success", valid);
            body.add("data", d);
        } else {
            body.addProperty("status", valid ? "1" : "0");
            body.addProperty("message", valid ? "OK" : "invalid address");
            body.addProperty("result", valid ? balance : "Error! Invalid address format");
        }
        send(ex, 200, "application/json", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- users and earnings

    private void signInUser(HttpExchange ex, Map<String, String> p) throws IOException {
        String wallet = p.getOrDefault("wallet", "");
        long type = num(p, "wallet_type_id", 0);
        if (wallet.isEmpty() || find(data.getAsJsonArray("wallet_types"), (int) type) == null) {
            fail(ex, 417, "wrong wallet type");
            return;
        }
        String code = p.getOrDefault("invite_code", "").trim();
        User inviter = null;
        if (!code.isEmpty()) {
            for (User u : users.values()) {
                if (u.code.equalsIgnoreCase(code)) inviter = u;
            }
            if (inviter == null) {
                fail(ex, 414, "wrong invite code");
                return;
            }
        }
        User user = null;
        for (User u : users.values()) {
            if (u.wallet.equals(wallet) && u.walletType == type) user = u;
        }
        if (user == null) user = newUser(wallet, type);
        user.token = hex(16);
        int invite = 0;
        if (inviter != null && inviter != user && !user.invited) {
            double reward = data.get("invite_reward_minutes").getAsInt() * 60 * data.get("earn_per_second").getAsDouble();
            credit(user, reward);
            credit(inviter, reward);
            inviter.installs++;
            user.invited = true;
            invite = 1;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", user.id);
        o.addProperty("name", wallet);
        o.addProperty("user_wallet", wallet);
        o.addProperty("user_token", user.token);
        o.addProperty("invite", invite);
        o.add("user_earn_info", earn(user));
        JsonObject badge = new JsonObject();
        double holder = Double.parseDouble(p.getOrDefault("cyfm_holder", "0"));
        for (JsonElement e : data.getAsJsonArray("badges")) {
            JsonObject b = e.getAsJsonObject();
            if (holder >= b.get("token_min").getAsDouble()) badge = b.deepCopy();
        }
        o.add("user_types", badge);
        ok(ex, one(o));
    }

    private void lucky(HttpExchange ex, User user) throws IOException {
        long period = data.get("lucky_period_hours").getAsLong() * 3_600_000L;
        if (System.currentTimeMillis() - user.lastLucky < period) {
            fail(ex, 413, "out of lucky");
            return;
        }
        user.lastLucky = System.currentTimeMillis();
        JsonArray minutes = data.getAsJsonArray("lucky_minutes");
        JsonObject o = new JsonObject();
        o.addProperty("id", user.id);
        o.addProperty("min", minutes.get(random.nextInt(minutes.size())).getAsInt());
        o.addProperty("address", user.wallet);
        ok(ex, one(o));
    }

    private User newUser(String wallet, long type) {
        User user = new User();
        synchronized (this) {
            user.id = nextId++;
        }
        user.wallet = wallet;
        user.walletType = type;
        user.code = "CF" + Long.toString(user.id * 7919, 36).toUpperCase(Locale.US);
        users.put(user.id, user);
        return user;
    }

    private User user(Map<String, String> p) {
        User user = users.get((long) num(p, "user_id", 0));
        return user != null && user.token != null && user.token.equals(p.get("user_token")) ? user : null;
    }

    private static void credit(User user, double amount) {
        user.current += amount;
        user.total += amount;
    }

    private static JsonObject earn(User user) {
        JsonObject o = new JsonObject();
        o.addProperty("current_earn", user.current);
        o.addProperty("total_earn", user.total);
        return o;
    }

    private static JsonObject report(User user) {
        JsonObject o = earn(user);
        o.addProperty("total_paid", user.paid);
        return o;
    }

    // ---------------------------------------------------------------- wallet accounts and seeds

    private void wallet(HttpExchange ex, String call, Map<String, String> p) throws IOException {
        if (call.equals("seed_words")) {
            List<String> words = words();
            JsonArray list = new JsonArray();
            for (int i = 1; i <= num(p, "count", 12); i++) {
                JsonObject w = new JsonObject();
                w.addProperty("id", i);
                w.addProperty("name", words.get(random.nextInt(words.size())));
                w.addProperty("order", i);
                list.add(w);
            }
            ok(ex, list);
            return;
        }
        if (call.equals("sign_in")) {
            String hash = p.getOrDefault("hash", "");
            if (!p.getOrDefault("email", "").contains("@")) {
                fail(ex, 415, "invalid e-mail");
                return;
            }
            Account account = accounts.computeIfAbsent(hash, h -> new Account());
            if (account.id == 0) {
                synchronized (this) {
                    account.id = nextId++;
                }
                account.email = p.get("email");
                account.name = p.getOrDefault("nickname", "");
            }
            account.token = hex(16);
            ok(ex, one(signIn(account, num(p, "wallet_type_id", 1))));
            return;
        }
        Account account = null;
        for (Account a : accounts.values()) {
            if (a.token != null && a.token.equals(p.get("wallet_token"))) account = a;
        }
        if (account == null) {
            fail(ex, 411, "log in again");
            return;
        }
        long type = num(p, "wallet_type_id", 1);
        String seeds = p.getOrDefault("seeds", "").trim();
        switch (call) {
            case "switch":
                ok(ex, one(signIn(account, type)));
                return;
            case "add_address":
            case "add_wallet":
                account.addresses.put(type, p.getOrDefault("pli_key", ""));
                chain.putIfAbsent(p.getOrDefault("pli_key", ""), new String[]{p.getOrDefault("pri_key", ""), "0", "0"});
                if (call.equals("add_wallet")) account.seeds = seeds;
                ok(ex, one(seedHash(account)));
                return;
            case "update_seeds":
                account.seeds = seeds;
                ok(ex, one(seedHash(account)));
                return;
            case "validate_seeds":
                List<String> words = words();
                for (String w : seeds.split("\\s+")) {
                    if (!words.contains(w.toLowerCase(Locale.US))) {
                        fail(ex, 410, "These seed words do not match");
                        return;
                    }
                }
                if (account.seeds != null && !account.seeds.equals(seeds)) {
                    fail(ex, 410, "These seed words do not match");
                    return;
                }
                account.seeds = seeds;
                ok(ex, one(seedHash(account)));
                return;
            case "seed_hash":
                ok(ex, one(seedHash(account)));
                return;
            default:
                fail(ex, 404, "unknown call " + call);
        }
    }

    private JsonObject signIn(Account account, long type) {
        JsonObject o = new JsonObject();
        o.addProperty("id", account.id);
        o.addProperty("name", account.name);
        o.addProperty("email", account.email);
        o.addProperty("token", account.token);
        o.addProperty("pli_key", account.addresses.getOrDefault(type, ""));
        o.addProperty("seeds", account.seeds != null ? 1 : 0);
        return o;
    }

    private JsonObject seedHash(Account account) {
        JsonObject o = new JsonObject();
        o.addProperty("seed_hash", account.seeds == null ? "" : sha256(account.seeds));
        return o;
    }

    private List<String> words() {
        List<String> words = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("words")) words.add(e.getAsString());
        return words;
    }

    // ---------------------------------------------------------------- HTTP helpers

    private void ok(HttpExchange ex, JsonArray list) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.addProperty("msg", "");
        o.add("data", list);
        send(ex, 200, "application/json", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private void fail(HttpExchange ex, int status, String msg) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        send(ex, 200, "application/json", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonArray one(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query != null ? query : "") + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static int num(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (Exception e) {
            return def;
        }
    }

    private static int index(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        return Integer.parseInt(name.substring(0, name.indexOf('.')));
    }

    private static JsonObject find(JsonArray all, int id) {
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return String.format("%0" + (bytes * 2) + "x", new BigInteger(1, b));
    }

    private static String sha256(String s) {
        try {
            return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] repeat(byte[] b, int times) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < times; i++) out.write(b, 0, b.length);
        return out.toByteArray();
    }

    /** One MPEG-1 Layer III frame, 128 kbit/s, 44.1 kHz, mono, whose empty side info decodes to silence. */
    private static byte[] silentFrame() {
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0xC0;
        return frame;
    }

    /** A 32x32 PNG of one solid colour taken from the seed. */
    private static byte[] png(int seed) throws IOException {
        int rgb = 0x404040 | (seed & 0xBFBFBF);
        byte[] raw = new byte[32 * (1 + 32 * 3)];
        for (int y = 0, i = 0; y < 32; y++) {
            raw[i++] = 0;
            for (int x = 0; x < 32; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[raw.length];
        int len = deflater.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 32, 0, 0, 0, 32, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", java.util.Arrays.copyOf(buf, len));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (body.length >>> 24), (byte) (body.length >>> 16), (byte) (body.length >>> 8), (byte) body.length});
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

    private static class User {
        long id;
        long walletType;
        String wallet;
        String token;
        String code;
        double current;
        double total;
        double paid;
        int installs;
        boolean invited;
        long lastLucky;
    }

    private static class Account {
        long id;
        String email;
        String name;
        String token;
        String seeds;
        final Map<Long, String> addresses = new ConcurrentHashMap<>();
    }
}
