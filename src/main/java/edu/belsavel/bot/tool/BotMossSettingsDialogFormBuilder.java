/*
 * Builds the Swing form for BotMossSettingsDialog: three field rows, Cancel, Ok and Load buttons,
 * and a note that every field is required. The model is fetched on demand from getFormModel. A
 * Cosi constraint enables Ok, and swaps its tooltip, whenever the start, end and step size are all
 * non-null. Ok stores the values in the tool's sandbox and closes the popup, Cancel closes it
 * without storing, and Load asks the tool to fill in its default planning fields.
 */
package edu.belsavel.bot.tool;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.apt.view.DocumentModelFormBuilder;
import edu.belsavel.tina.undo.AnalyticsAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

public class BotMossSettingsDialogFormBuilder extends DocumentModelFormBuilder {

    private JButton fOk = new JButton(new AbstractAction("Ok") {
        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            // Repeats the test the constraint uses to enable the button, so storing and closing
            // happen only when all three values are set.
            if (getBotMossSettingsDialog().getMossPlanningStart() != null &&
                    getBotMossSettingsDialog().getMossPlanningEnd() != null &&
                    getBotMossSettingsDialog().getStepSize() != null) {
                getBotMossSettingsDialog().updateSandboxValues();
                getBotMossSettingsDialog().getBotTool().hideMossSettingsPopup();
            }
        }
    });

    private JButton fLoad = new JButton(new AbstractAction("Load from Target") {
        public void actionPerformed(ActionEvent actionEvent) {
            getBotMossSettingsDialog().getBotTool().setDefaultMossPlanningFields();
        }
    });

    public BotMossSettingsDialogFormBuilder() {
        super();
        fOk.setToolTipText("'Ok' becomes enabled when all fields are filled in.");
        fLoad.setToolTipText("Loads Moss Planning Start and End dates from the target of this exposure.");

        // Wires updateOkButtonConstraint to this form; the tooltip set above is the same
        // disabled-state text the constraint uses.
        Cosi.completeInitialization(this, BotMossSettingsDialogFormBuilder.class);
    }

    public BotMossSettingsDialog getBotMossSettingsDialog() {
        // Returns null until a model is attached, which is why the constraint checks for null
        // first.
        return (BotMossSettingsDialog) getFormModel();
    }

    protected void appendEditors() {
        // Rows are named with the same strings the dialog uses as its property names.
        appendFieldRow("MOSS Planning Start", -1000);
        appendFieldRow("MOSS Planning End", -1000);
        appendFieldRow(BotMossSettingsDialog.STEP_SIZE, -1000);

        JButton cancel = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Cancel") {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                getBotMossSettingsDialog().getBotTool().hideMossSettingsPopup();
            }
        }), AnalyticsTracker.Category.BOT_MOSS_DIALOG, "BotMossSettingsDialogFormBuilder/Cancel");
        append(cancel);

        // Ok and Load are kept as fields so the constraint can reach Ok; each button is registered
        // for analytics under its own action name in the same category as Cancel.
        append(AnalyticsAction.addAnalytics(fOk, AnalyticsTracker.Category.BOT_MOSS_DIALOG, "BotMossSettingsDialogFormBuilder/Ok"));

        append(AnalyticsAction.addAnalytics(fLoad, AnalyticsTracker.Category.BOT_MOSS_DIALOG, "BotMossSettingsDialogFormBuilder/LoadDefaults"));

        nextLine(1);
        appendExplanatoryText("All fields required", -1000);
    }

    @CosiConstraint
    private void updateOkButtonConstraint() {

        // Skips the update while no model is attached, since every later check reads from the
        // model.
        if (getBotMossSettingsDialog() == null) {
            return;
        }

        if (getBotMossSettingsDialog().getMossPlanningStart() != null &&
                getBotMossSettingsDialog().getMossPlanningEnd() != null &&
                getBotMossSettingsDialog().getStepSize() != null) {
            fOk.setEnabled(true);
            fOk.setToolTipText("Pressing 'Ok' saves these values for all exposures currently selected.");
        } else {
            fOk.setEnabled(false);
            fOk.setToolTipText("'Ok' becomes enabled when all fields are filled in.");
        }
    }
}
