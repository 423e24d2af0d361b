/*
 * Wraps form sections in bordered boxes that collapse and expand from a toggle button in each
 * header, next to a bold title and optional icon. Buttons are kept per section key, so building a
 * section under a key already in the map returns that key's existing button. The last button
 * handed out is the current one: addDiagnosable feeds it until terminateCurrentSeparator or reset
 * clears it. reset snapshots each key's expanded flag before emptying the map, and restore
 * reapplies that snapshot to buttons rebuilt under the same keys. While collapsed, a button paints
 * the worst diagnostic severity of its section.
 */
package edu.belsavel.tina.form;

import com.google.common.collect.Maps;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticViews;
import edu.belsavel.util.diagnostics.Severities;
import edu.belsavel.util.diagnostics.Severity;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

public final class CollapsibleGroupSeparatorProvider implements FormSeparatorProvider {
    /**
     * Taken from the look and feel's tree glyphs; UIManager.get returns null when the look and
     * feel has no such key.
     */
    private static final Icon expandedIcon = (Icon) UIManager.get("Tree.expandedIcon");
    private static final Icon collapsedIcon = (Icon) UIManager.get("Tree.collapsedIcon");

    /**
     * Button of the section being built; addDiagnosable attaches to it, and it is null between
     * sections and after reset.
     */
    private SeparatorButton fSeparatorButton = null;

    /**
     * Section key to toggle button; entries live until reset, and restore matches saved states
     * against these keys.
     */
    private final Map<String, SeparatorButton> fSeparators = new HashMap<>();

    private static final int INSET_WIDTH = 3;
    private static final int BORDER_LINE_WIDTH = 1;
    private static final Color BORDER_LINE_COLOR = Color.GRAY;

