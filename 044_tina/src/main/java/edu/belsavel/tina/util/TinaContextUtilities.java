/*
 * Takes the elements currently selected in a TinaContext, optionally adds each one's children, and
 * keeps only the distinct elements that are instances of at least one of the given classes.
 * Elements keep the order in which they are first met.
 */
package edu.belsavel.tina.util;

import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class TinaContextUtilities {
    public static List createInferredContext(TinaContext context, Class[] classes, boolean includeChildren) {
        List parents = new ArrayList();
        List descendants = new ArrayList();
        int numClasses = classes.length;
        ListIterator lit = context.getCurrentDocumentElements().listIterator();
        if (includeChildren) {
            // add each selected element and its children to the list of parents
            while (lit.hasNext()) {
                TinaDocumentElement parent = (TinaDocumentElement) lit.next();
                parents.add(parent);
                parents.addAll((parent.getAllChildren(false)));
            }
        } else { // only use the parents
            // Without children, the context's own list is iterated directly; it is only read
            // below, never changed.
            parents = context.getCurrentDocumentElements();
        }
        lit = parents.listIterator();
        while (lit.hasNext()) {
            TinaDocumentElement parent = (TinaDocumentElement) lit.next();
            // The contains check, which uses equals, drops repeats such as a child that is also
            // selected itself, so each element is returned once. Each check scans the result so
            // far.
            if (!descendants.contains(parent)) {
                // An element is kept on the first matching class; with an empty classes array
                // nothing matches and the result is empty.
                for (int i = 0; i < numClasses; i++) {
                    if (classes[i].isInstance(parent)) {
                        descendants.add(parent);
                        break;
                    }
                }
            }
        }
        return descendants;
    }
}
