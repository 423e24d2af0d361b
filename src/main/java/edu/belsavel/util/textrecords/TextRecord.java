package edu.belsavel.util.textrecords;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class TextRecord {

	private TextRecordDescription fDescription = null;
	private Map fFieldsValues = new HashMap();

	/**
	 *	A text record gets built from a line of text and its description. The text is split
	 *	with the given separators (or on whitespace if none are given), and each token is
	 *	stored under the field name at the same position in the description.
	 */
	public TextRecord(String record, TextRecordDescription description, String separators)
		throws IllegalArgumentException {
			
		// The description is stored before the argument checks, so a record rejected for empty
		// text still leaves its field set; the record text is checked before the description is.
		fDescription = description;
			
		//	Check the integrity of the input parameters.
		if ((record == null) || (record.length() == 0))
			throw new IllegalArgumentException("TextRecord must not be null and must not be zero-length.");
		if (description == null)
			throw new IllegalArgumentException("Description must not be null.");

		//	Tokenize the record according to the parameters given.
		StringTokenizer	sTokenizer = null;
		// With no separators, StringTokenizer's default splits on space, tab, newline, carriage
		// return and form feed. Empty tokens are never produced, so "a,,b" with "," gives two
		// tokens, not three.
		if ((separators == null) || (separators.length() == 0))
			sTokenizer = new StringTokenizer(record);

		else sTokenizer = new StringTokenizer(record, separators);

		//	The number of tokens must match the number of fields describe in the description.
		if ( sTokenizer.countTokens() != fDescription.size() )
			throw new IllegalArgumentException(
				"The number of tokens in the record do not match the description."
				);
		
		//	Fill the hashmap with the relevant data.
		for (int i = 0; i < fDescription.size(); i++)
			fFieldsValues.put( fDescription.getFieldName(i), sTokenizer.nextToken() );
	}

	public final TextRecordDescription getDescription() {
		return fDescription;
	}

	//	Retrieves the value of the field following its name. If there is no field with that
	//	name, an IllegalArgumentException is thrown.
	public final String getFieldValue(String fieldName)
		throws IllegalArgumentException{
		
		// Membership is checked against the description, so a name not in it throws instead of
		// returning null.
		if ( !fDescription.containsField(fieldName) )
			throw new IllegalArgumentException("This text record does not contain the given field.");

		return (String) fFieldsValues.get(fieldName);
	}

	//	Retrieves the value of the field following its index.
	public final String getFieldValue(int index) {
		// The index is resolved to a name first; an index outside 0..size()-1 throws from the
		// description's list, not an IllegalArgumentException.
		return getFieldValue( fDescription.getFieldName(index) ).intern();
	}

	//	Gives the user a record in readable text.
	@Override
	public String toString(){
		// Field 0 is written outside the loop so "; " goes only between fields; units show only
		// when non-empty, e.g. "ra=10.5(deg); id=7".
		String	result = fDescription.getFieldName(0) + "=" + getFieldValue(0);
		if (fDescription.getFieldUnits(0).length() > 0)
			result += ("(" + fDescription.getFieldUnits(0) + ")");

		for (int i = 1; i < fDescription.size(); i++) {
			result += ("; " + fDescription.getFieldName(i) + "=" + getFieldValue(i));
			if (fDescription.getFieldUnits(i).length() > 0)
				result += ("(" + fDescription.getFieldUnits(i) + ")");
		}
		return result;
	}

}
