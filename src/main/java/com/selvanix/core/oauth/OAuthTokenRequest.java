package com.selvanix.core.oauth;

import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.api.client.auth.oauth2.TokenResponseException;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.UrlEncodedContent;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.JsonObjectParser;
import com.google.api.client.repackaged.com.google.common.base.Preconditions;
import com.google.api.client.util.GenericData;
import com.google.api.client.util.Key;
import com.selvanix.core.util.AppConstants;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class OAuthTokenRequest extends GenericData {

	/** HTTP transport. */
	private final HttpTransport transport;

	/** JSON factory. */
	private final JsonFactory jsonFactory;

	/**
	 * 必须，grant_type: password, access_token or refresh_token
	 * */
	@Key("grant_type")
	private String grantType;

	@Key("username")
	private String username;

	@Key("password")
	private String password;

	/** Refresh token. */
	@Key("refresh_token")
	private String refreshToken;

	/** 允许调用方写死access token */
	@Key("access_token")
	private String accessToken;

	/** Client authentication. */
	HttpExecuteInterceptor clientAuthentication;

	/** Token server URL. */
	private GenericUrl tokenServerUrl;

	/** Request initializer or {@code null} for none. */
	HttpRequestInitializer requestInitializer;

	/** user_agent */
	private String userAgent = AppConstants.USER_AGENT;

	/**
	 * A null transport or jsonFactory throws NullPointerException.
	 */
	public OAuthTokenRequest(final HttpTransport transport,
			final JsonFactory jsonFactory,
			final GenericUrl tokenServerUrl) {
		this.transport = Preconditions.checkNotNull(transport);
		this.jsonFactory = Preconditions.checkNotNull(jsonFactory);
		setTokenServerUrl(tokenServerUrl);
		// Defaults to the password grant. setRefreshToken and setAccessToken each switch the grant
		// type.
		setGrantType("password");
	}

	/** Executes a request for an access token. */
	public TokenResponse execute() throws IOException {
		return this.executeUnparsed().parseAs(TokenResponse.class);
	}

	/**
	 * Executes a request for an access token, returning the response without
	 * parsing.
	 */
	public final HttpResponse executeUnparsed() throws TokenResponseException, IOException {
		HttpRequestFactory requestFactory = this.transport
				.createRequestFactory(new TokenRequestInitializer(this));
		final UrlEncodedContent httpContent = new UrlEncodedContent(this);
		final HttpRequest request = requestFactory.buildPostRequest(this.tokenServerUrl,
				httpContent);
		request.setParser(new JsonObjectParser(this.jsonFactory));
		request.setSuppressUserAgentSuffix(true);
		final HttpHeaders headers = request.getHeaders();
		headers.setUserAgent(userAgent);
		if (ProxySettings.getInstance().isProxyOpened() && ProxySettings.getInstance().getProxy() != null)
			headers.setBasicAuthentication(AppCredentials.appKey,AppCredentials.appSecret);
		// Error statuses do not throw from execute, so the check below can build a
		// TokenResponseException from the server's error body. ApiClient reads its error code,
		// such as invalid_grant or token_not_exist.
		request.setThrowExceptionOnExecuteError(false);
		HttpResponse response;
		try {
			response = request.execute();
		} catch (SocketTimeoutException e) {
			// Retried once. A second timeout propagates.
			response = request.execute();
		}
		if (!response.isSuccessStatusCode()) {
			throw TokenResponseException.from(this.jsonFactory, response);
		}
		return response;
	}

	/** Returns the client authentication or {@code null} for none. */
	public final HttpExecuteInterceptor getClientAuthentication() {
		return this.clientAuthentication;
	}

	/** Returns the grant type. */
	public final String getGrantType() {
		return this.grantType;
	}

	/** Returns the JSON factory. */
	public final JsonFactory getJsonFactory() {
		return this.jsonFactory;
	}

	public String getPassword() {
		return password;
	}

	/** Returns the request initializer or {@code null} for none. */
	public final HttpRequestInitializer getRequestInitializer() {
		return this.requestInitializer;
	}

	/** Returns the token server URL. */
	public final GenericUrl getTokenServerUrl() {
		return this.tokenServerUrl;
	}

	/** Returns the transport. */
	public final HttpTransport getTransport() {
		return this.transport;
	}

	public String getUsername() {
		return username;
	}

	/** Sets the access token to use to make the token request. */
	public OAuthTokenRequest setAccessToken(final String accessToken) {
		this.accessToken = accessToken;
		// Calling setGrantType afterwards overrides this switch.
		this.grantType = "access_token";
		return this;
	}

	/** Sets the client authentication or {@code null} for none. */
	public OAuthTokenRequest setClientAuthentication(
			final HttpExecuteInterceptor clientAuthentication) {
		this.clientAuthentication = clientAuthentication;
		return this;
	}

	/** Sets the grant type. */
	public OAuthTokenRequest setGrantType(final String grantType) {
		// A null grant type throws NullPointerException.
		this.grantType = Preconditions.checkNotNull(grantType);
		return this;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** Sets the refresh token to use to make the token request. */
	public OAuthTokenRequest setRefreshToken(final String refreshToken) {
		this.refreshToken = refreshToken;
		this.grantType = "refresh_token";
		return this;
	}

	/**
	 * Sets the request initializer or {@code null} for none.
	 */
	public OAuthTokenRequest setRequestInitializer(
			final HttpRequestInitializer requestInitializer) {
		this.requestInitializer = requestInitializer;
		return this;
	}

	/** Sets the token server URL. */
	public OAuthTokenRequest setTokenServerUrl(
			final GenericUrl tokenServerUrl) {
		this.tokenServerUrl = tokenServerUrl;
		// A URL with a fragment is rejected with IllegalArgumentException, but only after the
		// field is assigned, so the field then holds the rejected URL.
		Preconditions.checkArgument(tokenServerUrl.getFragment() == null);
		return this;
	}

	public OAuthTokenRequest setUserAgent(String userAgent) {
		this.userAgent = userAgent;
		return this;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Leaves the grant type unchanged, so the password grant applies only if no token setter was
	 * called.
	 */
	public OAuthTokenRequest setUsernamePwd(String username, String pwd) {
		this.username = username;
		this.password = pwd;
		return this;
	}
}
