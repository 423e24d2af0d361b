/*
 * Renders nodes of a Swing JTree holding field-of-view models. Each node gets its model's icon
 * when one exists, and single FovModel nodes get an HTML label showing the current position and,
 * in red, any proposed new one. getTreeCellRendererComponent lets the superclass set the text,
 * colors and default icon, then picks a helper by node type. Each helper changes this renderer and
 * returns it. All offsets share one number format.
 */
package edu.belsavel.apt.view;

import edu.belsavel.fov.model.AllFovModel;
import edu.belsavel.fov.model.FovGroupModel;
import edu.belsavel.fov.model.FovModel;

import java.awt.Component;
import java.awt.geom.Point2D;
import java.text.NumberFormat;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import edu.belsavel.util.coords.CoordinatesOffset;

public class ChangeTreeCellRenderer extends DefaultTreeCellRenderer {
  protected NumberFormat fFormat;

  public ChangeTreeCellRenderer() {
    // Default-locale format, capped at two fraction digits with grouping off, so 1234.5678 prints
    // as "1234.57" rather than "1,234.57".
    fFormat = NumberFormat.getNumberInstance();
    fFormat.setMaximumFractionDigits(2);
    fFormat.setGroupingUsed(false);
  }

  @Override
  public Component getTreeCellRendererComponent(JTree jtree, Object obj, boolean isSelected, boolean isExpanded, boolean isLeaf, int row, boolean hasFocus) {
    // Must run first: it sets the plain label text that getFovComponent later reads through
    // getText().
    super.getTreeCellRendererComponent(jtree, obj, isSelected, isExpanded, isLeaf, row, hasFocus);

    Component result = this;

    // FovGroupModel is tested before FovModel, so a node matching both gets the group rendering.
    if(obj instanceof FovGroupModel) {
      FovGroupModel fovGroup = (FovGroupModel) obj;
      result = getFovGroupComponent(fovGroup);
    } else if(obj instanceof FovModel) {
      FovModel fov = (FovModel) obj;
      result = getFovComponent(fov);
    } else if(obj instanceof AllFovModel) {
      AllFovModel allFov = (AllFovModel) obj;
      result = getAllFovComponent(allFov, isLeaf);
    }

    return result;
  }

  protected Component getFovGroupComponent(FovGroupModel fovGroup) {
    Component result = this;

    // Set the icon.
    Icon icon = fovGroup.getIcon();
    if(icon != null) {
      setIcon(icon);
    }

    return result;
  }

  protected Component getFovComponent(FovModel fov) {
    Component result = this;

    // Set the icon and build the HTML for the offset text.
    Icon icon = fov.getIcon();
    if(icon != null) {
      setIcon(icon);
    }

    // The bold part is the node's plain label set by the superclass call.
    StringBuffer htmlText = new StringBuffer(50).append("<html>Move: &nbsp;<b>").append(getText()).append("</b><br>  From: ");

    // See if we're using XY offsets or POS TARG string.
    Point2D.Double proposedXYOffset = fov.getProposedXYOffset();
    Point2D.Double xyOffset = fov.getXYOffset();
    // A non-null proposed XY offset selects the POS TARG display, with current values in black and
    // proposed values in red.
    if(proposedXYOffset != null) {
      // We have new XY offsets...display the current values in black.
      htmlText.append("POS TARG (" + fFormat.format(xyOffset.getX()) + ", " + fFormat.format(xyOffset.getY()) + ")");
      // ...and the new values in red.
      htmlText.append("<br><font color=\"#FF0000\">  To: &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
      htmlText.append("POS TARG (" + fFormat.format(proposedXYOffset.x) + ", " + fFormat.format(proposedXYOffset.y) + ")");
      htmlText.append("</font>");
    } else {
      // We're using POS TARG strings.
      String target = fov.getTarget();
      String proposedTarget = fov.getProposedTarget();
      String baseTargetName = fov.getBaseTargetName();
      CoordinatesOffset posTarg = fov.getPositionOffset();
      CoordinatesOffset proposedPosTarg = fov.getProposedPositionOffset();

      // Angle brackets are written as entities so the HTML label shows them instead of reading
      // them as a tag.
      htmlText.append("&lt;");
      if(posTarg != null) {
        htmlText.append(baseTargetName).append("&gt;");
        htmlText.append(" + ");
        htmlText.append(offsetString(posTarg));
      } else {
        htmlText.append(target).append("&gt;");
      }

      // The red "To" line appears only for a non-empty proposed target name or a proposed offset.
      if((proposedTarget != null && proposedTarget.length() > 0) || proposedPosTarg != null) {
        htmlText.append("<br><font color=\"#FF0000\">  To: &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        if(proposedPosTarg == null) {
          htmlText.append("&lt;").append(proposedTarget).append("&gt;");
        } else {
          // Closes the red font so the base name shows in black, then reopens red for the offset.
          htmlText.append("</font><font color=\"#000000\">").append("&lt;").append(baseTargetName).append(
              "&gt;</font><font color=\"#FF0000\"> + (");
          htmlText.append(offsetString(proposedPosTarg)).append(")");
        }
        htmlText.append("</font>");
      }
    }

    htmlText.append("</html>");

    setText(htmlText.toString());

    return result;
  }

  protected Component getAllFovComponent(AllFovModel allFov, boolean isLeaf) {
    Component result = this;

    Icon icon = allFov.getIcon();
    if(icon != null) {
      setIcon(icon);
    }

    return result;
  }

  /** The offset in arcseconds, RA then Dec. */
  private String offsetString(CoordinatesOffset offset) {
    // Each component is multiplied by 3600, so 0.001 becomes 3.6 and is shown as 3.6".
    return fFormat.format(offset.getRa() * 3600.0) + "\", " + fFormat.format(offset.getDec() * 3600.0) + "\"";
  }
}