    /**
     * Empty side insets outside a matte line on the left, bottom and right; the top is left open
     * so the body joins the header's border.
     */
    private static Border createBorderForCollapsibleComponent(int insets, Color borderColor, int lineWidth) {
        return BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(0, insets, 0, insets),
            BorderFactory.createMatteBorder(0, lineWidth, lineWidth, lineWidth, borderColor));
    }

    /**
     * The header gets lines on top and sides, and a bottom line only when contentABove is true,
     * which setComponentVisibility passes when collapsed to close the box. With insets 3 the inner
     * padding is 3 on top and left, and 3 below only when collapsed.
     */
    private static void configureCollapsibleHeaderBorder(int insets, Color borderColor, int lineWidth, JComponent headerComponent, boolean contentABove) {
        final MatteBorder headerBorder = BorderFactory.createMatteBorder(lineWidth, lineWidth, contentABove ? 1 : 0, lineWidth, borderColor);
        headerComponent.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(0, insets, 0, insets),
                headerBorder),
            BorderFactory.createEmptyBorder(insets, insets, contentABove ? insets : 0, 0)));

    }

    @Override
    public JComponent separateComponent(JComponent component, String key, Icon icon, boolean isCloseable) {
        // The body is a strut then the content, bordered so its side and bottom lines continue the
        // header's.
        Box panel = Box.createVerticalBox();
        panel.add(Box.createVerticalStrut(INSET_WIDTH));
        panel.add(component);
        panel.setBorder(createBorderForCollapsibleComponent(INSET_WIDTH, BORDER_LINE_COLOR, BORDER_LINE_WIDTH));

        final Box headerComponent = Box.createHorizontalBox();
        // Also makes this key's button the current separator, so diagnosables added right after
        // this call go to it.
        final SeparatorButton closeButton = startNewCloseableSeparator(key, panel, headerComponent);
        headerComponent.add(closeButton);
        headerComponent.add(Box.createRigidArea(new Dimension(10, 10)));

        final JLabel label = new JLabel(key);
        label.setIcon(icon);

        // 16-point bold, derived from the look and feel's label font.
        label.setFont(UIManager.getFont("Label.font").deriveFont(16f).deriveFont(Font.BOLD));
        headerComponent.add(label);

        headerComponent.add(Box.createHorizontalGlue());
        // false because a new section starts expanded, so the header has no bottom line.
        configureCollapsibleHeaderBorder(INSET_WIDTH, BORDER_LINE_COLOR, BORDER_LINE_WIDTH, headerComponent, false);

        // CollapsibleBox keeps the button so makeVisible can expand this section later.
        Box result = new CollapsibleBox(closeButton);

        result.add(headerComponent);

        result.add(panel);
        result.add(Box.createVerticalStrut(INSET_WIDTH));

        return result;
    }


    private SeparatorButton startNewCloseableSeparator(String key, JComponent panel, JComponent labelComponent) {
        // Sets the current button whether it is found or created below.
        fSeparatorButton = fSeparators.get(key);

        // If there's no existing Close button, make one
        if (fSeparatorButton == null) {
            fSeparatorButton = new SeparatorButton(panel, labelComponent);
            fSeparators.put(key, fSeparatorButton);
            // Screen readers announce the button as "Section " plus the key.
            fSeparatorButton.getAccessibleContext().setAccessibleName("Section " + key);
        }
        return fSeparatorButton;
    }

    @Override
    public SeparatorButtonState reset() {
        // The snapshot must be taken before the map is cleared, since the snapshot reads it.
        SeparatorButtonState buttonStates = new SeparatorButtonState(fSeparators);
        fSeparatorButton = null; // Break the reference to a separator
        for (SeparatorButton button : fSeparators.values()) {
            // clear only drops the button's diagnosables; its panel and header references stay.
            button.clear();
        }
        fSeparators.clear();
        return buttonStates;
    }

    @Override
    public void restore(SeparatorState state) {
        // Ignores null and any state not produced by this class's reset.
        if ((state == null) || !(state instanceof SeparatorButtonState)) return;
        SeparatorButtonState buttonStates = (SeparatorButtonState) state;
        for (String key : buttonStates.fPreviousButtonStates.keySet()) {
            // Saved keys with no rebuilt section are skipped; sections not in the snapshot stay
            // expanded.
            if (fSeparators.containsKey(key)) {
                fSeparators.get(key).setComponentVisibility(buttonStates.fPreviousButtonStates.get(key));
            }
        }
    }


    @Override
    public void addDiagnosable(Diagnosable diagnosable) {
        // Add the most recently used separator button.
        if (fSeparatorButton != null) {
            fSeparatorButton.addDiagnosable(diagnosable);
        }
    }

    @Override
    public void terminateCurrentSeparator() {
        fSeparatorButton = null;
    }

    /**
     * Toggle for one section body: a click flips the expanded flag, switches the icon, redraws the
     * header border and invalidates the body's ancestors. CoSI constraint methods recompute its
     * tooltip and severity from its diagnosables.
     */
    protected static class SeparatorButton extends JButton {
        /**
         * Whether the section body is expanded, separate from the button's own Component
         * visibility.
         */
        private boolean isVisible = true;

        /**
         * Worst displayed severity of the section, read only when painting a collapsed button.
         */
        private Severity fSeverity = Severity.NONE;
        private final List<Diagnosable> fDiagnosables = CosiList.<Diagnosable>vector("Diagnosables on SeparatorButton");

        private final JComponent fPanelToHide;
        private final JComponent fComponentToConf;

        private SeparatorButton(JComponent panelToHide, JComponent headerComponent) {
            fPanelToHide = panelToHide;
            fComponentToConf = headerComponent;
            setIcon(expandedIcon);

            addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    setComponentVisibility(!isVisible);
                }
            });

            Cosi.completeInitialization(this, SeparatorButton.class);
        }

        private void addDiagnosable(Diagnosable diagnosable) {
            fDiagnosables.add(diagnosable);
        }

        private void clear() {
            fDiagnosables.clear();
        }

        @Override
        public void setVisible(boolean visible) {
            super.setVisible(visible);
            setComponentVisibility(visible);
        }

        private void setComponentVisibility(boolean visible) {
            isVisible = visible;
            fPanelToHide.setVisible(visible);
            setIcon(visible ? expandedIcon : collapsedIcon);
            CollapsibleGroupSeparatorProvider.configureCollapsibleHeaderBorder(INSET_WIDTH, BORDER_LINE_COLOR, BORDER_LINE_WIDTH, fComponentToConf, !visible);
            Container parent = fPanelToHide.getParent();
            // Every ancestor is invalidated so the next validation lays out the changed height all
            // the way up the tree.
            while (parent != null) {
                parent.invalidate();
                parent = parent.getParent();
            }
        }

        @CosiConstraint(priority = 40)
        private void constrainToolTipText() {
            // The tooltip is "<html>", the button text, the diagnostics tooltip when there is one,
            // then "Click to Close/Open".
            StringBuilder tipBuilder = new StringBuilder("<html>");
            tipBuilder.append(getText());
            String diagsAsToolTip = DiagnosticViews.asToolTip(getDiagsToDisplay(), false, DiagnosticViews.DiagnosticPrinter.AS_STRING_WITH_SOURCE);
            if (diagsAsToolTip != null) {
                tipBuilder.append(diagsAsToolTip);
            }
            tipBuilder.append("Click to Close/Open</html>");
            String toolTip = tipBuilder.toString();
            setToolTipText(toolTip);
        }

        @CosiConstraint(priority = 40)
        private void constrainLabelIcon() {
            // Caches the worst severity for paint and invalidates so the button is redrawn with
            // it.
            fSeverity = Severities.getMaximumDisplayedSeverity(getDiagsToDisplay());
            invalidate();
        }

        @Override
        public void paint(Graphics g) {
            super.paint(g);
            // Only a collapsed button draws the severity icon, at offset (2, 2) over its own
            // painting; no icon is drawn when getDiagnosticIcon returns null.
            if (!isVisible) {
                ImageIcon icon = TinaConstants.getDiagnosticIcon(fSeverity);
                if (icon != null) {
                    g.drawImage(icon.getImage(), 2, 2, this);
                }
            }
        }

        private Collection<Diagnostic> getDiagsToDisplay() {
            return DiagnosticViews.getDiagsToDisplay(fDiagnosables);
        }

    }

    private static class SeparatorButtonState implements SeparatorState {

        /**
         * Section key to whether it was expanded at reset time.
         */
        private final Map<String, Boolean> fPreviousButtonStates = Maps.newHashMap();

        public SeparatorButtonState(Map<String, SeparatorButton> buttons) {
            for (String key : buttons.keySet()) {
                fPreviousButtonStates.put(key, buttons.get(key).isVisible);
            }
        }
    }

    /**
     * Vertical box for a whole section that remembers its toggle button.
     */
    public static class CollapsibleBox extends Box {
       private final SeparatorButton fButton;
       public CollapsibleBox(SeparatorButton button) {
            super(BoxLayout.Y_AXIS);
           fButton = button;
        }
       /**
        * Only ever expands: an already expanded section is left alone, and nothing here collapses
        * one.
        */
       public void makeVisible() {
            if (!fButton.isVisible) {
                fButton.setComponentVisibility(true);
            }
       }
    }


}
