/*
 * Immutable catalog source holding an ID, coordinates, magnitude and wavelength lists, and shape
 * and science values, built only through the static create overloads, which all end in one private
 * constructor. The constructor turns null scalar inputs into 0.0 and out-of-range stellarity into
 * -1.0. It copies every list into an immutable list, rejects duplicate magnitude units and derives
 * an angular size from FWHM and R50. Lookups by magnitude unit or wavelength range scan their list
 * in order and return null when nothing matches. Equality and hashing use only the coordinates and
 * the ID, so sources that differ only in metadata compare equal.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.libmpt.catalogs.MsaWavelengthPoint;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.MathUtils;

import java.util.Collections;
import java.util.List;

/**
 * Data object representing a catalog source, optionally with some science
 * metadata.
 */
public final class MsaSource implements Source, edu.belsavel.apt.model.toolinterfaces.Source {

    /** 0.03 arcsec per pixel. */
    private static final double ARCSEC_PER_PIXEL = 0.03;

    /**
     * Catalog identifier; also exposed as the name string and used in equals and hashCode.
     */
    final private int fID;

    /**
     * Never null: the constructor rejects a null value.
     */
    final private MsaCoords fCoordinates;

    final private List<MsaMagnitude> fMagnitudes;

    final private List<MsaMagnitude> fMagnitudeErrors;

    /**
     * Start and end points are paired by list position: getWavelengthRangeEnd finds a range in the
     * start list and reads the same index from the end list, so the end list must be at least as
     * long and in the same order.
     */
    final private List<MsaWavelengthPoint> fStartWavelengths;
    final private List<MsaWavelengthPoint> fEndWavelengths;

    final private List<Double> fNumbers;

    final private List<String> fLabels;

    /**
     * Derived in the constructor, in arcseconds; not taken from any argument.
     */
    final private double fSize;

    final private double FWHM;
    final private double R50;
    final private double fRedshift;
    final private long fWeight;

    final private double fArea;
    final private double fEllipticity;
    final private double fTheta;

    /**
     * Either within [0, 1] or the sentinel -1.0.
     */
    final private double fStellarity;

    final private boolean fReferenceStar;

    /**
     * Create a catalog source with a specific ID, coordinates, and science
     * metadata. The list of science metadata can be empty.
     */
    private MsaSource(MsaCoords coordinates,
                      List<MsaMagnitude> magnitudes,
                      List<MsaMagnitude> magnitudeErrors,
                      List<MsaWavelengthPoint> startWavelengths,
                      List<MsaWavelengthPoint> endWavelengths,
                      List<Double> numbers,
                      List<String> labels,
                      int id,
                      Double fwhm,
                      Double r50,
                      Double redshift,
                      long weight,
                      final boolean referenceStar,
                      final Double stellarity,
                      final Double area,
                      final Double ellipticity,
                      final Double theta) {

        fWeight = weight;
        fReferenceStar = referenceStar;
        // Values inside [0, 1], ends included, are kept; anything else becomes -1.0, e.g. 1.5
        // gives -1.0, and the -1.0 passed by the short create overloads stays -1.0.
        fStellarity = MathUtils.inRangeInclusive(stellarity, 0.0, 1.0) ? stellarity : -1.0;
        fLabels = ImmutableList.copyOf(Preconditions.checkNotNull(labels));

        fCoordinates = Preconditions.checkNotNull(coordinates);
        Preconditions.checkNotNull(coordinates);

        fID = id;

        // Missing optional values become 0.0, so the getters below never return null; e.g. the
        // short create overloads pass null area, ellipticity and theta, which are stored as 0.0.
        fRedshift = redshift != null ? redshift : 0.0;
        fArea = area != null ? area : 0.0;
        fEllipticity = ellipticity != null ? ellipticity : 0.0;
        fTheta = theta != null ? theta : 0.0;
        // FWHM and R50 must be assigned before the size below reads them; e.g. FWHM 4 and R50 0.5
        // give min(4, 2) * 0.03 = 0.06.
        FWHM = fwhm != null ? fwhm : 0.0;
        R50 = r50 != null ? r50 : 0.0;

        // Default size is the smaller of FWHM and 4*R50 (missing values count
        // as 0), scaled by ARCSEC_PER_PIXEL.
        fSize = Math.min(FWHM, R50 * 4.0) * ARCSEC_PER_PIXEL;

        // Guava copyOf throws on a null list or a null element, so these lists need no separate
        // null check.
        fMagnitudes = ImmutableList.copyOf(magnitudes);
        fMagnitudeErrors = ImmutableList.copyOf(magnitudeErrors);
        fStartWavelengths = ImmutableList.copyOf(startWavelengths);
        fEndWavelengths = ImmutableList.copyOf(endWavelengths);
        fNumbers = ImmutableList.copyOf(Preconditions.checkNotNull(numbers));

        // The transformed list maps each magnitude to its unit; a smaller hash set means a
        // repeated unit, e.g. two magnitudes in one unit give sizes 2 and 1 and an
        // IllegalArgumentException. This keeps getMagnitude unambiguous; the error list gets no
        // such check.
        final List<MsaMagnitudeUnit> units = Lists.transform(fMagnitudes, MsaMagnitude.CONVERT_TO_UNITS);
        Preconditions.checkArgument(units.size() == Sets.newHashSet(units).size(), "Must have unique units: " + units);
    }

