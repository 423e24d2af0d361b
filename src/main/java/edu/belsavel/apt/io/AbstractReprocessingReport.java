package edu.belsavel.apt.io;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *  Instances create human-readable reports of the differences between new and original model visit status
 *  to determine if proposal data needs to be reprocessed.
 */
public abstract class AbstractReprocessingReport<T extends AbstractReprocessingReport<?>> {

    private final Logger logger = Logger.getLogger(this.getClass().getName());

    /** Write the differences report to disk. */
    public abstract void reportChangeMessages(File aFile);

    protected AbstractReprocessingReport() {

    }

    // Write the report diffs to the specified file.
    protected final void writeChangeMessageFile(String originName, File aFile, StringBuilder detailsBuilder) {

        // The writer is closed on every path; failures are logged as SEVERE and swallowed.
        try (Writer theWriter = new FileWriter(aFile)) {
            writeChangeMessage(originName, theWriter, detailsBuilder);
            logger.log(Level.INFO, "Reprocess report written to: " + aFile);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Error writing reprocess report: ", e);
        }
    }

    private void writeChangeMessage(String applicationName, Writer aWriter, StringBuilder detailsBuilder) throws IOException {

        // The newline is appended to the argument rather than the format, so the header ends with
        // a single line break.
        aWriter.write(String.format("Reprocessing visit status change information for %s", applicationName+'\n'));

        // A blank line separates the header from the caller-built details.
        aWriter.write("\n" + detailsBuilder);
    }
}
