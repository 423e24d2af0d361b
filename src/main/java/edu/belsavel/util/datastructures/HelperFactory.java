package edu.belsavel.util.datastructures;

/**
 * Functional interface capable of producing objects (helpers) placed in a
 * {@link HelperMap}. This is simply a constructor, turned into an interface.
 *
 * @param <H>
 *            The specific type of helper object created.
 * @param <Q>
 *            A specific object (or superclass thereof) which the Helper H can
 *            help.
 */
public interface HelperFactory<H, Q> {
	/**
	 * HelperMap.getHelperForClass passes null as forObject, so implementations must accept it.
	 */
	public abstract H makeInstance(Q forObject);
}
