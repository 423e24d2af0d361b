/*
 * Builds the editor form for a link container: a table that lists the container's link
 * requirements, and an "Add..." popup menu that creates new ones. A static sorter maps four
 * requirement classes to two categories, timing and position angle. The same sorter does two jobs:
 * it groups the menu into submenus, and it acts as the comparator that orders the table rows. Each
 * time the row model recalculates, it reads the container's link-requirement children and sorts
 * them with that comparator. Adding goes through the table controls' custom action, which builds
 * the popup menu on demand from the sorter's groups.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.requirements.DocumentElementSorter;
import edu.belsavel.jwst.apt.model.links.JwstLinkContainer;
import edu.belsavel.jwst.apt.model.requirements.AfterObservationLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupWithinLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.OrientFromLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.SameOrientLinkRequirement;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.form.table.StringValueColumn;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class JwstLinkContainerFormBuilder extends JwstFormBuilder<JwstLinkContainer> {

   /**
    * Category names used as sorter group names; each one becomes the title of a submenu in the
    * "Add..." popup.
    */
   public final static String TIMING_LINKS_CATEGORY = "Timing Links";
   public final static String ORIENT_LINKS_CATEGORY = "Position Angle Links";

   /**
    * Assigns two requirement classes to each category. The sorter is also handed out as a
    * Comparator by getSorter, so this one table decides both the menu grouping and the row order.
    */
   static protected final DocumentElementSorter<JwstLinkRequirement> sLinkSorter = DocumentElementSorter.<JwstLinkRequirement>builder()
         .add(TIMING_LINKS_CATEGORY, AfterObservationLinkRequirement.class)
         .add(TIMING_LINKS_CATEGORY, GroupWithinLinkRequirement.class)
         .add(ORIENT_LINKS_CATEGORY, OrientFromLinkRequirement.class)
         .add(ORIENT_LINKS_CATEGORY, SameOrientLinkRequirement.class)
         .build();

   public JwstLinkContainerFormBuilder() {
      Cosi.completeInitialization(this, JwstLinkContainerFormBuilder.class);
   }

   @Override
   protected void appendEditors() {

      // Create column model
      DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
            new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS},
            new String[0]);
      // The column model has the diagnostics special column plus this editor column, so the editor
      // column is the one addressed by setAutoEditColumn(1) further down.
      columnModel.addColumn(new StringValueColumn(new JwstSpecialRequirementEditor(this)));

      // Create row model
      JwstLinksRowModelCalculator specialRequirementsRowModelCalculator = new JwstLinksRowModelCalculator();
      // Rows come from the calculator rather than from a fixed child class, so the table shows the
      // sorted list that JwstLinksRowModelCalculator returns.
      DocumentElementRowModel rowModel = new DocumentElementRowModel((TinaDocumentElement)getFormModel(), specialRequirementsRowModelCalculator, columnModel);
      rowModel.setTableAllowsEditing(true);

      // Create table
      DocumentElementJTable table = new DocumentElementJTable(rowModel);
      // Standard Swing client property: with it set to false, typing a key in a cell does not
      // start an edit; editing goes through the controls' auto-edit settings instead.
      table.putClientProperty("JTable.autoStartsEdit", false);

      // Create table controls
      DocumentElementTableControls lControls = new DocumentElementTableControls(table, FormFactory.getContext());
      // The built-in insert button is hidden below, so this "Add..." action is the way new
      // requirements are created from the form; it opens the grouped popup built by createMenu.
      lControls.setCustomAction(new DocumentElementTableControls.CustomTableAction("Add...") {
         @Override
         public void customAction(ActionEvent iActionEvent) {
            createMenu(iActionEvent, lControls);
         }
      });

      // Configure table controls
      lControls.setShowInsertButton(false);
      lControls.setTablePreferredSize(600, 200);
      lControls.setShowOrderingButtons(false);
      lControls.setShowRemoveButton(true);
      lControls.setShowDuplicateButton(false);
      lControls.setShowEditButton(true);
      // With auto-edit on, a newly added row opens the editor in column 1, the requirement-editor
      // column.
      lControls.setStartAutoEdit(true);
      lControls.setAutoEditColumn(1);

      // Append controls
      append(lControls, -1000);

   }

   @Override
   protected boolean shouldRebuildForm() {
      // Asks for a rebuild whenever a form model is present; with a null model nothing is rebuilt,
      // since appendEditors casts and reads that model.
      return getFormModel() != null;
   }

   // ==================================================================================================================
   // Table menu
   // ==================================================================================================================

   protected void createMenu(ActionEvent iEvent, DocumentElementTableControls iTableControls) {
      // Builds one submenu per sorter group. Each item's action is the table controls' add action
      // wrapped around a creation action for one requirement class in the current container.
      // Example: the timing group yields two items, one for the after-observation link and one for
      // the group-within link.
      JPopupMenu lMenu = new JPopupMenu("Select new Special Requirement");

      JMenu lSubmenu;
      JMenuItem lMenuItem;
      Color lKeywordColor = null;

      JwstLinkContainer lFormModel = (JwstLinkContainer)getFormModel();

      // Make groups
      for (String lGroupName : sLinkSorter.getGroupNames()) {

         // Create menu
         lSubmenu = new JMenu(lGroupName);

         // Create menu items
         int i = 0;
         for (Class<? extends JwstLinkRequirement> lSpecialRequirementClass : sLinkSorter.getElementsByGroup(lGroupName)) {
            // getCreationAction gets the container and the class, with null as its third argument.
            // generateAddAction wraps the result so the new element is added through the table
            // controls.
            lMenuItem = lSubmenu.add(iTableControls.generateAddAction(JwstSpecialRequirements.getCreationAction(lFormModel, lSpecialRequirementClass, null)));
            i++;
            lMenuItem.setForeground(lKeywordColor);
         }

         // Disable empty groups
         if (lSubmenu.getItemCount() == 0) {
            lSubmenu.setEnabled(false);
         }

         lMenu.add(lSubmenu);

      }

      // Show menu
      if (iEvent.getSource() instanceof Component) {
         lMenu.show((Component)iEvent.getSource(), 0, 0);
      } else {
         lMenu.setVisible(true);
      }

   }

   // ==================================================================================================================
   // Internal classes
   // ==================================================================================================================

   protected class JwstLinksRowModelCalculator implements Calculator<List<JwstLinkRequirement>> {
      /**
       * Called by the row model to produce the rows: it takes the container's JwstLinkRequirement
       * children and sorts that list in place with the category sorter before returning it.
       */
      @Override
      public List<JwstLinkRequirement> calculate() {
         final List<JwstLinkRequirement> sortedLinks = ((JwstLinkContainer) getFormModel()).getChildren(JwstLinkRequirement.class);
         Collections.sort(sortedLinks, getSorter());
         return sortedLinks;
      }
   }

   /**
    * Exposes the shared static sorter as a Comparator, so other code can order link requirements
    * the same way this table does.
    */
   static public Comparator<JwstLinkRequirement> getSorter() {
      return sLinkSorter;
   }

}
