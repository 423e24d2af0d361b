/*
 * Holds ten on/off choices, five primary and five filler, each tied to one of the source catalog's
 * startwave columns, and checks requested wavelength ranges against the selected grating filters.
 * One constraint enables only the choices whose column appears on the first source of the primary
 * candidate set, and it clears every choice each time it runs. Another constraint rebuilds a
 * class-wide set of filter wavelength spans from the selected grating filters. The checks turn the
 * checked columns into ranges read from a request, then compare them with that shared span set or
 * with per-shutter detector coverage. The choices are loaded from and exported to a planner
 * specification.
 */
package edu.belsavel.mptui.model;

import com.google.common.primitives.Booleans;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.utilities.Range;
import edu.belsavel.apt.utilities.RangeSet;
import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.libmpt.catalogs.MsaWavelengthPoint;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.planner.Request;
import edu.belsavel.libmpt.planner.specification.WavelengthRangeSpecification;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.mptui.view.WavelengthRangeModelFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.TinaCosiField;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

public class WavelengthRangeModel extends MptUIModelImpl {
    public static final String WAVELENGTH_RANGE1 = "Wavelength Range 1";
    public static final String WAVELENGTH_RANGE2 = "Wavelength Range 2";
    public static final String WAVELENGTH_RANGE3 = "Wavelength Range 3";
    public static final String WAVELENGTH_RANGE4 = "Wavelength Range 4";
    public static final String WAVELENGTH_RANGE5 = "Wavelength Range 5";
    public static final String PRIMARY_RANGE1 = "Primary " + WAVELENGTH_RANGE1;
    public static final String PRIMARY_RANGE2 = "Primary " + WAVELENGTH_RANGE2;
    public static final String PRIMARY_RANGE3 = "Primary " + WAVELENGTH_RANGE3;
    public static final String PRIMARY_RANGE4 = "Primary " + WAVELENGTH_RANGE4;
    public static final String PRIMARY_RANGE5 = "Primary " + WAVELENGTH_RANGE5;
    public static final String FILLER_RANGE1 = "Filler " + WAVELENGTH_RANGE1;
    public static final String FILLER_RANGE2 = "Filler " + WAVELENGTH_RANGE2;
    public static final String FILLER_RANGE3 = "Filler " + WAVELENGTH_RANGE3;
    public static final String FILLER_RANGE4 = "Filler " + WAVELENGTH_RANGE4;
    public static final String FILLER_RANGE5 = "Filler " + WAVELENGTH_RANGE5;
    /**
     * Primary choice N and filler choice N both map to the same column, startwaveN, so one column
     * can be requested as primary, filler or both.
     */
    private static final Map<String, String> WAVE_COlUMN_MAP = Map.of(
            PRIMARY_RANGE1, "startwave1",
            PRIMARY_RANGE2, "startwave2",
            PRIMARY_RANGE3, "startwave3",
            PRIMARY_RANGE4, "startwave4",
            PRIMARY_RANGE5, "startwave5",
            FILLER_RANGE1, "startwave1",
            FILLER_RANGE2, "startwave2",
            FILLER_RANGE3, "startwave3",
            FILLER_RANGE4, "startwave4",
            FILLER_RANGE5, "startwave5");
    private static final JwstPrdManager<Configuration> PRD = JwstPrdManager.getInstance();
    // Range for each grating filter
    private static final RangeSet GFWAVES = new RangeSet();
    /**
     * Supplies the primary candidate set whose first source decides which choices can be edited.
     */
    private final CandidateSets fCandidateSetModel;
    /**
     * Supplies the selected grating filters used both by the per-shutter check and by the shared
     * span set.
     */
    private final GratingFilterModel fGratingFilterModel;
    private final CosiBooleanField fPrimaryRange1 = new CosiBooleanField(this, PRIMARY_RANGE1, false);
    private final CosiBooleanField fPrimaryRange2 = new CosiBooleanField(this, PRIMARY_RANGE2, false);
    private final CosiBooleanField fPrimaryRange3 = new CosiBooleanField(this, PRIMARY_RANGE3, false);
    private final CosiBooleanField fPrimaryRange4 = new CosiBooleanField(this, PRIMARY_RANGE4, false);
    private final CosiBooleanField fPrimaryRange5 = new CosiBooleanField(this, PRIMARY_RANGE5, false);
    private final CosiBooleanField fFillerRange1 = new CosiBooleanField(this, FILLER_RANGE1, false);
    private final CosiBooleanField fFillerRange2 = new CosiBooleanField(this, FILLER_RANGE2, false);
    private final CosiBooleanField fFillerRange3 = new CosiBooleanField(this, FILLER_RANGE3, false);
    private final CosiBooleanField fFillerRange4 = new CosiBooleanField(this, FILLER_RANGE4, false);
    private final CosiBooleanField fFillerRange5 = new CosiBooleanField(this, FILLER_RANGE5, false);
    /**
     * Position i in each list is choice i+1; getSpecification depends on this order when it builds
     * its array.
     */
    private final List<CosiBooleanField> fPrimaryRanges = List.of(fPrimaryRange1, fPrimaryRange2, fPrimaryRange3, fPrimaryRange4, fPrimaryRange5);
    private final List<CosiBooleanField> fFillerRanges = List.of(fFillerRange1, fFillerRange2, fFillerRange3, fFillerRange4, fFillerRange5);

