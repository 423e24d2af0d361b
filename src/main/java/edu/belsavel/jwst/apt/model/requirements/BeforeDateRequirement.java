/*
 * Holds a requirement that scheduling occur before a given date, kept in one required date field
 * bounded by the earliest and latest dates in TinaConstants. The three constructors differ only in
 * how they seed the date: from a Date, from a string parsed by the field, or not at all. Each
 * calls Cosi.completeInitialization after registering the field.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.requirements.SimpleDateTipFormBuilder;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.TinaCosiDate;

import java.util.Date;

public class BeforeDateRequirement extends AbstractJwstSpecialRequirement{
  private final TinaCosiDate fBeforeDate = new TinaCosiDate(this, "Before date", true, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);

  private static final long serialVersionUID = 1L;
  
  static {
    // Runs once, when the class is initialised, so every instance's form is built by
    // SimpleDateTipFormBuilder.
    FormFactory.registerFormBuilder(BeforeDateRequirement.class, new SimpleDateTipFormBuilder());
  }
  
  public BeforeDateRequirement(Date date) {
    super();
    
    fBeforeDate.setHelpInfo(JwstHelpInfo.SR_BEFORE);
    setProperties(fBeforeDate);
    fBeforeDate.setValue(date);

    Cosi.completeInitialization(this, BeforeDateRequirement.class);
  }

  public BeforeDateRequirement(String aString) {
    super();

    fBeforeDate.setHelpInfo(JwstHelpInfo.SR_BEFORE);
    setProperties(fBeforeDate);
    // Parsing is left to the date field, which holds its values within the bounds given above.
    fBeforeDate.setValueFromString(aString);

    Cosi.completeInitialization(this, BeforeDateRequirement.class);
  }

  public BeforeDateRequirement() {
    super();

    fBeforeDate.setHelpInfo(JwstHelpInfo.SR_BEFORE);
    setProperties(fBeforeDate);

    Cosi.completeInitialization(this, BeforeDateRequirement.class);
  }
  
  @Override
  public String getRequirementNameForFormat() {
    return "Before Date";
  }

  public String getFormattedParameters() {
    // Shows the date's text, or a placeholder when no date is set.
    return getStringOrPlaceholder(fBeforeDate);
  }

  public Date getValue() {
    return fBeforeDate.getValue();
  }

  public String getValueAsString() {
    return fBeforeDate.getValueAsString();
  }

  public void setValueFromString(String aValue) {
    fBeforeDate.setValueFromString(aValue);
  }

}
