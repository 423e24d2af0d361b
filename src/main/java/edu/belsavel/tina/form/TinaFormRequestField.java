package edu.belsavel.tina.form;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.Propagator;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.SoftBevelBorder;

/**
 * A helper to store state for whether or not a Form Builder should show an expander button. This field should be
 * reset whenever the FormModel changes, so we listen to the FormModel and reset the field on any changes.
 */
public abstract class TinaFormRequestField extends MouseAdapter {

    public static final String RIGHT_TRIANGLE = "\u25B6";

    /**
     * Starts unrequested. Only a click sets it, and any form-model change clears it.
     */
    private final CosiBoolean fRequestFlag = new CosiBoolean(Boolean.valueOf(false));

    // The FormBuilder that owns this RequestField. Used for rendering.
    private final TinaFormBuilder<?> fFormBuilder;

    // Message that shows on the expander button.
    private final String fButtonMsg;

    /**
     * Constructor
     *
     * @param iFormBuilder      the form builder that owns this request field
     * @param iButtonMsg        the message to show on the expander button
     */
    public TinaFormRequestField(final TinaFormBuilder<?> iFormBuilder, final String iButtonMsg) {
        fFormBuilder = iFormBuilder;
        fButtonMsg = iButtonMsg;

        final TinaFormBuilder<?> formBuilder = iFormBuilder;
        Propagator.addConstraint(new Constraint(this, "Request Flag: " + iButtonMsg) {
            @Override
            public void run() {
                // Accessing the form model registers it as a dependency
                formBuilder.getFormModel();
                // Because the model was read first, the constraint reruns on each model change and
                // collapses the expander for the new model.
                TinaFormRequestField.this.reset();
            }
        });
    }

    /**
     * Checks whether or not this field should be shown based on the model.
     * @return true if we should show the content regardless of request state
     */
    abstract protected boolean modelCheck();

    /**
     * Returns false for no arguments. A null element throws, unlike in anyNonNull.
     */
    protected boolean anyNonEmpty(String... iStrings) {
        for (String str : iStrings) {
            if (str.isEmpty() == false) {
                return true;
            }
        }
        return false;
    }

    protected boolean anyNonNull(Object... iObjects) {
        return Arrays.stream(iObjects).anyMatch(Objects::nonNull);
    }

    public String getButtonMsg() {
        return fButtonMsg;
    }

    /**
     * Sets the request bit
     */
    public void set() {
        fRequestFlag.set(true);
    }

    /**
     * Resets the request bit
     */
    public void reset() {
        fRequestFlag.set(false);
    }

    public void valueAccessed() {
        // Reads the flag only so that an enclosing constraint records it as a dependency.
        fRequestFlag.get();
    }

    /**
     * Should we show the associated content?
     * @return true if we're requested or if the model says we should show.
     */
    public boolean shouldShow() {
        // The flag is read first so it is always recorded as a dependency. When it is true,
        // modelCheck is not evaluated.
        return fRequestFlag.get() || modelCheck();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        set();
    }

    /**
     * Appends a new clickable label on each call. A click on it sets the request flag through
     * mouseClicked.
     */
    public void insertExpanderButton() {

        final JLabel expanderButton = new JLabel(" " + RIGHT_TRIANGLE + " " + getButtonMsg() + " ");
        fFormBuilder.append(TinaFormBuilder.convertJComponentToHtmlLink(expanderButton), -1000);
        fFormBuilder.nextLine();
        // We have an expander, so make it clickable and decorate it
        expanderButton.addMouseListener(this);
        expanderButton.setBorder(BorderFactory.createSoftBevelBorder(SoftBevelBorder.RAISED));
        expanderButton.setForeground(Color.black);

    }
}
