package edu.belsavel.util.differences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.Severity;

import java.beans.PropertyChangeListener;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.junit.jupiter.api.Test;

class DifferenceManagerTest {

    /** A named value with children, kept by BasicDiffSupport as the project's links are. */
    static final class Item implements Diffable {
        final String fName;
        final String fValue;
        final List<Item> fChildren = new ArrayList<>();
        private final BasicDiffSupport fSupport = new BasicDiffSupport("Item");

        Item(String name, String value, Item... children) {
            fName = name;
            fValue = value;
            fChildren.addAll(List.of(children));
        }

        /**
         * Items match by name alone, so a changed value still pairs them up.
         */
        public boolean matches(Diffable other) {
            return other instanceof Item && ((Item) other).fName.equals(fName);
        }

        public boolean diff(DifferenceManager manager, Diffable other) {
            Item that = (Item) other;
            // The pair is recorded before the values are compared, so even unchanged items have a
            // matched object.
            manager.addMatch(this, that);
            boolean changed = !Objects.equals(fValue, that.fValue);
            if (changed) {
                // This item's value is reported as the new one and the other's as the old one,
                // since the newer tree is diffed against the older.
                manager.difference(this, that, fValue, that.fValue, fName + " changed from " + that.fValue + " to " + fValue);
            }
            // Children are compared whether or not this item changed.
            diffChildren(manager, other);
            return changed;
        }

        public void diffChildren(DifferenceManager manager, Diffable other) {
            // This is a copy, so matched children can be taken out of it; whatever is left had no
            // partner and counts as removed.
            List<Item> others = new ArrayList<>(((Item) other).fChildren);
            for (Item child : fChildren) {
                // Each child takes the first remaining same-named item, so duplicate names pair
                // off in order.
                Item match = others.stream().filter(child::matches).findFirst().orElse(null);
                if (match == null) {
                    manager.added(child, "Added: " + child.fName);
                } else {
                    others.remove(match);
                    child.diff(manager, match);
                }
            }
            others.forEach(removed -> manager.removed(removed, "Removed: " + removed.fName));
        }

        public List<Item> getChildrenForDiff() {
            return fChildren;
        }

        public boolean hasDifferences(boolean includeChildren) {
            return fSupport.hasDifferences(includeChildren);
        }

        public String getNameForDiagnostic() {
            return fName;
        }

        public List<Diagnostic> getDiagnostics() {
            return fSupport.getDiagnostics();
        }

        public Object getDiagnosticKey(Diagnostic diag) {
            return fSupport.getDiagnosticKey(diag);
        }

        public Diagnostic addDiagnostic(Object key, Diagnostic diag) {
            return fSupport.addDiagnostic(key, diag);
        }

        public void removeDiagnostic(Object key) {
            fSupport.removeDiagnostic(key);
        }

        public Severity getMaximumDiagnosticSeverity() {
            return fSupport.getMaximumDiagnosticSeverity();
        }

        public boolean hasErrors() {
            return fSupport.hasErrors();
        }

        public void diagnosticChange(Diagnostic oldValue, Diagnostic newValue) {
            fSupport.diagnosticChange(oldValue, newValue);
        }

        public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
            fSupport.addPropertyChangeListener(property, listener);
        }

        public void removePropertyChangeListener(String property, PropertyChangeListener listener) {
            fSupport.removePropertyChangeListener(property, listener);
        }

        public boolean shouldDisplay(Diagnostic diag) {
            return true;
        }
    }

    @Test
    void findsChangedAddedAndRemovedObjectsAndShowsThemAsDiagnostics() throws Exception {
        Item kept = new Item("target", "M31");
        Item added = new Item("exposure 2", "F200W");
        Item newer = new Item("proposal", "v2", kept, added);
        Item oldKept = new Item("target", "M33");
        Item removed = new Item("exposure 3", "F090W");
        Item older = new Item("proposal", "v2", oldKept, removed);

        DifferenceManager manager = new DifferenceManager();
        // The newer tree goes first, and removed objects are the ones found only in the older
        // tree.
        manager.diff(newer, older);

        assertSame(oldKept, manager.getMatchedObject(kept));
        assertTrue(manager.wasChanged(kept));
        // The proposal's own value is the same, and a changed child does not mark its parent as
        // changed.
        assertFalse(manager.wasChanged(newer));
        assertTrue(manager.wasAdded(added));
        assertTrue(manager.wasRemoved(removed));
        // With false, only the item's own differences count, not its children's.
        assertTrue(kept.hasDifferences(false));
        assertEquals(Severity.ADDED, added.getMaximumDiagnosticSeverity());

        StringWriter report = new StringWriter();
        manager.writeDifference(report, kept, "  ");
        // The report starts with a newline, then the indent, then the message.
        assertEquals("\n  target changed from M33 to M31", report.toString());

        // Clearing removes the diagnostics from the objects as well as the manager's own records.
        manager.clearDifferences();
        assertFalse(kept.hasDifferences(false));
        assertFalse(manager.wasAdded(added));
    }

    @Test
    void aRecordOnlyManagerLeavesTheObjectsDiagnosticsAlone() {
        Item newer = new Item("target", "M31");
        Item older = new Item("target", "M33");
        // With true, the manager only records differences and adds no diagnostics to the objects.
        DifferenceManager manager = new DifferenceManager(true);
        manager.diff(newer, older);
        assertTrue(manager.wasChanged(newer));
        assertFalse(newer.hasDifferences(false));
    }
}
