/*
 * Fills currentValues with the first child raised to the power of the second, over every slot or
 * at one discrete slot.
 */
package edu.belsavel.util;

public class DiscretePowerHandler extends IndexedHandler {
	
	public void doRecalculate(BlackboardIndex aIndex) {
		if(aIndex==ScalarIndex.INSTANCE){
			for(int i=0;i<currentValues.length;i++){
				DiscreteIndex passindex=new DiscreteIndex(i);
				// Math.pow rules apply: for example, base -8 with exponent 0.5 gives NaN, and
				// exponent 0 gives 1.
				currentValues[i]= Math.pow(children[0].doubleValue(passindex) , children[1].doubleValue( passindex));
				}
			}
		else{
			DiscreteIndex index = (DiscreteIndex) aIndex;
			currentValues[index.getValue()]= Math.pow(children[0].doubleValue(aIndex) , children[1].doubleValue(aIndex));
		}
	}
	
	
}
