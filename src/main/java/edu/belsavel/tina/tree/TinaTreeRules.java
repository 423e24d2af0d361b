/*
 * Declares the policy a tree consults for one document element: which of cut, copy, paste, delete,
 * ungroup and drop are allowed, whether children follow a delete or cut, and the actions that
 * perform a drop and produce a copy.
 */
package edu.belsavel.tina.tree;

import edu.belsavel.tina.adapter.TinaAdapter;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.DnDJTree.TreeDragSource;

public interface TinaTreeRules<T> extends TreeDragSource, TinaAdapter<T> {

    public boolean isUngroupAcceptable();

    public boolean deleteChildren();

    public boolean cutChildren();

    public boolean isCutAcceptable();

    public boolean isCopyAcceptable();

    public boolean isPasteAcceptable();

    public boolean isDeleteAcceptable();

    public String getCutCopyPasteMsg();

    public boolean isDropAcceptable(TinaDocumentElement newChild, int index);

    public void drop(TinaDocumentElement newChild, int index);

    public void cuttingElement();

    public TinaDocumentElement makeCopy();

}
