package edu.belsavel.tina.controller;

import edu.belsavel.util.diagnostics.DiagnosticSource;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Every tool is also a DiagnosticSource and a TinaQuitListener, so implementers must supply those
 * methods as well.
 */
public interface TinaToolController extends DiagnosticSource, TinaQuitListener {
    /**
     * This is the revision of this interface. A tool reports the revision it implements through
     * getTinaToolControllerInterfaceVersion, which can be compared with this value.
     */
    public static final int VERSION = 3;


    public int getTinaToolControllerInterfaceVersion();
    /**
     * This returns the name of the tool.
     */
    public String getToolName();


    /**
     * This returns a short name of the tool.
     */
    public String getToolShortName();
    
    public String getToolTipText();

    /**
     * This returns the Icon for this tool.
     */
    public Icon getToolIcon();

    /**
     * This sets the tina context associated with the tools.
     */
    public void setContext(TinaContext tc);

    public void setTinaController(TinaController controller);


    public TinaController getTinaController();

    /**
     * Get a new view for a particular document from the tool.  Multiple calls with the same argument should all return
     * new views.
     * @return the new view
     */
    public JComponent getNewView(int documentNum);

    public void activate();

    public void deactivate();

    /**
     * Gets the menus for this tool.
     */
    public JComponent[] getToolMenus();


    /**
     * Gets the buttons for this tool.
     */
    public JComponent[] getToolButtons();

    /**
     * This returns whether or not the given document types are supported by this particular tool.
     * @return whether or not the tool is supported.
     */
    public boolean isDocumentTypeSupported(List documentTypes);

    public void setEnabled(boolean enabled);

    public boolean isEnabled();
}
