/*
 * Builds an errors-and-warnings report for the context's current document and shows it as HTML in
 * a Swing pane, prints it, or writes it as ASCII to a file. When the current document or its set
 * of elements changes, the per-element cache of derived HTML text properties is rebuilt, so a
 * by-element report can read ready text. A summarized report instead filters and sorts the
 * diagnostics, groups them by severity and then text, and lists each distinct explanation with the
 * names of the elements it occurs on. The view rebuilds its report in a Cosi constraint method
 * that reads the preferences and the current document. Writing to a file sets fCurrentDocument to
 * the target document for the duration of the call and restores it in a finally block.
 */
package edu.belsavel.tina.tools;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.collections.CosiMap;
import edu.belsavel.tina.controller.AbstractTinaToolController;
import edu.belsavel.tina.controller.TinaAllElementsListener;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaCurrentDocumentListener;
import edu.belsavel.tina.controller.ToolOrderHint;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.tina.util.TinaConstraintPriorities;
import edu.belsavel.tina.view.TinaToolView;
import edu.belsavel.tina.view.ToolAboutBox;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticPreferences;
import edu.belsavel.util.diagnostics.DiagnosticViews;
import edu.belsavel.util.diagnostics.Severities;
import edu.belsavel.util.diagnostics.Severity;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.text.DefaultCaret;

/**
 * Tool controller that listens for current-document and element-set changes, supplies an order
 * hint and can be printed page by page from its latest view.
 */
public class DiagnosticSummary extends AbstractTinaToolController implements TinaCurrentDocumentListener, TinaAllElementsListener, ToolOrderHint, Printable {
    // PUBLIC:
    public enum ReportVerbosity {SUMMARIZED, BY_ELEMENT}

    public enum ReportFormat {HTML, ASCII}

    /**
     * Orders by text and uses the explanation only to break ties; for example "Open"/"x" sorts
     * before "Open"/"y", and both sort before "Short"/"a".
     */
    private static final Comparator<Diagnostic> SORT_BY_ALPHABETIC_TEXT_THEN_EXPLANATION = new Comparator<Diagnostic>() {
        @Override
        public int compare(Diagnostic o1, Diagnostic o2) {
            if (o1.getText().equals(o2.getText())) {
                return o1.getExplanation().compareTo(o2.getExplanation());
            } else {
                return o1.getText().compareTo(o2.getText());
            }
        }
    };

    /**
     * Sorts a copy of the list with three stable sorts. Because Collections.sort is stable, the
     * last sort is the main key and earlier sorts break its ties. The final order is element
     * position, then severity, then text, then explanation. The occurrence sorter is built from
     * the unsorted copy, so element order follows first appearance in the input, not the alphabet.
     * For example, input names B, A, B put both B diagnostics before the A one.
     */
    private static List<Diagnostic> toSortedDiagList(List<Diagnostic> iDiags) {
        List<Diagnostic> lDiags = new ArrayList<>(iDiags);
        OccurrenceTextSorter lOccurrenceSorter = new OccurrenceTextSorter(lDiags);

        // Important to sort from least important to most important sorters.
        Collections.sort(lDiags, SORT_BY_ALPHABETIC_TEXT_THEN_EXPLANATION);
        Collections.sort(lDiags, Severities.SORT_BY_SEVERITY);
        Collections.sort(lDiags, lOccurrenceSorter);
        return lDiags;
    }

    /**
     * Shared by the menu check box and the view's toggle button; it only flips the preference, and
     * the constraint methods copy it back into the widgets' selected state.
     */
    protected Action fSummarizeAction = new AbstractAction("Summarize") {
        public void actionPerformed(ActionEvent iEvent) {
            fPrefs.setSummarizeDiagnostics(!fPrefs.getSummarizeDiagnostics());
        }
    };

    private final Action fShowDiagNameAction = new AbstractAction("Show Diagnostic Names") {
        public void actionPerformed(ActionEvent iEvent) {
            fPrefs.setShowDiagnosticNames(!fPrefs.getShowDiagnosticNames());
        }
    };

    /**
     * Header source used when writeSummary writes a file.
     */
    private final TinaExportActionImproved.HeaderProvider fDefaultProvider;

