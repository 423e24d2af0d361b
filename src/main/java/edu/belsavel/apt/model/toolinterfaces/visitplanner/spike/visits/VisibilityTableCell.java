/*
 * Pairs a table value with the percentage and declination it belongs to; the pair is built once as
 * a reference that can serve as a hash key.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits;

/**
 * One value of a visibility table, at a percentage column and a declination row.
 */
final class VisibilityTableCell
{
  private final VisibilityTableCellReference fReference;
  private final int fValue;

  VisibilityTableCell( int thePercentage, int theDeclination, int theValue )
  {
    // Built in the constructor, so getReference returns the same key object every time for this
    // cell.
    fReference = new VisibilityTableCellReference( thePercentage, theDeclination );
    fValue = theValue;
  }

  VisibilityTableCellReference getReference() { return( fReference ); }

  int getValue() { return( fValue ); }
}
