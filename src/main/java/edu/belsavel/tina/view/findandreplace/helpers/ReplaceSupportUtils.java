/*
 * Picks the ReplaceSupport helper for a field. A static HelperMap keyed on field classes is filled
 * once in the static block. Field types listed as unfindable get the no-op
 * UnfindableFieldReplaceSupport, and every other field goes to the map. The class also holds the
 * substring match and replacement-quoting helpers shared by the text-based helpers.
 */
package edu.belsavel.tina.view.findandreplace.helpers;

import edu.belsavel.tina.model.AbstractTinaField;
import edu.belsavel.tina.model.TinaActionField;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.util.datastructures.HelperFactory;
import edu.belsavel.util.datastructures.HelperMap;

import java.util.Collection;
import java.util.HashSet;
import java.util.regex.Matcher;

public class ReplaceSupportUtils {
	
	private static HelperMap<ReplaceSupport, TinaField> fHelperMap = new HelperMap<ReplaceSupport, TinaField>(TinaField.class);
	private static Collection<Class<?>> Unfindable_Types = new HashSet<Class<?>>();
	
	static {
		// addReplaceSupport needs the class and the factory to share one type parameter. Here
		// TinaCosiField.class is paired with a factory typed on CosiTinaField, so the map is set
		// directly.
		fHelperMap.setHelper(TinaCosiField.class, TinaCosiFieldReplaceSupport.FACTORY);
		addReplaceSupport(AbstractTinaField.class, OldTinaFieldReplaceSupport.FACTORY);
		addReplaceSupport(CosiConstrainedMultiSelection.class, CosiMultiFieldReplaceSupport.FACTORY);
		addReplaceSupport(TinaBooleanField.class, TinaBooleanFieldReplaceSupport.FACTORY);

		Unfindable_Types.add(TinaActionField.class);
	}

	public static <T extends TinaField> void addReplaceSupport(Class<T> iClass, HelperFactory<ReplaceSupport, T> iSupport) {
		fHelperMap.setHelper(iClass, iSupport);
	}

	public static ReplaceSupport getReplaceSupport(TinaField<?> iField) {
		if (iField == null) {
			throw new IllegalArgumentException();
		}
		// Checked before the map lookup, so an unfindable type never reaches any registered
		// helper.
		if (isFieldUnfindable(iField)) {
			return UnfindableFieldReplaceSupport.INSTANCE;
		}

		return fHelperMap.getHelper(iField);
	}

	public static boolean isFieldUnfindable(TinaField<?> iField) {
		if (iField == null) {
			return true;
		}

		// getClass() must equal a listed class exactly, so a subclass of TinaActionField is not
		// treated as unfindable.
		return Unfindable_Types.contains(iField.getClass());
	}

	static boolean stringContains(String iContainer, String iContainee, boolean iCaseSensitive) {
		// Null on either side counts as no match.
		if (iContainer == null || iContainee == null) {
			return false;
		}

		if (iCaseSensitive) {
			return iContainer.contains(iContainee);
		}

		// Without case sensitivity both strings are lowercased, so a search for "LL" finds
		// "Hello".
		return iContainer.toLowerCase().contains(iContainee.toLowerCase());
	}

	// replacement text is used literally, so '$' and '\' are not treated as group references
	static String quoteReplacement(String iReplaceWith) {
		// A null replacement is passed through as null.
		return iReplaceWith == null ? null : Matcher.quoteReplacement(iReplaceWith);
	}

	private ReplaceSupportUtils() {
		// don't let them make instances
	}

}
