/*
 * Immutable catalog source used by the MSA planner: an integer ID, coordinates, magnitudes, extra
 * numbers and labels, size parameters, redshift and flux. Objects come only from the create
 * overloads, which fill defaults and funnel into one private constructor that copies the lists and
 * derives a size. Equality and hashing use just coordinates and ID, so two sources differing only
 * in photometry count as the same.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;
import edu.belsavel.util.coords.Coords;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.List;

public final class MsaSource implements PlannerSource {

    /**
     * Factor applied in the fSize computation.
     */
    private static double ARCSEC_PER_PIXEL = 0.03;

    private final int fID;
    private final List<MsaMagnitude> fMagnitudes;
    private final List<Double> fNumbers;
    private final List<String> fLabels;
    /**
     * Derived in the constructor, not supplied by callers.
     */
    private final double fSize;
    private final double FWHM;
    private final double R50;
    private final double fRedshift;
    private final double fFlux;
    private final double fFluxUncertainty;
    private final MsaCoords fCoordinates;

    @Override
    public String toString() {
        if (fMagnitudes.isEmpty()) {
            return "MSA Source" + fID + ": " + fCoordinates.toFormattedString();
        } else {
            return "MSA Source" + fID + ": " + fCoordinates.toFormattedString() + "; Mags: " + fMagnitudes;
        }
    }

    /**
     * Minimal source: no magnitudes, numbers or labels, FWHM 1, R50 1, redshift, flux and
     * uncertainty 0, giving a size of min(1, 4) * 0.03 = 0.03.
     */
    public static MsaSource create(Integer id, MsaCoords coords) {
        return create(id, coords, Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), 1.0d, 1d, 0d, 0d, 0d);
    }

    /**
     * Leaves numbers and labels empty.
     */
    public static MsaSource create(Integer id, MsaCoords coords, List<MsaMagnitude> magnitudes, Double FWHM, Double r50, Double redshift, Double flux, Double fluxUncertainty) {
        return create(id, coords, magnitudes, Collections.emptyList(), Collections.emptyList(), FWHM, r50, redshift, flux, fluxUncertainty);
    }

    /**
     * The Integer ID is unboxed into the int constructor parameter, so a null ID throws
     * NullPointerException.
     */
    public static MsaSource create(Integer ID, MsaCoords coords, List<MsaMagnitude> mags, List<Double> numbers, List<String> labels, Double FWHM, Double r50, Double redshift,
            Double flux, Double fluxUncertainty) {
        return new MsaSource(coords, mags, numbers, labels, ID, FWHM, r50, redshift, flux, fluxUncertainty);
    }

    /**
     * Labels, numbers, coordinates, flux and flux uncertainty must be non-null or a
     * NullPointerException follows, while null redshift, FWHM or R50 become 0;
     * ImmutableList.copyOf also rejects null list elements.
     */
    private MsaSource(MsaCoords coords, List<MsaMagnitude> magnitudes, List<Double> numbers, List<String> labels, int id, Double fwhm, Double r50, Double redshift, Double flux,
            Double fluxUncertainty) {
        fLabels = ImmutableList.copyOf(Preconditions.checkNotNull(labels));
        fCoordinates = Preconditions.checkNotNull(coords);
        fFlux = Preconditions.checkNotNull(flux);
        fFluxUncertainty = Preconditions.checkNotNull(fluxUncertainty);
        Preconditions.checkNotNull(coords);

        fID = id;
        fRedshift = redshift != null ? redshift : 0d;
        FWHM = fwhm != null ? fwhm : 0d;
        R50 = r50 != null ? r50 : 0d;

        // Example: FWHM 10 and R50 2 give min(10, 8) * 0.03 = 0.24; with either null, hence 0, the
        // size is 0 for non-negative inputs.
        fSize = Math.min(FWHM, R50 * 4d)*ARCSEC_PER_PIXEL;

        fMagnitudes = ImmutableList.copyOf(magnitudes);
        fNumbers = ImmutableList.copyOf(Preconditions.checkNotNull(numbers));

        final List<MsaMagnitudeUnit> magnitudeUnits = Lists.transform(fMagnitudes, MsaMagnitude.CONVERT_TO_UNITS);
        // Each magnitude unit may occur once, which lets getMagnitude return the single match; a
        // repeated unit throws IllegalArgumentException listing the units.
        Preconditions.checkArgument(magnitudeUnits.size() == Sets.newHashSet(magnitudeUnits).size(), "Must have unique units: " + magnitudeUnits);
    }

    public Integer getID() {
        return fID;
    }

    public double getSize() {
        return fSize;
    }

    public Double getFWHM() {
        return FWHM;
    }

    public Double getR50() {
        return R50;
    }

    public Double getRedshift() {
        return fRedshift;
    }

    @Override
    public Coords getCoordinates() {
        return fCoordinates.getCoords();
    }

    /**
     * Linear search by unit, returning null when the source has no magnitude in that unit;
     * Objects.equal also accepts a null units argument.
     */
    public MsaMagnitude getMagnitude(MsaMagnitudeUnit units) {
        for (MsaMagnitude magnitude : getMagnitudes()) {
            if (Objects.equal(magnitude.getUnits(), units)) {
                return magnitude;
            }
        }
        return null;
    }

    public List<MsaMagnitude> getMagnitudes() {
        return fMagnitudes;
    }

    @Override
    public boolean equals(Object o) {
        // Only coordinates and ID are compared, matching hashCode; magnitudes, flux and the rest
        // are ignored.
        if (o instanceof MsaSource) {
            MsaSource other = (MsaSource) o;
            return fCoordinates.equals(other.fCoordinates) && (fID == other.fID);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(fCoordinates, fID);
    }

    @Override
    public Double getFlux() {
        return fFlux;
    }

    @Override
    public Double getFluxUncertainty() {
        return fFluxUncertainty;
    }

    @Override
    public MsaCoords getCoords() {
        return fCoordinates;
    }

    @Override
    public Point2D.Double asPoint() {
        return getCoords().asPoint();
    }

    @Override
    public String getName() {
        // The ID as decimal text.
        return fID + "";
    }

    public List<String> getLabels() {
        return fLabels;
    }

    public List<Double> getNumbers() {
        return fNumbers;
    }

}
