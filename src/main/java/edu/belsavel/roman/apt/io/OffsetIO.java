/*
 * Reads and writes X/Y offset pairs as two-column comma-separated text. importOffsets parses each
 * non-comment line into an Offset with two doubles, and exportOffsets writes a "#" header followed
 * by one "x,y" line per offset. Because the header starts with "#", an exported file imports again
 * unchanged.
 */
package edu.belsavel.roman.apt.io;

import com.google.common.base.Preconditions;

import edu.belsavel.apt.utilities.offsets.Offset;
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

public class OffsetIO {

    private static final String SEPARATOR = ",";
    private static final String NEWLINE = "\n";

    public static List<Offset> importOffsets(File file) throws IOException {
        // The FileInputStream opened here is handed to the stream overload, which does not close
        // it.
        return importOffsets(new FileInputStream(file));
    }

    public static List<Offset> importOffsets(InputStream inputStream) throws IOException {
        Preconditions.checkNotNull(inputStream);

        List<Offset> offsets = new ArrayList<>();
        int lineCount = 0;
        CSVReader reader = new CSVReader(',');
        BufferedReader lineReader = new BufferedReader(new InputStreamReader(inputStream));

        String line;
        while ((line = lineReader.readLine()) != null) {
            lineCount++;
            // Ignore comment lines
            if (line.startsWith("#")) {
                continue;
            }

            List<String> fields = reader.getFieldArrayFromLine(line, lineCount);
            // Unlike MosaicIO, any non-comment line without exactly two fields aborts the whole
            // import with an exception.
            if (fields.size() != 2) {
                throw new RuntimeException("The offsets CSV file should contain 2 columns for X and Y.");
            } else {
                // Double.parseDouble throws NumberFormatException when a field is not a number,
                // for example "abc".
                offsets.add(new Offset(Double.parseDouble(fields.get(0)), Double.parseDouble(fields.get(1))));
            }
        }
        // The returned ArrayList can still be modified by the caller.
        return offsets;
    }

    public static void exportOffsets(List<Offset> offsets, File file) throws IOException {
        exportOffsets(offsets, new FileOutputStream(file));
    }

    public static void exportOffsets(List<Offset> offsets, OutputStream outputStream) throws IOException {
        Preconditions.checkNotNull(offsets);
        Preconditions.checkNotNull(outputStream);

        try (OutputStreamWriter streamWriter = new OutputStreamWriter(outputStream)) {
            // Write descriptive header
            streamWriter.write("# X, Y");
            streamWriter.write(NEWLINE);

            for (Offset offset : offsets) {
                // String.valueOf(double) writes text that parseDouble reads back exactly, for
                // example 1.5 is written as "1.5".
                streamWriter.write(String.valueOf(offset.getX()));
                streamWriter.write(SEPARATOR);
                streamWriter.write(String.valueOf(offset.getY()));
                streamWriter.write(NEWLINE);
            }
        }
    }
}
