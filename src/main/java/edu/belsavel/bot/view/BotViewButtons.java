/*
 * Builds a horizontal bar with update, print, save and details buttons plus an apply-proper-motion
 * checkbox, and forwards each press to the BotButtonListener given to the constructor. Each button
 * is disabled while its callback runs and re-enabled afterwards. Enabled states, the update
 * button's text and colour, and the checkbox state are changed afterwards through updateButtons
 * and the setters. Print starts enabled, while save and details start disabled until updateButtons
 * turns them on.
 */
package edu.belsavel.bot.view;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.undo.AnalyticsAction;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;

/**
 * The buttons common to the BOT panels, together with their presentation text and callbacks.
 *
 * Keeping the widget-specific text and the callbacks for each button here makes the panel
 * easier to unit test.
 */
public class BotViewButtons {

    // Buttons - updating the display is accomplished by pressing the update button
    private final JButton fUpdateButton = new JButton("Update Display");
    private final JButton fPrintButton = new JButton("Print...");
    private final JButton fSaveButton = new JButton("Save To File...");
    private final JButton fDetailsButton = new JButton("Get Details...");
    private final JCheckBox fApplyProperMotionCheckBox;

    private final Box fDisplayComponent;

    BotViewButtons(final BotButtonListener listener) {
        // Set the look & feel for the update button
        AnalyticsAction.addListner(fUpdateButton, AnalyticsTracker.Category.BOT);
        fUpdateButton.setToolTipText("Run the Bright Object Tool");
        // Set the look & feel for the print button
        fPrintButton.setEnabled(true);
        AnalyticsAction.addListner(fPrintButton, AnalyticsTracker.Category.BOT);
        fPrintButton.setToolTipText("Print Bright Object Summary");
        // Set the look & feel for the save button
        fSaveButton.setEnabled(false);
        AnalyticsAction.addListner(fSaveButton, AnalyticsTracker.Category.BOT);
        fSaveButton.setToolTipText("Save Bright Object Summary");
        // Set the look & feel for the bos details button
        fDetailsButton.setEnabled(false);
        AnalyticsAction.addListner(fDetailsButton, AnalyticsTracker.Category.BOT);
        fDetailsButton.setToolTipText("Display Bright Object Details for Selected Exposure");

        // The action has no name, so the checkbox shows no text until setApplyProperMotionEnabled
        // sets it. A user toggle records an analytics event and then passes the new selection
        // state to the listener.
        fApplyProperMotionCheckBox = new JCheckBox(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.BOT, "Apply proper motion");
                listener.properMotionCheckboxToggled(fApplyProperMotionCheckBox.isSelected());
            }
        });
        fApplyProperMotionCheckBox.setToolTipText("<html>When Checked, the BOT will apply Proper Motion to any target that it is processing.<br>"
                + "It can also be toggled using the Aladin 'Apply Proper Motion' button.</html>");

        Box displayBox = Box.createHorizontalBox();
        // Glue on both sides of the buttons centres them, and the checkbox after the second glue
        // sits at the right end.
        displayBox.add(Box.createHorizontalGlue());
        displayBox.add(fUpdateButton);
        displayBox.add(Box.createHorizontalStrut(5));
        displayBox.add(fPrintButton);
        displayBox.add(Box.createHorizontalStrut(5));
        displayBox.add(fSaveButton);
        displayBox.add(Box.createHorizontalStrut(5));
        displayBox.add(fDetailsButton);
        displayBox.add(Box.createHorizontalGlue());
        displayBox.add(fApplyProperMotionCheckBox);

        fDisplayComponent = displayBox;

        fUpdateButton.addActionListener(new DisablingButtonListener(fUpdateButton) {

            @Override
            public void buttonPressed() {
                listener.updateButtonPressed();
            }
        });

        fPrintButton.addActionListener(new DisablingButtonListener(fPrintButton) {
            @Override
            public void buttonPressed() {
                listener.printButtonPressed();
            }
        });

        fSaveButton.addActionListener(new DisablingButtonListener(fSaveButton) {
            @Override
            public void buttonPressed() {
                listener.saveButtonPressed();
            }
        });

        fDetailsButton.addActionListener(new DisablingButtonListener(fDetailsButton) {
            @Override
            public void buttonPressed() {
                listener.detailsButtonPressed();
            }
        });

    }

    /**
     * setSelected does not fire the checkbox's action, so the listener is not told about state set
     * here. For example, a catalog name "X" gives the label "Apply PM (X)".
     */
    public void setApplyProperMotionEnabled(boolean isProperMotionApplied, String longNameOfCatalog) {
        fApplyProperMotionCheckBox.setSelected(isProperMotionApplied);
        fApplyProperMotionCheckBox.setText("Apply PM (" + longNameOfCatalog + ")");
    }

    public void setEnabledApplyPM(boolean b) {
        fApplyProperMotionCheckBox.setEnabled(b);
    }

    public Box getDisplayComponent() {
        return fDisplayComponent;
    }

    public interface BotButtonListener {

        public void detailsButtonPressed();

        public void updateButtonPressed();

        public void printButtonPressed();

        public void saveButtonPressed();

        public void properMotionCheckboxToggled(boolean targetCheckboxState);
    }

    /**
     * aMesgText replaces the update button's text, and anEnableSetupButtonsFlag turns that text
     * red or black. Save and print share aPrintFlag, so they are always enabled together.
     */
    protected void updateButtons(String aMesgText, boolean anEnableUpdateButtonFlag, boolean anEnableSetupButtonsFlag,
            boolean aPrintFlag, boolean aDetailsFlag) {
        fUpdateButton.setEnabled(anEnableUpdateButtonFlag);
        if (anEnableSetupButtonsFlag) {
            fUpdateButton.setForeground(Color.red);
        } else {
            fUpdateButton.setForeground(Color.black);
        }
        fUpdateButton.setText(aMesgText);
        fPrintButton.setEnabled(aPrintFlag);
        fSaveButton.setEnabled(aPrintFlag);
        fDetailsButton.setEnabled(aDetailsFlag);
    }

    public void setUpdateButtonRed() {
        fUpdateButton.setForeground(Color.red);
    }

    /**
     * Wraps a callback so its button is disabled while buttonPressed runs. There is no finally, so
     * an exception thrown from buttonPressed leaves the button disabled.
     */
    public static abstract class DisablingButtonListener implements ActionListener {

        private final JButton fButton;

        DisablingButtonListener(JButton button) {
            fButton = button;
        }

        @Override
        public final void actionPerformed(ActionEvent ae) {
            fButton.setEnabled(false);
            buttonPressed();
            // Re-enables the button unconditionally, which overrides any disabling that the
            // callback itself did through updateButtons for the same button.
            fButton.setEnabled(true);
        }

        public abstract void buttonPressed();
    }

}
