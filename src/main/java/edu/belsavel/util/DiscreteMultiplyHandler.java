/*
 * Fills currentValues with the product of the first two children, over every slot or at a single
 * discrete slot.
 */
package edu.belsavel.util;

public class DiscreteMultiplyHandler extends IndexedHandler  {

	

	public void doRecalculate(BlackboardIndex aIndex) {
		// For ScalarIndex.INSTANCE, each child is asked for every position from 0 to
		// currentValues.length - 1.
		if(aIndex==ScalarIndex.INSTANCE){
		for(int i=0;i<currentValues.length;i++){
			DiscreteIndex passindex=new DiscreteIndex(i);
			currentValues[i]=children[0].doubleValue(passindex) * children[1].doubleValue(passindex);
		}
		}
		else {	
			DiscreteIndex index = (DiscreteIndex) aIndex;
			currentValues[index.getValue()]=children[0].doubleValue(aIndex) * children[1].doubleValue(aIndex);
		}
		
	}
	

	
	
}
