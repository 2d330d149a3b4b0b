/*
 * Configures each HTTP request ApiClient sends. It drops the library's user-agent suffix and sets
 * the client's current agent, disables redirects and applies 8 s connect and 60 s read timeouts.
 * It parses responses as JSON and adds basic auth with the app credentials when the proxy is
 * active.
 */
package com.selvanix.core.oauth;

import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.json.JsonObjectParser;

class ApiRequestInitializer implements HttpRequestInitializer{
	
	final ApiClient apiClient;
	
	ApiRequestInitializer(ApiClient apiClient) {
		this.apiClient = apiClient;
	}
	
	@Override
	public void initialize(HttpRequest request) {
		
		request.setSuppressUserAgentSuffix(true);
		
		HttpHeaders headers = request.getHeaders();
		if (ProxySettings.getInstance().isProxyOpened() && ProxySettings.getInstance().getProxy() != null)
			headers.setBasicAuthentication(AppCredentials.appKey,AppCredentials.appSecret);
		
		headers.setUserAgent(apiClient.userAgent);
		request.setFollowRedirects(false);
		request.setConnectTimeout(8000);
		request.setReadTimeout(60000);
		request.setParser(new JsonObjectParser(ApiClient.jsonFactory));
	}
	

}
