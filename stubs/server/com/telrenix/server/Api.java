package com.telrenix.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/** The backend's actions and the state they keep in memory (users, records, music, uploads, logs). */
class Api {
    static final int NOT_LOGIN = 20000, USER_EXISTS = 20002, MOBILE_NOT_EXIST = 20003, PASSWORD_ERROR = 90002,
            CODE_ERROR = 90003, PARAM_ERROR = 90004;
    private static final Set<String> LOGIN = new HashSet<>(Arrays.asList("user/update", "user/addblack",
            "user/rmblack", "user/blacklist", "user/report", "user/setumeng", "user/delhistory", "record/mine",
            "record/others", "record/praise", "record/praiseduser", "record/save", "record/rm", "music/send",
            "music/receive", "music/fav", "music/unfav", "message/send", "message/huanxinuname"));
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static class Pic {
        int id;
        String uri;

        Pic(int id, String uri) {
            this.id = id;
            this.uri = uri;
        }
    }

    static class User {
        int id, recordFileLen;
        String mobile, password, token, thirdKey, umengDevice, huanxinUname, huanxinPasswd, createTime;
        String nickname = "", avatar = "", gender = "", birthday = "", job = "", sign = "", relationshipStatus = "",
                hometownCity = "", lastPlace = "", recordFileUrl = "", cateIds = "", styleIds = "";
        boolean isVerify, seed;
        double lat, lon;
        long active;
        List<Pic> pics = new ArrayList<>();
        List<Integer> favSongs = new ArrayList<>();
        List<Long> favs = new ArrayList<>();
        List<long[]> history = new ArrayList<>();
        Set<Long> heard = new HashSet<>();
        Set<Integer> blacks = new LinkedHashSet<>();
        List<Map<String, Object>> inbox = new ArrayList<>();
    }

    static class Rec {
        int id, userId, fileId, startTime, timeLen, playCount, song = -1;
        long musicId;
        String bg = "", fileUrl = "", createTime;
        double lat, lon;
        List<String> tags = new ArrayList<>();
        Set<Integer> praises = new LinkedHashSet<>();
    }

    static class Music {
        long musicId, thirdId, albumId, artistId;
        int timeLen, encodeRate, playCount;
        String thirdType = "0", musicName, musicUrl, lyricFile, lyricKaraok, pic;
        Set<String> tags = new LinkedHashSet<>();
    }

    static class Song {
        long id, artistId, albumId;
        int duration;
        String name, artistName, albumName, url, pic, lyric;
        List<String> tags = new ArrayList<>(), rank = new ArrayList<>();
    }

    static class Named {
        long id;
        String name, pic;
    }

    static class Catalog {
        List<Song> songs = new ArrayList<>();
        List<Named> artists = new ArrayList<>(), albums = new ArrayList<>();
    }

    static class Seed {
        List<User> users = new ArrayList<>();
        List<Rec> records = new ArrayList<>();
    }

    static class Upload {
        int id;
        String object, url;
        boolean done;
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    final Map<Integer, User> users = new ConcurrentHashMap<>();
    private final Map<String, User> tokens = new ConcurrentHashMap<>(), guests = new ConcurrentHashMap<>();
    final Map<String, String> codes = new ConcurrentHashMap<>();
    final Map<Integer, Rec> records = new ConcurrentHashMap<>();
    final Map<Long, Music> musics = new ConcurrentHashMap<>();
    private final Map<Long, Music> byThird = new ConcurrentHashMap<>();
    final Map<Long, Song> songs = new ConcurrentHashMap<>();
    private final Map<Long, Named> artists = new ConcurrentHashMap<>(), albums = new ConcurrentHashMap<>();
    final Map<Integer, Upload> uploads = new ConcurrentHashMap<>();
    private final Map<String, Integer> unanswered = new ConcurrentHashMap<>();
    final Map<Integer, JsonObject> friends = new ConcurrentHashMap<>();
    final List<Object> reports = Collections.synchronizedList(new ArrayList<>()),
            feedbacks = Collections.synchronizedList(new ArrayList<>()),
            errorLogs = Collections.synchronizedList(new ArrayList<>()),
            samples = Collections.synchronizedList(new ArrayList<>()),
            spidered = Collections.synchronizedList(new ArrayList<>());
    private final List<Long> catalogOrder = new ArrayList<>();
    private int userSeq, recordSeq, fileSeq, miscSeq, sendSeq;
    private long musicSeq;
    final JsonObject config;
    private final JsonObject categories;
    private final JsonArray styles;

