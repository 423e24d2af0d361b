/*
 * Models a MIRI external-flat dither that offers one Dither Type choice covering imaging, MRS and
 * coronagraphic patterns, then hands the geometry to one of three held sub-dithers. When the type
 * changes, a constraint picks the visible fields from PROPERTIES_MAP, chooses the delegate and
 * pushes the type string into it. Offsets and counts are then read from that delegate. Field
 * getters return an empty string for fields the current type hides. Other constraints default the
 * type from the template's detector, limit Optimized For by subarray, set the required and
 * editable flags, and narrow Direction. A registered diagnostic reports types that do not fit the
 * detector.
 */
package edu.belsavel.jwst.apt.model.dithers;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplate;
import edu.belsavel.jwst.apt.view.template.miri.MiriExternalFlatDitherFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;

public class MiriExternalFlatDither extends MiriAbstractDither {

    /**
     * Public static and not final. It is used as this selection's label and is also reused by the
     * coronagraphic dither's selection.
     */
    public static String DITHER_TYPE = "Dither Type";

    static {
        // Runs once when the class is loaded and registers the form builder for every instance.
        FormFactory.registerFormBuilder(MiriExternalFlatDither.class, new MiriExternalFlatDitherFormBuilder());
    }

    // --- Fields ---------------------------------------------------------------------------------

    public final CosiConstrainedSelection<MiriExternalFlatDitherType> ditherType
            = CosiConstrainedSelection.builder(this, DITHER_TYPE, true)
            .setLegalValues(
                    MiriExternalFlatDitherType.MIRI_4_POINT
                    , MiriExternalFlatDitherType.MIRI_2_POINT
                    , MiriExternalFlatDitherType.SPARSE_CYCLING
                    , MiriExternalFlatDitherType.CYCLING
                    , MiriExternalFlatDitherType.REULEAUX
                    , MiriExternalFlatDitherType.CYCLING_MICRO
                    , MiriExternalFlatDitherType.MRS_4_POINT
                    , MiriExternalFlatDitherType.MRS_2_POINT
                    , MiriExternalFlatDitherType.LFLAT_CORON1065
                    , MiriExternalFlatDitherType.LFLAT_CORON1140
                    , MiriExternalFlatDitherType.LFLAT_CORON1550
                    , MiriExternalFlatDitherType.LFLAT_CORONLYOT
                    , MiriExternalFlatDitherType.PFLAT_CORON1065
                    , MiriExternalFlatDitherType.PFLAT_CORON1140
                    , MiriExternalFlatDitherType.PFLAT_CORON1550
                    , MiriExternalFlatDitherType.PFLAT_CORONLYOT)
            .build();

    /**
     * Holds a back-reference to this object so that the imaging dither reads Direction and
     * Optimized For from here rather than from its own fields.
     */
    private MiriExternalFlatImagingDither lImagingDither = new MiriExternalFlatImagingDither(this);
    private MiriExternalFlatMrsDither lMrsDither = new MiriExternalFlatMrsDither(this);
    /**
     * Built without a parent, unlike the other two sub-dithers.
     */
    private MiriExternalFlatCoronDither lCoronDither = new MiriExternalFlatCoronDither();

    // Indicates the dither which is currently active
    private CosiObject<MiriAbstractDither> lDelegate = new CosiObject<>();

