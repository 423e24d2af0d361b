package edu.belsavel.apt.authentication.sso;

import edu.belsavel.apt.authentication.AuthenticationProvider;
import edu.belsavel.apt.authentication.SizedInputStream;
import edu.belsavel.jwst.soc.ecpclient.EcpClient;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.xml.sax.SAXException;

/**
 * This class manages the creation and maintenance of an SSO HttpClient used to
 * access proprietary resources (APT template CAL files, etc).
 */
public class SsoHttpClient
{
    private static final String RELEASE = "RELEASE";
    private static final String IDP_END_POINT = "IDP_END_POINT";

    /**
     * The development identity provider is used only when RELEASE is develop or test.
     */
    private static final String devIdpEndPoint = "https://sso-test.example/idp/profile/SAML2/SOAP/ECP"; // $NON-NLS-1$
    private static final String opsIdpEndPoint = "https://sso.example/idp/profile/SAML2/SOAP/ECP"; // $NON-NLS-1$

    private static final String loginTargetFormat = "https://%s/Shibboleth.sso/Login"; // $NON-NLS-1$

    /**
     * One client is shared for the whole process; credentials entered once serve every later
     * proprietary download.
     */
    private static HttpClient client;

    private SsoHttpClient()
    {
        // Not constructed.
    }

    /**
     * Returns an HttpClient used to read SSO resources.
     *
     * @param url  Any SSO URL.
     * @param ssoAuthenticationPanel  The authentication panel used to prompt
     *                                the user for credentials.
     * @throws TransformerException
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    static HttpClient getHttpClient(final URL url,
                                    final AuthenticationProvider ssoAuthenticationPanel)
            throws ParserConfigurationException, TransformerException, SAXException, IOException
    {
        // The check and assignment are not synchronised, so concurrent first calls may each prompt
        // and log in.
        if (client == null)
        {
            if (!ssoAuthenticationPanel.canProvideCredentials())
            {
                // Unlike the MAST client, cancellation is an unchecked exception, so callers do
                // not see it in the throws clause.
                throw new RuntimeException("Login Cancelled");
            }
            // The IDP_END_POINT environment variable overrides the release-based default.
            client = EcpClient.initializeClient(getEnv(IDP_END_POINT, getDefaultIdpEndPoint()),
                                                String.format(loginTargetFormat, url.getHost()),
                                                ssoAuthenticationPanel.getUsername(),
                                                ssoAuthenticationPanel.getPassword());
        }
        return client;
    }

    private static String getDefaultIdpEndPoint()
    {
        // Compared in lower case, so "Test" and "TEST" both select the development endpoint; unset
        // or unknown values fall through to operations.
        switch (getEnv(RELEASE, "").toLowerCase())
        {
        case "develop":
        case "test":
            return devIdpEndPoint;
        case "operational":
        default:
            return opsIdpEndPoint;
        }
    }

    private static String getEnv(final String envName, final String defaultName)
    {
        // Enforced only when assertions are enabled.
        assert envName != null;
        String value = System.getenv(envName);
        return (value != null) ? value : defaultName;
    }

    /**
     * Return the SizedInputStream for the specified APT resource. The program
     * will not prompt the user for authentication credentials if the resource
     * is not proprietary.
     *
     * @param url  The URL of the resource that will be downloaded.
     * @param ssoAuthenticationPanel  The authentication panel used to prompt
     *                                the user for credentials.
     * @return The SizedInputStream used to download the resource.
     */
    public static SizedInputStream openInputStream(final URL url,
                                                   final AuthenticationProvider ssoAuthenticationPanel)
            throws IOException, TransformerException, ParserConfigurationException, SAXException
    {
        if (isProprietary(url))
        {
            return openInputStreamProprietary(url, ssoAuthenticationPanel);
        }
        else
        {
            return openInputStreamNonProprietary(url);
        }
    }

    /**
     * Indicate if the resource is proprietary.
     *
     * @param url  The URL of the resource that will be downloaded.
     * @return True iff the resources is proprietary and the user must
     *      authenticate.
     */
    private static boolean isProprietary(URL url) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        // HEAD avoids transferring the body; only 401 counts as proprietary, so other errors fall
        // through to the plain GET.
        connection.setRequestMethod("HEAD");
        return connection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED;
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
        // The size is -1 when the Content-Length header is absent.
        double contentSize = connection.getContentLengthLong();
        return new SizedInputStream(new BufferedInputStream(connection.getInputStream()), contentSize);
    }

    /**
     * Load content from a proprietary resource.
     */
    private static SizedInputStream openInputStreamProprietary(final URL url,
                                                               final AuthenticationProvider ssoAuthenticationPanel)
            throws ParserConfigurationException, TransformerException, SAXException, IOException
    {
        // The first proprietary request triggers the login dialog and SSO exchange; later ones
        // reuse the cached session.
        HttpResponse response = getHttpClient(url, ssoAuthenticationPanel).execute(new HttpGet(url.toExternalForm()));
        if (response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK)
        {
            throw new IOException("Unexpected SSO Response: " + response.getStatusLine());
        }
        double contentSize = response.getEntity().getContentLength();
        return new SizedInputStream(new BufferedInputStream(response.getEntity().getContent()), contentSize);
    }
}
