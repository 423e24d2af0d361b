/*
 * A special requirement holding one required date, bounded by the earliest and latest dates in
 * TinaConstants, and shown as "After" followed by that date or the placeholder.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.view.requirements.SimpleDateTipFormBuilder;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiDate;

import java.util.Date;

public class AfterRequirement extends AbstractJwstSpecialRequirement {

  private final TinaCosiDate fAfter = new TinaCosiDate(this, "After date", true, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);

  private static final long serialVersionUID = 1L;

  static {
    // Runs once at class initialization, before any constructor of this class completes, and
    // registers the date form builder for this type.
    FormFactory.registerFormBuilder(AfterRequirement.class, new SimpleDateTipFormBuilder());
  }

  // Constructor

  public AfterRequirement(Date pDate) {
    // Each constructor registers the date field before setting a value and calls
    // Cosi.completeInitialization last.
    setProperties(new TinaField[] {fAfter});
    fAfter.setValue(pDate);
    Cosi.completeInitialization(this, AfterRequirement.class);
  }

  public AfterRequirement(String valueString) {
    setProperties(new TinaField[] {fAfter});
    fAfter.setValueFromString(valueString);
    Cosi.completeInitialization(this, AfterRequirement.class);
  }

  public AfterRequirement() {
    setProperties(new TinaField[] {fAfter});
    Cosi.completeInitialization(this, AfterRequirement.class);
  }

  @Override
  public String getRequirementNameForFormat() {
    return "After";
  }

  @Override
  public String getFormattedParameters() {
    // The cast selects the field overload, which formats through getValueAsString, so an empty
    // date gives the placeholder.
    return getStringOrPlaceholder((CosiTinaField<?>) fAfter);
  }

  // Hand-crafted methods for value setting and getting.

  public Date getValue() {
    return fAfter.getValue();
  }

  public String getValueAsString() {
    return fAfter.getValueAsString();
  }

  public void setValueFromString(String pString) {
    fAfter.setValueFromString(pString);
  }

}
