/*
 * Runs a mode that shows the differences between two Diffable objects and switches documents'
 * diagnostic masks to difference severities while the mode is active. Calling diff clears earlier
 * results, applies the difference mask to every document reachable from the context, then either
 * compares the pair or asks for two objects. The Recompute button reruns diff on the pair the
 * DifferenceManager last stored. Meanwhile, a context listener applies the same mask to documents
 * of elements added while the mode is active. Cancelling clears the differences and restores
 * validation severities.
 */
package edu.belsavel.tina.controller;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.util.TinaConstraintPriorities;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.differences.Diffable;
import edu.belsavel.util.differences.DifferenceManager;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class TinaDiffMode extends TinaMode {

    /**
     * The label shows either the prompt to pick two objects or a description of the compared pair.
     */
    protected JLabel fLabel = new JLabel();

    private static final String RECOMPUTE_DIFFERENCES = "Recompute Differences";
    private JButton fRediffButton = new JButton(RECOMPUTE_DIFFERENCES);

    private final TinaContext fContext;

    /**
     * The manager keeps the last compared pair, which the Recompute button reads back.
     */
    private final DifferenceManager fDifferenceManager = new DifferenceManager();

    public TinaDiffMode(TinaContext iContext) {
        AnalyticsAction.addListner(fRediffButton, AnalyticsTracker.Category.APT_MODE_BAR);

        // A null context fails here at construction instead of later inside getDocuments.
        fContext = Preconditions.checkNotNull(iContext);

        fLabel.setHorizontalAlignment(JLabel.CENTER);
        fLabel.setIcon(TinaConstants.DIFFERENCEICON);

        fRediffButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Clicks are ignored while the mode is inactive.
                if (isActive()) {
                    // batch constraint priorities are off while the differences are recomputed
                    TinaConstraintPriorities.disableBatchPriorities();
                    try {
                        // Reusing the stored pair repeats the last comparison. If either stored
                        // object is null, diff shows the prompt instead.
                        TinaDiffMode.this.diff(fDifferenceManager.getFirstDiffable(), fDifferenceManager.getSecondDiffable());
                    } finally {
                        TinaConstraintPriorities.enableBatchPriorities();
                    }
                }
            }
        });

        // Documents of newly added elements switch to the difference mask too. Added elements with
        // no document are skipped.
        iContext.addAllElementsListener(new TinaAllElementsListener() {

            @Override
            public void allElementsChanged(Set<TinaDocumentElement> iRemovedElements,
                    Set<TinaDocumentElement> iAddedElements) {
                if (isActive()) {
                    for (TinaDocumentElement lElement : iAddedElements) {
                        TinaDocument lDoc = lElement.getTinaDocument();
                        if (lDoc != null) {
                            lDoc.getDiagnosticMask().setSeverityMask(Diagnostic.DIFFERENCE_SEVERITIES);
                        }
                    }
                }
            }
        });

    }

    @Override
    public JComponent getModeBarComponent() {
        Box lComposite = Box.createHorizontalBox();
        lComposite.add(Box.createGlue());
        lComposite.add(fLabel);
        lComposite.add(fRediffButton);
        lComposite.add(Box.createGlue());
        return lComposite;

    }

    /**
     * The LinkedHashSet removes duplicates and keeps first-seen order. For example, three elements
     * from one document yield a single entry. Elements that are documents themselves are added
     * directly.
     */
    private Iterable<TinaDocument> getDocuments() {
        Set<TinaDocument> lDocs = Sets.newLinkedHashSet();
        for (TinaDocumentElement lElement : fContext.getAllDocumentElements(false)) {
            if (lElement instanceof TinaDocument) {
                lDocs.add((TinaDocument) lElement);
            } else if (lElement.getTinaDocument() != null) {
                lDocs.add(lElement.getTinaDocument());
            }
        }
        return lDocs;
    }

    @Override
    public void activate() {
        super.activate();
        for (TinaDocument lDoc : getDocuments()) {
            lDoc.getDiagnosticMask().setSeverityMask(Diagnostic.DIFFERENCE_SEVERITIES);
        }
    }

    /**
     * Batch priorities stay off across the parent cancel, the clearing and the mask reset. The
     * finally block turns them back on even if one of these steps throws.
     */
    @Override
    public void cancelMode() {
        try {
            TinaConstraintPriorities.disableBatchPriorities();
            super.cancelMode();
            fDifferenceManager.clearDifferences();
            for (TinaDocument lDoc : getDocuments()) {
                lDoc.getDiagnosticMask().setSeverityMask(Diagnostic.VALIDATION_SEVERITIES);
            }
        } finally {
            TinaConstraintPriorities.enableBatchPriorities();
        }
    }

    public void diff(Diffable lElement1, Diffable lElement2) {
        // Old differences are cleared first, so a call with a null object leaves no stale results
        // on display.
        fDifferenceManager.clearDifferences();
        for (TinaDocument lDoc : getDocuments()) {
            lDoc.getDiagnosticMask().setSeverityMask(Diagnostic.DIFFERENCE_SEVERITIES);
        }

        if (lElement1 == null || lElement2 == null) {
            fLabel.setText("Please select 2 objects and redo differences");
        } else {
            fLabel.setText("Displaying differences between " + lElement1 + " and " + lElement2);
            fDifferenceManager.diff(lElement1, lElement2);
        }

    }

    /** The differences found by the last diff. */
    public DifferenceManager getDifferenceManager() {
        return fDifferenceManager;
    }

    @Override
    public Color getBackgroundColor() {
        return Color.YELLOW;
    }

}
