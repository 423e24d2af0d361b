package edu.belsavel.util;

/**
 * Provides two levels of progress: a low level one (a percentage from 0 to 1)
 * and a high level one (a value that holds showing what part has been completed,
 * or what part is currently being completed).
 */
public class Progress {
    
    private double fPercentageComplete;
    private double[] fParts;
    private double fPartsSum;
    
    /**
     * Constructor.  Requires an array of doubles, which are the relative amounts
     * of each part of the overall task.
     * <P>
     * For example, imagine a two step task: the first step takes 5 seconds, and the
     * second step takes 15 seconds.  An appropriate input of the second step being
     * 75% complete would be  <Code>setPartPercentageComplete(1, .75)</Code>
     *
     * @param   aParts  The parts that make the complete task
     *
     * @exception   IllegalArgumentException    Thrown if aParts is empty
     * @exception   NullPointerException        Thrown if aParts is null
     */
    public Progress( double[] aParts )
    throws IllegalArgumentException, NullPointerException {
        if ( aParts == null ) {
            throw new NullPointerException( "Parts cannot be null!" );
        } else if ( aParts.length == 0 ) {
            throw new IllegalArgumentException( "There must be at least one part!" );
        }
        // The array is copied, so later changes to aParts do not affect this object. Parts are not
        // checked for sign. If they sum to 0, every ratio below is 0/0, which is NaN.
        fParts = new double[aParts.length];
        fPartsSum = 0.0;
        for ( int i = 0; i < aParts.length; i++ ) {
            fParts[i] = aParts[i];
            fPartsSum += fParts[i];
            fPercentageComplete = 0.0;
        }
    }
    
    /**
     * Checks the integrity of aIndex
     *
     * @param   aIndex  The index to check
     *
     * @exception   IndexOutOfBoundsException   Thrown if the index is invalid
     */ 
    private void checkIndex( int aIndex )
    throws IndexOutOfBoundsException {
        if ( aIndex < 0 || aIndex >= fParts.length ) {
            IndexOutOfBoundsException theException;
            theException = new IndexOutOfBoundsException(
                    "Index must be between 0 and " +
                    ( fParts.length - 1 ) + " inclusive!" );
            throw theException;
        }
    }
    
    /**
     * Checks the integrity of a given percentage
     *
     * @param   aPercentage the percentage to check
     *
     * @exception   IllegalArgumentException    Thrown if the percentage is invalid
     */ 
    private static void checkPercentage( double aPercentage )
    throws IllegalArgumentException {
        // Percentages are fractions of 1, not values from 0 to 100.
        if ( aPercentage < 0 || aPercentage > 1 ) {
            IllegalArgumentException theException;
            theException = new IllegalArgumentException(
                    "Percentage must be from 0 to 1 inclusive!" );
            throw theException;
        }
    }
    
    /**
     * Returns the last completed part.  The Integer represents which of the
     * core tasks are complete.  -1 means none are.
     *
     * @return  The index of the last completed part
     */ 
    public int getLastCompletedPart() {
        // With parts {5, 15} the boundaries are 0.25 and 1.0. At 0.1 this returns -1. At 0.25 it
        // returns 0, because an exact boundary counts as done. At 0.5 it still returns 0.
        int theLastCompletedPart = -1;
        
        double theNumerator = 0.0;
        for ( int i = 0; i < fParts.length; i++ ) {
            theNumerator += fParts[i];
            // The first boundary beyond the current percentage means the part before it is the
            // last finished one.
            if ( theNumerator / fPartsSum > fPercentageComplete ) {
                theLastCompletedPart = i - 1;
                break;
            } else if ( theNumerator / fPartsSum == fPercentageComplete ) {
                theLastCompletedPart = i;
                break;
            }
        }
        
        return theLastCompletedPart;
    }
    
    /**
     * Returns the number of parts in this task
     *
     * @return  The number of parts in this task
     */ 
    public int getNumberOfParts() {
        return fParts.length;
    }
    
    /**
     * Returns a copy of the values for each part.
     *
     * @return  The values for this progress
     */ 
    public double[] getParts() {
        double[] theParts = new double[fParts.length];
        for ( int i = 0; i < fParts.length; i++ ) {
            theParts[i] = fParts[i];
        }
        return theParts;
    }
    
    /**
     * Returns the percentage complete of the entire task (not the
     * part of the task currently running).
     *
     * @return  The percentage complete of the entire task
     */ 
    public double getPercentageComplete() {
        return fPercentageComplete;
    }
    
