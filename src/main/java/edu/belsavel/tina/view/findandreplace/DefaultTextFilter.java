/*
 * Holds the find string and case-sensitivity flag and tests fields against them;
 * FilteredFindResults keeps one instance among its filters and calls matches on each candidate
 * field.
 */
package edu.belsavel.tina.view.findandreplace;

import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiString;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.view.findandreplace.helpers.ReplaceSupportUtils;

import javax.swing.JComponent;

public class DefaultTextFilter implements Filter {

	private final CosiString fCosiFind = new CosiString();
	private final CosiBoolean fCaseSensitive = new CosiBoolean(true);
	
	
	public void setCaseSensitive(boolean iCaseSensitive) {
		fCaseSensitive.set(iCaseSensitive);
	}
	
	public void setFindString(String iNewString) {
		System.out.println("Find String is: " + iNewString);
		this.fCosiFind.set(iNewString);
	}
	
	public String getFindString() {
		return fCosiFind.get();
	}
	
	public JComponent getComponent() {
		return null;
	}

	public boolean matches(TinaField field) {
		if (ReplaceSupportUtils.isFieldUnfindable(field)) {
			return false;
		}
		// A null or empty find string passes every findable field, so clearing the search leaves
		// the other filters to decide.
		if (fCosiFind.get() == null || fCosiFind.get().equals("")) {
			return true;
		}
		// The field passes if its own text matches or if the find string is an alias word
		// registered for it.
		return ReplaceSupportUtils.getReplaceSupport(field)
				.isFindSuccessful(fCosiFind.get(), fCaseSensitive.get())
				|| FilteredFindResults.isAlias(fCosiFind.get(), fCaseSensitive.get(), field);
	}

}
