package edu.belsavel.util;

import org.jdom2.Element;

/**
 * Common base for locations: name, index, watchers, board reference and an optional calculator.
 */
public abstract class BlackboardAbstractLocation implements
		BlackboardLocation
{
	protected String name;
	private DiscreteIndex index = ScalarIndex.INSTANCE;
	protected BlackboardCalculator calculator;
	protected WatchHelper helper;
	protected Blackboard board;

	public BlackboardAbstractLocation()
	{
		helper = new WatchHelper();
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public BlackboardIndex getIndex()
	{
		return index;
	}

	@Override
	public void setIndex(BlackboardIndex indx)
	{
		// Any index that is not a DiscreteIndex throws ClassCastException here.
		index = (DiscreteIndex) indx;
	}

	@Override
	public void addWatcher(BlackboardWatcher listener)
	{
		helper.addWatcher(listener);
	}

	@Override
	public void removeWatcher(BlackboardWatcher listener)
	{
		helper.removeWatcher(listener);
	}

	@Override
	public void reset()
	{
		helper.reset();
		// The board reference is dropped along with the watchers, so a reset location is detached
		// from its board.
		board = null;
	}

	public void notifyWatchers(BlackboardEvent evt)
	{
		// Identity comparison against the singleton; events from scalar locations keep whatever
		// index they already carry.
		if (index != ScalarIndex.INSTANCE)
		{
			evt.setIndex(index);
		}
		helper.notifyWatchers(evt);
	}

	/**
	 * Give subclasses a hook to parse or pick their calculator so they don't
	 * have to duplicate the parsing code. The calculator class is taken from
	 * the Class element of the Calculator block; the new calculator is kept
	 * and then finishes its construction from that block.
	 * 
	 * @param blackboardElement
	 * @return the calculator, or null if there is none or it cannot be created
	 */
	protected BlackboardCalculator parseCalculator(Element blackboardElement)
	{
		Element calculatorElement = blackboardElement.getChild("Calculator");
		if (calculatorElement == null)
			return null;

		// Look for and parse Calculator's <Class>
		Element classElement = calculatorElement.getChild("Class");
		String className = classElement.getText();
		try
		{
			// The calculator is stored in the field before finishConstruct, so activate and
			// deactivate use this same instance.
			calculator = (BlackboardCalculator) Class.forName(className)
					.newInstance();
			calculator.finishConstruct(calculatorElement);
			return calculator;
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void activate()
	{
		// Without a calculator, activate and deactivate do nothing.
		if (calculator != null)
		{
			calculator.activate();
		}
	}

	@Override
	public void deactivate()
	{
		if (calculator != null)
		{
			calculator.deactivate();
		}
	}

	/**
	 * A hook that does nothing here; subclasses may override it.
	 */
	protected void trace(String string, boolean b)
	{
	}

}
