/*
 * Text field for integer input. getValue strips one leading plus sign and parses with
 * Integer.valueOf. On a parse failure it queues an error dialog on the event thread, shows the
 * value last given to setValue again and returns that value.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Toolkit;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class IntegerField extends JTextField {

   protected Toolkit fToolkit;
   protected Integer fOriginalValue = null;

   public IntegerField() {
      super();
      fToolkit = Toolkit.getDefaultToolkit();
   }

   public IntegerField(Integer iValue) {
      this();
      setValue(iValue);
   }

   public Integer getValue() {
      try {
         String lText = getText();
         // Empty text gives null, with no dialog.
         if ("".equals(lText)) {
            return null;
         }
         // For example "+42" is rewritten as "42" in the field, and 42 is returned.
         if ((lText!=null)&&(lText.startsWith("+"))) {
            lText = lText.replaceFirst("\\+", "");
            setText(lText);
         }
         return Integer.valueOf(lText);
      }
      catch (NumberFormatException ex) {
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               TinaOptionPane.showMessageDialog(null, "Value must be an integer.", "Error - Not an integer", JOptionPane.ERROR_MESSAGE);
            }
         });
         setText("" + ((fOriginalValue == null) ? "" : fOriginalValue));
         return fOriginalValue;
      }
   }

   public void setValue(Integer iValue) {
      fOriginalValue = iValue;
      setText(iValue == null ? "" : iValue.toString());
   }
}
