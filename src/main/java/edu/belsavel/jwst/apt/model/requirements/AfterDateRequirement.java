/*
 * A special requirement that holds one required "After date" field, bounded by the earliest and
 * latest date constants. Each constructor sets the field's help info and registers it as the
 * requirement's properties before giving it any value. CoSI initialisation is finished last.
 * Instances can be built from a Date, a date string, or with no value, and the accessors read or
 * set that same field.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.requirements.SimpleDateTipFormBuilder;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.TinaCosiDate;

import java.util.Date;

public class AfterDateRequirement extends AbstractJwstSpecialRequirement {
    //
    // after date field
    //
	private final TinaCosiDate fAfterDate = new TinaCosiDate(this,
            "After date", true, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
	private static final long serialVersionUID = 1L;

    static {
        // Registered once, when the class is loaded, so forms for this requirement use the simple
        // date-tip builder.
        FormFactory.registerFormBuilder(AfterDateRequirement.class, new SimpleDateTipFormBuilder());
    }

	public AfterDateRequirement(Date date) {
	    fAfterDate.setHelpInfo(JwstHelpInfo.SR_AFTER);
        setProperties(fAfterDate);
        // The value is set only after the field is registered as a property.
        fAfterDate.setValue(date);

		Cosi.completeInitialization(this, AfterDateRequirement.class);
	}

    public AfterDateRequirement(String dateStr) {
       
        fAfterDate.setHelpInfo(JwstHelpInfo.SR_AFTER);
        setProperties(fAfterDate);
        // The string is handed to the field's own parser instead of being converted here.
        fAfterDate.setValueFromString(dateStr);

		Cosi.completeInitialization(this, AfterDateRequirement.class);

	}

    public AfterDateRequirement() {

        fAfterDate.setHelpInfo(JwstHelpInfo.SR_AFTER);
        setProperties(fAfterDate);

		Cosi.completeInitialization(this, AfterDateRequirement.class);

	}

    @Override
    public String getRequirementNameForFormat() {
        return "After Date";
    }

    public String getFormattedParameters() {
        // Gives a placeholder when no date has been set.
        return getStringOrPlaceholder(fAfterDate);
    }

    public Date getValue() {
        return fAfterDate.getValue();
    }

    public String getValueAsString() {
        return fAfterDate.getValueAsString();
    }

    public void setValueFromString(String dateStr) {
        fAfterDate.setValueFromString(dateStr);
    }
}
