/*
 * Builds the special requirements form for one observation as two tables: explicit requirements on
 * top and implicit ones below. Each table gets its rows from a calculator that gathers the
 * observation's own requirements plus any links ending on it, splits them with the container's
 * implicit predicate, and sorts them with sSRSorter. The same sorter lays out the grouped "Add..."
 * popup menu, so table rows and menu entries share one order. The explicit table's height is set
 * from its row count and re-set through a CoSI constraint. Pure parallel proposals get a disabled
 * Add action and an explanatory note instead.
 */
package edu.belsavel.jwst.apt.view;

import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.requirements.DocumentElementSorter;
import edu.belsavel.apt.utilities.compatibility.Compatibility;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.links.JwstLinkContainer;
import edu.belsavel.jwst.apt.model.requirements.AfterDateRequirement;
import edu.belsavel.jwst.apt.model.requirements.AfterObservationLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.BackgroundLimitedRequirement;
import edu.belsavel.jwst.apt.model.requirements.BeforeDateRequirement;
import edu.belsavel.jwst.apt.model.requirements.BetweenRequirement;
import edu.belsavel.jwst.apt.model.requirements.DmsPriorityRequirement;
import edu.belsavel.jwst.apt.model.requirements.ExposeOnlyRequirement;
import edu.belsavel.jwst.apt.model.requirements.FiducialPointOverrideRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupVisitsWithinRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupWithinLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarIdRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarLimitsRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstPaRangeRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirementContainer;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.MaxReferenceStarsRequirement;
import edu.belsavel.jwst.apt.model.requirements.MomentumUnloadRequirement;
import edu.belsavel.jwst.apt.model.requirements.MovingTargetShadowRequirement;
import edu.belsavel.jwst.apt.model.requirements.MsaPlannedApaRequirement;
import edu.belsavel.jwst.apt.model.requirements.MsaScheduledApaRequirement;
import edu.belsavel.jwst.apt.model.requirements.NoParallelAttachmentsRequirement;
import edu.belsavel.jwst.apt.model.requirements.NoSlewRequirement;
import edu.belsavel.jwst.apt.model.requirements.OffsetRequirement;
import edu.belsavel.jwst.apt.model.requirements.OnHoldRequirement;
import edu.belsavel.jwst.apt.model.requirements.OrientFromLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.OteTemperatureMonitoringRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelExcludePointingRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelIncludePointingRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.model.requirements.PerformGSIdAfterMAMRequirement;
import edu.belsavel.jwst.apt.model.requirements.PersistenceRiskRequirement;
import edu.belsavel.jwst.apt.model.requirements.PhaseRequirement;
import edu.belsavel.jwst.apt.model.requirements.RealtimeRequirement;
import edu.belsavel.jwst.apt.model.requirements.RequiredObservationRequirement;
import edu.belsavel.jwst.apt.model.requirements.SameOrientLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.SamePAVisitsRequirement;
import edu.belsavel.jwst.apt.model.requirements.SegmentGuideStarRequirement;
import edu.belsavel.jwst.apt.model.requirements.SpecialCommandingRequirement;
import edu.belsavel.jwst.apt.model.requirements.TargetOfOpportunityRequirement;
import edu.belsavel.jwst.apt.model.requirements.TimeSeriesObservationRequirement;
import edu.belsavel.jwst.apt.model.requirements.VisitSplittingDistanceRequirement;
import edu.belsavel.jwst.apt.model.requirements.VisitSplittingDurationRequirement;
import edu.belsavel.jwst.apt.model.requirements.WavefrontSensingRequirement;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFormBuilder;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * This JwstSpecialRequirementsFormBuilder is used to display the list of special requirements associated with
 * the current observation. Explicit SRs are displayed in a table at the top of the form, followed by implicit
 * SRs in a table at the bottom.
 */
public class JwstSpecialRequirementsFormBuilder extends JwstFormBuilder<JwstSpecialRequirementContainer> {

  /**
   * Group names for sSRSorter, also used as submenu titles; the leading "<html>" makes Swing
   * render them bold italic.
   */
  public static final String TIMING_REQS_CATEGORY = "<html><b><i>Timing";
  public static final String ORIENT_REQS_CATEGORY = "<html><b><i>Position Angle";

