/*
 * A date window with a start and an end. Each end can be read as a Date or a string and set from a
 * string, and the whole window can be formatted, optionally with field names.
 */
package edu.belsavel.apt.model;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpBetween;

import java.util.Date;

public interface BetweenDates extends PcgVpBetween {

  public Date getStart();

  public String getAfterAsString();

  public void setAfter(String afterString);

  public Date getEnd();

  public String getBeforeAsString();

  public void setBefore(String beforeString);

  public String toFormattedString();

  public String toFormattedString(boolean fieldNames);

}
