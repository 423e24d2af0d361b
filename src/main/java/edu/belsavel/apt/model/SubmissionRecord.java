/*
 * Reads a read-only summary of a past submission (assigned ID, cycle, submission and success
 * counters) from a document's tool data. fromDocument walks four keys in a fixed order, phase 1,
 * phase 2, then their test-prefixed forms, reading each from the tool-data tree or else from a
 * bound XML element. It returns the first record that shows a submission, or null.
 */
package edu.belsavel.apt.model;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.ToolData;
import edu.belsavel.util.jdombinding.JdomBinding;

import java.util.List;

import org.jdom2.Element;

public final class SubmissionRecord {
    public static final String PHASE_1_KEY = "SubmissionData";
    public static final String PHASE_2_KEY = "Phase2SubmissionData";
    public static final String TEST_PREFIX = "Test";
    public static final String ASSIGNED_ID = "AssignedID";
    public static final String CYCLE = "Cycle";
    public static final String SUBMISSION_COUNTER = "SubmissionCounter";
    public static final String SUCCESS_COUNTER = "SubmissionSuccessCounter";
    /**
     * Order sets precedence: a real phase 1 record wins over phase 2, and both win over test
     * records.
     */
    private static final List<String> KEYS = List.of(
            PHASE_1_KEY,
            PHASE_2_KEY,
            TEST_PREFIX + PHASE_1_KEY,
            TEST_PREFIX + PHASE_2_KEY);

    private final String fAssignedId;
    private final String fCycle;
    private final int fSubmissionCounter;
    private final int fSuccessCounter;

    private SubmissionRecord(String assignedId, String cycle, int submissionCounter, int successCounter) {
        fAssignedId = assignedId;
        fCycle = cycle;
        fSubmissionCounter = submissionCounter;
        fSuccessCounter = successCounter;
    }

    /**
     * A null document or no qualifying record gives null. A record with no ID and zero counters is
     * skipped, so a phase 1 entry with counter 0 and no ID lets a phase 2 entry be returned.
     */
    public static SubmissionRecord fromDocument(TinaDocumentElement doc) {
        if (doc == null) {
            return null;
        }

        final ToolData toolData = doc.getToolToolData();
        // Without tool data every key falls through to the document's binding lookup.
        final List<String> keys = (toolData == null) ? List.of() : toolData.getSortedChildKeySet();

        for (String key : KEYS) {
            final SubmissionRecord record;
            if (keys.contains(key)) {
                record = fromToolData(toolData.getChild(key));
            } else {
                final JdomBinding binding = doc.getToolData(key);
                record = (binding == null) ? null : fromElement(binding.getDomElement());
            }
            if ((record != null) && record.hasSubmission()) {
                return record;
            }
        }
        return null;
    }

    /**
     * Missing attributes yield null strings and counters of 0.
     */
    private static SubmissionRecord fromToolData(ToolData childToolData) {
        return new SubmissionRecord(
                childToolData.getAttribute(ASSIGNED_ID, null),
                childToolData.getAttribute(CYCLE, null),
                parseCounter(childToolData.getAttribute(SUBMISSION_COUNTER, null)),
                parseCounter(childToolData.getAttribute(SUCCESS_COUNTER, null)));
    }

    private static SubmissionRecord fromElement(Element element) {
        if (element == null) {
            return null;
        }
        return new SubmissionRecord(
                element.getAttributeValue(ASSIGNED_ID),
                element.getAttributeValue(CYCLE),
                parseCounter(element.getAttributeValue(SUBMISSION_COUNTER)),
                parseCounter(element.getAttributeValue(SUCCESS_COUNTER)));
    }

    /**
     * A cycle alone does not count as a submission; a negative counter does not either.
     */
    public boolean hasSubmission() {
        return (fAssignedId != null) || (fSubmissionCounter > 0) || (fSuccessCounter > 0);
    }

    public String getAssignedId() {
        return fAssignedId;
    }

    public String getCycle() {
        return fCycle;
    }

    public int getSubmissionCounter() {
        return fSubmissionCounter;
    }

    public int getSuccessCounter() {
        return fSuccessCounter;
    }

    /**
     * Null or non-numeric text gives 0; "3" gives 3, "x" gives 0 and "-2" gives -2.
     */
    private static int parseCounter(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

}
