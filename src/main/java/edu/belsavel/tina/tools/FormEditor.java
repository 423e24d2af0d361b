/*
 * Shows a Swing form for one document element of the tool's context and lets the user move between
 * elements and create new ones. When the context's lead element changes, setElementFromContext
 * picks the element to edit, moves this controller's property listener onto it and recomputes the
 * inferred elements; FormEditorListener callbacks then make each FormView rebuild. A view shows
 * one of three panels: the about box when there is no element, creation buttons when the element
 * has no type name, or a builder-made form otherwise. The six navigation actions are shared by all
 * views and are renamed and enabled for the current element. Lead changes that arrive while the
 * tool is inactive only set a flag, and activate applies them once.
 */
package edu.belsavel.tina.tools;

import com.google.common.base.Preconditions;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.TinaViewConstants;
import edu.belsavel.tina.controller.AbstractTinaToolController;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaLeadElementListener;
import edu.belsavel.tina.form.FormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.FormModel;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.actions.TinaActions;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.util.TinaContextUtilities;
import edu.belsavel.tina.view.TinaToolView;
import edu.belsavel.tina.view.ToolAboutBox;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.BorderLayout;
import java.awt.Component;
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
import javax.swing.SwingConstants;

public class FormEditor extends AbstractTinaToolController implements TinaLeadElementListener, PropertyChangeListener, TinaActionPerformer {

	/**
	 * Filled in by the static block below, which runs before any instance exists, so the
	 * navigation actions built from these icons see the loaded values; an icon stays null if its
	 * load throws.
	 */
	protected static Icon fUpIcon=null;
	protected static Icon fDownIcon=null;
	protected static Icon fLeftIcon=null;
	public static Icon fRightIcon=null;
	protected static Icon fMenuIcon=null;

