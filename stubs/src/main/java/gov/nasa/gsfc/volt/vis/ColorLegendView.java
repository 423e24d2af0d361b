/* Stand-in for the VOLT visualization library (gov.nasa.gsfc.volt, in no part and on no registry):
 * the view that explains a display's colours. This stand-in is an empty view: it shows no
 * legend. */
package gov.nasa.gsfc.volt.vis;

public class ColorLegendView extends VoltView {
    private static final long serialVersionUID = 1L;
}
