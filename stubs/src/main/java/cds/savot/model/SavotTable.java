/* Stand-in for the SAVOT VOTable library (not served by Maven): a TABLE, its fields and data. */
package cds.savot.model;

public class SavotTable {
    private final FieldSet fFields = new FieldSet();
    private final SavotData fData = new SavotData();

    public FieldSet getFields() {
        return fFields;
    }

    public SavotData getData() {
        return fData;
    }
}