	static {
		// Each icon loads in its own try, so a failure prints a stack trace, leaves only that icon
		// null and does not stop the others from loading.
		try {
			fUpIcon = new ImageIcon( FormEditor.class.getResource( "/resources/images/UpIcon.gif"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			fDownIcon = new ImageIcon( FormEditor.class.getResource( "/resources/images/DownIcon.gif"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			fLeftIcon = new ImageIcon( FormEditor.class.getResource( "/resources/images/LeftIcon.gif"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			fRightIcon = new ImageIcon( FormEditor.class.getResource( "/resources/images/RightIcon.gif"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			fMenuIcon = new ImageIcon( FormEditor.class.getResource( "/resources/images/MenuIcon.gif"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * The button takes its text, icon, enabled state and click behaviour from iAction alone.
	 */
	public static JButton createCreationActionButton(TinaContext iContext, Action iAction, TinaActionPerformer iPerformer) {
		JButton lButton = new JButton(iAction);
		return lButton;
	}

	/**
	 * Builds the large, centred, bold heading placed above the creation buttons in the container
	 * panel.
	 */
	public static JLabel createContainerLabel(String iContainerName) {
		JLabel lContainerLabel = new JLabel();
		lContainerLabel.setHorizontalAlignment(SwingConstants.CENTER);
		lContainerLabel.setFont(new Font("Lucida", Font.BOLD, 20));
		lContainerLabel.setText(iContainerName);
		return lContainerLabel;
	}


	/**
	 * These six actions belong to the controller rather than to a view, so when
	 * configureNavigationAction renames or disables one, every button and menu item bound to it
	 * changes at once.
	 */
	protected Action fParentAction = new AbstractAction("Parent", fLeftIcon) {
		public void actionPerformed(ActionEvent iEvent) { selectParentElement(); }
	};
	protected Action fChildAction = new AbstractAction("Child", fRightIcon) {
		public void actionPerformed(ActionEvent iEvent) { selectChildElement(); }
	};
	protected Action fPreviousPeerAction = new AbstractAction("Previous Peer", fUpIcon) {
		public void actionPerformed(ActionEvent iEvent) { selectPreviousPeerElement(); }
	};
	protected Action fNextPeerAction = new AbstractAction("Next Peer", fDownIcon) {
		public void actionPerformed(ActionEvent iEvent) { selectNextPeerElement(); }
	};
	protected Action fPreviousAction = new AbstractAction("Previous", fLeftIcon) {
		public void actionPerformed(ActionEvent iEvent) { selectPreviousElement(); }
	};
	protected Action fNextAction = new AbstractAction("Next", fRightIcon) {
		public void actionPerformed(ActionEvent iEvent) { selectNextElement(); }
	};



	/**
	 * A HashSet, so a view added twice is kept once and the notification order is unspecified.
	 */
	protected Set<FormEditorListener> fFormEditorListeners = new HashSet<FormEditorListener>();
	/**
	 * Set by leadElementChanged while the tool is inactive, so activate can refresh once instead
	 * of on every change.
	 */
	protected boolean fLeadElementChanged = false;

	/**
	 * Element whose form is shown; it can be an ancestor of the context's lead element when the
	 * lead is embedded, and is null when there is no lead.
	 */
	protected TinaDocumentElement fElement = null;

	public FormEditor() {
		fToolName = "Form Editor";
		fToolShortName = "FE";
		fToolTipText = "Form for editing a proposal";
		fToolIcon = new ImageIcon(this.getClass().getResource("/resources/images/FormEditor.gif"));
	}

	/**
	 * Points FormFactory at this tool's context before the deferred refresh below builds or looks
	 * up any form.
	 */
	public void activate() {
		super.activate();
		FormFactory.setContext(fContext);
		// Runs only if a lead change was missed while inactive; the flag is cleared after
		// listeners are told.
		if (fLeadElementChanged) {
			setElementFromContext();
			fireFormElementChangeEvent();
			fLeadElementChanged = false;
		}
	}

	protected void addFormEditorListener(FormEditorListener iListener) {
		fFormEditorListeners.add(iListener);
	}

	protected void removeFormEditorListener(FormEditorListener iListener) {
		fFormEditorListeners.remove(iListener);
	}

	/**
	 * Resolves the element for the new context but fires no event; a view made afterwards shows it
	 * from its own constructor.
	 */
	public void setContext(TinaContext iContext) {
		super.setContext(iContext);

		setElementFromContext();
	}

	/**
	 * Detaching from the old element first keeps property events from an element that is no longer
	 * shown away from the views.
	 */
	protected void setElementFromContext() {
		if (fElement != null) {
			fElement.removePropertyChangeListener(this);
		}

		// An embedded element is edited within the form of its first embedded parent's parent.
		TinaDocumentElement lRequestedLeadElement = fContext.getLeadDocumentElement();
		// Example: if the lead element E sits inside embedded element C whose parent is P,
		// E.getFirstEmbeddedParent() is C and fElement becomes P; with no embedded parent,
		// fElement is E itself.
		TinaDocumentElement lFirstEmbeddedParent = lRequestedLeadElement == null ? null : lRequestedLeadElement.getFirstEmbeddedParent();
		TinaDocumentElement lLeadElement = lFirstEmbeddedParent == null ? lRequestedLeadElement : lFirstEmbeddedParent.getParent();
		fElement = lLeadElement;

		// Must follow the assignment above because it reads fElement.
		setInferredContext();
		if (fElement != null) {
			fElement.addPropertyChangeListener(this);
		}

		// When the lead was lifted to an ancestor, the requested element is only a component
		// inside the ancestor's form, so the view is scrolled to it; if none is found, an error is
		// logged and nothing else happens.
		if (lLeadElement != null && lRequestedLeadElement != lLeadElement) {
			Component lToShow = findComponentToShow(lRequestedLeadElement);
			if (lToShow == null) {
				MessageLogger.getInstance().writeError(this, "Could not find a component for " + lRequestedLeadElement);
			} else {
				TinaFormBuilder.bringComponentToView(lToShow);
			}
		}
	}

	/**
	 * Asks the builder of the shown element, not of the descendant, because the descendant's
	 * component lives inside that element's form.
	 */
	private Component findComponentToShow(TinaDocumentElement iDescendentToShow) {
		FormBuilder lFormBuilder = FormFactory.getFormBuilder(fElement, false);
		Component lToShow = lFormBuilder.findComponentForElement(iDescendentToShow);
		return lToShow;
	}

	/**
	 * The inferred list is every child of fElement followed by every child of its prime container
	 * with the same type name. Example: a "Target" element whose container holds two Targets and
	 * one Exposure yields its own children plus both Targets.
	 */
	protected void setInferredContext(){
		if (fElement != null) {
			List<TinaDocumentElement> lInferred = fElement.getAllChildren();
			String lElementType = fElement.getTypeName();
			TinaDocumentElement lContainer = fElement.getPrimeContainer();
			// A null type name or no prime container skips the peer scan, leaving only the
			// children.
			if (lContainer != null && lElementType != null) {
				Iterator lIter = lContainer.getAllChildren().iterator();
				while (lIter.hasNext()) {
					TinaDocumentElement lElement = (TinaDocumentElement)lIter.next();
					if (lElementType.equals(lElement.getTypeName())) {
						lInferred.add(lElement);
					}
				}
			}
			fContext.setInferredDocumentElements(lInferred);
		} else {
			// With no element, the context gets an empty list rather than null.
			fContext.setInferredDocumentElements(new Vector<TinaDocumentElement>());
		}
	}

	/**
	 * Iterates the live listener set, so a listener must not add or remove listeners inside
	 * formElementChanged, or the HashSet iterator throws ConcurrentModificationException.
	 */
	protected void fireFormElementChangeEvent() {
		Iterator lIter = fFormEditorListeners.iterator();
		while (lIter.hasNext()) {
			((FormEditorListener)lIter.next()).formElementChanged();
		}
	}

	/**
	 * Same iteration rule as above; only views' headings react to this event.
	 */
	protected void fireFormPropertyChangeEvent(String iPropertyName) {
		Iterator<FormEditorListener> lIter = fFormEditorListeners.iterator();
		while (lIter.hasNext()) {
			lIter.next().formPropertyChanged(iPropertyName);
		}
	}

	/**
	 * Returns null when the parent is the TinaDocument itself, so Parent is disabled for elements
	 * directly under the document.
	 */
	protected TinaDocumentElement findParentElement() {
		return fElement != null && !(fElement.getParent() instanceof TinaDocument) ? fElement.getParent() : null;
	}
	/**
	 * Only children that survive removeElementsThatAreNotVisibleInHE count, and the first survivor
	 * is the child; a null fElement yields an empty list and so null.
	 */
	protected TinaDocumentElement findChildElement() {
		List<TinaDocumentElement> lVisibleKids = fElement == null ? new Vector<TinaDocumentElement>() : fElement.getChildren();
		TinaContextUtilities.removeElementsThatAreNotVisibleInHE(lVisibleKids);
		return lVisibleKids.isEmpty() ? null : lVisibleKids.get(0);
	}
	/**
	 * The four peer and sequence lookups are delegated with fElement, which may be null.
	 */
	protected TinaDocumentElement findNextPeerElement() {
		return TinaContextUtilities.findNextPeerElement(fElement);
	}
	protected TinaDocumentElement findNextElement() {
		return TinaContextUtilities.findNextElement(fElement);
	}
	protected TinaDocumentElement findPreviousPeerElement() {
		return TinaContextUtilities.findPreviousPeerElement(fElement);
	}
	protected TinaDocumentElement findPreviousElement() {
		return TinaContextUtilities.findPreviousElement(fElement);
	}

	/**
	 * Navigation only changes the context's selection; the form is rebuilt in leadElementChanged,
	 * not here.
	 */
	protected void selectElement(TinaDocumentElement iElement) {
		fContext.setSelections(new TinaDocumentElement[] {iElement});
	}

	/**
	 * Calls getParent directly; it is reached through the Parent action only while
	 * configureActions keeps that action enabled, which needs findParentElement to be non-null.
	 */
	protected void selectParentElement() {
		selectElement(fElement.getParent());
	}

	protected void selectChildElement() {
		selectElement(findChildElement());
	}

	protected void selectNextPeerElement() {
		selectElement(findNextPeerElement());
	}

	protected void selectPreviousPeerElement() {
		selectElement(findPreviousPeerElement());
	}

	protected void selectNextElement() {
		selectElement(findNextElement());
	}

	protected void selectPreviousElement() {
		selectElement(findPreviousElement());
	}

	/**
	 * Each call builds a new FormView, which also becomes the view whose menus getToolMenus
	 * returns.
	 */
	public JComponent getNewView(int iLocation) {
		return getNewToolView(iLocation).getJComponent();
	}

	/**
	 * Panel with a heading label, a scrollable main area and a Previous / New / Next button row;
	 * it reacts to controller events through FormEditorListener.
	 */
	public class FormView extends JPanel implements FormEditorListener, TinaToolView {

		/**
		 * Menu order: Previous, Next, a separator, Previous Peer, Parent, Child, Next Peer.
		 */
		protected JComponent[] fToolMenus = new JComponent[7];
		/**
		 * Builder of the last properties form; it stays set after switching to the about or
		 * container panel and is cleared before every rebuild.
		 */
		private FormBuilder<FormModel> fBuilder;
		protected ToolAboutBox fAbout;
		protected JLabel fLabel;
		protected final JScrollPane fScrollPane;
		protected JPanel fButtonPanel;
		protected JButton fNewButton;
		protected JButton fPreviousButton;
		protected JButton fNextButton;
		protected JPopupMenu fNewPopupMenu;
		protected Box fButtonBox;


		public FormView() {
			JMenuItem lMenuItem = new JMenuItem(fPreviousAction);
			// Page Up and Page Down step through all elements, while the arrow keys move among
			// peers, parent and child, each combined with ACTIONKEYMASK.
			lMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, TinaViewConstants.ACTIONKEYMASK));
			fToolMenus[0] = lMenuItem;
			lMenuItem = new JMenuItem(fNextAction);
			lMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, TinaViewConstants.ACTIONKEYMASK));
			fToolMenus[1] = lMenuItem;
			fToolMenus[2] = new JSeparator();
			lMenuItem = new JMenuItem(fPreviousPeerAction);
			lMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_UP, TinaViewConstants.ACTIONKEYMASK));
			fToolMenus[3] = lMenuItem;
			lMenuItem = new JMenuItem(fParentAction);
			lMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, TinaViewConstants.ACTIONKEYMASK));
			fToolMenus[4] = lMenuItem;
			lMenuItem = new JMenuItem(fChildAction);
			lMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, TinaViewConstants.ACTIONKEYMASK));
			fToolMenus[5] = lMenuItem;
			lMenuItem = new JMenuItem(fNextPeerAction);
			lMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, TinaViewConstants.ACTIONKEYMASK));
			fToolMenus[6] = lMenuItem;


			fBuilder = null;
			fAbout = new ToolAboutBox(FormEditor.this.getToolName());
			fLabel = new JLabel();
			fScrollPane = new JScrollPane();
			// Giving the viewport the label's background keeps the empty area around a short form
			// the same colour as the heading.
			fScrollPane.getViewport().setBackground(fLabel.getBackground());

			fButtonPanel = new JPanel();
			fNewButton = new JButton("New", fMenuIcon);
			fPreviousButton = new JButton(fPreviousAction);
			// The extra AnalyticsAction listener records an event under APT_NAVIGATION_BAR each
			// time the button is clicked.
			fPreviousButton.addActionListener(new AnalyticsAction(AnalyticsTracker.Category.APT_NAVIGATION_BAR, fPreviousAction));

			fNextButton = new JButton(fNextAction);
			fNextButton.addActionListener(new AnalyticsAction(AnalyticsTracker.Category.APT_NAVIGATION_BAR, fNextAction));

			fNewPopupMenu = new JPopupMenu();

			fButtonBox = new Box(BoxLayout.X_AXIS);
			fPreviousButton.setHorizontalTextPosition(SwingConstants.LEFT);
			fNewButton.setHorizontalTextPosition(SwingConstants.LEFT);
			fButtonBox.add(Box.createGlue());
			fButtonBox.add(fPreviousButton);
			fButtonBox.add(fNewButton);
			fButtonBox.add(fNextButton);
			fButtonBox.add(Box.createGlue());

			fButtonPanel.setLayout(new BorderLayout());
			fButtonPanel.add(fButtonBox, BorderLayout.CENTER);

			// Opens the popup directly under the button (y equals the button height); its items
			// come from configureNewPopupMenu.
			fNewButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent iEvent) {
					fNewPopupMenu.show(fNewButton, 0, fNewButton.getHeight());
				}
			});

			setLayout(new BorderLayout());
			fLabel.setHorizontalAlignment(SwingConstants.CENTER);
			fLabel.setBorder(BorderFactory.createEtchedBorder());
			fLabel.setFont(new Font("Lucida", Font.PLAIN, 16));
			add(fLabel, BorderLayout.NORTH);
			add(fScrollPane, BorderLayout.CENTER);
			add(fButtonPanel, BorderLayout.SOUTH);

			// Unit increments: 15 pixels per vertical step, 10 per horizontal step.
			if (fScrollPane.getVerticalScrollBar() != null) {
				fScrollPane.getVerticalScrollBar().setUnitIncrement(15);
			}
			if (fScrollPane.getHorizontalScrollBar() != null) {
				fScrollPane.getHorizontalScrollBar().setUnitIncrement(10);
			}

			// Builds the first panel before registering, so a new view is filled even if no event
			// fires later.
			formElementChanged();

			addFormEditorListener(this);
		}

		public JComponent getJComponent() {
			return this;
		}

		/**
		 * Clears the old form, picks the panel for fElement, then refreshes the shared actions and
		 * the New menu.
		 */
		public void formElementChanged() {
			if (fBuilder != null) {
				fBuilder.clear();
			}
			if (fElement == null) {
				showAboutPanel();
			} else if (fElement.getTypeName() == null) {
				showContainerPanel();
			} else {
				showPropertiesPanel();
			}
			configureActions();
		}

		protected void showAboutPanel() {
			fLabel.setIcon(null);
			fLabel.setText(fToolName);
			setMainComponent(fAbout);
		}

		protected void showContainerPanel() {
			Box lAllButtonsBox = Box.createVerticalBox();
			lAllButtonsBox.add(Box.createGlue());
			JLabel lContainerName = createContainerLabel(fElement.toString());
			lAllButtonsBox.add(lContainerName);

			// Each action becomes a centred row: its button, then its short description after a
			// 5-pixel strut when one is set.
			for (Action lAction : TinaActions.getActions(fElement, FormEditor.this)) {
				Box lButtonBox = Box.createHorizontalBox();
				lButtonBox.add(Box.createGlue());

				JButton lButton = createCreationActionButton(fContext, lAction, getTinaController());
				// Reads fElement when clicked, not when the panel was built, and records the
				// element's proposal path followed by the action name.
				lButton.addActionListener(new AbstractAction() {
					public void actionPerformed(ActionEvent e) {
						AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.FE,
								TinaFieldEditor.getPathToProposal(fElement) + (String)lAction.getValue(Action.NAME));
					}
				});
				lButtonBox.add(lButton);

				Object lShortDescription = lAction.getValue(Action.SHORT_DESCRIPTION);
				if (lShortDescription != null) {
					lButtonBox.add(Box.createHorizontalStrut(5));
					lButtonBox.add(new JLabel("" + lShortDescription));
				}

				lButtonBox.add(Box.createGlue());

				lAllButtonsBox.add(lButtonBox);
			}

			lAllButtonsBox.add(Box.createGlue());

			setMainComponent(lAllButtonsBox);
		}

		protected void showPropertiesPanel() {
			// The builder is kept in fBuilder so the next formElementChanged can clear this form.
			fBuilder = FormFactory.getFormBuilder(fElement, true);
			setMainComponent(fBuilder.getForm(fElement, FormEditor.this));
			fLabel.setIcon(fElement.getIcon());
			fLabel.setText(fElement.toString() + " of " + fElement.getTinaDocument().toString());
		}

		/** Set the main component, keeping the previous vertical scroll bar location.
		 * @param iComponent Component
		 */
		protected void setMainComponent(Component iComponent) {
			// The old position is read before the view is swapped; the scroll model keeps the
			// restored value within the new form's range, so a shorter form ends up scrolled to
			// its bottom.
			int lScrollLocation = fScrollPane.getVerticalScrollBar().getModel().getValue();
			fScrollPane.setViewportView(iComponent);
			fScrollPane.getVerticalScrollBar().getModel().setValue(lScrollLocation);
		}

		/**
		 * Refreshes only the heading icon and text, not the form; the guard skips elements that
		 * are not attached to a document.
		 */
		public void formPropertyChanged(String iPropertyName) {
			if (fElement != null && fElement.getTinaDocument() != null) {
				fLabel.setIcon(fElement.getIcon());
				fLabel.setText(fElement.toString() + " of " + fElement.getTinaDocument().toString());
			}
		}

		/**
		 * Runs after every element change so the shared actions describe neighbours of the current
		 * fElement.
		 */
		protected void configureActions() {
			configureNavigationAction(fNextAction, findNextElement(), "Next");
			configureNavigationAction(fPreviousAction, findPreviousElement(), "Previous");
			configureNavigationAction(fNextPeerAction, findNextPeerElement(), "Next Peer");
			configureNavigationAction(fPreviousPeerAction, findPreviousPeerElement(), "Previous Peer");
			configureNavigationAction(fParentAction, findParentElement(), "Parent");
			configureNavigationAction(fChildAction, findChildElement(), "Child");
			configureNewPopupMenu();
		}

		/** Specify navigation between edited elements.  This formulates the text which appears along with the arrow buttons at the bottom of the Form Editor window.
		 * @param  iAction Action to be set
		 * @param  iElement TinaDocumentElement
		 * @param  iName String
		 */
		protected void configureNavigationAction(Action iAction, TinaDocumentElement iElement, String iName) {
			// Example: a next element shown as "Target 2" gives the name "Edit Target 2", the
			// tooltip "Select/Edit Target 2" and an enabled action; with none, it gives "Edit
			// Next" and a disabled action.
			String lText = "Edit " + (iElement == null ? iName : iElement.toString());
			iAction.setEnabled(iElement != null);
			iAction.putValue(Action.NAME, lText);
			iAction.putValue(Action.SHORT_DESCRIPTION, "Select/" + lText);
		}

		protected void configureNewPopupMenu() {
			fNewPopupMenu.removeAll();
			// Disabled first and enabled only if at least one action is added, so an element with
			// no creation actions leaves New greyed out.
			fNewButton.setEnabled(false);
			TinaDocumentElement lElement = fElement;
			if (lElement != null) {
				for (Action lAction : TinaActions.getActions(lElement, FormEditor.this)) {
					JMenuItem lItem = fNewPopupMenu.add(lAction);
					// Each popup item records an analytics event under APT_NAVIGATION_BAR when
					// chosen.
					lItem.addActionListener(new AnalyticsAction(AnalyticsTracker.Category.APT_NAVIGATION_BAR, lAction));
					fNewButton.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Callbacks fired by fireFormElementChangeEvent and fireFormPropertyChangeEvent; FormView is
	 * the implementation used here.
	 */
	public interface FormEditorListener {
		public void formElementChanged();
		public void formPropertyChanged(String iPropertyName);
	}
	/**
	 * Holds only the most recent view; getNewToolView must be called before getToolMenus reads it.
	 */
	private FormView fCurrentView = null;
	public TinaToolView getNewToolView(int iLocation) {
		fCurrentView = new FormView();
		return fCurrentView;
	}

	/** Shows the form component of the TinaDocumentElement passed in, if this tool is currently active.
	 * @param  iElement TinaDocumentElement to focus
	 */
	public void focusElement(TinaDocumentElement iElement) {
		// Does nothing when the tool is inactive, the element is null, or FormFactory has no
		// builder for it.
		if (!isActive()) return;
		if (iElement == null) return;
		FormBuilder lFormBuilder=FormFactory.getFormBuilderNoBorderModification(iElement);
		if (lFormBuilder==null) return;
		Component lComponent=lFormBuilder.getComponent();
		lFormBuilder.showComponent(lComponent);
	}

	/** Highlights a field in the form and shows it.
	 * @param  iField TinaField to be highlighted in the Form.  Passed on to getTdeForField(TinaField) for evaluation and then to FormBuilder.highlightField
	 * @param  iShouldBeVisible boolean passed on to FormBuilder.highlightField
	 */
	public void highlightField(TinaField iField, boolean iShouldBeVisible){
		// Passes null as the element, so the overload below finds it with getTdeForField.
		highlightField(iField, iShouldBeVisible, null);
	}

	/** Highlights a field in the form of the given TDE and shows it.
	 * @param  iField TinaField to be highlighted in the Form.  Passed on to getTdeForField(TinaField) for evaluation and then to FormBuilder.highlightField
	 * @param  iShouldBeVisible boolean passed on to FormBuilder.highlightField
	 * @param  iTde If not null, the form of this TDE is used; otherwise getTdeForField determines it.
	 */
	public void highlightField(TinaField iField, boolean iShouldBeVisible, TinaDocumentElement iTde) {
		// Returns early when inactive, when the field is null, or when neither an element nor a
		// builder is found.
		if (!isActive()) return;
		if (iField == null) return;
		// An explicit element takes priority over the upward search.
		TinaDocumentElement lParent = iTde==null?getTdeForField(iField):iTde;
		if (lParent==null) return;
		FormBuilder lFormBuilder= FormFactory.getFormBuilderNoBorderModification(lParent);
		if (lFormBuilder==null) return;
		// The label highlight is a fading flash, so there is nothing to switch off.
		if (iShouldBeVisible) {
			lFormBuilder.highlightFieldLabel(iField.getName());
		}
		// Scrolls to the field's label whether or not it was highlighted.
		lFormBuilder.showFieldLabel(iField.getName());
	}

	/**
	 * Get the first active TDE, starting at iField's container and going up through its parents,
	 * whose form cells contain iField's name, or null if there is none.
	 *  @param iField TinaField to be found in a parent TDE.
	 */
	static public TinaDocumentElement getTdeForField(TinaField iField) {
		// A null field fails here with NullPointerException. Example: a field in container C whose
		// name is not among C's form cells, while C's parent P has it and is active, returns P; if
		// P is inactive the search goes on to P's parent.
		Preconditions.checkNotNull(iField, "Field must exist.");
		if (iField.getContainer() == null) return null;
		TinaDocumentElement lParent = iField.getContainer();
		while (lParent!=null && !(lParent.getFormCells().containsKey(iField.getName()) && lParent.isActive())) lParent=lParent.getParent();
		if (lParent == null) return null;
		return lParent;
	}

	public JComponent[] getToolMenus() {
		return fCurrentView.fToolMenus;
	}

	/**
	 * The new lead is read from the context through setElementFromContext, not from the arguments.
	 */
	public void leadElementChanged(TinaDocumentElement iOld, TinaDocumentElement iNew) {
		// Listeners are only notified when the shown element really changed.
		if (isActive()) {
			TinaDocumentElement lCurrent = fElement;
			setElementFromContext();
			// Compared by identity: two embedded elements under the same parent resolve to the
			// same fElement, so no rebuild happens, though setElementFromContext still scrolls to
			// the newly requested one.
			if (lCurrent != fElement) {
				fireFormElementChangeEvent();
			}
		} else {
			// While inactive nothing is rebuilt; activate applies the change later.
			fLeadElementChanged = true;
		}
	}

	/**
	 * fElement is the element this controller listens to, so its property changes become heading
	 * refreshes in every view.
	 */
	public void propertyChange(PropertyChangeEvent iEvent) {
		fireFormPropertyChangeEvent(iEvent.getPropertyName());
	}

	/**
	 * TinaActions get this object as their performer, so creation actions from the panels and the
	 * New menu reach the tool controller through here.
	 */
	public void performAction(TinaAction performMe) {
		getTinaController().performAction(performMe);
	}

}