    // PROTECTED:
    protected final JCheckBoxMenuItem fSummaryCheckBox = new JCheckBoxMenuItem(fSummarizeAction);
    private final JCheckBoxMenuItem fShowDiagNameBox = new JCheckBoxMenuItem(fShowDiagNameAction);

    /**
     * Copies both preference flags into the menu check boxes, so the menus show the stored
     * preference rather than only the last click.
     */
    @CosiConstraint
    private final void showDiagNameBoxIsCheckedWithSummarizing() {
        fShowDiagNameBox.setSelected(fPrefs.getShowDiagnosticNames());
        fSummaryCheckBox.setSelected(fPrefs.getSummarizeDiagnostics());
    }

    /**
     * Returned unchanged by getToolMenus.
     */
    protected JComponent[] fToolMenus = {fSummaryCheckBox, fShowDiagNameBox};

    protected TextToolView fCurrentView;
    /**
     * One derived HTML text property per element of the current document. The map is synchronized
     * so the by-element report can copy the key set under the map's lock while the listeners add
     * and remove entries.
     */
    private final Map<TinaDocumentElement, CosiDerivedProperty<String>> fDocumentElementTextCacheMap = Collections.synchronizedMap(CosiMap.identityHashMap("Diagnostic Summary Cache Map"));


    /**
     * Observable holder for the document being reported on. getTextReport and the view read it,
     * and the writeSummary methods replace it for a while and then restore it.
     */
    private final CosiObject<TinaDocument> fCurrentDocument = new CosiObject<>();

    private final DiagnosticPreferences fPrefs;
    // CONSTRUCTOR:

    public DiagnosticSummary(DiagnosticPreferences iPrefs, TinaExportActionImproved.HeaderProvider iDefaultHeaderProvider) {
        // Fields used by the view are set before Cosi.completeInitialization runs at the end of
        // the constructor.
        fDefaultProvider = iDefaultHeaderProvider;
        fToolName = "Errors and Warnings";
        fToolShortName = "Diag";
        fToolTipText = "Generates a diagnostics report";
        fPrefs = iPrefs;

        // If the resource is missing, getResource returns null and the ImageIcon constructor
        // throws. The catch swallows that, so the tool simply has no icon.
        try {
            fToolIcon = new ImageIcon(getClass().getResource("/resources/images/DiagnosticSummary.gif"));
        } catch (Exception lException) {
            // The icon is optional.
        }

        // Called last, after every field has its value, because the constraint methods read fPrefs
        // and the widgets.
        Cosi.completeInitialization(this, DiagnosticSummary.class);
    }

    // PUBLIC INSTANCE METHODS
    @Override
    public JComponent[] getToolMenus() {
        return fToolMenus;
    }

    /**
     * The cache can only be filled once a context exists, because currentDocumentChanged reads
     * fContext. It is synchronized with the context's current document right after the context is
     * stored.
     */
    @Override
    public void setContext(TinaContext iContext) {
        super.setContext(iContext);
        currentDocumentChanged();
    }

    /**
     * Adds a batch of elements. Batch priorities are re-enabled in finally, so an exception from
     * one element cannot leave them disabled.
     */
    protected void addElementsToReport(final List<TinaDocumentElement> iElements) {

        try {
            TinaConstraintPriorities.disableBatchPriorities();
            for (TinaDocumentElement lAddMe : iElements) {
                addElementToReport(lAddMe);
            }
        } finally {
            TinaConstraintPriorities.enableBatchPriorities();
        }
    }

    /**
     * Mirror of addElementsToReport, with the same guard around the loop.
     */
    protected void removeElementsFromReport(final List<TinaDocumentElement> iElements) {

        try {
            TinaConstraintPriorities.disableBatchPriorities();
            for (TinaDocumentElement lRemoveMe : iElements) {
                removeElementFromReport(lRemoveMe);
            }
        } finally {
            TinaConstraintPriorities.enableBatchPriorities();
        }
    }

