/*
 * A standalone Swing demo in which one action backs both a File menu item and a button. Either one
 * shows a "Foo" message dialog over the frame.
 */
package edu.belsavel.hst.apt.controller;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class MenuTest {
	public static void main(String[] args) {
		// This is set before any Swing component is created, so that on macOS the menu bar appears
		// at the top of the screen.
		System.setProperty("apple.laf.useScreenMenuBar", "true");

		final JFrame frame = new JFrame();
		AbstractAction action = new AbstractAction("Doit") {
			@Override public void actionPerformed(ActionEvent e) {
				JOptionPane.showMessageDialog(frame, "Foo");
			}
		};

        final JButton button = new JButton(action);

        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu("File");
        fileMenu.add(new JMenuItem(action));
        menuBar.add(fileMenu);

        frame.setJMenuBar(menuBar);
        frame.add(button);
        frame.pack();
		frame.setVisible(true);
	}
}
