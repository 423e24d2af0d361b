package edu.belsavel.tina.view.findandreplace;

import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

import java.util.Collection;

public class ScopeFilter implements Filter {

  public ScopeFilter() {}

  private final CosiSet<TinaDocumentElement> fParentsToAllow = CosiSet.hashSet();

  public final void setScope(Collection<TinaDocumentElement> iNewScope) {
    System.out.println("New Scope is: " + iNewScope);
    // Null is treated as an empty scope, which makes matches reject every field.
    if (iNewScope == null) {
      fParentsToAllow.clear();
    } else {
      fParentsToAllow.clearAndAddAll(iNewScope);
    }
  }

  public boolean matches(TinaField iField) {
    // There are no parents to allow, so nothing is in scope
    if (fParentsToAllow.isEmpty()) {
      return false;
    }
    TinaDocumentElement lCurrent = iField.getContainer();
    // A field is in scope when its container or any ancestor of it is in the set. A field with a
    // null container is rejected.
    while (lCurrent != null && !fParentsToAllow.contains(lCurrent)) {
      lCurrent = lCurrent.getParent();
    }
    // Either we found a match or we need to filter out.
    return lCurrent != null;
  }

}
