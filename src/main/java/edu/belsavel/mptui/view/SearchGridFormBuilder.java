/*
 * Builds the editing form for a search-grid model: a link-styled advice button, the search area's
 * center, width and height, and the step size with a count of pointings to test. Each build reads
 * the model's pointing count into a label, and shouldRebuildForm reports true whenever a model is
 * present. A CoSI constraint, cosiSearchAreaNearPoints, attaches a warning to the Center field
 * when any corner of the search area has no primary candidate close enough. That test is done by
 * doesSearchAreaMatchSources. The advice button opens a fresh HTML dialog on each click, and its
 * link opens in the system browser.
 */
package edu.belsavel.mptui.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.planner.strategy.SearchArea;
import edu.belsavel.mptui.model.SearchGridModel;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.view.TinaDialog;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.net.URI;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.HyperlinkEvent;

public class SearchGridFormBuilder extends TinaFormBuilder<SearchGridModel> {

    /**
     * Lower bound for the corner-distance limit in cosiSearchAreaNearPoints; small search areas
     * are tested against this value instead of their own half-size.
     */
    private static final Angle APPROXIMATE_MSA_FOV = Angle.arcmins(2.4);
    public static final String GRID_SEARCH_FAQ = "Advice for Grid Search Strategy";
    /**
     * HTML body of the advice dialog; its anchor is made clickable by the hyperlink listener in
     * createGridSearchFaqPopupButton.
     */
    public static final String GRID_SEARCH_FAQ_TEXT = "<html><p>"
            + "The warning below applies to cases where the catalog source distribution on the sky is elongated:<br>\n"
            + "<br>\n"
            + "Note that the search grid axes are the dispersion and cross-dispersion (spatial) axes of the MSA <em>"
            + "at the specified aperture position angle. They are not aligned to RA and Dec.</em> The MPT Grid Search "
            + "will yield sub-optimal results for your MSA plan if the search grid does not cover the catalog area "
            + "on the sky (i.e. if your <strong><em>Assigned Aperture PA</em></strong> is not aligned with the "
            + "major (or minor) axis of your catalog's region on the sky.)<br>\n"
            + "<br>\n"
            + "A workaround for cases with elongated source distributions is given in <a "
            + "href ='https://jwst-docs.belsavel.edu/jwst-near-infrared-spectrograph/nirspec-apt-templates/nirspec-multi-object-spectroscopy-apt-template/nirspec-mpt-planner#gsc.tab=0'>"
            + " this article."
            + "</a></p></html>";

