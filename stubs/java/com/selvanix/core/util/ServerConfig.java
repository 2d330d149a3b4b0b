// Stand-in for the music catalog SDK (its REST client): the API host.
package com.selvanix.core.util;

public class ServerConfig {
    public static final String API_HOST = "api.music.example.com";
}