    /**
     * Create a catalog source with no metadata.
     */
    public static MsaSource create(final Integer id, MsaCoords coordinates) {
        // FWHM and R50 of 1.0 give a size of min(1, 4) * 0.03 = 0.03; stellarity -1.0 is out of
        // range and stays -1.0.
        return create(id, coordinates, Collections.emptyList(), // Magnitudes
                      Collections.emptyList(), // Magnitude errors
                      Collections.emptyList(), // Start wavelengths
                      Collections.emptyList(), // End wavelengths
                      Collections.emptyList(), // Numbers
                      Collections.emptyList(), // Labels
                      1.0, // fwhm
                      1.0, // r50
                      0.0, // redshift
                      1,   // weight
                      false, // isReferenceStar
                      -1.0, // stellarity
                      null, // area
                      null, // ellipticity
                      null // theta
        );
    }


    /**
     * Create a catalog source with magnitudes, FWHM, R50 and redshift only.
     */
    public static MsaSource create(final Integer id, MsaCoords coordinates, List<MsaMagnitude> magnitudes, final Double fwhm, final Double r50, final Double redshift) {
        // Only magnitudes and the three shape values are caller-supplied; every other list is
        // empty, weight is 1 and the source is not a reference star.
        return create(id, coordinates, magnitudes, Collections.emptyList(), // Magnitude errors
                      Collections.emptyList(), // Start wavelengths
                      Collections.emptyList(), // End wavelengths
                      Collections.emptyList(), // Numbers
                      Collections.emptyList(), // Labels
                      fwhm,
                      r50,
                      redshift,
                      1, // weight
                      false, // isReferenceStar
                      -1.0, // stellarity
                      null, // area
                      null, // ellipticity
                      null // theta
        );
    }

    /**
     * Create a catalog source with all of its metadata.
     */
    public static MsaSource create(final Integer id,
                                   MsaCoords coordinates,
                                   List<MsaMagnitude> magnitudes,
                                   List<MsaMagnitude> magnitudeErrors,
                                   List<MsaWavelengthPoint> startWavelengths,
                                   List<MsaWavelengthPoint> endWavelengths,
                                   List<Double> numbers,
                                   List<String> labels,
                                   final Double fwhm,
                                   final Double r50,
                                   final Double redshift,
                                   final long weight,
                                   final boolean referenceStar,
                                   final Double stellarity,
                                   final Double area,
                                   final Double ellipticity,
                                   final Double theta) {
        // The Integer id is unboxed to int here, so a null id throws a NullPointerException.
        return new MsaSource(coordinates,
                             magnitudes,
                             magnitudeErrors,
                             startWavelengths,
                             endWavelengths,
                             numbers,
                             labels,
                             id,
                             fwhm,
                             r50,
                             redshift,
                             weight,
                             referenceStar,
                             stellarity,
                             area,
                             ellipticity,
                             theta);
    }


