package edu.belsavel.tina.view;

import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.util.TinaActionList;

import java.util.List;

import javax.swing.Action;

/**
 * An interface for a view, that is not a TinaMenuBar, to support the
 * same action providing mechanism.
 */
public interface TinaActionViewer
{

    /**
     * String that tells the implementing class to place a separator when building
     * actions.
     */
    static final String SEPARATOR = "_Separator";

    /**
     * String that tells the implementing class to place a Quit action when building
     * actions.
     */
    static final String QUIT = "_Quit";

    /**
     * String that tells the implementing class to place a Preferences action when building
     * actions.
     */
    static final String PREFERENCES = "_Preferences";

    /**
     * String that tells the implementing class to place an About action when building
     * actions.
     */
    static final String ABOUT = "_About";


    /**
     * String that tells the implementing class to place the main action set from the tina controller.
     */
    static final String MAIN_ACTIONS = "_Main Actions";

    /**
     * String that tells the implementing class to place the help action set from the tina controller.
     */
    static final String HELP_ACTIONS = "_Help Actions";

    /**
     * String that tells the implementing class to place the export action set from the tina controller.
     */
    static final String EXPORT_ACTIONS = "_Export Actions";

    /**
     * String that tells the implementing class to place the import action set from the tina controller.
     */
    static final String IMPORT_ACTIONS = "_Import Actions";

    /**
     * String that tells the implementing class to place the Group action set from the tina controller.
     */
    static final String GROUP_ACTIONS = "_Group Actions";


    /**
     * String that tells the implementing class to place the recent file action set.
     */
    static final String RECENT_FILE_ACTIONS = "_Recent File Actions";


    /**
     * A method that sets the main actions to a view that implements this interface.  Implementing
     * classes are free to use any or all of these actions from the provided list.
     *
     * @param pActionsList a list of actions for use in populating menus, etc.
     */
    public void setTinaMenuActions(TinaActionList pActionsList);


    /**
     * A method that returns the set of actions held by this object.
     *
     * @return TinaActionList
     */
    public TinaActionList getTinaActions();

    /**
     * A method that sets the export actions to a view that implements this interface.  Implementing
     * classes are free to use any or all of these actions from the provided list.
     *
     * @param pActions a list of actions for use in populating menus, etc.
     */
    public void setExportActions(TinaExportAction[] pActions);


    /**
     * A method that sets the import actions to a view that implements this interface.  Implementing
     * classes are free to use any or all of these actions from the provided list.
     *
     * @param pActions a list of actions for use in populating menus, etc.
     */
    public void setImportActions(Action[] pActions);

    /**
     * A method that sets the Group, ungroup, and move to group actions
     * to a view that implements this interface.  Implementing
     * classes are free to use any or all of these actions from the provided list.
     *
     * @param pActions a list of actions for use in populating menus, etc.
     */
    public void setGroupMenuActions(Action[] pActions);

    /**
     * A method that sets the recent file actions to a view that implements this interface.  Implementing
     * classes are free to use any or all of these actions from the provided list.
     *
     * @param pActions a list of actions for use in populating menus, etc.
     */
    public void setRecentFileActions(List<Action> pActions);

}