    public WavelengthRangeModel(CandidateSets candidateSetModel, GratingFilterModel gratingFilterModel) {
        this.fCandidateSetModel = candidateSetModel;
        this.fGratingFilterModel = gratingFilterModel;
        setProperties(new TinaField[]{
                fPrimaryRange1, fPrimaryRange2, fPrimaryRange3, fPrimaryRange4, fPrimaryRange5,
                fFillerRange1, fFillerRange2, fFillerRange3, fFillerRange4, fFillerRange5
        });
        // Called last, after all ten fields have been registered through setProperties.
        Cosi.completeInitialization(this, WavelengthRangeModel.class);
    }

    /**
     * Returns the range column names found on the first source of the primary candidate set, or an
     * empty list when there is no primary set.
     */
    public List<String> getWavelengthStartColumns() {
        if (fCandidateSetModel.getPrimaryCandidateSet() == null) {
            return Collections.emptyList();
        }
        // Only the first source is consulted, so it stands for the whole set; the set must hold at
        // least one source or get(0) throws.
        Source s = fCandidateSetModel.getPrimaryCandidateSet().getSources().get(0);
        return s.getWavelengthStartPoints().stream().map(MsaWavelengthPoint::getRange).toList();

    }

    /**
     * Builds the wavelength coverage this shutter gets under every selected filter and asks
     * whether it holds all requested ranges. Each filter yields a four-value array of start A, end
     * A, start B and end B, and the signs choose the spans. For example, with values -1, 2.5, 3.0
     * and 4.2 and a filter span of 1.0 to 5.0, the first pass adds 1.0 to 2.5 and the second adds
     * 3.0 to 4.2.
     */
    private boolean isAvailable(InstrumentModel.ShutterIndex index, List<GratingFilter> gratingFilterList, Set<Range> wavelengthRanges) {
        RangeSet available = new RangeSet();
        for (GratingFilter filter : gratingFilterList) {
            float[] ranges = PRD.getDetectorWavelengths(filter.toString(), index);
            double minWavelength = PRD.getGratingFilterMinWavelengh(filter.toString());
            double maxWavelength = PRD.getGratingFilterMaxWavelengh(filter.toString());

            // The float detector values are rounded half-up to five decimal places before the
            // sentinel test and the sign tests.
            double all_start_A = BigDecimal.valueOf(ranges[0]).setScale(5, RoundingMode.HALF_UP).doubleValue();
            double all_end_A = BigDecimal.valueOf(ranges[1]).setScale(5, RoundingMode.HALF_UP).doubleValue();
            double all_start_B = BigDecimal.valueOf(ranges[2]).setScale(5, RoundingMode.HALF_UP).doubleValue();
            double all_end_B = BigDecimal.valueOf(ranges[3]).setScale(5, RoundingMode.HALF_UP).doubleValue();

            // Compute with regards to the start wavelength
            if (all_start_A == -5.0) {  // This is when the shutter is not available/deployable for this filter
                // One unusable filter makes the whole shutter unavailable, even if the other
                // filters would cover the ranges.
                return false;
            } else if (all_start_A < 0 && all_end_A < 0 && ranges[2] < 0 && all_end_B < 0) {  // Entire shutter is good
                available.add(Range.of(minWavelength, maxWavelength));
            } else if (all_start_A < 0 && all_end_A > 0) {   // Bad region at the start
                available.add(Range.of(minWavelength, all_end_A));
            } else if (all_start_A > 0 && all_end_A > 0) {
                available.add(Range.of(all_start_A, all_end_A));
            } else if (all_start_A > 0 && all_end_A < 0) {   // Bad region at the end
                available.add(Range.of(all_start_A, maxWavelength));
            }

            // Compute with regards to the end wavelength
            if (all_start_B < 0 && all_end_B > 0) {
                available.add(Range.of(minWavelength, all_end_B));
            } else if (all_start_B > 0 && all_end_B > 0) {
                available.add(Range.of(all_start_B, all_end_B));
            } else if (all_start_B > 0 && all_end_B < 0) {   // Bad region at the end
                available.add(Range.of(all_start_B, maxWavelength));
            }
        }
        return available.containsAll(wavelengthRanges);
    }

