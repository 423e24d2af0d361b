/*
 * Form builder that reports each click on its registered buttons to AnalyticsTracker and lays them
 * out after the subclass's information components. appendEditors is final and fixes the order:
 * recreateButtons, then appendInformatonComponents, then one line per registered button.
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
 * Automatically adds action listeners to its buttons to report invocations.
 */
public abstract class JwstSubFormBuilder<T extends FormModel> extends JwstFormBuilder<T> {

  private final List<JButton> fActionButtons = new Vector<>();

  /**
   * Creates the button, keeps it for appendActionButtons and attaches a listener that records an
   * analytics event on each click.
   */
  protected JButton addActionButton(final Action action) {
    final JButton button = new JButton(action);

    fActionButtons.add(button);

    button.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        // The event label joins the model class's simple name with the action's Name value; a
        // model class X with action "Run" gives "XRun".
        AnalyticsTracker.getInstance().trackEvent(
            AnalyticsTracker.Category.FE,
            getFormModel().getClass().getSimpleName() + (String) action.getValue("Name"));
      }
    });
    return button;
  }

  protected abstract void appendInformatonComponents();

  private void appendActionButtons() {
    for (JButton button : fActionButtons) {
      append(button, -1000);
      nextLine();
    }
  }

  /**
   * Buttons accumulate across rebuilds, so a subclass that re-adds them in recreateButtons must
   * clear the list first to avoid duplicates.
   */
  protected void clearActionButtons() {
    fActionButtons.clear();
  }

  protected void recreateButtons() {}

  @Override
  final protected void appendEditors() {
    recreateButtons();
    appendInformatonComponents();
    appendActionButtons();
  }
}
