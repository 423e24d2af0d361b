/*
 * Shared index for scalar lookups; setValue is ignored, so it stays fixed.
 */
package edu.belsavel.util;

public class ScalarIndex extends DiscreteIndex {
	public static final DiscreteIndex INSTANCE = new ScalarIndex();

	public ScalarIndex() {
		super(-1);
	}
	
	@Override
	public void	setValue(double newValue) { }  // ignore changes in value
}