    /**
     * Creates a derived property at priority 10 whose value comes from a DiagnosticTextCalculator
     * for the element. If the element already had an entry, it is replaced. The replaced
     * property's calculator is then disabled, so it yields null and does not go on computing text
     * for an entry that is no longer in the map.
     */
    private void addElementToReport(TinaDocumentElement iElement) {
        // Create a property for this element
        CosiDerivedProperty<String> lNewProperty = CosiDerivedProperty.createProperty("Diagnostic Summary Text Calculator", null, new DiagnosticTextCalculator(iElement), 10);
        // Add the text property to the cache map.
        CosiDerivedProperty<String> lOldProperty = fDocumentElementTextCacheMap.put(iElement, lNewProperty);
        disableCosiDerrivedProperty(lOldProperty);
    }

    /**
     * Removing an element with no entry gives null, and the disable call then does nothing.
     */
    private void removeElementFromReport(TinaDocumentElement iElement) {
        CosiDerivedProperty<String> lOldText = fDocumentElementTextCacheMap.remove(iElement);
        disableCosiDerrivedProperty(lOldText);
    }

    /**
     * Does nothing for null. It only disables calculators of this class; any other calculator is
     * left as it is.
     */
    private static void disableCosiDerrivedProperty(CosiDerivedProperty<String> iProp) {
        if (iProp != null){
            Calculator<String> lCalc = iProp.getCalc();
            if (lCalc != null && lCalc instanceof DiagnosticTextCalculator) {
                ((DiagnosticTextCalculator) lCalc).disable();
            }
        }
    }

    /**
     * Returns null when there is no context or no document. Only the summarized mode uses iDiags;
     * the by-element mode always reads the cached per-element text.
     */
    protected String getTextReport(ReportVerbosity iSummarize, ReportFormat iFormat, final List<Diagnostic> iDiags) {
        if (fContext == null || (fCurrentDocument.get() == null)) {
            return null;
        }
        if (iSummarize == ReportVerbosity.SUMMARIZED) {
            return getTextReportSummary(iFormat, iDiags, fCurrentDocument.get(), fPrefs.getShowDiagnosticNames());
        } else {
            return getTextReportByElement(iFormat);
        }

    }

    /**
     * Generates a Diagnostic Summary. If iDiags is null a summary is created
     * from diagnostics created by the document and its children.<br> <br> if
     * iDiags is not null, those diagnostics are summarized
     */
    public static String getTextReportSummary(ReportFormat iFormat, Collection<Diagnostic> iDiags, TinaDocument iDoc, boolean iShowDiagNames) {
        // Same as the five-argument form with the header included.
        return getTextReportSummary(iFormat, iDiags, iDoc, iShowDiagNames, true);
    }

    /**
     * Generates a Diagnostic Summary. If iDiags is null a summary is created
     * from diagnostics created by the document and its children.<br> <br> if
     * iDiags is not null, those diagnostics are summarized
     */
    public static String getTextReportSummary(ReportFormat iFormat, Collection<Diagnostic> iDiags, TinaDocument iDoc, boolean iShowDiagNames, boolean iIncludeHeader) {
        // Writes the optional header, then either a "no diagnostics" line or one block per
        // severity and text. The HTML form wraps each heading in bold and each occurrence list in
        // a pre block, and closes the page at the end.
        boolean iHTML = iFormat == ReportFormat.HTML;
        StringBuffer lReport = new StringBuffer();
        if (iIncludeHeader) {
            writeHeader(lReport, true, iHTML, iDoc);
        }

        // The list is empty when nothing passes shouldDisplay, even if diagnostics exist.
        List<Diagnostic> lAllCurrentDiags = getDiagsToDisplay(iDiags, iDoc);

        if (lAllCurrentDiags.isEmpty()) {
            if (iHTML) {
                lReport.append("<p><b>");
            }
            lReport.append("\n\n     No diagnostics found for " + iDoc + "\n");
            if (iHTML) {
                lReport.append("</b>");
            }
        } else {
            Map<Severity, Map<String, List<Diagnostic>>> lDiagsBySeverity = structureDiagnostics(lAllCurrentDiags);

            // Write the severities in reverse declaration order.
            List<Severity> lSeverities = new ArrayList<>(Arrays.asList(Severity.values()));
            // Severity.values() returns declaration order, so after the reverse the last-declared
            // severity is written first.
            Collections.reverse(lSeverities);

            for (Severity lSeverity : lSeverities) {
                // Severities with no diagnostics have no entry at all, so get returns null for
                // them.
                Map<String, List<Diagnostic>> lDiagsByText = lDiagsBySeverity.get(lSeverity);
                if (lDiagsByText == null || lDiagsByText.isEmpty()) {
                    continue;
                }
                for (String lDiagText : lDiagsByText.keySet()) {
                    List<Diagnostic> lDiagsWithSameText = lDiagsByText.get(lDiagText);
                    if (lDiagsWithSameText != null) {
                        // Lists are created only when a diagnostic is added to them, so each one
                        // holds at least one entry. The first entry's string serves as the heading
                        // for every diagnostic that shares its text.
                        Diagnostic lFirstDiag = lDiagsWithSameText.get(0);
                        if (iHTML) {
                            lReport.append("<p><b>");
                        }
                        String lDiagString = iHTML ? DiagnosticViews.convertToHTML(lFirstDiag.toString()) : lFirstDiag.toString();
                        lReport.append("\n\n" + lDiagString);
                        if (iHTML) {
                            lReport.append("</b>");
                        }
                        if (iHTML) {
                            lReport.append("<pre>");
                        }
                        // Lists the occurrences under the heading just written.
                        writeOccurrences(lDiagsWithSameText, lReport, iFormat, iShowDiagNames);
                        if (iHTML) {
                            lReport.append("</pre>");
                        }
                    }
                }
            }
        }
        if (iHTML) {
            lReport.append("<hr></html>");
        }

        return lReport.toString();
    }

