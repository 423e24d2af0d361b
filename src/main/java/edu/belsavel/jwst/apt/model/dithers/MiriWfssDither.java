/*
 * Specializes the MIRI imaging dither for WFSS observations. The legal types are limited to
 * cycling, widened by NIRCam compromise dithers when MIRI is prime in a coordinated parallel with
 * one NIRCam template. Constraints rebuild the visible property list and the required and editable
 * flags whenever the dither type changes. Static helpers give direct-image offsets from a separate
 * table and delegate WFSS exposure offsets to the exposure's own dither. A form builder for this
 * class is registered when the class loads.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssDirectImageExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssDitherFormBuilder;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissTemplate;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

import java.awt.geom.Point2D;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MiriWfssDither extends MiriImagingDither {
    static final ImmutableList<MiriImagingDither.MiriImagingDitherType> LEGAL_DITHERS = ImmutableList.of(MiriImagingDither.MiriImagingDitherType.CYCLING);
    static final ImmutableList<MiriImagingDither.MiriImagingPatternSize> LEGAL_PATTERNS = ImmutableList.of(MiriImagingDither.MiriImagingPatternSize.LARGE,
            MiriImagingDither.MiriImagingPatternSize.MEDIUM, MiriImagingDither.MiriImagingPatternSize.SMALL,
            MiriImagingDither.MiriImagingPatternSize.DEFAULT);
    /**
     * Separate table from the imaging one; only the WFSS_3_POINT_IMAGE entry is read here.
     */
    protected static final Map<String, List<Point2D.Double>> DIRECT_IMAGE_DITHER_OFFSETS = JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.MIRI_WFSS_IMAGING);
    private static final ImmutableList<MiriImagingDither.MiriImagingDitherType> MIRI_WFSS_NIRCAM_IMAGING_DITHERS =
            ImmutableList.of(MiriImagingDither.MiriImagingDitherType.MIR077_NRC_4,
                    MiriImagingDither.MiriImagingDitherType.MIR077_NRC_9,
                    MiriImagingDither.MiriImagingDitherType.MIR100_NRC_4,
                    MiriImagingDither.MiriImagingDitherType.MIR128_NRC_4,
                    MiriImagingDither.MiriImagingDitherType.MIR128_NRC_9,
                    MiriImagingDither.MiriImagingDitherType.MIR150_NRC_4,
                    MiriImagingDither.MiriImagingDitherType.MIR150_NRC_9);
    /**
     * Backs getNumber and starts at 1 until setDitherId changes it.
     */
    private final CosiInt fDitherId = new CosiInt(1);
    private final EnumMap<MiriImagingDither.MiriImagingDitherType, TinaField[]> PROPERTIES_MAP = new EnumMap<MiriImagingDither.MiriImagingDitherType, TinaField[]>(MiriImagingDither.MiriImagingDitherType.class){{
        put(MiriImagingDither.MiriImagingDitherType.CYCLING, new TinaField[]{ditherType, (TinaField) startingPoint, (TinaField) numberOfPoints, patternSize});
        put(MiriImagingDither.MiriImagingDitherType.MIRI_4_POINT, new TinaField[]{ditherType, fOptimizedFor, fDirection, (TinaField) startingSet, (TinaField) numberOfSets});
        put(MiriImagingDither.MiriImagingDitherType.MIRI_2_POINT, new TinaField[]{ditherType});
    }};

    public MiriWfssDither() {
        setLegalDitherTypes(LEGAL_DITHERS);
        setLegalPatternSizes(LEGAL_PATTERNS);
        // Points, direction and optimized-for start hidden from editing. The type-driven
        // constraint later re-enables what the selected type needs.
        fPoints.setRequired(false);
        fPoints.setEditable(false);
        fDirection.setRequired(false);
        fDirection.setEditable(false);
        fOptimizedFor.setRequired(false);
        fOptimizedFor.setEditable(false);
        ditherType.setRequired(true);
        ditherType.setEditable(true);

        Cosi.completeInitialization(this, MiriWfssDither.class);
    }

    @Override
    public Integer getNumber() {
        return fDitherId.get();
    }

    protected void setDitherId(Integer aDitherId) {
        fDitherId.set(aDitherId);
    }

    public static List<Point2D.Double> getDirectImageDitherOffsets(MiriWfssDirectImageExposureSpecification anExpSpec) {
        List<Point2D.Double> list = new LinkedList<Point2D.Double>();
        // A null specification or one that should not dither gives a single zero offset. Otherwise
        // the table row is copied into a new list rather than returned directly.
        if (anExpSpec != null && anExpSpec.shouldDither()) {
            list.addAll(DIRECT_IMAGE_DITHER_OFFSETS.get(MiriImagingDither.MiriImagingDitherType.WFSS_3_POINT_IMAGE.toString()));
        } else {
            list.add(new Point2D.Double(0, 0));
        }
        return list;
    }

    protected static List<Point2D.Double> getWfssExposureOffsets(MiriWfssExposureSpecification expSpec) {
        if (expSpec != null && expSpec.getDither() != null) {
            // Uses whatever dither the exposure itself holds, which need not be this instance.
            return expSpec.getDither().getOffsets(expSpec);
        }
        return ImmutableList.of(new Point2D.Double(0, 0));
    }

    @CosiConstraint
    private void updateProperties() {
        MiriImagingDither.MiriImagingDitherType ditherType = getDitherType();
        // Runs on each type change so the form shows only the fields that matter for that type.
        setProperties(PROPERTIES_MAP.getOrDefault(ditherType, new TinaField[]{this.ditherType}));
    }

    @Override
    @CosiConstraint
    public void requiredParametersConstraint() {
        MiriImagingDither.MiriImagingDitherType type = getDitherType();
        // With no type selected, the flags and values are left unchanged.
        if (type != null) {
            // Every field is first switched off, so the switch below only has to turn on what the
            // chosen type needs.
            fOptimizedFor.setRequired(false);
            fOptimizedFor.setEditable(false);
            fDirection.setRequired(false);
            fDirection.setEditable(false);
            startingPoint.setRequired(false);
            startingPoint.setEditable(false);
            numberOfPoints.setRequired(false);
            numberOfPoints.setEditable(false);
            fPoints.setRequired(false);
            fPoints.setEditable(false);
            startingSet.setRequired(false);
            startingSet.setEditable(false);
            numberOfSets.setRequired(false);
            numberOfSets.setEditable(false);
            patternSize.setRequired(false);
            patternSize.setEditable(false);

            // Cleared on every run. The 4-point case then always ends with direction POSITIVE, and
            // the other cases leave both fields null.
            fOptimizedFor.set(null);
            fDirection.set(null);
            switch (type) {
                case CYCLING:
                    startingPoint.setRequired(true);
                    startingPoint.setEditable(true);
                    numberOfPoints.setEditable(true);
                    numberOfPoints.setRequired(true);
                    patternSize.setRequired(true);
                    patternSize.setEditable(true);
                    break;
                case MIRI_4_POINT:
                    startingSet.setRequired(true);
                    startingSet.setEditable(true);
                    numberOfSets.setRequired(true);
                    numberOfSets.setEditable(true);
                    fOptimizedFor.setRequired(true);
                    fOptimizedFor.setEditable(true);
                    fDirection.setEditable(true);
                    fDirection.setRequired(true);
                    fDirection.set(MiriDitherSpecification.MiriDitherDirection.POSITIVE);
                    break;
                // Two-point needs nothing beyond the type itself, which matches its single-field
                // property list.
                case MIRI_2_POINT:
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    @CosiConstraint
    protected void patternSizesConstraint() {
        // Pattern sizes are restricted only when the dither sits under a MIRI template.
        if ((MiriTemplate) getFirstAncestor(MiriTemplate.class) != null) {
            patternSize.setLegalValues(LEGAL_PATTERNS);
        }
    }

    @Override
    @CosiConstraint
    protected void updateLegalDithersConstraint() {
        MiriWfssTemplate template = (MiriWfssTemplate) getFirstAncestor(MiriWfssTemplate.class);
        if (template != null) {
            // Compromise dithers apply only when MIRI is prime in a coordinated parallel. They are
            // appended after CYCLING.
            if (template.isCoordinatedParallelAndPrime()) {
                ditherType.setLegalValues(new ImmutableList.Builder<MiriImagingDither.MiriImagingDitherType>()
                        .addAll(LEGAL_DITHERS)
                        .addAll(getCompromiseDithers(template.getObservation().getOnlyParallelTemplates()))
                        .build());

            } else {
                ditherType.setLegalValues(new ImmutableList.Builder<MiriImagingDither.MiriImagingDitherType>().addAll(LEGAL_DITHERS).build());
            }
        }
    }

    /**
     * The NIRCam compromise list comes back only when the list holds exactly one template and it
     * is a NIRCam one. Null, empty and multi-template lists give an empty list.
     */
    private List<MiriImagingDither.MiriImagingDitherType> getCompromiseDithers(List<JwstTemplate<? extends JwstInstrument>> parallelTemplates) {
        if (parallelTemplates == null || parallelTemplates.isEmpty()) {
            return ImmutableList.of();
        } else {
            if (parallelTemplates.size() == 1) {
                JwstTemplate<? extends JwstInstrument> template = parallelTemplates.get(0);
                if (template instanceof NirissTemplate) {
                    throw new RuntimeException("Niriss template not yet implemented");
                } else if (template instanceof NirCamTemplate) {
                    return MIRI_WFSS_NIRCAM_IMAGING_DITHERS;
                }
            }
            return ImmutableList.of();
        }
    }

    static {
        // Runs once, when the class is loaded, so the form factory can build this dither's form.
        FormFactory.registerFormBuilder(MiriWfssDither.class, new MiriWfssDitherFormBuilder());
    }
}
