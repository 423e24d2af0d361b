/*
 * Holds the NIRCam imaging dither settings of an exposure in five Cosi-constrained selection
 * fields and turns them into a list of pointing offsets. The constructor registers the fields and
 * completes Cosi initialization. configureFields, marked as a Cosi constraint, narrows the legal
 * primary dither choices and sets required flags from the chosen primary dither type. getOffsets
 * reads the primary type and selection, looks up primary offsets through the PrimaryDithers enum's
 * tables and trims them to the selected point count. It then combines them with subpixel offsets
 * drawn from the SubpixelPositions enum's tables, and the nested enums carry the display strings
 * and point counts that key those tables.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.jdom2.Element;

/**
 * Abstract: each concrete subclass must supply getSubpixelDitherTypeAsString, while the fields,
 * constraint and offset arithmetic are shared here.
 */
public abstract class NirCamDither extends AbstractTinaDocumentElement implements NirCamDitherSpecification {
    public static final String PRIMARY_DITHER_TYPE = "Primary Dither Type";
    public static final String PRIMARY_DITHER_POSITIONS = "Primary Dithers";
    public static final String SUBPIXEL_DITHER_TYPE = "Subpixel Dither Type";
    public static final String DITHER_SIZE = "Dither Size";
    public static final String SUBPIXEL_POSITIONS = "Subpixel Positions";
    public static final String SMALL_GRID_DITHER = "Small Grid Dither";

    /**
     * Primary dither choices offered when the type is FULL; configureFields installs this list, or
     * one of the lists below, as the legal values of primaryDithers each time the constraint runs.
     */
    private static final List<PrimaryDithers> FULL_LEGALS = ImmutableList.of(
            PrimaryDithers.NRC_3_TIGHT,
            PrimaryDithers.NRC_3,
            PrimaryDithers.NRC_6,
            PrimaryDithers.NRC_9,
            PrimaryDithers.NRC_15,
            PrimaryDithers.NRC_21,
            PrimaryDithers.NRC_27,
            PrimaryDithers.NRC_36,
            PrimaryDithers.NRC_45);

    private static final List<PrimaryDithers> FULLBOX_LEGALS = ImmutableList.of(
            PrimaryDithers.NRC_2_TIGHTGAPS,
            PrimaryDithers.NRC_3_TIGHTGAPS,
            PrimaryDithers.NRC_4_TIGHT,
            PrimaryDithers.NRC_4,
            PrimaryDithers.NRC_5_TIGHT,
            PrimaryDithers.NRC_6_TIGHT,
            PrimaryDithers.NRC_6,
            PrimaryDithers.NRC_8_NIRSPEC,
            PrimaryDithers.NRC_8_NIRSPEC_TIGHT);

    private static final List<PrimaryDithers> INTRAMODULE_LEGALS = ImmutableList.of(
            PrimaryDithers.NRC_3,
            PrimaryDithers.NRC_4,
            PrimaryDithers.NRC_6,
            PrimaryDithers.NRC_8,
            PrimaryDithers.NRC_12,
            PrimaryDithers.NRC_16);

    /**
     * INTRAMODULEBOX and INTRAMODULEX allow the same fifteen counts, 2 through 16.
     */
    private static final List<PrimaryDithers> INTRAMODULEBOX_LEGALS = ImmutableList.of(
            PrimaryDithers.NRC_2,
            PrimaryDithers.NRC_3,
            PrimaryDithers.NRC_4,
            PrimaryDithers.NRC_5,
            PrimaryDithers.NRC_6,
            PrimaryDithers.NRC_7,
            PrimaryDithers.NRC_8,
            PrimaryDithers.NRC_9,
            PrimaryDithers.NRC_10,
            PrimaryDithers.NRC_11,
            PrimaryDithers.NRC_12,
            PrimaryDithers.NRC_13,
            PrimaryDithers.NRC_14,
            PrimaryDithers.NRC_15,
            PrimaryDithers.NRC_16);

