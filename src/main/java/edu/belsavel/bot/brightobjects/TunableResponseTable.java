package edu.belsavel.bot.brightobjects;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A group of response tables with the same names for attributes and parameters but with different
 * values for a single parameter given by a String name.
 *
 */
public abstract class TunableResponseTable implements ResponseTableInterface
{
	private ResponseAttributes fAttributes = null;
	private ReferenceParameters fReferenceParameters = null;
	private final Map fTables = new HashMap();
	
	private String fTunableParameterName = null;   // Name of the parameter used to select the particular table
	
	/**
	 * At least one table is required. tables[0] is the reference that all the others are checked
	 * against.
	 */
	public TunableResponseTable(SimpleResponseTable[] tables, String tunableParameterName) throws Exception
	{
		if(tables.length < 1)
			throw new Exception("There must be at least one table for a TunableResponseTable.");
		
		this.fTunableParameterName = tunableParameterName;
		
		// Check for the same parameter names, values, and attribute names and values across all
		// the tables (except for parameter tunableParameterName).  And assemble the collection of response tables.
		List<ReferenceParameter> tmpParams = new Vector<ReferenceParameter>();
		ReferenceParameter array[] = tables[0].getReferenceParameters().getAllParameters();
		for(int i=0;  i<array.length;  i++)
		{
			ReferenceParameter refParam = array[0];
			if(!refParam.getName().equals(tunableParameterName))
				tmpParams.add(refParam);
		}
		// The shared parameter set is the one from tables[0], less the tunable parameter and
		// FieldBackgroundLevel. Those two may differ between tables; every other parameter must
		// match by name and value.
		this.fReferenceParameters = removeParameter( tables[0].getReferenceParameters(), tunableParameterName);
		this.fReferenceParameters = removeParameter(this.fReferenceParameters, "FieldBackgroundLevel");
		
		
		// Attributes come from the first table, and each table's attributes must equal them.
		this.fAttributes = tables[0].getAttributes();
		
		
		for(int i=0;  i<tables.length;  i++)
		{
			ReferenceParameters params = tables[i].getReferenceParameters();
			
			// All table choices must contain the tunable parameter.
			if( !params.containsParameter(this.fTunableParameterName))
				throw new Exception("All table choices must contain the tunable reference parameter.");
			
			// Check name and values of the other parameters.
			if( !(removeParameter(removeParameter(params, tunableParameterName), "FieldBackgroundLevel")).equals(this.fReferenceParameters))
				throw new Exception("All tables must have the same set of reference parameters and values.");
			
			// Check all the attributes.  They must the be the same values.
			if( !tables[i].getAttributes().equals(this.fAttributes))
				throw new Exception("All tables must have the same set of attributes and values.");
			
			// Place the ResponseTable in the Map where it can be accessed by the value of the tunable parameter.
			// All the tunable parameter values must be distinct.
			String value = tables[i].getReferenceParameters().getParameterValue(tunableParameterName);
			// Tunable values are compared as strings, so "1" and "1.0" count as distinct keys.
			if(this.fTables.containsKey(value))
				throw new Exception("All tables must have distinct values for the tunable parameters.");
			
			// The key is the table's tunable parameter value as a string.
			fTables.put(value, tables[i]);
		}
	}
	
	
	public final String getTunableParameterName()
	{
		return fTunableParameterName;
	}
	
	
	public final ResponseAttributes getAttributes()
	{
		return fAttributes;
	}
	
	
	public final ReferenceParameters getReferenceParameters()
	{
		return fReferenceParameters;
	}
	
	
	/**
	 * tunableParameterValue selects among the tables; the accepted type is up to the subclass.
	 */
	public abstract double getResponse(String responseName, Object tunableParameterValue);  
	
	
	/**
	 * Remove a single reference parameter from a collection of ReferenceParameters.
	 * @param params   The ReferenceParameters from which a single parameter will be removed.
	 * @param parameterName    Name of the ReferenceParameter to be removed.
	 * @return ReferenceParameters   A new reference parameters object without the one parameter.
	 */
	public static final ReferenceParameters removeParameter(
            ReferenceParameters params, String parameterName)
	{
		// Always builds a new ReferenceParameters and leaves params as it was. The name match is
		// exact and case-sensitive, and every parameter with that name is dropped. With no match,
		// the result holds the same parameters.
		List<ReferenceParameter> list = new Vector<ReferenceParameter>();
		
		ReferenceParameter allParams[] = params.getAllParameters();
		for(int i=0;  i<allParams.length;  i++)
		{
			ReferenceParameter tmpParam = allParams[i];
			if( !tmpParam.getName().equals(parameterName))
				list.add(tmpParam);
		}
		
		return new ReferenceParameters( list.toArray(new ReferenceParameter[0]));
	}
	
	
	public final String getResponseType()
	{
		return this.fAttributes.getResponseType();
	}
}
