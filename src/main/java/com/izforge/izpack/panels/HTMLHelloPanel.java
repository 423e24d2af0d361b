/*
 * Shows an HTML info panel under the fixed id "HTMLHelloPanel" and never holds back navigation.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallerFrame;

public class HTMLHelloPanel extends HTMLInfoPanel
{

    private static final long serialVersionUID = -7671648991830935148L;

    public HTMLHelloPanel(InstallerFrame parent, InstallData idata) {
        super(parent, idata, "HTMLHelloPanel", false);
    }

    /**
     * Always true, whatever the panel shows.
     */
    public boolean isValidated() {
        return true;
    }
}
