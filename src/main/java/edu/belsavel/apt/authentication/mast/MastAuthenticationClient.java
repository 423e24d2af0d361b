/*
 * Builds an Apache HttpClient that sends the MAST token as a cookie, then checks the token by
 * fetching a JSON identity reply from the given endpoint before returning the client. The cookie
 * store belongs to the returned client, so each later request it makes to that host carries the
 * token. A reply that names the anonymous user is treated as a rejected token.
 */
package edu.belsavel.apt.authentication.mast;

import java.io.IOException;
import java.io.InputStream;

import javax.json.Json;
import javax.json.JsonObject;

import org.apache.http.HttpHeaders;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * This class provides methods for creating an HttpClient.
 */
class MastAuthenticationClient
{
    private static final String MAST_TOKEN = "mast_token";
    private static final String MAST_USER = "EZID";

    private static final String APPLICATION_JSON = "application/json";

    private MastAuthenticationClient()
    {
        // Not constructed.
    }

    private static JsonObject parseResponse(InputStream inputStream)
    {
        return Json.createReader(inputStream).readObject();
    }

    /**
     * Returns an HttpClient configured to download proprietary MAST resources
     * from the specified host.
     *
     * @param host The host for downloadable resources.
     * @param mastAuthenticationEndpoint The endpoint used to authenticate.
     * @param password The password used to authenticate.
     */
    public static HttpClient initializeClient(String host,
                                              String mastAuthenticationEndpoint,
                                              char[] password)
            throws AuthenticationException, IOException
    {
        BasicCookieStore cookieStore = new BasicCookieStore();
        BasicClientCookie cookie = new BasicClientCookie(MAST_TOKEN, String.valueOf(password));
        // Path "/" makes the cookie match any path on that host, including the endpoint fetched
        // below.
        cookie.setDomain(host);
        cookie.setPath("/");
        cookieStore.addCookie(cookie);

        HttpClient mastClient = HttpClientBuilder.create().setDefaultCookieStore(cookieStore).build();
        HttpGet httpGet = new HttpGet(mastAuthenticationEndpoint);
        httpGet.addHeader(HttpHeaders.ACCEPT, APPLICATION_JSON);

        HttpResponse httpResponse = mastClient.execute(httpGet);
        // The body is read as a single JSON object; a body that is not a JSON object makes the
        // reader throw a JsonException instead of returning.
        JsonObject json = parseResponse(httpResponse.getEntity().getContent());
        // If the reply has no EZID field, getJsonString returns null and this line throws
        // NullPointerException, not AuthenticationException.
        if (json.getJsonString(MAST_USER).getString().equals("anonymous"))
        {
            throw new AuthenticationException("Invalid MAST Token");
        }
        return mastClient;
    }
}
