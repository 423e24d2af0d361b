/*
 * Offers a choice of multi-accum tables that a calculator supplies, with an editor whose list
 * shows each table's name followed by a grey italic duration. The field passes its builder and
 * calculator to the constrained-selection base and then completes Cosi initialization. The editor
 * installs a renderer that takes the duration from the table's last legal resultant.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection.CosiAutoConstrainedSelectionField;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.table.CosiFieldEditorFromSelection.DefaultListEntryRenderer;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JList;

public class MultiAccumTableField extends
        CosiAutoConstrainedSelectionField<RomanMultiAccumTable> {

    //----- Constructors -----//

    public MultiAccumTableField(TinaDocumentElement context, String label, boolean mandatory,
            Calculator<Collection<? extends RomanMultiAccumTable>> calculator) {

        super(CosiAutoConstrainedSelectionField.builder(context, label, mandatory),
                calculator,
                0);

        Cosi.completeInitialization(this, MultiAccumTableField.class);
    }

    public static class RomanMultiAccumTableEditor
            extends CosiConstrainedSelectionEditor<RomanMultiAccumTable> {

        /**
         * Sets up the renderer through the base constructor, adjusts the display settings, and
         * only then completes Cosi initialization, so those settings are in place before it runs.
         */
        public RomanMultiAccumTableEditor(MultiAccumTableField field) {
            super(field, new MultiAccumTableEditorComponentRenderer());
            fAlwaysShowNoneSelected.set(false);
            super.setNumberOfRows(50);
            Cosi.completeInitialization(this, RomanMultiAccumTableEditor.class);
        }

        /**
         * Unlike the resultant renderer, this one does not override renderStringAsComponent, so
         * table entries get no warning icon or tooltip.
         */
        static class MultiAccumTableEditorComponentRenderer extends DefaultListEntryRenderer<RomanMultiAccumTable> {
            public MultiAccumTableEditorComponentRenderer() {
                super("BROKEN LINK TO: ", () -> "");
            }

            /**
             * Builds an html string from the table name and duration and passes it to the
             * inherited renderStringAsComponent, which produces the list component.
             */
            @Override
            public Component getValueRenderer(JList list, RomanMultiAccumTable value, int index, boolean isSelected, boolean cellHasFocus) {
                // With assertions disabled, a null value fails instead at value.toString() on the
                // next line.
                assert value != null;

                String displayedValue = value.toString();
                // Shows the last legal resultant's duration. getLast() throws on an empty list, so
                // every listed table needs at least one legal resultant.
                String durationText = "&nbsp;&nbsp;"
                        + "<font color=#707070>"
                        + "<i>"
                        + "%.2f sec".formatted(value.getLegalResultants().getLast().totalScienceExposureDuration())
                        + "</i>"
                        + "</font>";
                // The html wrapper lets the label render the grey italic markup.
                return renderStringAsComponent(list, "<html>" + displayedValue + durationText + "</html>", index, isSelected, cellHasFocus);
            }
        }
    }
}