    /**
     * A null iDiags means the document's own diagnostics, including those of its children. Only
     * diagnostics whose shouldDisplay is true are kept, and they come back sorted as in
     * toSortedDiagList.
     */
    public static List<Diagnostic> getDiagsToDisplay(Iterable<Diagnostic> iDiags, TinaDocument iDoc) {
        Iterable<Diagnostic> lAllCurrentDiags = iDiags == null ? iDoc.getDiagnosticsIncludingChildren() : iDiags;
        List<Diagnostic> lDiagsToDisplay = Lists.newArrayList();
        for (Diagnostic lDiag : lAllCurrentDiags) {
            if (lDiag.shouldDisplay()) {
                lDiagsToDisplay.add(lDiag);
            }
        }
        lDiagsToDisplay = toSortedDiagList(lDiagsToDisplay);
        return lDiagsToDisplay;
    }

    /**
     * The inner LinkedHashMap keeps texts in the order they first appear. Since the input is
     * already sorted, the grouped output keeps that order within each severity. For example,
     * sorted texts "Open", "Short", "Open" give the groups Open (2) and then Short (1).
     */
    private static Map<Severity, Map<String, List<Diagnostic>>> structureDiagnostics(List<Diagnostic> lAllCurrentDiags) {
        // Group them by severity, then by text.
        Map<Severity, Map<String, List<Diagnostic>>> lDiagsBySeverity = new EnumMap<>(Severity.class);
        for (Diagnostic lCurrentDiag : lAllCurrentDiags) {
            Map<String, List<Diagnostic>> lDiagsByText = lDiagsBySeverity.get(lCurrentDiag.getSeverity());
            if (lDiagsByText == null) {
                lDiagsByText = new LinkedHashMap<>();
                lDiagsBySeverity.put(lCurrentDiag.getSeverity(), lDiagsByText);
            }
            String lDiagText = lCurrentDiag.getText().intern();
            List<Diagnostic> lDiagList = lDiagsByText.get(lDiagText);
            if (lDiagList == null) {
                lDiagList = new Vector<>();
                lDiagsByText.put(lDiagText, lDiagList);
            }
            lDiagList.add(lCurrentDiag);
        }
        return lDiagsBySeverity;
    }

