/*
 * Edits one observing window in a popup dialog. The constructor's map turns the window's internal
 * type into the display name used in the dialog title. When the window is marked as default,
 * configure first adds a centred label explaining it, then lets the superclass finish the dialog.
 * Both methods read the window from fDocumentElement and expect an ObservingWindowSpec there.
 */
package edu.belsavel.apt.view.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.table.TinaPopupCellEditor;

import java.util.Map;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * An editor for an Observing Window.
 */
public class ObservingWindowEditor extends TinaPopupCellEditor {

    /**
     * Keys are ObservingWindowSpec.getType() values. A type with no entry gives null from get, and
     * the title then reads "null Observing Window".
     */
    private final Map<String, String> fInternalToDisplayNames;
    /**
     * Created once per editor and reused. It is added to the dialog only when the edited window is
     * a default window.
     */
    private JLabel fDefaultWindowExplanation = new JLabel("<html>This default window was provided because of your chosen level 1 and 2.<BR>" +
            "Changing either of these will cause it to be deleted.</html>", TinaConstants.INFORMATIONALICON, SwingConstants.CENTER);

    public ObservingWindowEditor(Map<String, String> internalToDisplayNames, TinaActionPerformer actionPerformer) {
        super(actionPerformer);
        fInternalToDisplayNames = internalToDisplayNames;
        Cosi.completeInitialization(this, ObservingWindowEditor.class);
    }

    /**
     * The asserts state the precondition that an ObservingWindowSpec is being edited. They are
     * checked only when assertions are enabled; otherwise a wrong element fails at the cast.
     */
    private boolean isDefaultWindow() {
        assert fDocumentElement.get() != null : "fWindow should always exist.";
        assert fDocumentElement.get() instanceof ObservingWindowSpec;
        return ((ObservingWindowSpec) fDocumentElement.get()).isDefaultWindow();
    }


    @Override
    protected void configure() {
        // The explanation is added before super.configure() runs, so it is already in the dialog
        // when the superclass sets it up.
        if (isDefaultWindow()) {
            fDialog.add(fDefaultWindowExplanation);
            fDefaultWindowExplanation.setAlignmentX(JLabel.CENTER_ALIGNMENT);
        }
        super.configure();
    }


    @Override
    protected String getDialogTitle() {
        assert fDocumentElement.get() instanceof ObservingWindowSpec;
        ObservingWindowSpec window = (ObservingWindowSpec) fDocumentElement.get();
        String windowType = fInternalToDisplayNames.get(window.getType());
        // If the type maps to "Foo", a default window gets "Default Foo Observing Window" and any
        // other window gets "Foo Observing Window".
        return (isDefaultWindow() ? "Default " : "") + windowType + " Observing Window";
    }
}
