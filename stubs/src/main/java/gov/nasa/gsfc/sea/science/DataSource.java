/* Stand-in for the SEA library (gov.nasa.gsfc.sea, in no part and on no registry):
 * where catalog data came from: the catalog's name and the reference frame of its positions. */
package gov.nasa.gsfc.sea.science;

public class DataSource {
    private final String fName;
    private final String fReferenceFrame;

    public DataSource(String name, String referenceFrame) {
        fName = name;
        fReferenceFrame = referenceFrame;
    }

    public String getName() {
        return fName;
    }

    @Override
    public String toString() {
        return fName + " (" + fReferenceFrame + ")";
    }
}
