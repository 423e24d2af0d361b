package edu.belsavel.hst.apt.io;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.io.AbstractColumnDataType;
import edu.belsavel.apt.io.ColumnDataType;
import edu.belsavel.apt.io.ColumnDataTypes;
import edu.belsavel.apt.io.ColumnatedDataImportAction;
import edu.belsavel.apt.io.ColumnatedDataImporter;
import edu.belsavel.apt.io.FixedTargetImportAction;
import edu.belsavel.apt.io.TableToElementConverter;
import edu.belsavel.hst.apt.model.HstFixedTarget;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.HstTargets;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.coords.Coords;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jdom2.Element;

/**
 * This class imports a table of fixed targets.  The legal columns depend upon the HST phase of the proposal and,
 * in Phase II, on the selected target type.
 *
 */
public class HstTargetImporter extends ColumnatedDataImporter<HstFixedTarget> {

    /**
     * Name of the column in the import file that contains the magnitude uncertainty.
     */
    public static final String MAG_UNCERTAINTY_COLUMN = "Mag Uncertainty";

    static {
        // Runs once when the class is loaded, and registers the form builder under this class.
        FormFactory.registerFormBuilder(HstTargetImporter.class, new HstTargetImporterFormBuilder());
    }

    public static final ColumnDataType<Double> V_MAG = new ColumnDataTypes.DoubleColumnDataType("V-Magnitude", false, true, new String[]{"V","Vmag"});
    public static final ColumnDataType<Double> V_UNCERTAINTY = new ColumnDataTypes.DoubleColumnDataType(MAG_UNCERTAINTY_COLUMN, false, true);
    public static final ColumnDataType<String> FLUXES = new ColumnDataTypes.StringColumnDataType("Other Fluxes", false, true);
    public static final ColumnDataType<String> CATEGORY = new ColumnDataTypes.StringColumnDataType("Category", false, true);
    /**
     * Parses a description cell into a list of upper-cased entries through getVectorFromString, so
     * "[star, nebula]" becomes ["STAR", "NEBULA"].
     */
    public static final ColumnDataType<List<String>> DESCRIPTION = new AbstractColumnDataType<List<String>>("Description", false, true) {

        @Override
        public List<String> parseProtected(String string) throws IllegalArgumentException {
            return getVectorFromString(string);
        }

    };
    public static final ColumnDataType<String> EXTENDED = new ColumnDataTypes.StringColumnDataType("Extended", false, true);
    public static final ColumnDataType<String> ALTNAME1 = new ColumnDataTypes.StringColumnDataType("Alternate Name 1", false, true);
    public static final ColumnDataType<String> ALTNAME2 = new ColumnDataTypes.StringColumnDataType("Alternate Name 2", false, true);
    public static final ColumnDataType<Double> RADVEL = new ColumnDataTypes.DoubleColumnDataType("Radial Velocity", false, true, new String[]{"Radial Velocity (km/sec) ","RV"});
    public static final ColumnDataType<Double> RED_SHIFT = new ColumnDataTypes.DoubleColumnDataType("Redshift (z)", false, true, new String[]{"Redshift","z"});

    /**
     * Trims the text and strips one leading "[" and one trailing "]". It then splits on commas and
     * trims and upper-cases each piece. For example, " [Star, galaxy ] " becomes "Star, galaxy "
     * and then ["STAR", "GALAXY"]. Empty text or "[]" yields an empty list. StringTokenizer skips
     * empty tokens, so "a,,b" gives two entries, not three.
     */
    private static List<String> getVectorFromString(final String string) {
        final Vector<String> vector = new Vector<>(0);

        String trimmedText = string.trim();
        if (trimmedText.startsWith("[")) {
            trimmedText = trimmedText.substring(1, trimmedText.length());
        }
        if (trimmedText.endsWith("]")) {
            trimmedText = trimmedText.substring(0, trimmedText.length() - 1);
        }
        if (trimmedText.length() > 0) {
            StringTokenizer st = new StringTokenizer(trimmedText, ",");
            while (st.hasMoreElements()) {
                vector.add(((String) st.nextElement()).trim().toUpperCase());
            }
        }

        return vector;
    }

    static final List<ColumnDataType> PHASE_I_TARGET_COLUMNS = ImmutableList.of(
            ColumnDataTypes.TARGET_NAME,
            ColumnDataTypes.RA_TYPE,
            ColumnDataTypes.DEC_TYPE,
            V_MAG,
            V_UNCERTAINTY,
            FLUXES);