    private static final List<PrimaryDithers> INTRAMODULEX_LEGALS = ImmutableList.of(
            PrimaryDithers.NRC_2,
            PrimaryDithers.NRC_3,
            PrimaryDithers.NRC_4,
            PrimaryDithers.NRC_5,
            PrimaryDithers.NRC_6,
            PrimaryDithers.NRC_7,
            PrimaryDithers.NRC_8,
            PrimaryDithers.NRC_9,
            PrimaryDithers.NRC_10,
            PrimaryDithers.NRC_11,
            PrimaryDithers.NRC_12,
            PrimaryDithers.NRC_13,
            PrimaryDithers.NRC_14,
            PrimaryDithers.NRC_15,
            PrimaryDithers.NRC_16);

    /**
     * INTRASCA counts; offsets for these come from the intra-SCA table row named by the chosen
     * dither size, then trimmed to the count.
     */
    private static final List<PrimaryDithers> INTRASCA_LEGALS = ImmutableList.of(
            PrimaryDithers.NRC_2,
            PrimaryDithers.NRC_3,
            PrimaryDithers.NRC_4,
            PrimaryDithers.NRC_5,
            PrimaryDithers.NRC_7,
            PrimaryDithers.NRC_9,
            PrimaryDithers.NRC_13,
            PrimaryDithers.NRC_17,
            PrimaryDithers.NRC_25);

    private static final List<PrimaryDithers> SUBARRAY_DITHER_LEGALS = ImmutableList.of(
            PrimaryDithers.NRC_2,
            PrimaryDithers.NRC_3,
            PrimaryDithers.NRC_4);

    /**
     * WFSC choices; the getOffsets switch below has no WFSC case, so these selections do not
     * change the computed offsets.
     */
    private static final List<PrimaryDithers> WFSC_DITHER_LEGALS = ImmutableList.of(
            PrimaryDithers.WFSC_2MINUS,
            PrimaryDithers.WFSC_2PLUS);

    protected static final List<SubpixelDitherType> LEGAL_SUBPIXEL_TYPES = ImmutableList.of(
            SubpixelDitherType.STANDARD,
            SubpixelDitherType.SMALL_GRID_DITHER);

    /**
     * Standard subpixel counts; S_6, S_8, S_10_PLUS and the named patterns are absent, though S_6
     * and S_8 appear in the small-grid list below.
     */
    protected static final List<SubpixelPositions> LEGAL_SUBPIXEL_POSITIONS = ImmutableList.of(
            SubpixelPositions.S_1,
            SubpixelPositions.S_2,
            SubpixelPositions.S_3,
            SubpixelPositions.S_4,
            SubpixelPositions.S_5,
            SubpixelPositions.S_7,
            SubpixelPositions.S_9,
            SubpixelPositions.S_12,
            SubpixelPositions.S_16,
            SubpixelPositions.S_20,
            SubpixelPositions.S_24,
            SubpixelPositions.S_30,
            SubpixelPositions.S_36,
            SubpixelPositions.S_48,
            SubpixelPositions.S_64);

    /**
     * Counts 1 through 9 for small-grid subpixel dithers, each of which getSubpixelEnum maps to
     * its own S_n constant because none reaches 10.
     */
    protected static final List<SubpixelPositions> LEGAL_SMALL_GRID_DITHER_POSITIONS = ImmutableList.of(
            SubpixelPositions.S_1,
            SubpixelPositions.S_2,
            SubpixelPositions.S_3,
            SubpixelPositions.S_4,
            SubpixelPositions.S_5,
            SubpixelPositions.S_6,
            SubpixelPositions.S_7,
            SubpixelPositions.S_8,
            SubpixelPositions.S_9);

    /**
     * Every NirCamImagingDitherType is legal at first; setPrimaryDitherTypeValues can replace that
     * set later.
     */
    protected final CosiConstrainedSelection<NirCamImagingDitherType> primaryDitherType = CosiConstrainedSelection.builder(this, PRIMARY_DITHER_TYPE, true)
            .setLegalValues(NirCamImagingDitherType.values())
            .build();

    /**
     * Get the currently selected primary dither.
     *
     * @return null if primary dithers hasn't been set.
     */
    public PrimaryDithers getPrimaryDitherSelection() {
        // Returns the enum constant itself, not its point count; getPrimaryDithers gives the count
        // and falls back to 1.
        return primaryDithers.get();
    }

    /**
     * Starts with every PrimaryDithers constant legal; configureFields replaces the legal set once
     * a primary dither type is chosen. Although declared after the method above, this initializer
     * still runs before the constructor body.
     */
    protected final CosiConstrainedSelection<PrimaryDithers> primaryDithers = CosiConstrainedSelection.builder(this, PRIMARY_DITHER_POSITIONS, true)
            .setLegalValues(PrimaryDithers.values())
            .build();

