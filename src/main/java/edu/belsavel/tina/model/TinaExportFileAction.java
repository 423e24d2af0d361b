/*
 * Turns an export action into a file export. doExport builds a File from the default directory and
 * either the given name or a default name. actionPerformed instead asks the user for a target
 * through TinaFileChooser, calls the subclass's exportFile and shows a dialog for the outcome.
 * Default names join the base name of the document's file with getExtension, which defaults to
 * getType. The file filter is static, so all instances share it, and configureFileChooser resets
 * it before each dialog.
 */
package edu.belsavel.tina.model;

import edu.belsavel.tina.controller.TinaFileChooser;
import edu.belsavel.util.FileExtensionFilter;
import edu.belsavel.util.FilePath;
import edu.belsavel.tina.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * A variant of TinaExportAction for exporting files.
 * Subclasses implement <code>exportFile(File)</code>.
 */
public abstract class TinaExportFileAction<T extends TinaDocument> extends TinaExportAction<T>
{
    /**
     * Adds the exported file to the result. The message constructor sets status MESSAGE and leaves
     * the file null.
     */
    public static class ExportFileResult extends ExportResult
    {
        public final File file;

        public ExportFileResult(File file, ExportStatus status){
            super(status);
            this.file = file;
        }

        public ExportFileResult(String message)
        {
            super(message);
            this.file = null;
        }
    }

    /*
     * FILE FILTER
     */
    protected static FileExtensionFilter fAptFileFilter = new FileExtensionFilter(false, true);

    public TinaExportFileAction(String name, T document)
    {
        super(name, document);
    }

    /**
     * Both doExport and actionPerformed read the status of the returned result, so an
     * implementation returns a result rather than null.
     */
    public abstract ExportFileResult exportFile(File file) throws Exception;

    public ExportResult doExport(String filename) throws Exception
    {
        if (filename == null)
        {
            // For example, a document backed by plan.xml, with type csv and no output directory
            // set, exports to plan.csv in the document's directory.
            filename = getDefaultFilename();
        }

        return exportFile(new File(getDefaultDirectory(), filename));
    }

    public void actionPerformed(ActionEvent e)
    {
        // A null file means the dialog was cancelled or replacing an existing file was declined,
        // and nothing is exported.
        File file = browseForFilename();
        if (file != null)
        {
            try
            {
                ExportFileResult result = exportFile(file);
                switch (result.result) {
                    case SUCCESS:
                        TinaOptionPane.showMessageDialog(null, "Exported " + getType() + " to " + file,
                                "Export Succeeded", JOptionPane.INFORMATION_MESSAGE);
                        break;
                    case FAILURE:
                        TinaOptionPane.showMessageDialog(null, "Failed exporting " + getType() + " to " + file,
                                "Export Failed", JOptionPane.ERROR_MESSAGE);
                        break;
                    case MESSAGE:
                        TinaOptionPane.showMessageDialog(null, result.message,
                                "Export Result", JOptionPane.INFORMATION_MESSAGE);
                        break;
                    case SKIPPED: // Intentional fall through.
                    default:
                        // Do nothing.
                        break;
                }
            }
            catch (Exception ex2)
            {
                // Exceptions are logged and also shown to the user, with the exception message
                // appended.
                MessageLogger.getInstance().writeError(this, "Failed exporting " + getType() + " to " + file, ex2);
                TinaOptionPane.showMessageDialog(null, "Failed exporting " + getType() + " to " + file + ":\n  " + ex2.getMessage(),
                        "Export Failed", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    public File browseForFilename()
    {
        File file = null;
        String extension = null;
        String description = null;

        // Setup the FileChooser
        configureFileChooser();
        // Preselects the default directory and file name in the dialog.
        TinaFileChooser.setSelectedFile(getDefaultFile());

        // Call the TinaFileChooser save dialog
        if (TinaFileChooser.showSaveDialog(new FileExtensionFilter[] { fAptFileFilter }, "Export " + getType().toUpperCase() + " from " + getDocument() + " to:") == JFileChooser.APPROVE_OPTION)
        {
            file = TinaFileChooser.getSelectedFile();
            
            // Add the extension to the filename if needed
            String filename = file.getName();
            File parentFile = file.getParentFile();
            String extensionMatch = "." + getExtension();
            // The extension is appended only when it is missing. With extension csv, "out" becomes
            // out.csv and "out.csv" stays as it is. The check is case-sensitive, so "out.CSV"
            // becomes out.CSV.csv.
            boolean hasExtension = filename.endsWith(extensionMatch);
            if (!hasExtension){
                filename = filename+extensionMatch;
                file = new File(parentFile, filename);
            }

            // Confirm replacement if the file already exists.
            if (file.exists() && !TinaFileChooser.confirmFileReplace(file))
            {
                file = null;
            }
        }
        return file;
    }

    public File browseForDirectory()
    {
        File dir = null;
        if (TinaFileChooser.showDirectoryDialog() == JFileChooser.APPROVE_OPTION)
        {
            // Stays null unless the dialog is approved.
            dir = TinaFileChooser.getSelectedDirectory();
        }
        return dir;
    }

    protected void configureFileChooser()
    {
        // The filter is shared by every instance, so it is cleared first. Otherwise, extensions
        // from earlier exports would stay accepted.
        fAptFileFilter.clearExtensions();
        fAptFileFilter.addExtension(getExtension());
    }

    protected File getDefaultDirectory()
    {
        // The order is a configured output directory first, then the user's home directory when
        // there is no document ("/" if user.home is unset), then the document's own directory.
        if (FilePath.getOutputDirectory() != null)
        {
            return FilePath.getOutputDirectory();
        }
        else if (getDocument() == null)
        {
            return new File(System.getProperty("user.home", "/"));
        }
        else
        {
            return getDocument().getDirectory(true);
        }
    }

    protected String getFileBasename()
    {
        if (getDocument() == null)
        {
            return "unknown";
        }
        else
        {
            File doc = getDocument().getFile();
            if (doc == null)
            {
                return "unknown";
            }

            String docName = doc.getName();
            // Only the last extension is stripped, so "a.b.xml" gives "a.b". A name without a dot
            // is kept whole, and ".xml" gives an empty base name.
            int index = docName.lastIndexOf('.');
            if (index == -1)
            {
                return docName;
            }
            else
            {
                return docName.substring(0, index);
            }
        }
    }

    protected String getDefaultFilename()
    {
        return getFileBasename() + '.' + getExtension();
    }

    protected String getExtension()
    {
        // This value also sets the filter extension and the suffix appended in browseForFilename.
        return getType();
    }

    protected File getDefaultFile()
    {
        return new File(getDefaultDirectory(), getDefaultFilename());
    }
}
