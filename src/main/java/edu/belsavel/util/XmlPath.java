package edu.belsavel.util;

import java.util.List;

import org.jdom2.Element;

/**
 * Routines for obtaining XML elements and attributes following an 'XPath' like
 * notation.  A markup document is traversed by descending one element at a time based on the
 * tags specified.  The last tag specified can either be an element or an attribute.
 * If no element is found along the tags, or the last tag specifies an attribute
 * that does not exist, get returns the empty string.
 */
public class XmlPath {
	
	/**
	 * Each tag descends one child level; a tag starting with "@" ends the walk and returns that
	 * attribute, or "" if absent, even with tags left over.
	 */
	public static String get(Element root, String... tags) {
		for (String tag : tags) {
			if (root != null) {
				if (tag.startsWith("@")) {
					return root.getAttributeValue(tag.substring(1), "");
				} else {
					root = root.getChild(tag);
				}
			}
        }
		// A missing element anywhere along the path yields "", so callers cannot tell an absent
		// element from an empty one.
		return (root == null) ? "" : root.getText();
	}
	
	public static int getInt(Element root, String... tags) {
		String valueString = get(root, tags);
		// An absent or empty value maps to 0; any other non-numeric text throws
		// NumberFormatException.
		return valueString.isEmpty() ? 0 : Integer.parseInt(valueString);
	}	
	
	public static float getFloat(Element root, String... tags) {
		String valueString = get(root, tags);
		return valueString.isEmpty() ? 0 : Float.parseFloat(valueString);
	}	
	
	public static boolean getBoolean(Element root, String... tags) {
		// Only "true" in any case gives true; absent or other text gives false.
		return Boolean.valueOf(get(root, tags));
	}
	
	public static Element getElement(Element root, String... tags) {
		for (String tag : tags) {
			if (root != null) {
				root = root.getChild(tag);
			}
        }
		return root;
	}
	
	/**
	 * Only the last tag selects many children; earlier tags follow the first match. Returns null
	 * if the path breaks or no tags are given.
	 */
	public static List<Element> getAll(Element root, String... tags) {
		for (int i = 0; i < tags.length; i++) {
			if (root != null) {
				if (i == tags.length-1) {
					return root.getChildren(tags[i]);
				} else {
					root = root.getChild(tags[i]);
				}
			}
        }
		return null;
	}
		
}
