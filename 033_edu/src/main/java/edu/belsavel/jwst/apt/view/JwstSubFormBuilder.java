/*
 * Lays out sub-forms as information components, then missing editors, then any registered action
 * buttons, each on its own line. appendEditors is final and calls recreateButtons first, so a
 * subclass can clear and re-register its buttons before they are appended. The list is emptied
 * only by clearActionButtons, so buttons registered on every rebuild without clearing would pile
 * up.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.form.FormModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * Form builder that appends information components, missing editors and a column of action buttons.
 * @param <T> The type of form model this builder displays
 */
public abstract class JwstSubFormBuilder<T extends FormModel> extends JwstFormBuilder<T> {

    private final List<JButton> fActionButtons = new Vector<>();

    /**
     * Besides the action itself, each click sends an analytics event whose name is the form
     * model's simple class name followed by the action's NAME; for example, model class Foo and
     * action Save give "FooSave".
     */
    protected JButton addActionButton(Action iAction) {
        JButton newButton = new JButton(iAction);
        fActionButtons.add(newButton);
        newButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.FE, getFormModel().getClass().getSimpleName() + (String) iAction.getValue(Action.NAME));
            }
        });
        return newButton;
    }

    protected abstract void appendInformatonComponents();

    private void appendActionButtons() {
        for (JButton button : fActionButtons) {
            this.append(button, -1000);
            this.nextLine();
        }
    }

    /**
     * Forgets all action buttons added so far
     */
    protected void clearActionButtons() {
        fActionButtons.clear();
    }

    protected void recreateButtons() {}

    @Override
    protected final void appendEditors() {
        recreateButtons();
        appendInformatonComponents();
        appendMissingEditors();
        appendActionButtons();
    }

}