    /**
     * The choice decides whether SubpixelPositions.getOffsets reads the standard or the small-grid
     * subpixel table.
     */
    protected final CosiConstrainedSelection<SubpixelDitherType> subpixelDitherType = CosiConstrainedSelection.builder(this, SUBPIXEL_DITHER_TYPE, true)
            .setLegalValues(LEGAL_SUBPIXEL_TYPES)
            .build();

    /**
     * Used only for INTRASCA, where its constant name (SMALL, MEDIUM or LARGE) becomes the row key
     * into the intra-SCA offset table.
     */
    protected final CosiConstrainedSelection<IntrascaDitherSize> ditherSize = CosiConstrainedSelection.builder(this, DITHER_SIZE, true)
            .setLegalValues(IntrascaDitherSize.values())
            .build();

    /**
     * Holds the selected subpixel pattern; its count also sets how many subpixel offsets
     * getSubsetSubpixelOffsets keeps.
     */
    protected final CosiConstrainedSelection<SubpixelPositions> subpixelPositions = CosiConstrainedSelection.builder(this, SUBPIXEL_POSITIONS, true)
            .setLegalValues(LEGAL_SUBPIXEL_POSITIONS)
            .build();

    public NirCamDither() {
        // Every time a DITHER is created, set Subpixel Positions default value to be "1"
        subpixelPositions.setValue(SubpixelPositions.S_1);

        // Registers the five fields in the order shown; S_1 is already set, so the subpixel field
        // holds a value before registration and Cosi initialization.
        setProperties(new TinaField[]{
                primaryDitherType,
                primaryDithers,
                subpixelDitherType,
                ditherSize,
                subpixelPositions
        });
        // Runs last, once every field has been created and registered.
        Cosi.completeInitialization(this, NirCamDither.class);
    }

