/*
 * A run starts with diff, which clears the previous run and pairs the two roots when they match.
 * It then lets the first root diff itself, and the root calls back into addMatch, added, removed
 * and difference as it walks. Each record call stores the message under its object in identity
 * maps. Outside record-only mode it also adds a keyed diagnostic and remembers the key per object,
 * and clearDifferences uses those keys to take back exactly these diagnostics.
 */
package edu.belsavel.util.differences;

import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticSource;
import edu.belsavel.util.diagnostics.Severity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds and records the differences between two Diffables (the first and the second) and their
 * children: which objects were paired (matched), which exist only in the first (added), only in
 * the second (removed), and which changed. Each record is also shown as a diagnostic of severity
 * ADDED, REMOVED or DIFFERENCE on the object, unless the manager only records (as one built for a
 * report does, so it leaves the diagnostics of the displayed differences alone).
 */
public class DifferenceManager {

    /**
     * One source, without tracking, is shared by every diagnostic that any manager adds.
     */
    private static final DiagnosticSource SOURCE = new DiagnosticSource.DiagnosticSourceWithoutTracking("Differences");

    /** What was recorded for one object: its severity and the messages, in the order found. */
    private static final class Record {
        /**
         * Starts null; record sets it so that ADDED or REMOVED win over DIFFERENCE.
         */
        private Severity fSeverity;
        private final List<String> fMessages = new ArrayList<String>();
    }

    private final boolean fRecordOnly;
    private Diffable fFirst;
    private Diffable fSecond;
    /**
     * Holds each pair in both directions, keyed by identity so that equal but distinct objects
     * stay apart.
     */
    private final Map<Object, Object> fMatches = new IdentityHashMap<Object, Object>();
    private final Map<Diffable, Record> fRecords = new IdentityHashMap<Diffable, Record>();
    /**
     * Keeps the records in the order their objects were first recorded, for reportDifferences;
     * fRecords is only for lookup.
     */
    private final List<Record> fRecordOrder = new ArrayList<Record>();
    /**
     * The diagnostic keys added to each object, so that clearDifferences removes only its own; it
     * stays empty in record-only mode.
     */
    private final Map<Diffable, List<Object>> fDiagnosticKeys = new IdentityHashMap<Diffable, List<Object>>();

    /** A manager that shows what it records as diagnostics on the diffed objects. */
    public DifferenceManager() {
        this(false);
    }

    /**
     * @param iRecordOnly true for a manager that only records the differences and adds no
     *        diagnostics to the diffed objects
     */
    public DifferenceManager(boolean iRecordOnly) {
        fRecordOnly = iRecordOnly;
    }

    /**
     * Forgets earlier results and diffs the first object against the second: the first is
     * matched with the second when they match, otherwise the first counts as added and the
     * second as removed.
     */
    public void diff(Diffable iFirst, Diffable iSecond) {
        // Clearing first takes the previous run's diagnostics off their objects before any new
        // ones are added.
        clearDifferences();
        fFirst = iFirst;
        fSecond = iSecond;
        // With a null side nothing is recorded, but the getters still return what was passed.
        if (iFirst == null || iSecond == null) {
            return;
        }
        if (iFirst.matches(iSecond)) {
            addMatch(iFirst, iSecond);
            // Only the roots are handled here; the first root's diff walks the children and
            // reports back.
            iFirst.diff(this, iSecond);
        } else {
            added(iFirst, iFirst + " is in " + iFirst + " but not in " + iSecond);
            removed(iSecond, iSecond + " is in " + iSecond + " but not in " + iFirst);
        }
    }

    public Diffable getFirstDiffable() {
        return fFirst;
    }

    public Diffable getSecondDiffable() {
        return fSecond;
    }

    /** Pairs two objects; each is then the other's matched object. */
    public void addMatch(Diffable iFirst, Diffable iSecond) {
        fMatches.put(iFirst, iSecond);
        // The reverse entry lets getMatchedObject answer for an object from either tree.
        fMatches.put(iSecond, iFirst);
    }

    /** The object paired with the given one, or null if it was not matched. */
    public Object getMatchedObject(Object iDiffable) {
        return fMatches.get(iDiffable);
    }

