/*
 * Builds the form for a mosaic group. The form is laid out with tabbed-pane separators and has a
 * summary section with label and comments, followed by a table of the group's observations. Each
 * row has a navigation column, and the table supports reordering and removal. A static block
 * registers JwstMosaicGroupEditorsInfo so the comments field uses a large text editor.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.JwstMosaicGroup;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TabbedPaneSeparatorProvider;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.form.table.NavigationColumn;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;

import javax.swing.JLabel;

public class JwstMosaicGroupFormBuilder<T extends JwstMosaicGroup> extends JwstFormBuilder<JwstMosaicGroup> {

   static {
      // Links JwstMosaicGroupEditorsInfo to this builder as its FormCellEditorProvider.
      TinaAdapterFactory.registerTinaAdapter(JwstMosaicGroupEditorsInfo.class, JwstMosaicGroupFormBuilder.class, FormCellEditorProvider.class);
   }

   public JwstMosaicGroupFormBuilder() {
      Cosi.completeInitialization(this, JwstMosaicGroupFormBuilder.class);
   }

   @Override
   protected void appendEditors() {
      // Set before appendSeparator so that the summary separator is rendered by the tabbed-pane
      // provider.
      setSeparatorProvider(new TabbedPaneSeparatorProvider());

      appendSeparator("Mosaic Group Summary", true);
      appendFieldRow("Label", -1000);
      appendFieldRow("Comments", -1000);

      appendObservationTable();
   }

   protected void appendObservationTable() {
      DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDefaultDocumentElementColumnModel("Number", "Status", "Label", "Instrument", "Template", "Target");
      // The navigation column receives this builder and the key "MosaicGroupFolder", and is kept
      // at least 140 wide so it stays readable next to the six data columns.
      NavigationColumn navCol = new NavigationColumn(this, "MosaicGroupFolder");
      navCol.setMinWidth(140);
      columnModel.addColumn(navCol);

      DocumentElementRowModel rowModel = new DocumentElementRowModel((TinaDocumentElement) getFormModel(), JwstObservation.class, columnModel);
      rowModel.setTableAllowsEditing(true);
      DocumentElementJTable table = new DocumentElementJTable(rowModel);
      // The controls get the group's observationCreationAction as their creation action. Add and
      // insert are hidden below, while the controls for ordering and removal stay visible.
      final DocumentElementTableControls tableControls = new DocumentElementTableControls(table, getFormModel().observationCreationAction, FormFactory.getContext());

      tableControls.setTablePreferredSize(600, 160);
      tableControls.setShowOrderingButtons(true);
      tableControls.setShowRemoveButton(true);
      tableControls.setShowAddButton(false);
      tableControls.setShowInsertButton(false);

      append(new JLabel("<html><h3>Observations:</h3></html>"), -1000);
      nextLine();
      append(tableControls, -1000);
      nextLine();
   }

   public static class JwstMosaicGroupEditorsInfo extends DocumentModelFormCellEditorsInfo<JwstMosaicGroupFormBuilder> {

      public JwstMosaicGroupEditorsInfo() {
         // Maps the "Comments" string field to the large string editor.
         setEditorForField(TinaCosiStringField.class, "Comments", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
      }
   }
}
