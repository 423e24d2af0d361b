package edu.belsavel.bot.brightobjects;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.jdom.Element;

/**
 * This class is a wrapper class that stores the configured FieldResponseTypes the Checker can recognize.
 * <P>
 */
public class FieldResponseTypes {

    /**
     * Interned so the constructor can compare tag names with != instead of equals().
     */
    public static final String FIELD_RESPONSE_TYPES_TAG_NAME = "FieldResponseTypes".intern();
    private static final String FIELD_RESPONSE_TYPE_TAG_NAME = "FieldResponseType".intern();

    /**
     * A TreeSet drops duplicate types and keeps them sorted for getFieldResponseTypes().
     */
    private final Set<String> fFieldResponseTypes = new TreeSet<>();

    /**
     * Create a new object from the BOT resource file
     * @throws Exception when the element's tag name is not FIELD_RESPONSE_TYPES_TAG_NAME
     */
    public FieldResponseTypes(Element element) throws Exception {

        // Both sides are interned, so identity comparison gives the same result as equals().
        if (element.getName().intern() != FIELD_RESPONSE_TYPES_TAG_NAME)
            throw new Exception("Element tag name, \"" + element.getName() + "\", must be \"" + FIELD_RESPONSE_TYPES_TAG_NAME + "\".");

        // Only direct children with this tag name are read, and their text is trimmed before it is
        // stored.
        List aListElements = element.getChildren(FIELD_RESPONSE_TYPE_TAG_NAME);

        for (int i = 0; i < aListElements.size(); i++) {
            Element aElement = (Element)aListElements.get(i);
            String aFieldResponseType = aElement.getTextTrim();
            fFieldResponseTypes.add(aFieldResponseType);
        }
    }

    /**
     * Create a new object from an array of field response types
     */
    public FieldResponseTypes(String[] fieldResponseTypes) {
        // Duplicate entries collapse into one. Entries must be non-null, because TreeSet cannot
        // order null.
        for (int i = 0; i < fieldResponseTypes.length; i++) {
            String aFieldResponseType = fieldResponseTypes[i];
            fFieldResponseTypes.add(aFieldResponseType);
        }
    }

    /**
     * Get the field response types, sorted
     */
    public final String[] getFieldResponseTypes() {
        return fFieldResponseTypes.toArray(new String[0]);
    }

}