    @Override
    public Integer getNumber() {
        // Constant 1 for every instance whose subclass does not override it.
        return 1;
    }

    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification aExposure) {
        List<Point2D.Double> zPrimaryDitherOffsets;
        // Without a primary type or a subpixel pattern the result is the single origin (0,0), and
        // no subpixel offsets are added.
        if (getPrimaryDitherType() == null || getSubpixelPositions() == null) {
            zPrimaryDitherOffsets = new LinkedList<>();
            zPrimaryDitherOffsets.add(new Point2D.Double(0.0, 0.0));
        } else {
            // Get the primary offset table, and subsample it as appropriate.
            zPrimaryDitherOffsets = new LinkedList<>();
            // Origin-only primary list; it stays when the selection or dither size is missing, and
            // for NONE, and is then combined with the subpixel offsets.
            zPrimaryDitherOffsets.add(new Point2D.Double(0.0, 0.0));
            switch (getPrimaryDitherType()) {
                case FULL:
                case FULLBOX:
                    // getPrimaryDithers never returns null (it falls back to 1), so the selection
                    // check decides this branch. FULL and FULLBOX rows are keyed by the
                    // selection's own string, e.g. NRC_3_TIGHT reads row "3TIGHT", and the row is
                    // used whole.
                    if (getPrimaryDithers() != null && getPrimaryDitherSelection() != null) {
                        zPrimaryDitherOffsets = getPrimaryDitherSelection().getOffsets(getPrimaryDitherType(), "");
                    }
                    zPrimaryDitherOffsets = addSubpixelOffsets(zPrimaryDitherOffsets);
                    break;
                case INTRAMODULE:
                case INTRAMODULEBOX:
                case INTRAMODULEX:
                case SUBARRAY_DITHER:
                    if (getPrimaryDithers() != null && getPrimaryDitherSelection() != null) {
                        // The type is not NONE here, so zNumDithers equals the selection's point
                        // count, e.g. 5 for NRC_5.
                        int zNumDithers = getPrimaryDithers();
                        zPrimaryDitherOffsets = getPrimaryDitherSelection().getOffsets(getPrimaryDitherType(), "");
                        // Keeps only the first zNumDithers rows when the table has at least that
                        // many and leaves a shorter list whole, so this subList cannot throw;
                        // Math.max turns a negative count into an empty list.
                        if (zNumDithers <= (zPrimaryDitherOffsets.size())) {
                            zPrimaryDitherOffsets = zPrimaryDitherOffsets.subList(0, Math.max(0, zNumDithers));
                        }
                    }
                    zPrimaryDitherOffsets = addSubpixelOffsets(zPrimaryDitherOffsets);
                    break;
                case INTRASCA:
                    if (getPrimaryDithers() != null && getPrimaryDitherSelection() != null) {
                        int zNumDithers = getPrimaryDithers();
                        if(getDitherSize()!= null) {
                            // The dither size's constant name, e.g. MEDIUM, selects the row;
                            // without a size the origin-only list is kept. With NRC_9 and MEDIUM
                            // the first 9 entries of the MEDIUM row are used.
                            zPrimaryDitherOffsets = getPrimaryDitherSelection().getOffsets(NirCamImagingDitherType.INTRASCA, getDitherSize().name());
                            if (zNumDithers <= (zPrimaryDitherOffsets.size())) {
                                zPrimaryDitherOffsets = zPrimaryDitherOffsets.subList(0, Math.max(0, zNumDithers));
                            }
                        }
                    }
                    zPrimaryDitherOffsets = addSubpixelOffsets(zPrimaryDitherOffsets);
                    break;
                // NONE keeps the origin as the only primary position, so the result is just the
                // subpixel pattern around it.
                case NONE:
                    zPrimaryDitherOffsets = addSubpixelOffsets(zPrimaryDitherOffsets);
                    break;
            }
        }
        // WFSC has no case in the switch, so for it the origin-only list is returned without
        // subpixel offsets.
        return zPrimaryDitherOffsets;
    }

    protected List<Point2D.Double> getSubpixelOffsets() {
        List<Point2D.Double> subPixelOffsets = new LinkedList<>();
        subPixelOffsets.add(new Point2D.Double(0.0, 0.0));
        // Maps the selection to its table key first: S_12, S_16 and larger all become S_10_PLUS,
        // share the "10+" row and are trimmed later to their own count. Throws
        // NullPointerException if no pattern is selected, which getOffsets checks before calling.
        SubpixelPositions subpixelEnum = getSubpixelEnum(getSubpixelPositions());
        if (subpixelEnum != null)
            return subpixelEnum.getOffsets(getSubpixelDitherType());
        return subPixelOffsets;
    }
    public SubpixelPositions getSubpixelEnum(SubpixelPositions ditherPos) {
        // Only S_n constants are remapped, through their position count: S_1 to S_9 map to
        // themselves, while S_12 and up, and S_10_PLUS itself with 64 positions, map to S_10_PLUS.
        // NONE and named patterns such as BOX_5 pass through unchanged.
        if (ditherPos.name().startsWith("S_")) {
            return SubpixelPositions.getSubpixelEnum(ditherPos.getNumberOfPositions());
        } else {
            return ditherPos;
        }
    }
    /**
     * Merge list of Subpixel offsets to primary offsets.
     *
     * @param aOriginalOffsets List of primary offsets.
     * @return Result of adding corresponding dither point to the subpixel offsets to each primary offset point.
     */
    protected List<Point2D.Double> addSubpixelOffsets(List<Point2D.Double> aOriginalOffsets) {
        List<Point2D.Double> zSubpixelOffsets = getSubpixelOffsets();
        // A null subpixel list yields an empty result, not the unchanged primary offsets.
        if (zSubpixelOffsets == null) {
            return Collections.emptyList();
        } else {
            // Subsampling will happen the same each time regardless of which primary point, so only have to do it once.
            zSubpixelOffsets = getSubsetSubpixelOffsets(zSubpixelOffsets);
            return getOffsets(aOriginalOffsets, zSubpixelOffsets);
        }
    }

    List<Point2D.Double> getSubsetSubpixelOffsets(List<Point2D.Double> aSubpixelOffsets) {
        // Uses the count of the selected pattern, not of the mapped one: S_12 reads the "10+" row
        // and keeps its first 12 entries. A row shorter than the count makes subList throw
        // IndexOutOfBoundsException, and a null pattern throws NullPointerException.
        return aSubpixelOffsets.subList(0, getSubpixelPositions().getNumberOfPositions());
    }

    /**
     * Get the primary dither used.
     */
    public NirCamImagingDitherType getPrimaryDitherType() {
        return primaryDitherType.get();
    }

    public String getPrimaryDitherTypeAsString() {
        return primaryDitherType.getValueAsString();
    }

    /**
     * Sets the primary dither type.
     *
     * @param aDitherType Dither type.
     */
    public void setPrimaryDitherType(NirCamImagingDitherType aDitherType) {
        this.primaryDitherType.set(aDitherType);
    }

    public void setPrimaryDitherTypeFromString(String aNirCamImageDitherType) {
        this.primaryDitherType.setValueFromString(aNirCamImageDitherType);
    }

    /**
     * Left to each subclass; the base class keeps only the enum value, read through
     * getSubpixelDitherType.
     */
    public abstract String getSubpixelDitherTypeAsString();

    /**
     * Gets the subpixel dither type.
     *
     * @return SubpixelDitherType
     */
    public SubpixelDitherType getSubpixelDitherType() {
        return subpixelDitherType.get();
    }


    /**
     * Get the number of Primary Dither Positions.
     */
    public Integer getPrimaryDithers() {
        Integer returnValue;
        // The count is forced to 1 when no selection exists or the type is NONE, so a selection
        // left from an earlier type does not count under NONE. The result is never null.
        if (this.primaryDithers != null && this.primaryDithers.get() != null && !NirCamImagingDitherType.NONE.equals(getPrimaryDitherType())) {
            returnValue = this.primaryDithers.get().getNumPoints();
        } else {
            returnValue = 1;
        }
        return returnValue;
    }

    public String getPrimaryDithersAsString() {
        return this.primaryDithers.getValueAsString();
    }

    public void setPrimaryDithersFromString(String primaryDithers_val) {
        this.primaryDithers.setValueFromString(primaryDithers_val);
    }

    @Override
    public int getNumPrimaryDithers() {
        // getPrimaryDithers always yields a value, so this returns its count; the fallback only
        // guards the boxed Integer.
        return getPrimaryDithers() != null ? getPrimaryDithers() : 1;
    }

    public IntrascaDitherSize getDitherSize() {
        return ditherSize.get();
    }

    public String getDitherSizeAsString() {
        // Returns the constant name (e.g. MEDIUM), not the quoted display text from toString, and
        // an empty string when no size is set.
        if (ditherSize.get() != null)
            return ditherSize.get().getDbName();
        else
            return "";
    }

    public void setDitherSize(IntrascaDitherSize aSize) {
        this.ditherSize.set(aSize);
    }

    public void setDitherSizeFromString(String value) {
        // valueOf accepts only a constant name such as LARGE and throws IllegalArgumentException
        // for other text (NullPointerException for null). On success the field is set from that
        // constant's display text, not from the name passed in.
        if (IntrascaDitherSize.valueOf(value) != null) {
            this.ditherSize.setValueFromString(IntrascaDitherSize.valueOf(value).toString());

        } else {
            this.ditherSize.setValueFromString(value);
        }
    }

    public String getCameraAsString() {
        // Always reports the SHORT camera, whatever fields are set.
        return NirCamInstrument.NirCamCamera.SHORT.toString();
    }

    @Override
    public int getNumSecondaryDithers() {
        // Falls back to 1 with no pattern; otherwise it is the selected pattern's count, e.g. 12
        // for S_12 even though its offsets come from the "10+" row.
        return getNumSubpixelPositions() != null ? getNumSubpixelPositions() : 1;
    }

    public Integer getNumSubpixelPositions() {
        SubpixelPositions pattern = getSubpixelPositions();
        return pattern != null ? pattern.getNumberOfPositions() : 1;
    }

    public SubpixelPositions getSubpixelPositions() {
        return subpixelPositions.get();
    }

    public String getSubpixelPositionsAsString() {
        return this.subpixelPositions.getValueAsString();
    }

    public void setSubpixelPositions(Integer aInteger) {
        // Through getSubpixelEnum(int), 1 to 9 give S_1 to S_9, and any value of 10 or more gives
        // S_10_PLUS, whose count is 64, so 12 later keeps 64 offsets. 0 or a negative number has
        // no constant and throws IllegalArgumentException; a null Integer fails on unboxing.
        this.subpixelPositions.set(SubpixelPositions.getSubpixelEnum(aInteger));
    }

    public void setSubpixelPositions(SubpixelPositions aPattern) {
        this.subpixelPositions.set(aPattern);
    }

    public void setSubpixelPositionsFromString(String aPatternReference) {
        this.subpixelPositions.setValueFromString(aPatternReference);
    }

    @Override
    public String getTypeName() {
        return "NIRCAM Imaging Dither";
    }

    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public String toString() {
        // Same text for every instance, so it names the kind of element, not its settings.
        return getTypeName();
    }

    private void turnOffAllFields() {
        // Clears the required flag on the three dependent fields so configureFields starts from
        // the same state each time; primaryDitherType and subpixelDitherType are not touched.
        this.primaryDithers.setRequired(false);
        this.ditherSize.setRequired(false);
        this.subpixelPositions.setRequired(false);
    }

    public void setPrimaryDitherTypeValues(List<NirCamImagingDitherType> values) {
        // Replaces the legal set given at construction, which held every NirCamImagingDitherType.
        this.primaryDitherType.setLegalValues(values);
    }
    // <editor-fold defaultstate="collapsed" desc="Cosi Methods">
    @CosiConstraint
    protected void configureFields() {
        // Resetting required flags first keeps a flag set for an earlier type from lingering, e.g.
        // ditherSize stops being required when the type changes away from INTRASCA.
        turnOffAllFields();
        // With no type chosen, primaryDithers keeps whatever legal set it last had and stays
        // optional.
        if (getPrimaryDitherType() != null) {
            this.primaryDithers.setRequired(true);
            switch (getPrimaryDitherType()) {
                case FULL:
                    this.primaryDithers.setLegalValues(FULL_LEGALS);
                    break;
                case FULLBOX:
                    this.primaryDithers.setLegalValues(FULLBOX_LEGALS);
                    break;
                case INTRAMODULE:
                    this.primaryDithers.setLegalValues(INTRAMODULE_LEGALS);
                    this.subpixelPositions.setRequired(true);
                    break;
                case INTRAMODULEBOX:
                    this.primaryDithers.setLegalValues(INTRAMODULEBOX_LEGALS);
                    this.subpixelPositions.setRequired(true);
                    break;
                case INTRAMODULEX:
                    this.primaryDithers.setLegalValues(INTRAMODULEX_LEGALS);
                    this.subpixelPositions.setRequired(true);
                    break;
                case INTRASCA:
                    this.primaryDithers.setLegalValues(INTRASCA_LEGALS);
                    this.ditherSize.setRequired(true);
                    break;
                case SUBARRAY_DITHER:
                    this.primaryDithers.setLegalValues(SUBARRAY_DITHER_LEGALS);
                    this.subpixelPositions.setRequired(true);
                    break;
                case WFSC:
                    this.primaryDithers.setLegalValues(WFSC_DITHER_LEGALS);
                    break;
                // Reached only for NONE: primary dithers become optional, and their legal set is
                // left as the previous type set it.
                default:
                    this.primaryDithers.setRequired(false);
            }
        }
        // Runs for every type, including none, so subpixel positions are always required once this
        // constraint finishes; the per-case calls above set the same flag.
        this.subpixelPositions.setRequired(true);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Internal Types">

    /**
     * Enumeration for primary dither types selections list.  This is used mostly for controlling the legal values on the GUI.
     */
    public enum NirCamImagingDitherType implements DitherType {

        FULL,
        FULLBOX,
        INTRAMODULE,
        INTRAMODULEBOX,
        INTRAMODULEX,
        INTRASCA,
        SUBARRAY_DITHER,
        WFSC,
        NONE
    }


    /**
     * Intra-SCA dither sizes: toString gives the display text, while getDbName and name give the
     * constant name used for storage and as the offset-table row key.
     */
    public enum IntrascaDitherSize {

        SMALL("8\" (SMALL)"),
        MEDIUM("16\" (MEDIUM)"),
        LARGE("24\" (LARGE)");
        private final String stringValue;

        IntrascaDitherSize(String value) {
            stringValue = value;
        }

        @Override
        public String toString() {
            return stringValue;
        }

        public String getDbName() {
            return name();
        }
    }

    /**
     * Type of subpixel positions for Dithers.
     */
    public enum SubpixelDitherType {

        STANDARD("STANDARD"),
        SMALL_GRID_DITHER("SMALL-GRID-DITHER");
        private final String stringValue;

        SubpixelDitherType(String value) {
            stringValue = value;
        }

        @Override
        public String toString() {
            return stringValue;
        }
    }


    /**
     * Subpixel positions for Dithers.
     */
    public enum SubpixelPositions {
        /**
         * NONE ignores the requested subpixel type and always reads the S_1 row of the standard
         * table; its count is 1.
         */
        NONE("NONE", 1) {
            @Override
            public List<Point2D.Double> getOffsets(SubpixelDitherType subpixelDitherType) {
                return S_1.getOffsets(SubpixelDitherType.STANDARD);
            }
        },
        S_1("1", 1),
        S_2("2", 2),
        S_3("3", 3),
        S_4("4", 4),
        S_5("5", 5),
        S_6("6", 6),
        S_7("7", 7),
        S_8("8", 8),
        S_9("9", 9),
        S_12("12", 12),
        S_16("16", 16),
        S_20("20", 20),
        S_24("24", 24),
        S_30("30", 30),
        S_36("36", 36),
        S_48("48", 48),
        S_64("64", 64),
        /**
         * Catch-all for ten or more positions: table key "10+", count 64, returned by
         * getSubpixelEnum(int) for any value of 10 or more.
         */
        S_10_PLUS("10+", 64),
        DIAMOND_5("5-POINT-DIAMOND", 5),
        BOX_5("5-POINT-BOX", 5),
        CIRCLE_9("9-POINT-CIRCLE", 9),
        BAR_3("3-POINT-BAR", 3),
        BAR_5("5-POINT-BAR", 5);

        private final String stringValue;
        private final int numPos;
        /**
         * Instance field, so each constant builds its own table from the standard subpixel file
         * while the enum initializes, before the static field below exists.
         */
        private final NircamImagingOffsetTable lOffsets = new NircamImagingOffsetTable(JwstPrdManager.getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath.NIRCAM_SUBPIXEL));
        /**
         * Static, so it is built once, after all constants are constructed; only getOffsets reads
         * it, so it is ready whenever offsets are requested.
         */
        private static final NircamImagingOffsetTable lSmallOffsets = new NircamImagingOffsetTable(JwstPrdManager.getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath.NIRCAM_SMALL_SUBPIXEL));

        SubpixelPositions(String value, int numPos) {
            stringValue = value;
            this.numPos = numPos;
        }

        public static SubpixelPositions getSubpixelEnum(int value) {
            // For example 12 returns S_10_PLUS, 7 returns S_7, and 0 asks for S_0, which does not
            // exist, so Enum.valueOf throws IllegalArgumentException.
            if (value >= 10) {
                return S_10_PLUS;
            } else {
                return Enum.valueOf(SubpixelPositions.class, "S_" + value);
            }
        }

        public List<Point2D.Double> getOffsets(SubpixelDitherType ditherType) {
            // The small table is used only for a small-grid request on a plain count; patterns
            // whose string contains -POINT, such as 5-POINT-BOX, always read the standard table.
            // Rows are keyed by the display string, e.g. "7" or "10+".
            if (ditherType == SubpixelDitherType.SMALL_GRID_DITHER && !stringValue.contains("-POINT")) {
                return lSmallOffsets.getOffsets(stringValue);
            } else {
                return lOffsets.getOffsets(stringValue);
            }
        }

        public Integer getNumberOfPositions() {
            return numPos;
        }

        @Override
        public String toString() {
            return stringValue;
        }
    }

    /**
     * Enumeration for primary dither points selections list.  This is used mostly for controlling the legal values on the GUI.
     */
    public enum PrimaryDithers {
        /**
         * Each constant pairs a table key with its number of points; the key is used only by the
         * FULL and FULLBOX tables.
         */
        NRC_2_TIGHTGAPS("2TIGHTGAPS", 2),
        NRC_3_TIGHTGAPS("3TIGHTGAPS", 3),
        NRC_3_TIGHT("3TIGHT", 3),
        NRC_4_TIGHT("4TIGHT", 4),
        NRC_5_TIGHT("5TIGHT", 5),
        NRC_6_TIGHT("6TIGHT", 6),
        NRC_8_NIRSPEC("8NIRSPEC", 8),
        NRC_8_NIRSPEC_TIGHT("8NIRSPECTIGHT", 8),
        NRC_1("1", 1),
        NRC_2("2", 2),
        NRC_3("3", 3),
        NRC_4("4", 4),
        NRC_5("5", 5),
        NRC_6("6", 6),
        NRC_7("7", 7),
        NRC_8("8", 8),
        NRC_9("9", 9),
        NRC_10("10", 10),
        NRC_11("11", 11),
        NRC_12("12", 12),
        NRC_13("13", 13),
        NRC_14("14", 14),
        NRC_15("15", 15),
        NRC_16("16", 16),
        NRC_17("17", 17),
        NRC_21("21", 21),
        NRC_25("25", 25),
        NRC_27("27", 27),
        NRC_36("36", 36),
        NRC_45("45", 45),
        /**
         * PrimaryDithers.getOffsets sends the WFSC type to its default branch, which reads the
         * intra-SCA table by suffix.
         */
        WFSC_2PLUS("2PLUS", 2),
        WFSC_2MINUS("2MINUS", 2),;

        private final String stringValue;
        private final int numberOfPoints;

        PrimaryDithers(String value, int size) {
            stringValue = value;
            numberOfPoints = size;
        }

        /**
         * Static tables load once, after every constant is constructed, one per primary dither
         * type that has its own file.
         */
        private static final NircamImagingOffsetTable lFullOffsets = new NircamImagingOffsetTable(JwstPrdManager.getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath.NIRCAM_FULL));
        private static final NircamImagingOffsetTable lFullboxOffsets = new NircamImagingOffsetTable(JwstPrdManager.getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath.NIRCAM_FULL_BOX));
        private static final NircamImagingOffsetTable lIntramoduleOffsets = new NircamImagingOffsetTable(JwstPrdManager.getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath.NIRCAM_INTRAMODULE));
        private static final NircamImagingOffsetTable lIntramoduleboxOffsets = new NircamImagingOffsetTable(JwstPrdManager.getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath.NIRCAM_INTRAMODULE_BOX));
        private static final NircamImagingOffsetTable lIntramodulexOffsets = new NircamImagingOffsetTable(JwstPrdManager.getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath.NIRCAM_INTRAMODULE_X));
        private static final NircamImagingOffsetTable lIntrascaOffsets = new NircamImagingOffsetTable(JwstPrdManager.getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath.NIRCAM_INTRASCA));
        private static final NircamImagingOffsetTable lSubarrayDitherOffsets = new NircamImagingOffsetTable(JwstPrdManager.getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath.NIRCAM_SUBARRAY));

        /**
         * Picks the table for the given type; the suffix is read only in the default branch, which
         * covers INTRASCA and also WFSC and NONE.
         */
        public List<Point2D.Double> getOffsets(NirCamImagingDitherType primaryDitherType, String suffix) {
            switch (primaryDitherType) {
                case FULL:
                    // FULL and FULLBOX return the whole row named by this constant, e.g. "6TIGHT",
                    // without trimming.
                    return lFullOffsets.getOffsets(stringValue);
                case FULLBOX:
                    return lFullboxOffsets.getOffsets(stringValue);
                case INTRAMODULE:
                    // Each of these four types reads one fixed row of its table and keeps its
                    // first numberOfPoints entries, e.g. NRC_4 keeps 4; a row shorter than that
                    // makes subList throw IndexOutOfBoundsException.
                    return lIntramoduleOffsets.getOffsets("INTRAMODULE").subList(0,numberOfPoints);
                case INTRAMODULEBOX:
                    return lIntramoduleboxOffsets.getOffsets("INTRAMODULEBOX").subList(0,numberOfPoints);
                case INTRAMODULEX:
                    return lIntramodulexOffsets.getOffsets("INTRAMODULEX").subList(0,numberOfPoints);
                case SUBARRAY_DITHER:
                    return lSubarrayDitherOffsets.getOffsets("SUBARRAY_DITHER").subList(0,numberOfPoints);
                default:
                    // The row is named by the caller's suffix, e.g. SMALL, and trimmed to this
                    // constant's point count.
                    return lIntrascaOffsets.getOffsets(suffix).subList(0,getNumPoints());
            }
        }

        public int getNumPoints() {
            return numberOfPoints;
        }

        @Override
        public String toString() {
            return stringValue;
        }

    }

    // </editor-fold>
}
