/*
 * Computes the first child minus the second, each read at ScalarIndex.INSTANCE.
 */
package edu.belsavel.util;

public class ScalarSubtractHandler extends ScalarHandler {
	
	@Override
	public void doRecalculate(BlackboardIndex index) {
		currentValue =
			children[0].doubleValue(ScalarIndex.INSTANCE) -
			children[1].doubleValue(ScalarIndex.INSTANCE);
		isInited = true;
	}
}
