/*
 * Collects the Diagnostic objects attached to a TinaDocumentElement and to its non-embedded
 * descendants, groups them by severity and then by element, and writes them as one "Diagnostics"
 * info box of small plain cells. addReport creates an empty nested map, findDiagnosticsBySeverity
 * fills it recursively, and addReport then reads it back in descending Severity order to build one
 * cell per diagnostic. The class has one shared instance, reached through getInstance.
 */
package edu.belsavel.apt.view.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfWriter;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.Severity;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * A class that knows how to create a distinctly-formatted box on iText Document
 * instances that documents Diagnostics.
 */
public class DiagnosticsReportCreator {

    /**
     * The only instance; the private constructor keeps other code from making more.
     */
    private static final DiagnosticsReportCreator THE_DIAGNOSTICS_BOX_CREATOR = 
        new DiagnosticsReportCreator();

    /**
     * Constructs a <code>DiagnosticsReportCreator</code>.
     */
    private DiagnosticsReportCreator() {}

/**
     * Adds a Diagnostics report for the specified <code>TinaDocumentElement</code>
     * to the specified <code>PdfWriter</code> and <code>Document</code>.
     * @param aWriter The <code>PdfWriter</code> writing <code>aDocument</code>.
     * @param aDocument The <code>Document</code> to which a Diagnostics 
     *        report is added.
     * @param anElement The <code>TinaDocumentElement</code> to being documented.
     */
    public final void addReport(final PdfWriter aWriter, final Document aDocument, 
            final TinaDocumentElement anElement) throws DocumentException {
        // A null writer, document or element makes the whole call do nothing.
        if ((aWriter != null) && (aDocument != null) && (anElement != null)) {
            // Both levels are TreeMaps, so Severity and TinaDocumentElement must have a natural
            // ordering; the outer map orders severities, and each inner map orders elements.
            final Map<Severity, Map<TinaDocumentElement, Set<Diagnostic>>> wDiagnosticsBySeverity =
                new TreeMap<Severity, Map<TinaDocumentElement, Set<Diagnostic>>>();
            findDiagnosticsBySeverity(anElement, wDiagnosticsBySeverity);
            final Severity[] wSeverities = 
                wDiagnosticsBySeverity.keySet().toArray(new Severity[0]);
            final List wDiagnosticsBoxContent = new Vector();
            int wTotalNumberOfDiagnostics = 0;
            // Walks the sorted severity array from its end, so rows appear in descending Severity
            // order. Within one severity, elements follow the inner TreeMap order, and the
            // diagnostics of one element follow HashSet iteration order, which is unspecified.
            for (int i = wSeverities.length - 1; i >= 0; i--) {
                final Severity wSeverity = wSeverities[i];
                final Map<TinaDocumentElement, Set<Diagnostic>> wCols =
                    wDiagnosticsBySeverity.get(wSeverity);

                for (final TinaDocumentElement anElement2 : wCols.keySet()) {
                    for (final Diagnostic wDiagnostic : wCols.get(anElement2)) {
                        final PdfPCell[] wBoldItalicCell = new PdfPCell[1];
                        // Each row reads "(element) diagnostic" from both objects' toString; e.g.
                        // an element printing as E1 and a diagnostic printing as text give "(E1)
                        // text".
                        wBoldItalicCell[0]
                            = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("(" + anElement2 + ") " 
                                    + wDiagnostic.toString());
                        wDiagnosticsBoxContent.add(wBoldItalicCell[0]);
                        wTotalNumberOfDiagnostics++;
                    }
                }
            }
            // No box is added when the whole tree holds no diagnostics; null is passed where the
            // other report creators pass a title cell.
            if (wTotalNumberOfDiagnostics != 0) {
                ITextUtilities.addInfoBox(aWriter, aDocument, "Diagnostics", 
                        (PdfPCell[])wDiagnosticsBoxContent.toArray(new PdfPCell[wDiagnosticsBoxContent.size()]), null);
            }
        }
    }
    
    /**
     * Depth-first collector that adds to the caller's map. It creates each severity map and
     * element set on first use, so every set it stores holds at least one diagnostic.
     */
    private final void findDiagnosticsBySeverity(final TinaDocumentElement anElement, 
            final Map<Severity, Map<TinaDocumentElement, Set<Diagnostic>>> aDiagnosticsBySeverity) {
        if ((anElement != null) && (aDiagnosticsBySeverity != null)) {
        
            // Diagnostics for this element.
            final List wDiagnostics = anElement.getDiagnostics();
            if (wDiagnostics != null) {
                for (int i = 0; i < wDiagnostics.size(); i++) {
                    // Entries that are not Diagnostic instances are skipped silently, and a
                    // diagnostic equal to one already in the element's set is not added twice.
                    final Object wObject = wDiagnostics.get(i);
                    if (wObject instanceof Diagnostic) {
                        final Diagnostic wDiagnostic = (Diagnostic)wObject;
                        final Severity wSeverity = wDiagnostic.getSeverity();
                    
                        Map<TinaDocumentElement, Set<Diagnostic>> wMap
                            = aDiagnosticsBySeverity.get(wSeverity);
                        if (wMap == null) {
                            wMap = new TreeMap<TinaDocumentElement, Set<Diagnostic>>();
                            aDiagnosticsBySeverity.put(wSeverity,  wMap);
                        }
                        Set<Diagnostic> wSet = wMap.get(anElement);
                        if (wSet == null) {
                            wSet = new HashSet<Diagnostic>();
                            wMap.put(anElement, wSet);
                        }
                        wSet.add(wDiagnostic);
                    }
                }
            
                // Children
                final List wChildren = anElement.getAllChildren(false);
                if (wChildren != null) {
                    for (int i = 0; i < wChildren.size(); i++) {
                        final TinaDocumentElement wChild = 
                            (TinaDocumentElement)wChildren.get(i);
                        if (!wChild.isEmbedded()) {
                            findDiagnosticsBySeverity(wChild, aDiagnosticsBySeverity);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Returns the unique instance of this class.
     * @return The unique instance of this class.
     */
    public static final DiagnosticsReportCreator getInstance() {
        return THE_DIAGNOSTICS_BOX_CREATOR;
    }
}
