/* Stand-in for the SEA library (gov.nasa.gsfc.sea, in no part and on no registry):
 * the base of science data objects. It holds nothing itself. */
package gov.nasa.gsfc.sea.science;

import java.io.Serializable;

public abstract class AbstractScienceObject implements Serializable {
    private static final long serialVersionUID = 1L;
}
