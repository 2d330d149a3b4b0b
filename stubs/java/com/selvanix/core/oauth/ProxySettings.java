// Stand-in for the music catalog SDK (its REST client): the SDK's own proxy switch; it stays off, so the JVM proxy settings apply.
package com.selvanix.core.oauth;

import java.net.Proxy;

class ProxySettings {
    private static final ProxySettings INSTANCE = new ProxySettings();

    static ProxySettings getInstance() {
        return INSTANCE;
    }

    boolean isProxyOpened() {
        return false;
    }

    Proxy getProxy() {
        return null;
    }
}
