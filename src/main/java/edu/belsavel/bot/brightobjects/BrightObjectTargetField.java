/*
 * Groups BrightObjectTarget objects under a name, built either from an XML element's
 * BrightObjectTarget children or from a given array. The static factory walks nested elements
 * recursively and returns a flat array: the field made from an element's own targets comes first,
 * then the fields from each nested child, in document order.
 */
package edu.belsavel.bot.brightobjects;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

public class BrightObjectTargetField
{
    private final List fTargets = new Vector();
    private String fName = null;

    public BrightObjectTargetField(final Element pElement)
    {
        List children = pElement.getChildren("BrightObjectTarget");
        for (int i = 0; i < children.size(); i++) {
            Element child = (Element)children.get(i);
            fTargets.add(new BrightObjectTarget(child));
        }
        fName = pElement.getAttributeValue("name");
        // A missing name attribute becomes the empty string, so fields built from an element never
        // report a null name.
        if (fName == null) {
            fName = "".intern();
        }
    }

    public BrightObjectTargetField(final String pName, final BrightObjectTarget[] pTargets)
    {
        fName = pName;
        for (int i = 0; i < pTargets.length; i++) {
            fTargets.add(pTargets[i]);
        }
    }

    public final BrightObjectTarget[] getTargets()
    {
        return (BrightObjectTarget[])fTargets.toArray(new BrightObjectTarget[0]);
    }

    public final String getName()
    {
        return fName;
    }

    public static final BrightObjectTargetField[] createBrightObjectTargetFields(final Element pTargetFieldList)
    {
        List fields = new Vector();

        BrightObjectTarget[] targets = BrightObjectTarget.createBrightObjectTargets(pTargetFieldList);
        // An element with no targets of its own adds no field here, but its nested fields are
        // still collected below.
        if (targets.length > 0) {
            fields.add(new BrightObjectTargetField(pTargetFieldList.getAttributeValue("name"), targets));
        }

        // The child tag searched for is the class's simple name, so renaming the class changes
        // which XML elements are recursed into.
        List children = pTargetFieldList.getChildren(BrightObjectTargetField.class.getSimpleName());
        for (int i = 0; i < children.size(); i++) {
            Element childTf = (Element)children.get(i);
            fields.addAll(Arrays.asList(createBrightObjectTargetFields(childTf)));
        }
        return (BrightObjectTargetField[])fields.toArray(new BrightObjectTargetField[0]);
    }
}
