/*
 * Builds the mosaic editor form. The top has paired label and editor rows for grid size, overlap
 * and shift, then the tile order field with an explanation line, and a button that switches to the
 * sky visualizer tool. Below that is a table of the mosaic's tiles with split, copy and insert
 * actions. A static block registers JwstMosaicFormEditorsInfo so the overlap and shift fields use
 * slider editors. shouldRebuildForm reads the same tile-ordering values that appendEditors uses to
 * pick its explanatory text.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.apt.model.toolinterfaces.SourceVisualizer;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.GridOrderDefault;
import edu.belsavel.jwst.apt.model.JwstMosaic;
import edu.belsavel.jwst.apt.model.JwstMosaicTile;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.TinaToolController;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.table.CosiConstrainedDoubleSliderEditor;
import edu.belsavel.tina.undo.AnalyticsAction;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class JwstMosaicFormBuilder extends JwstFormBuilder<JwstMosaic> {

   /**
    * Set by appendTileTable on every form build; the split and copy actions find their selected
    * tile through this table's controls.
    */
   private DocumentElementJTable fTable;

   static {
      // Links JwstMosaicFormEditorsInfo to this builder as its FormCellEditorProvider, so the
      // slider editors declared there apply to this form's fields.
      TinaAdapterFactory.registerTinaAdapter(JwstMosaicFormEditorsInfo.class, JwstMosaicFormBuilder.class, FormCellEditorProvider.class);
   }

   @Override
   protected String getColumnSpec() {
      // Nine columns: five content columns separated by fixed gaps. Each label column and editor
      // column has a minimum width, and only the last column grows.
      return "right:max(85dlu;pref), 5dlu,fill:max(80dlu;pref), 3dlu,left:max(10dlu;pref), 3dlu, fill:max(80dlu;pref), 3dlu, left:max(10dlu;pref):grow";
   }

   @Override
   protected void appendEditors() {

      appendFieldLabel("Rows");
      appendFieldEditor("Rows", 1);
      appendFieldLabel("Columns");
      appendFieldEditor("Columns", 1);
      nextLine();

      appendFieldLabel("Row Overlap %");
      appendFieldEditor("Row Overlap %", 1);
      appendFieldLabel("Column Overlap %");
      appendFieldEditor("Column Overlap %", 1);
      nextLine();

      appendFieldLabel("Row shift (deg)");
      appendFieldEditor("Row shift (deg)", 1);
      appendFieldLabel("Column shift (deg)");
      appendFieldEditor("Column shift (deg)", 1);
      nextLine();
      
      appendFieldLabel("Tile Order");
      appendFieldEditor("Tile Order", 1);

      // A disabled-order explanation takes precedence. Only without one, and only when the
      // ordering is the GridOrderDefault with a concrete ordering available, is the default shown.
      // Example: a concrete ordering whose toString is "RowMajor" produces "Default is RowMajor".
      if (getFormModel().getDisabledTileOrderExplanation() != null) {
         appendExplanatoryText(getFormModel().getDisabledTileOrderExplanation(), -1000);
      } else if (getFormModel().getTileOrdering() instanceof GridOrderDefault && getFormModel().getConcreteTileOrdering() != null) {
         String concreteTileOrder = getFormModel().getConcreteTileOrdering().toString();
         appendExplanatoryText(String.format("Default is %s", concreteTileOrder), -1000);
      }
      nextLine();

      // The button is wrapped with analytics under the FE category and its own key. A click runs
      // ShowAladinAction through performAction rather than calling the tool directly.
      append(AnalyticsAction.addAnalytics(new JButton(new AbstractAction("View in Aladin") {
                  @Override
                  public void actionPerformed(ActionEvent iEvent) {
                     performAction(new JwstMosaicFormBuilder.ShowAladinAction());
                  }
               }),
               AnalyticsTracker.Category.FE, "JwstMosaicFormBuilder/ViewInAladin")
      );
      nextLine();

      appendTileTable();

   }

   protected void appendTileTable() {
      // Rows are the mosaic's JwstMosaicTile children, shown in three columns: number, state and
      // visits.
      DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDefaultDocumentElementColumnModel("Tile Number", "Tile State", "Visits");
      DocumentElementRowModel rowModel = new DocumentElementRowModel((TinaDocumentElement) getFormModel(), JwstMosaicTile.class, columnModel);
      rowModel.setTableAllowsEditing(true);
      fTable = new DocumentElementJTable(rowModel);
      final DocumentElementTableControls tableControls = new DocumentElementTableControls(fTable, FormFactory.getContext());

      DocumentElementTableControls.CustomTableAction splitAction = new DocumentElementTableControls.CustomTableAction("Split Tile to New Observation") {
         @Override
         public void customAction(ActionEvent iEvent) {
            // getSelectedElement is null when no row is selected, so the action does nothing in
            // that case.
            JwstMosaicTile tile = (JwstMosaicTile) getSelectedElement();
            if (tile != null) {
               getFormModel().splitTile(tile);
            }
         }
      };

      DocumentElementTableControls.CustomTableAction copyAction = new DocumentElementTableControls.CustomTableAction("Copy Tile to New Observation") {
         @Override
         public void customAction(ActionEvent iEvent) {
            JwstMosaicTile tile = (JwstMosaicTile) getSelectedElement();
            if (tile != null) {
               getFormModel().copyTile(tile);
            }
         }

         // Copy stays enabled when the model is not editable, unlike split and insert, which keep
         // the default behaviour.
         @Override
         protected boolean enabledWhenModelUneditable() {
            return true;
         }
      };

      DocumentElementTableControls.CustomTableAction insertAction = new DocumentElementTableControls.CustomTableAction("Insert New Observation into Mosaic") {
         @Override
         public void customAction(ActionEvent iEvent) {
            fFormModel.get().insertTile();
         }
      };

      tableControls.setCustomActions(new DocumentElementTableControls.CustomTableAction[]{splitAction, copyAction, insertAction});

      // Split and copy are enabled only while a row is selected. Insert does not depend on a
      // selection, so it is not given this rule.
      splitAction.enableIfSelectionIsMade();
      copyAction.enableIfSelectionIsMade();

      tableControls.setTablePreferredSize(600, 160);
      tableControls.setShowOrderingButtons(false);
      tableControls.setShowDuplicateButton(false);
      tableControls.setShowInsertButton(false);
      // Add and remove are hidden, so tiles change only through the three custom actions.
      tableControls.setShowAddButton(false);
      tableControls.setShowRemoveButton(false);

      append(new JLabel("<html><h3>Mosaic Tiles:</h3></html>"), -1000);
      nextLine();
      append(tableControls, -1000);
      nextLine();
   }

   @Override
   protected boolean shouldRebuildForm() {
      // The three getter results are discarded. They are the same values appendEditors reads to
      // choose the tile-order explanation, and they are read here before the superclass decides
      // whether to rebuild.
      JwstMosaic mosaic = getFormModel();
      if (mosaic != null) {
         mosaic.getConcreteTileOrdering();
         mosaic.getTileOrdering();
         mosaic.getDisabledTileOrderExplanation();
      }

      return super.shouldRebuildForm();
   }

   public static class ShowAladinAction extends TinaAction {

      @Override
      public void performAction(final TinaController iController) {
         // Expects exactly one SourceVisualizer tool. The assert checks that only when assertions
         // are enabled. The tool is made active later on the Swing event thread through
         // invokeLater.
         final List lVisualizers = iController.getToolsOfType(SourceVisualizer.class);
         assert lVisualizers.size() == 1;
         SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
               iController.setActiveTool((TinaToolController) lVisualizers.get(0));
            }
         });
      }

      @Override
      public String getActionDescription() {
         return "Showing Aladin";
      }
   }

   public static class JwstMosaicFormEditorsInfo extends DocumentModelFormCellEditorsInfo<JwstMosaicFormBuilder> {

      public JwstMosaicFormEditorsInfo() {
         // These four double fields are edited with sliders in this form; all other fields keep
         // their default editors.
         setEditorForField(CosiConstrainedDouble.class, "Row Overlap %", CosiConstrainedDoubleSliderEditor.FACTORY);
         setEditorForField(CosiConstrainedDouble.class, "Column Overlap %", CosiConstrainedDoubleSliderEditor.FACTORY);
         setEditorForField(CosiConstrainedDouble.class, "Row shift (deg)", CosiConstrainedDoubleSliderEditor.FACTORY);
         setEditorForField(CosiConstrainedDouble.class, "Column shift (deg)", CosiConstrainedDoubleSliderEditor.FACTORY);
      }
   }
}