    Api() {
        config = read("config.json", JsonObject.class);
        categories = read("categories.json", JsonObject.class);
        styles = read("styles.json", JsonObject.class).getAsJsonArray("data").get(0).getAsJsonObject()
                .getAsJsonArray("children");
        Catalog catalog = read("catalog.json", Catalog.class);
        if (catalog == null) {
            System.err.println("BackendServer: catalog.json not on the class path, empty catalog");
            catalog = new Catalog();
        }
        catalog.artists.forEach(a -> artists.put(a.id, a));
        catalog.albums.forEach(a -> albums.put(a.id, a));
        for (Song s : catalog.songs) {
            songs.put(s.id, s);
            Music mu = music(s.id);
            mu.musicName = s.name;
            mu.musicUrl = s.url;
            mu.lyricFile = s.lyric;
            mu.pic = s.pic;
            mu.timeLen = s.duration;
            mu.encodeRate = 128;
            mu.albumId = s.albumId;
            mu.artistId = s.artistId;
            mu.tags.addAll(s.tags);
            s.rank.forEach(r -> mu.tags.add(r.substring(r.indexOf('_') + 1)));
            artists.computeIfAbsent(s.artistId, k -> named(k, s.artistName, null));
            albums.computeIfAbsent(s.albumId, k -> named(k, s.albumName, s.pic));
            catalogOrder.add(mu.musicId);
        }
        Seed seed = read("seed.json", Seed.class);
        for (User u : seed.users) {
            u.seed = true;
            u.huanxinUname = "tlx" + u.id;
            u.huanxinPasswd = token().substring(0, 12);
            u.favSongs.forEach(i -> songAt(i, mu -> u.favs.add(mu.musicId)));
            users.put(u.id, u);
            userSeq = Math.max(userSeq, u.id);
        }
        for (Rec r : seed.records) {
            songAt(r.song, mu -> r.musicId = mu.musicId);
            if (r.fileUrl.isEmpty()) {
                r.fileUrl = "http://media.example.com/audio/r" + r.id + ".mp3";
            }
            records.put(r.id, r);
            recordSeq = Math.max(recordSeq, r.id);
        }
    }

    private <T> T read(String name, Class<T> type) {
        InputStream in = Api.class.getClassLoader().getResourceAsStream(name);
        if (in == null) {
            return null;
        }
        return gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type);
    }

    private static Named named(long id, String name, String pic) {
        Named n = new Named();
        n.id = id;
        n.name = name;
        n.pic = pic;
        return n;
    }

    private void songAt(int index, java.util.function.Consumer<Music> use) {
        if (index >= 0 && !catalogOrder.isEmpty()) {
            use.accept(musics.get(catalogOrder.get(index % catalogOrder.size())));
        }
    }

    /** The server's music row for a catalog id, made on first sight. */
    private Music music(long thirdId) {
        return byThird.computeIfAbsent(thirdId, k -> {
            Music mu = new Music();
            mu.musicId = ++musicSeq;
            mu.thirdId = k;
            musics.put(mu.musicId, mu);
            return mu;
        });
    }

    // ---- parameters ----

    private static String s(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.equals("null") ? "" : v.trim();
    }

    private static String need(Map<String, String> p, String key) {
        String v = s(p, key);
        if (v.isEmpty()) {
            throw new Fail(PARAM_ERROR, "缺少参数 " + key);
        }
        return v;
    }