    @Override
    public String toString() {
        // Magnitudes are appended only when the list is non-empty.
        return fMagnitudes.isEmpty() ? ("MSA Source" + fID + ": " + fCoordinates.toFormattedString()) :
                ("MSA Source" + fID + ": " + fCoordinates.toFormattedString() + "; Mags: " + fMagnitudes);
    }

    public double getSize() {
        return fSize;
    }

    /**
     * The stored primitive is boxed, so this and the other Double getters never return null.
     */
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
    public long getWeight() {
        return fWeight;
    }

    public Double getArea() {
        return fArea;
    }

    public Double getEllipticity() {
        return fEllipticity;
    }

    public Double getTheta() {
        return fTheta;
    }

    public boolean isReferenceStar() {
        return fReferenceStar;
    }

    @Override
    public Double getStellarity() {
        return fStellarity;
    }

    public List<MsaWavelengthPoint> getWavelengthStartPoints() {
        return fStartWavelengths;
    }

    public List<MsaWavelengthPoint> getWavelengthEndPoints() {
        return fEndWavelengths;
    }

    /**
     * Returns the value of the first start point whose range name matches ignoring case, or null
     * when none does.
     */
    public Double getWavelengthRangeStart(String wavelength) {
        for (MsaWavelengthPoint point : getWavelengthStartPoints()) {
            if (point.getRange().equalsIgnoreCase(wavelength)) {
                return point.getValue();
            }
        }
        return null;
    }

    /**
     * Searches the start list for the range, then reads the end list at the same position; e.g. a
     * match at index 2 returns the third end point's value.
     */
    public Double getWavelengthRangeEnd(String wavelength) {
        int index = -1;

        for (int i = 0; i < getWavelengthStartPoints().size(); i++) {
            if (getWavelengthStartPoints().get(i).getRange().equalsIgnoreCase(wavelength)) {
                index = i;
                break;
            }
        }

        return index == -1 ? null : getWavelengthEndPoints().get(index).getValue();

    }

    /** @return Coordinates of this source, as input by the user. */
    public Coords getCoordinates() {
        // Returns the same value as position().
        return fCoordinates.getCoords();
    }

    /**
     * Unit uniqueness is enforced in the constructor, so at most one magnitude can match;
     * Objects.equal also matches a null unit against a null argument.
     */
    public MsaMagnitude getMagnitude(MsaMagnitudeUnit unit) {
        for (final MsaMagnitude mag : getMagnitudes()) {
            if (Objects.equal(mag.getUnits(), unit)) {
                return mag;
            }
        }

        return null;
    }

    /**
     * Error units are not checked for uniqueness, so the first error with the unit wins.
     */
    public MsaMagnitude getMagnitudeError(MsaMagnitudeUnit unit) {
        for (final MsaMagnitude mag : getMagnitudeErrors()) {
            if (Objects.equal(mag.getUnits(), unit)) {
                return mag;
            }
        }

        return null;
    }

    public List<MsaMagnitude> getMagnitudes() {
        return fMagnitudes;
    }

    public List<MsaMagnitude> getMagnitudeErrors() {
        return fMagnitudeErrors;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MsaSource) {
            final MsaSource source = (MsaSource) obj;
            // Magnitudes, sizes and the other metadata are ignored, matching hashCode.
            return fCoordinates.equals(source.fCoordinates) && fID == source.fID;
        }

        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(fCoordinates, fID);
    }

    @Override
    public MsaCoords getCoords() {
        return fCoordinates;
    }

    @Override
    public String getName() {
        // The ID written as a decimal string, e.g. 42 becomes "42".
        return String.valueOf(fID);
    }

    public List<String> getLabels() {
        return fLabels;
    }

    public List<Double> getNumbers() {
        return fNumbers;
    }

    @Override
    public int getId() {
        return fID;
    }

    @Override
    public Coords position() {
        return fCoordinates.getCoords();
    }
}
