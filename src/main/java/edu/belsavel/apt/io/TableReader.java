package edu.belsavel.apt.io;

import edu.belsavel.util.datastructures.ListIterable;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.ListIterator;

/**
 * Interface defining methods that a class is expected to supply in order for it to be the data source of a
 * {@link TableToElementConverter}.
 */
public interface TableReader extends ListIterable<List<String>> {
  
  /**
   * Loads the given {@link InputStream}.
   * 
   * @throws IOException 
   */
  public void ingestStream(InputStream filename) throws IOException;
  
  /**
   * Checks if the table is formatted in an acceptable way, i.e. has headers in the top row, has more than one column,
   * and has more than one row.
   * 
   * @return Formatting acceptability.
   */
  public boolean tableIsAcceptablyFormatted();
  
  /**
   * Returns a list containing the column identifiers. Each element contains the name of each column as it is in the
   * header (aka the first cell) of each column.
   * 
   * @return List of column headers.
   */
  public List<String> getColumnIdentifiers();
  
  
  /**
   * Pairs with tableIsAcceptablyFormatted(), as the explanation to give when that check returns
   * false.
   */
  public String getReasonTableFormatIsWrong();
  
  /**
   * Describes the way that this object provides iterator access to underlying table content. This method returns list
   * iterators over lists of strings; each list represents a row of the table and each string is an entry in the row.
   * Each row is of equal length. For tables that have a header, the first row in the table is the header; subsequent
   * rows contain content.
   */
  @Override
  ListIterator<List<String>> iterator();

}
