/*
 * Shows the frame given to the constructor whenever the button's action event fires.
 */
package edu.belsavel.util.threadmon;

import java.awt.Button;
import java.awt.Event;
import java.awt.Frame;

/** 
 * Button that displays frame when clicked.
 */
public class LaunchButton extends Button {
    Frame frame;

    LaunchButton(Frame frame, String label) {
	this.frame = frame;
	setLabel(label);
    }
    @Override
    public boolean action(Event e, Object obj) {
	frame.show();
	// Returning true marks the event handled, so AWT stops passing it to parent containers.
	return true;
    }
}
