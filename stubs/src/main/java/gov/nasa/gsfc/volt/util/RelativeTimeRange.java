/* Stand-in for the VOLT visualization library (gov.nasa.gsfc.volt, in no part and on no registry):
 * a span on a drawn timeline in pixels, both ends included. */
package gov.nasa.gsfc.volt.util;

public class RelativeTimeRange {
    private final long fStart;
    private final long fEnd;

    public RelativeTimeRange(long start, long end) {
        fStart = start;
        fEnd = end;
    }

    public boolean contains(int position) {
        return position >= fStart && position <= fEnd;
    }
}
