/*
 * Builds the Swing actions offered for a document element from its creation actions, falling back
 * to the nearest ancestor that has any. assembleActions reads the list through the overridable
 * getCreationActionsToAdapt hook and turns each entry into an Action through convertToAction,
 * which forwards to TinaActions.
 */
package edu.belsavel.tina.form.actions;

import com.google.common.collect.Lists;

import edu.belsavel.tina.adapter.AbstractTinaAdapter;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Collections;
import java.util.List;

import javax.swing.Action;

public class AbstractTinaDocumentElementActions<T extends TinaDocumentElement> extends AbstractTinaAdapter<T> implements TinaDocumentElementActions<T> {
  @Override
  public List<Action> assembleActions(final TinaActionPerformer iPerformer) {
    // When this element contributes no creation actions and has a parent, the parent's adapter
    // builds the list instead. The search climbs the tree until some ancestor has actions or the
    // root is reached, and a root with none yields an empty list.
    if (getCreationActionsToAdapt().isEmpty() && getDelegate().getParent() != null) {
      return TinaActions.adapt(getDelegate().getParent()).assembleActions(iPerformer);
    }
    else {
      List<Action> lActions = Lists.newArrayList();
      for (CreationAction lCreationAction: getCreationActionsToAdapt()) {
        lActions.add(convertToAction(lCreationAction, iPerformer));
      }
      // Callers get a read-only list.
      lActions = Collections.unmodifiableList(lActions);    
      return lActions;
    }
  }
  
  protected List<CreationAction> getCreationActionsToAdapt() {
    return getDelegate().getActions();
  }

  @SuppressWarnings("unchecked")
  @Override
  public Action convertToAction(final CreationAction iAction, final TinaActionPerformer iPerformer) {
    return TinaActions.convertToAction(iAction, iPerformer);
  }

}
