/* Stand-in for the SAVOT VOTable library (not served by Maven): a FIELD, i.e. a column heading. */
package cds.savot.model;

public class SavotField {
    private final String fId;
    private final String fName;
    private final String fUcd;
    private final String fUtype;

    /** Absent attributes are empty strings. */
    public SavotField(String id, String name, String ucd, String utype) {
        fId = id;
        fName = name;
        fUcd = ucd;
        fUtype = utype;
    }

    public String getId() {
        return fId;
    }

    public String getName() {
        return fName;
    }

    public String getUcd() {
        return fUcd;
    }

    public String getUtype() {
        return fUtype;
    }
}
