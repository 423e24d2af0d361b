/* Stand-in for the SEA library (gov.nasa.gsfc.sea, in no part and on no registry):
 * what a catalog says a source is: name, type, size, brightness and the catalog it came from. */
package gov.nasa.gsfc.sea.science;

public class AstroModel {
    private String fName;
    private Type fType;
    private double fSize = Double.NaN;
    private NormalizeByMagnitude fNormalizer;
    private DataSource fDataSource;
    private boolean fMoreDataAvailable;

    public String getName() {
        return fName;
    }

    public void setName(String name) {
        fName = name;
    }

    public Type getType() {
        return fType;
    }

    public void setType(Type type) {
        fType = type;
    }

    /** Angular size in arcseconds, NaN if unknown. */
    public void setSize(double size) {
        fSize = size;
    }

    public void setNormalizer(NormalizeByMagnitude normalizer) {
        fNormalizer = normalizer;
    }

    /** The magnitude the source is normalized to, NaN without a normalizer. */
    public double getMagnitude() {
        return fNormalizer == null ? Double.NaN : fNormalizer.getMagnitude();
    }

    public DataSource getDataSource() {
        return fDataSource;
    }

    public void setDataSource(DataSource dataSource) {
        fDataSource = dataSource;
    }

    /** Whether the catalog holds more about the source than was fetched. */
    public void setMoreDataAvailable(boolean more) {
        fMoreDataAvailable = more;
    }

    @Override
    public String toString() {
        return fName + " " + fType + " size=" + fSize + " more=" + fMoreDataAvailable;
    }

    /** A kind of source (star, galaxy, ...), known by its short name. */
    public static class Type {
        private final String fShortName;

        public Type(String shortName) {
            fShortName = shortName;
        }

        public String getShortName() {
            return fShortName;
        }

        @Override
        public String toString() {
            return fShortName;
        }
    }
}
