/*
 * Provides a constrained selection field of MultiAccumResultant values supplied by a Calculator,
 * and a Swing editor for it. The editor's renderer shows each entry as HTML: the value's text
 * followed by its total science exposure duration in grey italics with two decimals.
 * getValueRenderer builds that text and passes it to renderStringAsComponent. That method then
 * looks up the box entry at the given index to add a warning tooltip and icon for resultants below
 * the minimum. It also rebalances the label's icon-text gap.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.roman.prd.RomanPrdManager.MultiAccumResultant;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection.CosiAutoConstrainedSelectionField;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.table.CosiFieldEditorFromSelection.DefaultListEntryRenderer;
import edu.belsavel.tina.table.CosiFieldEditorFromSelection.ValueEntry;
import edu.belsavel.util.diagnostics.Severity;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JList;

public class MultiAccumResultantField extends
        CosiAutoConstrainedSelectionField<MultiAccumResultant> {

    public MultiAccumResultantField(TinaDocumentElement context, String label, boolean mandatory,
            Calculator<Collection<? extends MultiAccumResultant>> calculator) {

        super(CosiAutoConstrainedSelectionField.builder(context, label, mandatory),
                calculator,
                10);

        // Called last, after the superclass has received the builder and calculator, so CoSI
        // initialization sees a fully built field.
        Cosi.completeInitialization(this, MultiAccumResultantField.class);
    }


    public static class RomanMultiAccumResultantEditor
            extends CosiConstrainedSelectionEditor<MultiAccumResultant> {


        public RomanMultiAccumResultantEditor(MultiAccumResultantField field) {
            super(field, new ResultantEditorComponentRenderer());
            // Turns off the forced display of the none-selected entry before initialization
            // completes.
            fAlwaysShowNoneSelected.set(false);
            Cosi.completeInitialization(this, RomanMultiAccumResultantEditor.class);
        }

        static class ResultantEditorComponentRenderer extends DefaultListEntryRenderer<MultiAccumResultant> {
            public ResultantEditorComponentRenderer() {
                super("BROKEN LINK TO: ", () -> "");
            }

            @Override
            public Component getValueRenderer(JList list, MultiAccumResultant value, int index, boolean isSelected, boolean cellHasFocus) {
                // Callers must pass a non-null resultant, since toString and
                // totalScienceExposureDuration are called on it.
                assert value != null;

                String displayedValue = value.toString();
                // For example, a duration of 12.3456 renders as "12.35 sec", set apart from the
                // value by two non-breaking spaces.
                String durationText = "&nbsp;&nbsp;"
                        + "<font color=#707070>"
                        + "<i>"
                        + "%.2f sec".formatted(value.totalScienceExposureDuration())
                        + "</i>"
                        + "</font>";
                return renderStringAsComponent(list, "<html>" + displayedValue + durationText + "</html>", index, isSelected, cellHasFocus);
            }

            @Override
            public Component renderStringAsComponent(JList list, String text, int index, boolean isSelected, boolean cellHasFocus) {
                // The cast relies on the superclass renderer returning a JLabel.
                JLabel comp = (JLabel) super.renderStringAsComponent(list, text, index, isSelected, cellHasFocus);
                // A negative index, or an item that is not a ValueEntry, gets no tooltip and a
                // zero gap.
                if (index < 0
                        || !(fBox.getItemAt(index) instanceof ValueEntry<?> uncastValue)) {
                    comp.setToolTipText(null);
                    comp.setIconTextGap(0);
                    return comp;
                }

                // The warning icon is left off the entry equal to the box's selected item, though
                // that entry still gets the tooltip.
                var valueIsWidget = uncastValue.equals(fBox.getSelectedItem());
                var value = (MultiAccumResultant) uncastValue.fObject;
                // Read before any icon swap so the gap can make up for a width change. This needs
                // the label to already have an icon.
                int origWidth = comp.getIcon().getIconWidth();

                if (value.belowMinResultant()) {
                    comp.setToolTipText("Resultant below minimum recommended for selected MA table");
                    if (!valueIsWidget) {
                        comp.setIcon(TinaConstants.getDiagnosticIcon(Severity.WARNING));
                    }
                } else {
                    comp.setToolTipText(null);
                }

                // need to adjust gap if the icon's width changed since creation of the comp
                int newWidth = comp.getIcon().getIconWidth();
                // For example, an original width of 16 and a warning icon of width 12 give a gap
                // of 4, keeping the text in place. A wider new icon gives a gap of 0.
                comp.setIconTextGap(origWidth > newWidth ? origWidth - newWidth : 0);

                return comp;
            }
        }
    }
}
