package edu.belsavel.schedulability.view;

import edu.belsavel.schedulability.model.StData;
import edu.belsavel.schedulability.model.StDataState;
import edu.belsavel.schedulability.model.StVisit;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JTextArea;

public class StTextView extends StViewAdapter {

  private final JTextArea fViewComponent = new JTextArea();

  public StTextView() {
    this(null);
  }

  public StTextView(StData data) {
    fViewComponent.setEditable(false);
    fViewComponent.setBackground(Color.lightGray);
    initialize(data);
  }

  /**
   * This is final because the constructor calls it. A subclass override would otherwise run before
   * the subclass fields exist.
   */
  @Override
  public final boolean initialize(StData data) {
    setStData(data);
    notifyInitialized(true);
    return true;
  }

  /**
   * This JComponent should be added to a JFrame or some other Swing container in order to display this view. By default, this method
   * returns a a JTextArea. Override this to use a different view component.
   *
   * @return The java component used for viewing the contents of this StView
   */
  @Override
  public JComponent getViewComponent() {
    // The text is rebuilt from the data on every call; while no data is set it is empty.
    fViewComponent.setText(getStData() == null ? "" : getStData().toString());
    return fViewComponent;
  }

  @Override
  public void visitSetChanged(StData data) {
    // Every change notification goes through renderVisits, which does nothing in this class.
    renderVisits();
  }

  @Override
  public void visitDataChanged(StVisit v, StData data) {
    renderVisits();
  }

  @Override
  public void stateChanged(StData data, StDataState oldState, StDataState newState) {
    renderVisits();
  }

  public void renderVisits() {}

  @Override
  public void print() {
    renderVisits();
  }

}
