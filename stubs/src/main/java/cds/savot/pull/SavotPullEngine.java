/* Stand-in for the SAVOT VOTable library (not served by Maven): the parsing modes. */
package cds.savot.pull;

public final class SavotPullEngine {
    /** Read the whole document at once. */
    public static final int FULL = 0;

    private SavotPullEngine() {
    }
}
