package edu.belsavel.tina.view.findandreplace.helpers;

/**
 * Many field types in TINA are not conducive to searching, so we don't try.
 *
 */
public class UnfindableFieldReplaceSupport implements ReplaceSupport {

  public static ReplaceSupport INSTANCE = new UnfindableFieldReplaceSupport();

  private UnfindableFieldReplaceSupport() {}

  
  @Override
  public void doReplace(String searchString, String replacementString) {
  }

  @Override
  public boolean isFindSuccessful(String searchText, boolean caseSensitive) {
    return false;
  }

  @Override
  public Boolean willReplaceSucceed(String searchString, String replacementString) {
    return false;
  }
}
