package edu.belsavel.tina.table;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.actions.ChangeContextAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.actions.TinaActionRequester;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.tools.FormEditor;
import edu.belsavel.tina.view.TinaTreeCellRenderer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * A JButton that displays information from a Calculator and, when clicked, selects that Calculator's
 * TinaDocumentelement in Tina.  If the Calculator returns and invalid value, this button will be disabled.
 */
public class TinaNavigationButton extends JButton implements TinaActionRequester {

    /**
     * Creates a TinaNavigationButton hooked up to a TinaField in iFields, and packages that TinaNavigationButton along
     * with the field's editor component.
     */
    public static JComponent prepareEditorWithNavButton(String fieldname, TinaFormBuilder fields, String editComponentLabel) {
        Box fieldAndButton = Box.createHorizontalBox();
        fieldAndButton.add(fields.prepareEditorComponent(fieldname));
        fieldAndButton.add(new TinaNavigationButton(fields.getTinaField(fieldname)));
        return fieldAndButton;
    }

    /**
     * The TinaActionPerformer to which this button will pass ChangeContextActions when it is clicked.
     */
    private TinaActionPerformer fListener;

    /**
     * The target of this button's action.
     */
    private TinaDocumentElement fElement;

    /**
     * A Constraint that updates this button when iCalc changes.
     *
     * @see edu.belsavel.CoSI.Propagator
     * @see edu.belsavel.CoSI.Constraint
     */
    private final Constraint fUpdateButtonConstraint;

    /**
     * Bit of state used to disable this button's constraint when it has been removed from a Container.
     */
    private final CosiBoolean fListeningIsActive = new CosiBoolean(false);

    /**
     * Constructs a new TinaNavigationButton that points to the object returned by iCalc.
     */
    public TinaNavigationButton(Calculator<?> iCalc) {
        String lJumpTo = "Jump to: ";
        // The constraint reads fListeningIsActive, so it does nothing while the button is not in a
        // container. It is re-evaluated when the flag changes.
        fUpdateButtonConstraint = new Constraint(TinaNavigationButton.this, "Synch fElement with iCalc") {
            @Override
            public void run() {
                if (fListeningIsActive.get()) {
                    Object value = iCalc.calculate();
                    // Elements with no document, such as removed ones, are treated as no target,
                    // which disables the button.
                    if (!(value instanceof TinaDocumentElement) || (((TinaDocumentElement) value).getTinaDocument() == null)) {
                        value = null;
                    }
                    fElement = (TinaDocumentElement) value;
                    setEnabled(fElement != null);
                    if (fElement != null) {
                        setToolTipText(TinaTreeCellRenderer.getToolTipText(true, fElement, lJumpTo));
                        getAccessibleContext().setAccessibleName(lJumpTo + fElement.getElementSpecificToolTipText());
                    }
                    else {
                        setToolTipText(lJumpTo + "None selected");
                        getAccessibleContext().setAccessibleName(lJumpTo + "None selected");
                    }
                }
            }
        };

        setAction(new AbstractAction("", FormEditor.fRightIcon) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A click does nothing until a performer is attached and a target exists.
                if ((fListener != null) && (fElement != null)) {
                    fListener.performAction(new ChangeContextAction(fElement));
                }
            }
        });

        Propagator.addConstraint(fUpdateButtonConstraint);

    }

    /**
     * Constructs a new TinaNavigationButton pointing to the value of a specific Field on a Tina object.
     */
    public TinaNavigationButton(final TinaField<?> iFieldSource) {
        this(new Calculator<Object>() {
            public Object calculate() {
                // Null is returned when the field or its container is missing or detached from a
                // document, so the button is disabled.
                if ((iFieldSource == null) || (iFieldSource.getContainer() == null) || (iFieldSource.getContainer().getTinaDocument() == null)) {
                    return null;
                }
                else {
                    return iFieldSource.getValue();
                }
            }
        });

        // Non-Cosi fields are not tracked by the propagator, so the constraint is attached as a
        // listener on the "Value" property. A null iFieldSource gets no listener.
        TinaField<?> cosiFieldSource = iFieldSource;
        if ((cosiFieldSource != null) && !(cosiFieldSource instanceof CosiTinaField<?>)) {
            cosiFieldSource.addPropertyChangeListener("Value", fUpdateButtonConstraint);
        }
    }

    /**
     * Connect a TinaActionPerformer up to this button.  When the button is clicked, an ChangeContextAction will be passed to
     * that listener.
     */
    @Override
    public void setFormActionPerformer(TinaActionPerformer iListener) {
        fListener = iListener;
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // Setting this flag re-runs the constraint, so the button state is refreshed whenever it
        // is shown.
        fListeningIsActive.set(true);
    }

    @Override
    public void removeNotify() {
        super.removeNotify();
        fListeningIsActive.set(false);
    }
}
