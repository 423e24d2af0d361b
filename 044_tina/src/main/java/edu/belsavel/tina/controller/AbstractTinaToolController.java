package edu.belsavel.tina.controller;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * A superclass for implementing a TinaToolController.
 */
abstract public class AbstractTinaToolController implements TinaToolController {
	protected boolean fEnabled = false;
    /**
     * fActivated stays true after deactivate, recording that activate has run at least once;
     * fActive tracks the current state.
     */
    protected boolean fActivated = false;
    protected boolean fActive = false;

    protected String fToolName = "Unknown";
	protected String fToolShortName = "?";
	protected String fToolTipText = null;
	protected Icon fToolIcon;
	protected TinaContext fContext;
	protected TinaController fController;

	public AbstractTinaToolController() {
		try {
			// If the image cannot be loaded, the failure is logged and fToolIcon stays null.
			fToolIcon = new ImageIcon(AbstractTinaToolController.class.getResource("/resources/images/DefaultToolIcon.gif"));
		} catch (Exception pE) {
			MessageLogger.getInstance().writeError(this, "DefaultToolIcon.gif not found");
		}
	}

	/**
	 * Constructs a TinaToolController.
	 *
	 * If you don't want to construct your TinaToolController in the default
	 * way (i.e. without arguments,) you may use this Constructor.
	 *
	 * @param pToolName The name of this tool.
	 * @param pToolShortName A short name (typically one character)
	 * @param pToolTipText Associated tip text.
	 * @param pToolIcon An icon to associate with this tool.
	 */
	public AbstractTinaToolController(String pToolName, String pToolShortName, String pToolTipText, Icon pToolIcon) {
		// Runs the default icon load first. The arguments then overwrite it, so a null pToolIcon
		// leaves the tool without an icon.
		this();
		fToolName = pToolName;
		fToolShortName = pToolShortName;
		fToolTipText = pToolTipText;
		fToolIcon = pToolIcon;
	}

	/**
	 * getTinaToolControllerInterfaceVersion
	 *
	 * The version of the TinaToolController interface this class implements.
	 */
	public int getTinaToolControllerInterfaceVersion() { return 3; }

	public void activate() {
		fActivated = true;
		fActive = true;
	}

	public void deactivate() {
	    fActive = false;
	}

	/**
	 * Provide a name for this TinaToolController.
	 */
	public String getToolName() {
		return fToolName;
	}

	/**
	 * Final so diagnostics always use getToolName; override that method to change the source name.
	 */
	@Override
	public final String getDiagnosticSourceName() {
		return getToolName();
	}

	/**
	 * Provide a short name for this TinaToolController.
	 */
	public String getToolShortName() {
		return fToolShortName;
	}

	/**
	 * Provide tool tip text for this TinaToolController.
	 */
	public String getToolTipText() {
		return fToolTipText;
	}

	/**
	 * Retrieve an icon associated with this TinaToolController.
	 */
	public Icon getToolIcon() {
		return fToolIcon;
	}

	/**
	 * Reports whether this tool supports the given document types.
	 * This implementation supports all of them.
	 *
	 * @param docInfo the document types to check
	 * @return always true
	 */
	public boolean isDocumentTypeSupported(List docInfo) {
		return true;
	}

	/**
	 * Listeners are registered according to the interfaces this object implements. A second call
	 * adds them to the new context without removing them from the old one.
	 */
	public void setContext(TinaContext pContext) {
		fContext = pContext;

		if (this instanceof TinaContextListener) {
			fContext.addTinaContextListener((TinaContextListener) this);
		}
		if (this instanceof TinaInferredContextListener) {
			fContext.addTinaInferredContextListener((TinaInferredContextListener) this);
		}
		if (this instanceof TinaCurrentDocumentListener) {
			fContext.addCurrentDocumentListener(((TinaCurrentDocumentListener)this));
		}
		if (this instanceof TinaLeadElementListener) {
			fContext.addLeadElementListener((TinaLeadElementListener)this);
		}
		if (this instanceof TinaAllElementsListener) {
			fContext.addAllElementsListener(((TinaAllElementsListener)this));
		}
	}

	public void setTinaController(TinaController pController) {
		this.fController = pController;
	}

	public TinaController getTinaController() {
		return fController;
	}

	/**
	 * Returns a new empty array rather than null; override to contribute menus.
	 */
	public JComponent[] getToolMenus() {
		return new JComponent[0];
	}

	public JComponent[] getToolButtons() {
		return new JComponent[0];
	}

	public void tinaWillQuit() {
		// Can be overridden
	}

	public void tinaDidQuit() {
		// Can be overridden
	}

	/**
	 * Enables or disables your tool.
	 * @param pEnableThisTool true to enable the tool, false to disable it
	 */
	public void setEnabled(boolean pEnableThisTool) {
		this.fEnabled = pEnableThisTool;
	}

	/**
	 * returns the enabled status of your tool.
	 */
	public boolean isEnabled() {
		return fEnabled;
	}
}
