package edu.belsavel.tina.controller;

import edu.belsavel.util.diagnostics.DiagnosticSource;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A TinaToolController is responsible for coordinating the activities of
 * Tina with the view objects needed by one plugin. Normally there will be
 * one TinaToolController per plugin type, regardless of the number of
 * document editor windows open in Tina. In this way, the toolmanager'controller
 * can be the recipient of
 * important system-global notifications, such as the exiting or loading
 * of a document, or the changing of a selection to a new element type.
 *
 * @see TinaDocument
 */
public interface TinaToolController extends TinaQuitListener, DiagnosticSource {
    /**
     * Implementations must return this value from getTinaToolControllerInterfaceVersion; a plugin
     * loader refuses plugins that report a different version. Raise it whenever this interface
     * changes incompatibly.
     */
    public static final int VERSION = 3;

    /**
     * This method must return the tina toolcontroller interface version
     * being implemented by this object. It should always return the
     * VERSION constant defined above.
     *
     * This method is implemented as the first line of defense to help
     * catch cases in which version confusion results in incompatible toolcontroller
     * implementations being loaded with a new Tina - and to prevent such
     * plugins from being run. If version confusion is detected, the Tina
     * PluginLoader will simply refuse to instantiate or load the plugin,
     * issuing a warning dialog in the process.
     */
    public int getTinaToolControllerInterfaceVersion();

    /**
     * The tool name is the full name of the document supported by this tool.
     *
     * @return documentName for this document type.
     */
    public String getToolName();

    /**
     * The short tool name is also expected to exist. If there is no meaningful
     * short version of your plugin's name, you should simply return the
     * implementation of getToolName() on this toolController.
     *
     * @return shortName (nullable)
     */
    public String getToolShortName();

    /**
     * @return tip that appears when hovering over toolbutton in tina's toolBar.
     */
    public String getToolTipText();

    /**
     * This provides the icon that will be displayed in Tina's toolbar.
     * The icon should be something appropriate to the tool - i.e., a
     * telescope icon, or a y-vs-xaxis icon. Note that this icon will only
     * appear in the mode bar at the bottom of tina when no document
     * of the supported types are loaded.
     */
    public Icon getToolIcon();

    /**
     * Tina provides a single context to all of the GUI components.
     * This is a convenience which moves that single context to one
     * or more plugins. At this time, plugins should continue at their own
     * risk to ignore the context and keep a local copy if need be.
     */
    public void setContext(TinaContext iSystemContext);

    /**
     * A toolcontroller must always have a reference to the application-global
     * controller on tina on which it is running.
     *
     * @param iController
     */

    public void setTinaController(TinaController iController);

    /**
     * The converse of setTinaController. This is almost never used,
     * but may be useful for rogue plugins.
     *
     * @return iController
     */

    public TinaController getTinaController();

    /**
     * Returns an array of JMenus that will become menus in Tina's menubar.
     * The array can be any size (even empty), and the menus will
     * be returned in order from left to right (following the menus already
     * provided by tina).
     * <p>
     * Convenience note: most menu items for your plugin will likely
     * have a complex relation to your plugin views, not to the plugin
     * toolController. We therefore recommend writing a View class that combines
     * both a view and the menubar items that are relevant to your
     * view. Then your toolController can pass off the job of menu construction
     * to your view, keeping code relatively short and manageable.
     * <p>
     * Implementation suggestion: use large integers as part of the
     * name of the menus if you are concerned about collisions with
     * other plugins (or even if not). For example, name your menus
     * "$BrowseMenu" or "---745BrowseMenu". I would encourage you not to store
     * that name in a user preference under that name, without being tolerant
     * of any name collision, since if Tina saves $BrowseMenu for a long time
     * and then someone loads a plugin with a $BrowseMenu, lots of
     * problems could appear.
     */

    public JComponent[] getToolMenus();

    /**
     * A toolcontroller must be told which document types it supports. It is
     * <b>extremely important </b> that you understand what happens when this
     * method returns outside of your range. For example, consider our case
     * with a y-vs-x editor for code4.0: the plugin supports one document
     * type, YVSXPLUGIN.
     * <p>
     * 1. a new document is created, of type YVSXPLUGIN. (toolManager
     * creates, of course!)
     * 2. the toolController method setTinaDocumentTypes(YVSXPLUGIN) is
     * sent to your controller.
     * 3. near the same time, tina's controller sends
     * notifyDocumentLoaded(yvsxDocument). Your toolController can now
     * create its views, add them to the yvsxDocument, and activate them.
     * (The views should pop up on the screen.)
     * 4. near the same time, or soon after, a view is added to the
     * document (usually in an editor window).
     * 5. later, a new document is created of type FOOTYPE.
     * 6. the toolController method setTinaDocumentTypes(FOOTYPE) is sent to
     * your controller. At this point, isDocumentSupported(new
     * Collection (FOOTYPE)) will return false; the bottommost mode has
     * inactivated.
     * At this time, your view's controller must *NOT* send messages to
     * your views regarding the selection in the foodocument in the new
     * window. Your views are part of a window that is not front focused,
     * since the mouse has not entered the view yet. So the view must not
     * receive new selections.
     * 7. more activity in the FOTYPE document occurs, possibly multiple
     * documents.
     * 8. the mouse passes over the yvsx views. At this point, the yvsx
     * views will receive setTinaDocuments(yvsxdoc). The view must *NOT*
     * treat this as a new document. Instead, it should realize that this
     * view can now accept selection changes. That is to say, in setTinaDocuments,
     * in your implementation of TinaView, you must change some kind of
     * class state to recall that you have now stepped back into
     * isDocumentSupported state.
     * 9. if the mouse is moved back to a window of foodocs, your view
     * controller must restore back to a state in which no selection /
     * release messages are sent to the embedded views. Anything that
     * occurs in a FOTYPE window should *NOT* affect the contents of
     * the yvsx view.
     * <p>
     * 10. if a new launch into this plugin occurs (notifyDocumentLoaded),
     * a new set of views is created.
     * <p>
     * One final note. You absolutely must not notify
     * the view that a window has come to the front via a deactivating
     * mouse click. In MacOSX, it is an accepted GUI practice to have this
     * wait until a mouse-UP event is recorded before raising a window to
     * the front; obviously, a mouse-down event can start a mode in a
     * front window, and it would be evil to switch windows in the middle
     * of a mode. Various clients have been trained to regard this as
     * the standard, so your implementation must obey this state
     * restoration standard.
     *
     * @return
     */
    public boolean isDocumentTypeSupported(List<String> iDocumentType);

    /**
     * Returns a new view of the given Tina view type.
     */
    public JComponent getNewView(int iTinaViewTypeCode);

    /**
     * Tool Controllers are requested to become active / inactive
     * each time a view window is switched. 
     * The controller must therefore save its state and restore it accordingly.
     * Views must
     * respond. The intent of the standard implementation of this method
     * is to be a no-op.
     */
    public void activate();

    /**
     * Paired with activate: the controller saves its state here and restores it on the next
     * activate, once for each switch of view window.
     */
    public void deactivate();

    /**
     * Enabled state is separate from active state.
     */
    public void setEnabled(boolean iEnabled);

    public boolean isEnabled();
}
