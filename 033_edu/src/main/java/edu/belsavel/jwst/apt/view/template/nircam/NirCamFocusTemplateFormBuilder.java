/*
 * Builds the focus-template form: a Module row, the exposure sub-form, starting settings for three
 * linear actuators, and a table of absolute actuator positions. A Return To Start row appears only
 * when there is more than one position. The table controls are kept in fControls so that a Cosi
 * constraint method can hide the add, insert and duplicate buttons once there are ten positions.
 * Each value commit in the table runs UpdateReturnToStartOnLAChangeHook, which clears or defaults
 * Return To Start to fit the position count and records an undoable edit for it.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamLinearActuatorPosition;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class NirCamFocusTemplateFormBuilder<T extends NirCamFocusTemplate> extends JwstFormBuilder<NirCamFocusTemplate> {
    public NirCamFocusTemplateFormBuilder() {
        super();

        Cosi.completeInitialization(this, NirCamFocusTemplateFormBuilder.class);
    }


    @Override
    protected String getColumnSpec() {
        // A label column, a 5dlu gap and four growing fill columns; the actuator section uses
        // three of them.
        return "right:pref, 5dlu,fill:pref:grow, 3dlu, fill:pref:grow, 3dlu, fill:pref:grow, 3dlu, fill:pref:grow";
    }

    public void appendEditors() {
        appendFieldRow("Module", 1);
        appendForm(getFormModel().getExposure(), -1000);
        appendLinearActuators();
        appendLAPositionsTable();
    }


    /**
     * Create the linear actuators section of the dialog.
     */
    protected void appendLinearActuators() {
        // An offset of 2 skips the label column and its gap, so the three actuator headers line up
        // over the editors appended below.
        setLeadingColumnOffset(2);
        append(new JLabel("Linear Actuator 1"));
        append(new JLabel("Linear Actuator 2"));
        append(new JLabel("Linear Actuator 3"));
        nextLine(1);

        setLeadingColumnOffset(0);
        appendFieldLabel("Starting Position in Steps");
        // Each row has one editor per actuator, and the field names end in the actuator number, 1
        // to 3.
        appendFieldEditor("Starting Position in Steps 1", 1);
        appendFieldEditor("Starting Position in Steps 2", 1);
        appendFieldEditor("Starting Position in Steps 3", 1);
        nextLine(1);

        appendFieldLabel("Starting Position in Sensor Units");
        appendFieldEditor("Starting Position in Sensor Units 1", 1);
        appendFieldEditor("Starting Position in Sensor Units 2", 1);
        appendFieldEditor("Starting Position in Sensor Units 3", 1);
        nextLine(1);

        appendFieldLabel("Starting Motor Phase");
        appendFieldEditor("Starting Motor Phase 1", 1);
        appendFieldEditor("Starting Motor Phase 2", 1);
        appendFieldEditor("Starting Motor Phase 3", 1);
        nextLine(1);
    }


    @SuppressWarnings("unchecked")
    void appendLAPositionsTable() {

        DocumentElementColumnModel cmodel =
                DocumentElementColumnModel.makeDocumentElementColumnModel(new DocumentElementColumnModel.SpecialColumn[]{
                                DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS,
                                DocumentElementColumnModel.SpecialColumn.ROW_NUMBER
                        }, new String[]{
                                "Absolute Position in Steps 1",
                                "Absolute Position in Steps 2",
                                "Absolute Position in Steps 3"
                        });
        final DocumentElementRowModel<NirCamLinearActuatorPosition> rmodel =
                new DocumentElementRowModel<NirCamLinearActuatorPosition>(getFormModel().getLaPositionsContainer(), NirCamLinearActuatorPosition.class, cmodel);
        rmodel.setTableAllowsEditing(true);
        DocumentElementJTable table = new DocumentElementJTable(rmodel);

        // The hook lets commits in this table update Return To Start, and keeping the controls in
        // the field gives updateDocumentElementTableControls something to toggle.
        this.fControls = new DocumentElementTableControls(table, getFormModel().getLaPositionsContainer().getFactory(),
                new UpdateReturnToStartOnLAChangeHook(getFormModel()), FormFactory.getContext());
        this.fControls.setTablePreferredSize(600, 120);
        this.fControls.setShowRemoveButton(true);
        this.fControls.setShowOrderingButtons(true);

        appendFieldLabel("Linear Actuator Positions");
        addElementToCurrentFieldAndSeparator(getFormModel().getLaPositionsContainer());

        append(this.fControls, -1000);
        nextLine(1);

        // For example, 1 position adds no Return To Start row, while 2 or more add it.
        if (getFormModel().getLAPositions().size() > 1) {
            appendFieldRow("Return To Start", -1000);
        }
    }

    @Override
    protected Collection<String> getEmbeddedCellNames() {
        List<String> result = new ArrayList<String>();
        // Marks Return To Start as a cell this builder places itself, in appendLAPositionsTable.
        result.add("Return To Start");
        return result;
    }

    @Override
    protected void appendMissingEditors() {
    }

    /**
     * @return whether or not we're allowed to add more rows to the LA Position
     * table.
     */
    private boolean allowedToAddMoreRows() {
        // With no model there is no count to check, so adding stays allowed.
        if (getFormModel() == null) {
            return true;
        }
        // Caps the table at ten rows: 9 positions still allow adding, while 10 or more do not.
        if (getFormModel().getLAPositions().size() >= 10) {
            return false;
        }
        return true;
    }

    /**
     * Set whether or not the DocumentElementTableControls for LA Positions
     * should be showing its 'add/insert/duplicate' button(s).
     */
    @SuppressWarnings("unused")
    @CosiConstraint
    private void updateDocumentElementTableControls() {
        // Nothing here calls this directly; as a @CosiConstraint method it runs through Cosi, and
        // fControls stays null until appendLAPositionsTable runs, hence the null check.
        boolean allowedToAddMoreRows = allowedToAddMoreRows();
        if (this.fControls != null) {
            this.fControls.setShowAddButton(allowedToAddMoreRows);
            this.fControls.setShowInsertButton(allowedToAddMoreRows);
            this.fControls.setShowDuplicateButton(allowedToAddMoreRows);
        }
    }

    @Override
    protected boolean shouldRebuildForm() {
        // With a model present this always returns true; only without a model does it defer to the
        // superclass.
        if (getFormModel() != null) {
            getFormModel().getLAPositions();
            return true;
        }
        return super.shouldRebuildForm();
    }

    /**
     * Null until appendLAPositionsTable creates the controls.
     */
    DocumentElementTableControls fControls = null;


    /**
     * Holds the focus template as its container, and the begin() in beforeValueCommitted must stay
     * paired with the end() in afterValueCommitted.
     */
    private static class UpdateReturnToStartOnLAChangeHook extends GuiEditorHook<NirCamFocusTemplate> {
        Boolean fOldValue;


        public UpdateReturnToStartOnLAChangeHook(NirCamFocusTemplate jwstObservation) {
            setContainer(jwstObservation);
        }

        @Override
        public void beforeValueCommitted() {
            // Opens the bracket that afterValueCommitted closes; the old value is captured here
            // because the commit may change the position count.
            begin();

            // Keep track of what its value used to be.
            fOldValue = fContainer.getReturnToStart();
        }

        @Override
        public void afterValueCommitted() {
            NirCamFocusTemplate jo = fContainer;
            // If the number of linear actuator positions is less than 2
            // then there is no reason to keep "Return To Start" set to
            // something other than null.
            if (jo.getLAPositions().size() < 2) {
                jo.setReturnToStart(null);
                Boolean newValue = jo.getReturnToStart();
                // An edit is recorded even when the value was already null, for example an edit
                // from null to null.
                TinaUndoManager.getInstance().addEdit(new ReturnToStartEdit(jo, fOldValue, newValue));
            }
            else {
                // The number of linear actuator positions is at least
                // two (2), a value for "Return To Start" is needed.
                if (jo.getReturnToStart() == null) {
                    // Since previously this was not set, default to 'true'.
                    jo.setReturnToStart(true);
                }
                // Example: going from 1 to 2 positions with the value null sets it to true and
                // records null to true, so undo restores null.
                Boolean newValue = jo.getReturnToStart();
                TinaUndoManager.getInstance().addEdit(new ReturnToStartEdit(jo, fOldValue, newValue));
            }

            // Delete reference to previous value(s)
            fOldValue = null;

            // Closes the bracket opened in beforeValueCommitted.
            end();
        }
    }


    /**
     * Undo record for one Return To Start change: undo writes back the old value and redo the new
     * one, and either may be null.
     */
    private static class ReturnToStartEdit extends AbstractTinaFieldUndoableEdit {
        final NirCamFocusTemplate fContainer;
        final Boolean fOld;
        final Boolean fNew;


        protected ReturnToStartEdit(NirCamFocusTemplate jo, Boolean oldValue, Boolean newValue) {
            // The template's TINA document is passed to the base edit.
            super(jo.getTinaDocument());
            this.fContainer = jo;
            this.fOld = oldValue;
            this.fNew = newValue;
        }

        @Override
        public void undo() throws CannotUndoException {
            this.fContainer.setReturnToStart(fOld);
        }

        @Override
        public void redo() throws CannotRedoException {
            this.fContainer.setReturnToStart(fNew);
        }
    }
}
