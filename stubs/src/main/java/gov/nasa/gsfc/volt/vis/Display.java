/* Stand-in for the VOLT visualization library (gov.nasa.gsfc.volt, in no part and on no registry):
 * a panel holding the views that show one model. It keeps the views it is given. */
package gov.nasa.gsfc.volt.vis;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPanel;

public abstract class Display extends JPanel {
    private static final long serialVersionUID = 1L;

    private final List<VoltView> fChildViews = new ArrayList<>();

    /** Registers a view of this display (placing it in the layout is up to the subclass). */
    public void addChildView(VoltView view) {
        fChildViews.add(view);
    }

    /** The menus the display adds to its window, or null. */
    public abstract JMenu[] getMenus();
}