    /**
     * Sets how far along a particular task is, but in terms of the raw parts taken in
     * the constructor.
     *
     * @param   aIndex  The part to check progress on
     * @param   aScaleCompletion    The completion on that part
     *
     * @exception   IllegalArgumentException    Thrown if the percentage is invalid
     * @exception   IndexOutOfBoundsException   Thrown if the index is invalid
     */ 
    private void internalSetPartComplete( int aIndex, double aScaleCompletion )
    throws IllegalArgumentException, IndexOutOfBoundsException {
        checkIndex( aIndex );
        // aScaleCompletion is in the part's own units and is bounded by that part's size.
        if ( aScaleCompletion < 0 || aScaleCompletion > fParts[aIndex] ) {
            IllegalArgumentException theException;
            theException = new IllegalArgumentException(
                    "Scale Completion must be between 0 and " + fParts[aIndex] + " inclusive!" );
            throw theException;
        }
        // sum of all parts before this one
        double theNumerator = 0.0;
        // All parts before aIndex count as complete. With parts {5, 15}, setPartComplete(1, 7.5)
        // gives (5 + 7.5) / 20 = 0.625.
        for ( int i = 0; i < aIndex; i++ ) {
            theNumerator += fParts[i];
        }
        theNumerator += aScaleCompletion;
        double theCurrentPart = theNumerator / fPartsSum;
        // This overwrites rather than accumulates, so setting an earlier part can lower the
        // overall value.
        fPercentageComplete = theCurrentPart;
    }
    
    /**
     * Sets how far along a particular task is, but in terms of the overall percentage of
     * a particular given task; the entire task is from 0 to 1.
     *
     * @param   aIndex  The part to check progress on
     * @param   aPercentage The percentage complete in the particular task
     *
     * @exception   IllegalArgumentException    Thrown if the percentage is invalid
     * @exception   IndexOutOfBoundsException   Thrown if the index is invalid
     */ 
    private void internalSetPartPercentageComplete( int aIndex, double aPercentage )
    throws IllegalArgumentException, IndexOutOfBoundsException {
        checkIndex( aIndex );
        checkPercentage( aPercentage );
        // This converts the percentage to the part's units. With parts {5, 15}, 75% of part 1 is
        // 11.25, giving (5 + 11.25) / 20 = 0.8125 overall.
        double theScaleCompletion = fParts[aIndex] * aPercentage;
        internalSetPartComplete( aIndex, theScaleCompletion );
    }
    
    /**
     * Sets a particular part of the task as completed
     *
     * @param   aIndex  The part to check progress on
     *
     * @exception   IndexOutOfBoundsException   Thrown if the index is invalid
     */ 
    public void setPartComplete( int aIndex )
    throws IndexOutOfBoundsException {
        // A value of 1.0 puts the total exactly at the end of part aIndex.
        internalSetPartPercentageComplete( aIndex, 1.0 );
    }
    
    /**
     * Sets how far along a particular task is, but in terms of the scale of
     * a particular part
     *
     * @param   aIndex  The part to check progress on
     * @param   aScaleCompletion    The completion on that part
     *
     * @exception   IllegalArgumentException    Thrown if the percentage is invalid
     * @exception   IndexOutOfBoundsException   Thrown if the index is invalid
     */ 
    public void setPartComplete( int aIndex, double aScaleCompletion )
    throws IllegalArgumentException, IndexOutOfBoundsException {
        internalSetPartComplete( aIndex, aScaleCompletion );
    }
    
    /**
     * Sets how far along a particular task is, but in terms of the overall percentage of
     * a particular given task; the entire task is from 0 to 1.
     *
     * @param   aIndex  The part to check progress on
     * @param   aPercentage The percentage complete in the particular task
     *
     * @exception   IllegalArgumentException    Thrown if the percentage is invalid
     * @exception   IndexOutOfBoundsException   Thrown if the index is invalid
     */ 
    public void setPartPercentageComplete( int aIndex, double aPercentage )
    throws IllegalArgumentException, IndexOutOfBoundsException {
        internalSetPartPercentageComplete( aIndex, aPercentage );
    }

    /**
     * Sets how far along, as a percentage, this task is
     *
     * @param   aPercentage  The percentage to set
     *
     * @exception   IllegalArgumentException  Thrown if the new percentage is invalid
     */ 
    public void setPercentageComplete( double aPercentage )
    throws IllegalArgumentException {
        checkPercentage( aPercentage );
        // This sets the overall figure directly, and the parts are not consulted.
        fPercentageComplete = aPercentage;
    }
    
}
