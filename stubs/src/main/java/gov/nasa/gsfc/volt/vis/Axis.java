/* Stand-in for the VOLT visualization library (gov.nasa.gsfc.volt, in no part and on no registry):
 * a time axis from a start to an end date with a scale unit (such as days) for its ticks. */
package gov.nasa.gsfc.volt.vis;

import javax.swing.event.ChangeListener;

public interface Axis {

    long getStartDate();

    void setStartDate(long startDate);

    long getEndDate();

    void setEndDate(long endDate);

    /** The name of the tick unit. */
    String getScaleUnit();

    /** The length of the tick unit in milliseconds. */
    long getScaleUnitValue();

    /** The length of the tick unit that starts at the date (months differ in length). */
    long getScaleUnitValue(long date);

    /** Moves to the next smaller tick unit. */
    void decrementScaleUnit();

    void addChangeListener(ChangeListener listener);
}
