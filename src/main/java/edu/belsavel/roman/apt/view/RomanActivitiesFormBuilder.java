/*
 * Builds the activities form: a field row for the total visit count, a heading, and a scrolled
 * JTable whose model mirrors the form model's visits. The constructor hands the instance to
 * Cosi.completeInitialization, and cosiUpdateVisits, marked as a CoSI constraint, pushes the
 * current visits into the shared table model. appendEditors only wires the table once, and rows
 * and cells are then read on demand by the JTable through the nested model.
 */
package edu.belsavel.roman.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.roman.apt.model.RomanActivities;
import edu.belsavel.roman.apt.model.RomanVisit;
import edu.belsavel.tina.form.TinaFormBuilder;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Form for the activities: the number of visits and a read-only table of the visits expanded
 * from the survey plan.
 */
public class RomanActivitiesFormBuilder extends TinaFormBuilder<RomanActivities> {

    /**
     * The column order here must match the case numbers in getValueAt. A new column needs an entry
     * in both places, or the switch default shows the status under it.
     */
    private static final String[] COLUMNS = {"Visit", "Pass Plan", "Target", "Observation", "Mosaic Tile", "Dither", "RA", "Dec", "Status"};

    /**
     * One model instance is shared by the table and the update method, so replacing its rows is
     * enough to refresh the table.
     */
    private final VisitTableModel fVisits = new VisitTableModel();

    public RomanActivitiesFormBuilder() {
        Cosi.completeInitialization(this, RomanActivitiesFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRow(RomanActivities.TOTAL_VISITS, -1000);
        append(new JLabel("<html><h3>Visits:</h3></html>"), -1000);
        nextLine();
        final JScrollPane scrollPane = new JScrollPane(new JTable(fVisits));
        append(scrollPane, -1000);
        nextLine();
    }

    @CosiConstraint
    private void cosiUpdateVisits() {
        final RomanActivities activities = getFormModel();
        // A null form model gives an empty table instead of failing.
        fVisits.setVisits(activities == null ? List.of() : activities.getVisits());
    }

    private static final class VisitTableModel extends AbstractTableModel {
        private List<RomanVisit> fRows = List.of();

        void setVisits(List<RomanVisit> visits) {
            // List.copyOf takes a snapshot, so later edits to the activities' list are not seen
            // until the next update. It throws on a null list or a null visit, and
            // fireTableDataChanged then makes the JTable re-read the row count and every cell.
            fRows = List.copyOf(visits);
            fireTableDataChanged();
        }

        @Override
        public int getRowCount() {
            return fRows.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        @Override
        public Object getValueAt(int row, int column) {
            final RomanVisit visit = fRows.get(row);
            // Any column index past 7 falls to the default and reads the status; with nine
            // columns, that is only column 8.
            return switch (column) {
                case 0 -> visit.getId();
                case 1 -> visit.getPassPlan();
                case 2 -> visit.getTargetName();
                case 3 -> visit.getObsSpecName();
                case 4 -> visit.getMosaicTile();
                case 5 -> visit.getDither();
                case 6 -> visit.getRA();
                case 7 -> visit.getDec();
                default -> visit.getStatus();
            };
        }
    }
}
