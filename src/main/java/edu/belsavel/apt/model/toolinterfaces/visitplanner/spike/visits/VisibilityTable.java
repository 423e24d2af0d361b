/*
 * Turns a Lisp list definition into a lookup of integer visibility values by percentage and
 * declination. The definition is a type symbol, a name symbol, a percentages list and one or more
 * value rows. The constructor splits these and turns wrong types or too few elements into
 * IllegalArgumentException. setPercentages must run before setValues, because each row is checked
 * against fPercentages. getVisibility snaps the declination to a row with findDeclination and then
 * reads the matching cell from fValues.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits;

import edu.belsavel.util.lisp.LispList;
import edu.belsavel.util.lisp.LispSymbol;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Vector;

class VisibilityTable
{
  /**
   * Row declinations in definition order; findDeclination assumes they ascend.
   */
  private int[] fDeclinations = null;
  private String fName = null;
  private int[] fPercentages = null;
  private String fType = null;
  /**
   * Keyed by (percentage, declination) references; a later cell with an equal reference replaces
   * an earlier one.
   */
  private final Map<VisibilityTableCellReference,VisibilityTableCell> fValues = new HashMap<VisibilityTableCellReference,VisibilityTableCell>();

  public VisibilityTable( LispList theDefinition ) throws IllegalArgumentException
  {
    Iterator iterator = theDefinition.iterator();
    LispSymbol type = null;
    LispSymbol name = null;
    LispList percentages = null;
    List<LispList> values = new Vector<LispList>();
    // The outer catch covers every next() call below, so running out of elements anywhere reports
    // the four-element minimum.
    try  // try-catch for NoSuchElement exception
    {
      try  // try-catch for ClassCast exception
      {
        type = (LispSymbol) iterator.next();  // throws ClassCast
      }
      catch( ClassCastException exception )
      {
        throw new IllegalArgumentException( "First (type) element must be a LispSymbol!" );
      }
      try  // try-catch for ClassCast exception
      {
        name = (LispSymbol) iterator.next();  // throws ClassCast
      }
      catch( ClassCastException exception )
      {
        throw new IllegalArgumentException( "Second (name) element must be LispSymbol!" );
      }
      try  // try-catch for ClassCast exception
      {
        percentages = (LispList) iterator.next();  // throws ClassCast
      }
      catch( ClassCastException exception )
      {
        throw new IllegalArgumentException( "Third (percentages) element must be a LispList!" );
      }
      try  // try-catch for ClassCast exception
      {
        // The first row is read without a hasNext check, so a definition with no row ends in
        // NoSuchElementException rather than an empty list.
        values.add( (LispList) iterator.next() );  // throws ClassCast
        while( iterator.hasNext() )
        {
          values.add( (LispList) iterator.next() );  // throws ClassCast
        }
      }
      catch( ClassCastException exception )
      {
        throw new IllegalArgumentException( "Fourth (values) element or later must be a LispList!" );
      }
    }
    catch( NoSuchElementException exception )
    {
      throw new IllegalArgumentException( "There must be at least 4 elements!" );
    }
    // Order matters, because setValues reads fPercentages, which setPercentages fills.
    setType( type );
    setName( name );
    setPercentages( percentages );
    setValues( values );
  }

  /**
   * Takes the absolute value, then returns the entry just before the first entry greater than it,
   * or the last entry if none is greater. With declinations 0, 30, 60: -45 becomes 45, 60 is the
   * first larger entry, so 30 is returned; 75 returns 60, and 10 returns 0. A value below the
   * first entry still maps to the first entry, and a single-row table always returns its one row.
   */
  private int findDeclination( int theDeclination )
  {
    int d = Math.abs( theDeclination );
    int answer = fDeclinations[ fDeclinations.length - 1 ];
    for( int i = 1; i < fDeclinations.length; i++ )
    {
      if( d < fDeclinations[ i ] )
      {
        answer = fDeclinations[ i - 1 ];
        break;
      }
    }
    return( answer );
  }

  public String getName() { return( fName ); }


  public String getType() { return( fType ); }

  /**
   * The percentage is not rounded: it must equal one of the table's percentages exactly, or
   * IllegalArgumentException is thrown. The message shows the caller's declination, not the
   * snapped one.
   */
  public int getVisibility( int thePercentage, int theDeclination ) throws IllegalArgumentException
  {
    int declination = findDeclination( theDeclination );
    VisibilityTableCellReference reference = new VisibilityTableCellReference( thePercentage, declination );
    VisibilityTableCell cell = fValues.get( reference );
    if( cell == null )
    {
      throw new IllegalArgumentException( "There is no visibility value for " + thePercentage + "/" + theDeclination + "!" );
    }
    else
    {
      return( cell.getValue() );
    }
  }

  private final void setName( LispSymbol theName )
  {
    fName = theName.stringVal();
  }

  /**
   * The first list element is skipped, matching how each value row starts with its declination;
   * the rest are the percentages. For (h 10 50 90), this yields 10, 50 and 90.
   */
  private final void setPercentages( LispList thePercentages )
  {
    // The first pass only counts, so the array can be sized before the second pass fills it.
    Iterator i = thePercentages.iterator();
    try  // try-catch for NoSuchElement exception
    {
      // An empty list fails here and a one-element list fails on the next check, since either
      // would leave no percentages.
      i.next();
    }
    catch( NoSuchElementException exception )
    {
      throw new IllegalArgumentException( "The percentages element must be a list with at least two elements!" );
    }
    if( ! i.hasNext() ) throw new IllegalArgumentException( "The percentages element must be a list with at least two elements!" );
    int size = 0;
    while( i.hasNext() )
    {
      size++;
      i.next();
    }
    fPercentages = new int[ size ];
    i = thePercentages.iterator();
    i.next();
    try  // try-catch for ClassCast exception
    {
      for( int j = 0; j < fPercentages.length; j++ )
      {
        fPercentages[ j ] = ( (LispSymbol) i.next() ).intVal();  // throws ClassCast
      }
    }
    catch( ClassCastException exception )
    {
      throw new IllegalArgumentException( "Percentage value must be a LispSymbol integer!" );
    }
  }

  private final void setType( LispSymbol theType )
  {
    fType = theType.stringVal();
  }

  /**
   * Each row is a declination followed by one value per percentage. With percentages 10, 50 and
   * 90, the row (30 5 8 12) stores cells (10,30)=5, (50,30)=8 and (90,30)=12.
   */
  private final void setValues( List<LispList> theValues )
  {
    if( theValues.size() < 1 ) throw new IllegalArgumentException( "There must be at least one values list!" );
    fDeclinations = new int[ theValues.size() ];
    for( int j = 0; j < theValues.size(); j++ )
    {
      Iterator i = theValues.get( j ).iterator();
      // An empty row fails here; a row holding only a declination fails the count check below.
      if( ! i.hasNext() ) throw new IllegalArgumentException( "Values lists must have at least two elements!" );
      try  // try-catch for NoSuchElement exception
      {
        try  // try-catch for ClassCast and NumberFormat exceptions
        {
          fDeclinations[ j ] = Integer.parseInt( ( (LispSymbol) i.next() ).stringVal() );  // throws ClassCast and NumberFormat
        }
        catch( ClassCastException exception )
        {
          throw new IllegalArgumentException( "Value list elements must be LispSymbols!" );
        }
        catch( NumberFormatException exception )
        {
          throw new IllegalArgumentException( "Value list elements must be integers!" );
        }
      }
      catch( NoSuchElementException exception )
      {
        throw new IllegalArgumentException( "Value lists must have at least two elements!" );
      }
      List<Integer> values = new Vector<Integer>();
      while( i.hasNext() )
      {
        try  // try-catch for ClassCast and NumberFormat exceptions
        {
          values.add( Integer.valueOf( ( (LispSymbol) i.next() ).stringVal() ) );  // throws ClassCast and NumberFormat
        }
        catch( ClassCastException exception )
        {
          throw new IllegalArgumentException( "Value list elements must be LispSymbols!" );
        }
        catch( NumberFormatException exception )
        {
          throw new IllegalArgumentException( "Value list elements must be integers!" );
        }
      }
      if( values.size() != fPercentages.length )
      {
        throw new IllegalArgumentException( "Number of values in value list must equal the number of percentages!" );
      }
      for( int k = 0; k < values.size(); k++ )
      {
        VisibilityTableCell cell = new VisibilityTableCell( fPercentages[ k ], fDeclinations[ j ], values.get( k ).intValue() );
        fValues.put( cell.getReference(), cell );
      }
    }
  }
}
