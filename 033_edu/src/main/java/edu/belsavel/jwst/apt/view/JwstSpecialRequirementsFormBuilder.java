/*
 * Builds the special-requirements form for one requirements container: a table of its requirements
 * plus the proposal links that involve its observation, and an "Add..." popup menu for creating
 * new ones. The same sSRSorter sets the submenu grouping, the item order and separators in the
 * menu, and the row order in the table through getSorter. createMenu rebuilds the popup on each
 * click, so which types are shown or disabled reflects the container's state at that moment.
 * appendEditors and the row calculator both read ancestors of the current form model, and
 * shouldRebuildForm asks for a rebuild only when a model is set.
 */
package edu.belsavel.jwst.apt.view;

import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.links.JwstLinkContainer;
import edu.belsavel.jwst.apt.model.requirements.AfterObservationLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.AfterRequirement;
import edu.belsavel.jwst.apt.model.requirements.BackgroundNoiseRequirement;
import edu.belsavel.jwst.apt.model.requirements.BeforeRequirement;
import edu.belsavel.jwst.apt.model.requirements.BetweenRequirement;
import edu.belsavel.jwst.apt.model.requirements.DmsPriorityRequirement;
import edu.belsavel.jwst.apt.model.requirements.DocumentElementSorter;
import edu.belsavel.jwst.apt.model.requirements.GroupVisitsWithinRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupWithinLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarIdRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstPaRangeRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirementContainer;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.NoParallelRequirement;
import edu.belsavel.jwst.apt.model.requirements.NonInterruptibleRequirement;
import edu.belsavel.jwst.apt.model.requirements.OffsetRequirement;
import edu.belsavel.jwst.apt.model.requirements.OnHoldRequirement;
import edu.belsavel.jwst.apt.model.requirements.OrientFromLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.model.requirements.PhaseRequirement;
import edu.belsavel.jwst.apt.model.requirements.RealtimeRequirement;
import edu.belsavel.jwst.apt.model.requirements.RequiredObservationRequirement;
import edu.belsavel.jwst.apt.model.requirements.SameOrientLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.SamePAVisitsRequirement;
import edu.belsavel.jwst.apt.model.requirements.SequenceVisitsRequirement;
import edu.belsavel.jwst.apt.model.requirements.SpecialCommandingRequirement;
import edu.belsavel.jwst.apt.model.requirements.TargetOfOpportunityRequirement;
import edu.belsavel.jwst.apt.model.requirements.WavefrontSensingRequirement;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.form.table.StringValueColumn;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class JwstSpecialRequirementsFormBuilder extends JwstFormBuilder<JwstSpecialRequirementContainer> {

    /**
     * Both labels start with HTML bold and italic markup, so Swing renders the submenu titles
     * styled; the same strings are also the group keys passed to the sorter and looked up again in
     * createMenu.
     */
    public static final String TIMING_REQS_CATEGORY = "<html><b><i>" + "Timing";
    public static final String ORIENT_REQS_CATEGORY = "<html><b><i>" + "Position Angle";

    /*
     * Create a sorter for the JwstSpecialRequirement classes, which will cause them to be displayed in the menu in the
     * desired order and with divide lines.
     */
    protected static final DocumentElementSorter<JwstSpecialRequirement> sSRSorter = DocumentElementSorter.<JwstSpecialRequirement>builder() //
        .add(TIMING_REQS_CATEGORY, AfterRequirement.class) //
        .add(TIMING_REQS_CATEGORY, BeforeRequirement.class) //
        .add(TIMING_REQS_CATEGORY, BetweenRequirement.class) //
        .add(TIMING_REQS_CATEGORY, PhaseRequirement.class) //
        .add(TIMING_REQS_CATEGORY, SequenceVisitsRequirement.class) //
        .add(TIMING_REQS_CATEGORY, GroupVisitsWithinRequirement.class) //
        .add(TIMING_REQS_CATEGORY, null) //
        .add(TIMING_REQS_CATEGORY, AfterObservationLinkRequirement.class) //
        .add(TIMING_REQS_CATEGORY, GroupWithinLinkRequirement.class) //
        .add(ORIENT_REQS_CATEGORY, JwstPaRangeRequirement.class) //
        .add(ORIENT_REQS_CATEGORY, SamePAVisitsRequirement.class) //
        .add(ORIENT_REQS_CATEGORY, null) //
        .add(ORIENT_REQS_CATEGORY, OrientFromLinkRequirement.class) //
        .add(ORIENT_REQS_CATEGORY, SameOrientLinkRequirement.class) //
        .add(null, null) //
        .add(null, PcsModeRequirement.class) //
        .add(null, OffsetRequirement.class) //
        .add(null, NonInterruptibleRequirement.class) //
        .add(null, NoParallelRequirement.class) //
        .add(null, ParallelRequirement.class) //
        .add(null, RealtimeRequirement.class) //
        .add(null, OnHoldRequirement.class) //
        .add(null, WavefrontSensingRequirement.class) //
        .add(null, GuideStarIdRequirement.class) //
        .add(null, TargetOfOpportunityRequirement.class) //
        .add(null, RequiredObservationRequirement.class) //
        .add(null, BackgroundNoiseRequirement.class) //
        .add(null, SpecialCommandingRequirement.class) //
        .add(null, DmsPriorityRequirement.class) //
        .build();

    // These classes are left out of the menu for adding new special requirements
    private static final Set<Class<? extends JwstSpecialRequirement>> sClassesNotInAddMenu = ImmutableSet.of( //
            GroupVisitsWithinRequirement.class, //
            SamePAVisitsRequirement.class //
    );

    /**
     * Hands this instance to Cosi at the level of this class, after field initialization has run.
     */
    public JwstSpecialRequirementsFormBuilder() {
        Cosi.completeInitialization(this, JwstSpecialRequirementsFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        // The table has the diagnostics column plus one string column edited by
        // JwstSpecialRequirementEditor, and its rows come from JwstSRRowModelCalculator, so link
        // requirements from the proposal appear alongside the observation's own requirements.
        appendFieldLabel("Special Requirements");
        DocumentElementColumnModel columnModel = DocumentElementColumnModel
                .makeDocumentElementColumnModel(new DocumentElementColumnModel.SpecialColumn[] {DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS}, new String[0]);
        columnModel.addColumn(new StringValueColumn<JwstSpecialRequirement>(new JwstSpecialRequirementEditor(this)));

        addElementToCurrentFieldAndSeparator((TinaDocumentElement) this.getFormModel());
        JwstSRRowModelCalculator rowCalc = new JwstSRRowModelCalculator();
        // The calculator is created here, not as a field, because it captures the form model and
        // its ancestors when constructed.
        DocumentElementRowModel<JwstSpecialRequirement> rowModel = new DocumentElementRowModel<JwstSpecialRequirement>((TinaDocumentElement) this.getFormModel(), rowCalc, columnModel);
        rowModel.setTableAllowsEditing(true);
        DocumentElementJTable table = new DocumentElementJTable(rowModel);
        // The Swing client property "JTable.autoStartsEdit" set to false stops a keystroke from
        // starting a cell edit; editing goes through the edit button and auto-edit settings below
        // instead.
        table.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
        DocumentElementTableControls<JwstSpecialRequirement> tableControls = new DocumentElementTableControls<JwstSpecialRequirement>(table, FormFactory.getContext());
        // The custom "Add..." action replaces the plain insert button; each click builds a fresh
        // menu so duplicate and access checks use the current requirements.
        tableControls.setCustomAction(new DocumentElementTableControls.CustomTableAction("Add...") {
            @Override
            public void customAction(ActionEvent e) {
                createMenu(e, tableControls);
            }
        });
        // Insert and duplicate are hidden because creation goes through the menu, and ordering
        // buttons are hidden because the calculator re-sorts rows with the sorter.
        tableControls.setShowInsertButton(false);
        tableControls.setTablePreferredSize(600, 200);
        tableControls.setShowOrderingButtons(false);
        tableControls.setShowRemoveButton(true);
        tableControls.setShowDuplicateButton(false);
        tableControls.setShowEditButton(true);
        tableControls.setStartAutoEdit(true);
        // Index 1 is the string column added after the single diagnostics column.
        tableControls.setAutoEditColumn(1);
        this.append(tableControls, -1000);
    }

    @Override
    protected boolean shouldRebuildForm() {
        return this.getFormModel() != null;
    }

    /**
     * For each group in sorter order, a null group places its items directly in the popup, while a
     * named group gets its own JMenu. A null class entry becomes a separator in whichever menu is
     * current. A class is listed only when limited-access mode does not restrict it or the
     * container's LAP manager allows it.
     */
    protected void createMenu(ActionEvent e, DocumentElementTableControls<JwstSpecialRequirement> tableControls) {
        JPopupMenu menu = new JPopupMenu("Select new Special Requirement");
        JwstSpecialRequirementContainer sr = this.getFormModel();
        JwstObservation obs = sr.getObservation();
        for (String group : sSRSorter.getGroupNames()) {
            JMenu subMenu = (group == null ? null : new JMenu(group));
            int enabledItems = 0;
            for (Class requirementCls : sSRSorter.getElementsByGroup(group)) {
                // A null separator entry is not in the excluded set, so it passes on to the
                // separator branch.
                if (sClassesNotInAddMenu.contains(requirementCls)) {
                    continue;
                }
                if (requirementCls == null) {
                    if (subMenu == null) {
                        menu.addSeparator();
                    } else {
                        subMenu.addSeparator();
                    }
                } else if (!LimitedAccessParametersManager.MODE.isRestricted(requirementCls)
                            || ((JwstSpecialRequirementContainer) this.getFormModel()).getLapManager().isAccessAllowed(requirementCls)) {
                    // The creation action is tied to this container and observation;
                    // generateAddAction wraps it so that choosing the item adds the new
                    // requirement through the table controls.
                    CreationAction requirementAction = JwstSpecialRequirements.getCreationAction(sr, requirementCls, obs);
                    AbstractAction action = tableControls.generateAddAction(requirementAction);
                    // Both JPopupMenu.add(Action) and JMenu.add(Action) return the created
                    // JMenuItem, which is kept so it can be disabled.
                    JMenuItem item = (subMenu == null ? menu.add(action) : subMenu.add(action));
                    if (shouldDisableThisSRType(requirementAction, obs)) {
                        item.setEnabled(false);
                    } else {
                        enabledItems++;
                    }
                }
            }
            // Only a submenu with no items at all is disabled; one whose items are all disabled
            // still counts them and stays enabled.
            if ((subMenu != null) && (subMenu.getItemCount() == 0)) {
                subMenu.setEnabled(false);
            }
            if (subMenu != null) {
                menu.add(subMenu);
            }
        }

        // When the source is a component, such as the Add button, the popup is anchored at its
        // top-left corner.
        if (e.getSource() instanceof Component) {
            menu.show((Component) e.getSource(), 0, 0);
        } else {
            menu.setVisible(true);
        }
    }

    /**
     * If the CreationAction being tested tests for a SR that does not allow duplicates and the obs already has one of this type, we will disable it.
     * @param creationAction the action that creates the requirement
     * @param obs the observation the requirement would be added to
     * @return true if the menu item for this requirement type should be disabled
     */
    private boolean shouldDisableThisSRType(CreationAction<? extends JwstSpecialRequirement> creationAction, JwstObservation obs) {
        // Between and PA range requirements may repeat, so they are never disabled. For example,
        // an observation that already has an AfterRequirement gets a disabled After item, while
        // one with a BetweenRequirement keeps Between enabled.
        Class<? extends JwstSpecialRequirement> createClass = creationAction.getCreatedClass();
        return !(createClass == BetweenRequirement.class || createClass == JwstPaRangeRequirement.class) && obs.getRequirementsContainer().hasRequirement(createClass);
    }

    /**
     * Exposes the menu sorter as a Comparator so table rows follow the same order as the Add menu.
     */
    public static Comparator<JwstSpecialRequirement> getSorter() {
        return sSRSorter;
    }

    /**
     * Each field is fixed at construction from the outer builder's current model: the observation
     * is the first JwstObservation ancestor and the links come from the first
     * JwstProposalSpecification ancestor, so both ancestors must exist or get(0) fails.
     */
    protected class JwstSRRowModelCalculator implements Calculator<List<JwstSpecialRequirement>> {

        private final JwstSpecialRequirementsFormBuilder fFormBuilderForCalc = JwstSpecialRequirementsFormBuilder.this;
        private final JwstSpecialRequirementContainer fObsSRContainer = fFormBuilderForCalc.getFormModel();
        private final JwstObservation fObs = fObsSRContainer.getAncestors(JwstObservation.class).get(0);
        private final JwstLinkContainer fLinkContainer = fFormBuilderForCalc.getFormModel().getAncestors(JwstProposalSpecification.class).get(0).getLinkContainer();

        @Override
        public List<JwstSpecialRequirement> calculate() {
            // The list returned for the container's children is extended in place with the
            // observation's links before being sorted.
            List<JwstSpecialRequirement> allSRs = fObsSRContainer.getChildren(JwstSpecialRequirement.class);
            allSRs.addAll(fLinkContainer.getLinks(fObs));
            // Collections.sort is stable, so requirements that the sorter ranks equal keep the
            // order in which they were gathered.
            Collections.sort(allSRs, JwstSpecialRequirementsFormBuilder.getSorter());
            return allSRs;
        }

    }
}