    /**
     * Returns the column names of the checked fields, in field order.
     */
    private List<String> getSpecifiedRanges(List<CosiBooleanField> fields) {
        return fields.stream()
                .filter(TinaCosiField::get)
                .map(f -> WAVE_COlUMN_MAP.get(f.getName()))
                .toList();
    }

    /**
     * Decides whether a shutter covers the request's ranges for either the primary or the filler
     * choices under the currently selected grating filters.
     */
    public boolean isShutterAvailableForWavelengthRanges(InstrumentModel.ShutterIndex index, Request request, boolean primary) {
        List<GratingFilter> gratingFilterList = fGratingFilterModel.getSelected();
        List<String> ranges = getSpecifiedRanges(primary ? fPrimaryRanges : fFillerRanges);
        // With no checked columns there is nothing to test, so every shutter passes.
        if (ranges.isEmpty()) {
            return true;
        }
        // The request is passed where a Source is expected, so the ranges come from the request's
        // own column values.
        Set<Range> wavelengthRanges = getWavelengthRanges(request, ranges);
        return isAvailable(index, gratingFilterList, wavelengthRanges);
    }

    /**
     * Turns each column name into a range from that source's start and end values for the column.
     */
    private Set<Range> getWavelengthRanges(Source source, List<String> ranges) {
        Set<Range> wavelengthRanges = new HashSet<>();
        for (String rangeColumn : ranges) {
            Double start = source.getWavelengthRangeStart(rangeColumn);
            // A column whose start is zero or negative is skipped, so it adds no range to the
            // check.
            if (start <= 0)
                continue;
            Double end = source.getWavelengthRangeEnd(rangeColumn);
            wavelengthRanges.add(Range.of(start, end));
        }
        return wavelengthRanges;
    }

    /**
     * Checks only against the selected filters' overall spans and ignores shutter position; like
     * the shutter check, it returns true when no column is checked.
     */
    public Boolean areWavelengthsCompatibleWithGratingFilters(Request request, Boolean primary) {
        List<String> ranges = getSpecifiedRanges(primary ? fPrimaryRanges : fFillerRanges);
        if (ranges.isEmpty()) return true;
        Set<Range> wavelengthRanges = getWavelengthRanges(request, ranges);
        // GFWAVES is static, so this reads whatever the most recent run of
        // updateGratingFilterWavelengths left there for any instance.
        return GFWAVES.containsAll(wavelengthRanges);
    }

