/*
 * Value-type key for a visibility table cell: two references are equal when both percentage and
 * declination match, so they can index hash maps.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits;

/**
 * Key of a visibility table cell: a percentage column and a declination row.
 */
final class VisibilityTableCellReference
{
  private final int fPercentage;
  private final int fDeclination;

  VisibilityTableCellReference( int thePercentage, int theDeclination )
  {
    fPercentage = thePercentage;
    fDeclination = theDeclination;
  }

  @Override
  public boolean equals( Object other )
  {
    return other instanceof VisibilityTableCellReference that
        && that.fPercentage == fPercentage && that.fDeclination == fDeclination;
  }

  @Override
  public int hashCode()
  {
    // Mixes both ints, e.g. percentage 2 and declination 5 give 31*2+5 = 67; equal references
    // always hash alike, as equals requires.
    return 31 * fPercentage + fDeclination;
  }
}
