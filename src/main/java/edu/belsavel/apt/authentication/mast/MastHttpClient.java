package edu.belsavel.apt.authentication.mast;

import edu.belsavel.apt.authentication.AuthenticationProvider;
import edu.belsavel.apt.authentication.SizedInputStream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * This class manages the creation and maintenance of an HttpClient used to
 * download proprietary resources from MAST.
 */
public class MastHttpClient
{
    private static final String FORCE_AUTHENTICATION = "mast.force.authentication";

    private static final String loginTargetFormat = "https://%s/portal/Mashup/Mashup.asmx/whoami"; // $NON-NLS-1$

    /**
     * Cached for the life of the process and shared by all callers; once set, the user is not
     * prompted again.
     */
    private static HttpClient client;

    private MastHttpClient()
    {
        // Not constructed.
    }

    /**
     * Returns an HttpClient used to download proprietary resources from MAST.
     *
     * @throws IOException The MAST token used for authentication could not be
     *                     retrieved.
     * @throws AuthenticationException MAST authentication failed.
     */
    private static HttpClient getHttpClient(final URL url)
            throws IOException, AuthenticationException
    {
        // If the client has not been initialized, then initialize it by
        // prompting the user for a MAST API token.
        if (client == null)
        {
            // A fresh panel is built per attempt, but it reads back the token saved by earlier
            // attempts.
            AuthenticationProvider provider = new MastAuthenticationPanel();
            if (!provider.canProvideCredentials())
            {
                // A cancelled dialog leaves the client null, so the next proprietary request
                // prompts again.
                throw new AuthenticationException("Login Cancelled");
            }
            String host = url.getHost();
            // The host of the requested URL also names the whoami endpoint, so the token is
            // checked against the same server the download uses.
            client = MastAuthenticationClient.initializeClient(host,
                                                               String.format(loginTargetFormat, host),
                                                               provider.getPassword());
        }
        return client;
    }

    /**
     * Return the SizedInputStream for the specified Mast resource. The program
     * will not prompt the user for authentication credentials if the resource
     * is not proprietary.
     *
     * @param url The URL of the resource that will be downloaded.
     * @return The SizedInputStream used to download the resource.
     *
     * @throws IOException                Cannot open the resource.
     * @throws AuthenticationException    The attempt to access the resource was denied.
     */
    public static SizedInputStream openInputStream(final URL url)
            throws IOException, AuthenticationException
    {
        if (isProprietary(url))
        {
            return openInputStreamProprietary(url);
        }
        else
        {
            return openInputStreamNonProprietary(url);
        }
    }

    /**
     * Indicate if the resource is proprietary. If the FORCE_AUTHENTICATION
     * property is set to "true", then return true.
     *
     * @param url The URL for the resource that will be checked.
     * @return True iff the resources is proprietary and the user must
     *      authenticate.
     * @throws IOException                The resource cannot be accessed.
     * @throws AuthenticationException    The authentication failed.
     */
    private static boolean isProprietary(URL url) throws IOException, AuthenticationException
    {
        // Setting the system property mast.force.authentication to true skips the probe request
        // and always authenticates.
        if (Boolean.getBoolean(FORCE_AUTHENTICATION))
        {
            return true;
        }

        // The probe issues a full GET and never reads or closes the body, so each open makes two
        // requests to the server.
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        connection.setRequestMethod("GET");
        switch (connection.getResponseCode())
        {
        case HttpURLConnection.HTTP_OK:
            return false;
        case HttpURLConnection.HTTP_UNAUTHORIZED:
            return true;
        // Any status other than 200 or 401, including redirects and 404, is reported as an
        // authentication failure.
        default:
            throw new AuthenticationException("Unexpected MAST Response: " + connection.getResponseMessage());
        }
    }

    /**
     * Load content from a non-proprietary resource.
     */
    private static SizedInputStream openInputStreamNonProprietary(URL url)
            throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        connection.setRequestMethod("GET");
        connection.connect();
        // A negative value means the server sent no Content-Length header, for example with
        // chunked transfer, and the length is unknown.
        double contentSize = connection.getContentLengthLong();
        return new SizedInputStream(new BufferedInputStream(connection.getInputStream()), contentSize);
    }

    /**
     * Load content from a proprietary resource.
     *
     * @throws IOException                The attempt to access the resource failed.
     * @throws AuthenticationException    The user is not authenticated.
     */
    private static SizedInputStream openInputStreamProprietary(final URL url)
            throws IOException, AuthenticationException
    {
        HttpResponse response = getHttpClient(url).execute(new HttpGet(url.toExternalForm()));
        if (response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK)
        {
            throw new IOException("Unexpected MAST Response: " + response.getStatusLine());
        }
        // A negative value means the entity length is unknown, and it is passed on unchanged.
        double contentSize = response.getEntity().getContentLength();
        return new SizedInputStream(new BufferedInputStream(response.getEntity().getContent()), contentSize);
    }
}
