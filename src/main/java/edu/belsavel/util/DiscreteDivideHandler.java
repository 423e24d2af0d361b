/*
 * Fills currentValues with the first child divided by the second, over every slot for
 * ScalarIndex.INSTANCE or at one discrete slot.
 */
package edu.belsavel.util;

public class DiscreteDivideHandler extends IndexedHandler  {

	
	public void doRecalculate(BlackboardIndex aIndex) {
		DiscreteIndex index;
		if(aIndex==ScalarIndex.INSTANCE){
			for(int i=0;i<currentValues.length;i++){
				index=new DiscreteIndex(i);
				currentValues[i]=children[0].doubleValue(index) / children[1].doubleValue(index);
			}
			}
		else{
			index = (DiscreteIndex) aIndex;
			// This is double division, so a zero divisor gives an infinite or NaN entry rather
			// than an exception.
			currentValues[index.getValue()]=children[0].doubleValue(aIndex) / children[1].doubleValue(aIndex);
		}
	}



	
	
}
