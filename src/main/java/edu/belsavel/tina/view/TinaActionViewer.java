package edu.belsavel.tina.view;

import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.util.TinaActionList;

import java.util.List;

import javax.swing.Action;

/**
 * This is the interface that defines how the menu specifications in the Tina model
 * can be rendered by a user interface.
 */
public interface TinaActionViewer {

    /**
     * Fixed keys for special menu entries and action groups. All begin with an underscore except
     * FILE_ACTIONS.
     */
    String SEPARATOR = "_Separator";
    String QUIT = "_Quit";
    String PREFERENCES = "_Preferences";
    String ABOUT = "_About";
    String MAIN_ACTIONS = "_Main Actions";
    String HELP_ACTIONS = "_Help Actions";
    String EXPORT_ACTIONS = "_Export Actions";
    String IMPORT_ACTIONS = "_Import Actions";
    String GROUP_ACTIONS = "_Group Actions";
    String RECENT_FILE_ACTIONS = "_Recent File Actions";

    String FILE_ACTIONS = "File";

    /**
     * Implementations receive the complete menu specification here and return it from
     * getTinaActions().
     */
    public void setTinaMenuActions(TinaActionList iActionList);

    TinaActionList getTinaActions();

    void setExportActions(Iterable<TinaExportAction> iExports);

    void setImportActions(Iterable<? extends Action> aImports);

    void setGroupMenuActions(Iterable<? extends Action> iGroups);

    void setRecentFileActions(List<? extends Action> aFiles);
}
