/*
 * Holds one named column of imported text cells, together with its position in each import row and
 * a data type the user can select. The type is kept in a constrained selection field that is
 * registered as a property of the column, and every type getter and setter reads or writes through
 * that field. detectInitialColumnValue offers a starting type by testing candidate types against
 * the column's cells, and setLegalColumnTypes limits which types the field accepts.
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

public final class DataColumn extends AbstractTinaDocumentElement
    {

    /**
     * Orders columns by ascending index: a column at index 2 sorts before one at index 5 because 2
     * - 5 is negative.
     */
    public static final Ordering<DataColumn> SORT_BY_INDEX = new Ordering<DataColumn>(){

        @Override
        public int compare(DataColumn left, DataColumn right)
            {
            return left.fIndex - right.fIndex;
            }
    };

    private final String fName;
    private final List<String> fColumnData;
    private final int fIndex;
    private final CosiConstrainedSelection<ColumnDataType> fSelectedType;

    public DataColumn(String name, List<String> columnData, int index)
        {
        // Name and data are required, and a null for either throws NullPointerException here; the
        // index is not checked until readFromImport uses it.
        fName = Preconditions.checkNotNull(name);
        fColumnData = Preconditions.checkNotNull(columnData);
        fIndex = index;
        // The selection field is built with this column as its owner and the column name, and it
        // is added as a property before Cosi.completeInitialization runs on the finished object.
        fSelectedType = CosiConstrainedSelection.<ColumnDataType>builder(this, name, false).build();
        addProperty(fSelectedType);
        Cosi.completeInitialization(this, DataColumn.class);
        }

    public TinaField getColumnTypeField()
        {
        return fSelectedType;
        }

    public ColumnDataType getColumnType()
        {
        return fSelectedType.get();
        }

    public String getColumnTypeAsSerializationString()
        {
        return fSelectedType.getValueAsSerializationString();
        }

    public String getColumnName()
        {
        return fName;
        }

    public List<String> getColumnData()
        {
        // Returns the same list that was passed to the constructor, so changes made through it
        // change this column.
        return (fColumnData);
        }

    public boolean isEmpty()
        {
        // Returns false at the first cell that is neither null nor empty. A column whose cells are
        // all null or empty strings, or that has no cells at all, counts as empty.
        for (String cell : getColumnData())
            {
            if ((cell != null) && (!cell.isEmpty()))
                {
                return false;
                }
            }
        return true;
        }

    public void setColumnType(ColumnDataType newColumnType)
        {
        fSelectedType.set(newColumnType);
        }

    public void setColumnTypeFromString(String stringRepresentation)
        {
        fSelectedType.setValueFromString(stringRepresentation);
        }

    public String readFromImport(List<String> importRow)
        {
        // Picks this column's cell out of a full import row by index; a row with fewer than index
        // + 1 cells makes List.get throw.
        return importRow.get(fIndex);
        }

    @Override
    public String toString()
        {
        return fName;
        }

    @Override
    public Element getDomElement()
        {
        throw new UnsupportedOperationException("This method has not been implemented.");
        }

    public String getTypeName()
        {
        return "Data Column";
        }

    public ColumnDataType detectInitialColumnValue(Iterable<ColumnDataType> allColumns)
        {
        // A type is chosen only when exactly one candidate matches. With no match, or with two
        // matching types, the result is null and the choice stays open. Null candidates are
        // skipped rather than tested.
        List<ColumnDataType> matchingTypes = Lists.newArrayList();
        for (ColumnDataType type : allColumns)
            {
            if (type == null)
                {
                continue;
                }

            if (type.matches(this))
                {
                matchingTypes.add(type);
                }
            }

        if (matchingTypes.size() == 1)
            {
            return (matchingTypes.get(0));
            }
        else
            {
            return null;
            }
        }

    public void setLegalColumnTypes(Collection<ColumnDataType> collection)
        {
        fSelectedType.setLegalValues(collection);
        }
    }