  /**
   * The order of these add calls fixes both the sort order of table rows and the layout of the Add
   * menu. A null class marks a separator position, and a null group puts its entries directly on
   * the top-level menu instead of a submenu. So (null, null) yields a top-level separator between
   * the Position Angle submenu and the ungrouped requirements.
   */
  protected static final DocumentElementSorter<JwstSpecialRequirement> sSRSorter = DocumentElementSorter.<JwstSpecialRequirement>builder()
      .add(TIMING_REQS_CATEGORY, AfterDateRequirement.class)
      .add(TIMING_REQS_CATEGORY, BeforeDateRequirement.class)
      .add(TIMING_REQS_CATEGORY, BetweenRequirement.class)
      .add(TIMING_REQS_CATEGORY, PhaseRequirement.class)
      .add(TIMING_REQS_CATEGORY, GroupVisitsWithinRequirement.class)
      .add(TIMING_REQS_CATEGORY, null)
      .add(TIMING_REQS_CATEGORY, AfterObservationLinkRequirement.class)
      .add(TIMING_REQS_CATEGORY, GroupWithinLinkRequirement.class)
      .add(ORIENT_REQS_CATEGORY, JwstPaRangeRequirement.class)
      .add(ORIENT_REQS_CATEGORY, SamePAVisitsRequirement.class)
      .add(ORIENT_REQS_CATEGORY, null)
      .add(ORIENT_REQS_CATEGORY, OrientFromLinkRequirement.class)
      .add(ORIENT_REQS_CATEGORY, SameOrientLinkRequirement.class)
      .add(null, null)
      .add(null, PcsModeRequirement.class)
      .add(null, OffsetRequirement.class)
      .add(null, TimeSeriesObservationRequirement.class)
      .add(null, MovingTargetShadowRequirement.class)
      .add(null, NoSlewRequirement.class)
      .add(null, NoParallelAttachmentsRequirement.class)
      .add(null, ParallelRequirement.class)
      .add(null, ParallelExcludePointingRequirement.class)
      .add(null, ParallelIncludePointingRequirement.class)
      .add(null, PersistenceRiskRequirement.class)
      .add(null, RealtimeRequirement.class)
      .add(null, OnHoldRequirement.class)
      .add(null, WavefrontSensingRequirement.class)
      .add(null, OteTemperatureMonitoringRequirement.class)
      .add(null, GuideStarIdRequirement.class)
      .add(null, SegmentGuideStarRequirement.class)
      .add(null, GuideStarLimitsRequirement.class)
      .add(null, TargetOfOpportunityRequirement.class)
      .add(null, VisitSplittingDistanceRequirement.class)
      .add(null, VisitSplittingDurationRequirement.class)
      .add(null, RequiredObservationRequirement.class)
      .add(null, BackgroundLimitedRequirement.class)
      .add(null, FiducialPointOverrideRequirement.class)
      .add(null, ExposeOnlyRequirement.class)
      .add(null, MomentumUnloadRequirement.class)
      .add(null, SpecialCommandingRequirement.class)
      .add(null, DmsPriorityRequirement.class)
      .add(null, MsaScheduledApaRequirement.class)
      .add(null, MsaPlannedApaRequirement.class)
      .add(null, MaxReferenceStarsRequirement.class)
      .add(null, PerformGSIdAfterMAMRequirement.class)
      .add(null, FiducialPointOverrideRequirement.ImplicitFiducialPointOverrideRequirement.class)
      .build();

  /**
   * Classes the sorter still orders in the tables but addSRMenuItems skips, so they never get an
   * Add menu entry.
   */
  private static final Set<Class<? extends JwstSpecialRequirement>> sClassesNotInAddMenu = ImmutableSet.of(
      GroupVisitsWithinRequirement.class,
      SamePAVisitsRequirement.class,
      MsaScheduledApaRequirement.class,
      MsaPlannedApaRequirement.class,
      FiducialPointOverrideRequirement.ImplicitFiducialPointOverrideRequirement.class
  );

  /**
   * Exposes the sorter as a plain Comparator, which both row calculators use to order their lists.
   */
  public static Comparator<JwstSpecialRequirement> getSorter() {
    return sSRSorter;
  }

  public JwstSpecialRequirementsFormBuilder() {
    Cosi.completeInitialization(this, JwstSpecialRequirementsFormBuilder.class);
  }

