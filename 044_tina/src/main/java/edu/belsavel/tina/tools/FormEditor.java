package edu.belsavel.tina.tools;

import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.controller.AbstractTinaToolController;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaLeadElementListener;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.actions.FormAction;
import edu.belsavel.tina.form.actions.FormActionPerformer;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.view.TinaToolView;
import edu.belsavel.tina.view.ToolAboutBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 * This tool launches a Form Editor that displays and modifies the
 * preperties of the context.getLeadDocumentElement().  Selecting the parent,
 * child, and peer buttons will update the desired property in context.  
 * All other tools listen to changes in the context and act accordingly.
 */
public class FormEditor extends AbstractTinaToolController implements
                       TinaLeadElementListener, PropertyChangeListener,
                       FormActionPerformer {
    /*
     * This tool supports a view and several navigation actions.
     */
    protected static Dimension fButtonSize = new Dimension(100, 20);
    protected static Icon fUpIcon = null;
    protected static Icon fDownIcon = null;
    protected static Icon fLeftIcon = null;
    protected static Icon fRightIcon = null;
    protected static Icon fMenuIcon = null;

    static {
        // Each icon loads in its own try block, so one failure leaves only that icon null and the
        // rest still load. The actions below then get a null icon.
        try {
            fUpIcon = new ImageIcon(FormEditor.class.getResource("/resources/images/UpIcon.gif"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            fDownIcon = new ImageIcon(FormEditor.class.getResource("/resources/images/DownIcon.gif"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            fLeftIcon = new ImageIcon(FormEditor.class.getResource("/resources/images/LeftIcon.gif"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            fRightIcon = new ImageIcon(FormEditor.class.getResource("/resources/images/RightIcon.gif"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
            fMenuIcon =  new ImageIcon(FormEditor.class.getResource("/resources/images/MenuIcon.gif"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /*
     *   Navigation Actions for context
     */
    protected Action fParentAction = new AbstractAction("Parent",fLeftIcon) {
        public void actionPerformed(ActionEvent e) {
            selectParentElement();
        }
    };
    protected Action fChildAction = new AbstractAction("Child",fRightIcon) {
        public void actionPerformed(ActionEvent e) {
            selectChildElement();
        }
    };
    protected Action fPreviousPeerAction = new AbstractAction("Previous Peer",fUpIcon) {
        public void actionPerformed(ActionEvent e) {
            selectPreviousPeerElement();
        }
    };
    protected Action fNextPeerAction = new AbstractAction("Next Peer",fDownIcon) {
        public void actionPerformed(ActionEvent e) {
            selectNextPeerElement();
        }
    };
    protected Action fPreviousAction = new AbstractAction("Previous",fLeftIcon) {
        public void actionPerformed(ActionEvent e) {
            selectPreviousElement();
        }
    };
    protected Action fNextAction = new AbstractAction("Next",fRightIcon) {
        public void actionPerformed(ActionEvent e) {
            selectNextElement();
        }
    };

    protected JComponent[] fToolMenus = null;
    
    /**
     * FormEditor tool constructor names the the tool, its tool palette
     * button, and tools menu.  It also creates several actions for navigating
     * the Tina Doucment.
     */
    public FormEditor() {
        int t = 0;
        /*
         * Tool Menus, no duplication between views so just one of each.
         */
        fToolMenus = new JComponent[7];
        
        JMenuItem menuItem = new JMenuItem(fPreviousAction);
        // Page Up/Page Down move through the full depth-first order. The arrow keys below move
        // among peers and between parent and child.
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, TinaConstants.ACTIONKEYMASK));
        fToolMenus[t++] = menuItem;

        menuItem = new JMenuItem(fNextAction);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, TinaConstants.ACTIONKEYMASK));
        fToolMenus[t++] = menuItem;
        
        fToolMenus[t++] = new JSeparator();
        
        menuItem = new JMenuItem(fPreviousPeerAction);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_UP, TinaConstants.ACTIONKEYMASK));
        fToolMenus[t++] = menuItem;

        menuItem = new JMenuItem(fParentAction);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, TinaConstants.ACTIONKEYMASK));
        fToolMenus[t++] = menuItem;

        menuItem = new JMenuItem(fChildAction);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, TinaConstants.ACTIONKEYMASK));
        fToolMenus[t++] = menuItem;
        
        menuItem = new JMenuItem(fNextPeerAction);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, TinaConstants.ACTIONKEYMASK));
        fToolMenus[t++] = menuItem;
        
        fFormEditorListeners = new HashSet<FormEditorListener>();
        fLeadElementChanged = false;
        fElement = null;
        fCurrentView = null;
        fToolName = "Form Editor";
        fToolShortName = "FE";
        fToolTipText = "Form for editing a proposal";       
        fToolIcon =  new ImageIcon(this.getClass().getResource("/resources/images/FormEditor.gif"));
    }

    /**
     * activate - called to make a tool active.  This is done when the user
     * switches to a new tool or context change to a lower priority tool.
     */
    public void activate() {
        super.activate();
        /*
         * Check to see if context changed while we were asleep.
         */
        if (fLeadElementChanged) {
            // While inactive, leadElementChanged only sets the flag. Here the element is re-read
            // before listeners are told, so they see the new fElement. The flag is cleared last.
            setElementFromContext();
            fireFormElementChangeEvent();
            fLeadElementChanged = false;
        }
    }
    
    /**
     * FormEditorListener set.
     */
    protected Set<FormEditorListener> fFormEditorListeners;
    
    /**
     * FormEditorListener - public interface for listening to the FormEditor
     *                       for changes in content.
     */
    public interface FormEditorListener {
        /**
         * Notify a listener that another TinaDocumentElement is being
         * editing.
         */
        void formElementChanged();
        
        /**
         * Notify a listener that a property on a TinaDocumentElement
         * Field has changed.  propertyName can be used to sort out
         * what has changed.
         * @param propertyName  Name of the property that changed.
         * @see edu.belsavel.tina.model.TinaDocumentElement
         */
        void formPropertyChanged(String propertyName);
    }
    
    /**
     * addFormEditorListener - access to add a listener.
     * @param listener
     */
    protected void addFormEditorListener(FormEditorListener listener) {
        // The set ignores a listener that is already registered.
        fFormEditorListeners.add(listener);
    }
    
    /**
     * removeFormEditorListener - access to remove a listener.
     * @param listener
     */
    protected void removeFormEditorListener(FormEditorListener listener) {
        fFormEditorListeners.remove(listener);
    }
   
    /**
     * setContext is called to set the context within a tool.
     */
    public void setContext(TinaContext context) {
        // The superclass sets fContext first, since setElementFromContext reads the lead element
        // from it.
        super.setContext(context);
        setElementFromContext();
    }
    
    /**
     * setElementFromContext - checks the context for a changed element.
     * If a mew one is found, then the old one is released and the
     * new one is set.  This ensures that the PropertyChangeListener
     * is always listening to the current element.
     */
    protected void setElementFromContext() {
        /*
         * Get rid of old element if it exists.
         */
        if (fElement != null) {
           // Detach from the old element before replacing it. Otherwise property events from an
           // element no longer being edited would still reach the listeners.
           fElement.removePropertyChangeListener(this);
        }
        /*
         * Get the lead element from context and resolve what to view and action.
         */
        fElement = fContext.getLeadDocumentElement();
        // Runs even when the lead element is null, so the inferred elements are then reset to an
        // empty list rather than left stale.
        setInferredContext();
        if (fElement != null) {
            fElement.addPropertyChangeListener(this);
        }
    }
    
    protected void setInferredContext() {
        if (fElement != null) {
            // Inferred elements are all descendants plus every element of the same type name under
            // the prime container. These are appended to the list returned by getAllChildren.
            // Duplicates are not removed, so an element found both ways appears twice.
            List<TinaDocumentElement> inferredElements = fElement.getAllChildren();
            String typeName = fElement.getTypeName();
            TinaDocumentElement primeContainer = fElement.getPrimeContainer();
            // Without a prime container or a type name, only the descendants are inferred.
            if (primeContainer != null && typeName != null) {
            	List<TinaDocumentElement> allChildren = primeContainer.getAllChildren();
            	for (TinaDocumentElement childElement: allChildren) {
            		if (typeName.equals(childElement.getTypeName())) {
            			inferredElements.add(childElement);
            		}
            	}
            }
            fContext.setInferredDocumentElements(inferredElements);
        } else {
            fContext.setInferredDocumentElements(new Vector<TinaDocumentElement>());
        }
    }
    
    /**
     * firFormElementChangeEvent - fire a formElementChangedEvent to all the listeners
     *                            informing them all to change what they are looking at.
     * @see edu.belsavel.tina.tools.FormEditor.FormEditorListener
     */
    protected void fireFormElementChangeEvent() {
        // Listeners must not add or remove listeners from inside the callback, because the HashSet
        // iterator would then throw ConcurrentModificationException.
        for (FormEditorListener listener : fFormEditorListeners) {
            listener.formElementChanged();
        }
    }

    /**
     * firFormPropertyChangeEvent - fire a formPropertyChangedEvent to all the 
     *                            listeners informing them that a property on a
     *                            TinaDocumentField has changed. 
     * @param propertyName - provides information on which property has changed
     * @see edu.belsavel.tina.tools.FormEditor.FormEditorListener
     */
    protected void fireFormPropertyChangeEvent(String propertyName) {
        for (FormEditorListener listener : fFormEditorListeners) {
            listener.formPropertyChanged(propertyName);
        }
    }
    
    /**
     * findParentElement returns the parent element in context 
     * or null if no element exist or the parent is the document.
     * @return Parent element or null.
     */
    protected TinaDocumentElement findParentElement() {
        TinaDocumentElement element = null;
        
        // The document is not offered as a parent. A null parent also leaves the result null,
        // because instanceof is false for null.
        if ( (fElement != null) && !(fElement.getParent() instanceof TinaDocument)) {
            element = fElement.getParent();
        }
        
        return element;
    }

    /**
     * findChildElement - return the first child element in context 
     * or null if no element exists.
     * @return First child element or null.
     */
    protected TinaDocumentElement findChildElement() {
        TinaDocumentElement element = null;
        
        List<TinaDocumentElement> children = (fElement == null) ? new Vector<TinaDocumentElement>() : fElement.getChildren();
        // Only children visible in the hierarchical editor count, so the Child target is the first
        // visible child.
        removeElementsThatAreNotVisibleInHE(children);
        if (!children.isEmpty()) {
            element = children.get(0);
        }
        
        return element;
    }

    /**
     * findNextPeerElement - return the next peer in context 
     * or null there is no next peer.
     * @return Next peer of the element in context or null.
     */
    protected TinaDocumentElement findNextPeerElement() {
        TinaDocumentElement element = null;
        
        if (fElement != null) { 
            TinaDocumentElement parent = fElement.getParent();
            if (parent != null) {
                List<TinaDocumentElement> peers = parent.getChildren();

                removeElementsThatAreNotVisibleInHE(peers);
                // The size check rejects the last peer and an empty list. Example: with visible
                // peers [A, B, C], B at index 1 gives C, while C at index 2 is not below 2 and
                // gives null.
                int t = peers.indexOf(fElement);
                if (t < (peers.size() - 1)) {
                    t++;
                    element = peers.get(t);
                }
            }
        }
        
        return element;
    }

    /**
     * findNextElement - regular recursive traversal of the document
     * parameterized so that it can be used from context and internally
     * to the view.
     * @param element - element to start from.
     * @return Next element in the documents depth-first traversal or null.
     */
    protected TinaDocumentElement findNextElement(TinaDocumentElement element) {
        TinaDocumentElement nextElement = null;
            
        if (element != null) {
            
            List<TinaDocumentElement> children = element.getChildren();
            removeElementsThatAreNotVisibleInHE(children);
            TinaDocumentElement parent = element.getParent();
       
            // A leaf has no visible child to step into, so the next element is the following
            // visible peer of the leaf or of its nearest ancestor that has one.
            if (children.isEmpty()) {
                TinaDocumentElement t = element;
                // Climb until some ancestor has a visible peer after it. The loop ends at the
                // root, whose parent is null, and then the result stays null. Example: P holds A
                // and B, and A holds only a1. Starting at a1, nothing follows a1 among A's
                // children, so the loop moves up to A and returns B.
                while ( (nextElement == null) && (parent != null)) {
                    List<TinaDocumentElement> peers = parent.getChildren();
                    removeElementsThatAreNotVisibleInHE(peers);
                    int p = peers.indexOf(t);
                    if (p < (peers.size() - 1)) {
                        p++;
                        nextElement = peers.get(p);
                    } else {
                        t = parent;
                        parent = t.getParent();
                    }
                }
            } else {
                nextElement = children.get(0);
            }
        }
        // A TinaDocument is never returned, so stepping past the last element yields null and the
        // Next action is disabled.
        if (nextElement instanceof TinaDocument) nextElement = null;
        
        return nextElement;
    }
    
    /**
     * findNextElement - regular recursive traversal of the TinaDocument from
     * the element context maintains.
     * @return Next element in the documents depth-first traversal or null.
     */
    protected TinaDocumentElement findNextElement() {
        return findNextElement(fElement);
    }

    /**
     * findPreviousPeer - peer element of the context element that
     * is one before the context element.
     * @return Previous peer element or null.
     */
    protected TinaDocumentElement findPreviousPeerElement() {
        TinaDocumentElement element = null;
        
        if (fElement != null) { 
            TinaDocumentElement parent = fElement.getParent();
            if (parent != null) {
                List<TinaDocumentElement> peers = parent.getChildren();
                removeElementsThatAreNotVisibleInHE(peers);
                int t = peers.indexOf(fElement);
                // Index 0 (first peer) and -1 (not among the visible peers) both give null.
                if (t > 0) {
                    t--;
                    element = peers.get(t);
                }
            }
        }
        
        return element;
    }
    
    /**
     * findPreviousElement - recursive reverse traversal of the TinaDocument
     * using the element passed in.
     * @param element - starting element
     * @return Previous element in the document's depth-first traversal or null.
     */
    protected TinaDocumentElement findPreviousElement(TinaDocumentElement element) {
        TinaDocumentElement previousElement = null;

        if ( (element != null) && !(element instanceof TinaDocument)) {
            
            TinaDocumentElement current = element;
            if (current.getParent() != null) {
                // Reverse of findNextElement. When the element is first among its visible peers,
                // or is not among them (index -1), the previous element is the parent. Otherwise
                // it is the last, deepest visible descendant of the preceding peer. Example: P
                // holds A and B, and A holds a1 and a2. From B the result is a2, and from A it is
                // P.
                List<TinaDocumentElement> peers = current.getParent().getChildren();
                removeElementsThatAreNotVisibleInHE(peers);
                int t = peers.indexOf(current);
                if (t <= 0) {
                    previousElement = current.getParent();
                } else {
                    t--;
                    previousElement = peers.get(t);
                    List<TinaDocumentElement> children = previousElement.getChildren();
                    removeElementsThatAreNotVisibleInHE(children);
                    // Keep taking the last visible child until a leaf is reached.
                    while (!children.isEmpty()) {
                        previousElement = children.get(children.size()-1);
                        children = previousElement.getChildren();
                        removeElementsThatAreNotVisibleInHE(children);
                    }
                }
            }
        }
        // A TinaDocument is never returned, so the first element below the document has no
        // previous element.
        if (previousElement instanceof TinaDocument) previousElement = null;
        
        return previousElement;
    }

	private static void removeElementsThatAreNotVisibleInHE(List<TinaDocumentElement> children) {
		// A null list is left alone.
		if (children == null) return;
		// The list is filtered in place through its iterator. Callers see the shortened list, and
		// the list must support removal.
		Iterator<TinaDocumentElement> iterator = children.iterator();
		while (iterator.hasNext()) {
			TinaDocumentElement tinaDocumentElement = (TinaDocumentElement) iterator.next();
			if (!tinaDocumentElement.isVisibleInHeirarchalEditor()) {
				iterator.remove();
			}
		}
	}
    
    /**
     * findPreviousElement - recursive reverse traversal of the TinaDocument from
     * from the element context maintains (fElement).
     * @return Previous element in the document's depth-first traversal or null.
     */
    protected TinaDocumentElement findPreviousElement() {
        return findPreviousElement(fElement);
    }

    /**
     * selectElement -  It creates a TinaDocumentElement[] from the element 
     * passed in and calls setSelections()
     * for use upon the fContext.
     * @param element - element to be selected.
     * @see edu.belsavel.tina.controller.TinaContext 
     */
    protected void selectElement(TinaDocumentElement element) {
        // A null element gives a one-entry array holding null.
        fContext.setSelections(new TinaDocumentElement[] { element });
    }

    /**
     * selectParentElement -  Updates the context to set the selection
     * to the parent element.  If the parent element doesn't exist
     * as in the case of the document then it is set to null (clears 
     * the selection.
     */
    protected void selectParentElement() {
        // fElement must be non-null here. The parent is selected without the visibility or
        // document checks that findParentElement applies.
        selectElement(fElement.getParent());
    }

    /**
     * selectChildElement -  Updates the context to set the 
     * selection to the first child element.
     */
    protected void selectChildElement() {
        selectElement(findChildElement());
    }

    /**
     * selectNextPeerElement -  Updates the context to set the 
     * selection to the next peer element.  If the peer
     * element doesn't exist then null is passed to selectElement.
     */
    protected void selectNextPeerElement() {
        selectElement(findNextPeerElement());
    }

    /**
     * selectPreviousPeerElement -  Updates the context to set the 
     * selection to the previous peer element.  If the peer
     * element doesn't exist then null is passed to selectElement.
     */
    protected void selectPreviousPeerElement() {
        selectElement(findPreviousPeerElement());
    }

    /**
     * selectNextElement -  Updates the context to set the 
     * selection to the next element in the depth first traversal.  
     * If the next element doesn't exist then null is passed to selectElement.
     */
    protected void selectNextElement() {
        selectElement(findNextElement());
    }

    /**
     * selectPreviousElement -  Updates the context to set the 
     * selection to the previous element in the reverse depth 
     * first traversal.  If the previous element doesn't exist 
     * then null is passed to selectElement.
     */
    protected void selectPreviousElement() {
        selectElement(findPreviousElement());
    }
    
    /**
     * fCurrentView - the most recently created view.
     */
    private FormEditor.FormView fCurrentView = null;
    
    /**
     * getNewView - returns the JComponent of a newly created view.
     * @param MASK - int used to select the view.
     * @return JComponent to be used.
     */
    public JComponent getNewView(int MASK) {
        return getNewToolView(MASK).getJComponent();
    }

    public TinaToolView getNewToolView(int MASK) {
    	// Each call makes a new view, and only the newest is kept for highlightField. Older views
    	// still receive listener events.
    	fCurrentView = new FormView();
        return fCurrentView;
    }
    
    public void highlightField(TinaField field, boolean on) {
    	// Highlighting is ignored while the tool is inactive or when there is no field.
    	if (!fActive || (field == null)) return;
        fCurrentView.highlightField(field,on);
    }
    
    /**
     * getToolMenus - return all the menu items needed for this tool.
     * @return JComponent array of menu items.
     */
    public JComponent[] getToolMenus() {
        return fToolMenus;
    }
    
    /**
     * fElement - currently selected element by context.
     */
    protected TinaDocumentElement fElement;
    
    /**
     * fLeadElementChanged used by activate to determine when context
     * has changed during sleep mode.
     */
    protected boolean fLeadElementChanged;
    
    /**
     * FormView - a JPanel customized for the FormEditor tool.
     */
    public class FormView extends JPanel implements FormEditorListener,
                                          TinaToolView {
        /*
         * FormView - an generic panel for the Form editor
         */
        protected ToolAboutBox fAbout = new ToolAboutBox(getToolName());
        
        protected JLabel fLabel = new JLabel();
        protected JScrollPane fScrollPane = new JScrollPane();
        protected JPanel fButtonPanel = new JPanel();
        protected JButton fNewButton = new JButton("New", fMenuIcon);
        /**
         * These buttons share the tool's Action objects with the menu items. Renaming or disabling
         * an action in configureNavigationAction changes every button and menu item bound to it,
         * across all views.
         */
        protected JButton fPreviousButton = new JButton(fPreviousAction);
        protected JButton fNextButton = new JButton(fNextAction);
        protected JPopupMenu fNewPopupMenu = new JPopupMenu();
        
        protected Box fButtonBox = new Box(BoxLayout.X_AXIS);
        
        public FormView() {
            fPreviousButton.setHorizontalTextPosition(AbstractButton.LEFT);
            fNewButton.setHorizontalTextPosition(AbstractButton.LEFT);
            
            fButtonBox.add(Box.createGlue());
            fButtonBox.add(fPreviousButton);
            fButtonBox.add(fNewButton);
            fButtonBox.add(fNextButton);
            fButtonBox.add(Box.createGlue());
            
            fButtonPanel.setLayout(new BorderLayout());
            fButtonPanel.add(fButtonBox, BorderLayout.CENTER);
            
            fNewButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    
                    /*
                     * Show the popup menu below the new button.
                     */
                    
                    fNewPopupMenu.show(fNewButton, 0, fNewButton.getHeight());
                }
            });
            
            this.setLayout(new BorderLayout());
            fLabel.setHorizontalAlignment(JLabel.CENTER);
            fLabel.setBorder(BorderFactory.createEtchedBorder());
            fLabel.setFont(new Font("Lucida",Font.PLAIN,16));
            
            this.add(fLabel, BorderLayout.NORTH);
            this.add(fScrollPane, BorderLayout.CENTER);
            this.add(fButtonPanel, BorderLayout.SOUTH);
            if (fScrollPane.getVerticalScrollBar() != null) {
                fScrollPane.getVerticalScrollBar().setUnitIncrement(15);
            }
            if (fScrollPane.getHorizontalScrollBar() != null) {
                fScrollPane.getHorizontalScrollBar().setUnitIncrement(10);
            }
            /*
             * Setup the view to reflect the current element.
             */
            formElementChanged();
            // The view configures itself for the current element before registering, so it is up
            // to date without waiting for an event. Every view created stays registered and is
            // updated on each change.
            FormEditor.this.addFormEditorListener(this);
        }
        
        public void highlightField(TinaField field, boolean on) {
        	// Walk up to the nearest visible container. Only if that is the element being edited
        	// is the field on this form; otherwise nothing is highlighted.
        	TinaDocumentElement element = field.getContainer();
        	while ((element!= null) && !element.isVisible()) element = element.getParent();
          	if (fElement != element) return;
        	JComponent component = FormFactory.getFormBuilder(element,false).highlightField(field.getName(),on);
        	if (component != null) {
        		// Scroll so the highlighted component's top is at the viewport's top, then ask for
        		// its bounds to be visible.
        		fScrollPane.getVerticalScrollBar().getModel().setValue(component.getLocation().y);
        		fScrollPane.scrollRectToVisible(component.getBounds());
        	}
        }
        
        public JComponent getJComponent() {
            return this;
        }
        
        /**
         * formElementChanged is called by listeners to let it know that the Form Editor
         * has a new document element.
         */
        public void formElementChanged() {
            if (fElement == null) {
                showAboutPanel();
            }
            /* 
             * Container Panel for element of types with no primary property field, i.e. page section, or
             * the proposal.
             */
            else if ((fElement.getTypeName() == null)) {
                showContainerPanel();
            } else {
                showPropertiesPanel();
            }
            /*
             * Set actions and buttons to enabled
             */
            configureActions();
        }
        
        protected void showAboutPanel() {
            fLabel.setIcon(null);
            fLabel.setText(fToolName);
            setMainComponent(fAbout);
        }
        
        protected void showContainerPanel() {
            // Glue above and below centres the title and action buttons vertically, and the glue
            // on each row centres its button horizontally.
            Box box = Box.createVerticalBox();
            box.add(Box.createGlue());
            
            JLabel label = new JLabel();
            label.setHorizontalAlignment(JLabel.CENTER);
            label.setFont(new Font("Lucida",Font.BOLD,20));
            label.setText(fElement.toString());
            box.add(label);
            
            Action[] actions = fElement.getActions();
            for (int t = 0; t < actions.length; t++) {
                Box b = Box.createHorizontalBox();
                b.add(Box.createGlue());
                b.add(new JButton(actions[t]));
                b.add(Box.createGlue());
                box.add(b);
            }
            
            box.add(Box.createGlue());
            setMainComponent(box);                
        }
        
        protected void showPropertiesPanel() {
            setMainComponent(FormFactory.getForm(fElement,FormEditor.this,true));
            
            fLabel.setIcon(fElement.getIcon());
            fLabel.setText(fElement.toString() + " of " +fElement.getTinaDocument().toString());
        }
        
        protected void setMainComponent(Component panel) {
            // Keep the vertical scroll position across content swaps. The scroll bar model clamps
            // the restored value to the new content's range.
            int scrollLocation = fScrollPane.getVerticalScrollBar().getModel().getValue();
            fScrollPane.setViewportView(panel);
            fScrollPane.getVerticalScrollBar().getModel().setValue(scrollLocation);
        }
        
        /**
         * formPropertyChanged is called when a property change event is found
         * on this element.
         * @param propertyName - field that was changed.
         */
        public void formPropertyChanged(String propertyName) {
            // Only the header is refreshed on a property change; the form itself is not rebuilt.
            if (fElement != null) {
                fLabel.setIcon(fElement.getIcon());
                fLabel.setText(fElement.toString() + " of " +fElement.getTinaDocument().toString());
            }
        }
        
        /*
         *  configureActions - read the action and update the name and description.
         *    then force the buttons to be enabled or not. Use the Action name for
         *    the buttons text field so that it is dynamic.
         */
        protected void configureActions() {
            // Runs after every element change, including when fElement is null, so all navigation
            // is disabled on the about panel.
            configureNavigationAction(fNextAction, findNextElement(), "Next");
            configureNavigationAction(fPreviousAction, findPreviousElement(), "Previous");
            configureNavigationAction(fNextPeerAction, findNextPeerElement(), "Next Peer");
            configureNavigationAction(fPreviousPeerAction, findPreviousPeerElement(), "Previous Peer");
            configureNavigationAction(fParentAction, findParentElement(), "Parent");
            configureNavigationAction(fChildAction, findChildElement(), "Child");
            
            configureNewPopupMenu();
        }
        
        /**
         * configureNavigationAction - set the name and description then the
         *            enabled property of Action's passed in.
         * @param action - action to be configured.
         * @param element - context used to check for changes.
         */
        protected void configureNavigationAction(Action action, TinaDocumentElement element, String defaultName) {
            // Example: with no target and default "Next", the name is "Edit Next", the tooltip is
            // "Select/Edit Next" and the action is disabled.
            String description = "Edit " + (element == null ? defaultName : element.toString());
            // A null target disables the action, so its accelerator and buttons cannot select a
            // missing element.
            action.setEnabled(element != null);
            action.putValue(Action.NAME, description);
            action.putValue(Action.SHORT_DESCRIPTION, "Select/"+description);   
        }
        
        /*
         * configureNewPopupMenu - fill the popup menu with the actions of the
         *    currently selected element.
         */
        protected void configureNewPopupMenu() {
            // Clear first so actions of the previous element do not pile up. The New button is
            // enabled only if the element offers at least one action.
            fNewPopupMenu.removeAll();
            fNewButton.setEnabled(false);
            TinaDocumentElement element = fElement;
            if (element != null) {
                Action[] actions = element.getActions();
                for (int t = 0; t < actions.length; t++) {
                    fNewPopupMenu.add(actions[t]);
                    fNewButton.setEnabled(true);
                }
            }
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Registered only on the current fElement, so every event is forwarded to all listeners
        // under its property name.
        fireFormPropertyChangeEvent(evt.getPropertyName());
    }

	@Override
	public void leadElementChanged() {
        // An inactive tool defers the update until activate, keeping listener and view work off
        // while another tool leads.
        if (fActive) {
            setElementFromContext();
            fireFormElementChangeEvent();
        } else {
            fLeadElementChanged = true;
        }
	}

	@Override
	public void performAction(FormAction formAction) {
		// The form action runs with this tool as its performer.
		formAction.preformAction(this);
	}
 }
