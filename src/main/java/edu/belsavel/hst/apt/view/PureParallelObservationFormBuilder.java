/*
 * Lays out the form for a pure parallel observation, with a fixed HTML header that explains the
 * rule for limiting visits and a footer that prompts for visits. Every field row uses automatic
 * spanning. An italic note, shifted by the leading column offset, separates the chosen
 * opportunities from the derived counts below it.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.CoSI.Cosi;

import javax.swing.JLabel;

/**
 * Form builder for pure parallel observations
 */
public class PureParallelObservationFormBuilder extends DefaultHstFormBuilder {

	public PureParallelObservationFormBuilder() {
		Cosi.completeInitialization(this, PureParallelObservationFormBuilder.class);
	}

	@Override
	public String getHeader() {
		// Fixed text: the same header is returned whatever the model holds.
		return "<html><h2><center>Pure Parallel Observation</center></h2>" + 
				"<pre>A pure parallel observation references one or more parallel targets, each of which should\n" + 
				"have one or more opportunities selected. An observation contains a set of one orbit visits\n" + 
				"which will execute in one of the selected opportunities. The number of visits is therefore\n" + 
				"limited to the minimum number of orbits available in the selected opportunities, and each\n" + 
				"visit is limited to the available visibility per orbit.</pre></html>";
	}

	@Override
	protected void appendEditors() {
		appendFieldRowAutoSpan("Number");
		appendFieldRowAutoSpan("Label");
		appendFieldRowAutoSpan("Assigned Opportunity");
		appendFieldRowAutoSpan("Parallel Targets");
		
        // The offset is raised only for the note and reset right after it, so the rows that follow
        // start in the leading column again.
        setLeadingColumnOffset(2);
        
        //Merge the following labels into super column
        append(new JLabel("<html><i>The above opportunities place the following constraints on this observation:</i></html>"), 3);
        setLeadingColumnOffset(0);
        
        //New line
		nextLine(1);
		
		// These three rows show the limits that the selected opportunities place on the
		// observation.
		appendFieldRowAutoSpan("Number of Opportunities");
		appendFieldRowAutoSpan("Number of Visits");
		appendFieldRowAutoSpan("Visibility per Visit");
	}

	@Override
	public String getFooter() {
		return "<html><pre>Once you have selected your Parallel Target, please create the Visits for this Observation.</pre></html>";
	}
}
