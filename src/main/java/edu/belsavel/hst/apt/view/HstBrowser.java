/*
 * A TinaBrowser subclass whose only code passes the controller and action list to the TinaBrowser
 * constructor.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.util.TinaActionList;
import edu.belsavel.tina.view.TinaBrowser;

@SuppressWarnings("serial")
public class HstBrowser extends TinaBrowser {

	public HstBrowser(TinaController aTinaController, TinaActionList aTinaActionList) {
		super(aTinaController, aTinaActionList);

	}
}
