/*
 * Asks the user to pick one of a fixed set of choices in a modal option dialog and keeps the
 * answer for the caller to read. performAction shows the dialog, maps the returned index to a
 * choice and reports the title and choice to the controller's analytics tracker. getUserChoice
 * works only after a choice exists, and performAction refuses to run once one does. setUserChoice
 * can supply an answer without showing the dialog.
 */
package edu.belsavel.tina.form.actions;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JOptionPane;

public class ChooseOptionRequest<T> extends TinaAction {

  /**
   * Each constant carries the JOptionPane message-type constant that is passed to the dialog.
   */
  public static enum MessageType {
    QUESTION(JOptionPane.QUESTION_MESSAGE),
    ERROR(JOptionPane.ERROR_MESSAGE),
    WARNING(JOptionPane.WARNING_MESSAGE);

    private final int fMessageNumber;

    MessageType(final int iMessageNumber) {
      fMessageNumber = iMessageNumber;
    }
  }

  private final Component fParentComponent;
  private final String fTitle;
  private final String fMessage;
  private final T[] fUserChoices;
  private final MessageType fMessageType;
  private final T fDefaultChoice;
  private final T fCancelChoice;
  /**
   * Stays null until performAction or setUserChoice supplies an answer. A null cancel choice
   * leaves it null after the dialog is dismissed.
   */
  private T fUserChoice = null;

  public ChooseOptionRequest(
          final Component iParentComponent,
          final MessageType iMessageType,
          final String iTitle,
          final String iMessage,
          final T[] iUserChoices,
          final T iDefaultChoice,
          final T iCancelChoice) {
    fParentComponent = iParentComponent;
    fMessageType = iMessageType;
    fTitle = iTitle;
    fMessage = iMessage;
    fUserChoices = iUserChoices;
    fDefaultChoice = iDefaultChoice;
    fCancelChoice = iCancelChoice;
  }

  public T getUserChoice() {
    Preconditions.checkState(fUserChoice != null, "There must be a user choice before calling this method.");
    return fUserChoice;
  }

  public void setUserChoice(final T iForceThisChoice) {
    // Only values equal to an entry of the choice array are accepted. Anything else throws
    // IllegalArgumentException with a message naming the value and the choices.
    Preconditions.checkArgument(Arrays.asList(fUserChoices).contains(iForceThisChoice),
            iForceThisChoice + " not in " + Arrays.deepToString(fUserChoices));

    fUserChoice = iForceThisChoice;
  }

  public T getDefaultChoice() {
    return fDefaultChoice;
  }

  @Override
  public void performAction(final TinaController iController) {
    // setUserChoice also sets fUserChoice, so forcing a choice first makes this call throw
    // IllegalStateException.
    Preconditions.checkState(fUserChoice == null, "This action should not be reused.");

    int lUserFeedback = TinaOptionPane.showOptionDialog(
            fParentComponent,
            fMessage,
            fTitle,
            JOptionPane.DEFAULT_OPTION,
            fMessageType.fMessageNumber,
            null,
            fUserChoices,
            fDefaultChoice);

    // A result of -1 is taken as a dismissal and mapped to the cancel choice. Any other result is
    // used as an index into the choice array, so with choices {Yes, No} a result of 1 yields No.
    if (lUserFeedback == -1) {
      fUserChoice = fCancelChoice;
    } else {
      fUserChoice = fUserChoices[lUserFeedback];
    }

    // The event label joins the title and the choice, for example "Save - No".
    iController.getAnalyticsTracker().trackEvent(AnalyticsTracker.Category.DIALOG_OPTION, fTitle + " - " + fUserChoice);
  }

  public String getTitle() {
    return fTitle;
  }

  @SuppressWarnings({"RedundantIfStatement", "EqualsWhichDoesntCheckParameterClass"})
  @Override
  public boolean equals(final Object obj) {
    // The parent component is not part of equality, but the current answer is, so two requests
    // differ once only one of them has been answered.
    if (obj instanceof ChooseOptionRequest) {
      final ChooseOptionRequest that = (ChooseOptionRequest) obj;
      return  Objects.equal(fTitle, that.fTitle) &&
              Objects.equal(fMessage, that.fMessage) &&
              Objects.equal(fMessageType, that.fMessageType) &&
              Arrays.deepEquals(fUserChoices, that.fUserChoices) &&
              Objects.equal(fDefaultChoice, that.fDefaultChoice) &&
              Objects.equal(fCancelChoice, that.fCancelChoice) &&
              Objects.equal(fUserChoice, that.fUserChoice);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(
            fTitle,
            fMessage,
            Arrays.hashCode(fUserChoices),
            fMessageType,
            fDefaultChoice,
            fCancelChoice,
            fUserChoice);
  }

  @Override
  public String getActionDescription() {
    return "Choosing from " + Arrays.deepToString(fUserChoices);
  }

  @Override
  public String toString() {
    // The chosen answer is appended only after one exists.
    return "Answer: " + fTitle + " choose "
            + "between: " + Arrays.deepToString(fUserChoices)
            + (fUserChoice == null ? "" : " chose: " + fUserChoice);
  }
}