  /**
   * Builds the editable explicit table from a diagnostics column and one string column edited
   * through JwstSpecialRequirementEditor. Its Add button is replaced by a custom "Add..." action
   * that pops up the grouped requirement menu, and the Insert button is hidden.
   */
  private void appendExplicitsTable() {

    TinaFormBuilder.registerHelpTopic(appendFieldLabel("Special Requirements"), JwstHelpInfo.SR_EXPLICIT);

    final DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
        new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS},
        new String[0]);

    columnModel.addColumn(new StringValueColumn(new JwstSpecialRequirementEditor(this)));

    addTdeToCurrentLabelAndSeparator((TinaDocumentElement) getFormModel());

    // One calculator instance serves the row model, the initial height and the resize constraint,
    // so all three see the same list.
    JwstExplicitSRRowModelCalculator rowModelCalc = new JwstExplicitSRRowModelCalculator();

    final DocumentElementRowModel rowModel = new DocumentElementRowModel((TinaDocumentElement) getFormModel(), rowModelCalc, columnModel);

    rowModel.setTableAllowsEditing(true);

    final DocumentElementJTable table = new DocumentElementJTable(rowModel);
    // Turning off Swing's JTable.autoStartsEdit stops a keystroke from starting an edit in the
    // selected cell.
    table.putClientProperty("JTable.autoStartsEdit", false);

    // Create a controls
    final DocumentElementTableControls controls = new DocumentElementTableControls(table, FormFactory.getContext());

    // Add a custom action that pops up a menu when invoked.
    DocumentElementTableControls.CustomTableAction action = new DocumentElementTableControls.CustomTableAction("Add...") {
      @Override
      public void customAction(ActionEvent event) {
        // A qualified this is needed to reach the outer builder's createMenu from inside the
        // anonymous action.
        JwstSpecialRequirementsFormBuilder.this.createMenu(event, controls);
      }
    };

    // Disabled for pure parallel proposals; createMenu also skips the items then, so the menu
    // would be empty anyway.
    if (isPureParalleProposall()) {
      action.setEnabled(false);
    }

    controls.setCustomAction(action);
    controls.setShowInsertButton(false);
    // Initial size: width 600, height 100 or 200 depending on the current row count.
    controls.setTablePreferredSize(600, getPreferredSRTableHeight(rowModelCalc));

    // Re-applies the same sizing inside a CoSI constraint, so the height can follow the row count
    // as requirements are added or removed rather than staying at its first value.
    Propagator.addConstraint(new Constraint(this, "update table size") {
      @Override
      public void run() {
        controls.setTablePreferredSize(600, getPreferredSRTableHeight(rowModelCalc));
      }
    });

    controls.setShowOrderingButtons(false);
    controls.setShowRemoveButton(true);
    controls.setShowDuplicateButton(false);
    controls.setShowEditButton(true);
    controls.setStartAutoEdit(true);
    // Column 0 is the diagnostics column added first, so column 1 is the requirement's string
    // column.
    controls.setAutoEditColumn(1);

    append(controls, -1000);
    nextLine();

    // The note is appended under the table, which is still shown so existing rows stay visible.
    if (isPureParalleProposall()) {
      appendExplanatoryTextRow("Special requirements are not used in Pure Parallel proposals.");
    }
  }

  /**
   * Recomputes the full filtered, sorted row list just to count it. For example, 0 to 5 rows give
   * 100 and 6 or more give 200.
   */
  protected int getPreferredSRTableHeight(Calculator<List<JwstSpecialRequirement>> calculator) {
    int numRows = calculator.calculate().size();
    return numRows <= 5 ? 100 : 200;
  }


  /**
   * Builds the implicit table with the same columns but a fixed height of 100. It has no add,
   * remove, insert or ordering buttons; rows come from JwstImplicitSRRowModelCalculator and can
   * only be opened with the edit button.
   */
  private void appendImplicitsTable() {

    TinaFormBuilder.registerHelpTopic(appendFieldLabel("Implicit Requirements"), JwstHelpInfo.SR_IMPLICIT);

    final DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
        new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS},
        new String[0]);

    columnModel.addColumn(new StringValueColumn(new JwstSpecialRequirementEditor(this)));

    addTdeToCurrentLabelAndSeparator((TinaDocumentElement) getFormModel());

    JwstImplicitSRRowModelCalculator calculator = new JwstImplicitSRRowModelCalculator();
    final DocumentElementRowModel rowModel = new DocumentElementRowModel((TinaDocumentElement) getFormModel(), calculator, columnModel);

    rowModel.setTableAllowsEditing(true);

    final DocumentElementJTable table = new DocumentElementJTable(rowModel);
    table.putClientProperty("JTable.autoStartsEdit", false);

    // Create a controls
    final DocumentElementTableControls controls = new DocumentElementTableControls(table, FormFactory.getContext());

    controls.setShowInsertButton(false);
    controls.setShowAddButton(false);
    controls.setTablePreferredSize(600, 100);
    controls.setShowOrderingButtons(false);
    controls.setShowRemoveButton(false);
    controls.setShowDuplicateButton(false);
    controls.setShowEditButton(true);
    controls.setStartAutoEdit(true);
    controls.setAutoEditColumn(1);

    append(controls, -1000);
    nextLine();
  }

  @Override
  protected void appendEditors() {
    // The call order places the explicit table above the implicit one.
    appendExplicitsTable();
    appendImplicitsTable();
  }

  @Override
  protected boolean shouldRebuildForm() {
    // A null model would make the calculators fail, because their fields read getFormModel() when
    // they are constructed.
    return getFormModel() != null;
  }

  /**
   * Builds a new popup on every invocation, so enabled states reflect the observation's
   * requirements at that moment.
   */
  protected void createMenu(ActionEvent event, DocumentElementTableControls controls) {

    final JPopupMenu menu = new JPopupMenu("Select new Special Requirement");
    final JwstSpecialRequirementContainer container = getFormModel();

    final JwstObservation observation = container.getObservation();

    // For pure parallel proposals the menu stays empty but is still shown.
    if (!isPureParalleProposall()) {
      addSRMenuItems(controls, menu, container, observation);
    }

    // Show the menu. If triggered from a component, show it at that component.
    if (event.getSource() instanceof Component) {
      // Coordinates 0,0 place the popup at the top-left corner of the source component, normally
      // the Add button.
      menu.show((Component) event.getSource(), 0, 0);
    } else {
      menu.setVisible(true);
    }
  }

  /**
   * Adds all SR menu items for which we have a creation action to the menu.
   */
  protected void addSRMenuItems(DocumentElementTableControls controls, JPopupMenu menu,
      JwstSpecialRequirementContainer container, JwstObservation observation) {

    // Precondition: callers must already have excluded pure parallel proposals, as createMenu
    // does.
    assert !isPureParalleProposall();

    // Groups are visited in sorter order; a null group name sends its items straight to the
    // top-level menu.
    for (String categoryName : sSRSorter.getGroupNames()) {
      final JMenu menuForCategory = (categoryName == null) ? null : new JMenu(categoryName);
      int enabledCount = 0;

      for (Class<? extends JwstSpecialRequirement> srClass : sSRSorter.getElementsByGroup(categoryName)) {
        // Skipped classes are checked before the null separator test, so separator entries are
        // never filtered out here.
        if (sClassesNotInAddMenu.contains(srClass)) {
          continue;
        }

        // A null class entry becomes a separator in the current submenu, or in the top-level menu
        // for the ungrouped section.
        if (srClass == null) {
          if (menuForCategory == null) {
            menu.addSeparator();
          } else {
            menuForCategory.addSeparator();
          }
          continue;
        }

        // Restricted requirement types are hidden entirely, not disabled, unless the model's
        // limited-access manager allows them.
        if (LimitedAccessParametersManager.isRestricted(srClass)
            && !getFormModel().getLapManager().isAccessAllowed(srClass)) {
          continue;
        }

        // Get creation action and corresponding menu item.
        final CreationAction<? extends JwstSpecialRequirement> creationAction = JwstSpecialRequirements.getCreationAction(container, srClass, observation);
        // The generated action adds the created requirement through the table controls when the
        // item is chosen.
        final AbstractAction addAction = controls.generateAddAction(creationAction);
        final JMenuItem menuItem = menuForCategory == null ? menu.add(addAction) : menuForCategory.add(addAction);

        // Disabled types still appear in the menu, so users can see the type exists but cannot add
        // it now.
        if (shouldDisableThisSRType(creationAction, observation)) {
          menuItem.setEnabled(false);
        } else {
          enabledCount++;
        }
      }

      // getItemCount counts separators too. Only a submenu that received nothing at all is
      // disabled; one whose items are all disabled stays enabled.
      if (menuForCategory != null && menuForCategory.getItemCount() == 0) {
        menuForCategory.setEnabled(false);
      }

      if (menuForCategory != null) {
        menu.add(menuForCategory);
      }
    }
  }

  /**
   * Returns false when the model has no document yet.
   */
  protected boolean isPureParalleProposall() {
    return getFormModel().getTinaDocument() != null && getFormModel().getTinaDocument().isPureParallel();
  }

  /**
   * Because && binds tighter than ||, a type is disabled when it is incompatible, or when it is
   * neither Between nor PA range and the observation already has one. For example, a second
   * BeforeDateRequirement is disabled, while a second BetweenRequirement stays enabled as long as
   * it is compatible.
   */
  private boolean shouldDisableThisSRType(CreationAction<? extends JwstSpecialRequirement> creationAction, JwstObservation observation) {

    final Class<? extends JwstSpecialRequirement> newReqClass = creationAction.getCreatedClass();

    // Between and PA range requirements may be added more than once
    return !Compatibility.isCompatible(newReqClass)
        || newReqClass != BetweenRequirement.class && newReqClass != JwstPaRangeRequirement.class
        && observation.getRequirementsContainer().hasRequirement(newReqClass);

  }


  /**
   * Base class for both row calculators. Its fields are resolved once, at construction, from the
   * builder's current model: the observation is the first JwstObservation ancestor and links come
   * from the first JwstProposalSpecification ancestor. get(0) throws if either ancestor is absent,
   * and a calculator stays bound to the model it was built with.
   */
  protected abstract class JwstSRRowModelCalculator implements Calculator<List<JwstSpecialRequirement>> {

    protected final JwstSpecialRequirementsFormBuilder fFormBuilderForCalc = JwstSpecialRequirementsFormBuilder.this;
    protected final JwstSpecialRequirementContainer fObsSRContainer = fFormBuilderForCalc.getFormModel();
    protected final JwstObservation fObs = fObsSRContainer.getAncestors(JwstObservation.class).get(0);
    protected final JwstLinkContainer fLinkContainer = fFormBuilderForCalc.getFormModel().getAncestors(JwstProposalSpecification.class).get(0).getLinkContainer();

  }

  /**
   * Supplies the explicit table: every gathered requirement the implicit predicate rejects, in
   * sorter order.
   */
  protected class JwstExplicitSRRowModelCalculator extends JwstSRRowModelCalculator {

    protected JwstExplicitSRRowModelCalculator() {}

    @Override
    public List<JwstSpecialRequirement> calculate() {

      final List<JwstSpecialRequirement> allReqs = fObsSRContainer.getChildren(JwstSpecialRequirement.class);

      // Grab any link special requirements that have this observation as an endpoint
      allReqs.addAll(fLinkContainer.getLinksFor(fObs));

      // Remove any implicit requirements
      ArrayList<JwstSpecialRequirement> filteredReqs = Lists.newArrayList(Iterables.filter(allReqs, Predicates.not(fObsSRContainer.makeImplicitPredicate())));

      // Sort the list so that it matches the menu
      Collections.sort(filteredReqs, getSorter());

      // Returns a newly built list, so sorting never reorders the container's own children.
      return filteredReqs;
    }
  }

  /**
   * Supplies the implicit table. It gathers rows the same way as the explicit calculator but keeps
   * the predicate un-negated, so the two tables split one gathered list between them.
   */
  protected class JwstImplicitSRRowModelCalculator extends JwstSRRowModelCalculator {

    protected JwstImplicitSRRowModelCalculator() {}

    @Override
    public List<JwstSpecialRequirement> calculate() {

      final List<JwstSpecialRequirement> allReqs = fObsSRContainer.getChildren(JwstSpecialRequirement.class);

      // Grab any link special requirements that have this observation as an endpoint
      allReqs.addAll(fLinkContainer.getLinksFor(fObs));

      // Keep only any implicit requirements
      ArrayList<JwstSpecialRequirement> filteredReqs = Lists.newArrayList(Iterables.filter(allReqs, fObsSRContainer.makeImplicitPredicate()));

      // Sort the list so that it matches the menu
      Collections.sort(filteredReqs, getSorter());

      return filteredReqs;
    }
  }
}