    /**
     * Groups the diagnostics that share one text by their formatted explanation. Each group
     * gathers element names in first-seen order without duplicates. The diagnostic name, when
     * wanted, comes from the first diagnostic of each group. For example, two diagnostics on Pump1
     * and Pump2 with the same explanation produce "Occurrence: Pump1  Pump2  " followed by one
     * explanation line.
     */
    protected static void writeOccurrences(List<Diagnostic> iDiagList, StringBuffer iReport, ReportFormat iFormat, boolean iShowNames) {
        boolean iHTML = iFormat == ReportFormat.HTML;
        Map<String, Occurrences> lAllOccurrences = new LinkedHashMap<>();
        for (Diagnostic lDiag : iDiagList) {
            Diagnosable lO = lDiag.getDiagnosable();
            String lNameForDiagnostic = lO.getNameForDiagnostic().intern();
            // In HTML mode the explanation is formatted for inclusion in a page; in ASCII mode its
            // tags are stripped. Explanations that differ only in markup may therefore group
            // differently in the two formats.
            String lDiagExplanation = (iHTML ? DiagnosticViews.formatForHTMLInclusion(lDiag.getExplanation()) : DiagnosticViews.stripHTML(lDiag.getExplanation())).intern();
            if (lAllOccurrences.keySet().contains(lDiagExplanation)) {
                lAllOccurrences.get(lDiagExplanation).addOccurrence(lNameForDiagnostic);
            } else {
                Occurrences lNewExpl = new Occurrences(iShowNames ? DiagnosticViews.getDiagName(lDiag) : null);
                lAllOccurrences.put(lDiagExplanation, lNewExpl);
                lNewExpl.addOccurrence(lNameForDiagnostic);
            }
        }
        for (String lExpls : lAllOccurrences.keySet()) {
            // An explanation that is empty after formatting is skipped, so the occurrences
            // collected under it are not written at all.
            if (lExpls.length() > 0) {
                Occurrences lOccurrences = lAllOccurrences.get(lExpls);
                iReport.append("\nOccurrence: ");
                iReport.append(lOccurrences.getOccurrences());
                iReport.append("\nExplanation: ");
                iReport.append(lExpls);
                if (lOccurrences.getDiagName() != null) {
                    iReport.append("\nDiag Name: ");
                    iReport.append(lOccurrences.getDiagName());
                }
            }
        }
    }

    /**
     * Builds the report from the per-element cache. The empty check uses all of the document's
     * diagnostics, including ones that shouldDisplay would filter out.
     */
    protected String getTextReportByElement(ReportFormat iFormat) {
        boolean iHTML = iFormat == ReportFormat.HTML;
        StringBuffer lReport = new StringBuffer();
        writeHeader(lReport, false, iHTML, fCurrentDocument.get());
        List<Diagnostic> lDiags = fCurrentDocument.get().getDiagnosticsIncludingChildren();
        if (lDiags.isEmpty()) {
            if (iHTML) {
                lReport.append("<p><b>");
            }
            lReport.append("\n\n     No diagnostics found for " + fCurrentDocument.get() + "\n");
            if (iHTML) {
                lReport.append("</b>");
            }
        } else {
            TreeSet<TinaDocumentElement> lOrderedSet;
            // Iterating a view of a synchronized map needs the map's own lock. The key set is
            // copied under that lock and iterated outside it.
            synchronized (fDocumentElementTextCacheMap) {


                // Place items into a TreeSet for easy sorting.
                Set<TinaDocumentElement> lKeySet = fDocumentElementTextCacheMap.keySet();
                // The TreeSet orders elements by their natural ordering.
                lOrderedSet = new TreeSet<>(lKeySet);
            }
            // For each items, grab the matching text and then append that text if it is not null.
            for (TinaDocumentElement lElement : lOrderedSet) {
                // An element removed since the copy was taken has no entry any more, so the
                // property may be null.
                CosiDerivedProperty<String> lTextProp = fDocumentElementTextCacheMap.get(lElement);
                // Null text, meaning the calculator is disabled, the tool is inactive, the element
                // is embedded or it has no showable diagnostics, leaves the element out of the
                // report entirely.
                String lText = lTextProp == null ? null : lTextProp.get();
                if (lText != null) {
                    if (iHTML) {
                        lReport.append("<H3>");
                    }
                    lReport.append(lElement.toString());
                    if (iHTML) {
                        lReport.append("</H3>");
                    }
                    if (iHTML) {
                        lReport.append(lText);
                    }
                    if (iHTML) {
                        lReport.append("<p><hr>");
                    }
                }
            }
        }
        lReport.append("<hr></html>");
        return lReport.toString();
    }

