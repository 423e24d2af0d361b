/*
 * Turns rows of the importer's table into model elements one at a time, acting as a list iterator.
 * The table's row iterator is taken once, at construction, so the importer's table must already be
 * loaded by then. next and previous pass each raw row to the subclass's makeSource, and the helper
 * methods let that code look up and read mapped columns through the same importer.
 */
package edu.belsavel.apt.io;

import java.util.List;
import java.util.ListIterator;

public abstract class TableToElementConverter<T> implements ListIterator<T>
    {
    private final ListIterator<List<String>> rowIterator;
    private final ColumnatedDataImporter fImporter;

    public abstract T makeSource(List<String> row);

    public TableToElementConverter(ColumnatedDataImporter importer)
        {
        fImporter = importer;
        rowIterator = importer.getTable().iterator();
        }

    public ColumnatedDataImporter getImporter()
        {
        return fImporter;
        }

    public boolean columnSpecified(ColumnDataType<?> type)
        {
        return fImporter.columnSpecified(type);
        }

    public DataColumn readerFor(ColumnDataType<?> type)
        {
        return fImporter.readerFor(type);
        }

    public <Y> Y readSingularValue(ColumnDataType<Y> columnType, List<String> row)
        {
        return fImporter.readSingularValue(columnType, row);
        }

    public ListIterator<List<String>> getRowIterator()
        {
        return rowIterator;
        }

    /**
     * Each call builds a new element from the row, so stepping back and forth over the same row
     * gives separate objects.
     */
    public final T next()
        {
        return makeSource(rowIterator.next());
        }

    public final T previous()
        {
        return makeSource(rowIterator.previous());
        }

    @Override
    public void remove()
        {
        // Removal acts on the underlying row iterator, so it removes the row from the table's own
        // list if that list allows it.
        rowIterator.remove();
        }

    @Override
    public int previousIndex()
        {
        return rowIterator.previousIndex();
        }

    @Override
    public int nextIndex()
        {
        return rowIterator.nextIndex();
        }

    @Override
    public boolean hasPrevious()
        {
        return rowIterator.hasPrevious();
        }

    @Override
    public boolean hasNext()
        {
        return rowIterator.hasNext();
        }

    /**
     * Elements are derived from rows, so replacing or inserting an element is not supported and
     * always throws.
     */
    public final void set(T element)
        {
        throw new UnsupportedOperationException("This method has not been implemented.");
        }

    public final void add(T element)
        {
        throw new UnsupportedOperationException("This method has not been implemented.");
        }

    }
