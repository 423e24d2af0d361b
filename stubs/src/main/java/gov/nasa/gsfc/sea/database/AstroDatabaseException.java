/* Stand-in for the SEA library (gov.nasa.gsfc.sea, in no part and on no registry):
 * a failure reading an astronomical catalog. */
package gov.nasa.gsfc.sea.database;

public class AstroDatabaseException extends Exception {
    private static final long serialVersionUID = 1L;

    public AstroDatabaseException(String message) {
        super(message);
    }
}
