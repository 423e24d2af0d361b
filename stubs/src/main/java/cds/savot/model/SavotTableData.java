/* Stand-in for the SAVOT VOTable library (not served by Maven): a TABLEDATA element, its rows. */
package cds.savot.model;

public class SavotTableData {
    private final TRSet fRows = new TRSet();

    public TRSet getTRs() {
        return fRows;
    }
}
