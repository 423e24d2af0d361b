package edu.belsavel.hst.apt.model;

import edu.belsavel.hst.apt.view.GroupWithinEditor;
import edu.belsavel.tina.model.AbstractTinaMultiField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.CollectionFormatter;
import edu.belsavel.util.diagnostics.Diagnosable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;

/**
 *
 * A <CODE>GroupWithinField</CODE> holds 0 or more objects of class <CODE>GroupWithin</CODE>.
 *
 */
public class GroupWithinField extends AbstractTinaMultiField<GroupWithin> {

    /**
     * Holds one table row for each GroupWithin owned by a VisitRequirements.
     */
    public GroupWithinField(VisitRequirements requirements, String name) {
        super(requirements, name);
    }

    @Override
    public GroupWithin newField() {
        // New rows are bound to the owning VisitRequirements, which the cast in getContainer
        // relies on.
        return new GroupWithin(getContainer());
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public VisitRequirements getContainer() {
        return (VisitRequirements) super.getContainer();
    }

    @Override
    public void setContainer(TinaDocumentElement parent) {
        // Null is allowed so the field can be detached, but any other parent type fails at once.
        if ((parent != null) && !(parent instanceof VisitRequirements)) {
            throw new IllegalArgumentException("Group Within Field can't have a parent other than a VisitRequirements. Got: " + parent + " (class: " + parent.getClass() + ")");
        }
        super.setContainer(parent);
    }

    public void configureDefaultEditors(JTable table) {
        table.setDefaultRenderer(GroupWithin.class, new GroupWithinRenderer());
        table.setDefaultEditor(GroupWithin.class, new GroupWithinEditor());
    }

    @Override
    public String getColumnName(int columnNumber) {
        return "Group Within";
    }

    @Override
    public Class<?> getColumnClass(int columnNumber) {
        return GroupWithin.class;
    }

    @Override
    public Object getValueAt(int rowNumber, int columnNumber) {
        return fFields.get(rowNumber);
    }

    @Override
    public void setValueAt(Object value, int rowNumber, int columnNumber) {
        // The edited value is already in place in the GroupWithin, so only an update event is
        // fired here.
        fireTableModelEvent(new TableModelEvent(this, rowNumber, rowNumber, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
    }

    @Override
    protected List<Diagnosable> getFieldsToGetDiagsFrom(GroupWithin field) {
        List<Diagnosable> diagFields = new ArrayList<Diagnosable>();
        // The diagnostics of each row come from its visit selection and its time field.
        diagFields.add(field.fVisits);
        diagFields.add(field.fWithin);
        return diagFields;
    }

    /*
     * Does this TinaField look different from this one? Two GroupWithinFields differ unless their GroupWithin lists are of the same size and pairwise equal.
     */
    public boolean diffTinaField(TinaField tf) {
        // if the other field isn't the same class, we're definitely different.
        if (!(tf instanceof GroupWithinField)) {
            return true;
        }

        GroupWithinField otf = (GroupWithinField) tf;

        // can't easily compare two null lists.
        if (this.fFields == null || otf.fFields == null) {
            return true;
        }

        List<GroupWithin> paramList1 = this.fFields;
        List<GroupWithin> paramList2 = otf.fFields;
        if (paramList1.size() != paramList2.size()) {
            return true;
        }

        // The loop keeps going after the first difference, but the result is still only true or
        // false.
        boolean isDifferent = false;
        for (int i = 0; i < paramList1.size(); i++) {
            final GroupWithin gw1 = paramList1.get(i);
            final GroupWithin gw2 = paramList2.get(i);

            if (gw1.isDifferent(gw2)) {
                isDifferent = true;
            }

        }
        return isDifferent;
    }

    // When a GroupWithin is removed, listeners are told which visits it held before it goes away.
    @Override
    public void removeField(int index) {
        // The visits are read before super.removeField, while the row still exists.
        GroupWithin gw = fFields.get(index);

        // Holds the visits with no dependency on the row, as the name says, so the set stays
        // usable once the row is gone.
        final Set<VisitSpecification> specifications = gw.fVisits.getWithoutDependencies();
        // Old value is the visit set and new value is null, so listeners can see which visits lost
        // this group.
        firePropertyChange(specifications, null);

        super.removeField(index);

    }

    private class GroupWithinRenderer extends DefaultTableCellRenderer {
        public DefaultTableCellRenderer getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (value instanceof GroupWithin) {
                GroupWithin groupWithin = (GroupWithin) value;
                StringBuffer buf = new StringBuffer("GROUP ");
                List<String> visitNumbers = new ArrayList<String>();

                // See comment below.
                final List<String> invalidVisitIds = groupWithin.fVisits.getValueAsStrings();

                // That list of strings is a bit fragile as there are a couple of different (correct) representations of
                // the same visit used inside of the <Group WITHIN> tag. For example, "tile 1" and "Visit 01". To help this,
                // groupWithin.fVisits sorts out the different representations and returns a set with one good
                // representation of each visit.
                //
                // The strings of all the available visits are removed from the list of all the strings.
                // Whatever is left at the end are the invalid visit IDs.
                final List<VisitSpecification> visits = new ArrayList<VisitSpecification>(groupWithin.fVisits.get());
                // Sorted so the numbers appear in a stable order, ready for the compressed comma
                // formatting.
                Collections.sort(visits);
                for (VisitSpecification visit : visits) {
                    visitNumbers.add(visit.getNumber());

                    // Each resolved visit removes its own string, so only the IDs that resolve to
                    // no legal visit are left.
                    invalidVisitIds.remove(visit.toString());
                }

                for (String invalidVisit : invalidVisitIds) {
                    // Example: "Visit 07" that no longer resolves is shown as "07*".
                    visitNumbers.add(invalidVisit.replace("Visit", "").replace("Tile", "").replace(" ", "") + "*");
                }

                // add parent visit number
                if ((groupWithin.fVisitReq != null) && (groupWithin.fVisitReq.getParent() != null)) {
                    // The parent is placed first and does not count as an invalid ID.
                    visitNumbers.add(0, groupWithin.fVisitReq.getParent().getNumber());
                }
                buf.append(CollectionFormatter.COMMA_SEP_COMPRESSED.format(visitNumbers));

                // warn the user about selected visits that are invalid.
                setToolTipText(invalidVisitIds.isEmpty() ? null : ("Invalid visits selected. Please unselect the following: " +
                        CollectionFormatter.AND_SEPARATED.format(invalidVisitIds)));

                buf.append(" WITHIN ");
                Time withinTime = (groupWithin.fWithin.getValue());
                if (withinTime != null) {
                    buf.append(withinTime.getStringValue() + withinTime.propFileUnits());
                }
                setText(buf.toString());
            }
            return this;
        }
    }
}
