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

/**
 * AladinToolView corresponds to the APT Aladin Controls window. It displays information
 * about Aladin communication and status. When operating in an interactive mode, it also offers
 * interactive controls for manipulating Aladin and the proposal changes it manages.
 *
 * It is intended for use only with APT.
 */
public interface AladinToolView {

	/**
	 * Builds the panel from the actions and change manager set so far, so the setters should be
	 * called before this.
	 */
	void initialize(boolean standAlone);

	void setToolOptions(AladinToolOptions toolOptions);

	AladinToolOptions getToolOptions();

	void showApertureSelector(FocalPlane[] focalPlanes);

	void setManageDisplayActions(Collection<MultiUseAction> manageDisplayActions);

	void setChangeActions(Collection<MultiUseAction> changeActions);

	void setSvActions(Collection<MultiUseAction> svActions);

	void setChangeManager(PendingChangeManager pM);

	String getAladinCommand();

	/**
	 * Adds the specified component to the panel view.
	 */
	Component add(Component comp);

	/**
	 * Clears the output area text.
	 */
	void clearOutputArea();

	void clearAllChecks();

	/**
	 * Adds the specified information to the text area.
	 */
	void appendToOutputArea(String s);

	void addPropertyChangeListener(PropertyChangeListener pcl);

	void setAllFovModel(AllFovModel fovModel);

	void setSVFovModel(AllFovModel fovModel);

	void setManualFovModel(AllFovModel fovModel);

	AllFovModel getAllFovModel();

	/**
	 * Returns null until the changes panel has been built.
	 */
	SubtreeTreeModel getContextTreeModel();

	JComponent getJComponent();

	/**
	 *  Returns the menus that should be attached to the GUI
	 *
	 * @return an array of menus
	 */
	JMenu[] getMenus();

	/**
	 * The key stroke name is parsed with KeyStroke.getKeyStroke and is also used as the action map
	 * key.
	 */
	void addShortcutToPanel(Action action, String keyStrokeName);

	/**
	 * Tabs are added to the tabbed pane, so initialize must run first.
	 */
	void addDebugTab();

	void addDraftAperturesTab();

	void updateTitleLabel(String title);
}
