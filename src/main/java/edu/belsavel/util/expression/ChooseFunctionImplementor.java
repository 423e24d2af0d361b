package edu.belsavel.util.expression;

import edu.belsavel.util.Blackboard;
import edu.belsavel.util.BlackboardIndex;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <code>choose()</code> does a string lookup for the first item in the
 * list.  The remaining items are taken as pairs of a value and a result;
 * the result of the first pair whose value equals the first item is
 * returned.  A trailing item without a partner is returned when no pair
 * matches, otherwise the empty string is returned.  A null first item is
 * compared as the string "null".<br><br>
 * 
 * e.g.<br>
 * <code>
 * <br>choose("fred", "fred", "first", "barney", "second", "other") = "first"
 * <br>choose("joe", "fred", "first", "barney", "second", "other") = "other"
 * </code>
 * If more than one pair shares the same value as the first item in the
 * list, the earlier pair wins.<br><br>
 * 
 * Fewer than four parameters results in an invalid parameter list.
 */
public class ChooseFunctionImplementor implements StringFunctionImplementor {

	private StringFunction parent;
	private Blackboard board;
	private ArrayList parameters;

	public int numberOfParameters() {
		return 3;
	}
	
	public void setParent( StringFunction parent ) {
		this.parent = parent;
	}
	
	/**
	 * Requires at least four items, i.e. the key plus either one pair and a default or two pairs.
	 * The list itself is stored rather than a copy.
	 */
	public boolean isValidParameterList(ArrayList parameterList) {
		if (parameterList.size() < 4) {
			System.out.println(
				"[ChooseFunctionImplementor.isValidParameterList] " +
				"less than 5 parameters.");
			return false;
		}
		
		this.parameters = parameterList;
		
		if (board != null) initialize(board);

		return true;
	}
	
	/**
	 * A null parameter list is tolerated so that initialize may come before isValidParameterList.
	 * That later call then initializes with the stored board.
	 */
	public void initialize(Blackboard board) {
		this.board = board;
		if (parameters == null) return;
		Iterator it = parameters.iterator();
		while ( it.hasNext() ) {
			StringExpressionElement element = (StringExpressionElement)it.next();
			element.addParent(parent);
			element.initialize(board);
		}
	}
	
	public void reset() {
		board=null;
		if (parameters == null) return;
		Iterator it = parameters.iterator();
		while (it.hasNext())
			((StringExpressionElement)it.next()).reset();
	}
	
	/**
	 * Walks pairs after the key. An unpaired last item is returned as the default. Example: key
	 * "joe" with pairs fred/first, barney/second and default "other" gives "other".
	 */
	public String evaluate(BlackboardIndex index) {
		Iterator it = parameters.iterator();
		
		String firstVal = ((StringExpressionElement)it.next()).getStringValue(index);
		if (firstVal == null)
			firstVal = "null";
		while (it.hasNext()) {
			StringExpressionElement element = (StringExpressionElement)it.next();
			if (!it.hasNext())
				return element.getStringValue(index);
			StringExpressionElement result = (StringExpressionElement)it.next();
			if (firstVal.equals(element.getStringValue(index)))
				return result.getStringValue(index);
		}
		
		return "";
	}
	
	public boolean isIndexed() {
		return false;
	}
	
	public IndexingScheme getScheme() {
		return null;
	}
}
