/*
 * Builds the editing form for a proposal information element and supplies its custom cell editors.
 * appendEditors lays out the rows, and which rows appear depends on the category, the GI draft
 * state and the two BelsaVel mode checks. shouldRebuildForm reads the category and draft state so
 * that a change to either triggers a rebuild. The Cosi constraint sets whether the Reset to Draft
 * button is enabled and what its tooltip says. The nested editors info is registered in the static
 * block as the FormCellEditorProvider for this builder, and it attaches the big-text editors, the
 * comma-formatting numeric editors and the category hook.
 */
package edu.belsavel.roman.apt.view.forms;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.ConnectionLabel;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableProposal;
import edu.belsavel.apt.view.DbPropertyOverridePanel;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.hst.database.DatabaseConnector;
import edu.belsavel.roman.apt.model.RomanProposalInformation;
import edu.belsavel.roman.apt.model.RomanProposalInformation.Category;
import edu.belsavel.roman.apt.model.RomanProposalPhase;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.actions.RequestSaveAsAction;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.CosiBooleanEditor;
import edu.belsavel.tina.table.DefaultTinaCosiFieldEditor;
import edu.belsavel.tina.undo.AbstractTinaUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.SystemProperties;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.util.Optional;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Form for the proposal information element; which rows appear depends on category, GI draft state
 * and BelsaVel mode, so the form is rebuilt when those change.
 */
public class RomanProposalInformationFormBuilder extends TinaFormBuilder<RomanProposalInformation>
{
    /**
     * The HTML markup splits this label over two lines so that it fits the right-aligned label
     * column.
     */
    private static final String TARGET_OF_OPPORTUNITY_ACTIVATIONS_HTML = "<html>Target of Opportunity<br>Number of Activations";

    private final JButton fPropertyOverridesButton = new JButton("Edit Property Overrides...");
    private final JLabel fPropertyOverridesLabel;
    private final JButton fResetToDraftButton;

    static {
        // Registers the nested editors info as this builder's FormCellEditorProvider once, when
        // the class loads, so every instance gets the same per-field editors.
        TinaAdapterFactory.registerTinaAdapter(RomanProposalInformationEditorsInfo.class, RomanProposalInformationFormBuilder.class,
                new Class<?>[] { FormCellEditorProvider.class });
    }

    public RomanProposalInformationFormBuilder()
    {
        fPropertyOverridesButton.addActionListener(this::showPropertyOverridesDialog);
        fPropertyOverridesLabel = createExplanatoryTextLabel(this::getPpsDbStatusOverrideLabel);
        fResetToDraftButton = new JButton("Reset to Draft...");
        fResetToDraftButton.addActionListener(this::resetToDraft);

        // Comes last because the constraint method writes to fResetToDraftButton, which must
        // already be assigned by this point.
        Cosi.completeInitialization(this, RomanProposalInformationFormBuilder.class);
    }

    @Override
    protected String getColumnSpec()
    {
        // Nine columns: label, gap, editor, gap, second label, gap, second editor, gap, and a
        // final column that absorbs any extra width.
        return "right:max(85dlu;pref),5dlu,fill:max(50dlu;pref),3dlu,right:max(70dlu;pref),3dlu,fill:max(75dlu;pref),3dlu,fill:max(25dlu;pref):grow";
    }