    /**
     * The array holds ten flags: indices 0 to 4 are primary choices 1 to 5 and indices 5 to 9 are
     * filler choices 1 to 5.
     */
    public WavelengthRangeSpecification getSpecification() {
        return new WavelengthRangeSpecification(Booleans.toArray(
                Stream.concat(fPrimaryRanges.stream(), fFillerRanges.stream())
                        .map(TinaCosiField::get)
                        .toList()));
    }


    @Override
    public void updateOnNullContext() {
        // With no context the choices are locked but keep their current values.
        setEditable(false);
    }

    @Override
    public void updateFromContext(MptUIContext context) {
        // When the planner state has no specification, the fields keep their values; editing is
        // enabled either way.
        WavelengthRangeSpecification spec = context.getPlannerState().getWavelengthRangeSpecification();
        if (spec != null) {
            fPrimaryRange1.set(spec.getPrimaryRange1());
            fPrimaryRange2.set(spec.getPrimaryRange2());
            fPrimaryRange3.set(spec.getPrimaryRange3());
            fPrimaryRange4.set(spec.getPrimaryRange4());
            fPrimaryRange5.set(spec.getPrimaryRange5());

            fFillerRange1.set(spec.getFillerRange1());
            fFillerRange2.set(spec.getFillerRange2());
            fFillerRange3.set(spec.getFillerRange3());
            fFillerRange4.set(spec.getFillerRange4());
            fFillerRange5.set(spec.getFillerRange5());
        }
        setEditable(true);
    }


    /**
     * Unchecks and locks all ten choices, then unlocks both the primary and the filler choice for
     * each column present on the first primary source. Any earlier selection is lost each time
     * this runs.
     */
    @CosiConstraint
    public void updateLegalWavelengthRanges() {
        fPrimaryRanges.forEach(f -> {
            f.set(false);
            f.setEditable(false);
        });
        fFillerRanges.forEach(f -> {
            f.set(false);
            f.setEditable(false);
        });
        List<String> activeStartWaves = getWavelengthStartColumns();
        for (String col : activeStartWaves) {
            // Column names are matched ignoring case, and names other than startwave1 to
            // startwave5 unlock nothing.
            if (col.equalsIgnoreCase("startwave1")) {
                fPrimaryRange1.setEditable(true);
                fFillerRange1.setEditable(true);
            } else if (col.equalsIgnoreCase("startwave2")) {
                fPrimaryRange2.setEditable(true);
                fFillerRange2.setEditable(true);
            } else if (col.equalsIgnoreCase("startwave3")) {
                fPrimaryRange3.setEditable(true);
                fFillerRange3.setEditable(true);
            } else if (col.equalsIgnoreCase("startwave4")) {
                fPrimaryRange4.setEditable(true);
                fFillerRange4.setEditable(true);
            } else if (col.equalsIgnoreCase("startwave5")) {
                fPrimaryRange5.setEditable(true);
                fFillerRange5.setEditable(true);
            }
        }
    }

    // To be called whenever grating filter selection changes
    @CosiConstraint
    private void updateGratingFilterWavelengths() {
        List<GratingFilter> gratingFilterList = fGratingFilterModel.getSelected();
        // Cleared first so that deselected filters drop out; the set is class-wide, so any
        // instance running this replaces it for all instances.
        GFWAVES.clear();
        for (GratingFilter filter : gratingFilterList) {
            double minWavelength = PRD.getGratingFilterMinWavelengh(filter.toString());
            double maxWavelength = PRD.getGratingFilterMaxWavelengh(filter.toString());
            GFWAVES.add(Range.of(minWavelength, maxWavelength));
        }
    }

    static {
        // Runs once when the class is loaded, linking this model type to its form builder.
        FormFactory.registerFormBuilder(WavelengthRangeModel.class, new WavelengthRangeModelFormBuilder());
    }
}
