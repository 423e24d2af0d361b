/*
 * Inserts an element into the document tree, either at a fixed index under a given parent or next
 * to an existing sibling. The two static factories choose a private subclass. Both subclasses
 * share the element and visibility flag. They differ only in how the parent and index are found
 * when the action runs. The private constructor limits subclasses to the nested ones.
 */
package edu.belsavel.tina.form.actions;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tools.FormEditor;

public abstract class InsertDocumentElement extends FormAction {
    final TinaDocumentElement fToInsert;
    final boolean fInsertVisibility;
    
    public static InsertDocumentElement absolute(TinaDocumentElement toInsert, TinaDocumentElement newParent, int insertIndex, boolean insertVisibility) {
        return new AbsoluteInsert(toInsert, newParent, insertIndex, insertVisibility);
    }
    
    public static InsertDocumentElement relative(TinaDocumentElement toInsert, TinaDocumentElement sibling, Location location, boolean insertVisibility) {
        return new RelativeInsert(toInsert, sibling, location, insertVisibility);
    }
    
    private InsertDocumentElement(TinaDocumentElement toInsert, boolean insertVisibility) {
        this.fToInsert = toInsert;
        this.fInsertVisibility = insertVisibility;
    }
    
    @SuppressWarnings("LeakingThisInConstructor")
    private static class RelativeInsert extends InsertDocumentElement{

        private final Location fWhereToPut;
        private final TinaDocumentElement fSibling;

        /**
         * The parent and index are not resolved here but when the action runs, so the insert uses
         * the sibling's position at that moment.
         */
        public RelativeInsert(TinaDocumentElement toInsert, TinaDocumentElement sibling, Location whereToPut, boolean insertVisibility) {
            super(toInsert, insertVisibility);
            this.fWhereToPut = whereToPut;
            this.fSibling = sibling;
        }

        @Override
        public final void preformAction(FormEditor editor) {
            // A sibling without a parent gives no place to insert, so the action fails before
            // changing anything.
            TinaDocumentElement parent = fSibling.getParent();
            if (parent == null) { throw new IllegalStateException("Can't insert " + fToInsert + " because " + fSibling + " has no parent!"); }
            int indexOf = parent.indexOf(fSibling);
            // A result of -1 means the parent and child links disagree, so the tree is
            // inconsistent and insertion is refused.
            if (indexOf == -1) {
                throw new IllegalStateException("Somehow " + fSibling + " thinks it's a child of " + parent + " but " + parent + " doesn't think " + fSibling + " is it's child");
            }            
            // If the sibling is at index 2, ABOVE inserts at 2, which pushes the sibling to 3, and
            // BELOW inserts at 3.
            parent.insert(fToInsert, fWhereToPut.adjust(indexOf), fInsertVisibility);            
        }        
    }
    
    
    @SuppressWarnings("LeakingThisInConstructor")
    private static class AbsoluteInsert extends InsertDocumentElement {

        private final TinaDocumentElement fNewParent;
        private final int fInsertIndex;

        public AbsoluteInsert(TinaDocumentElement toInsert, TinaDocumentElement newParent, int insertIndex, boolean insertVisibility) {
            super(toInsert, insertVisibility);
            this.fNewParent = newParent;
            this.fInsertIndex = insertIndex;
        }

        @Override
        public final void preformAction(FormEditor editor) {
            // Only a detached element can be inserted, which keeps an element from sitting under
            // two parents. The index is used as given, with no range check here.
            if (fToInsert.getParent() != null) { 
                throw new IllegalStateException(fToInsert + " can't have a parent if it's going to be inserted into the heirarchy"); 
            }
            fNewParent.insert(fToInsert, fInsertIndex, fInsertVisibility);     
        }
    }

    public enum Location {
        /**
         * Each constant's offset is added to the sibling's index: 0 places the new element before
         * the sibling and 1 places it after.
         */
        ABOVE(0), BELOW(1);
        private final int fAdjustment;

        private Location(int adjustment) {
            this.fAdjustment = adjustment;
        }

        private int adjust(int insertIndex) { return insertIndex + fAdjustment; }
    }
}
