/* Stand-in for the SAVOT VOTable library (not served by Maven): a DATA element. */
package cds.savot.model;

public class SavotData {
    private final SavotTableData fTableData = new SavotTableData();

    /** The rows given as TABLEDATA (empty when the data came in another serialization). */
    public SavotTableData getTableData() {
        return fTableData;
    }
}
