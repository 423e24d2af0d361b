/*
 * Lays out the mosaic editing form as three rows of paired fields, rows and columns, overlap
 * percentages, then shifts, followed by a "View in Aladin" button. A nested editors-info class,
 * registered in a static initializer as the FormCellEditorProvider adapter for this builder, gives
 * the four CosiConstrainedDouble fields slider editors. The button hands ShowAladinAction to the
 * builder's performAction, and the action makes the controller's single SourceVisualizer the
 * active tool.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.apt.model.toolinterfaces.SourceVisualizer;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.JwstMosaic;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.TinaToolController;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.table.CosiConstrainedDoubleSliderEditor;
import edu.belsavel.tina.undo.AnalyticsAction;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * This class defines the contents of the form used to edit {@link JwstMosaic} model objects.
 */
public class JwstMosaicFormBuilder extends JwstFormBuilder<JwstMosaic> {

    public static class JwstMosaicFormEditorsInfo extends JwstFormCellEditorsInfo<JwstMosaicFormBuilder> {
        public JwstMosaicFormEditorsInfo() {
            // These field names must match the names passed to appendFieldEditor, or the sliders
            // will not be used for them.
            setEditorForField(CosiConstrainedDouble.class, "Row Overlap %", CosiConstrainedDoubleSliderEditor.FACTORY);
            setEditorForField(CosiConstrainedDouble.class, "Column Overlap %", CosiConstrainedDoubleSliderEditor.FACTORY);
            setEditorForField(CosiConstrainedDouble.class, "Row shift", CosiConstrainedDoubleSliderEditor.FACTORY);
            setEditorForField(CosiConstrainedDouble.class, "Column shift", CosiConstrainedDoubleSliderEditor.FACTORY);
        }
    }

    static {
        // Registration runs once, when this class is initialized.
        TinaAdapterFactory.registerTinaAdapter(JwstMosaicFormEditorsInfo.class, JwstMosaicFormBuilder.class, FormCellEditorProvider.class);
    }

    @Override
    protected String getColumnSpec() {
        // Five content columns are separated by gaps: a right-aligned label column, an editor
        // column at least 80dlu wide, a left-aligned label column, a second 80dlu editor column,
        // and a last left-aligned column that takes any extra width.
        return "right:pref, 5dlu,fill:max(80dlu;pref), 3dlu,left:max(10dlu;pref), 3dlu, fill:max(80dlu;pref), 3dlu, left:max(10dlu;pref):grow";
    }

    @Override
    protected void appendEditors() {
        // Each row puts a label and an editor (span 1) in turn across the columns, then nextLine
        // starts the next pair.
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
        appendFieldLabel("Row shift");
        appendFieldEditor("Row shift", 1);
        appendFieldLabel("Column shift");
        appendFieldEditor("Column shift", 1);
        nextLine();
        final JButton lShowAladinButton = new JButton(new AbstractAction("View in Aladin") {
            @Override
            public void actionPerformed(ActionEvent aE) {
                // The click goes through performAction so the action runs with the controller
                // context.
                JwstMosaicFormBuilder.this.performAction(new ShowAladinAction());
            }
        });
        // The button is wrapped so that clicks are tracked under the FE category with this label.
        append(AnalyticsAction.addAnalytics(lShowAladinButton, AnalyticsTracker.Category.FE, "JwstMosaicFormBuilder/ViewInAladin"));
    }

    public static class ShowAladinAction extends TinaAction {
        @Override
        public void performAction(final TinaController aContext) {
            final List<SourceVisualizer> lVisualizers = aContext.getToolsOfType(SourceVisualizer.class);
            // Exactly one visualizer is expected. With assertions off, an empty list fails only at
            // get(0) inside the queued task.
            assert lVisualizers.size() == 1;
            // The tool switch is queued on the Swing event thread instead of running inside the
            // current action.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    aContext.setActiveTool((TinaToolController) lVisualizers.get(0));
                }
            });
        }

        @Override
        public String getActionDescription() {
            return "Showing Aladin";
        }
    }
}
