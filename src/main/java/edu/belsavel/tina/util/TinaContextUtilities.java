package edu.belsavel.tina.util;

import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Tree navigation helpers. All of them skip elements whose isEmbedded() is true.
 */
public class TinaContextUtilities {

	/**
	 * Returns context elements, plus all their children when iExpandChildren is set, that are
	 * instances of any class in iInferredClasses. Order is traversal order and there are no
	 * duplicates. An empty class array gives an empty list.
	 */
	static public List createInferredContext( TinaContext iContext, Class[] iInferredClasses, boolean iExpandChildren) {
        List<TinaDocumentElement> documentElementsToExamine = new ArrayList<>();
        List<TinaDocumentElement> inferredObjects = new ArrayList<>();
		int numberOfInferrableClasses = iInferredClasses.length;

		if (iExpandChildren) {
			for (ListIterator documentElements = iContext.getCurrentDocumentElements().listIterator(); documentElements.hasNext();) {
                TinaDocumentElement currentElement = (TinaDocumentElement)documentElements.next();
				documentElementsToExamine.add(currentElement);
				// Each element is added before its children, so results keep parents ahead of
				// their descendants.
				documentElementsToExamine.addAll(currentElement.getAllChildren(false));
			}
		}else {
			documentElementsToExamine = iContext.getCurrentDocumentElements();
		}
        for (ListIterator documentElements = documentElementsToExamine.listIterator(); documentElements.hasNext();) {
            	TinaDocumentElement currentElement = (TinaDocumentElement)documentElements.next();
				// An element reached both directly and as a child is added only once. The contains
				// check is linear, so cost grows with the square of the element count.
				if (!inferredObjects.contains(currentElement)){
					for (int i = 0; i < numberOfInferrableClasses; i++) {
						if (iInferredClasses[i].isInstance(currentElement)) {
							inferredObjects.add (currentElement);
							break;
						}
					}
				}
		}
		return inferredObjects;
	}
	
	/**
     * Look for the previous element before the node that issues this method.
     */
    static public TinaDocumentElement findPreviousElement(TinaDocumentElement iElement) {
        TinaDocumentElement lPrevious = null;

        if (iElement != null && (!(iElement instanceof TinaDocument))) {
            TinaDocumentElement lElement = iElement;
            if (lElement.getParent() != null) {
                // Should always have parent.
                List<TinaDocumentElement> lPeers = lElement.getParent().getChildren();
                removeElementsThatAreNotVisibleInHE(lPeers);
                int lIndex = lPeers.indexOf(lElement);

                // An embedded element is absent from the filtered list, so indexOf gives -1 and
                // the parent is returned.
                if (lIndex <= 0) {
                    // First element. Go one level up.
                    lPrevious = (TinaDocumentElement) lElement.getParent();
                } else // Grab the last descendent of the previous peer.
                {
                    --lIndex;
                    lPrevious = (TinaDocumentElement) lPeers.get(lIndex);
                    lPeers = lPrevious.getChildren();
                    removeElementsThatAreNotVisibleInHE(lPeers);
                    // Descends to the deepest last visible descendant. If the previous peer P has
                    // children A and B, and B has child C, the result is C.
                    while (!lPeers.isEmpty()) {
                        // Grab the last one.
                        lPrevious = (TinaDocumentElement) lPeers.get(lPeers.size() - 1);
                        lPeers = lPrevious.getChildren();
                        removeElementsThatAreNotVisibleInHE(lPeers);
                    }
                }
            }
        }
        
        /**
         * If the previous element is a TinaDocument then we don't want to select that element,
         * so NULL is returned instead.
         */
        if (lPrevious instanceof TinaDocument) {
            return (null);
        }
        
    return (lPrevious);
    }
	
	/**
     * Find the previous peer of this node.  Do not go up the parent/child hierarchy to find the previous peer.
     */
    static public TinaDocumentElement findPreviousPeerElement(TinaDocumentElement iElement) {
        TinaDocumentElement lPrevious = null;

        if (iElement != null) {
            TinaDocumentElement lParent = (TinaDocumentElement) iElement.getParent();
            if (lParent != null) {
                // Should always have a parent.
                List<TinaDocumentElement> lChildren = lParent.getChildren();
                removeElementsThatAreNotVisibleInHE(lChildren);

                // Returns null for the first visible child, or for an embedded element (index -1).
                int lIndex = lChildren.indexOf(iElement);
                if (lIndex > 0) {
                    lPrevious = (TinaDocumentElement) lChildren.get(lIndex - 1);
                }
            }
        }

        return (lPrevious);
    }
	