    /**
     * The HTML form opens the html element, which the report methods close later. The word
     * "Summary" or "Report" in the title depends on iSummary.
     */
    static void writeHeader(StringBuffer iReport, boolean iSummary, boolean iHTML, TinaDocumentElement iDoc) {
        String lReportType = iSummary ? "Summary" : "Report";
        if (iHTML) {
            iReport.append("<html>");
            iReport.append("<center><H1>Diagnostic " + lReportType + " for ");
            iReport.append(iDoc);
            iReport.append("</H1></center>");
            iReport.append("<hr>");
        } else {
            iReport.append("\nDiagnostic " + lReportType + " for " + iDoc + "\n");
        }
    }

    @Override
    public JComponent getNewView(int iLocation) {
        return getNewToolView(iLocation).getJComponent();
    }

    /**
     * Each call creates a new view and replaces fCurrentView, so print always uses the most
     * recently created view.
     */
    public TinaToolView getNewToolView(int iLocation) {
        fCurrentView = new TextToolView();
        return fCurrentView;
    }


    @Override
    public void currentDocumentChanged(TinaDocument iPreviousDocument, TinaDocument iCurrentDocument) {
        currentDocumentChanged();
    }

    /**
     * Drops the cache entries for every descendant of the old document, takes the new document
     * from the context and builds entries for its descendants. The add and remove helpers toggle
     * batch priorities themselves, and the outer try holds them disabled across the whole swap.
     */
    private void currentDocumentChanged() {
        try {
            TinaConstraintPriorities.disableBatchPriorities();
            if (fCurrentDocument.get() != null) {
                removeElementsFromReport(fCurrentDocument.get().getAllChildren(true));
            }
            fCurrentDocument.set(fContext.getCurrentDocument());
            if (fCurrentDocument.get() != null) {
                addElementsToReport(fCurrentDocument.get().getAllChildren(true));
            }
        } finally {
            TinaConstraintPriorities.enableBatchPriorities();
        }
    }

    /**
     * Removal runs first, so an element that appears in both sets ends up with a fresh property.
     */
    @Override
    public void allElementsChanged(Set<TinaDocumentElement> iRemoved, Set<TinaDocumentElement> iAdded) {
        removeElementsFromReport(Lists.newArrayList(iRemoved));
        addElementsToReport(Lists.newArrayList(iAdded));
    }

    @Override
    public int getOrderHint() {
        // Fixed position of this tool among the tools.
        return 5;
    }

    @Override
    public int print(Graphics g, PageFormat pf, int pageIndex) {
        // Requires a view created by getNewToolView. Each page shifts the drawing up by one
        // imageable height per page index. For example, with an imageable height of 1000, page 2
        // starts drawing at imageableY minus 2000, so the third slice of the view falls inside the
        // page.
        if (pageIndex < fCurrentView.getNumberOfPages(pf)) {
            int lOriginX = (int) (pf.getImageableX());
            int lOriginY = (int) (pf.getImageableY()) - (int) (pf.getImageableHeight()) * pageIndex;

            g.translate(lOriginX, lOriginY);
            fCurrentView.print(g);

            return Printable.PAGE_EXISTS;
        }
        return Printable.NO_SUCH_PAGE;
    }

    /**
     * Writes the Diagnostic Summary in Text format and returns a File.
     * Diagnostics are generated for the given document and its children.
     *
     * @param iDocument The document who needs a Diagnostic Summary
     * @param iFile     The File to write to
     * @return the File written, or null if writing failed
     */
    public File writeSummary(TinaDocument iDocument, File iFile) {
        // Writes no trailing blank lines and derives the diagnostics from the document.
        return writeSummary(iDocument, iFile, null);
    }

    /**
     * Writes the Diagnostic Summary. If iDiags is null... diagnostics are
     * generated for the given document and its children.
     *
     * @param iDocument The document who needs a Diagnostic Summary
     * @param iFile     The File to write to
     * @param iDiags    The diagnostics to generate the Summary from If null
     *                  diagnostics are generated on the fly.
     * @return the File written, or null if writing failed
     */
    public File writeSummary(TinaDocument iDocument, File iFile, List<Diagnostic> iDiags) {
        // Same as the four-argument form with no trailing newlines.
        return writeSummary(iDocument, iFile, iDiags, 0);
    }

