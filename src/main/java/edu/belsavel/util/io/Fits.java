package edu.belsavel.util.io;

import edu.belsavel.util.coords.Coords;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The primary header of a FITS file (its keyword values), and the fetching of Digitized Sky
 * Survey images. The DSS image service is given by the system property "dss.url" (by default a
 * service on this machine); it is asked for ra, dec (degrees), height and width (arcmin) and
 * answers with a FITS file.
 */
public class Fits {

    public static final String DSS_URL_PROPERTY = "dss.url";
    private static final String DEFAULT_DSS_URL = "http://localhost:8080/dss";

    private final Map<String, String> fHeader = new LinkedHashMap<String, String>();

    private Fits(byte[] data) {
        // The header is a series of 80-character cards, "KEYWORD = value / comment", up to END.
        for (int offset = 0; offset + 80 <= data.length; offset += 80) {
            String card = new String(data, offset, 80, StandardCharsets.US_ASCII);
            String keyword = card.substring(0, 8).trim();
            if (keyword.equals("END")) {
                break;
            }
            if (card.length() > 10 && card.charAt(8) == '=') {
                String value = card.substring(10);
                int quoteEnd = value.trim().startsWith("'") ? value.indexOf('\'', value.indexOf('\'') + 1) : -1;
                int slash = value.indexOf('/', Math.max(quoteEnd, 0));
                fHeader.put(keyword, (slash >= 0 ? value.substring(0, slash) : value).trim());
            }
        }
    }

    /** The value of the keyword as written in the header (strings keep their quotes), or null. */
    public String getValue(String keyword) {
        return fHeader.get(keyword);
    }

    /**
     * Fetches the DSS image around the position, saves it in the file and returns its header.
     *
     * @param coordinates the position, as RA and Dec in hours/degrees, minutes and seconds
     * @param diameter the size of the (square) image in arcmin
     * @param fileName the file to save the image in
     */
    public static Fits saveDSS(String coordinates, String diameter, String fileName) throws IOException {
        Coords position = Coords.valueOf(coordinates);
        String query = "?ra=" + position.ra().inDegrees() + "&dec=" + position.dec().inDegrees()
                + "&h=" + diameter + "&w=" + diameter + "&f=fits";
        URL url = URI.create(System.getProperty(DSS_URL_PROPERTY, DEFAULT_DSS_URL) + query).toURL();
        byte[] data;
        try (InputStream in = url.openStream()) {
            data = in.readAllBytes();
        }
        Files.copy(new ByteArrayInputStream(data), new File(fileName).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return new Fits(data);
    }
}
