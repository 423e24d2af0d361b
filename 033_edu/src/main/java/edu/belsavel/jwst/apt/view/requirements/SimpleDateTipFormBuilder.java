/*
 * Adds one italic grey HTML hint listing the two accepted date formats, then moves to the next
 * line.
 */
package edu.belsavel.jwst.apt.view.requirements;

import edu.belsavel.tina.form.DefaultTinaFormBuilder;

import javax.swing.JLabel;

public class SimpleDateTipFormBuilder extends DefaultTinaFormBuilder {

  @Override
  protected void appendEditors() {
    append(new JLabel("<html><i><font color=#4F4F4F>Legal date formats: DD-MMM-YYYY:hh:mm:ss or YYYY.DDD:hh:mm:ss</font></i>"), -1000);
    nextLine(1);
  }
}