    public File writeSummary(TinaDocument iDocument, File iFile, List<Diagnostic> iDiags, int iTrailingNewlines) {
        // getTextReport reads fCurrentDocument, so the target document is set first. The open
        // document is restored afterwards.
        TinaDocument lPrevious = fCurrentDocument.get();
        fCurrentDocument.set(iDocument);
        try {
            // FileWriter replaces any existing content of the file.
            PrintWriter lWriter = new PrintWriter(new BufferedWriter(new FileWriter(iFile)));
            writeSummaryToWriter(lWriter, iDocument, iDiags, fDefaultProvider);

            // Adds the requested number of empty lines after the report; zero or a negative count
            // adds none.
            for (int i = 0; i < iTrailingNewlines; i++) {
                lWriter.println();
            }

            lWriter.close();
        } catch (IOException e) {
            // On an IOException the stack trace is printed and null is returned in place of the
            // file.
            e.printStackTrace();
            iFile = null;
        } finally {
            fCurrentDocument.set(lPrevious);
        }
        return iFile;
    }

    /**
     * Writes the provider's header, requested with a null argument, followed by the summarized
     * ASCII report. The writer is not closed here; the caller owns it. The document is swapped and
     * then restored, so this method also works when called directly.
     */
    public void writeSummaryToWriter(PrintWriter lWriter, TinaDocument iDocument, List<Diagnostic> iDiags, TinaExportActionImproved.HeaderProvider iProvider) {
        TinaDocument lPrevious = fCurrentDocument.get();
        fCurrentDocument.set(iDocument);
        try {
            lWriter.write(iProvider.getHeader(null));
            String result = getTextReport(ReportVerbosity.SUMMARIZED, ReportFormat.ASCII, iDiags);
            lWriter.write(result);
        } finally {
            fCurrentDocument.set(lPrevious);
        }
    }

    /**
     * Read-only HTML pane shown in a scroll pane, with a toolbar holding the summarize toggle.
     * When there is no document, the tool's about box takes the pane's place in the scroll pane.
     */
    public class TextToolView extends JEditorPane implements TinaToolView {

        // INSTANCE DATA
        protected JPanel fMainPanel = new JPanel(new BorderLayout());
        protected JScrollPane fScrollPane = new JScrollPane(this);
        protected JToolBar fToolBar = new JToolBar();
        protected JToggleButton fSummarizeButton = new JToggleButton(fSummarizeAction);
        protected ToolAboutBox fAbout = new ToolAboutBox(getToolName()); // A component that displays information about the tool

        // CONSTRUCTOR
        public TextToolView() {
            setContentType("text/html");
            setEditable(false);
            DefaultCaret caret = (DefaultCaret) getCaret();
            // With NEVER_UPDATE the caret does not move when setText replaces the content, so the
            // report is not scrolled to follow it.
            caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
            fMainPanel.add(fScrollPane, BorderLayout.CENTER);
            fMainPanel.add(fToolBar, BorderLayout.NORTH);
            fToolBar.add(fSummarizeButton);
            fToolBar.setFloatable(false);
            // Called only after the widgets are built, because the constraint methods use them.
            Cosi.completeInitialization(this, TextToolView.class);
        }

        /**
         * Keeps the toolbar toggle's selected state equal to the summarize preference.
         */
        @CosiConstraint
        private final void constrainCheckBoxes() {
            fSummarizeButton.setSelected(fPrefs.getSummarizeDiagnostics());
        }

        @Override
        public JComponent getJComponent() {
            return fMainPanel;
        }

        /**
         * Returns at once while the tool is inactive and leaves the shown text as it is. Otherwise
         * it picks the report mode from the summarize preference and rebuilds the whole HTML
         * report from the document's diagnostics.
         */
        @CosiConstraint(priority = 40)
        private void cosiUpdateView() {
            if (!isActive()) {
                return;
            }

            if (fCurrentDocument.get() == null) {
                fScrollPane.setViewportView(fAbout);
            } else {
                fScrollPane.setViewportView(this);
                ReportVerbosity lVerbosity =
                        fPrefs.getSummarizeDiagnostics() ?
                                ReportVerbosity.SUMMARIZED :
                                ReportVerbosity.BY_ELEMENT;
                String lReport = getTextReport(lVerbosity, ReportFormat.HTML, null);
                setText(lReport);
            }
        }

