// Stand-in for the music catalog SDK (its REST client): the token flow, which also refreshes with a refresh token.
package com.selvanix.core.oauth;

import com.google.api.client.auth.oauth2.AuthorizationCodeFlow;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.CredentialStore;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

class OAuthFlow extends AuthorizationCodeFlow {
    OAuthFlow(Builder builder) {
        super(builder);
    }

    OAuthTokenRequest refreshTokenRequest(String refreshToken) {
        return new OAuthTokenRequest(getTransport(), getJsonFactory(), new GenericUrl(getTokenServerEncodedUrl()))
                .setRefreshToken(refreshToken).setClientAuthentication(getClientAuthentication())
                .setRequestInitializer(getRequestInitializer());
    }

    static class Builder extends AuthorizationCodeFlow.Builder {
        Builder(Credential.AccessMethod method, HttpTransport transport, JsonFactory jsonFactory,
                GenericUrl tokenServerUrl, HttpExecuteInterceptor clientAuthentication, String clientId) {
            super(method, transport, jsonFactory, tokenServerUrl, clientAuthentication, clientId, tokenServerUrl.build());
        }

        @Override
        public Builder setCredentialStore(CredentialStore credentialStore) {
            super.setCredentialStore(credentialStore);
            return this;
        }

        @Override
        public OAuthFlow build() {
            return new OAuthFlow(this);
        }
    }
}
