/*
 * Base for text exports written by a subclass. exportFile opens the target through a buffered
 * PrintWriter and passes it to exportToWriter, together with the file name and the HeaderProvider
 * given at construction. A writer error becomes an IOException. The type string is fixed at
 * construction, and getType cannot be overridden, so the default file extension of the base class
 * also comes from it.
 */
package edu.belsavel.tina.model;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.Action;

public abstract class TinaExportActionImproved<T extends TinaDocument> extends TinaExportFileAction<T> {

    private final String type;
    private final HeaderProvider provider;

    /**
     * An export that belongs to no document.
     */
    public TinaExportActionImproved(String name, String type, TinaExportActionImproved.HeaderProvider provider) {
        this(name, type, provider, null);
    }

    public TinaExportActionImproved(String name, String type, TinaExportActionImproved.HeaderProvider provider, T doc) {
        super(name, doc);
        this.type = type;
        this.provider = provider;
    }

    public TinaExportFileAction.ExportFileResult exportFile(File file) throws IOException {

        // The try-with-resources block closes the writer even when exportToWriter throws.
        // PrintWriter does not throw on write failures and only sets a flag, so checkError is the
        // only way such a failure surfaces.
        try (PrintWriter printWriter = new PrintWriter(new BufferedWriter(new FileWriter(file)))) {
            exportToWriter(printWriter, file.getName(), provider);
            if (printWriter.checkError()) {
                throw new IOException("Error writing export file " + file);
            }
        }
        // Reports SUCCESS whenever exportToWriter returned without throwing and the writer reported no error.
        return new TinaExportFileAction.ExportFileResult(file, TinaExportAction.ExportStatus.SUCCESS);
    }

    public final String getType() {
        return type;
    }

    public void exportToWriter(PrintWriter writer, String filename) throws IOException {
        exportToWriter(writer, filename, provider);
    }

    public abstract void exportToWriter(PrintWriter writer, String filename, HeaderProvider provider) throws IOException;

    public String toString() {
        // Returns the name passed to the constructor, which AbstractAction stores under
        // Action.NAME.
        return getValue(Action.NAME).toString();
    }

    public interface HeaderProvider {

        String getHeader(String documentName);
    }
}
