/*
 * Builds the form for an observation group: label and comments rows, then a table of the group's
 * observations. Each row has a navigation column, and the table supports reordering and removal. A
 * static block registers JwstObservationGroupEditorsInfo so the comments field uses a large text
 * editor.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationGroup;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.form.table.NavigationColumn;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;

import javax.swing.JLabel;

public class JwstObservationGroupFormBuilder extends JwstFormBuilder<JwstObservationGroup> {

   static {
      // Links JwstObservationGroupEditorsInfo to this builder as its FormCellEditorProvider.
      TinaAdapterFactory.registerTinaAdapter(JwstObservationGroupEditorsInfo.class, JwstObservationGroupFormBuilder.class, FormCellEditorProvider.class);
   }

   public JwstObservationGroupFormBuilder() {
      Cosi.completeInitialization(this, JwstObservationGroupFormBuilder.class);
   }

   @Override
   protected void appendEditors() {
      appendFieldRow("Label", -1000);
      appendFieldRow("Comments", -1000);
      appendObservationTable();
   }

   private void appendObservationTable() {
      DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDefaultDocumentElementColumnModel("Number", "Status", "Label", "Instrument", "Template", "Target");
      // The navigation column uses the key "ObservationFolder" with a 140 minimum width, alongside
      // the six default columns.
      NavigationColumn navCol = new NavigationColumn(this, "ObservationFolder");
      navCol.setMinWidth(140);
      columnModel.addColumn(navCol);

      DocumentElementRowModel rowModel = new DocumentElementRowModel((TinaDocumentElement) getFormModel(), JwstObservation.class, columnModel);
      rowModel.setTableAllowsEditing(true);
      DocumentElementJTable table = new DocumentElementJTable(rowModel);
      // New rows are created through the group's observationCreationAction. Unlike the mosaic
      // group form, add and insert visibility are left at the controls' defaults.
      DocumentElementTableControls tableControls = new DocumentElementTableControls(table, ((JwstObservationGroup)getFormModel()).observationCreationAction, FormFactory.getContext());
      tableControls.setTablePreferredSize(600, 160);
      tableControls.setShowOrderingButtons(true);
      tableControls.setShowRemoveButton(true);

      append(new JLabel("<html><h3>Observations:</h3></html>"), -1000);
      nextLine();
      append(tableControls, -1000);
      nextLine();
   }

   public static class JwstObservationGroupEditorsInfo extends DocumentModelFormCellEditorsInfo<JwstObservationGroupFormBuilder> {

      public JwstObservationGroupEditorsInfo() {
         // Maps the "Comments" string field to the large string editor.
         setEditorForField(TinaCosiStringField.class, "Comments", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
      }
   }
}
