/* Stand-in for the SAVOT VOTable library (not served by Maven): a RESOURCE and its tables. */
package cds.savot.model;

public class SavotResource {
    private final TableSet fTables = new TableSet();

    public TableSet getTables() {
        return fTables;
    }

    public int getTableCount() {
        return fTables.getItemCount();
    }
}
