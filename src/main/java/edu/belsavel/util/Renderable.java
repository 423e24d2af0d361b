/*
 * Lets an object supply a Swing component that displays it by default.
 */
package edu.belsavel.util;

import javax.swing.JComponent;

public interface Renderable {

  public JComponent getDefaultRendering();
}
