// Stand-in for the music catalog SDK (its REST client): the app's key and secret for the proxy's basic auth (none here).
package com.selvanix.core.oauth;

class AppCredentials {
    static String appKey;
    static String appSecret;
}
