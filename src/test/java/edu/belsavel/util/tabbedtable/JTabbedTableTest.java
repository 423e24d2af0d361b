/*
 * Checks that JTabbedTable rebuilds its tabs from each model it is given: a second model replaces
 * the first model's tabs, and a null model leaves no tabs.
 */
package edu.belsavel.util.tabbedtable;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.TreeMap;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

/** The tabbed table shows one tab per table of its model. */
class JTabbedTableTest {

    /**
     * Builds a model over a TreeMap of 1×1 tables, so the tabs come in name order. The listener
     * methods do nothing, so the pane gets no change events after setModel.
     */
    private static TabModel model(String... tabs) {
        Map<String, DefaultTableModel> map = new TreeMap<>();
        for (String tab : tabs) {
            map.put(tab, new DefaultTableModel(1, 1));
        }
        return new TabModel() {
            public Map getTabs() {return map;}
            public void addTabChangeListener(TabModelListener e) {}
            public void removeTabChangeListener(TabModelListener e) {}
        };
    }

    @Test
    void aSecondModelReplacesTheTabsOfTheFirst() {
        JTabbedTable pane = new JTabbedTable();
        pane.setModel(model("Exposures", "Targets"));
        pane.setModel(model("Visits"));
        // The tabs of the first model are dropped rather than kept alongside the new one.
        assertEquals(1, pane.getTabCount());
        assertEquals("Visits", pane.getTitleAt(0));
        // Selecting cell 0, 0 of tab 0 must leave tab 0 selected.
        pane.setSelection(0, 0);
        assertEquals(0, pane.getSelectedIndex());
    }

    @Test
    void aNullModelDetachesThePaneFromItsTabs() {
        JTabbedTable pane = new JTabbedTable();
        pane.setModel(model("Exposures", "Targets"));
        // The cast picks the TabModel overload of setModel for the null argument.
        pane.setModel((TabModel) null);
        assertEquals(0, pane.getTabCount());
    }
}
