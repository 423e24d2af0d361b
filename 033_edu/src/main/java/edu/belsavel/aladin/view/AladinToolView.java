/*
 * Declares the view side of the Aladin tool: setup, injection of options, action collections,
 * change manager and FOV models, the output text area, menus, keyboard shortcuts and extra tabs.
 * In DefaultAladinToolView the setters only store values, and initialize builds the panel and
 * menus from them, so they must be called first.
 */
package edu.belsavel.aladin.view;

import edu.belsavel.apt.controller.PendingChangeManager;
import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.fov.model.AllFovModel;
import edu.belsavel.util.MultiUseAction;
import edu.belsavel.util.view.checktree.SubtreeTreeModel;

import gov.nasa.gsfc.sea.science.FocalPlane;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;

public interface AladinToolView {

    void initialize(boolean theStandAlone);

    void setToolOptions(AladinToolOptions theToolOptions);
    
    AladinToolOptions getToolOptions();
    
    void showApertureSelector(FocalPlane[] theArray);

    void setManageDisplayActions(Collection<MultiUseAction> theActions);

    void setChangeActions(Collection<MultiUseAction> theActions);
    
    void setSvActions(Collection<MultiUseAction> theSvActions);
    
    void setChangeManager(PendingChangeManager theChangeManager);
    
    /**
     * DefaultAladinToolView always returns an empty string here.
     */
    String getAladinCommand();
    
    Component add(Component theComp);
    
    void clearOutputArea();
    
    void clearAllChecks();
    
    void appendToOutputArea(String theText);
    
    void addPropertyChangeListener(PropertyChangeListener theListener);

    /**
     * Set the AllFovModel for the aladin tool view to use.
     */
    void setAllFovModel(AllFovModel theAllFovModel);

    void setSVFovModel(AllFovModel theSVFovModel);
    
    void setManualFovModel(AllFovModel theManualFovModel);

    AllFovModel getAllFovModel();
    
    /**
     * DefaultAladinToolView returns null until initialize has built its changes panel.
     */
    SubtreeTreeModel getContextTreeModel();

    JComponent getJComponent();
    
    JMenu[] getMenus();

    /**
     * theKey is parsed as a KeyStroke string and also serves as the action-map key.
     */
    void addShortcutToPanel(final Action theAction, final String theKey);

    void addDraftAperturesTab();

	void addDebugTab();
}
