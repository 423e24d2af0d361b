/*
 * Reads and writes mosaic pointing lists as two-column comma-separated text, one RA and Dec pair
 * per line. importMosaic turns each usable line into a SimpleCoordinates, and exportMosaic writes
 * the reverse. The header that exportMosaic writes starts with "#", which importMosaic skips, so
 * an exported file can be imported again. Both directions use the platform default charset.
 */
package edu.belsavel.roman.apt.io;

import com.google.common.base.Preconditions;

import edu.belsavel.apt.model.SimpleCoordinates;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.csv.CSVReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class MosaicIO {

    private static final String SEPARATOR = ",";
    private static final String NEWLINE = "\n";

    public static List<SimpleCoordinates> importMosaic(File file) throws IOException {
        // The stream opened here is passed on to the InputStream overload and is not closed by
        // this class.
        return importMosaic(new FileInputStream(file));
    }

    public static List<SimpleCoordinates> importMosaic(InputStream inputStream) throws IOException {
        Preconditions.checkNotNull(inputStream);

        List<SimpleCoordinates> mosaicList = new ArrayList<>();
        int lineCount = 0;
        // The line number is passed with each line to the CSV reader so it knows which line it is
        // splitting.
        CSVReader reader = new CSVReader(',');
        BufferedReader lineReader = new BufferedReader(new InputStreamReader(inputStream));

        String line;
        while ((line = lineReader.readLine()) != null) {
            lineCount++;
            // Ignore comment lines
            if (line.startsWith("#")) {
                continue;
            }

            // Lines without exactly two fields are skipped
            List<String> fields = reader.getFieldArrayFromLine(line, lineCount);
            // Lines that do not split into exactly two fields are dropped without an error, unlike
            // OffsetIO, which throws on them.
            if (fields.size() == 2) {
                // The two fields are combined into one Coords using the space-separated style.
                Coords coords = Coords.valueOf(Coords.SPACE_SEPARATOR_STYLE, fields.get(0), fields.get(1));
                SimpleCoordinates simpleCoordinates = new SimpleCoordinates();
                simpleCoordinates.setCoordinates(coords);
                mosaicList.add(simpleCoordinates);
            }
        }
        // List.copyOf returns an unmodifiable list, so callers cannot add to or remove from the
        // result.
        return List.copyOf(mosaicList);
    }

    public static void exportMosaic(List<SimpleCoordinates> mosaicList, File file) throws IOException {
        exportMosaic(mosaicList, new FileOutputStream(file));
    }

    public static void exportMosaic(List<SimpleCoordinates> coordinatesToExport, OutputStream outputStream) throws IOException {
        Preconditions.checkNotNull(coordinatesToExport);
        Preconditions.checkNotNull(outputStream);

        // Closing the writer at the end of the try block also closes the caller's output stream.
        try (OutputStreamWriter streamWriter = new OutputStreamWriter(outputStream)) {
            // Write descriptive header
            streamWriter.write("# RA, Dec");
            streamWriter.write(NEWLINE);

            for (SimpleCoordinates coordinates : coordinatesToExport) {
                Coords coords = coordinates.getCoordinates();
                // Each row is RA then Dec, joined by SEPARATOR, matching the order importMosaic
                // reads back.
                streamWriter.write(coords.raToString());
                streamWriter.write(SEPARATOR);
                streamWriter.write(coords.decToString());
                streamWriter.write(NEWLINE);
            }
        }
    }
}
