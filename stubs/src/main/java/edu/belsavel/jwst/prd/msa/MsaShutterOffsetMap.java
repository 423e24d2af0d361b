// Stand-in for the outside JWST reference-data (PRD) module edu.belsavel.jwst.prd: the NIRSpec MSA
// shutter offset maps, one per grating resolution (the spectra of one resolution shift alike along
// the dispersion), with the spectral overlap threshold the PRD parameter table gives for each
// (MsaShutterOffsetThreshold.<map>, else SpectralOverlapThreshold) and the spatial drift of the spectra
// along the MSA columns (MsaShutterOffsetPerColumn.<map>, shutters per column), working values.
package edu.belsavel.jwst.prd.msa;

import edu.belsavel.jwst.prd.JwstPrdManager;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public enum MsaShutterOffsetMap {

    PRISM("PRISM"),
    MEDIUM_RESOLUTION("G140M", "G235M", "G395M"),
    HIGH_RESOLUTION("G140H", "G235H", "G395H");

    private final List<String> fGratings;

    MsaShutterOffsetMap(String... gratings) {
        fGratings = Arrays.asList(gratings);
    }

    /** The spectral overlap threshold (in shutters) used with this map. */
    public Double getThreshold() {
        String value = JwstPrdManager.getParameterOrNull("MsaShutterOffsetThreshold." + name());
        return Double.valueOf(value != null ? value : JwstPrdManager.getParameter("SpectralOverlapThreshold"));
    }

    /**
     * How far (in shutters, along the spatial axis) the spectrum of a shutter in the MSA column lies from
     * that of a shutter of the same row in column 1: the spectra of one resolution drift alike, by
     * MsaShutterOffsetPerColumn.<map> shutters a column.
     */
    public double getSpatialOffset(int dispersion) {
        return (dispersion - 1) * Double.parseDouble(JwstPrdManager.getParameter("MsaShutterOffsetPerColumn." + name()));
    }

    /**
     * The map for the given gratings: the one map that holds every grating named. None when no grating
     * is named, when they belong to different maps, or when contamination between spectra is allowed
     * (then no overlap is checked).
     */
    public static Optional<MsaShutterOffsetMap> getMsaShutterOffsetMap(List<String> gratings, boolean allowContamination) {
        if (allowContamination || gratings == null || gratings.isEmpty()) {
            return Optional.empty();
        }
        return Arrays.stream(values()).filter(map -> map.fGratings.containsAll(gratings)).findFirst();
    }
}
