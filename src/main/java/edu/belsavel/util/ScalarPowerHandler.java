/*
 * Raises the first child to the power of the second with Math.pow, both read as scalars.
 */
package edu.belsavel.util;

public class ScalarPowerHandler extends ScalarHandler {
	
	@Override
	public void doRecalculate(BlackboardIndex index) {
		currentValue =
			Math.pow(
				children[0].doubleValue(ScalarIndex.INSTANCE),
				children[1].doubleValue(ScalarIndex.INSTANCE));
		isInited = true;
	}
}
