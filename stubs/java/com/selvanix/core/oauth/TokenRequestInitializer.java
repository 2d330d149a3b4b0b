// Stand-in for the music catalog SDK (its REST client): applies a token request's initializer and client authentication.
package com.selvanix.core.oauth;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.io.IOException;

class TokenRequestInitializer implements HttpRequestInitializer {
    private final OAuthTokenRequest tokenRequest;

    TokenRequestInitializer(OAuthTokenRequest tokenRequest) {
        this.tokenRequest = tokenRequest;
    }

    @Override
    public void initialize(HttpRequest request) throws IOException {
        if (tokenRequest.requestInitializer != null) {
            tokenRequest.requestInitializer.initialize(request);
        }
        request.setInterceptor(tokenRequest.clientAuthentication);
    }
}
