/*
 * Holds one column of imported table text, named and placed by its index in each row, with a
 * column type kept in a constrained selection field that is added to this element as an embedded
 * property. Callers can narrow the legal types, ask for the one type whose matches test accepts
 * this column, read or set the chosen type directly or from its serialization string, and pull
 * this column's value out of a row of fields by index.
 */
package edu.belsavel.apt.io;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.Collection;
import java.util.List;

import org.jdom2.Element;

/**
 * One column of the table data, with a selectable column type.
 */
public class DataColumn extends AbstractTinaDocumentElement {
    /** Orders two DataColumns by index. */
    public static final Ordering<DataColumn> SORT_BY_INDEX = new Ordering<DataColumn>() {
       @Override
       public int compare(DataColumn aColumn1, DataColumn aColumn2) {
           // Negative when the first column has the lower index, for example indices 2 and 5 give
           // -3, so sorting places lower indices first.
           return aColumn1.fIndex - aColumn2.fIndex;
       }
    };

    private final String fName;
    private final List<String> fColumnData;
    private final int fIndex;
    private final CosiConstrainedSelection<ColumnDataType<?>> fSelectedType;

    public DataColumn(String aName, List<String> aColumnData, int aIndex) {
        fName = Preconditions.checkNotNull(aName);
        fColumnData = Preconditions.checkNotNull(aColumnData);
        fIndex = aIndex;
        fSelectedType = CosiConstrainedSelection.<ColumnDataType<?>>builder(this, aName, false).build();
        setEmbedded(true);
        addProperty(fSelectedType);

        Cosi.completeInitialization(this, DataColumn.class);
    }

    public TinaField<?> getColumnTypeField() { return fSelectedType; }

    public ColumnDataType<?> getColumnType() {
        return fSelectedType.get();
    }

    public String getColumnTypeAsSerializationString() {
        return fSelectedType.getValueAsSerializationString();
    }

    public String getColumnName() {
        return fName;
    }

    public List<String> getColumnData() {
        return fColumnData;
    }

    /**
     * Also true when the column holds no entries at all, since the loop then never finds a
     * non-empty value.
     */
    public boolean isEmpty() {
        for (String dat : getColumnData()) {
            if ((dat != null) && !dat.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public void setColumnType(ColumnDataType<?> aColumnType) { fSelectedType.set(aColumnType); }

    public void setColumnTypeFromString(String aColumnTypeString) {
        fSelectedType.setValueFromString(aColumnTypeString);
    }

    public String readFromImport(List<String> aFields) {
        // Picks this column's field by its index, so a row with fewer than index + 1 fields throws
        // IndexOutOfBoundsException.
        return aFields.get(fIndex);
    }

    public String toString() { return fName; }

    @Override
    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    public String getTypeName() {
        return "Data Column";
    }

    /**
     * Skips null candidates and yields a type only when exactly one matches; with no matches, or
     * with two or more (for example both a number type and a text type), it yields null.
     */
    public ColumnDataType<?> detectInitialColumnValue(Iterable<ColumnDataType<?>> aTypes) {
        List<ColumnDataType<?>> matches = Lists.newArrayList();
        for (ColumnDataType<?> type : aTypes) {
            if (type != null && type.matches(this)) {
                matches.add(type);
            }
        }

        if (matches.size() == 1) {
            return matches.getFirst();
        }
        else {
            return null;
        }
    }

    public void setLegalColumnTypes(Collection<ColumnDataType<?>> aLegalColumnTypes) {
        fSelectedType.setLegalValues(aLegalColumnTypes);
    }
}
