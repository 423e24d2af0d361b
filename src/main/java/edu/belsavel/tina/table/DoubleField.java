/*
 * Text field for decimal input whose getValue checks the text with Double.parseDouble. Valid or
 * empty text is stored as the new fallback. Invalid text queues an error dialog on the event
 * thread and puts the last accepted text back.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.view.TinaOptionPane;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class DoubleField extends JTextField {

   /**
    * Last text accepted by setValue, restored when the typed text does not parse.
    */
   protected String fOriginalValue;

   public DoubleField() {
      super();
   }

   public DoubleField(int iCols) {
      super(iCols);
   }

   public DoubleField(String iValue) {
      this();
      setValue(iValue);
   }

   /**
    * Unlike getValue, this reports bad text as null, with no dialog and no reset.
    */
   public Double getDoubleValue() {
      try {
         return Double.parseDouble(getText());
      }
      catch (NumberFormatException ex) {
         return null;
      }
   }

   public String getValue() {
      try {
         String lText = getText();
         if ("".equals(lText) || (lText==null)) {
            setValue(lText);
            return null;
         }
         Double.parseDouble(lText);
         setValue(lText);
         return lText;
      }
      catch (NumberFormatException ex) {
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               TinaOptionPane.showMessageDialog(null, "Value must be a number.", "Error - Not a number", JOptionPane.ERROR_MESSAGE);
            }
         });
         setText(fOriginalValue);
         return fOriginalValue;
      }
   }

   protected void setValue(String iValue) {
      fOriginalValue = iValue;
      setText(iValue == null ? "" : iValue.toString());
   }
}
