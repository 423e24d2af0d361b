package edu.belsavel.tina.model;

import edu.belsavel.tina.table.TinaCategorizedSelectionEditor;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.table.TableCellEditor;

/**
 * An object subclassing the ConstrainedSelection TinaField allowing a second level of
 * selection.  Subclass this in order to facilitate selection of one choice from
 * a group (with subgroups) of choices. For example, one might wish to select a
 * filter from a subgroup of filter types in an instrument
 */
public class CategorizedSelection extends ConstrainedSelection {

    // This map contains the category titles as keys (shown in the first column) and mapped
    // to the list of objects in that category.
    protected HashMap fCategoryMap = new HashMap();    
    
    // The currently selected category
    protected String fCurrentCategory = "";
    protected Vector fCategories;
    
    /**
     * This is the Constructor for this class. The categoryValues variable must
     * be built according to this form:
     * (value[category][0]=categoryName,value[c][n]=categoryValueN)
     */
    public CategorizedSelection(TinaDocumentElement parent, String name,
            String initialValue, Object[][] categoryValues, boolean isManditory) {
        super(parent, name, initialValue, isManditory);
        // populate the category map
        for (int i = 0; i < categoryValues.length; i++) {
            // Element 0 of each row is the category name and the rest are its values. For example
            // {"A","x","y"} maps "A" to [x, y], and a row holding only a name maps to an empty
            // Vector.
            Vector temp = new Vector();            
            for (int k = 1; k < categoryValues[i].length; k++) {
                temp.add(categoryValues[i][k]);
            }            
            // A repeated category name overwrites the earlier row's values.
            fCategoryMap.put(categoryValues[i][0], temp);
        }
        // HashMap key order is unspecified, so only "None Selected" has a fixed position, at index
        // 0.
        fCategories = new Vector(fCategoryMap.keySet());
        fCategories.insertElementAt("None Selected", 0);        
    }
        

    public void setSelectedCategory (String category) {
        // Changing category resets the value before the legal values switch to the new category's
        // list.
        if (category != fCurrentCategory) setValue("None Selected");
        fCurrentCategory = category;
        // the legal values of this select are now based on the current selection
        // of the category of choice
        this.setLegalValues((Vector)fCategoryMap.get(category));
    }
    
    public String getSelectedCategory() {
        return fCurrentCategory;
    }            
    
    public Vector getCategoryValues() {
        return fCategories;
    }
        
    public String toString (){
        if (fCurrentCategory != "") {
            // When a category is selected the display is "category : value".
            return fCurrentCategory+" : "+fValue;
        } else { 
            return fValue.toString();
        }
    }
    
    /**
     * Return the cell editor which should be used for this cell if none is
     * specified by the table column. This is a selectable category/field pair.
     */
    public TableCellEditor getTableCellEditor() {
        if (fTableEditor == null) {
            fTableEditor = new TinaCategorizedSelectionEditor();
        }
        return fTableEditor;
    }
}
