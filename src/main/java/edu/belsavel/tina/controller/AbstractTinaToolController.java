/*
 * Base tool controller that supplies default behaviour for a Tina tool: a name, short name,
 * tooltip and icon, enable and activity flags, and empty hooks for diagnostics, menus and quit
 * notifications. After construction, the host hands it a TinaController and a TinaContext.
 * setContext subscribes the tool to whichever context events its subclass listens for. activate
 * makes the tool the undo manager's active tool and raises the activity flag. Subclasses override
 * only the hooks they need.
 */
package edu.belsavel.tina.controller;

import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Stores tool identity in protected fields, so subclasses may set them directly as well as through
 * the four-argument constructor.
 */
public abstract class AbstractTinaToolController implements TinaToolController {

    /**
     * fEnabled is a plain flag read and written only through setEnabled/isEnabled; nothing here
     * ties it to activation.
     */
    protected boolean fEnabled = false;
    /**
     * Set by activate and never cleared here, so it records that the tool has been activated at
     * least once; current activity is tracked by fActive.
     */
    protected boolean fActivated = false;

    /**
     * The flag's label is built from the runtime subclass name, so each concrete tool gets its own
     * label; it starts false.
     */
    private CosiBoolean fActive = CosiBoolean.make(this.getClass().getSimpleName() + "-activity flag", false);
    protected String fToolName = "Unknown";
    protected String fToolShortName = "?";
    protected String fToolTipText = null;
    protected Icon fToolIcon;
    protected TinaContext fContext;
    protected TinaController fController;

    /**
     * Loads a default icon from the classpath; any exception while loading is logged and fToolIcon
     * stays null rather than failing construction.
     */
    public AbstractTinaToolController() {
        try {
            this.fToolIcon = new ImageIcon(AbstractTinaToolController.class.getResource("/resources/images/DefaultToolIcon.gif"));
        } catch (Exception ex) {
            MessageLogger.getInstance().writeError(this, "DefaultToolIcon.gif not found");
        }
    }

    /**
     * Calls this() first, so the default icon is loaded and then replaced by iIcon, even when
     * iIcon is null.
     */
    public AbstractTinaToolController(String iName, String iShortname, String iToolTip, Icon iIcon) {
        this();

        this.fToolName = iName;
        this.fToolShortName = iShortname;
        this.fToolTipText = iToolTip;
        this.fToolIcon = iIcon;
    }

    public void diagnosticAdded(Object key, Diagnostic diag) {
    }

    public void diagnosticRemoved(Object key, Diagnostic diag) {
    }

    public String getDiagnosticSourceName() {
        return fToolName;
    }

    public DiagnosticConstraintTextSource getIdentifier() {
        return null;
    }

    @Override
    public int getTinaToolControllerInterfaceVersion() {
        return 3;
    }

    // ----------------------------------------
    // Implementations of TinaToolController
    // Many of these need to be optionally overridden by subclasses.
    //

    public void activate() {
        // The undo manager is told about this tool before the flags change, so undo routing points
        // here once the tool reports itself active.
        TinaUndoManager.getInstance().setActiveTool(this);
        this.fActivated = true;
        fActive.set(true);
    }

    /**
     * Only the activity flag is cleared; the undo manager's active tool and fActivated are left as
     * they were.
     */
    public void deactivate() {
        fActive.set(false);
    }

    public boolean isActive() {
        // The stored value is read back as a Boolean and unboxed.
        return (Boolean) fActive.get();
    }

    public String getToolName() {
        return fToolName;
    }

    public String getToolShortName() {
        return this.fToolShortName;
    }

    public String getToolTipText() {
        return this.fToolTipText;
    }

    public Icon getToolIcon() {
        return this.fToolIcon;
    }

    @Override
    public boolean isDocumentTypeSupported(final List<String> iDocumentType) {
        return true;
    }

    /**
     * Registration is chosen by runtime type, so a subclass gets context events just by
     * implementing a listener interface. It may implement several, for example both
     * TinaContextListener and TinaLeadElementListener, and is then added to both lists. iContext
     * must be non-null.
     */
    public void setContext(TinaContext iContext) {
        this.fContext = iContext;
        // add the listeners as appropriate
        if (this instanceof TinaContextListener) {
            this.fContext.addTinaContextListener((TinaContextListener) this);
        }
        if (this instanceof TinaInferredContextListener) {
            this.fContext.addTinaInferredContextListener((TinaInferredContextListener) this);
        }
        if (this instanceof TinaCurrentDocumentListener) {
            this.fContext.addCurrentDocumentListener((TinaCurrentDocumentListener) this);
        }
        if (this instanceof TinaLeadElementListener) {
            this.fContext.addLeadElementListener((TinaLeadElementListener) this);
        }
        if (this instanceof TinaAllElementsListener) {
            this.fContext.addAllElementsListener((TinaAllElementsListener) this);
        }
    }

    public void setTinaController(TinaController iController) {
        this.fController = iController;
    }

    public TinaController getTinaController() {
        return fController;
    }

    public JComponent[] getToolMenus() {
        // An empty array, not null, so callers can iterate without a check.
        return new JComponent[0];
    }

    public void tinaWillQuit() {
    }

    public void tinaDidQuit() {
    }

    public void setEnabled(boolean iEnabled) {
        fEnabled = iEnabled;
    }

    public boolean isEnabled() {
        return fEnabled;
    }

}
