/*
 * Form field label made of a diagnostic icon and text, whose tooltip and icon follow the
 * diagnostics of the fields and elements registered with it. CoSI constraint methods recompute
 * both. Clicking the icon reveals the first displayed diagnostic if it is at least warning
 * severity. Registering a field also records this label in the builder under the field name.
 * startHighlight flashes the text yellow and fades it back to its original background over one
 * second, driven by a Swing Timer calling Fader.
 */
package edu.belsavel.tina.form;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticViews;
import edu.belsavel.util.diagnostics.Severities;
import edu.belsavel.util.diagnostics.Severity;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Set;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.Timer;

public class FieldLabel extends JComponent {
    /**
     * When true, a label with no diagnostics shows no icon instead of the NONE icon.
     */
    private final CosiBoolean fHideNoneDiagIcon = new CosiBoolean(false);
    /**
     * Fields and elements whose diagnostics this label shows; being a set, registering one twice
     * adds nothing.
     */
    private final Set<Diagnosable> fDiagnosables = CosiSet.<Diagnosable>hashSet(4);
    private final JLabel fTextComponent;
    private final JLabel fIconComponent;
    private final Fader fFader;
    private final TinaFormBuilder<?> fMyFormBuilder;

    FieldLabel(String labelText, TinaFormBuilder formBuilder) {
        setFocusable(false);
        fMyFormBuilder = formBuilder;
        // Zero gaps, so the 4-pixel strut below is the only space between icon and text.
        FlowLayout flowLayout = new FlowLayout();
        flowLayout.setVgap(0);
        flowLayout.setHgap(0);
        setLayout(flowLayout);

        fIconComponent = buildIconComponent();
        add(fIconComponent);

        add(Box.createHorizontalStrut(4));

        fTextComponent = new JLabel(labelText);
        add(fTextComponent);

        validate();
        repaint();

        // The fade ends at the text label's background as captured here, not at any background set
        // later.
        fFader = new Fader(getTextPortion().getBackground());

        Cosi.completeInitialization(this, FieldLabel.class);
    }