    /** Records an object that exists in the first tree only. */
    public void added(Diffable iDiffable, String iMessage) {
        record(iDiffable, Severity.ADDED, iMessage);
    }

    /** Records an object that exists in the second tree only. */
    public void removed(Diffable iDiffable, String iMessage) {
        record(iDiffable, Severity.REMOVED, iMessage);
    }

    /**
     * Records that an object differs from its counterpart. The values are those compared (for
     * information; the message says what changed).
     */
    public void difference(Diffable iDiffable, Diffable iOther, Object iValue, Object iOtherValue, String iMessage) {
        // Only the message is kept; the other object and both values are not stored.
        record(iDiffable, Severity.DIFFERENCE, iMessage);
    }

    public boolean wasAdded(Object iDiffable) {
        // Tests the final severity only, so an object recorded as changed and then added reads as
        // added, not as changed.
        return hasRecord(iDiffable, Severity.ADDED);
    }

    public boolean wasRemoved(Object iDiffable) {
        return hasRecord(iDiffable, Severity.REMOVED);
    }

    public boolean wasChanged(Object iDiffable) {
        return hasRecord(iDiffable, Severity.DIFFERENCE);
    }

    /** Writes each message recorded for the object on its own line, after the indent. */
    public void writeDifference(Writer iWriter, Diffable iDiffable, String iIndent) throws IOException {
        Record lRecord = fRecords.get(iDiffable);
        if (lRecord != null) {
            for (String lMessage : lRecord.fMessages) {
                // Each message is preceded by a line break, so two messages a and b with indent "
                // " give "\n  a\n  b".
                iWriter.write("\n" + iIndent + lMessage);
            }
        }
    }

    /** Writes every recorded message to the file, one per line, in the order found. */
    public void reportDifferences(File iFile) {
        // FileWriter replaces any existing file and uses the platform's default charset; a write
        // failure becomes an IllegalStateException.
        try (Writer lWriter = new FileWriter(iFile)) {
            for (Record lRecord : fRecordOrder) {
                for (String lMessage : lRecord.fMessages) {
                    lWriter.write(lMessage + "\n");
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not write the differences to " + iFile, e);
        }
    }

    /** Forgets every record and match and takes back the diagnostics this manager added. */
    public void clearDifferences() {
        for (Map.Entry<Diffable, List<Object>> lEntry : fDiagnosticKeys.entrySet()) {
            for (Object lKey : lEntry.getValue()) {
                lEntry.getKey().removeDiagnostic(lKey);
            }
        }
        // The diagnostics are removed first, while fDiagnosticKeys still knows which objects carry
        // them.
        fDiagnosticKeys.clear();
        fRecords.clear();
        fRecordOrder.clear();
        fMatches.clear();
        fFirst = null;
        fSecond = null;
    }

    private boolean hasRecord(Object iDiffable, Severity iSeverity) {
        Record lRecord = fRecords.get(iDiffable);
        return lRecord != null && lRecord.fSeverity == iSeverity;
    }

    private void record(Diffable iDiffable, Severity iSeverity, String iMessage) {
        // A null object is ignored, so added and removed accept null with no effect.
        if (iDiffable == null) {
            return;
        }
        Record lRecord = fRecords.get(iDiffable);
        if (lRecord == null) {
            lRecord = new Record();
            fRecords.put(iDiffable, lRecord);
            fRecordOrder.add(lRecord);
        }
        // An object that was added or removed stays so; a change does not override that.
        if (lRecord.fSeverity == null || iSeverity != Severity.DIFFERENCE) {
            lRecord.fSeverity = iSeverity;
        }
        lRecord.fMessages.add(iMessage);
        if (!fRecordOnly) {
            // The key joins this class's name, the severity and the message, so the same message
            // with the same severity gives the same key on an object.
            Object lKey = DifferenceManager.class.getName() + "." + iSeverity + ":" + iMessage;
            iDiffable.addDiagnostic(lKey, new Diagnostic(SOURCE, iDiffable, iSeverity, iMessage, null));
            List<Object> lKeys = fDiagnosticKeys.get(iDiffable);
            if (lKeys == null) {
                lKeys = new ArrayList<Object>();
                fDiagnosticKeys.put(iDiffable, lKeys);
            }
            lKeys.add(lKey);
        }
    }
}
