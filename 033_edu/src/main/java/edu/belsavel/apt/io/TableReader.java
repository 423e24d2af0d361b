package edu.belsavel.apt.io;

import edu.belsavel.util.datastructures.ListIterable;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.ListIterator;

/**
 * Reads a table from a stream into rows of cell strings; each row is a list of cells.
 */
public interface TableReader extends ListIterable<List<String>>
    {
    public void ingestStream(InputStream inputStream) throws IOException;

    /**
     * @return true if the above method has been called successfully.
     */
    public boolean tableIsAcceptablyFormatted();

    public List<String> getColumnIdentifiers();

    /**
     * @return if the table has not yet been loaded or is incorrectly formatted this will return a non-null
     * string expressing the error.
     */
    public String getReasonTableFormatIsWrong();

    /**
     * Narrows the iterator type so callers can move both forward and backward through rows.
     */
    public ListIterator<List<String>> iterator();
    }
