/*
 * Holds the exposure of a MIRI dark template, with separate short and long group and integration
 * counts alongside the general ones. Whether the general or the short/long fields apply depends on
 * whether the template's detector is MRS: configureEditableFields switches editability and
 * required flags, the group and integration getters switch source, and a Cosi constraint raises an
 * error unless both MRS detector products match. The filter is kept out of the form and is neither
 * editable nor required.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MiriDarkExposureSpecification extends MiriExposureSpecification<MiriDarkTemplate> {

    /**
     * Field names for the four short/long count fields, also used as their labels.
     */
    public static final String SHORT_NUMBER_OF_GROUPS = "Short Groups";
    public static final String SHORT_NUMBER_OF_INTS = "Short Integrations";
    public static final String LONG_NUMBER_OF_GROUPS = "Long Groups";
    public static final String LONG_NUMBER_OF_INTS = "Long Integrations";

// Template Fields.

    protected final CosiConstrainedInt numberOfGroupsShortField = new CosiConstrainedInt(this, SHORT_NUMBER_OF_GROUPS, true, 1, null);
    protected final CosiConstrainedInt numberofIntegrationsShortField = new CosiConstrainedInt(this, SHORT_NUMBER_OF_INTS, true, 1, null);
    protected final CosiConstrainedInt numberOfGroupsLongField = new CosiConstrainedInt(this, LONG_NUMBER_OF_GROUPS, true, 1, null);
    protected final CosiConstrainedInt numberOfIntegrationsLongField = new CosiConstrainedInt(this, LONG_NUMBER_OF_INTS, true, 1, null);

// Constructor.

    public MiriDarkExposureSpecification(MiriDarkTemplate template) {
        super(template);

        // The superclass property list is copied into a mutable list so the filter can be dropped
        // and new fields appended.
        List<TinaField> fields = new ArrayList<>(Arrays.asList(getProperties()));
        // Removing the filter hides it from the form; it still exists and is turned off below.
        fields.remove(filter);

        // numExps is added here, ahead of the four new count fields.
        fields.add(numExps);

        // Order in the form: short groups, long groups, short integrations, long integrations.
        fields.add(numberOfGroupsShortField);
        fields.add(numberOfGroupsLongField);
        fields.add(numberofIntegrationsShortField);
        fields.add(numberOfIntegrationsLongField);
        setProperties(fields.toArray(new TinaField[0]));

        filter.setEditable(false);
        // With the filter not required, an empty filter does not block a dark exposure.
        filter.setRequired(false);

        // Called last, after all fields are in the property list.
        Cosi.completeInitialization(this, MiriDarkExposureSpecification.class);
    }

// Getters/setters.

    public void setNumberOfGroupsShort(Integer numberOfGroupsShort) {
        numberOfGroupsShortField.set(numberOfGroupsShort);
    }

    public void setNumberOfGroupsShortFromString(String numberOfGroupsShort) {
        numberOfGroupsShortField.setValueFromString(numberOfGroupsShort);
    }

    public Integer getNumberOfGroupsShort() {
        return numberOfGroupsShortField.get();
    }

    public String getNumberOfGroupsShortAsString() {
        return numberOfGroupsShortField.getValueAsString();
    }

    public void setNumberOfIntegrationsShort(Integer numberOfIntegrationsShort) {
        numberofIntegrationsShortField.set(numberOfIntegrationsShort);
    }

    public void setNumberOfIntegrationsShortFromString(String numberOfIntegrationsShort) {
        numberofIntegrationsShortField.setValueFromString(numberOfIntegrationsShort);
    }

    public Integer getNumberOfIntegrationsShort() {
        return numberofIntegrationsShortField.get();
    }

    public String getNumberOfIntegrationsShortAsString() {
        return numberofIntegrationsShortField.getValueAsString();
    }

    public void setNumberOfGroupsLong(Integer numberOfGroupsLong) {
        numberOfGroupsLongField.set(numberOfGroupsLong);
    }

    public void setNumberOfGroupsLongFromString(String numberOfGroupsLong) {
        numberOfGroupsLongField.setValueFromString(numberOfGroupsLong);
    }

    public Integer getNumberOfGroupsLong() {
        return numberOfGroupsLongField.get();
    }

    public String getNumberOfGroupsLongAsString() {
        return numberOfGroupsLongField.getValueAsString();
    }

    public void setNumberOfIntegrationsLong(Integer numberOfIntegrationsLong) {
        numberOfIntegrationsLongField.set(numberOfIntegrationsLong);
    }

    public void setNumberOfIntegrationsLongFromString(String numberOfIntegrationsLong) {
        numberOfIntegrationsLongField.setValueFromString(numberOfIntegrationsLong);
    }

    public Integer getNumberOfIntegrationsLong() {
        return numberOfIntegrationsLongField.get();
    }

    public String getNumberOfIntegrationsLongAsString() {
        return numberOfIntegrationsLongField.getValueAsString();
    }

    @Override
    public Integer getNumberOfGroups() {
        // For MRS, the short values stand in for the general count, so code that reads the general
        // count sees the short detector's numbers.
        if (getTemplate().getDetector() == MiriInstrument.MiriDetector.MRS) {
            return getNumberOfGroupsShort();
        } else {
            return super.getNumberOfGroups();
        }
    }

    @Override
    public Integer getNumberOfIntegrations() {
        // Same switch as getNumberOfGroups: MRS returns the short integrations.
        if (getTemplate().getDetector() == MiriInstrument.MiriDetector.MRS) {
            return getNumberOfIntegrationsShort();
        } else {
            return super.getNumberOfIntegrations();
        }
    }

