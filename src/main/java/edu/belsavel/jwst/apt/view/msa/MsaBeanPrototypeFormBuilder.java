/*
 * Builds the form for an MSA prototype. The form has an editable, reorderable table of its
 * PlanRuleTde children with add and remove controls, followed by a "Generate Plan" button. The
 * button runs plan generation over the prototype's plan rules behind a cancel dialog. The form is
 * rebuilt only while a model is present.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.actions.MsaBeanPrototypeActions;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.model.msa.planner.PlanRuleTde;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.form.table.StringValueColumn;
import edu.belsavel.tina.form.table.TinaPersistentPopupCellEditor;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.AnalyticsAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;

public class MsaBeanPrototypeFormBuilder extends JwstFormBuilder<MsaBeanPrototype> {


    public MsaBeanPrototypeFormBuilder() {
        Cosi.completeInitialization(this, MsaBeanPrototypeFormBuilder.class);
    }


    @Override
    protected void appendEditors() {

        DocumentElementColumnModel lColModel = new DocumentElementColumnModel();
        // The table has one string column whose cells are edited through the persistent popup
        // editor tied to this builder.
        lColModel.addColumn(new StringValueColumn(new TinaPersistentPopupCellEditor(this)));

        // The rows are the prototype's PlanRuleTde children, and editing is switched on for the
        // table.
        DocumentElementRowModel lTableModel = new DocumentElementRowModel((TinaDocumentElement) getFormModel(), PlanRuleTde.class, lColModel);
        lTableModel.setTableAllowsEditing(true);

        DocumentElementJTable lDocTable = new DocumentElementJTable(lTableModel);

        // New rows are created through the prototype's own plan-rule creation action.
        DocumentElementTableControls lTableControls = new DocumentElementTableControls(lDocTable, getFormModel().fPlanRuleTdeCreationAction,
                FormFactory.getContext());

        lTableControls.setTablePreferredSize(600, 120);
        lTableControls.setShowRemoveButton(true);
        lTableControls.setShowOrderingButtons(true);

        appendFieldLabel("Rules to Satisfy");
        addElementToCurrentFieldAndSeparator((TinaDocumentElement) getFormModel());
        append(lTableControls, -1000);
        nextLine(1);

        // The empty label takes the cell before the button, so the button lines up with the table
        // rather than the label.
        append(new JLabel(""));
        append(AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Generate Plan") {

            @Override
            public void actionPerformed(ActionEvent aActionEvent) {
                // Passes the builder, the plan rules, the prototype's grandparent and the form
                // component to the plan runner.
                MsaBeanPrototypeActions.runWithCancelDialog(MsaBeanPrototypeFormBuilder.this, getFormModel().getPlanRules(), getFormModel().getParent().getParent(), getComponent());
            }

        }), AnalyticsTracker.Category.FE));
    }


    @Override
    protected boolean shouldRebuildForm() {
        // Without a model there is nothing to show, and appendEditors would call methods on a null
        // model.
        return getFormModel() != null;
    }
}
