/*
 * Shows a report component in a fixed-size, non-resizable window whose OK button closes and
 * disposes it.
 */
package edu.belsavel.schedulability.view;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * A frame that displays a report component with an OK button.
 */
class ReportFrame extends JFrame implements ActionListener {

    public static final String OK_BUTTON_CLICKED = "OK Button Clicked".intern();

    public ReportFrame(JComponent report, String title) {
	JButton okButton = new JButton("OK");
	okButton.addActionListener(this);
	okButton.setActionCommand(OK_BUTTON_CLICKED);
	setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	// The size is set explicitly and resizing is turned off, so the report gets 250 by 500 pixels.
	setSize(250,500);
	setTitle(title);
	// With no constraint given, the report goes in the center of the content pane's border layout.
	getContentPane().add(report);
	getContentPane().add(okButton, BorderLayout.SOUTH);
	setResizable(false);
    }

    public void actionPerformed(ActionEvent ev) {
	// A reference comparison works here because the button was given this same constant as its
	// action command.
	if (ev.getActionCommand() == OK_BUTTON_CLICKED) {
	    dispose();
	}
    }
}