    /**
     * The first block of Phase II columns, 15 in all. setColumnTypes places the selected target
     * type's own columns between this list and the end list.
     */
    static final List<ColumnDataType> PHASE_II_FIXED_TARGET_START_COLUMNS = ImmutableList.of(
            ColumnDataTypes.TARGET_NAME,
            ColumnDataTypes.RA_TYPE,
            ColumnDataTypes.DEC_TYPE,
            HstTargetImporter.V_MAG,
            HstTargetImporter.FLUXES,

            ColumnDataTypes.RA_PROPER_MOTION_SCALAR,
            ColumnDataTypes.RA_PROPER_MOTION_UNITS,
            ColumnDataTypes.DEC_PROPER_MOTION_SCALAR,
            ColumnDataTypes.DEC_PROPER_MOTION_UNITS,
            ColumnDataTypes.EPOCH,

            RED_SHIFT,
            RADVEL,

            ColumnDataTypes.PARALLAX,
            ALTNAME1,
            ALTNAME2
    );

    /**
     * The last block of Phase II columns, 7 in all, appended after the type-specific columns.
     */
    static final List<ColumnDataType> PHASE_II_FIXED_TARGET_END_COLUMNS = ImmutableList.of(
            HstTargetImporter.V_UNCERTAINTY,
            HstTargetImporter.CATEGORY,
            HstTargetImporter.DESCRIPTION,
            HstTargetImporter.EXTENDED,

            ColumnDataTypes.REF_FRAME,

            ColumnDataTypes.PLATE_ID,
            ColumnDataTypes.COMMENTS
    );

    /**
     * Name of the CoSI field for the target type that steers how this importer behaves.
     */
    public static final String TARGET_IMPORT_TYPE = "Target Type";
    /**
     * The target-type selection. Its allowed values are recomputed by the calculator built in the
     * constructor, and makeSource reads it in Phase II.
     */
    private final AutoConstrainedSelection<FixedTargetImportAction.TargetType> fImportType;
    /**
     * Built around this importer and handed out by getImportAction.
     */
    public HstFixedTargetImportAction fPerformImportAction = new HstFixedTargetImportAction(this);


    public HstTargetImporter() {
        // Starts at EQUATORIAL. That is the only value the calculator allows in Phase I, so the
        // initial value is legal in both phases.
        fImportType = CosiConstrainedSelection.<FixedTargetImportAction.TargetType>builder(this, TARGET_IMPORT_TYPE, true)
                .setInitialValue(FixedTargetImportAction.TargetType.EQUATORIAL)
                .buildAuto(new Calculator<Collection<? extends FixedTargetImportAction.TargetType>>() {
                    @Override
                    public Collection<? extends FixedTargetImportAction.TargetType> calculate() {
                        if (isPhase1()) {
                            // In Phase One we need only handle equatorial fixed targets
                            return Arrays.asList(FixedTargetImportAction.TargetType.EQUATORIAL);
                        } else {
                            // In Phase Two we can import anything
                            return EnumSet.allOf(FixedTargetImportAction.TargetType.class);
                        }
                    }
                });
        // Registers the selection as a property of this importer.
        addProperty(fImportType);

        Cosi.completeInitialization(this, HstTargetImporter.class);
    }

    public void setImportType(FixedTargetImportAction.TargetType importType) {
        fImportType.set(importType);
    }

    public FixedTargetImportAction.TargetType getImportType() {
        return fImportType.get();
    }

    private boolean isPhase1() {
        if (getTinaDocument() == null) return true;
        else return getTinaDocument().isPhaseOne();
    }

    /**
     * Required by API.
     */
    @Override
    public Element getDomElement() {
        // The importer supplies no XML element of its own.
        return null;
    }

    public ColumnatedDataImportAction<HstFixedTarget> getImportAction() {
        return fPerformImportAction;
    }

    @Override
    public String getTypeName() {
        return "Fixed Target Importer";
    }

    /**
     * Narrows the document type to HstProposalSpecification.
     */
    @Override
    public HstProposalSpecification getTinaDocument() {
        // The cast throws ClassCastException if the attached document is not an
        // HstProposalSpecification.
        return (HstProposalSpecification) super.getTinaDocument();
    }

    /**
     * Narrows the parent type to HstTargets.
     */
    @Override
    public HstTargets getParent() {
        // The cast throws ClassCastException if the parent is not an HstTargets.
        return (HstTargets) super.getParent();
    }

    @CosiConstraint
    private void setColumnTypes() {
        final List<ColumnDataType> columns;
        if (isPhase1()) {
            columns = PHASE_I_TARGET_COLUMNS;
        } else {
            final FixedTargetImportAction.TargetType importType = getImportType();
            if (importType == null) {
                // An empty list rather than null, so no column is accepted until a type is chosen.
                columns = Collections.emptyList();
            } else {
                // A fresh mutable list is needed because the start and end lists are immutable and
                // cannot be appended to.
                final List<ColumnDataType> columnsTemp = Lists.newArrayList();
                columnsTemp.addAll(PHASE_II_FIXED_TARGET_START_COLUMNS);
                columnsTemp.addAll(importType.getColumnTypes());
                columnsTemp.addAll(PHASE_II_FIXED_TARGET_END_COLUMNS);
                columns = columnsTemp;

            }
        }
        setLegalColumnTypes((Collection) columns);
    }
    @Override
    public String toString() {
        return "HST Target Importer";
    }