    private static long l(Map<String, String> p, String key) {
        try {
            return Long.parseLong(s(p, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int i(Map<String, String> p, String key) {
        return (int) l(p, key);
    }

    private static double d(Map<String, String> p, String key) {
        try {
            return Double.parseDouble(s(p, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int len = i(p, "pLen") > 0 ? i(p, "pLen") : 20;
        int from = Math.min(all.size(), Math.max(0, i(p, "p")) * len);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + len)));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) {
            m.put((String) kv[k], kv[k + 1]);
        }
        return m;
    }

    private String token() {
        return new java.math.BigInteger(130, random).toString(32);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    // ---- lookups ----

    private User user(int id) {
        User u = users.get(id);
        if (u == null) {
            throw new Fail(PARAM_ERROR, "用户不存在");
        }
        return u;
    }

    private Rec record(int id) {
        Rec r = records.get(id);
        if (r == null) {
            throw new Fail(PARAM_ERROR, "动态不存在");
        }
        return r;
    }

    private Music knownMusic(long musicId) {
        Music mu = musics.get(musicId);
        if (mu == null) {
            throw new Fail(PARAM_ERROR, "歌曲不存在");
        }
        return mu;
    }

    private User byMobile(String mobile) {
        return users.values().stream().filter(u -> mobile.equals(u.mobile)).findFirst().orElse(null);
    }

    private String url(int fileId) {
        Upload up = uploads.get(fileId);
        if (up == null) {
            throw new Fail(PARAM_ERROR, "文件不存在");
        }
        return up.url;
    }

    private boolean blocked(User me, int other) {
        User o = users.get(other);
        return me != null && (me.blacks.contains(other) || (o != null && o.blacks.contains(me.id)));
    }

    /** Distance in metres; 0 when either side has no position. */
    private static int dist(double lat1, double lon1, double lat2, double lon2) {
        if ((lat1 == 0 && lon1 == 0) || (lat2 == 0 && lon2 == 0)) {
            return 0;
        }
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return (int) (6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    // ---- answer shapes ----

    Map<String, Object> userEntry(User u) {
        return map("isVerify", u.isVerify, "id", u.id, "heardCount", u.heard.size(), "recordFileLen", u.recordFileLen,
                "nickname", u.nickname, "avatar", u.avatar, "createTime", u.createTime, "gender", u.gender,
                "birthday", u.birthday, "job", u.job, "sign", u.sign, "relationshipStatus", u.relationshipStatus,
                "hometownCity", u.hometownCity, "lastPlace", u.lastPlace, "recordFileUrl", u.recordFileUrl,
                "huanxinUname", u.huanxinUname, "pics", u.pics);
    }

    private Map<String, Object> loginData(User u) {
        Map<String, Object> m = userEntry(u);
        m.put("userId", u.id);
        m.put("token", u.token);
        m.put("extInfo", map("huanxinUname", u.huanxinUname, "huanxinPasswd", u.huanxinPasswd));
        return m;
    }

    private Map<String, Object> musicEntry(Music mu, User viewer, long markId) {
        if (mu == null) {
            return null;
        }
        Named artist = artists.get(mu.artistId), album = albums.get(mu.albumId);
        return map("isFav", viewer != null && viewer.favs.contains(mu.musicId), "timeLen", mu.timeLen,
                "playCount", mu.playCount, "virtPlayCount", mu.playCount, "thirdPlayCount", 0,
                "encodeRate", mu.encodeRate, "markId", markId, "musicId", mu.musicId, "thirdId", mu.thirdId,
                "thirdType", mu.thirdType, "musicName", mu.musicName, "musicUrl", mu.musicUrl,
                "lyricFile", mu.lyricFile, "lyricKaraok", mu.lyricKaraok, "pic", mu.pic,
                "albumInfo", album == null ? null : map("albumId", album.id, "albumName", album.name, "pic", album.pic),
                "artistInfo", artist == null ? null : map("artistId", artist.id, "artistName", artist.name, "pic", artist.pic));
    }

    private Map<String, Object> recordEntry(Rec r, User viewer, double lat, double lon) {
        return map("praised", viewer != null && r.praises.contains(viewer.id), "recordId", r.id, "userId", r.userId,
                "timeLen", r.timeLen, "fileId", r.fileId, "startTime", r.startTime,
                "dist", dist(lat, lon, r.lat, r.lon), "playCount", r.playCount, "praiseCount", r.praises.size(),
                "bg", r.bg, "fileUrl", r.fileUrl, "createTime", r.createTime, "tags", r.tags,
                "userInfo", userEntry(users.get(r.userId)), "musicInfo", musicEntry(musics.get(r.musicId), viewer, r.id));
    }

    private Map<String, Object> recordList(List<Rec> all, User me, Map<String, String> p) {
        double lat = lat(me, p), lon = lon(me, p);
        return map("count", all.size(), "list", page(all, p).stream().map(r -> recordEntry(r, me, lat, lon))
                .collect(Collectors.toList()));
    }

    private Map<String, Object> musicList(List<Long> ids, User viewer, Map<String, String> p) {
        return map("count", ids.size(), "musics", page(ids, p).stream()
                .map(id -> musicEntry(musics.get(id), viewer, id)).collect(Collectors.toList()));
    }

    private Map<String, Object> userList(List<Integer> ids, Map<String, String> p) {
        return map("count", String.valueOf(ids.size()), "list", page(ids, p).stream()
                .map(id -> userEntry(users.get(id))).collect(Collectors.toList()));
    }

    private static double lat(User me, Map<String, String> p) {
        return d(p, "lat") != 0 || me == null ? d(p, "lat") : me.lat;
    }

    private static double lon(User me, Map<String, String> p) {
        return d(p, "lon") != 0 || me == null ? d(p, "lon") : me.lon;
    }

    private List<Rec> visible(User me) {
        return records.values().stream().filter(r -> users.containsKey(r.userId) && !blocked(me, r.userId))
                .sorted(Comparator.comparingInt((Rec r) -> r.id).reversed()).collect(Collectors.toList());
    }

    // ---- the index.php?c=&m= actions ----

    synchronized Object call(String c, String m, Map<String, String> p) {
        String a = (c + "/" + m).toLowerCase(Locale.ROOT);
        User me = tokens.get(s(p, "token"));
        if (me == null && LOGIN.contains(a)) {
            throw new Fail(NOT_LOGIN, "请先登录");
        }
        if (me != null) {
            me.active = System.nanoTime();
            if (d(p, "lat") != 0 || d(p, "lon") != 0) {
                me.lat = d(p, "lat");
                me.lon = d(p, "lon");
            }
            if (!s(p, "place").isEmpty()) {
                me.lastPlace = s(p, "place");
            }
        }
        // Preferences are kept for guests too, by device.
        User who = me != null ? me : guests.computeIfAbsent(s(p, "deviceId"), k -> new User());
        switch (a) {
            case "user/checkmobile": {
                String mobile = mobile(p);
                boolean exists = byMobile(mobile) != null;
                if ("1".equals(s(p, "type")) && exists) {
                    throw new Fail(USER_EXISTS, "该手机号已注册");
                }
                if (!"1".equals(s(p, "type")) && !exists) {
                    throw new Fail(MOBILE_NOT_EXIST, "该手机号尚未注册");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                System.out.println("BackendServer: verification code for " + mobile + " is " + code);
                return null;
            }
            case "user/register": {
                String mobile = mobile(p), password = need(p, "password");
                if (byMobile(mobile) != null) {
                    throw new Fail(USER_EXISTS, "该手机号已注册");
                }
                checkCode(mobile, s(p, "code"));
                User u = newUser();
                u.mobile = mobile;
                u.password = password;
                return loginData(u);
            }
            case "user/login": {
                User u = byMobile(mobile(p));
                if (u == null) {
                    throw new Fail(MOBILE_NOT_EXIST, "该用户不存在");
                }
                if (!s(p, "password").equals(u.password)) {
                    throw new Fail(PASSWORD_ERROR, "密码错误");
                }
                issue(u);
                return loginData(u);
            }
            case "user/loginthird": {
                String openid = !s(p, "unionid").isEmpty() ? s(p, "unionid") : need(p, "openid");
                String key = need(p, "type") + ":" + openid;
                User u = users.values().stream().filter(x -> key.equals(x.thirdKey)).findFirst().orElse(null);
                if (u == null) {
                    u = newUser();
                    u.thirdKey = key;
                    u.nickname = s(p, "nickname");
                    u.avatar = s(p, "avatar");
                    u.gender = s(p, "gender");
                } else {
                    issue(u);
                }
                return loginData(u);
            }
            case "user/passwdmodify": {
                String mobile = mobile(p), password = need(p, "passwdNew");
                User u = byMobile(mobile);
                if (u == null) {
                    throw new Fail(MOBILE_NOT_EXIST, "该手机号尚未注册");
                }
                checkCode(mobile, s(p, "mobileCode"));
                u.password = password;
                return loginData(u);
            }
            case "user/update":
                update(me, p);
                return userEntry(me);
            case "user/logout":
                if (me != null) {
                    tokens.remove(me.token);
                    me.token = null;
                }
                return null;
            case "user/setumeng":
                me.umengDevice = s(p, "umengDevice");
                return null;
            case "user/detail": {
                User u = user(i(p, "userId"));
                List<Rec> own = visible(me).stream().filter(r -> r.userId == u.id).collect(Collectors.toList());
                Map<String, String> first = map2("p", "0", "pLen", "20", "lat", s(p, "lat"), "lon", s(p, "lon"));
                return map("dist", dist(lat(me, p), lon(me, p), u.lat, u.lon), "userData", userEntry(u),
                        "fav", musicList(u.favs, me, first), "records", recordList(own, me, first));
            }
            case "user/addblack": {
                User u = user(i(p, "blackId"));
                if (u == me) {
                    throw new Fail(PARAM_ERROR, "不能拉黑自己");
                }
                me.blacks.add(u.id);
                return null;
            }
            case "user/rmblack":
                me.blacks.remove(i(p, "blackId"));
                return null;
            case "user/blacklist": {
                List<Integer> ids = new ArrayList<>(me.blacks);
                Collections.reverse(ids);
                return userList(ids, p);
            }
            case "user/report": {
                int type = i(p, "type"), objId = i(p, "objId");
                if (type == 1) {
                    user(objId);
                } else if (type == 2) {
                    record(objId);
                } else {
                    throw new Fail(PARAM_ERROR, "举报类型错误");
                }
                reports.add(map("userId", me.id, "type", type, "objId", objId, "content", s(p, "content"), "time", now()));
                return null;
            }
            case "user/favlist":
                return musicList(me == null ? new ArrayList<>() : me.favs, me, p);
            case "user/othersfavlist": {
                User u = user(i(p, "userId"));
                return musicList(u.favs, me, p);
            }
            case "user/history": {
                List<long[]> rows = me == null ? new ArrayList<>() : me.history;
                return map("count", rows.size(), "musics", page(rows, p).stream()
                        .map(h -> musicEntry(musics.get(h[1]), me, h[0])).collect(Collectors.toList()));
            }
            case "user/delhistory": {
                long musicId = l(p, "musicId");
                me.history.removeIf(h -> h[1] == musicId);
                return null;
            }
            case "record/nearby": {
                double lat = lat(me, p), lon = lon(me, p);
                List<Rec> all = visible(me);
                all.sort(Comparator.comparingInt(r -> dist(lat, lon, r.lat, r.lon)));
                return recordList(all, me, p);
            }
            case "record/mine":
                return recordList(visible(me).stream().filter(r -> r.userId == me.id).collect(Collectors.toList()), me, p);
            case "record/others": {
                int userId = user(i(p, "userId")).id;
                return recordList(visible(me).stream().filter(r -> r.userId == userId).collect(Collectors.toList()), me, p);
            }
            case "record/recommend": {
                List<Rec> all = visible(me);
                all.sort(Comparator.comparingInt((Rec r) -> r.praises.size() * 2 + r.playCount).reversed());
                return recordList(all, me, p);
            }
            case "record/playinfo":
                record(i(p, "recordId")).playCount++;
                return null;
            case "record/praise": {
                Rec r = record(i(p, "recordId"));
                if (r.userId == me.id) {
                    throw new Fail(PARAM_ERROR, "无法对自己动态点赞");
                }
                if (!r.praises.add(me.id)) {
                    throw new Fail(PARAM_ERROR, "已点赞");
                }
                return null;
            }
            case "record/detail": {
                Rec r = record(i(p, "recordId"));
                double lat = lat(me, p), lon = lon(me, p);
                List<Object> relates = visible(me).stream()
                        .filter(x -> x != r && ((r.musicId != 0 && x.musicId == r.musicId) || x.userId == r.userId))
                        .limit(6).map(x -> recordEntry(x, me, lat, lon)).collect(Collectors.toList());
                List<Integer> praisers = new ArrayList<>(r.praises);
                Collections.reverse(praisers);
                return map("recordInfo", recordEntry(r, me, lat, lon), "praiseInfo", praisers.stream().limit(10)
                        .map(id -> userEntry(users.get(id))).collect(Collectors.toList()), "relates", relates);
            }
            case "record/praiseduser": {
                List<Integer> praisers = new ArrayList<>(record(i(p, "recordId")).praises);
                Collections.reverse(praisers);
                return userList(praisers, p);
            }
            case "record/save": {
                Rec r = new Rec();
                r.userId = me.id;
                r.bg = url(i(p, "bgFileId"));
                if (!s(p, "fileId").isEmpty()) {
                    r.fileId = i(p, "fileId");
                    r.fileUrl = url(r.fileId);
                }
                if (l(p, "musicId") > 0) {
                    r.musicId = knownMusic(l(p, "musicId")).musicId;
                }
                r.startTime = i(p, "startTime");
                r.timeLen = i(p, "timeLen");
                for (String t : s(p, "tags").split(";")) {
                    if (!t.trim().isEmpty()) {
                        r.tags.add(t.trim());
                    }
                }
                r.lat = me.lat;
                r.lon = me.lon;
                r.createTime = now();
                r.id = ++recordSeq;
                records.put(r.id, r);
                return map("recordId", r.id);
            }
            case "record/rm": {
                Rec r = record(i(p, "recordId"));
                if (r.userId != me.id) {
                    throw new Fail(PARAM_ERROR, "只能删除自己的动态");
                }
                records.remove(r.id);
                return null;
            }
            case "record/guide":
                return map("list", config.get("recordSubjects"));
            case "music/send":
                send(me, p);
                return null;
            case "music/receive": {
                List<Map<String, Object>> got = new ArrayList<>(me.inbox);
                me.inbox.clear();
                return got;
            }
            case "music/changemusicid": {
                Music mu = byThird.get(l(p, "thirdMusicId"));
                if (mu == null || mu.musicName == null) {
                    throw new Fail(PARAM_ERROR, "歌曲尚未收录");
                }
                return map("musicId", mu.musicId);
            }
            case "music/playinfo": {
                Music mu = knownMusic(l(p, "musicId"));
                mu.playCount++;
                if (me == null) {
                    return map("heardCount", 0);
                }
                me.history.removeIf(h -> h[1] == mu.musicId);
                me.history.add(0, new long[]{++miscSeq, mu.musicId, i(p, "playTime")});
                me.heard.add(mu.musicId);
                return map("heardCount", me.heard.size());
            }
            case "music/fav": {
                Music mu = knownMusic(l(p, "musicId"));
                if (!me.favs.contains(mu.musicId)) {
                    me.favs.add(0, mu.musicId);
                }
                return null;
            }
            case "music/unfav":
                me.favs.remove(Long.valueOf(l(p, "musicId")));
                return null;
            case "cate/rec":
                return recommend(who, p);
            case "cate/all":
                return categories;
            case "cate/user":
                return map("cateLv2Id", who.cateIds);
            case "cate/usersave":
                who.cateIds = s(p, "cateLv2Id");
                return null;
            case "style/choose":
                who.styleIds = s(p, "chooseIds");
                return null;
            case "style/user": {
                List<String> ids = Arrays.asList(who.styleIds.split("[;:,]"));
                List<JsonElement> chosen = new ArrayList<>();
                styles.forEach(e -> {
                    if (ids.contains(e.getAsJsonObject().get("id").getAsString())) {
                        chosen.add(e);
                    }
                });
                return chosen;
            }
            case "search/hotwords": {
                Set<String> words = new LinkedHashSet<>();
                musics.values().stream().filter(mu -> mu.playCount > 0 && mu.musicName != null)
                        .sorted(Comparator.comparingInt((Music mu) -> mu.playCount).reversed()).limit(4)
                        .forEach(mu -> words.add(mu.musicName));
                config.getAsJsonArray("hotWords").forEach(w -> words.add(w.getAsString()));
                return words.stream().map(w -> map("word", w)).collect(Collectors.toList());
            }
            case "file/uploadstart": {
                String name = need(p, "fileName");
                int dot = name.lastIndexOf('.');
                String suffix = dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1) : "dat";
                JsonObject oss = config.getAsJsonObject("appConf").getAsJsonObject("oss");
                String server = s(p, "ossServer").isEmpty() ? oss.get("server").getAsString() : s(p, "ossServer");
                Upload up = new Upload();
                up.id = ++fileSeq;
                String path = "/upload/" + (me == null ? "guest" : "u" + me.id) + "/";
                String file = "f" + up.id + "_" + token().substring(0, 8);
                up.object = path.substring(1) + file + "." + suffix;
                up.url = "http://" + server + "/" + up.object;
                uploads.put(up.id, up);
                return map("fileId", up.id, "filePath", path, "fileName", file, "fileSuffix", suffix);
            }
            case "file/uploadend": {
                Upload up = uploads.get(i(p, "fileId"));
                if (up == null) {
                    throw new Fail(PARAM_ERROR, "文件不存在");
                }
                up.done = true;
                return null;
            }
            case "message/send": {
                User to = user(i(p, "toUserId"));
                if (to.blacks.contains(me.id)) {
                    return map("check", false, "huanxinUname", "");
                }
                // A stranger may send three messages before the other side answers.
                unanswered.remove(to.id + ">" + me.id);
                int sent = unanswered.merge(me.id + ">" + to.id, 1, Integer::sum);
                return map("check", sent <= 3, "huanxinUname", to.huanxinUname);
            }
            case "message/huanxinuname": {
                String name = need(p, "huanxinUname");
                return userEntry(users.values().stream().filter(u -> name.equalsIgnoreCase(u.huanxinUname))
                        .findFirst().orElseThrow(() -> new Fail(PARAM_ERROR, "用户不存在")));
            }
            case "ai/ver":
                return map("ver", config.getAsJsonObject("ai").get("ver").getAsInt());
            case "ai/model":
                return model();
            case "ai/collectdata":
                samples.add(map("userId", me == null ? 0 : me.id, "datas", s(p, "datas"), "labels", s(p, "labels")));
                return null;
            case "spider/music": {
                Music mu = music(Long.parseLong(need(p, "thirdId")));
                mu.musicName = s(p, "musicName");
                mu.pic = s(p, "pic");
                mu.timeLen = i(p, "timeLen");
                mu.lyricFile = s(p, "lyricFile");
                mu.lyricKaraok = s(p, "lyricKaraok");
                mu.encodeRate = i(p, "encodeRate");
                mu.albumId = l(p, "thirdAlbumId");
                mu.artistId = l(p, "thirdArtistId");
                spidered.add(new LinkedHashMap<>(p));
                return map("musicId", mu.musicId);
            }
            case "spider/musictag": {
                Music mu = music(Long.parseLong(need(p, "thirdId")));
                for (String t : s(p, "tags").split("[;,]")) {
                    if (!t.trim().isEmpty()) {
                        mu.tags.add(t.trim());
                    }
                }
                return null;
            }
            case "spider/artist":
                artists.put(l(p, "thirdId"), named(l(p, "thirdId"), s(p, "artistName"), s(p, "pic")));
                spidered.add(new LinkedHashMap<>(p));
                return null;
            case "spider/album":
                albums.put(l(p, "thirdId"), named(l(p, "thirdId"), s(p, "albumName"), s(p, "pic")));
                spidered.add(new LinkedHashMap<>(p));
                return null;
            case "sys/appconf": {
                JsonObject conf = config.getAsJsonObject("appConf").deepCopy();
                conf.addProperty("userId", me == null ? 0 : me.id);
                return conf;
            }
            default:
                throw new Fail(PARAM_ERROR, "未知接口 " + c + "/" + m);
        }
    }

    private static Map<String, String> map2(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) {
            m.put(kv[k], kv[k + 1]);
        }
        return m;
    }

    private static String mobile(Map<String, String> p) {
        String mobile = need(p, "mobile");
        if (!mobile.matches("\\+?\\d{5,15}")) {
            throw new Fail(PARAM_ERROR, "手机号格式错误");
        }
        return mobile;
    }

    /** Accepts only the code this server issued for the mobile at checkMobile; it is used up. */
    private void checkCode(String mobile, String code) {
        if (code.isEmpty() || !code.equalsIgnoreCase(codes.getOrDefault(mobile, ""))) {
            throw new Fail(CODE_ERROR, "验证码错误");
        }
        codes.remove(mobile);
    }

    private void issue(User u) {
        if (u.token != null) {
            tokens.remove(u.token);
        }
        u.token = token();
        tokens.put(u.token, u);
    }

    /** A new account; the seed users greet it with one favourite each in its song inbox. */
    private User newUser() {
        User u = new User();
        u.id = ++userSeq;
        u.createTime = now();
        u.huanxinUname = "tlx" + u.id;
        u.huanxinPasswd = token().substring(0, 12);
        users.put(u.id, u);
        issue(u);
        users.values().stream().filter(x -> x.seed && !x.favs.isEmpty()).limit(2).forEach(x -> {
            Music mu = musics.get(x.favs.get(0));
            u.inbox.add(map("sender", x.id, "thirdId", mu.thirdId, "thirdType", mu.thirdType, "music", musicEntry(mu, u, mu.musicId)));
        });
        return u;
    }

    private void update(User me, Map<String, String> p) {
        if (p.containsKey("avatarId")) {
            me.avatar = url(i(p, "avatarId"));
        }
        if (p.containsKey("picIds")) {
            List<Pic> pics = new ArrayList<>();
            for (String id : s(p, "picIds").split("[;,]")) {
                if (!id.trim().isEmpty()) {
                    int picId = Integer.parseInt(id.trim());
                    pics.add(new Pic(picId, me.pics.stream().filter(x -> x.id == picId).map(x -> x.uri).findFirst()
                            .orElseGet(() -> url(picId))));
                }
            }
            me.pics = pics;
        }
        if (p.containsKey("recordFileId")) {
            me.recordFileUrl = url(i(p, "recordFileId"));
        }
        if (p.containsKey("recordFileLen")) {
            me.recordFileLen = i(p, "recordFileLen");
        }
        if (p.containsKey("nickname")) {
            me.nickname = need(p, "nickname");
        }
        if (p.containsKey("gender")) {
            me.gender = s(p, "gender");
        }
        if (p.containsKey("birthday")) {
            me.birthday = s(p, "birthday");
        }
        if (p.containsKey("sign")) {
            me.sign = s(p, "sign");
        }
        if (p.containsKey("job")) {
            me.job = s(p, "job");
        }
        if (p.containsKey("relationshipStatus")) {
            me.relationshipStatus = s(p, "relationshipStatus");
        }
        if (p.containsKey("hometownCity")) {
            me.hometownCity = s(p, "hometownCity");
        }
    }

    /** The song goes to another user's inbox: the most recently active one, else the seed users in turn. */
    private void send(User me, Map<String, String> p) {
        long musicId = l(p, "musicId"), thirdId = l(p, "thirdId");
        Music mu = musicId > 0 ? knownMusic(musicId) : byThird.get(thirdId);
        if (mu == null && thirdId <= 0) {
            throw new Fail(PARAM_ERROR, "缺少参数 thirdId");
        }
        List<User> others = users.values().stream().filter(u -> u != me && !blocked(me, u.id))
                .sorted(Comparator.comparingLong((User u) -> u.active).reversed().thenComparingInt(u -> u.id))
                .collect(Collectors.toList());
        if (others.isEmpty()) {
            throw new Fail(PARAM_ERROR, "暂时没有可以收歌的人");
        }
        User to = others.get(0).active != 0 ? others.get(0) : others.get(sendSeq++ % others.size());
        Map<String, Object> music = mu != null ? musicEntry(mu, to, mu.musicId) : map("thirdId", thirdId, "thirdType", s(p, "thirdType"));
        to.inbox.add(map("sender", me.id, "thirdId", mu != null ? mu.thirdId : thirdId,
                "thirdType", s(p, "thirdType").isEmpty() ? "0" : s(p, "thirdType"), "music", music));
    }

    /** Songs whose tags meet the chosen categories and styles come first, then by plays; pages wrap round. */
    private Map<String, Object> recommend(User who, Map<String, String> p) {
        Set<String> wanted = new HashSet<>();
        List<String> ids = new ArrayList<>(Arrays.asList((who.cateIds + ":" + who.styleIds).split("[;:,]")));
        categories.getAsJsonArray("list").forEach(g -> tagsOf(g.getAsJsonObject().getAsJsonArray("children"), ids, wanted));
        tagsOf(styles, ids, wanted);
        List<Music> all = musics.values().stream().filter(mu -> mu.musicName != null)
                .sorted(Comparator.comparingLong((Music mu) -> mu.tags.stream().filter(wanted::contains).count())
                        .thenComparingInt(mu -> mu.playCount).reversed().thenComparingLong(mu -> mu.musicId))
                .collect(Collectors.toList());
        int len = i(p, "pLen") > 0 ? i(p, "pLen") : 20, pages = Math.max(1, (all.size() + len - 1) / len);
        Map<String, String> q = map2("p", String.valueOf(Math.max(0, i(p, "p")) % pages), "pLen", String.valueOf(len));
        return map("count", String.valueOf(all.size()), "list", page(all, q).stream()
                .map(mu -> musicEntry(mu, who, mu.musicId)).collect(Collectors.toList()));
    }

    private static void tagsOf(JsonArray children, List<String> ids, Set<String> wanted) {
        children.forEach(e -> {
            JsonObject o = e.getAsJsonObject();
            if (ids.contains(o.get("id").getAsString()) && o.has("tag")) {
                wanted.add(o.get("tag").getAsString());
            }
        });
    }

    /** The audio model from config.json, encoded the way the client's RecognizeAudioRatio.decrypt undoes. */
    private Map<String, Object> model() {
        JsonObject ai = config.getAsJsonObject("ai");
        int ver = ai.get("ver").getAsInt(), split = Math.max(ver % 64, 32);
        double b = ai.get("b").getAsDouble();
        double[] w = new double[128], enc = new double[128];
        for (int k = 0; k < 128; k++) {
            w[k] = Math.round(Math.cos(k * 0.37 + ver) * 10000) / 100000.0;
        }
        for (int k = 0; k < split; k++) {
            enc[k] = w[split - 1 - k];
        }
        for (int k = split; k < 128; k++) {
            enc[k] = w[k] * (enc[k % split] * b / 2 + 1);
        }
        return map("b", b, "w", enc);
    }

    // ---- the /api/... paths (bare answers, no envelope) ----

    synchronized Object dotnet(String path, Map<String, String> p, Map<String, byte[]> files) {
        String body = p.getOrDefault("@json", "{}");
        switch (path.toLowerCase(Locale.ROOT)) {
            case "users/search": {
                String word = s(p, "KeyWord");
                List<Object> found = users.values().stream().filter(u -> !word.isEmpty() && u.nickname.contains(word))
                        .map(this::userEntry).collect(Collectors.toList());
                int size = i(p, "pageSize") > 0 ? i(p, "pageSize") : 20;
                // pageIndex counts from 1 (SearchPersonActivity's first page).
                return page(found, map2("p", String.valueOf(i(p, "pageIndex") - 1), "pLen", String.valueOf(size)));
            }
            case "usersfriends/post": {
                JsonObject o = gson.fromJson(body, JsonObject.class);
                o.addProperty("Id", ++miscSeq);
                friends.put(miscSeq, o);
                return miscSeq;
            }
            case "usersfriends/put": {
                JsonObject o = gson.fromJson(body, JsonObject.class);
                int id = o.has("Id") ? o.get("Id").getAsInt() : 0;
                if (!friends.containsKey(id)) {
                    throw new Fail(PARAM_ERROR, "关系不存在");
                }
                friends.put(id, o);
                return id;
            }
            case "musicgene/getlist":
                return styles;
            case "appversion/get":
                return config.get("versions");
            case "errorlog/post":
                errorLogs.add(map("ErrorLog", s(p, "ErrorLog"), "file", s(p, "FilePath"),
                        "bytes", files.values().stream().mapToInt(f -> f.length).sum(), "time", now()));
                return errorLogs.size();
            case "apperrorlog/post":
                errorLogs.add(gson.fromJson(body, JsonObject.class));
                return errorLogs.size();
            case "feedback/post":
                feedbacks.add(gson.fromJson(body, JsonObject.class));
                return feedbacks.size();
            default:
                throw new Fail(PARAM_ERROR, "未知接口 /api/" + path);
        }
    }

    // ---- pages and media names ----

    synchronized String h5Page(String c, Map<String, String> p) {
        if (c.equalsIgnoreCase("h5Music")) {
            Music mu = musics.get(l(p, "id"));
            if (mu == null || mu.musicName == null) {
                return null;
            }
            Named artist = artists.get(mu.artistId);
            return Media.html(mu.musicName, "<p>" + (artist == null ? "" : artist.name) + "</p><img src=\"" + mu.pic
                    + "\"><audio controls src=\"" + mu.musicUrl + "\"></audio>");
        }
        Rec r = records.get(i(p, "id"));
        if (r == null) {
            return null;
        }
        return Media.html(users.get(r.userId).nickname, "<p>" + String.join(" ", r.tags) + "</p><img src=\"" + r.bg
                + "\"><audio controls src=\"" + r.fileUrl + "\"></audio>");
    }

    String subjects() {
        StringBuilder s = new StringBuilder("<ul>");
        config.getAsJsonArray("recordSubjects").forEach(e -> s.append("<li>").append(e.getAsString()).append("</li>"));
        return Media.html("录音话题", s.append("</ul>").toString());
    }

    /** Seconds of audio for /audio/<name>.mp3: a catalog song, a record ("r<id>"), else 15. */
    int seconds(String name) {
        try {
            if (name.startsWith("r")) {
                Rec r = records.get(Integer.parseInt(name.substring(1)));
                return r == null ? 15 : r.timeLen;
            }
            Song s = songs.get(Long.parseLong(name));
            return s == null ? 15 : s.duration;
        } catch (NumberFormatException e) {
            return 15;
        }
    }
}
