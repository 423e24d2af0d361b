/*
 * Lets the user pick a color with Swing's JColorChooser or clear it. With no color, only the
 * choose button shows; with a color, a swatch and a clear button show instead. Each button press
 * or swatch click first reports an analytics event built from the editor's field and tool names,
 * then acts. Every setColor fires COLOR_CHANGED_PROPERTY, which is how listeners learn of the new
 * value.
 */
package edu.belsavel.tina.table;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.model.TinaField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

// This class is used to allow the user to choose a color from our standard color
// choose dialog or allow them to clear the selection.
public class ColorPanel extends JPanel {
    /**
     * Old and new values in this property change are Colors, and either may be null.
     */
    public static final String COLOR_CHANGED_PROPERTY = "ColorPanel.ColorChangedProperty";

    private JButton fChooseColorButton = new JButton("Choose Color...");
    private JButton fClearButton = new JButton("Clear");
    private JTextField fColorDisplay = new JTextField();
    private Color fColor;
    private final TinaColorEditor fFieldEditor;

    private static void updateAnalytics(TinaField<?> iField, String iToolName)
    {
        // Callers pass an action prefix plus the editor's tool name, so for a field named Tint the
        // name ends in "Tint/ChooseColor/" followed by that tool name.
        final String lEventName = TinaFieldEditor.getPathToProposal(iField.getContainer()) + iField.getName() + "/" + iToolName;
        AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.FIELD_EDIT, lEventName);

    }

    public ColorPanel(final TinaColorEditor iFieldEditor) {
        // Setup the text field used to display the color.
        fColorDisplay.setEditable(false);
        fColorDisplay.setBorder(BorderFactory.createRaisedBevelBorder());
        fColorDisplay.setPreferredSize(new Dimension(20, 20));
        fColorDisplay.setToolTipText("Click to change color...");
        fColor = null;

        fFieldEditor = iFieldEditor;

        // Listen for button presses.
        fChooseColorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Tracked before the dialog opens, so a cancelled choice is still counted.
                updateAnalytics(fFieldEditor.getField(), "ChooseColor/" + fFieldEditor.getToolName());
                requestNewColor();
            }
        });
        fClearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateAnalytics(fFieldEditor.getField(), "ClearColor/" + fFieldEditor.getToolName());
                setColor(null);
            }
        });

        // Listen for presses on the display text field.
        fColorDisplay.addMouseListener(new MouseListener() {
            // Same action as the choose button; the swatch is only visible while a color is set,
            // so this replaces an existing color.
            public void mouseClicked(MouseEvent e) {
                updateAnalytics(fFieldEditor.getField(), "RequestColorThroughDisplay/" + fFieldEditor.getToolName());
                requestNewColor();
            }
            public void mouseEntered(MouseEvent e) {}
            public void mouseExited(MouseEvent e) {}
            // Press and release swap the bevel so the swatch looks like a button being pushed.
            public void mousePressed(MouseEvent e) {
                fColorDisplay.setBorder(BorderFactory.createLoweredBevelBorder());
            }
            public void mouseReleased(MouseEvent e) {
                fColorDisplay.setBorder(BorderFactory.createRaisedBevelBorder());
            }
        });

        // Layout in this panel.
        setLayout(new FlowLayout(FlowLayout.LEFT));
        add(fColorDisplay);
        add(fChooseColorButton);
        add(fClearButton);

        // Initialize the display.
        setColor(null);
    }

    /**
     * Disabling a JPanel does not disable its children, so each control is switched explicitly.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        fChooseColorButton.setEnabled(enabled);
        fClearButton.setEnabled(enabled);
        fColorDisplay.setEnabled(enabled);
    }

    // The color that is being displayed.  May be null.
    public Color getColor() { return fColor; }
    /**
     * Visibility follows the new value: null shows only the choose button. Setting an equal
     * non-null color fires no event, but setting null when the color is already null still fires
     * one.
     */
    public void setColor(Color iColor) {
        Color lOldColor = fColor;
        fColor = iColor;
        fColorDisplay.setBackground(iColor);
        fChooseColorButton.setVisible(fColor == null);
        fColorDisplay.setVisible(fColor != null);
        fClearButton.setVisible(fColor != null);
        firePropertyChange(COLOR_CHANGED_PROPERTY, lOldColor, fColor);
    }

    // Using our standard color picker, ask the user for a new color.
    private void requestNewColor() {
        // The dialog returns null on cancel, so cancelling keeps the current color rather than
        // clearing it.
        Color newColor = JColorChooser.showDialog(ColorPanel.this, "Select a new color", fColor);
        if (newColor != null) {
            setColor(newColor);
        }
    }
}
