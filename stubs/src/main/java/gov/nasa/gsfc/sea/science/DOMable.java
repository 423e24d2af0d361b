/* Stand-in for the SEA library (gov.nasa.gsfc.sea, in no part and on no registry):
 * an object that writes itself as an XML element. */
package gov.nasa.gsfc.sea.science;

import org.jdom2.Element;

public interface DOMable {
    Element getDOM();
}
