/*
 * Runs a cone search over HTTP and turns the reply into MultiMagTarget objects. getCatalogEntries
 * passes the centre and radius to searchNearPosition. On first use, searchNearPosition connects,
 * building fServiceUrl from the system property and fScriptLocation. It then builds the query from
 * the position, the radius in degrees, the catalog, the format and any magnitude limits, and
 * requires HTTP 200. The reply stream goes to the subclass's parseMultiMagTargetList. Subclasses
 * change the radius unit through getSearchRadius and getSearchRadiusDegrees, set the catalog and
 * format through the protected fields, and parse with the header, classification and magnitude
 * helpers.
 */
package edu.belsavel.apt.gsc2catalogclients;

import edu.belsavel.apt.multimagcatalogclients.MultiMagCatalogClient;
import edu.belsavel.apt.multimagcatalogclients.MultiMagTarget;
import edu.belsavel.util.coords.Coords;

import gov.nasa.gsfc.sea.database.AbstractGuidestarClient;
import gov.nasa.gsfc.sea.database.AstroDatabaseException;
import gov.nasa.gsfc.sea.science.AstroModel;
import gov.nasa.gsfc.sea.science.DataSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * A client of a guide star catalog (GSC II) cone search. It asks the server for the sources within
 * a radius of a position, between the bright and faint magnitude limits when set, and reads the
 * reply with parseMultiMagTargetList, which each reply format implements.
 * <p>
 * The request goes to the service named by the system property {@value #URL_PROPERTY} (default
 * {@value #DEFAULT_URL}) followed by the script location; the server name set on the client is kept
 * only as its name.
 *
 * @param <T> the kind of target the caller makes of the sources read
 */
public abstract class MultiMagGuidestar2Client<T> extends AbstractGuidestarClient implements MultiMagCatalogClient {

    /** The system property holding the base URL of the catalog services. */
    public static final String URL_PROPERTY = "catalog.url";

    /**
     * The base used when catalog.url is not set; the script location is appended to it.
     */
    public static final String DEFAULT_URL = "http://localhost:8080";

    /** Catalogs fill unknown magnitudes and fluxes with values such as -999; those are not valid. */
    private static final double NO_DATA = -99.0;

    /** The GSC II classification codes 0 to 5, by short name. */
    private static final String[] OBJECT_TYPES = {"Star", "Galaxy", "Blend", "NonStar", "Unclassified", "Defect"};

    /** Where the sources come from; subclasses set their catalog's. */
    protected DataSource GSC2_DATA_SOURCE = new DataSource("GSC II", "ICRS");

    /** The catalog asked for (CAT) and the reply format asked for (FORMAT). */
    protected String fQueryCatalog = "GSC2";
    /**
     * Sent as is, without URL encoding, as the FORMAT parameter; the subclass's parser has to read
     * the format named here.
     */
    protected String fReplyFormat = "TEXT";

    /**
     * NaN means no limit, and the MINMAG parameter is then left out of the query.
     */
    private double fBrightLimit = Double.NaN;
    /**
     * NaN means no limit, and the MAXMAG parameter is then left out of the query.
     */
    private double fFaintLimit = Double.NaN;
    /**
     * Null until connect succeeds; isConnected and searchNearPosition test it.
     */
    private URL fServiceUrl;

    protected MultiMagGuidestar2Client() {
        setShortDatabaseName("GSC2");
    }

    /** Reads the sources of a reply; an empty array when it holds none. */
    public abstract MultiMagTarget[] parseMultiMagTargetList(BufferedReader in) throws IOException, AstroDatabaseException;

    /**
     * Sent as MINMAG, since a smaller magnitude is brighter; setting Double.NaN drops the limit
     * again.
     */
    public void setBrightLimit(double brightLimit) {
        fBrightLimit = brightLimit;
    }

    public void setFaintLimit(double faintLimit) {
        fFaintLimit = faintLimit;
    }

    public DataSource getDataSource() {
        return GSC2_DATA_SOURCE;
    }

    /** Resolves the service URL from the catalog.url setting and the script location. */
    @Override
    public void connect() throws IOException {
        // The property is read again on each connect, so a change takes effect only when connect
        // runs again.
        String base = System.getProperty(URL_PROPERTY, DEFAULT_URL);
        try {
            // A null script location leaves the bare base. URI.create throws
            // IllegalArgumentException on malformed text, and toURL throws MalformedURLException,
            // which is already an IOException, so both failures reach the caller as IOException.
            fServiceUrl = URI.create(base + (fScriptLocation == null ? "" : fScriptLocation)).toURL();
        } catch (IllegalArgumentException e) {
            throw new IOException("Bad catalog service address " + base + fScriptLocation, e);
        }
    }

    @Override
    public boolean isConnected() {
        // This only says the address was resolved; no request has been sent yet.
        return fServiceUrl != null;
    }

    @Override
    public MultiMagTarget[] getCatalogEntries(Coords center, double radiusArcmin) throws IOException, AstroDatabaseException {
        // getSearchRadius and getSearchRadiusDegrees have to stay inverse. Here 6 arcminutes stays
        // 6, then becomes 6 / 60 = 0.1 degrees in the query; a subclass that overrides one has to
        // override the other.
        return searchNearPosition(center.getRa(), center.getDec(), getSearchRadius(radiusArcmin));
    }

    /** The radius of searchNearPosition for a radius in arcminutes: this client takes arcminutes. */
    protected double getSearchRadius(double radiusArcmin) {
        return radiusArcmin;
    }

    /** The radius of searchNearPosition in degrees. */
    protected double getSearchRadiusDegrees(double radius) {
        return radius / 60.0;
    }

    /**
     * Runs the cone search around RA and Dec (degrees); the radius is in the client's unit
     * (getSearchRadius).
     */
    public MultiMagTarget[] searchNearPosition(double ra, double dec, double radius) throws IOException, AstroDatabaseException {
        // Connects lazily, so the first search also resolves the address.
        if (!isConnected()) {
            connect();
        }
        StringBuilder query = new StringBuilder();
        // Locale.US forces a decimal point whatever the default locale is. With seven decimals, RA
        // 10.5 is written "RA=10.5000000".
        query.append(String.format(Locale.US, "RA=%.7f&DEC=%.7f&SR=%.7f", ra, dec, getSearchRadiusDegrees(radius)));
        // The catalog and format are appended without encoding, so they must already be valid in a
        // query string.
        query.append("&CAT=").append(fQueryCatalog).append("&FORMAT=").append(fReplyFormat);
        if (!Double.isNaN(fBrightLimit)) {
            query.append("&MINMAG=").append(fBrightLimit);
        }
        if (!Double.isNaN(fFaintLimit)) {
            query.append("&MAXMAG=").append(fFaintLimit);
        }
        URL url = URI.create(fServiceUrl + (fServiceUrl.getQuery() == null ? "?" : "&") + query).toURL();
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            // getResponseCode sends the request. Any status other than 200 ends the search with an
            // AstroDatabaseException that names the server and the full URL.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new AstroDatabaseException(fServerName + " (" + url + ") answered " + connection.getResponseCode()
                        + " " + connection.getResponseMessage());
            }
            // The reply is read as UTF-8. The reader is closed before the finally block
            // disconnects.
            try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                return parseMultiMagTargetList(in);
            }
        } finally {
            // This runs on every path, including a failed parse or a bad status.
            connection.disconnect();
        }
    }

    /** Moves the tokenizer past the token; fails if the tokens run out first. */
    protected void skipToToken(StringTokenizer tokens, String token) throws AstroDatabaseException {
        // Tokens are consumed up to and including the match, so the next nextToken returns the
        // token after it. The comparison is exact.
        while (tokens.hasMoreTokens()) {
            if (tokens.nextToken().equals(token)) {
                return;
            }
        }
        // When this is thrown, the tokenizer has been used up.
        throw new AstroDatabaseException("No " + token + " in the catalog reply header");
    }

    /** The type of a GSC II classification code (0 star ... 5 defect); unclassified for another. */
    protected AstroModel.Type determineObjectType(String classification) {
        // Only a single digit counts. "10", "-1" and "" fall through to Unclassified, and so do
        // the digits 6 to 9, which the length check rejects; "2" gives Blend.
        if (classification != null && classification.trim().matches("[0-9]")) {
            int code = Integer.parseInt(classification.trim());
            if (code < OBJECT_TYPES.length) {
                return getObjectType(OBJECT_TYPES[code]);
            }
        }
        return getObjectType("Unclassified");
    }

    /** The type of the short name. */
    public AstroModel.Type getObjectType(String shortName) {
        // A new Type is built on every call.
        return new AstroModel.Type(shortName);
    }

    /**
     * The length is kept and each element is cast; an element that is not a MultiMagTarget throws
     * ClassCastException.
     */
    protected MultiMagTarget[] createMultiMagTargetArray(Object[] targets) {
        MultiMagTarget[] array = new MultiMagTarget[targets.length];
        for (int i = 0; i < targets.length; i++) {
            array[i] = (MultiMagTarget) targets[i];
        }
        return array;
    }

    /** A magnitude (or flux) is valid unless NaN or a catalog fill value. */
    public static boolean isValidMagnitude(double magnitude) {
        // The comparison is strict: -999 and -99 are invalid, -98.9 is valid, and NaN is invalid.
        return !Double.isNaN(magnitude) && magnitude > NO_DATA;
    }

    /** A flux and its error are valid if neither is NaN or negative (catalogs fill unknown ones with -999). */
    public static boolean isValidMagnitude(double value, double error) {
        // Zero passes for both values. Unlike the one-argument form, any negative value fails:
        // (12.3, 0.05) is valid, but (12.3, -1) is not.
        return !Double.isNaN(value) && !Double.isNaN(error) && value >= 0 && error >= 0;
    }

    /** A magnitude text ("9.5", or "[9.5]" when inferred) is valid if its number is. */
    public static boolean isValidMagnitudeString(String magnitude) {
        // A missing text counts as invalid, not as an error.
        if (magnitude == null) {
            return false;
        }
        try {
            // Brackets are removed wherever they are, so "[9.5]" gives 9.5, which is valid. "" or
            // "abc" throws NumberFormatException and gives false, and "[-999]" gives false.
            return isValidMagnitude(Double.parseDouble(magnitude.replace("[", "").replace("]", "").trim()));
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
