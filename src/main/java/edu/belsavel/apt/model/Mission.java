/*
 * Lists the supported missions, each with its project-file extension and an enabled flag. The flag
 * is computed once, when the enum initializes, from the given Feature; a null feature leaves the
 * mission disabled.
 */
package edu.belsavel.apt.model;

import edu.belsavel.apt.utilities.Feature;

public enum Mission {
    HST(".apt", Feature.HST),
    JWST(".aptx", Feature.JWST),
    ROMAN(".apt", Feature.ROMAN);

    public final String fileExtension;
    private final boolean fEnabled;

    private Mission(String iFileExtension, Feature iMission) {
        fEnabled = (iMission != null) && iMission.isEnabled();
        this.fileExtension = iFileExtension;
    }

    public String extension() {
        return fileExtension;
    }

    public boolean isEnabled() {
        return fEnabled;
    }
}
