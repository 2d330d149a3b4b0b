// Stand-in for the music catalog SDK (its REST client): the credential store, kept in memory here.
package com.selvanix.core.oauth;

import android.content.Context;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.CredentialStore;
import com.selvanix.core.api.RequestSigner;

import java.util.HashMap;
import java.util.Map;

class UserStore implements CredentialStore {
    private static final Map<String, Credential> CREDENTIALS = new HashMap<>();
    private static String userId = "";

    UserStore(Context context, RequestSigner signer) {
    }

    static synchronized String getUserId() {
        return userId;
    }

    @Override
    public synchronized boolean load(String id, Credential credential) {
        Credential stored = CREDENTIALS.get(id);
        if (stored == null) {
            return false;
        }
        credential.setAccessToken(stored.getAccessToken());
        credential.setRefreshToken(stored.getRefreshToken());
        credential.setExpirationTimeMilliseconds(stored.getExpirationTimeMilliseconds());
        return true;
    }

    @Override
    public synchronized void store(String id, Credential credential) {
        CREDENTIALS.put(id, credential);
        userId = id;
    }

    @Override
    public synchronized void delete(String id, Credential credential) {
        CREDENTIALS.remove(id);
    }
}
