// Stand-in for the music catalog SDK: listen URL handling. The catalog keeps its URLs plain, so they come back unchanged.
package com.selvanix.sdk.utils;

public class Encryptor {
    public static String decryptUrl(String url) {
        return url;
    }
}
