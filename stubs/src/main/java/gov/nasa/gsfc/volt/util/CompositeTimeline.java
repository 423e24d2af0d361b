/* Stand-in for the VOLT visualization library (gov.nasa.gsfc.volt, in no part and on no registry):
 * a timeline built from lower-level timelines. */
package gov.nasa.gsfc.volt.util;

import java.util.ArrayList;

public interface CompositeTimeline {

    /** The timelines this one is built from. */
    ArrayList getLowerLevel();
}