    @Override
    protected void appendEditors()
    {
        appendFieldRow("Title", -1000);
        appendFieldRow("Abstract", -1000);

        // Program ID and edit number are hidden only for a GI draft outside BelsaVel mode.
        if (AbstractTinaController.isBelsavelMode() || !getFormModel().isGiDraft()) {
            appendEditorAndLabel("Program ID", 1);
            appendFieldLabel("BelsaVel Edit Number");
            appendFieldEditor("BelsaVel Edit Number", 1);
            nextLine();
        }

        appendEditorAndLabel("Cycle", 1);

        final Box cycleChoiceBox = new Box(BoxLayout.X_AXIS);
        final ConnectionLabel connectionStatusLabel = new ConnectionLabel();
        cycleChoiceBox.add(connectionStatusLabel);

        // Only offer "Reset to Draft" when it is enabled
        if (fResetToDraftButton.isEnabled()) {
            cycleChoiceBox.add(fResetToDraftButton);
        }
        append(cycleChoiceBox);
        nextLine();

        appendEditorAndLabel("Category", 1);

        // Only insert the sub-category if the category allows one
        final Category category = getFormModel().getCategory();
        // A null category means nothing has been chosen yet, so no sub-category row is shown.
        if (category != null && category.isSubcategoryAllowed()) {
            appendFieldLabel("Sub-Category", 1);
            appendFieldEditor("Sub-Category", 1);
        }
        nextLine();

        // Don't insert Parallel for the GI category
        if (!Category.GI.equals(category)) {
            appendEditorAndLabel("Parallel", 1);
            appendEditorAndLabel("Ground in the Loop", 1);
            nextLine();
        }

        appendFieldRow("Allow Restricted", 1);

        appendFieldRow("Includes Calibrations", 1);

        appendFieldLabel(TARGET_OF_OPPORTUNITY_ACTIVATIONS_HTML);
        appendFieldEditor("Number of Activations", 1);
        nextLine();

        appendSeparatorSameColumnSpec();

        appendFieldRow("Science Time (hours)", 1);
        appendFieldRow("Charged Time (hours)", 1);
        appendFieldRow("Data Volume (MB)", 1);
        appendFieldRow("Allocated Time (hours)", 1);
        appendFieldRow("Explain Unschedulable", -1000);
        appendFieldRow("Program Size", -1000);
        appendFieldRow("Science Category", -1000);
        appendFieldRow("Science Keywords", -1000);
        appendFieldRow("Coordinated Telescopes", -1000);

        // This checks SystemProperties, while the Program ID block above checks
        // AbstractTinaController, so the two can differ.
        if (SystemProperties.isBelsaVelMode()) {
            appendSeparatorSameColumnSpec("BelsaVel Only Property Overrides");
            // The offset moves the button past the label columns so that it lines up with the
            // editors above it.
            setLeadingColumnOffset(2);
            append(fPropertyOverridesButton, 3);
            append(fPropertyOverridesLabel, -1000);
            nextLine();
        }
    }

    /**
     * Keeps the pure-parallel flag consistent with the category: a new category that disallows
     * parallel clears the flag, and the clearing gets its own undo step.
     */
    private static class CategoryChangeHook extends GuiEditorHook<RomanProposalInformation>
    {
        private Boolean fOldParallelValue = null;
        private Boolean fNewParallelValue = null;

        @Override
        public void beforeValueCommitted()
        {
            // Saves the flag before the new category lands, because afterValueCommitted may
            // overwrite it.
            fOldParallelValue = getContainer().getPureParallelProposal();
        }

        @Override
        public void afterValueCommitted()
        {
            if (!getContainer().isParallelAllowed()) {
                getContainer().setPureParallelProposal(false);
            }
            fNewParallelValue = getContainer().getPureParallelProposal();
            // Copied into locals because a single hook instance is registered, so its fields are
            // overwritten on the next category commit; each undoable edit must keep its own pair
            // of values.
            final Boolean oldParallelValue = fOldParallelValue;
            final Boolean newParallelValue = fNewParallelValue;

            // The edit is added even when the flag did not change. Undo then just writes the same
            // value back.
            TinaUndoManager.getInstance().addEdit(new AbstractTinaUndoableEdit(getContainer().getTinaDocument()) {

                @Override
                public void undo()
                {
                    CategoryChangeHook.this.getContainer().setPureParallelProposal(oldParallelValue);
                }

                @Override
                public void redo()
                {
                    CategoryChangeHook.this.getContainer().setPureParallelProposal(newParallelValue);
                }

            });
        }

    }