    private JLabel buildIconComponent() {
        JLabel label = new JLabel(TinaConstants.getDiagnosticIcon(Severity.NONE));
        label.addMouseListener(
            new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent event) {
                    Collection<Diagnostic> diagnostics = getDiagsToDisplay();
                    // An empty collection means there is nothing to reveal.
                    if (diagnostics.isEmpty()) { return; }
                    // arbitrary choice - pick the first of all of the diagnostics
                    Diagnostic diagnostic= diagnostics.iterator().next();
                    if (diagnostic == null || diagnostic.getSeverity() == null) { return; }
                    // Severities ordered below Diagnostic.WARNING are ignored, so lesser
                    // diagnostics do not navigate anywhere.
                    if (diagnostic.getSeverity().compareTo(Diagnostic.WARNING) < 0) { return; }
                    AbstractTinaController.getController().revealDiagnostic(diagnostic);
                }
            }
        );
        return label;
    }

    public void includeDiagnosticsForField(TinaField field) {
        fDiagnosables.add(field);
        // Also records this label in the builder's fFieldLabels under the field's name.
        fMyFormBuilder.fFieldLabels.put(field.getName(), this);
    }

    void includeDiagnosticsForTDE(TinaDocumentElement element) {
        fDiagnosables.add(element);
    }

    void clear() {
        // Only drops the diagnosables; the builder's name-to-label entries are untouched.
        fDiagnosables.clear();
    }

    public void setShouldHideNoneDiagIcon(boolean shouldHide) {
        fHideNoneDiagIcon.set(shouldHide);
    }

    @CosiConstraint(priority = 40)
    public void constrainLabelToolTipText() {
        Collection<Diagnostic> diagsToDisplay = getDiagsToDisplay();
        String toolTipText = null;
        // With no diagnostics the tooltip stays null, which clears the tooltip on both the text
        // and the icon.
        if (!diagsToDisplay.isEmpty()) {
            StringBuffer toolTipBuffer = new StringBuffer().append("<html>").append(getTextPortion().getText());
            String diagsAsToolTip = DiagnosticViews.asToolTip(diagsToDisplay, false, DiagnosticViews.DiagnosticPrinter.AS_STRING_WITH_SOURCE);
            if (diagsAsToolTip != null) {
                toolTipBuffer.append(diagsAsToolTip);
            }
            toolTipBuffer.append("</html>");
            toolTipText = toolTipBuffer.toString();
        }
        fTextComponent.setToolTipText(toolTipText);
        fIconComponent.setToolTipText(toolTipText);
    }

    @CosiConstraint(priority = 40)
    public void constrainLabelIcon() {
        Severity severity = Severities.getMaximumDisplayedSeverity(getDiagsToDisplay());
        // A NONE severity with the hide flag set gives no icon; any other case, NONE included,
        // uses that severity's icon.
        if (severity == Diagnostic.NONE && fHideNoneDiagIcon.get()) {
            setIcon(null);
        } else {
            setIcon(TinaConstants.getDiagnosticIcon(severity));
        }
    }

    private void setIcon(ImageIcon imageIcon) {
        fIconComponent.setIcon(imageIcon);
    }

    public void setText(String text) {
        fTextComponent.setText(text);
    }

    public JLabel getTextPortion() {
        return fTextComponent;
    }

    private Collection<Diagnostic> getDiagsToDisplay() {
        return DiagnosticViews.getDiagsToDisplay(fDiagnosables);
    }

    void startHighlight() {
        fFader.start();
    }

    private class Fader implements ActionListener {
        /**
         * With 10 ms between ticks, a 1000 ms fade redraws the background about 100 times.
         */
        private static final int DELAY = 10; // ms per repaint
        private static final int FADE_DURATION = 1000;

        private final Color fOriginalBackgroundColor;
        /**
         * Set by start and consumed by the next timer tick, which records the start time and
         * paints full yellow.
         */
        private boolean fStartHighlighting = false;
        private long fLastStartTime = 0;
        private Timer fTimer = new Timer(DELAY, this);

        Fader(Color c) {
            fOriginalBackgroundColor = c;
        }

        /**
         * Calling this during a fade restarts it: the next tick resets the start time and returns
         * to full yellow.
         */
        public void start() {
            fStartHighlighting = true;
            fTimer.start();
        }

        /**
         * Linear blend where percent 1 gives the start value and 0 gives the final value, clamped
         * to 0..255; for start 255, final 200 and percent 0.5, 200 + 55 × 0.5 = 227.5, cast to
         * 227.
         */
        private int fadeColor(int componentStart, int componentFinal, float fadePercent) {
            int val = (int) (componentFinal + (componentStart - componentFinal)*fadePercent);
            if (val > 255) {
                val = 255;
            }
            if (val < 0) {
                val = 0;
            }
            return val;
        }

        /**
         * Red, green and blue are blended channel by channel, while alpha always comes from the
         * end color.
         */
        private Color fadeColor(Color start, Color end, float fadePercent) {
            return new Color(
                fadeColor(start.getRed(), end.getRed(), fadePercent),
                fadeColor(start.getGreen(), end.getGreen(), fadePercent),
                fadeColor(start.getBlue(), end.getBlue(), fadePercent),
                end.getAlpha());
        }

        private float getFadeLevel() {
            // 1 at the start and 0 after 1000 ms; after 250 ms it is 1 − 250/1000 = 0.75, and it
            // goes negative once the duration has passed.
            return 1.0f - ((float)(System.currentTimeMillis() - fLastStartTime)/(float)FADE_DURATION);
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            if (fStartHighlighting) {
                fStartHighlighting = false;
                fLastStartTime = System.currentTimeMillis();
                // Made opaque so the JLabel paints the fading background at all.
                fTextComponent.setOpaque(true);
                fade(1.0f);   // begin fade immediately
                fTimer.start();
            }
            else {
                // Still fading?
                if (getFadeLevel() < 0.0f) {
                    // Once the level drops below zero, transparency and the original color are
                    // restored and the ticks stop.
                    fTextComponent.setOpaque(false);
                    fade(0.0f);
                    fTimer.stop();
                } else {
                    fade(getFadeLevel());
                    fTimer.start();
                }
            }
        }

        private void fade(float fadePercent) {
            // fade between yellow and the original color
            fTextComponent.setBackground(fadeColor(Color.YELLOW, fOriginalBackgroundColor, fadePercent));
            fTextComponent.repaint();
        }
    }
}