        /**
         * Rounds up, so a view 2500 high on a page with an imageable height of 1000 needs 3 pages.
         * Zero pages when there is no document.
         */
        public int getNumberOfPages(PageFormat iFormat) {
            if (fCurrentDocument.get() == null) {
                return 0;
            } else {
                return (int) Math.ceil(getBounds().getHeight() / iFormat.getImageableHeight());
            }
        }
    }

    /**
     * Ranks a diagnostic by the position at which its element's name first appeared. Names not
     * seen during construction are appended while comparing, so they rank after every name that is
     * already known. Null diagnostics or diagnosables give a null name, which is stored and ranked
     * like any other name.
     */
    private static class OccurrenceTextSorter implements Comparator<Diagnostic> {
        List<String> fOccurrences = new ArrayList<>();

        public OccurrenceTextSorter(List<Diagnostic> iOccurrenceSource) {
            for (Diagnostic lDiag : iOccurrenceSource) {
                if (!fOccurrences.contains(lDiag.getDiagnosable().getNameForDiagnostic())) {
                    fOccurrences.add(getName(lDiag));
                }
            }
        }

        @Override
        public int compare(Diagnostic o1, Diagnostic o2) {
            String o1Name = getName(o1);
            String o2Name = getName(o2);
            if (!fOccurrences.contains(o1Name)) {
                fOccurrences.add(o1Name);
            }
            if (!fOccurrences.contains(o2Name)) {
                fOccurrences.add(o2Name);
            }
            int index1 = fOccurrences.indexOf(o1Name);
            int index2 = fOccurrences.indexOf(o2Name);
            // Both indices are list positions, so the difference never overflows.
            return index1 - index2;
        }

        private String getName(Diagnostic iDiag) {
            return iDiag == null ? null : iDiag.getDiagnosable() == null ? null : iDiag.getDiagnosable().getNameForDiagnostic();
        }
    }

    /**
     * Collects the element names for one explanation, in insertion order and without duplicates,
     * together with the optional diagnostic name.
     */
    private static final class Occurrences {

        private final Set<String> fOccurrences;
        private final String fDiagName;

        public Occurrences(String iDiagName) {
            fOccurrences = new LinkedHashSet<>();
            fDiagName = iDiagName;
        }

        public void addOccurrence(String iName) {
            fOccurrences.add(iName);
        }

        /**
         * Each name is followed by two spaces, including the last one.
         */
        public String getOccurrences() {
            StringBuffer lOccs = new StringBuffer();
            for (String lOcc : fOccurrences) {
                lOccs.append(lOcc + "  ");
            }
            return lOccs.toString();
        }

        public String getDiagName() {
            return fDiagName;
        }
    }

    // Used by the Document Element Map
    private class DiagnosticTextCalculator implements Calculator<String> {

        /**
         * The element whose showable diagnostics this calculator renders.
         */
        private final TinaDocumentElement fElement;
        /**
         * Read inside calculate, so disabling takes effect through the same value the computation
         * reads.
         */
        private final CosiBoolean fDisabled = new CosiBoolean(false);

        public DiagnosticTextCalculator(TinaDocumentElement iCalculatForMe) {
            fElement = iCalculatForMe;
        }

        public void disable() {
            fDisabled.set(true);
        }

        @Override
        public String calculate() {
            // Null means there is no text. The by-element report skips such elements.
            if (fDisabled.get() || !isActive() || fElement.isEmbedded()) {
                return null;
            }
            List<Diagnostic> lDiags = DiagnosticViews.getListOfShowableDiagnostics(fElement);
            if (lDiags.isEmpty()) {
                return null;
            }
            StringBuffer lText = new StringBuffer();
            // Joins the HTML of each diagnostic, putting a paragraph tag between entries but none
            // after the last.
            for (Iterator<Diagnostic> lIter = lDiags.iterator(); lIter.hasNext();) {
                Diagnostic lDiag = lIter.next();
                lText.append(DiagnosticViews.asHTML(lDiag, fPrefs.getShowDiagnosticNames()));
                if (lIter.hasNext()) {
                    lText.append("<p>");
                }
            }
            return lText.toString();
        }
    }
}
