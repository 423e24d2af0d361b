/*
 * A TimeInterval that also carries a list of StAngleRange objects, stored as given to the
 * constructor and returned as is by getfAngleRanges.
 */
package edu.belsavel.schedulability.view;

import edu.belsavel.schedulability.model.StAngleRange;

import gov.nasa.gsfc.volt.util.TimeInterval;

import java.util.Date;
import java.util.List;

public class StOrientedTimeInterval extends TimeInterval {

    List<StAngleRange> fAngleRanges;

    public StOrientedTimeInterval(Date startTime, Date endTime, double value, List<StAngleRange> pAngleRanges) {
        super(startTime, endTime, value);

        fAngleRanges = pAngleRanges;
    }

    public List<StAngleRange> getfAngleRanges() {
        return fAngleRanges;
    }

}
