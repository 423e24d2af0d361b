/*
 * Lays out an investigator form. It starts with a header row holding an icon button and a prompt,
 * then a name search row, then rows for full name, institution and email. The name search editor
 * component is kept in a CosiObject. The Cosi constraint constrainOnLine then enables or disables
 * each child of that box to match ConnectionManager.isOnLine, so the search controls follow the
 * connection state.
 */
package edu.belsavel.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.ConnectionLabel;
import edu.belsavel.apt.ConnectionManager;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.undo.AnalyticsAction;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

public class InvestigatorFormBuilder<T extends Investigator> extends DocumentModelFormBuilder<T> {

    protected static ImageIcon PROPER_ICON = new ImageIcon(InvestigatorFormBuilder.class.getResource("/resources/images/ProPerIcon.png"));

    /**
     * Empty until appendName runs; constrainOnLine does nothing while this holds null.
     */
    private CosiObject<Box> fLookupComponent = new CosiObject<Box>();
    private ConnectionLabel fOnLineLabel = new ConnectionLabel();

    public InvestigatorFormBuilder() {
        Cosi.completeInitialization(this, InvestigatorFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        return "right:max(100dlu;pref), 5dlu," +
                "fill:max(120dlu;pref), 3dlu, " +
                "left:max(80dlu;pref)";
    }

    @Override
    protected void appendEditors() {
        appendName();
        appendFieldRow("Employer Institution", -1000);
        appendFieldRow("Email", -1000);
    }

    protected void appendName() {
        setLeadingColumnOffset(0);
        // The button is wrapped to record an analytics event whose path is the proposal path
        // followed by "/Proper".
        append(AnalyticsAction.addAnalytics(new JButton(PROPER_ICON), AnalyticsTracker.Category.FE, TinaFieldEditor.getPathToProposal((TinaDocumentElement) getFormModel()) + "/Proper"), 1);
        append(new JLabel("<html><h3>Enter a partial name and hit return:</h3></html>"), -1000);
        nextLine();
        appendFieldLabel("Name Search");
        // The cast requires the editor component to be a Box, such as the horizontal box
        // AddressLookupEditor returns. Any other component type throws a ClassCastException.
        fLookupComponent.set((Box) appendFieldEditor("Name Search", 1));
        append(fOnLineLabel);
        nextLine();
        appendFieldRow("Full Name", -1000);
    }


    protected void appendMissingEditors() {}

    @CosiConstraint
    private void constrainOnLine() {
        Box component = fLookupComponent.get();
        // Only the box's direct children are toggled. For an AddressLookupEditor box those are the
        // text field and the lookup button, so both are disabled together when the connection is
        // offline.
        if (component != null) {
            for (Component comp : component.getComponents()) {
                comp.setEnabled(ConnectionManager.isOnLine());
            }
        }
    }

}
