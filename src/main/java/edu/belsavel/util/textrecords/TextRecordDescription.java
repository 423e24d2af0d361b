package edu.belsavel.util.textrecords;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class TextRecordDescription {

	private final List fFieldsNames = new Vector();
	private final Map fFieldsUnits = new HashMap();

	//	Takes an array of field names and a matching array of units, keeping the names in
	//	order and mapping each name to its units.
	public TextRecordDescription(String[] fieldNames, String[] fieldUnits)
		throws IllegalArgumentException {
		
		// Names must be non-empty; units may be empty strings but not null, and both arrays must
		// be the same length.
		if ((fieldNames == null) || (fieldNames.length == 0))
			throw new IllegalArgumentException("Field names may not be null or zero-length.");
		if ((fieldUnits == null) || (fieldUnits.length != fieldNames.length))
			throw new IllegalArgumentException("There must be as many units as there are names.");
		
		//	Append all the relevant fields into the description.
		for (int i = 0; i < fieldNames.length; i++) {
			if ((fieldNames[i] == null) || (fieldNames[i].length() == 0))
				throw new IllegalArgumentException("No field name may be null or zero-length.");
			if (fieldUnits[i] == null)
				throw new IllegalArgumentException("No field unit may be null or zero-length.");

			// Names are kept in input order for index lookups while units are keyed by name, so a
			// repeated name adds a second entry but its units are overwritten by the later one.
			fFieldsNames.add(fieldNames[i]);
			fFieldsUnits.put(fieldNames[i], fieldUnits[i]);
		}
	}

	//	Checks if the index exists within the vector of fields.
	public final boolean containsField(int index) {
		// Valid indexes run from 0 to size()-1.
		return (index > -1) && (index < fFieldsNames.size());
	}

	//	Checks if a field exists with the given name.
	public final boolean containsField(String fieldName)
		{ return fFieldsNames.contains(fieldName); }

	//	Gets the field name corresponding to the index value.
	public final String getFieldName(int index)
		{ return (String) fFieldsNames.get(index); }

	//	Gets an array of field names.
	public final String[] getFieldsNames() {
		return (String[]) fFieldsNames.toArray( new String[0] );
	}

	public final String[] getFieldsUnits() {
		String[]	sArray = new String[ fFieldsNames.size() ];

		// Units are read back through the ordered names, so the result lines up index for index
		// with getFieldsNames().
		for (int i = 0; i < fFieldsNames.size(); i++) {
			sArray[i] = (String) fFieldsUnits.get( fFieldsNames.get(i) );
		}

		return sArray;
	}

	public final String getFieldUnits(int index) {
		return getFieldUnits( getFieldName(index) );
	}

	public final String getFieldUnits(String fieldName){
		return (String) fFieldsUnits.get(fieldName);
	}

	//	Gets the number of fields in the TextRecordDescription.
	public final int size()
		{ return fFieldsNames.size(); }
}