	/**
     * Look for next element after the node that issues this method.
     */
    static public TinaDocumentElement findNextElement(TinaDocumentElement iElement) {
        TinaDocumentElement lNext = null;

        if( iElement != null) {
            List<TinaDocumentElement> lChildren = iElement.getChildren();
            removeElementsThatAreNotVisibleInHE( lChildren);
            TinaDocumentElement lParent = (TinaDocumentElement) iElement.getParent();

            if( lChildren.isEmpty()) {
                TinaDocumentElement lElement = iElement;
                // Continue while we haven't moved past the document element.
                while( (lNext == null) && (lParent != null)) {
                    lChildren = lParent.getChildren();
                    removeElementsThatAreNotVisibleInHE( lChildren);
                    int lIndex = lChildren.indexOf( lElement);
                    // Index -1, for an embedded element, passes this test, so the first visible
                    // peer is returned.
                    if( lIndex < lChildren.size() - 1) {
                        // Not last element. Get the next peer.
                        ++lIndex;
                        lNext = (TinaDocumentElement) lChildren.get( lIndex);
                    } else {
                        // Last one. Move up a level.
                        lElement = lParent;
                        lParent = (TinaDocumentElement) lElement.getParent();
                    }
                }
            } else {
                // Has children. Grab the first child.
                lNext = (TinaDocumentElement) lChildren.get( 0);
            }
        }
        
        /**
         * If the next element is a TinaDocument then we don't want to select that element,
         * so NULL is returned instead.
         */
        if (lNext instanceof TinaDocument) {
            return (null);
        }
        
        return (lNext);
    }

    /**
     * Find the next peer of this node.  Do not go up the parent/child hierarchy to find the next peer.
     */
    static public TinaDocumentElement findNextPeerElement(TinaDocumentElement iElement) {
        TinaDocumentElement lNext = null;

        if (iElement != null) {
            TinaDocumentElement lParent = (TinaDocumentElement) iElement.getParent();
            if (lParent != null) {
                List<TinaDocumentElement> lChildren = lParent.getChildren();
                removeElementsThatAreNotVisibleInHE(lChildren);

                int lIndex = lChildren.indexOf(iElement);
                // Index -1, for an embedded element, yields the first visible sibling. The last
                // sibling yields null.
                if (lIndex < (lChildren.size() - 1)) {
                    lNext = (TinaDocumentElement) lChildren.get(lIndex + 1);
                }
            }
        }

        return (lNext);
    }

    /**
     *  Find the previous peer of this node. If no peer previous to this node exists find the next peer of this node. If no
     * next peer exists find the parent of this node.
     */
    static public TinaDocumentElement findPreviousPeerOrParentElement(TinaDocumentElement iElement) {
        TinaDocumentElement lPrevious = null;

        // Try to find the previous node.
        lPrevious = findPreviousPeerElement(iElement);

        // If no previous peer find the next peer.
        if (lPrevious != null) {
            return (lPrevious);
        }
        lPrevious = findNextPeerElement(iElement);

        if (lPrevious != null) {
            return (lPrevious);
        }
        // If no next peer return parent.
        if (iElement.getParent() != null) // Should always have a parent.
        {
            return (iElement.getParent());
        } else {
            // With assertions disabled, the element itself is returned.
            assert false;
            return (iElement);
        }
    }
	
    /**
     * Removes the embedded elements from iRemoveFromMe.
     */
    static public void removeElementsThatAreNotVisibleInHE( List<TinaDocumentElement> iRemoveFromMe) {
        if( iRemoveFromMe == null) {
            return;
        }
        Iterator<TinaDocumentElement> lRemoveFromMeIt = iRemoveFromMe.iterator();
        while( lRemoveFromMeIt.hasNext()) {
            TinaDocumentElement lCurrentPeer = lRemoveFromMeIt.next();
            if( lCurrentPeer.isEmbedded()) {
                lRemoveFromMeIt.remove();
            }
        }
    }
}
