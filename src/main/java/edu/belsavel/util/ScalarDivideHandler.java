/*
 * Computes the scalar quotient of the first child divided by the second.
 */
package edu.belsavel.util;

public class ScalarDivideHandler extends ScalarHandler {
	
	@Override
	public void doRecalculate(BlackboardIndex index) {
		double x = children[0].doubleValue(ScalarIndex.INSTANCE);
		double y = children[1].doubleValue(ScalarIndex.INSTANCE);
		// A zero divisor returns early, so currentValue keeps its last quotient, or NaN if none
		// was ever computed.
		if (y == 0) {
			return;
		}
		currentValue = x / y;
		isInited = true;
	}
}