    private void showPropertyOverridesDialog(ActionEvent e)
    {
        DbPropertyOverridePanel dialog = new DbPropertyOverridePanel(getFormModel().getServerProperties(), DatabaseConnector.DbPropertySet.RPS);
        // Changes made in the panel are applied only on OK; Cancel or closing the dialog leaves
        // the server properties as they were.
        int result = TinaOptionPane.showConfirmDialog(fPropertyOverridesButton, dialog, " Property Overrides", JOptionPane.OK_CANCEL_OPTION);
        if (result == JOptionPane.OK_OPTION) {
            getFormModel().setServerProperties(dialog.getProperties());
        }
    }

    private void resetToDraft(ActionEvent actionEvent)
    {
        // The cast assumes the parent is always a RomanProposalSpecification.
        RomanProposalSpecification parentFormProposal = (RomanProposalSpecification)getFormModel().getParent();
        if (parentFormProposal.isResetToDraftOk()) {
            // Resetting happens before the save-as request, so the copy that is saved is already
            // in the draft state.
            parentFormProposal.resetToDraft();
            performAction(new RequestSaveAsAction(parentFormProposal));
        }
    }

    @Override
    protected boolean shouldRebuildForm()
    {
        // Touch the category and GI draft state so the form rebuilds when they change
        if (getFormModel() != null) {
            getFormModel().getCategory();
            getFormModel().isGiDraft();
        }
        return super.shouldRebuildForm();
    }

    protected String getPpsDbStatusOverrideLabel(RomanProposalInformation proposal)
    {
        // A null property set shows "Overrides: None"; otherwise the label uses
        // Properties.toString, such as "Overrides: {key=value}".
        Properties properties = proposal.getServerProperties();
        StringBuilder sb = new StringBuilder("Overrides: ");
        sb.append((properties == null) ? "None" : properties.toString());
        return sb.toString();
    }

    @CosiConstraint
    private void cosiEnableResetToDraft()
    {
        Optional<RomanProposalInformation> roman = Optional.ofNullable(getFormModel());

        // If the model or its phase is null, the chain stops and the button's enabled state stays
        // as it was.
        roman.map(RomanProposalInformation::getProposalPhase)
            .map(RomanProposalPhase::isApproved)
            .ifPresent(fResetToDraftButton::setEnabled);

        // A null tooltip from the parent also leaves the existing tooltip unchanged.
        roman
            .map(r -> (RomanProposalSpecification)r.getParent())
            .map(SubmittableProposal::getResetToDraftToolTip)
            .ifPresent(fResetToDraftButton::setToolTipText);
    }

    public static class RomanProposalInformationEditorsInfo extends DocumentModelFormCellEditorsInfo<RomanProposalInformationFormBuilder>
    {
        public RomanProposalInformationEditorsInfo()
        {
            // Use a BigDefaultTinaCosiFieldEditor limited to the abstract's maximum length
            setEditorForField(TinaCosiStringField.class, "Abstract",
                    field -> new BigDefaultTinaCosiFieldEditor(8,
                            () -> ((RomanProposalInformation) ((CosiTinaField) field).getContainer()).getAbstractMaxLength()));

            // Use the default big string editor
            setEditorForField(TinaCosiStringField.class, "Explain Unschedulable", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);

            setEditorForField(CosiBooleanField.class, "Ground in the Loop", field -> new CosiBooleanEditor());

            // This one hook instance is shared by every form this editors info serves.
            registerEditorHookForField("Category", new CategoryChangeHook());

            // Allow these numeric fields to have comma separators.
            DecimalFormat format = new DecimalFormat("#,###.##");
            setEditorForField(TinaCosiField.class, "Science Time (hours)",
                    field -> new DefaultTinaCosiFieldEditor(format, "0"));
            setEditorForField(TinaCosiField.class, "Charged Time (hours)",
                    field -> new DefaultTinaCosiFieldEditor(format, "0"));
            setEditorForField(TinaCosiField.class, "Data Volume (MB)",
                    field -> new DefaultTinaCosiFieldEditor(format, "0"));
        }
    }
}
