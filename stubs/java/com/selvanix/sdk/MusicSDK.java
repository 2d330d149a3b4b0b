// Stand-in for the music catalog SDK: answers from the resource "catalog.json" on the class path,
// and gives empty answers when it is missing.
package com.selvanix.sdk;

import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.selvanix.music.model.RadioCategory;
import com.selvanix.sdk.entities.OnlineAlbum;
import com.selvanix.sdk.entities.OnlineArtist;
import com.selvanix.sdk.entities.OnlineSong;
import com.selvanix.sdk.entities.OnlineTag;
import com.selvanix.sdk.entities.QueryInfo;
import com.selvanix.sdk.entities.RankType;
import com.selvanix.sdk.entities.TagType;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MusicSDK {
    private static final String[] SEARCH_KEYS = {"name", "artistName", "albumName"};
    private final Gson gson = new Gson();
    private JsonObject catalog = new JsonObject();

    public MusicSDK() {
        InputStream in = MusicSDK.class.getClassLoader().getResourceAsStream("catalog.json");
        if (in != null) {
            try (Reader reader = new InputStreamReader(in, "UTF-8")) {
                catalog = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public OnlineSong findSongByIdSync(long songId, OnlineSong.Quality quality) {
        JsonObject song = find("songs", songId);
        return song == null ? null : toSong(song);
    }

    public List<OnlineTag> getOnlineTagsSync(int id, TagType type) {
        List<OnlineTag> tags = new ArrayList<>();
        JsonObject song = find("songs", id);
        if (song != null && song.has("tags")) {
            for (JsonElement tag : song.getAsJsonArray("tags")) {
                tags.add(new OnlineTag(tag.getAsString()));
            }
        }
        return tags;
    }

    public List<RadioCategory> fetchRadioListsSync() {
        List<RadioCategory> categories = new ArrayList<>();
        JsonArray radios = list("radios");
        for (int i = 0; i < radios.size(); i++) {
            // Category ids count from 1 in catalog order; each radio's type is its category's id.
            JsonObject category = radios.get(i).getAsJsonObject().deepCopy();
            category.addProperty("typeId", i + 1);
            for (JsonElement radio : category.getAsJsonArray("items")) {
                radio.getAsJsonObject().addProperty("type", i + 1);
            }
            categories.add(gson.fromJson(category, RadioCategory.class));
        }
        return categories;
    }

    public OnlineArtist fetchArtistDetailSync(long artistId) {
        JsonObject artist = find("artists", artistId);
        if (artist == null) {
            return null;
        }
        artist = artist.deepCopy();
        artist.addProperty("albumsCount", count("albums", "artistId", artistId));
        return gson.fromJson(artist, OnlineArtist.class);
    }

    public OnlineAlbum getAlbumsDetailSync(long albumId) {
        JsonObject album = find("albums", albumId);
        if (album == null) {
            return null;
        }
        album = album.deepCopy();
        album.addProperty("songCount", count("songs", "albumId", albumId));
        return gson.fromJson(album, OnlineAlbum.class);
    }

    public List<OnlineSong> getRankSongsSync(RankType rankType) {
        List<OnlineSong> songs = new ArrayList<>();
        JsonPrimitive rank = new JsonPrimitive(rankType.name());
        for (JsonElement element : list("songs")) {
            JsonObject song = element.getAsJsonObject();
            if (song.has("rank") && song.getAsJsonArray("rank").contains(rank)) {
                songs.add(toSong(song));
            }
        }
        return songs;
    }

    // Matches song, artist and album names ignoring case; pages count from 1.
    public Pair<QueryInfo, List<OnlineSong>> searchSongSync(String key, int size, int page) {
        String word = key == null ? "" : key.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : list("songs")) {
            JsonObject song = element.getAsJsonObject();
            for (String name : SEARCH_KEYS) {
                if (song.has(name) && song.get(name).getAsString().toLowerCase(Locale.ROOT).contains(word)) {
                    found.add(song);
                    break;
                }
            }
        }
        List<OnlineSong> songs = new ArrayList<>();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(found.size(), page * size); i++) {
            songs.add(toSong(found.get(i)));
        }
        return new Pair<>(new QueryInfo(found.size()), songs);
    }

    private JsonArray list(String key) {
        return catalog.has(key) ? catalog.getAsJsonArray(key) : new JsonArray();
    }

    private JsonObject find(String key, long id) {
        for (JsonElement element : list(key)) {
            if (element.getAsJsonObject().get("id").getAsLong() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private int count(String key, String field, long id) {
        int n = 0;
        for (JsonElement element : list(key)) {
            if (element.getAsJsonObject().get(field).getAsLong() == id) {
                n++;
            }
        }
        return n;
    }

    // A fresh song each time, filled under the keys the song's fields are read from.
    private OnlineSong toSong(JsonObject song) {
        JsonObject fields = new JsonObject();
        fields.add("songId", song.get("id"));
        fields.add("song_name", song.get("name"));
        fields.add("artistId", song.get("artistId"));
        fields.add("artistName", song.get("artistName"));
        fields.add("albumId", song.get("albumId"));
        fields.add("albumName", song.get("albumName"));
        fields.add("play_seconds", song.get("duration"));
        fields.add("listen_file", song.get("url"));
        fields.add("logo", song.get("pic"));
        fields.add("lyric_file", song.get("lyric"));
        JsonObject artist = find("artists", song.get("artistId").getAsLong());
        if (artist != null) {
            fields.add("artistLogo", artist.get("pic"));
        }
        return gson.fromJson(fields, OnlineSong.class);
    }
}
