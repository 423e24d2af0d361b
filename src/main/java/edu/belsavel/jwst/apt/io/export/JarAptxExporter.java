/*
 * Saves the proposal as a JAR-format aptx file. exportFile calls JwstProposalFile.saveAsJar
 * directly rather than going through a text writer, and passes the proposal's auxiliary data as a
 * read-only map. It reports success, or the returned failure code, as the export result.
 */
package edu.belsavel.jwst.apt.io.export;

import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.io.JwstProposalFile;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.tina.model.TinaDocumentIoInterface;
import edu.belsavel.tina.model.TinaExportActionImproved;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Map;

public class JarAptxExporter extends TinaExportActionImproved<JwstProposalSpecification> {

    /**
     * Constructs an export action which saves the proposal as a JAR format aptx file.
     *
     * @param document       The proposal to export
     * @param headerProvider The provider of the export header
     */
    public JarAptxExporter(JwstProposalSpecification document, HeaderProvider headerProvider) {
        super("Export proposal as JAR format aptx file.", "jaraptx", headerProvider, document);
        addEngineeringModeExportHint();
    }

    @Override
    protected String getDefaultFilename() {
        // Adds "-jar.aptx" to the base name, so a base of "prog" gives "prog-jar.aptx".
        return getFileBasename() + "-jar.aptx";
    }

    @Override
    public void exportToWriter(PrintWriter printWriter, String extension, HeaderProvider headerProvider) throws IOException {

    }

    @Override
    public ExportFileResult exportFile(File choice) {
        Map<String, Tuple2<String, InputStream>> auxiliaryData = getDocument().getAuxiliaryData();
        try {
            JwstProposalFile jwstProposalFile = new JwstProposalFile(choice, JwstProposalFile.DEFAULT_META_DATA_PROVIDER);
            // The read-only wrapper keeps the save from adding or removing entries, while the
            // finally block below still owns the map and its streams.
            TinaDocumentIoInterface.FILE_RETURN_CODE fileReturnCode = jwstProposalFile.saveAsJar(getDocument(), Collections.unmodifiableMap(auxiliaryData));
            if (fileReturnCode == TinaDocumentIoInterface.FILE_RETURN_CODE.RET_SUCCESS) {
                return new ExportFileResult("Exported file");
            }
            // Any code other than RET_SUCCESS becomes a failure message carrying that code's text.
            return new ExportFileResult("Export Failed: " + fileReturnCode.toString());
        } finally {
            // This runs whether the save succeeded, failed or threw. Each auxiliary stream is
            // closed, and close errors are ignored so one bad stream does not stop the rest. The
            // map is then emptied, so its data is not available to a later export.
            auxiliaryData.values().forEach(tp2 -> {
                try {
                    tp2.getSecond().close();
                } catch (IOException e) {
                    // no op
                }
            });
            auxiliaryData.clear();
        }
    }

}