// Other methods.

    @Override
    public String toString() {
        // Prints only the general fields, not the short/long ones.
        return this.getClass() + ": Read=" + readoutPatternField + ", NGroups=" + numberOfGroupsField + ", NInts=" + numberOfIntegrationsField;
    }

    @Override
    protected void configureEditableFields() {
        // The two branches are exact mirrors, so for any detector only one set of count fields is
        // editable and required.
        if (getTemplate().getDetector() == MiriInstrument.MiriDetector.MRS) {
            // All short and long fields are editable/required and general ones are not
            numberOfGroupsField.setEditable(false);
            numberOfGroupsField.setRequired(false);
            numberOfIntegrationsField.setEditable(false);
            numberOfIntegrationsField.setRequired(false);
            numberOfGroupsLongField.setEditable(true);
            numberOfGroupsLongField.setRequired(true);
            numberOfIntegrationsLongField.setEditable(true);
            numberOfIntegrationsLongField.setRequired(true);
            numberOfGroupsShortField.setEditable(true);
            numberOfGroupsShortField.setRequired(true);
            numberofIntegrationsShortField.setEditable(true);
            numberofIntegrationsShortField.setRequired(true);
        } else {
            // All general only fields are editable/required and short/long are not
            numberOfGroupsField.setEditable(true);
            numberOfGroupsField.setRequired(true);
            numberOfIntegrationsField.setEditable(true);
            numberOfIntegrationsField.setRequired(true);
            numberOfGroupsLongField.setEditable(false);
            numberOfGroupsLongField.setRequired(false);
            numberOfIntegrationsLongField.setEditable(false);
            numberOfIntegrationsLongField.setRequired(false);
            numberOfGroupsShortField.setEditable(false);
            numberOfGroupsShortField.setRequired(false);
            numberofIntegrationsShortField.setEditable(false);
            numberofIntegrationsShortField.setRequired(false);
        }
    }

@CosiConstraint
    private void checkExpTimeParameters() {
        // The diagnostic state is recomputed on every run, so it follows edits to any of the four
        // counts.
        boolean diagNeeded  = isDiagNeeded();
         DiagnosticManager.ensureDiagnostic(this,
                "IntsGroupsCheck",
                this,
                Diagnostic.ERROR,
                "The product of the number of groups and integrations must be the same for both Long and Short Detectors.",
                "MIRI MRS takes data in both the Long and Short detectors simultaneously.  Therefore, "
                        + "the Readout patterns and exposure times must be complementary.  This is achieved by "
                        + "requiring the product of the number of groups and the number of integrations to be "
                        + "the same.",
                diagNeeded);
    }

    /**
     * True only for MRS when a count is missing or the two products differ; any other detector
     * gives false.
     */
    private boolean isDiagNeeded(){
        if (getTemplate().getDetector() == MiriInstrument.MiriDetector.MRS){
            // A missing short or long count counts as a mismatch, so an MRS exposure with a blank
            // field shows the error.
            if ( ((getNumberOfGroupsShort() == null) ||
                (getNumberOfIntegrationsShort() == null) ||
                (getNumberOfGroupsLong() == null) ||
                (getNumberOfIntegrationsLong() == null)) ) {
                return true;
            }
            // The Integers are unboxed to ints. Example: short 10 groups x 2 integrations = 20 and
            // long 5 x 4 = 20 give no error; long 5 x 3 = 15 gives an error.
            if(getNumberOfGroupsShort()*getNumberOfIntegrationsShort()!=getNumberOfGroupsLong()*getNumberOfIntegrationsLong()) {
                return true;
            }
        }
        return false;
    }
}
