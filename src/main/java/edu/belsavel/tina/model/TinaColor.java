package edu.belsavel.tina.model;

import java.awt.Color;

/**
 * Field holding one Color; setValue fires a property change only when the new color differs by
 * equals, handling null on either side, and toString prints the name with RGB components.
 */
public class TinaColor extends AbstractTinaField<Color> {
  private Color fColor = null;

  public TinaColor(TinaDocumentElement container, String name){
    super(container, name);
  }

  public Color getValue() {
    return fColor;
  }

  public void setValue(Color aVal){
    if( (fColor == null && aVal != null) || (fColor != null && !fColor.equals(aVal)) ) {
      Color lOldColor = fColor;
      fColor = aVal;
      super.setValueAndFirePropertyChange(fColor, lOldColor);
    }
  }

  public String toString(){
    if(fColor == null){
      return fName + ": " + "<null>";
    }
    else {
      StringBuilder sb = new StringBuilder(fName);
      // For pure red this prints "name: R=255, G=0, B=0"; alpha is not shown.
      sb.append(": R=").append(fColor.getRed());
      sb.append(", G=").append(fColor.getGreen());
      sb.append(", B=").append(fColor.getBlue());
      return sb.toString();
    }
  }

}
