package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Makes a CosiObject<File> suitable for use in files.
 *
 */
public class CosiFileField extends TinaCosiField<File> {

    /**
     * Allows filters to define what files are allowed to be selected
     */
    public enum ALLOWED_FILE_TYPE{
        /**
         * Requires the "%PDF" signature in the first four characters. A missing, unreadable or
         * non-regular file fails, and null passes.
         */
        PDF {
            @Override
            public boolean fileIsLegal(File iFile) {
                if (iFile != null) {
                    //To check if the file is really a pdf by reading the first four characters.
                    String lHeader = null;
                    if (iFile.exists() && iFile.isFile()) {
                        FileReader lReader = null;
                        try{
                            char[] lContents = new char[4];
                            lReader = new FileReader(iFile);
                            lReader.read(lContents);
                            lHeader = new String(lContents);
                        } catch (Exception ex) {
                            //couldn't read the header, so the file is not treated as a pdf
                        } finally {
                            try {
                                if (lReader != null) {
                                    lReader.close();
                                }
                            } catch (IOException ex1) {
                                // We are in exceptional cases... nothing to do.
                            }
                        }
                    }
                    return "%PDF".equals(lHeader);
                }
                return true;
            }
        },

        FILE {
            @Override
            public boolean fileIsLegal(File iFile) {
                // Null counts as legal, so an unset field is never flagged by the type check.
                return iFile == null || iFile.isFile();
            }
        },
        DIRECTORY {
            @Override
            public boolean fileIsLegal(File iFile) {
                return iFile == null || iFile.isDirectory();
            }
        },
        BOTH {
            @Override
            public boolean fileIsLegal(File iFile) {
                return true;
            }
        };

        /**
         * Verify the file can be accessed and is really of the required type
         */
        public abstract boolean fileIsLegal(File iFile);
    }

    /**
     * Defaults to BOTH, which accepts anything.
     */
    private final CosiObject<ALLOWED_FILE_TYPE> fAllowedType = new CosiObject<>(ALLOWED_FILE_TYPE.BOTH);

    public CosiFileField(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
        super(iContainer, iName, iIsRequired);
        Cosi.completeInitialization(this, CosiFileField.class);
    }

    public void setAllowedFileType(ALLOWED_FILE_TYPE iValue) {
        fAllowedType.set(iValue);
    }
    public ALLOWED_FILE_TYPE getAllowedFileType() { return fAllowedType.get(); }

    @Override
    protected File stringToValue(String iConvertThis) {
        // Null and "" both map to no file, and valueToString maps no file back to "", so the empty
        // state round-trips.
        if (iConvertThis == null || iConvertThis.isEmpty()){
            //an empty String corresponds a no value
            return null;
        }
        return new File(iConvertThis);
    }

    @Override
    protected String valueToString(File iConvertThis) {
        if (iConvertThis == null) {
            return "";
        } else {
            try {
                // The canonical path resolves "." and ".." and links, so the stored string can
                // differ from what was typed.
                return iConvertThis.getCanonicalPath();
            } catch (IOException e) {
                // Fall back in case there is an OS-level error in retrieving the canonical path.
                return iConvertThis.getAbsolutePath();
            }
        }
    }

    @CosiConstraint
    private void verifyFileExists(){
        DiagnosticManager.ensureDiagnostic(this, "File Not Found", this, Diagnostic.ERROR,
                "Cannot find file " + get(), null,
                get() != null && !get().exists());
    }

    @CosiConstraint
    private void verifyFileType(){
        // Only existing files are type-checked, so a missing file raises only the "File Not Found"
        // error, not both.
        DiagnosticManager.ensureDiagnostic(this, "File Type", this, Diagnostic.ERROR,
                "File " + get() + " does not appear to be a " + getAllowedFileType() + ".", null,
                get() != null && get().exists() && !getAllowedFileType().fileIsLegal(get()));
    }
}
