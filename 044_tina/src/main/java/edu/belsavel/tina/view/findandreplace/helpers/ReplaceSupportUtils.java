/*
 * Chooses the find-and-replace helper for a field. Helper factories are registered per field class
 * in a static map when the class loads, and getReplaceSupport returns what the map yields for the
 * field, after first diverting fields of unfindable classes to a helper that never matches. It
 * also holds the substring test that the helpers share when finding text.
 */
package edu.belsavel.tina.view.findandreplace.helpers;

import edu.belsavel.tina.model.AbstractTinaField;
import edu.belsavel.tina.model.TinaActionField;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiOverridableField;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.util.datastructures.HelperFactory;
import edu.belsavel.util.datastructures.HelperMap;

import java.util.Collection;
import java.util.HashSet;

public class ReplaceSupportUtils {
  
  /**
   * Keyed by field class; the lookup for a given field is done by HelperMap.
   */
  private static HelperMap<ReplaceSupport, TinaField> fHelperMap = new HelperMap(TinaField.class);
  private static Collection<Class<?>> Unfindable_Types = new HashSet<>();
  static {
    // The factory's type argument is CosiTinaField, not TinaCosiField, so it goes straight into
    // the raw map instead of through addReplaceSupport, whose signature requires the class and
    // factory types to agree.
    fHelperMap.setHelper(TinaCosiField.class, TinaCosiFieldReplaceSupport.FACTORY);
    addReplaceSupport(AbstractTinaField.class, OldTinaFieldReplaceSupport.FACTORY);
    addReplaceSupport(CosiConstrainedMultiSelection.class, CosiMultiFieldReplaceSupport.FACTORY);
    addReplaceSupport(CosiOverridableField.class, CosiOverridableFieldReplaceSupport.FACTORY);
    addReplaceSupport(TinaBooleanField.class, TinaBooleanFieldReplaceSupport.FACTORY);
    // Exact classes only: isFieldUnfindable compares getClass, so subclasses of TinaActionField
    // are not in this set.
    Unfindable_Types.add(TinaActionField.class);
  }
  
  public static <T extends TinaField> void addReplaceSupport(Class<T> modelClass, HelperFactory<ReplaceSupport, T> factory) {
    fHelperMap.setHelper(modelClass, factory);
  }
  
  public static ReplaceSupport getReplaceSupport(TinaField<?> field) {
    // A null field is rejected with IllegalArgumentException, so callers must check for a
    // selection first.
    if (field == null) {
      throw new IllegalArgumentException();
    }
    
    // This check runs before the map lookup, so it wins over any registered helper.
    if(isFieldUnfindable(field)) {
      return UnfindableFieldReplaceSupport.INSTANCE;
    }
    
    return fHelperMap.getHelper(field);
  }
  
  public static boolean isFieldUnfindable(TinaField<?> field) {
    if(field == null) return true;
    return Unfindable_Types.contains(field.getClass());
  }

  static boolean stringContains(String aString, String match, boolean caseSensitive) {
    // A null text or search string never matches; case-insensitive mode lowercases both sides, so
    // "ABC" contains "bc".
    if (aString == null || match == null) return false;
    if (caseSensitive) {
      return aString.contains(match);
    } else {
      return aString.toLowerCase().contains(match.toLowerCase());
    }
  }
  
  
  
  private ReplaceSupportUtils() {}
}
