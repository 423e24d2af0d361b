package edu.belsavel.schedulability.view;

import edu.belsavel.schedulability.model.StData;
import edu.belsavel.schedulability.model.StDataListener;
import edu.belsavel.schedulability.model.StDataState;
import edu.belsavel.schedulability.model.StVisit;

/**
 * StController class.
 *
 * Handles showing of the reports via an stView.
 *
 */
public class StController extends OneCommandAtATimeViewController 
implements StViewListener, StDataListener {

  /**
   * Commands to print windows, update the display and show reports.
   */
	public static final String PRINT_WINDOWS = "Print".intern();
	public static final String REQUEST_UPDATE = "Update Display".intern();
  public static final String SHOW_REPORTS = "Reports".intern();

  public StView fStView = null;

  /**
   * Constructor.
   */
	public StController(StView stView) {
    // Every command starts disabled. updateController enables them once the view reports it is
    // initialized.
    super(stView.getViewComponent(), "");
    fStView = stView;
	addCommand(REQUEST_UPDATE);
	disable(REQUEST_UPDATE);
    addCommand(SHOW_REPORTS);
    disable(SHOW_REPORTS);
	addCommand(PRINT_WINDOWS);
	disable(PRINT_WINDOWS);
    
		fStView.addStViewListener(this);
		// This listens only to the data present now. Events from other data are ignored by the
		// source checks below.
		if (fStView.getStData() != null)
			fStView.getStData().addStDataListener(this);
    setMessage(makeViewMessage());
	}

  /**
   * Deactivate the command and refresh the controls.
   */
	public final void deactivate(String command) {
	    super.deactivate(command);
		updateController();
	}

  /**
   * Build a message for the view.
   */
	private final String makeViewMessage() {
    // Once the view is initialized, its data is assumed non-null. A state other than the five
    // listed leaves the message empty.
    String message="";
    if (fStView.isInitialized()) {
      if (fStView.getStData().getState() == StDataState.UPDATING) {
				message = "Computing schedulability for the selected visits...";
      } else
			if (fStView.getStData().getState() == StDataState.ALL_SCHEDULABLE) {
				message = "All selected visits are schedulable.";
      } else
			if (fStView.getStData().getState() == StDataState.NOT_ALL_SCHEDULABLE) {
				message = "One or more selected visits are not schedulable.";
      } else
			if (fStView.getStData().getState() == StDataState.NOT_ALL_UP_TO_DATE) {
        message = "Press \"Update\" to update the schedubility data.";
      } else
			if (fStView.getStData().getState() == StDataState.NO_VISITS) {
        message = "No visits are selected.";
      }
    } else
    	if ((fStView.getStData() != null)&&(fStView.getStData().getVisits().size() >0))
        message = "Initializing Display...";
    else {
        message = "No visits are selected.";
    }
    return message;
  }

  /**
   * If the controlled view is changed, update the controller.
   */
  public void visitSetChanged(StData source) {
    // Events from data other than the view's current data are ignored.
    if (source == fStView.getStData()) {
			updateController();
    }
  }

  /**
   * If the controlled view state is changed, update the controller.
   */
  public void visitDataChanged(StVisit visit, StData source) {
    if (source == fStView.getStData()) {
			updateController();
    }
  }

  /**
   * If the controlled view state is changed, update the controller.
   */
  public void stateChanged(StData source, StDataState oldState, StDataState newState) {
    if (source == fStView.getStData()) {
			updateController();
    }
  }

  public final void printed(StView stView, boolean success) {
    
  }

  /**
   * Enable/disable controls based on the state of the data object.
   * This is called on new data objects, data state changes, data object change.
   */
  private void updateController() {
    setMessage(makeViewMessage());
    // Before initialization, all commands stay disabled.
    if (!fStView.isInitialized()) {
      disableAll();
    } else if (fStView.getStData().getState() == StDataState.NOT_ALL_UP_TO_DATE) {
			enable(REQUEST_UPDATE);
      if (StReportsDisplayer.getVisitsToDisplay(fStView.getStData()).size() > 0) {
				enable(SHOW_REPORTS);
				enable(PRINT_WINDOWS);
			} else {
				disable(SHOW_REPORTS);
				disable(PRINT_WINDOWS);
			}
		} 			
		else if (fStView.getStData().getState() == StDataState.NO_VISITS) {
	  disableAll();
		} 
		else {
			disable(REQUEST_UPDATE);
			enable(SHOW_REPORTS);
			enable(PRINT_WINDOWS);
		}


		String label = StReportsDisplayer.getCommonReportLabel(fStView.getStData());
		// A missing or empty common label falls back to "Reports".
		if (label == null || label.length() == 0) label = "Reports";
		setCommandLabel(SHOW_REPORTS,label);

  }

  /**
   * Update the controller view.  Utility method used by the
	 * StViewListener methods.
   */
  private void updateController(StView stView) {
    // The message target follows the view's current component, which may change on initialization
    // or update.
    setControlledView(stView.getViewComponent());
    updateController();
  }

  public void initialized(StView stView, boolean showAll) {
    updateController(stView);
  }

  public void updated(StView stView, boolean showAll) {
    updateController(stView);
  }
}
