/*
 * Gives calibration requirements a form whose "LED State" field uses a large text editor. The
 * editor marks lamp-state parse failures in red as the user types. Every insertion or removal
 * re-parses the whole text through the form model and redraws the highlights. All other fields
 * fall back to the default editors.
 */
package edu.belsavel.roman.apt.view.forms.requirements;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.roman.apt.model.requirements.RomanCalibrationRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanCalibrationRequirement.LampStateParseFailure;
import edu.belsavel.roman.apt.model.requirements.RomanCalibrationRequirement.ParseLampStateLine;
import edu.belsavel.tina.form.DefaultTinaFormBuilder;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.TinaTableCellEditor;

import java.awt.Color;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

public class RomanCalibrationRequirementFormBuilder extends DefaultTinaFormBuilder<RomanCalibrationRequirement>
{
    public RomanCalibrationRequirementFormBuilder()
    {
        Cosi.completeInitialization(this, RomanCalibrationRequirementFormBuilder.class);
    }

    @Override
    protected TinaTableCellEditor getFormCellEditor(TinaField field)
    {
        // Every other field gets the default editor from the superclass.
        if ("LED State".equals(field.getName())) {
            BigDefaultTinaCosiFieldEditor lEditor = new BigDefaultTinaCosiFieldEditor(20);
            lEditor.addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e)
                {
                    highlightLampErrors(lEditor.getHighlighter(), lEditor.getCellEditorValue());
                }

                @Override
                public void removeUpdate(DocumentEvent e)
                {
                    highlightLampErrors(lEditor.getHighlighter(), lEditor.getCellEditorValue());
                }

                @Override
                public void changedUpdate(DocumentEvent e)
                {
                }
            });
            return lEditor;
        }
        else {
            return super.getFormCellEditor(field);
        }

    }

    /**
     * Clears the old highlights and then adds one translucent red highlight per failure. Each
     * failure's position within its line is shifted by the lengths of the lines before it.
     */
    public void highlightLampErrors(Highlighter highlighter, String s)
    {
        highlighter.removeAllHighlights();

        ImmutableList.builder();

        // Running offset of the current line's first character in the full text.
        int lineStartCharCount = 0;
        List<ParseLampStateLine> linesParseFailures = getFormModel().parseLampState(s);
        for (ParseLampStateLine lineParseFailures : linesParseFailures) {
            for (LampStateParseFailure lineParseFailure : lineParseFailures.parseFailures()) {
                try {
                    // For example, a first line of 10 characters moves the offset to 11, so a
                    // failure at position 3 of the second line starts at 14.
                    int errorLocation = lineStartCharCount + lineParseFailure.start();
                    // The highlight runs from the failure's start for as many characters as its
                    // remaining input.
                    highlighter.addHighlight(
                            errorLocation,
                            errorLocation + lineParseFailure.remainingInput().length(),
                            new DefaultHighlighter.DefaultHighlightPainter(new Color(1f, 0f, 0f, 0.2f))
                    );
                } catch (BadLocationException e) {
                    // A bad offset only loses that one highlight; the loop goes on to the next
                    // failure.
                    e.printStackTrace();
                }
            }
            lineStartCharCount += lineParseFailures.length() + 1; // account for the line separator
        }

    }

    @Override
    protected boolean shouldRebuildForm()
    {
        if (getFormModel() != null) {
            // Reads the lamp state so that the rebuild is tied to it; with a model present, this
            // always returns true.
            getFormModel().hasLampState();
            return true;
        }
        return super.shouldRebuildForm();
    }
}
