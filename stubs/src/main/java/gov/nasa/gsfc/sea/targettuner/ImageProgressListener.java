/* Stand-in for the SEA library (gov.nasa.gsfc.sea, in no part and on no registry):
 * a listener to the progress of an image download. */
package gov.nasa.gsfc.sea.targettuner;

import java.util.EventListener;

public interface ImageProgressListener extends EventListener {
}
