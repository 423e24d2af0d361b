/*
 * Shows, in a horizontal box, either a placeholder component or the form that FormFactory builds
 * for one document element, and rebuilds the box whenever the element changes. The current element
 * sits in a CosiObject. setElementToDisplay stores the element there and then calls updateDisplay
 * to swap the children. synchronizeDisplayWithTree hooks a JTree so that each selection change
 * goes through setElementToDisplay and also becomes the factory context's list of embedded
 * elements.
 */
package edu.belsavel.tina.form;

import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.Component;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A form editor which can display form for multiple FormModels in a single contianer.
 */

public class MutableSubFormEditor extends Box {

    /**
     * Holds the element whose form is shown; a null value means the placeholder is shown instead.
     */
    private final CosiObject<TinaDocumentElement> fDisplayedElement = new CosiObject<>();
    private final Component fNoneSelectedComponent;
    private final TinaActionPerformer fActionListener;

    /**
     * Make a MutableSubFormEditor which shows a label when no item is selected.
     *
     * @param iNoneSelectedMessage The message to put in place when no item is selected.
     */
    public MutableSubFormEditor(String iNoneSelectedMessage, TinaActionPerformer iActionListener, TinaDocumentElement iRoot) {
        this(new JLabel(iNoneSelectedMessage), iActionListener, iRoot);
    }

    public MutableSubFormEditor(Component iNoneSelectedMessage, TinaActionPerformer iActionListener) {
        this(iNoneSelectedMessage, iActionListener, null);
    }

    public MutableSubFormEditor(Component iNoneSelectedMessage, TinaActionPerformer iActionListener, TinaDocumentElement iRoot) {
        super(BoxLayout.X_AXIS);

        fNoneSelectedComponent = iNoneSelectedMessage;
        fActionListener = iActionListener;

        // Fills the box right away, so it has a child before the first setElementToDisplay call.
        updateDisplay();
    }

    public TinaDocumentElement getSelectedElement() {
        return fDisplayedElement.get();
    }

    public void setElementToDisplay(TinaDocumentElement iElement) {
        fDisplayedElement.set(iElement);
        updateDisplay();
    }

    private void updateDisplay() {
        // Drops the previous form or placeholder so the box only ever holds one child.
        removeAll();

        if (fDisplayedElement.get() == null) {
            add(fNoneSelectedComponent);
        } else {
            // The element is cast to FormModel, so any element shown here must also implement
            // FormModel, or this throws ClassCastException.
            Component lForm = FormFactory.getForm((FormModel) fDisplayedElement.get(), fActionListener, false);
            add(lForm);
        }

        // Redoes the layout, since the children were replaced after the box was last laid out.
        revalidate();
    }

    public void synchronizeDisplayWithTree(JTree iTreeToListenTo) {
        TreeSelectionListener lListener = new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent iEvent) {
                TreePath lPath = iEvent.getNewLeadSelectionPath();
                // A null lead path means the selection was cleared: the placeholder comes back,
                // and the embedded elements are left as they were.
                if (lPath == null) {
                    setElementToDisplay(null);
                    return;
                }

                // Expects every tree node to be a DefaultMutableTreeNode whose user object is a
                // TinaDocumentElement; any other node type fails these casts.
                DefaultMutableTreeNode lNode = (DefaultMutableTreeNode) lPath.getLastPathComponent();
                TinaDocumentElement lElement = (TinaDocumentElement) lNode.getUserObject();

                setElementToDisplay(lElement);
                // After the form is built, the context's embedded elements are replaced by a
                // one-item list that holds only the selected element.
                List<TinaDocumentElement> lEmbeded = new Vector<TinaDocumentElement>();
                lEmbeded.add(lElement);
                FormFactory.getContext().setEmbeddedDocumentElements(lEmbeded);
            }
        };

        iTreeToListenTo.addTreeSelectionListener(lListener);
    }

}
