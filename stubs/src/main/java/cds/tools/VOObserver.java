/* Stand-in for the Aladin VO observer interface (Aladin is a host program, not served). */
package cds.tools;

public interface VOObserver {

    /** The cursor moved to this sky position (degrees). */
    void position(double ra, double dec);

    /** The pixel value under the cursor. */
    void pixel(double value);
}