    public SearchGridFormBuilder() {
        super();
        // Finishes CoSI setup once the superclass constructor has run; every form builder in these
        // files ends its constructor this way.
        Cosi.completeInitialization(this, SearchGridFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Eleven columns: content columns separated by fixed dlu gaps, with the last column
        // growing to take any extra width.
        return "right:max(85dlu;pref), 5dlu,fill:max(80dlu;pref), 3dlu, "
                + "left:max(20dlu;pref), 3dlu, "
                + "left:max(10dlu;pref), "
                + "3dlu, fill:max(80dlu;pref), 3dlu, left:max(80dlu;pref):grow";
    }

    @Override
    protected void appendEditors() {

        // The advice button goes first, spanning ten columns on its own row.
        append(createGridSearchFaqPopupButton(), 10);

        nextLine();

        appendExplanatoryTextRow("Search Area Dimensions:");

        appendFieldLabel("Center");
        // Center gets an eight-column editor, wider than the one-column editors appended by
        // addFieldWithExplanation.
        appendFieldEditor("Center", 8);

        nextLine();
        addFieldWithExplanation("Width", "<html><font color=#404040>Arcseconds in Dispersion");
        addFieldWithExplanation("Height", "<html><font color=#404040>Arcseconds in Cross-Dispersion");
        // The pointing count is read when the form is built. For example, 12 gives "12 pointings
        // will be tested.", while 0 or any negative count gives "No pointings will be tested."
        addFieldWithExplanation("Search Step Size", "<html><font color=#404040>Arcseconds. "
                + String.format("%s pointings will be tested.", getFormModel().numberOfPointings() > 0 ? getFormModel().numberOfPointings() : "No"));
    }

    /**
     * Lays out one row: label, a one-column editor, a trailing explanation label, then a line
     * break so the next field starts a new row.
     */
    private void addFieldWithExplanation(String fieldName, String text) {
        appendFieldLabel(fieldName);
        appendFieldEditor(fieldName, 1);
        append(new JLabel(text), -1000);
        nextLine();
    }

    /**
     * Styled as a hyperlink, with a hand cursor, a zero-width border and blue text. The editor
     * pane and dialog are built anew inside the listener, so each click opens a separate window.
     */
    public JButton createGridSearchFaqPopupButton() {
        JButton advice = new JButton(GRID_SEARCH_FAQ);
        advice.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        advice.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, Color.BLUE));
        advice.setForeground(Color.BLUE);
        advice.addActionListener(e -> {
            JEditorPane field;
            JScrollPane pane;

            field = new JEditorPane("text/html", GRID_SEARCH_FAQ_TEXT);
            field.setEditable(false);
            field.setDisabledTextColor(Color.BLACK);
            // Caret at 0 keeps the pane scrolled to the top of the text.
            field.setCaretPosition(0);
            field.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 6));
            field.addHyperlinkListener(e2 -> {
                // Only click (ACTIVATED) events open the browser; hover enter and exit events are
                // ignored. A failure to browse is only printed to the error stream.
                if (HyperlinkEvent.EventType.ACTIVATED.equals(e2.getEventType())) {
                    try {
                        Desktop.getDesktop().browse(new URI(e2.getURL().toString()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            final TinaDialog dialog = new TinaDialog(new TinaDialog(), GRID_SEARCH_FAQ);
            pane = new JScrollPane(field);
            // With no horizontal scroll bar, the HTML wraps to the dialog width and scrolls
            // vertically only when needed.
            pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            dialog.add(pane);

            dialog.setSize(new Dimension(600, 250));
            // A null reference component centres the 600 by 250 dialog on the screen.
            dialog.setLocationRelativeTo(null);
            dialog.setVisible(true);
        });
        return advice;
    }

    /**
     * Tie form update to model property changes for additional elements.
     * Returns true in order to trigger CoSI form rebuild.
     */
    @Override
    protected boolean shouldRebuildForm() {
        // With no model set, the decision is left to the superclass.
        if (getFormModel() != null) {
            getFormModel().numberOfPointings();
            return true;
        } else {
            return super.shouldRebuildForm();
        }
    }

    /**
     * Runs only when both the primaries catalog and the search area are set. The limit is half the
     * larger side, raised to APPROXIMATE_MSA_FOV when it is smaller. For example, 60 by 180 arcsec
     * gives 90 arcsec, which is 1.5 arcmin and is raised to 2.4 arcmin. An area of 600 by 300
     * arcsec gives 300 arcsec (5 arcmin), which is kept.
     */
    @CosiConstraint(priority = 20)
    private void cosiSearchAreaNearPoints() {
        if (getFormModel() == null) {
            return;
        }

        SourceCatalog catalog = getFormModel().getPrimaries();
        SearchArea area = getFormModel().getSearchArea();
        if (catalog != null && area != null) {
            Angle mustBeCloseToSomePoint = Angle.arcsecs((Math.max(area.getWidth(), area.getHeight()) / 2.0));
            // Use the minimum likely MSA FOV size for this limit instead of the requested search area size
            // if it should be smaller.
            Angle limitForDisplay = mustBeCloseToSomePoint.isLessThan(APPROXIMATE_MSA_FOV) ? APPROXIMATE_MSA_FOV : mustBeCloseToSomePoint;
            // The final argument is true when some corner fails the distance test, so the warning
            // follows the current catalog and area.
            DiagnosticManager.ensureDiagnostic(getTinaField("Center"), "Search Area relative to primary candidates", "MSA Planner", Severity.WARNING,
                    "Part or all of the search area is too far outside the field of primary sources.",
                    String.format("This warning is issued when the primary candidate set does not contain a point within %s of "
                            + "each corner of the search area.  This can mean that the search area is much larger than "
                            + "necessary or does not overlap the candidate set.", limitForDisplay),
                    !doesSearchAreaMatchSources(catalog.getCandidates(), limitForDisplay));
        }
    }

    /**
     * Returns false at the first corner with no source within closestMustBe, where a distance
     * equal to the limit counts as close enough. An empty source set therefore fails at the first
     * corner. The area is read again from the model, and a null area returns true.
     */
    private boolean doesSearchAreaMatchSources(Set<? extends Source> sources, Angle closestMustBe) {
        SearchArea area = getFormModel().getSearchArea();
        if (area != null) {
            for (Coords corner : area.getCorners()) {

                boolean isCornerGood = sources.stream().anyMatch(source -> closestMustBe.isGreaterThanOrEqual(corner.distanceTo(source.position())));
                if (!isCornerGood) {
                    return false;
                }
            }
        }
        return true;
    }
}
