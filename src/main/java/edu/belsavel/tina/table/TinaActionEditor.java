/*
 * Cell editor that shows an action field as a button running the field's action. The button is
 * tagged for analytics with the path of the field's container, the action name and the tool name.
 */
package edu.belsavel.tina.table;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.model.TinaActionField;
import edu.belsavel.tina.undo.AnalyticsAction;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JTable;

public class TinaActionEditor extends TinaEditorWithHook {

    protected JButton fButton;
    protected TinaActionField fTinaAction;

    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
        if (iValue instanceof TinaActionField) {
            fTinaAction = (TinaActionField)iValue;
            // A new button is built each time editing starts on an action field; for any other
            // value the button from the previous call is returned.
            fButton = AnalyticsAction.addAnalytics(new JButton(), AnalyticsTracker.Category.FE, TinaFieldEditor.getPathToProposal(fTinaAction.getContainer())+(String)((Action)fTinaAction.getValue()).getValue("Name")+"/"+getToolName());
            update();
        }
        return fButton;
    }

    /**
     * Editing yields no value; the button runs the action itself.
     */
    public Object getCellEditorValue() {
        return null;
    }

    public void update() {
        fButton.setAction((Action)fTinaAction.getValue());
        fButton.setEnabled(fTinaAction.isEditable());
    }

    public boolean fillEditor() {
        return false;
    }

    @Override
    protected void commitValue() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

}
