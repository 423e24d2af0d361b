/*
 * Builds the command-line array that the test helpers pass to HstAptController.main. Tests set the
 * package-visible flags first, then call asStringArray, which always starts with "-runall" and
 * adds one option for each flag that is set.
 */
package edu.belsavel.hst.apt.test;

import java.util.ArrayList;
import java.util.List;

public class AptStartupArgs
{
	boolean fNoGUI = true;
	boolean fDebugOn = false;
	String[] fTools = null;
	String fMetricsName = null;
	boolean fNoStatus = false;
	boolean fNoSessionFile = true;

	/**
	 * An empty tool array produces "-Tools None". The default null leaves out the -Tools option
	 * entirely.
	 */
	public static AptStartupArgs NO_TOOLS = new AptStartupArgs();
	static {NO_TOOLS.fTools = new String[0];}

	public String[] asStringArray()
	{
		List<String> args = new ArrayList<>();
		args.add("-runall");
		if(fNoGUI) args.add("-nogui");
		if(fTools != null)
		{
			args.add("-Tools");
			String toolString = "";
			boolean fAddComma = false;
			// Tools are joined with commas, so {"A","B"} becomes "A,B".
			if(fTools.length ==0) toolString = "None";
			else for(String tool : fTools)
			{
				if(fAddComma)
				{
					toolString += ",";
				}
				toolString += tool;
				fAddComma = true;
			}
			args.add(toolString);
		}
		// Added as a single array element, not as two.
		if (fDebugOn) args.add("-debug ALL");
		if (fNoStatus) args.add("-nostatus");
		if(fMetricsName != null)
		{
			args.add("-M");
			args.add(fMetricsName);
		}
		if(fNoSessionFile)
		{
			args.add("-P");
			args.add("tina.nosession=true");
		}

		return args.toArray(new String[0]);
	}
}
