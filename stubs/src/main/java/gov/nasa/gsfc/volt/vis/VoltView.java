/* Stand-in for the VOLT visualization library (gov.nasa.gsfc.volt, in no part and on no registry):
 * the base of the views of a display. It is a plain panel. */
package gov.nasa.gsfc.volt.vis;

import javax.swing.JPanel;

public class VoltView extends JPanel {
    private static final long serialVersionUID = 1L;
}