    /**
     * The PROPERTIES_MAP sets which fields should be visible depending on the chosen type
     */
    private EnumMap<MiriExternalFlatDitherType, TinaField[]> PROPERTIES_MAP = new EnumMap<MiriExternalFlatDitherType, TinaField[]>(
                    MiriExternalFlatDitherType.class) {
        {
            // Runs as field initialisation of an anonymous subclass, so it depends on
            // lImagingDither and lMrsDither already being assigned above. Moving this map before
            // them would store null fields. Every array starts with ditherType so the selector
            // stays visible. CYCLING_MICRO has no entry.
            put(MiriExternalFlatDitherType.CYCLING,
                    new TinaField[] {ditherType, lImagingDither.startingPoint, lImagingDither.numberOfPoints, lImagingDither.patternSize});
            put(MiriExternalFlatDitherType.REULEAUX, new TinaField[] {ditherType, lImagingDither.patternSize});
            put(MiriExternalFlatDitherType.SPARSE_CYCLING, new TinaField[] {ditherType, lImagingDither.fPoints, lImagingDither.patternSize});
            put(MiriExternalFlatDitherType.LFLAT_CORON1065, new TinaField[] {ditherType});
            put(MiriExternalFlatDitherType.LFLAT_CORON1140, new TinaField[] {ditherType});
            put(MiriExternalFlatDitherType.LFLAT_CORON1550, new TinaField[] {ditherType});
            put(MiriExternalFlatDitherType.LFLAT_CORONLYOT, new TinaField[] {ditherType});
            put(MiriExternalFlatDitherType.PFLAT_CORON1065, new TinaField[] {ditherType});
            put(MiriExternalFlatDitherType.PFLAT_CORON1140, new TinaField[] {ditherType});
            put(MiriExternalFlatDitherType.PFLAT_CORON1550, new TinaField[] {ditherType});
            put(MiriExternalFlatDitherType.PFLAT_CORONLYOT, new TinaField[] {ditherType});
            put(MiriExternalFlatDitherType.MIRI_2_POINT, new TinaField[] {ditherType});
            put(MiriExternalFlatDitherType.MIRI_4_POINT,
                    new TinaField[] {ditherType, fOptimizedFor, fDirection, lImagingDither.startingSet, lImagingDither.numberOfSets});
            put(MiriExternalFlatDitherType.MRS_2_POINT, new TinaField[] {ditherType, fOptimizedFor, fDirection, lMrsDither.fChannel});
            put(MiriExternalFlatDitherType.MRS_4_POINT, new TinaField[] {ditherType, fOptimizedFor, fDirection, lMrsDither.fChannel});
        }
    };


    /**
     * A type with no entry, including null and CYCLING_MICRO, yields an empty array, so every
     * sub-field then counts as hidden.
     */
    private boolean isActiveProperty(TinaField pField) {
        return Arrays.asList(PROPERTIES_MAP.getOrDefault(getDitherType(), new TinaField[] {}))
                .contains(pField);
    }

    public MiriExternalFlatDither() {
        // Only the imaging dither is added and marked embedded here. The MRS and coronagraphic
        // dithers are held in fields only.
        add(lImagingDither, false);
        lImagingDither.setEmbedded(true);

        // Registers the detector diagnostic before initialisation is completed.
        restrictLegalDithersForDetector();

        Cosi.completeInitialization(this, MiriExternalFlatDither.class);
    }

    public void setDitherType(MiriExternalFlatDitherType pType) {
        ditherType.set(pType);
    }

    @Override
    public void setDitherTypeFromString(String pValueString) {
        ditherType.setValueFromString(pValueString);
    }

    public MiriExternalFlatDitherType getDitherType() {
        return ditherType.get();
    }

    @Override
    public String getDitherTypeAsString() {
        return ditherType.getValueAsString();
    }

    /**
     * Setters forward unconditionally, whatever the current type. Only the getters filter by
     * visibility, so a hidden value is kept but reported as an empty string.
     */
    public void setStartingPointFromString(String pStartingPointString) {
        lImagingDither.setStartingPointFromString(pStartingPointString);
    }

    public String getStartingPointAsString() {
        // For example, REULEAUX shows only the type and the pattern size, so this returns an empty
        // string even if a starting point is stored.
        return isActiveProperty(lImagingDither.startingPoint) ? lImagingDither.getStartingPointAsString() : "";
    }

    public void setNumberOfPointsFromString(String pNumberString) {
        lImagingDither.setNumberOfPointsFromString(pNumberString);
    }

    public String getNumberOfPointsAsString() {
        return isActiveProperty(lImagingDither.numberOfPoints) ? lImagingDither.getNumberOfPointsAsString() : "";
    }

    public void setPatternSize(MiriImagingDither.MiriImagingPatternSize pPatternSize) {
        lImagingDither.setPatternSize(pPatternSize);
    }

    public String getPatternSizeAsString() {
        return isActiveProperty(lImagingDither.patternSize) ? lImagingDither.getPatternSizeAsString() : "";
    }

