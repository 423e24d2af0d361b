/*
 * Keeps the parts of a roll range description in final fields and writes them back out in form
 * syntax. The getters return the stored objects as they are, except the roll ranges: there a
 * shallow copy is returned, so only the elements are shared. toString starts with the form name
 * and puts each parameter on its own tab-indented line.
 */
package edu.belsavel.hst.rps2.casmdescriptions;

import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.DatedRollRanges;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.YearDay;

/**
 * Holds a parsed roll range description: its type, start and end day, the dated roll ranges and
 * the display value. The roll ranges array is copied in and out.
 */
public class DefaultRollRangeDescription implements RollRangeDescription {

  private final DisplayValue      fDisplay;
  private final YearDay           fEndTime;
  private final DatedRollRanges[] fRollRanges;
  private final YearDay           fStartTime;
  private final RollRangeType     fType;

  public DefaultRollRangeDescription(DisplayValue display,
                                     YearDay endTime,
                                     DatedRollRanges[] rollRanges,
                                     YearDay startTime,
                                     RollRangeType type) {
    fDisplay    = display;
    fEndTime    = endTime;
    // A null array throws NullPointerException here, so construction fails rather than storing
    // null.
    fRollRanges = rollRanges.clone();
    fStartTime  = startTime;
    fType       = type;
  }

  public DisplayValue getDisplay() {
    return fDisplay;
  }

  public YearDay getEndTime() {
    return fEndTime;
  }

  public DatedRollRanges[] getRollRanges() {
    // Each call hands out a new array, so a caller may reorder or overwrite it without touching
    // this object.
    return fRollRanges.clone();
  }

  public YearDay getStartTime() {
    return fStartTime;
  }

  public RollRangeType getType() {
    return fType;
  }

  /**
   * The description in form syntax, one parameter a line.
   */
  public String toString() {
    // The platform line separator is used, so the text differs by system, for example \r\n against
    // \n.
    String nl = System.getProperty("line.separator");
    StringBuilder out = new StringBuilder(RollRangeDescriptionForm.FORM_NAME);
    out.append(nl).append("\t :").append(RollRangeDescriptionForm.TYPE_FORM_PARAMETER_NAME).append(' ').append(fType);
    out.append(nl).append("\t :").append(RollRangeDescriptionForm.START_TIME_FORM_PARAMETER_NAME).append(' ').append(fStartTime);
    out.append(nl).append("\t :").append(RollRangeDescriptionForm.END_TIME_FORM_PARAMETER_NAME).append(' ').append(fEndTime);
    out.append(nl).append("\t :").append(RollRangeDescriptionForm.ROLL_RANGES_FORM_PARAMETER_NAME);
    // Each range gets its own line indented by two tabs. An empty array leaves the parameter name
    // with nothing under it.
    for (DatedRollRanges rollRanges : fRollRanges) {
      out.append(nl).append("\t\t").append(rollRanges);
    }
    out.append(nl).append("\t :").append(RollRangeDescriptionForm.DISPLAY_FORM_PARAMETER_NAME).append(' ').append(fDisplay);
    return out.toString();
  }
}
