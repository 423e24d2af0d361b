package edu.belsavel.schedulability.view;

import gov.nasa.gsfc.util.gui.StatusBar;
import gov.nasa.gsfc.volt.gui.DateField;
import gov.nasa.gsfc.volt.gui.DateTimeContainer;
import gov.nasa.gsfc.volt.gui.TimeField;
import gov.nasa.gsfc.volt.util.DateFormatUtils;

import java.util.Date;

import javax.swing.JTextField;

/**
 * <p>Title: Status bar for showing schedulability information</p>
 *
 */

public class StSchedulabilityStatusBar extends StatusBar
implements StSchedulabilityViewListener {

        // The gui backing for displaying dates
        private DateTimeContainer fDateContainer = null;
        // The text field displaying the quality
        private JTextField fQualityStatusField = null;
        // The main status text field
        private JTextField fMainStatusField = new JTextField();


        /**
         * Basic constructor.
         */
        public StSchedulabilityStatusBar(StSchedulabilityView view) {
                // Add in the main status text field
                fMainStatusField.setEditable(false);
                // Borders are removed so the fields read as plain status text inside the bar.
                fMainStatusField.setBorder(null);
                fMainStatusField.setToolTipText("Schedulability Status Information");
                this.setCenterComponent(fMainStatusField);

                // Set up the date container
                fDateContainer = new DateTimeContainer();
                fDateContainer.setDateField(new DateField(DateFormatUtils.getMaxDateLength()-5));
                fDateContainer.getDateField().setEditable(false);
                fDateContainer.getDateField().setBorder(null);
                fDateContainer.getDateField().setToolTipText("The date that the mouse is currently over in the schedulabilty display");
                this.addRightComponent(fDateContainer.getDateField());
                fDateContainer.setTimeField(new TimeField(DateFormatUtils.getMaxTimeLength()));
                fDateContainer.getTimeField().setEditable(false);
                fDateContainer.getTimeField().setBorder(null);
                fDateContainer.getTimeField().setToolTipText("The time of day that the mouse is currently over in the "+
                "schedulability display");
                this.addRightComponent(fDateContainer.getTimeField());

                // Set up the other symbols
                fQualityStatusField = new JTextField("0.00",4);
                fQualityStatusField.setEditable(false);
                fQualityStatusField.setBorder(null);
                fQualityStatusField.setToolTipText("The normalized quality of fit that the mouse is currently over in the "+
                        "schedulability display");
                this.addRightComponent(fQualityStatusField);

                // Listen to the view mother ship
                view.addSchedulabilityViewListener(this);
        }

        /**
         * Set the text in the main status message.
         * @param newStatus The new status.
         */
        public void setMainStatus(String newStatus) {
                fMainStatusField.setText(newStatus);
        }

        /**
         * Get the text of the main status message.
         * @return The current main status text.
         */
        public String getMainStatus() {
                return fMainStatusField.getText();
        }

        /**
         * Set the text in the date status message.
         * @param newStatus The new status.
         */
        public void setDateStatus(Date newStatus) {
                fDateContainer.setDate(newStatus);
        }

        /**
         * Get the text of the date status message.
         * @return The current date status text.
         */
        public String getDateStatus() {
                return fDateContainer.getDateField().getText();
        }

        /**
         * Set the text in the time status message.
         * @param newStatus The new status.
         */
        public void setTimeStatus(Date newStatus) {
                // This and setDateStatus both hand the value to fDateContainer.setDate. Which
                // field changes is up to the container.
                fDateContainer.setDate(newStatus);
        }

        /**
         * Get the text of the time status message.
         * @return The current time status text.
         */
        public String getTimeStatus() {
                return fDateContainer.getTimeField().getText();
        }

        /**
         * Set the text in the Quality status message.
         * @param newStatus The new status.
         */
        public void setQualityStatus(String newStatus) {
                fQualityStatusField.setText(newStatus);
        }

        /**
         * Get the text of the Quality status message.
         * @return The current Quality status text.
         */
        public String getQualityStatus() {
                return fQualityStatusField.getText();
        }

        /**
         * setDate is called twice, and the value from e.getTime() is applied last. Only this
         * method holds the bar's lock, so direct setter calls are not serialized with it.
         */
        public synchronized void mouseOverChanged(StSchedulabilityViewEvent e) {
                this.setDateStatus(e.getDate());
                this.setTimeStatus(e.getTime());
                this.setQualityStatus(e.getQuality());
        }

        /**
         * Required by StSchedulabilityViewListener; vertical line changes do not affect the bar.
         */
        public void verticalLineChanged(StSchedulabilityViewEvent e) {
                // We don't care about this in the status bar
        }

}