    public void setNumberOfSetsFromString(String pSetsString) {
        lImagingDither.setNumberOfSetsFromString(pSetsString);
    }

    public String getNumberOfSetsAsString() {
        return isActiveProperty(lImagingDither.numberOfSets) ? lImagingDither.getNumberOfSetsAsString() : "";
    }

    public void setStartingSetFromString(String pStartingSetAsString) {
        lImagingDither.setStartingSetFromString(pStartingSetAsString);
    }

    public String getStartingSetAsString() {
        return isActiveProperty(lImagingDither.startingSet) ? lImagingDither.getStartingSetAsString() : "";
    }

    public void setPointsFrom(String pPointsString) {
        lImagingDither.setPointsFrom(pPointsString);
    }

    public String getPointsAsString() {
        return isActiveProperty(lImagingDither.fPoints) ? lImagingDither.getPointsAsString() : "";
    }

    public void setPrimaryChannelFromString(String pValue) {
        lMrsDither.setPrimaryChannelFromString(pValue);
    }

    public String getPrimaryChannelAsString() {
        // The channel is visible only for the two MRS types, according to PROPERTIES_MAP.
        return isActiveProperty(lMrsDither.fChannel) ? lMrsDither.getPrimaryChannelAsString() : "";
    }

    @Override
    public String getOptimizedForAsString() {
        // Optimized For is listed only for MIRI_4_POINT and the two MRS types, so every other type
        // reports an empty string.
        return isActiveProperty(fOptimizedFor) ? super.getOptimizedForAsString() : "";
    }

    @Override
    public String getDirectionAsString() {
        return isActiveProperty(fDirection) ? super.getDirectionAsString() : "";
    }

    public MiriExternalFlatImagingDither getImagingDither() {
        return lImagingDither;
    }

    public MiriExternalFlatMrsDither getMrsDither() {
        return lMrsDither;
    }

    public MiriExternalFlatCoronDither getCoronDither() {
        return lCoronDither;
    }

