/*
 * Imports a JWST XML proposal file. The import opens the file through the controller and then
 * points the resulting document at a new .aptx file name, so a later save does not overwrite the
 * XML. Text import is not supported.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaImportAction;
import edu.belsavel.util.FileExtensionFilter;

import java.io.File;

public class ImportJwstXmlAction extends TinaImportAction  {

    public static final String TYPE = "xml";

    protected String fExtension = "xml";
    protected final FileExtensionFilter fFileFilter = new FileExtensionFilter(false, true);
    
    public ImportJwstXmlAction() {
        // The label is built from TYPE, so it reads "[.xml]".
        super("Import JWST xml file [." + TYPE + "]...");
        fFileFilter.addExtension("xml");
        // The chooser shows both .xml and .apt files.
        fFileFilter.addExtension("apt");
    }
    
    public void setExtension(String extension) {
        fExtension = extension;
    }
    
    public String getType() {
        return TYPE;
    }

    /**
     * Title of the import dialog.
     */
    public String getImportDialogTitle() {
        return "Import JWST XML Proposal File...";
    }
    
    /**
     * Populates the file chooser with our custom file filter.
     */
    public FileExtensionFilter getImportDialogFilter() {
        return fFileFilter;
    }

    protected void doImport(final File file, final TinaActionPerformer actionPerformer, Object ignore) {
        
        // Rely on parent to open the xml file.
        getController().openFile(file);
        
        // Change the file so we don't write over the xml file.
        TinaDocument document = getController().getContext().getCurrentDocument();
        // Skips the rename if opening left no current document.
        if (document != null) {
            File documentFile = document.getFile();
            // Only a lowercase .xml at the end of the path is replaced: "prop.xml" becomes
            // "prop.aptx", and "prop.apt" stays unchanged.
            String newFileName = documentFile.getPath().replaceFirst("\\.xml$",".aptx");
            document.setFile(new File(newFileName));
            // Marks the document as modified, so it differs from the file it came from.
            document.setChanged(true);
        }
    }

    public void importFromText(String text, TinaActionPerformer actionPerformer, Object options) {
        // Only file imports work; every call throws.
        throw new UnsupportedOperationException("Not implemented.");
    }

}
