package edu.belsavel.tina.model;

import java.util.HashMap;
import java.util.Vector;

/**
 * Selection whose legal values are swapped for the entry list of whichever category is chosen; the
 * value is cleared on each category switch.
 */
public class CategorizedSelection extends ConstrainedSelection
{

    protected HashMap fCategoryMap = new HashMap();
    protected Vector fCategories;
    protected String fCurrentCategory = "";

    // The categories are in an array like string[n][m], with that first entry as the
    // category name, and the rest of the values as the entries in that category.
    public CategorizedSelection(TinaDocumentElement parentElement, String attName, String attDefault,
                                Object[][] categories, boolean isRequired) {
	super(parentElement, attName, attDefault, isRequired);

	for (int i = 0; i < categories.length; i++) {
	    Vector valVector = new Vector();

	    for (int j = 1; j < categories[i].length ; j++)
		valVector.add(categories[i][j]);

	    // A repeated category name replaces the earlier entries; a row holding only a name maps to
	    // an empty list.
	    fCategoryMap.put(categories[i][0], valVector);
	}

	// Category order follows the HashMap, not the input array; "None Selected" is then put first.
	fCategories = new Vector(fCategoryMap.keySet());
	fCategories.insertElementAt("None Selected", 0);
    }


    public void setSelectedCategory(String category) {
	// Reference comparison of the names.
	if (category != fCurrentCategory)
	    setValue("None Selected");

	fCurrentCategory = category;
	// An unknown category gives null, which setLegalValues turns into an empty list.
	setLegalValues((Vector)fCategoryMap.get(category));
    }


    public String getSelectedCategory() {
	return fCurrentCategory;
    }

    public Vector getCategoryValues() {
	return fCategories;
    }

    @Override
    public String toString() {

	if(fCurrentCategory != "")
	    return fCurrentCategory + " : " + fValue;
	else
	    return fValue.toString();
    }

}
