/* Stand-in for the SAVOT VOTable library (not served by Maven): the TDSet items of one element. */
package cds.savot.model;

public class TRSet extends SavotSet<TDSet> {

    /** The cells of the row at the index (TR element). */
    public TDSet getTDSet(int index) {
        return getItemAt(index);
    }
}
