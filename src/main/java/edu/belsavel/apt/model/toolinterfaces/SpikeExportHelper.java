/*
 * A contract for exporting files and a text listing of links. Failures surface as the checked
 * ExportFailure, which wraps the underlying exception.
 */
package edu.belsavel.apt.model.toolinterfaces;

import java.io.File;

public interface SpikeExportHelper {

    public enum Links_Af_Output {
        LINKSET, PROPOSAL;
        /**
         * Gives the first four characters of the constant's name in lower case: LINKSET yields
         * "link" and PROPOSAL yields "prop".
         */
        public String simple() {
            return toString().substring(0,4).toLowerCase();
        }
    }

    public static final class ExportFailure extends Exception {
        public ExportFailure(Exception cause) {
            super(cause);
        }
    }

    public File exportVdfFiles(File destination) throws ExportFailure;

    public String exportLinksAf(Links_Af_Output output);
}