    /**
     * Converts one line from the Import file into an HstFixedTarget element.
     */
    public static class TableToFixedTargetConverter extends TableToElementConverter<HstFixedTarget> {

        TableToFixedTargetConverter(HstTargetImporter importer) { super(importer); }

        @Override
        protected HstTargetImporter getImporter() { return (HstTargetImporter) super.getImporter(); }

        @Override
        public HstFixedTarget makeSource(List<String> row) throws IllegalArgumentException {
            HstFixedTarget fixedTarget = new HstFixedTarget();
            // The target's editing mode is set from the proposal phase before any field is filled.
            fixedTarget.propagateEditingMode(getImporter().getTinaDocument().getProposalPhase());
            fixedTarget.setName(readSingularValue(ColumnDataTypes.TARGET_NAME, row));
            final Coords coords = new Coords(
                    readSingularValue(ColumnDataTypes.RA_TYPE, row),
                    readSingularValue(ColumnDataTypes.DEC_TYPE, row));

            if (getImporter().isPhase1()) {
                fixedTarget.setProvisionalCoordinates(coords);
            } else {
                // The selected target type copies its type-specific columns into the target before
                // the shared columns below are applied.
                getImporter().fImportType.get().assignTypeBasedFields(getImporter(), fixedTarget, row);
                fixedTarget.setCoordinates(coords);
                // Each optional Phase II column is copied only when columnSpecified reports it, so
                // an absent column leaves the target's own value untouched.
                if (columnSpecified(ColumnDataTypes.REF_FRAME)) fixedTarget.getPosition().setReferenceFrame(readSingularValue(ColumnDataTypes.REF_FRAME, row));
                if (columnSpecified(ColumnDataTypes.PLATE_ID)) fixedTarget.getPosition().setPlateID(readSingularValue(ColumnDataTypes.PLATE_ID, row));
                if (columnSpecified(CATEGORY)) fixedTarget.setCategory(readSingularValue(CATEGORY, row));
                if (columnSpecified(DESCRIPTION)) fixedTarget.setDescription(readSingularValue(DESCRIPTION, row));
                if (columnSpecified(EXTENDED)) fixedTarget.setExtended(readSingularValue(EXTENDED, row));
                // Either the scalar or the units column is enough to trigger the call, and both
                // values are then read and passed together.
                if (columnSpecified(ColumnDataTypes.RA_PROPER_MOTION_SCALAR) || columnSpecified(ColumnDataTypes.RA_PROPER_MOTION_UNITS)) {
                    fixedTarget.setRAPM(
                            readSingularValue(ColumnDataTypes.RA_PROPER_MOTION_SCALAR, row),
                            readSingularValue(ColumnDataTypes.RA_PROPER_MOTION_UNITS, row));
                }
                // The same either-column rule applies to proper motion in declination.
                if (columnSpecified(ColumnDataTypes.DEC_PROPER_MOTION_SCALAR) || columnSpecified(ColumnDataTypes.DEC_PROPER_MOTION_UNITS)) {
                    fixedTarget.setDecPM(
                            readSingularValue(ColumnDataTypes.DEC_PROPER_MOTION_SCALAR, row),
                            readSingularValue(ColumnDataTypes.DEC_PROPER_MOTION_UNITS, row));
                }
                if (columnSpecified(ColumnDataTypes.EPOCH)) fixedTarget.setEpoch(readSingularValue(ColumnDataTypes.EPOCH, row));
                if (columnSpecified(ALTNAME1)) fixedTarget.setAlternateName1(readSingularValue(ALTNAME1, row));
                if (columnSpecified(ALTNAME2)) fixedTarget.setAlternateName2(readSingularValue(ALTNAME2, row));
                if (columnSpecified(ColumnDataTypes.PARALLAX)) fixedTarget.setParallax(readSingularValue(ColumnDataTypes.PARALLAX, row));
                if (columnSpecified(RADVEL)) fixedTarget.setRadialVelocity(readSingularValue(RADVEL, row));
                if (columnSpecified(RED_SHIFT)) fixedTarget.setRedshift(readSingularValue(RED_SHIFT, row));
                if (columnSpecified(ColumnDataTypes.COMMENTS)) fixedTarget.setComment(readSingularValue(ColumnDataTypes.COMMENTS, row));
            }
            // Magnitude, its uncertainty and the other fluxes are read in both phases, without the
            // columnSpecified check used for the Phase II optional fields.
            fixedTarget.getFluxInformation().setMagnitude(readSingularValue(V_MAG, row));
            fixedTarget.getFluxInformation().setMagnitudeUncertainty(readSingularValue(V_UNCERTAINTY, row));
            fixedTarget.setFluxes(readSingularValue(FLUXES, row));

            return fixedTarget;
        }
    }
}
