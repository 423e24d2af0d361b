package edu.belsavel.apt.io;

import edu.belsavel.util.BrowserLauncher;
import edu.belsavel.tina.view.TinaOptionPane;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import net.minidev.json.parser.ParseException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * Class to handle interactions with the MAST portal.
 */
public class MastExporter {

    private static final String MAST_HOST = "MAST_HOST";
    private static final String MAST_HOST_PROPERTY = "mast.host";
    private static final String MAST_HOST_DEFAULT = "mast.belsavel.edu";
    /**
     * getMastHost() reads MAST_HOST and MAST_HOST_DEFAULT. Both are compile-time constants, so
     * they are already set while this static initializer runs. The setting and the environment are
     * read only here, at class load, so later changes to them have no effect on these URLs.
     */
    private static final String MAST_URL = "https://" + getMastHost() + "/portal/Mashup/";
    private static final String MAST_UPLOAD_URL = MAST_URL + "Mashup.asmx/upload";
    private static final String MAST_COVERAGE_URL = MAST_URL + "Clients/Mast/Portal.html?getUploadedCsv=";
    private static final String MAST_DUPLICATE_URL = MAST_URL + "Clients/Mast/Portal.html?duplicateCheckJwst=";

    /**
     * Return the MAST Portal host name, by default "mast.belsavel.edu". Accept an override via the mast.host setting
     * or an environment variable.
     *
     * @return
     */
    public static String getMastHost() {

        // Any non-null value replaces the default unchanged, including an empty string.
        String hostName = System.getProperty(MAST_HOST_PROPERTY, System.getenv(MAST_HOST));
        if (hostName != null) {
            return hostName;
        } else {
            return MAST_HOST_DEFAULT;
        }

    }

    /**
     * Uploads the given file to MAST via the REST API, and returns the response.
     *
     * @param file The file to upload.
     * @return The result file reference.
     * @throws IOException
     */
    private static String makePost(File file) throws IOException {

        // Try-with-resources closes the client on every exit, including the parse failure below.
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            HttpPost request = new HttpPost(MAST_UPLOAD_URL);

            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            builder.addPart("file", new FileBody(file));
            HttpEntity multipart = builder.build();
            request.setEntity(multipart);

            HttpResponse response = client.execute(request);

            // Extract the filename from the JSON result.
            HttpEntity result = response.getEntity();
            BufferedReader response_reader = new BufferedReader(new InputStreamReader(result.getContent()));
            // Only the first line of the reply is parsed, so the JSON result must arrive on a
            // single line.
            String line = response_reader.readLine();
            JSONObject json = (JSONObject) JSONValue.parseWithException(line);
            if (!json.get("success").toString().equals("true")) {
                // The raw reply line goes into the message so the server's own report reaches the
                // user.
                throw new IOException("Uploading coverage report was not successful: " + line);
            }
            JSONObject data = (JSONObject) json.get("data");
            String fileref = data.get("fileref").toString();

            return fileref;

        } catch (ParseException e) {
            // Parse failures are rewrapped so callers only ever handle IOException.
            throw new IOException("Could not parse the result: " + e);
        }

    }

    /**
     * Display the result to the user, either in a browser or on the command line (in batch mode).
     *
     * @param fileref
     * @param destination
     */
    private static void showResults(String fileref, String destination) {
        // In batch mode there is no browser to open, so the URL is printed for the caller.
        if (TinaOptionPane.sIsBatch) {
            // Both destination URLs end in "=", so the fileref becomes the query value.
            System.out.println(destination + fileref);
        } else {
            BrowserLauncher.openURL(destination + fileref, true);
        }
    }

    /**
     * Upload the given file to MAST via the REST API, and display the resulting coverage report to the user, either in
     * a browser or on the command line (in batch mode).
     *
     * @param file The file to upload.
     * @throws IOException
     */
    public static void postAndShow(File file) throws IOException {
        String fileref = makePost(file);
        showResults(fileref, MAST_COVERAGE_URL);
    }

    /**
     * Upload the given file to MAST via the REST API, and start a duplicate check on it, displaying the duplicate check
     * page to the user, either in a browser or on the command line (in batch mode).
     *
     * @param file The file to upload.
     * @throws IOException
     */
    public static void postAndStartDuplicateCheck(File file) throws IOException {
        String fileref = makePost(file);
        showResults(fileref, MAST_DUPLICATE_URL);
    }

}
