/*
 * Defines a sky-region filter for MSA sources from optional minimum and maximum RA and Dec bounds,
 * held in four editable fields. createFilter copies the current field values into an immutable
 * MsaCoordinatesFilter record. That record's apply keeps a source only if its coordinates pass
 * every bound that is set. The definition's toString and the record's getDescription share one
 * static describer, so both give the same text. Two CoSI constraints put an error on a minimum
 * field when its maximum is below it, and a static block registers a form that lays the bounds out
 * as a min/max grid.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.msa.MsaDiagnosticText;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDecField;
import edu.belsavel.tina.model.TinaRaField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import jakarta.annotation.Nonnull;

import javax.swing.Box;
import javax.swing.JLabel;

public class MsaCoordinatesFilterDefinition extends MsaFilterDefinition {

    /**
     * These names label the fields built below, and the form builder uses them to place each
     * editor.
     */
    private static final String MIN_RA = "RA Range";
    private static final String MAX_RA = "Max RA";
    private static final String MIN_DEC = "Dec Range";
    private static final String MAX_DEC = "Max Dec";

    /**
     * Every bound is optional, and a null value leaves that side of the range open, as the null
     * checks in the filter record show.
     */
    private final TinaRaField fMinRa = new TinaRaField(this, MIN_RA, false);
    private final TinaRaField fMaxRa = new TinaRaField(this, MAX_RA, false);
    private final TinaDecField fMinDec = new TinaDecField(this, MIN_DEC, false);
    private final TinaDecField fMaxDec = new TinaDecField(this, MAX_DEC, false);

    public MsaCoordinatesFilterDefinition() {
        addProperty(fMinRa);
        addProperty(fMaxRa);
        addProperty(fMinDec);
        addProperty(fMaxDec);
        // Called last, once all four fields are registered as properties.
        Cosi.completeInitialization(this, MsaCoordinatesFilterDefinition.class);
    }

    public void setMinRa(Angle minRa) {
        fMinRa.set(minRa);
    }

    public void setMaxRa(Angle maxRa) {
        fMaxRa.set(maxRa);
    }

    public void setMinDec(Angle minDec) {
        fMinDec.set(minDec);
    }

    public void setMaxDec(Angle maxDec) {
        fMaxDec.set(maxDec);
    }

    @Override
    public String getTypeName() {
        return null;
    }

    @Override
    public MsaSourceFilter createFilter() {
        // Passes the current bounds in the order minRa, maxRa, minDec, maxDec, which matches the
        // record's components.
        return new MsaCoordinatesFilter(fMinRa.get(), fMaxRa.get(), fMinDec.get(), fMaxDec.get());
    }

    /**
     * Builds the RA and Dec phrases separately, then joins whichever exist. For example, if only
     * the minimum RA is set the result is "RA greater than <ra>". Adding a maximum Dec gives "RA
     * greater than <ra>, Dec less than <dec>". With nothing set the result is the undefined text.
     */
    private static String getDescription(Angle minRa, Angle maxRa, Angle minDec, Angle maxDec) {
        final String raDescription = getRangeDescription("RA", formatRa(minRa), formatRa(maxRa));
        final String decDescription = getRangeDescription("Dec", formatDec(minDec), formatDec(maxDec));

        if ((raDescription != null) && (decDescription != null)) {
            return raDescription + ", " + decDescription;
        }

        if (raDescription != null) {
            return raDescription;
        }

        if (decDescription != null) {
            return decDescription;
        }

        return "Undefined Coordinates filter";
    }

    /**
     * A null angle stays null, so getRangeDescription treats that side as unbounded; otherwise the
     * angle is written in the space-separator style.
     */
    private static String formatRa(Angle ra) {
        return (ra == null) ? null : Coords.raToString(Coords.SPACE_SEPARATOR_STYLE, ra);
    }

    private static String formatDec(Angle dec) {
        return (dec == null) ? null : Coords.decToString(Coords.SPACE_SEPARATOR_STYLE, dec);
    }

    @Override
    public String toString() {
        return getDescription(fMinRa.get(), fMaxRa.get(), fMinDec.get(), fMaxDec.get());
    }

    /**
     * Raises an error on the minimum RA field only when both bounds are set and the maximum is
     * less than the minimum; a missing bound never triggers it. The trailing arguments fill the
     * message with the axis name and the formatted bounds.
     */
    @CosiConstraint(priority = 20)
    private void cosiRaRangeDiagnostic() {
        final Angle minRa = fMinRa.get();
        final Angle maxRa = fMaxRa.get();
        DiagnosticManager.ensureDiagnostic(fMinRa, MsaDiagnosticText.MUST_HAVE_MIN_LT_MAX, this, Severity.ERROR,
                (minRa != null) && (maxRa != null) && maxRa.isLessThan(minRa), "RA", formatRa(minRa), "RA", formatRa(maxRa));
    }

    /**
     * Applies the same check as for RA to the Dec bounds and reports it on the minimum Dec field.
     */
    @CosiConstraint(priority = 20)
    private void cosiDecRangeDiagnostic() {
        final Angle minDec = fMinDec.get();
        final Angle maxDec = fMaxDec.get();
        DiagnosticManager.ensureDiagnostic(fMinDec, MsaDiagnosticText.MUST_HAVE_MIN_LT_MAX, this, Severity.ERROR,
                (minDec != null) && (maxDec != null) && maxDec.isLessThan(minDec), "Dec", formatDec(fMinDec.get()), "Dec", formatDec(fMaxDec.get()));
    }

    /**
     * Seven columns: label, gap, minimum editor, gap, separator, gap, maximum editor.
     */
    private static class MsaCoordinatesFilterDefinitionFormBuilder extends JwstFormBuilder<MsaCoordinatesFilterDefinition> {

        protected String getColumnSpec() {
            return "right:pref, 5dlu, fill:100dlu, 3dlu, fill:pref, 3dlu, fill:100dlu";
        }

        /**
         * The first row puts the Minimum and Maximum headings over the two editor columns, with
         * glue filling the label and separator columns. Each following row holds one axis's
         * minimum, a dash and its maximum.
         */
        protected void appendEditors() {
            append(Box.createGlue(), 1);
            append(new JLabel("Minimum", JLabel.CENTER), 1);
            append(Box.createGlue(), 1);
            append(new JLabel("Maximum", JLabel.CENTER), 1);
            nextLine();
            appendFieldRow(MIN_RA, 1, new JLabel("-"), 1, MAX_RA, 1);
            appendFieldRow(MIN_DEC, 1, new JLabel("-"), 1, MAX_DEC, 1);
        }
    }

    static {
        // Runs once when the class loads, so the form factory can build an editor for this
        // definition.
        FormFactory.registerFormBuilder(MsaCoordinatesFilterDefinition.class, new MsaCoordinatesFilterDefinitionFormBuilder());
    }

    /**
     * An immutable copy of the bounds; a null component leaves that side open.
     */
    public static record MsaCoordinatesFilter(Angle minRa, Angle maxRa, Angle minDec, Angle maxDec) implements MsaSourceFilter {

        @Override
        public boolean apply(@Nonnull MsaSource source) {
            final Coords coords = source.getCoordinates();

            // Every bound that is set must pass. For example, with minRa 10° and maxRa 20°, a
            // source at 15° passes and one at 25° fails the max test. A source exactly on a bound
            // passes or fails according to Angle's isGreaterThan and isLessThan.
            return ((minRa == null) || coords.ra().isGreaterThan(minRa)) &&
                   ((maxRa == null) || coords.ra().isLessThan(maxRa)) &&
                   ((minDec == null) || coords.dec().isGreaterThan(minDec)) &&
                   ((maxDec == null) || coords.dec().isLessThan(maxDec));
        }

        @Override
        public String getDescription() {
            return MsaCoordinatesFilterDefinition.getDescription(minRa, maxRa, minDec, maxDec);
        }

        @Override
        public Class<? extends MsaCoordinatesFilterDefinition> getDefinitionClass() {
            return MsaCoordinatesFilterDefinition.class;
        }
    }
}
