package edu.belsavel.util.blackboard;

import gov.nasa.gsfc.sea.science.DOMable;

import java.io.Serializable;
import java.util.List;

import org.jdom2.Element;

/**
 * Holds an ordered list of string parameter values and a separator flag, and turns them into a
 * TableParameters XML element. The Element constructor reads that same form back: AddSeperator
 * present sets the flag, and each Parameter child supplies one value in order.
 */
public class TableParameter implements Serializable, DOMable {

    private boolean addSeperator;
    private int arraySize;
    /**
     * Its length can differ from arraySize, since setArraySize changes only the count.
     */
    private String[] paraVals;

    public TableParameter(int size) {
        arraySize = size;
        paraVals = new String[arraySize];
        String tempString;
        for (int i = 0; i < arraySize; i++) {
            // Each slot starts as an empty string rather than null.
            tempString = new String();
            paraVals[i] = tempString;
        }
    }

    public TableParameter(Element e) {
        addSeperator = (e.getChild("AddSeperator") != null);

        // Every Parameter child element becomes a value.
        List children = e.getChildren("Parameter");
        arraySize = children.size();
        paraVals = new String[arraySize];
        for (int i = 0; i < arraySize; i++) {
            Element eChild = (Element) children.get(i);
            paraVals[i] = eChild.getText();
        }
    }

    public TableParameter(String[] stringArray) {
        arraySize = stringArray.length;
        // The caller's array is stored itself, not copied, so later changes to either are shared.
        paraVals = stringArray;
    }

    public boolean isAddSeperator() {
        return addSeperator;
    }

    public void setAddSeperator(boolean addSeperator) {
        this.addSeperator = addSeperator;
    }

    public int getArraySize() {
        // Taking the larger value means the reported size never falls below the real array length;
        // for example, arraySize 2 with 4 stored values reports 4.
        return Math.max(arraySize, paraVals.length);
    }

    /**
     * Only changes the recorded size; the value array is not resized.
     */
    public void setArraySize(int size) {
        arraySize = size;
    }

    /**
     * Warning this does not create a Copy
     */
    public String getParaVal(int index) {
        return paraVals[index];
    }

    /**
     * The index must be within the existing array.
     */
    public void setParaVal(String val, int index) {
        paraVals[index] = val;
    }

    @Override
    public Element getDOM() {
        Element main = new Element("TableParameters");

        if (addSeperator) {
            main.addContent(new Element("AddSeperator"));
        }

        // Every stored value is written, whatever arraySize says.
        for (int i = 0; i < paraVals.length; i++) {
            String paraString = paraVals[i];
            Element e = new Element("Parameter");
            e.setText(paraString);

            main.addContent(e);
        }

        return main;
    }
}
