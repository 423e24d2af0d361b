/*
 * Stand-in for IzPack 4's HTMLInfoPanel (shipped as a separate panel jar, not on Maven Central).
 * It shows the installer's HTML resource "<prefix>.info" (for example HTMLHelloPanel.info) in a
 * read-only pane. It follows no links and shows no label above the page (the last constructor
 * argument is accepted and not used).
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallerFrame;
import com.izforge.izpack.installer.IzPanel;
import com.izforge.izpack.installer.ResourceManager;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

public class HTMLInfoPanel extends IzPanel {
    private static final long serialVersionUID = 1L;

    public HTMLInfoPanel(InstallerFrame parent, InstallData idata, String resourcePrefix, boolean showInfoLabel) {
        super(parent, idata, new BorderLayout());
        JEditorPane page = new JEditorPane();
        page.setEditable(false);
        try {
            page.setPage(ResourceManager.getInstance().getURL(resourcePrefix + ".info"));
        } catch (Exception e) {
            page.setContentType("text/plain");
            page.setText("Could not load " + resourcePrefix + ".info: " + e.getMessage());
        }
        add(new JScrollPane(page), BorderLayout.CENTER);
    }
}
