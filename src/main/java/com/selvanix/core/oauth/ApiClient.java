/*
 * Builds, signs and sends calls to a REST endpoint and keeps an OAuth credential fresh.
 * Construction runs updateOAuth, which stores the context, API key, signer and user id in static
 * fields shared by every instance, builds an OAuthFlow against TOKEN_URL and loads the stored
 * credential. Each request first runs checkToken, which refreshes the credential once the synced
 * clock reaches its expiry. It then adds method and version parameters and lets buildSignedParams
 * append device, key, call id and a getApiSig signature. The request goes out through a fresh
 * transport whose initializer sets the agent, timeouts and JSON parsing.
 */
package com.selvanix.core.oauth;

import android.content.Context;
import android.util.Pair;

import com.google.api.client.auth.oauth2.BearerToken;
import com.google.api.client.auth.oauth2.ClientParametersAuthentication;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.api.client.auth.oauth2.TokenResponseException;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.selvanix.core.api.RequestSigner;
import com.selvanix.core.exceptions.AuthExpiredException;
import com.selvanix.core.util.AppConstants;
import com.selvanix.core.util.Logger;
import com.selvanix.core.util.ServerConfig;
import com.selvanix.core.util.TimeSync;

import java.io.IOException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ApiClient {

	/**
	 * Token-server error codes meaning the refresh token can no longer be used; refreshToken turns
	 * both into AuthExpiredException.
	 */
	public static final String ERR_INVALID_GRANT = "invalid_grant";
	public static final String ERR_TOKEN_NOT_EXIST = "token_not_exist";
	/**
	 * The page URLs below are concatenated from ENDPOINT during class initialization, so
	 * reassigning ENDPOINT later does not change them.
	 */
	public static String ENDPOINT = "https://" + ServerConfig.API_HOST
			+ "/sdk";// xiami rest service ednpoint
	public static String TOKEN_URL = "https://" + ServerConfig.API_HOST
			+ "/api/oauth2/token";
	public static String ACCOUNT_PAGE_URL = ENDPOINT + "/third/account";
	public static String DETAIL_PAGE_BASE_URL = "/third/detail-web";
	public static String DETAIL_PAGE_URL = ENDPOINT + DETAIL_PAGE_BASE_URL;

	/**
	 * Read by ApiRequestInitializer for every request, which is why it is package-visible;
	 * updateUserAgent replaces it once version info is set.
	 */
	String userAgent = AppConstants.USER_AGENT;

	/**
	 * Static, so each updateOAuth call overwrites them for all instances; static getApiSig needs
	 * signer and appContext set first.
	 */
	private static RequestSigner signer;
	private static Context appContext;
	private static String apiKey;

	private static String userId; // 存放userId。
	private Credential credential = null;
	private OAuthFlow authFlow;

	static final GsonFactory jsonFactory = new GsonFactory();
	private final int connectTimeoutMillis = 8000;
	private final int readTimeoutMillis = 60000;
	
	private int appVersion = 1;
	private String appVersionName;
	private String deviceId;
	private final String apiVersion = "1.1";

	/**
	 * Looks up credentials under the user id held by UserStore.
	 */
	public ApiClient(final String userId, Context c, final String apiKey, final RequestSigner signer) {
		this(userId, c, apiKey, signer, UserStore.getUserId());
	}

	public ApiClient(final String userId, Context c, final String apiKey,
			final RequestSigner signer, String xiamiUserId) {
		userAgent = AppConstants.USER_AGENT;
		
		updateOAuth(c, apiKey, signer, xiamiUserId);
		
	}

	/**
	 * Copies every entry into the query string. A List value must hold Pair entries and expands to
	 * key[first]=second, or to key= when empty. device_id, api_key and call_id are also written
	 * back into the caller's map so the signature covers them. Example: tags=[(a,x),(b,y)] gives
	 * tags[a]=x&tags[b]=y in the URL and contributes "tagsx,y" to the signed string.
	 */
	private GenericUrl buildSignedParams(final String url,
			final Map<String, Object> params, final String deviceId) {
		final GenericUrl signedUrl = new GenericUrl(url);
		final Iterator<?> it = params.entrySet().iterator();

		Object value;
		while (it.hasNext()) {
			final Map.Entry<String, Object> e = (Map.Entry<String, Object>) it
					.next();
			value = e.getValue();
			if (value instanceof List) {
				final List<Pair<String, Object>> list = (List<Pair<String, Object>>) value;
				if (list.isEmpty()) {
					signedUrl.set(e.getKey(), "");
				} else {
					for (final Pair<String,Object> entry : list) {
						signedUrl.set(e.getKey() + "[" + entry.first + "]", entry.second);
					}
				}
			} else {
				signedUrl.set(e.getKey(), value);
			}
		}

		if (deviceId != null) {
			signedUrl.set("device_id", deviceId);
			params.put("device_id", deviceId);
		}

		signedUrl.set("api_key", apiKey);
		// Current time in milliseconds, sent as call_id and included in the signature.
		final long currentCallId = System.currentTimeMillis();
		signedUrl.set("call_id", currentCallId);
		params.put("api_key", apiKey);
		params.put("call_id", currentCallId);
		
		value = ApiClient.getApiSig(params);

		signedUrl.set("api_sig", value);
		// The access token is added after signing, so it is not part of api_sig.
		if (credential != null) {
			signedUrl.set("access_token", credential.getAccessToken());
		}

		return signedUrl;
	}

	/** Request URL for logging, without the access token. */
	private static String toLogUrl(GenericUrl url) {
		// Works on a clone so the URL that is actually sent keeps its token.
		GenericUrl logUrl = url.clone();
		logUrl.remove("access_token");
		return logUrl.build();
	}

	/**
	 * A new transport is built on every call, with the proxy only when ProxySettings reports it
	 * opened and non-null.
	 */
	private static HttpTransport createTransport() {
		Proxy proxy = ProxySettings.getInstance().getProxy();
		if (ProxySettings.getInstance().isProxyOpened()
				&& ProxySettings.getInstance().getProxy() != null)
			return new NetHttpTransport.Builder().setProxy(proxy).build();
		else
			return new NetHttpTransport.Builder().build();

	}

	private HttpRequestFactory createRequestFactory() {

		HttpTransport transport = createTransport();
		// The initializer holds this client, so each request picks up the userAgent current at
		// send time.
		return transport.createRequestFactory(new ApiRequestInitializer(this));
	}

	private void updateUserAgent() {
		// Example: name "2.0" and version 5 give "<USER_AGENT>/Xiami_SDK 2.0 build5"; before a
		// name is set, it prints "null".
		userAgent = String.format("%s/Xiami_SDK %s build%d",
				AppConstants.USER_AGENT, appVersionName, appVersion);
	}

	/**
	 * Orders entries with KeyComparator, then concatenates key and value for scalars, or key plus
	 * the comma-joined second values for lists, dropping the Pair first values. The signer then
	 * signs that string using the static appContext.
	 */
	public static String getApiSig(final Map<String, Object> map) {
        final TreeMap<String, Object> sortedMap = new TreeMap<String, Object>(new KeyComparator());
        sortedMap.putAll(map);
        final Iterator<Map.Entry<String, Object>> it = sortedMap.entrySet().iterator();
        final StringBuilder sb = new StringBuilder();
        Object value;
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            value = entry.getValue();
            if (value instanceof List) {
            	 @SuppressWarnings("unchecked")
                 final List<Pair<String, Object>> list = (List<Pair<String, Object>>) value;
                sb.append(entry.getKey());
                final int length = list.size();
                for (int i = 0; i < length; ++i) {
                	// List values must be Strings here, or the cast throws ClassCastException.
                	sb.append((String) list.get(i).second);
                    if (i < length - 1) {
                        sb.append(",");
                    }
                }
            } else {
            	// A null value is appended as the text "null".
            	sb.append(entry.getKey() + entry.getValue());
            }
        }
        return signer.getSignedData(appContext, sb.toString());
	}

	public void checkToken() throws AuthExpiredException, IOException {
		// With no credential nothing is refreshed; expiry is compared against TimeSync's synced
		// clock rather than the device clock.
		if (credential != null && TimeSync.getCurrentSyncMills() >= credential.getExpirationTimeMilliseconds()) {
			Logger.d("old access token expired,refresh ....");
			refreshToken();
		}
	}

	/**
	 * Exchanges the refresh token through the flow and stores the new credential under the static
	 * userId.
	 */
	public void refreshToken() throws AuthExpiredException, IOException {
		TokenResponse token_response = null;
		try {
			token_response = authFlow.refreshTokenRequest(credential
					.getRefreshToken()).execute();
			credential = authFlow.createAndStoreCredential(token_response,
					userId);

			Logger.d("refresh by refresh token successed");

		} catch (TokenResponseException e) {
			e.printStackTrace();
			if (e.getDetails() != null) {

				String errorCode = e.getDetails().getError();
				Logger.d("token response err:" + errorCode);
				if (ERR_TOKEN_NOT_EXIST.equals(errorCode)
						|| ERR_INVALID_GRANT.equals(errorCode)) {
					Logger.d("refresh by refresh token fail.");
					throw new AuthExpiredException();
				} else
					throw e;
			}
			// Without error details, the original exception is rethrown unchanged.
			throw e;
		}
	}

	public HttpResponse request(final String method,
			Map<String, Object> param, final String httpMethod,
			HttpContent hc) throws AuthExpiredException, IOException {
		try {
			this.checkToken();
		} catch (TokenResponseException e1) {
			e1.printStackTrace();
			final String errorCode = e1.getDetails() != null ? e1.getDetails().getError() : null;
			Logger.e("error:" + errorCode);
			if (ERR_INVALID_GRANT.equals(errorCode)) {
				throw new AuthExpiredException();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Logger.e("error:" + e.getMessage());
		} catch (SecurityException e) {
			e.printStackTrace();
			Logger.e("error:" + e.getMessage());
		}
		// A caller-supplied map is modified: method, v, device_id, api_key and call_id are added
		// to it.
		if (param == null)
			param = new HashMap<String, Object>();

		param.put("method", method);
		param.put("v", apiVersion);

		GenericUrl reqUrl = buildSignedParams(ENDPOINT, param,
				deviceId);
		Logger.d(toLogUrl(reqUrl));
		HttpRequestFactory requestFactory = this.createRequestFactory();
		HttpRequest hRequest = requestFactory.buildRequest(httpMethod, reqUrl, hc);
		HttpResponse resp = null;

		// A socket timeout is retried once, and a second timeout propagates. An
		// ArrayIndexOutOfBoundsException is only logged, leaving resp null.
		try {
			resp = hRequest.execute();
			Logger.v("resp received.");
		} catch (SocketTimeoutException e) {
			Logger.w(toLogUrl(reqUrl) + "\nsocket time out,try again.");
			resp = hRequest.execute();
			Logger.v("resp received.");
		} catch (ArrayIndexOutOfBoundsException e2) {
			Logger.w(toLogUrl(reqUrl) + "\n" + "array index out of bounds");
		}

		return resp;
	}

	/**
	 * Each setter rebuilds userAgent from both version fields.
	 */
	public void setAppVersion(final int appVersion) {
		this.appVersion = appVersion;
		updateUserAgent();
	}

	public void setAppVersionName(final String appVersionName) {
		this.appVersionName = appVersionName;
		updateUserAgent();
	}

	/**
	 * When left null, no device_id parameter is sent or signed.
	 */
	public void setDeviceId(final String deviceId) {
		this.deviceId = deviceId;
	}
	

	/**
	 * If loadCredential throws, credential keeps its previous value, which is null on first
	 * construction.
	 */
	public void updateOAuth(Context c, final String apiKey, final RequestSigner signer, String xiamiUserId) {
		appContext = c;
		ApiClient.apiKey = apiKey;
		ApiClient.signer = signer;
		ApiClient.userId = xiamiUserId;
		
		
		// Client authentication uses the API key with a null secret, and the key is also passed as
		// the flow's client id.
		authFlow = new OAuthFlow.Builder(
				BearerToken.authorizationHeaderAccessMethod(), createTransport(),
				jsonFactory, new GenericUrl(
						TOKEN_URL),
				new ClientParametersAuthentication(ApiClient.apiKey, null), ApiClient.apiKey).setCredentialStore(
				new UserStore(c, ApiClient.signer)).build();
		try {
			credential = authFlow.loadCredential(xiamiUserId);
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}
}
