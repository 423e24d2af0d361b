/*
 * Finds and replaces text inside the individual entries of a COSI multi-selection field. The
 * field's string form is split into tokens, each token is searched or rewritten on its own, and
 * the rewritten tokens are joined back and written to the field. The factory rebinds one shared
 * instance to the field it is given, so a returned helper acts on the field of the latest lookup.
 */
package edu.belsavel.tina.view.findandreplace.helpers;

import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.util.datastructures.HelperFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Matcher;

public class CosiMultiFieldReplaceSupport implements ReplaceSupport {
  
  public static HelperFactory<ReplaceSupport, CosiConstrainedMultiSelection> FACTORY = 
      new HelperFactory<ReplaceSupport, CosiConstrainedMultiSelection>() {
        @Override
        public ReplaceSupport makeInstance(CosiConstrainedMultiSelection model) {
          CosiMultiFieldReplaceSupport.INSTANCE.setCurrentField(model);
          return CosiMultiFieldReplaceSupport.INSTANCE;
        }
      };
  public static CosiMultiFieldReplaceSupport INSTANCE = new CosiMultiFieldReplaceSupport();
  
  private CosiConstrainedMultiSelection<?> fField = null;
  
  private CosiMultiFieldReplaceSupport() {}
  
  public void setCurrentField(CosiConstrainedMultiSelection<?> field) {
    fField = field;
  }

  @Override
  public void doReplace(String searchString, String replacementString){
    Collection<String> tokens;
    try {
      tokens = CosiConstrainedMultiSelection.tokenizeString(fField.getValueAsString());
    }
    catch (TinaCosiField.BrokenLinkException e) {
      //If we couldn't get at the list, we can't change it.
      e.printStackTrace();
      // A broken link leaves the field untouched.
      return;
    }
    Collection<String> newTokens = new ArrayList<>();
    
    // Matching is per token, so text only matches within a single entry, and replacement is
    // case-sensitive whatever the dialog's case setting.
    for (String token: tokens) {
      // Quoting makes the search text literal, e.g. "a.b" matches only "a.b"; the replacement is
      // quoted too, so "$" or "\" in it are taken literally.
      newTokens.add(token.replaceAll("\\Q" + searchString + "\\E",
          Matcher.quoteReplacement(replacementString)));
    }
    // Every token, changed or not, is joined and written back as one string.
    fField.setValueFromString(CosiConstrainedMultiSelection.untokenize(newTokens));
    
  }
  
  @Override
  public boolean isFindSuccessful(String searchText, boolean caseSensitive) {
    Collection<String> tokens;
    try {
      tokens = CosiConstrainedMultiSelection.tokenizeString(fField.getValueAsString());
    }
    catch (TinaCosiField.BrokenLinkException e) {
      //If we couldn't get at the list, we can't match against it.
      return false;
    }
    
    // Stops at the first token containing the text; an empty token list finds nothing.
    for (String token: tokens) {
      if(ReplaceSupportUtils.stringContains(token, searchText, caseSensitive)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public Boolean willReplaceSucceed(String searchString,
      String replacementString) {
    // Reports success for every input without examining the tokens.
    return true;
  }
  
  
}
