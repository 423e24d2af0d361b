package edu.belsavel.apt.io;

import java.util.List;
import java.util.ListIterator;
import java.util.function.Consumer;

/**
 * Class to iterate over a table given a target, returning an object of the target's type that has been initialized with
 * data from the current line. The controlling logic for the iteration part of this class is defined in the
 * {@link #hasPrevious()}, {@link #hasNext()}, {@link #previous()}, and {@link #next()} methods.
 */

public abstract class TableToElementConverter<T> implements ListIterator<T> {

    /* Fields storing line iterator, and an instance of the appropriate ColumnatedDataImporter<T>. */
    private final ListIterator<List<String>> rowIterator;
    private final ColumnatedDataImporter<T> fImporter;

    /**
     * Constructor. Captures a reference for the specified ColumnatedDataImporter<T>, and a ListIterator<List<>>
     * reference for the contents of that table.
     *
     * @param importer
     */
    public TableToElementConverter(ColumnatedDataImporter<T> importer) {
        fImporter = importer;
        // The row iterator is taken once, here. Every navigation method below moves this same
        // cursor.
        rowIterator = importer.getTable().iterator();
    }

    /*
     * Pass through access methods for the underlying iterator and importer objects for convenience of subclass method
     * definitions.
     */
    protected ListIterator<List<String>> getRowIterator() {
        return rowIterator;
    }

    protected ColumnatedDataImporter<T> getImporter() {
        return fImporter;
    }

    /**
     * Method defining the manner by which the target's type is created from a given line. Must be implemented per line.
     *
     * @param lineEntries
     * @return The intended result of setting the reader at the index of the given line.
     */
    protected abstract T makeSource(List<String> lineEntries) throws IllegalArgumentException;

    /* Methods passing through checks to the importer. */
    protected boolean columnInitialized(ColumnDataType<?> fieldName) {
        return getImporter().columnInitialized(fieldName);
    }

    /** True when the table has a column of the type (the name the mission importers use). */
    public boolean columnSpecified(ColumnDataType<?> fieldName) {
        return columnInitialized(fieldName);
    }

    public boolean isSpecified(ColumnDataType<?> fieldName, List<String> lineEntries) {
        return getImporter().isSpecified(fieldName, lineEntries);
    }

    /**
     * Method to pass through ifSpecified method to the importer so that the functionality is accessible within
     * validator constraints and fields.
     *
     * @param fieldName
     * @param lineEntries
     * @param valueHandler
     * @throws IllegalArgumentException
     */
    public <C> void ifSpecified(ColumnDataType<C> fieldName, List<String> lineEntries, Consumer<C> valueHandler) throws IllegalArgumentException {
        getImporter().ifSpecified(fieldName, lineEntries, valueHandler);
    }

    /* Methods inherited from the ListIterator interface and wrapping calls to the interface on the object's constructed
     * iterator for lines.
     */

    /**
     * Convenience method to pass through readSingularValue(fieldName, lineEntries) functionality to the importer so
     * that the functionality is accessible to validator constraints and fields.
     *
     * @param <Y>
     * @param fieldName
     * @param lineEntries
     * @return
     * @throws IllegalArgumentException
     */
    protected <Y> Y readSingularValue(ColumnDataType<Y> fieldName, List<String> lineEntries) throws IllegalArgumentException {
        return getImporter().readSingularValue(fieldName, lineEntries);
    }


    @Override
    public final T next() {
        // A new element is built on every call, so stepping back and forth over one row yields
        // distinct objects. If makeSource throws, the row cursor has already moved past that row.
        return makeSource(rowIterator.next());
    }

    @Override
    public final T previous() {
        return makeSource(rowIterator.previous());
    }

    /* Methods dealing with values that aren't supported by this class. */

    @Override
    public final void set(T e) {
        // Elements are derived from rows and cannot be mapped back, so replacing or inserting them
        // is refused.
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public final void add(T e) {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public void remove() {
        // Unlike set/add, this deletes the underlying row when the row iterator allows removal.
        // The ListIterator rules apply: it must follow a next() or previous().
        rowIterator.remove();
    }

    @Override
    public int previousIndex() {
        // Indices count table rows, including a header row when the table has one.
        return rowIterator.previousIndex();
    }

    @Override
    public int nextIndex() {
        return rowIterator.nextIndex();
    }

    @Override
    public boolean hasPrevious() {
        return rowIterator.hasPrevious();
    }

    @Override
    public boolean hasNext() {
        return rowIterator.hasNext();
    }

}
