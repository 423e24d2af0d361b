package edu.belsavel.util.metrics;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * An action that that can profile memory and timing execution characteristics 
 * in its container. This base class subclasses javax.swing.AbstractAction.
 * The action can be configured to run in the background via setBackgrounded.
 */
public abstract class PerformanceMetricAction extends AbstractAction
{
	private String fName = "";
	private boolean fBackgrounded = false;
//----------------------------------------------------------------------	
	/**
	 * Constructor.
	 *
	 * @param name	the title action
	 */
	public PerformanceMetricAction(String name) 
	{
		super(name);
		fName = name;
	}
	
//----------------------------------------------------------------------	
	/**
	 * Constructor
	 *
	 * @param name	the title of the action
	 * @param icon	the graphic
	 */
	public PerformanceMetricAction(String name, Icon icon) 
	{
		super(name, icon);
		fName = name;
	}

//----------------------------------------------------------------------	
	/**
	 * Specifies whether this action runs in a background thread. By 
	 * default it runs in the calling thread.
	 *
	 * @param backgrounded	whether this action runs in background
	 */
	public void setBackgrounded(boolean backgrounded)
	{
		fBackgrounded = backgrounded;
	}
	
//----------------------------------------------------------------------
	/**
	 * Calls #actionPerformedMetrics from the calling thread or a background
	 * thread, depending on the state of #fBackgrounded.
	 *
	 * @param actionEvent the event
	 */
	public void actionPerformed(final ActionEvent actionEvent)
	{
		// When backgrounded, the work runs on a new thread per event, off the Swing event thread,
		// so the callback must not touch Swing components directly.
		if (fBackgrounded)
		{
			new BackgroundThread(actionEvent).start();
		}
		else
		{
			doAction(actionEvent);
		}
	}
	
//----------------------------------------------------------------------		
	/**
	 * Callback method, called whether or not this action is running in 
	 * swing event thread.
	 *
	 * @param actionEvent the event
	 */
	public abstract void actionPerformedMetrics(ActionEvent actionEvent);

//----------------------------------------------------------------------	
	class BackgroundThread extends Thread
	{
		ActionEvent fActionEvent = null;
		
		public BackgroundThread(ActionEvent actionEvent)
		{
			fActionEvent = actionEvent;
		}
		
		public void run()
		{
			doAction(fActionEvent);
		}
	}
	
//----------------------------------------------------------------------	
	/**
	 * Executes #actionPerformedMetrics and captures memory and execution 
	 * timing information.
	 *
	 * @param actionEvent the event
	 */
	protected void doAction(ActionEvent actionEvent)
	{
		// Before and after samples share one label so each pair can be matched by name.
		String metricName = "Action: " + fName;
		
		PerformanceMetrics.recordMemory("Before " + metricName);
		PerformanceMetrics.recordTime("Before " + metricName);
		// If the callback throws, the After samples are skipped.
		actionPerformedMetrics(actionEvent);
		PerformanceMetrics.recordMemory("After " + metricName);
		PerformanceMetrics.recordTime("After " + metricName);
	}
	
}
