/*
 * Handles find and replace for overridable COSI fields by looking up, on each call, the helper for
 * the field's backing field through ReplaceSupportUtils and forwarding to it, so the backing
 * field's type decides how text is matched and rewritten. The factory binds its one shared
 * instance to the field it is given.
 */
package edu.belsavel.tina.view.findandreplace.helpers;

import edu.belsavel.tina.model.fields.CosiOverridableField;
import edu.belsavel.util.datastructures.HelperFactory;

/**
 * Delegates find and replace to the replace support of the field's backing field.
 */
public class CosiOverridableFieldReplaceSupport implements ReplaceSupport{

  public static HelperFactory<ReplaceSupport, CosiOverridableField> FACTORY = 
      new HelperFactory<ReplaceSupport, CosiOverridableField>() {
        @Override
        public ReplaceSupport makeInstance(CosiOverridableField field) {
          CosiOverridableFieldReplaceSupport.INSTANCE.setCurrentField(field);
          return CosiOverridableFieldReplaceSupport.INSTANCE;
        }
      };
  public static CosiOverridableFieldReplaceSupport INSTANCE = new CosiOverridableFieldReplaceSupport();
  private CosiOverridableField fField = null;
  
  private CosiOverridableFieldReplaceSupport() {}
  
  public void setCurrentField(CosiOverridableField field) {
    fField = field;
  }
  
  @Override
  public void doReplace(String searchString, String replacementString) {
    // The backing field is fetched on every call, so whichever field backs it now is the one
    // edited.
    ReplaceSupportUtils.getReplaceSupport(fField.getBackingField()).doReplace(searchString, replacementString);
  }

  @Override
  public boolean isFindSuccessful(String searchText, boolean caseSensitive) {
    // A null backing field makes getReplaceSupport throw IllegalArgumentException.
    ReplaceSupport rsh = ReplaceSupportUtils.getReplaceSupport(fField.getBackingField());
    return rsh.isFindSuccessful(searchText, caseSensitive);
  }
  
  @Override
  public Boolean willReplaceSucceed(String searchString,
      String replacementString) {
    ReplaceSupport rsh = ReplaceSupportUtils.getReplaceSupport(fField.getBackingField());
    // The backing helper's answer is passed through unchanged.
    return rsh.willReplaceSucceed(searchString, replacementString);
  }
}