    @Override
    public String getTypeName() {
        return "Miri External Flat Dither";
    }

    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification pExposureSpecification) {
        // The result depends entirely on which sub-dither updatePropertiesAndDelegate selected
        // last.
        return lDelegate.get().getOffsets(pExposureSpecification);
    }

    @Override
    public int getNumPrimaryDithers() {
        return lDelegate.get().getNumPrimaryDithers();
    }

    @Override
    public int getNumSecondaryDithers() {
        return lDelegate.get().getNumSecondaryDithers();
    }

    @Override
    public Integer getTotalDithers() {
        // The total is taken from the delegate as well, so it follows that sub-dither's own count
        // rules.
        return lDelegate.get().getTotalDithers();
    }

    @CosiConstraint
    private void updatePropertiesAndDelegate() {
        MiriExternalFlatDitherType type = getDitherType();
        // Any type without a map entry shows only the selector.
        setProperties(PROPERTIES_MAP.getOrDefault(type, new TinaField[] {ditherType}));


        // With no type, the imaging dither becomes the delegate and no type string is forwarded.
        if (type == null) {
            lDelegate.set(lImagingDither);
        } else {
            switch (type) {
                // The six imaging types go to the imaging sub-dither, which lists the same six as
                // its legal types.
                case CYCLING, CYCLING_MICRO, REULEAUX, SPARSE_CYCLING, MIRI_2_POINT, MIRI_4_POINT -> lDelegate.set(lImagingDither);
                case MRS_2_POINT, MRS_4_POINT -> lDelegate.set(lMrsDither);
                // The default branch catches the eight LFLAT and PFLAT coronagraphic types.
                default -> lDelegate.set(lCoronDither);
            }
            // Must run after the delegate is chosen so the string reaches the new delegate, which
            // resolves it through its own selection field.
            lDelegate.get().setDitherTypeFromString(getDitherTypeAsString());
        }
    }

    /**
     * Determine if the template is MRS or Imaging and set the default dither accordingly.
     */
    @CosiConstraint
    private void setDefaultDitherType() {
        // Does nothing without a MiriTemplate ancestor. Each run sets the type from the
        // detector: MRS 4-Point for MRS, 4-Point-Sets otherwise.
        MiriTemplate template = (MiriTemplate) getFirstAncestor(MiriTemplate.class);
        if (template == null)
            return;
        MiriInstrument.MiriDetector detector = template.getDetector();
        if (detector == MiriInstrument.MiriDetector.MRS) {
            setDitherType(MiriExternalFlatDitherType.MRS_4_POINT);
        } else {
            setDitherType(MiriExternalFlatDitherType.MIRI_4_POINT);
        }
    }

    private void restrictLegalDithersForDetector() {
        // The diagnostic is attached to the ditherType field with error severity and is evaluated
        // through the overrides below.
        DiagnosticConstraint lConstraint = new DiagnosticConstraint(JwstDiagnosticText.MIRI_EXT_FLAT_DITHERS, ditherType, Severity.ERROR) {

            public Object[] getDiagStringArgs() {
                MiriExternalFlatTemplate template = (MiriExternalFlatTemplate) getFirstAncestor(MiriExternalFlatTemplate.class);
                // The message arguments are the current type and the template's detector, in that
                // order.
                return new Object[] {getDitherType(), template.getDetector()};
            }

            @Override
            public boolean isDiagNeeded() {
                MiriExternalFlatTemplate template = (MiriExternalFlatTemplate) getFirstAncestor(MiriExternalFlatTemplate.class);
                if (template == null) {
                    return false;
                }
                MiriInstrument.MiriDetector theDetector = template.getDetector();
                // No diagnostic is raised while no type is chosen.
                if (getDitherType() == null) {
                    return false;
                }
                MiriDitherCategory category = getDitherType().getCategory();
                // fp_mrs becomes true as soon as any fiducial-point override has an aperture name
                // starting with "MIRIM".
                boolean fp_mrs = template.getFiducialPointOverride().stream().anyMatch(entry -> entry.AperName.startsWith("MIRIM"));

                // Examples: with detector ALL, category CORON and fp_mrs false, the first clause
                // is true and the type is flagged. With ALL, category MRS and fp_mrs true, it is
                // also flagged. With detector MRS and category IMAGING, it is flagged. With
                // detector IMAGER and category CORON, it is not flagged.
                return ((theDetector == MiriInstrument.MiriDetector.ALL && ((category != MiriDitherCategory.MRS && !fp_mrs) || (category == MiriDitherCategory.MRS && fp_mrs)))
                            || (theDetector == MiriInstrument.MiriDetector.MRS && category != MiriDitherCategory.MRS)
                            || (theDetector == MiriInstrument.MiriDetector.IMAGER && category == MiriDitherCategory.MRS));
            }
        };

        // Called once per instance from the constructor.
        Propagator.addConstraint(lConstraint);
    }

    /**
     * Limits the legal values of the Optimised For field for imaging if the subarray is SUBPRISM or SUB64.
     */
    @CosiConstraint
    private void legalOptimizedConstraint() {
        MiriTemplate template = (MiriTemplate) getFirstAncestor(MiriTemplate.class);
        if (template == null)
            return;

        MiriInstrument.MiriSubarray subarray = template.getSubarray();
        // Nothing changes without a template or a subarray, so the previous legal values stay in
        // force.
        if (subarray == null) return;


        // For example, SUB64 or a slitless-prism subarray leaves only point-source values. Any
        // other subarray restores the defaults.
        if ((subarray.equals(MiriInstrument.MiriSubarray.SUB64) || subarray.isSlitlessPrism())) {
            fOptimizedFor.setLegalValues(MiriDitherSpecification.OptimizedFor.POINT_SOURCE_ONLY);
        } else {
            fOptimizedFor.setLegalValues(MiriDitherSpecification.OptimizedFor.DEFAULT_LEGAL_VALUES);
        }
    }

    /**
     * Optimised For and Direction are only required for the 4-Point-Sets and MRS dither types;
     * 4-Point-Sets always uses the positive direction.
     */
    @CosiConstraint
    public void requiredParametersConstraint() {
        // A null type and every type other than the three named below fall into the last branch,
        // which makes both fields optional and read-only.
        MiriExternalFlatDitherType type = getDitherType();
        if (type == MiriExternalFlatDitherType.MIRI_4_POINT) {
            fOptimizedFor.setRequired(true);
            fOptimizedFor.setEditable(true);

            fDirection.setEditable(true);
            fDirection.setRequired(true);
            // Resets Direction to POSITIVE every time this constraint runs while the type is
            // 4-Point-Sets, so a different stored direction does not persist.
            fDirection.set(MiriDitherSpecification.MiriDitherDirection.POSITIVE);
        } else if (type == MiriExternalFlatDitherType.MRS_4_POINT || type == MiriExternalFlatDitherType.MRS_2_POINT) {
            fOptimizedFor.setRequired(true);
            fOptimizedFor.setEditable(true);

            fDirection.setEditable(true);
            fDirection.setRequired(true);
        } else {
            fOptimizedFor.setRequired(false);
            fOptimizedFor.setEditable(false);

            fDirection.setRequired(false);
            fDirection.setEditable(false);
        }
    }

    @CosiConstraint
    private void updateLegalDirections() {
        // Extended-source directions apply only when Optimized For is EXTENDED_SOURCE and the type
        // is an MRS type. Every other combination, including imaging with extended source, gets
        // the point-source directions.
        if (getOptimizedFor() == MiriDitherSpecification.OptimizedFor.EXTENDED_SOURCE
                && (getDitherType() == MiriExternalFlatDitherType.MRS_4_POINT || getDitherType() == MiriExternalFlatDitherType.MRS_2_POINT)) {
            fDirection.setLegalValues(MiriMrsDither.LEGAL_EXTENDED_DIRECTIONS);
        } else {
            fDirection.setLegalValues(MiriMrsDither.LEGAL_POINT_DIRECTIONS);
        }
    }

    /**
     * Category is read by the detector diagnostic to decide whether a type matches the detector.
     */
    public enum MiriDitherCategory {
        IMAGING, MRS, CORON
    }

    /**
     * Each constant carries a display name returned by toString and a category. toKeyString
     * returns the constant name instead, and the coronagraphic dither uses that as its table key.
     */
    public enum MiriExternalFlatDitherType implements DitherType {
        CYCLING("CYCLING", MiriDitherCategory.IMAGING),
        CYCLING_MICRO("CYCLING-MICRO", MiriDitherCategory.IMAGING),
        REULEAUX("REULEAUX", MiriDitherCategory.IMAGING),
        SPARSE_CYCLING("Sparse Cycling", MiriDitherCategory.IMAGING),
        MIRI_2_POINT("2-Point", MiriDitherCategory.IMAGING),
        MIRI_4_POINT("4-Point-Sets", MiriDitherCategory.IMAGING),
        LFLAT_CORON1065("LFLAT-CORON1065", MiriDitherCategory.CORON),
        LFLAT_CORON1140("LFLAT-CORON1140", MiriDitherCategory.CORON),
        LFLAT_CORON1550("LFLAT-CORON1550", MiriDitherCategory.CORON),
        LFLAT_CORONLYOT("LFLAT-CORONLYOT", MiriDitherCategory.CORON),
        PFLAT_CORON1065("PFLAT-CORON1065", MiriDitherCategory.CORON),
        PFLAT_CORON1140("PFLAT-CORON1140", MiriDitherCategory.CORON),
        PFLAT_CORON1550("PFLAT-CORON1550", MiriDitherCategory.CORON),
        PFLAT_CORONLYOT("PFLAT-CORONLYOT", MiriDitherCategory.CORON),
        MRS_2_POINT("MRS 2-Point", MiriDitherCategory.MRS),
        MRS_4_POINT("MRS 4-Point", MiriDitherCategory.MRS);

        private final String fName;
        private final MiriDitherCategory fCategory;

        private MiriExternalFlatDitherType(String name, MiriDitherCategory pCategory) {
            fName = name;
            fCategory = pCategory;
        }

        @Override
        public String toString() {
            return fName;
        }

        public String toKeyString() {
            return name();
        }

        public MiriDitherCategory getCategory() {
            return fCategory;
        }
    }
}
