package edu.belsavel.util;

/**
 * A wrapper for An BlackboardIndex that is Integer based rather than double based.
 * Consolidates and Rounds the double value.
 */
public class DiscreteIndex implements BlackboardIndex {
	/**
	 * Holds the rounded integer position; the default constructor leaves it at 0.
	 */
	private int indexValue;
    public DiscreteIndex(){
	   //Default Constructor
       }
    public DiscreteIndex(int aIndexValue){
		indexValue=aIndexValue;
	}
    
    
    public void setValue(double aValue){ 
        // Math.round rounds halves up, so 2.5 becomes 3 and -2.5 becomes -2.
        indexValue=(int)Math.round(aValue);
    }
    
    public int getValue(){
        return indexValue;
    }
}
