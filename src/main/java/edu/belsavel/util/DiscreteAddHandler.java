/*
 * Fills currentValues with the sum of the first two children, over every slot when given
 * ScalarIndex.INSTANCE and otherwise at one discrete slot.
 */
package edu.belsavel.util;

public class DiscreteAddHandler extends IndexedHandler  {

	public void doRecalculate(BlackboardIndex aIndex) {
		DiscreteIndex passindex;
		if(aIndex==ScalarIndex.INSTANCE){
			for(int i=0;i<currentValues.length;i++){
				passindex=new DiscreteIndex(i);
				currentValues[i]=children[0].doubleValue(passindex) + children[1].doubleValue(passindex);
			}
			}
		else{
			// Any other index is cast to DiscreteIndex, so a different index type throws
			// ClassCastException.
			DiscreteIndex index = (DiscreteIndex) aIndex;
			currentValues[index.getValue()]=children[0].doubleValue(aIndex) + children[1].doubleValue(aIndex);
		}
		
	}
	
	
	
}
