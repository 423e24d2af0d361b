// Stand-in for the outside JWST reference-data (PRD) module edu.belsavel.jwst.prd: the PRD's shutter
// offset maps for the spectral-overlap check, one per family of gratings. Which gratings a map serves
// (MsaShutterOffsetMap.NAME) and its overlap threshold in shutters (SpectralOverlapThreshold.NAME,
// else SpectralOverlapThreshold) come from the PRD parameter table.
package edu.belsavel.jwst.prd.msa;

import edu.belsavel.jwst.prd.JwstPrdManager;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public enum MsaShutterOffsetMap {
    PRISM, MEDIUM, HIGH;

    private List<String> gratings() {
        return Arrays.asList(JwstPrdManager.getParameter("MsaShutterOffsetMap." + name()).split("\\s*,\\s*"));
    }

    public double getThreshold() {
        try {
            return JwstPrdManager.getParameterDouble("SpectralOverlapThreshold." + name());
        } catch (IllegalStateException e) {
            return JwstPrdManager.getParameterDouble("SpectralOverlapThreshold");
        }
    }

    /**
     * The map that serves all the given gratings; none when there are no gratings, when they need
     * different maps, or when contamination is allowed (overlapping spectra are then accepted).
     */
    public static Optional<MsaShutterOffsetMap> getMsaShutterOffsetMap(List<String> gratings, boolean allowContamination) {
        if (gratings.isEmpty() || allowContamination) {
            return Optional.empty();
        }
        return Arrays.stream(values()).filter(m -> m.gratings().containsAll(gratings)).findFirst();
    }
}
