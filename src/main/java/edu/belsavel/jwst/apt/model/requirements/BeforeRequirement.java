/*
 * Requirement with one date field, limited to the TinaConstants date range, that holds the date a
 * visit must come before. The date can be set from a Date, from text, or later through
 * setValueFromString. Loading the class registers the simple date form with tips as the form used
 * to edit it.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.view.requirements.SimpleDateTipFormBuilder;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiDate;

import java.util.Date;

public class BeforeRequirement extends AbstractJwstSpecialRequirement {

    private final TinaCosiDate fBefore = new TinaCosiDate(this, "Before date",
            true, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);

    private static final long serialVersionUID = 1L;

    // Show this requirement with the simple date form that has tips.
    static {
        // Runs once when the class is loaded and registers the form for every BeforeRequirement.
        FormFactory.registerFormBuilder(BeforeRequirement.class, new SimpleDateTipFormBuilder());
    }

    public BeforeRequirement(Date before) {
        // The field is registered before it is filled, and Cosi.completeInitialization is called
        // last in each constructor.
        setProperties(new TinaField[]{fBefore});
        fBefore.setValue(before);
        Cosi.completeInitialization(this, BeforeRequirement.class);
    }

    public BeforeRequirement(String before) {
        setProperties(new TinaField[]{fBefore});
        fBefore.setValueFromString(before);
        Cosi.completeInitialization(this, BeforeRequirement.class);
    }

    public BeforeRequirement() {
        setProperties(new TinaField[]{fBefore});
        Cosi.completeInitialization(this, BeforeRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Before";
    }

    @Override
    public String getFormattedParameters() {
        // Shows the field's placeholder text when no date is set.
        return getStringOrPlaceholder(fBefore);
    }

    public Date getValue() {
        return fBefore.getValue();
    }

    public String getValueAsString() {
        return fBefore.getValueAsString();
    }

    public void setValueFromString(String date) {
        fBefore.setValueFromString(date);
    }
}
