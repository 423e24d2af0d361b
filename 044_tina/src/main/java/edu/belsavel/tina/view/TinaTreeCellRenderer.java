package edu.belsavel.tina.view;

import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.DiagnosticViews;
import edu.belsavel.util.diagnostics.Severity;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The <code>TinaTreeCellRenderer</code> class is responsible for customizing JTree's visual
 * representation of TreeCells holding TinaDocumentElement(s). This file is broken into a few
 * distinct sections. The first is the cell rendering itself:
 * <p>
 * The <code>getTreeCellRendererComponent</code> method is the central method in this file, with
 * all others providing support functions. Next in order of importance is the
 * <code>paint</code> method, which is responsible for painting the appropriate diagnostic severity
 * on the rendered cell.
 * <p>
 * Second is the section on Diagnostic Support. This manages the creation of the tooltips
 * and the collection of the diagnostics to present for an element of the document hierarchy.
 */
public class TinaTreeCellRenderer extends DefaultTreeCellRenderer {

  /**
   * It is important to remember that this is a *cell* renderer, and because of this it must be as
   * lightweight as possible with the operations it does. The TinaController is passed in at
   * construction time to provide enough context to filter what gets painted/highlighted according
   * to the current TinaDisplayContext.
   */
  public TinaTreeCellRenderer(TinaController iController) {
    fController = iController;
  }

  /**
   * Renders the Tina Heirarchical Editor cell, making distinctions between the active
   * <code>TinaDocument</code> and the current proposal, etc.
   */

  @Override
  public Component getTreeCellRendererComponent(JTree iTree, Object iValue, boolean selected,
      boolean iExpanded, boolean leaf, int row, boolean iHasFocus) {

    // The superclass call must come first. It resets selection colors, default icons and text, and
    // the settings below then override them. The same component renders every cell, so any
    // property set for one cell carries over to the next unless it is set again here.
    super.getTreeCellRendererComponent(iTree, iValue, selected, iExpanded, leaf, row, iHasFocus);
    // Every node must be a DefaultMutableTreeNode, or this cast throws ClassCastException.
    Object lUserObject = ((DefaultMutableTreeNode) iValue).getUserObject();
    if (!(lUserObject instanceof TinaDocumentElement)) {
      MessageLogger.getInstance().writeWarning(this, "Expected TinaDocumentElement in TreeCellRenderer. Got: "
          + lUserObject + " (class = " + (lUserObject == null ? null : lUserObject.getClass()) + ")");
      return this;
    }
    List<TinaDocumentElement> lNewElements = fController.getContext().getNewElements();
    int lOffset = 3;
    TinaDocumentElement iObjectToRender = (TinaDocumentElement) lUserObject;
    Icon lIcon = iObjectToRender.getIcon();
    // An element without its own icon keeps the default leaf, open or closed icon chosen by the
    // superclass.
    if (lIcon != null) {
      setIcon(lIcon);
    }
    // A collapsed node includes all descendant diagnostics, so a problem hidden below it still
    // shows. An expanded node shows only what its visible children do not draw themselves.
    fSeverity = getSeverityToRender(iObjectToRender, !iExpanded);
    setText(iObjectToRender.getHierarchialEditorLabel());
    // The lead element gets a 3-pixel line border. All other elements get an empty border of the
    // same width, so the label text does not shift when the lead changes.
    if (iObjectToRender == fController.getContext().getLeadDocumentElement()) {
      setBorder(new LineBorder(TinaConstants.BORDERCOLOR, lOffset));
    } else {
      setBorder(new EmptyBorder(lOffset, lOffset, lOffset, lOffset));
    }
    // The font is reset on every call, or the bold font of a new element would stay on later
    // cells.
    setFont(new Font("SansSerif", Font.PLAIN, 12));
    String lStatus = "";
    if (iObjectToRender == fController.getContext().getCurrentDocument()) {
      setForeground(TinaConstants.HIGHLIGHTCOLOR);
      lStatus = "Active Document: ";
    } else if (lNewElements.contains(iObjectToRender)) {
      setFont(new Font("SansSerif", Font.BOLD, 12));
    } else {
      if (iObjectToRender instanceof TinaDocument) {
        lStatus = "Inactive Document: ";
      }
    }
    setToolTipText(getToolTipText(iExpanded, iObjectToRender, lStatus));
    // This check comes last so that gray wins over the highlight color, even for the active
    // document.
    if (!iObjectToRender.isEditable()) {
      setForeground(Color.LIGHT_GRAY);
    }
    return this;
  }

  // ------------------------------------------------------------------------------------------
  // Paint methods and helpers
  // ------------------------------------------------------------------------------------------

  protected Severity fSeverity;
  protected TinaController fController;

  /**
   * Determines the severity of the diagnostic icon painted on the cell.
   *
   * @param incDescendants Should we pull in diagnostics recursively from all descendants or just
   * consider the current set?
   * @return The maximum <code>Severity</code> of the diagnostics considered for
   * <code>iElement</code>.
   */
  static Severity getSeverityToRender(TinaDocumentElement iElement, boolean incDescendants) {
    // Collapsed (incDescendants true) takes everything below the element. Otherwise it takes the
    // element plus its hidden children.
    return DiagnosticViews.getMaximumSeverity(incDescendants ? iElement.getDiagnostics(true) :
        getDiagsToRender(iElement));
  }

  // ------------------------------------------------------------------------------------------
  // ToolTip Support
  // ------------------------------------------------------------------------------------------

  /**
   * <code>getToolTipText</code> builds the HTML tooltip of a tree element from its status, its
   * element specific text and its diagnostics. When the element is collapsed and a visible
   * descendant has diagnostics, a note pointing to the lower level is added.
   */
  static String getToolTipText(boolean iExpanded, TinaDocumentElement iObjectToRender, String iStatus) {
    StringBuffer lToolTip = new StringBuffer("<html>" + iStatus + iObjectToRender.getElementSpecificToolTipText());
    boolean lLeaf = iObjectToRender.getTreeNode().isLeaf();
    lToolTip.append(convertDiagnosticsToToolTip(getDiagsToRender(iObjectToRender)));
    // The note is added only when the node is collapsed, has children, and some visible descendant
    // has diagnostics. An expanded node already shows those children.
    if (!lLeaf && doesVisibleChildHaveDiagnostics(iObjectToRender) && !iExpanded) {
      lToolTip.append(getTooltipForChildDiags(iObjectToRender));
    }
    lToolTip.append("</html>");
    return lToolTip.toString();
  }

  static String convertDiagnosticsToToolTip(Collection<Diagnostic> iListToRender) {
    String returnableString =
        DiagnosticViews.asToolTip(iListToRender, false, DiagnosticViews.DiagnosticPrinter.AS_STRING_WITH_SOURCE);
    // An empty string avoids appending the literal text "null" to the StringBuffer.
    return returnableString == null ? "" : returnableString;
  }

  static String getTooltipForChildDiags(TinaDocumentElement iElement) {
    StringBuilder lString = new StringBuilder();
    lString.append("<ul><li> Form - <FONT color=Red>There are diagnostics at a lower level.");
    lString.append(" Open the ");
    if (iElement instanceof TinaDocument) {
      lString.append(" Proposal ");
    } else {
      lString.append(iElement.toString());
      lString.append(" container");
    }
    lString.append(" to find the source of the error or warning.</FONT><ul>");
    // The text is wrapped with line breaks at 100 characters.
    return DiagnosticViews.withHtmlLineBreaks(lString.toString(), 100);
  }

  // ------------------------------------------------------------------------------------------
  // Utility Methods
  // ------------------------------------------------------------------------------------------

  /**
   * Collects the diagnostics of the element itself together with all diagnostics of the children
   * that are not visible in the hierarchical editor.
   */
  public static List<Diagnostic> getDiagsToRender(TinaDocumentElement iObjectToRender) {

    // Copy the list so that adding the children's diagnostics leaves the element's own collection
    // untouched.
    List<Diagnostic> lListToRender = new ArrayList<Diagnostic>(iObjectToRender.getDiagnostics());

    for (TinaDocumentElement lChild : iObjectToRender.getChildren()) {
      // Children that are not shown in the hierarchical editor have their diagnostics
      // (including those of their descendants) counted with this element.
      if (!lChild.isVisibleInHeirarchalEditor()) {
        lListToRender.addAll(lChild.getDiagnostics(true));
      }
    }

    return lListToRender;
  }

  /**
   * The search descends only through visible children. Hidden children and their subtrees are
   * already counted by getDiagsToRender.
   */
  public static boolean doesVisibleChildHaveDiagnostics(TinaDocumentElement iParent) {
    for (TinaDocumentElement lChild : iParent.getChildren()) {
      if (lChild.isVisibleInHeirarchalEditor()) {
        if (DiagnosticManager.hasDiagnostics(lChild)) {
          return true;
        }
        if (doesVisibleChildHaveDiagnostics(lChild)) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public void paint(Graphics g) {
    super.paint(g);
    // fSeverity is the value from the most recent getTreeCellRendererComponent call, which the
    // tree makes just before painting that cell.
    if (DiagnosticManager.shouldDisplay(fSeverity)) {
      // The badge overlaps the right part of the element icon. For example, a 16-pixel icon puts
      // it at x = 6.
      int offset = this.getIcon().getIconWidth() - 10;
      ImageIcon lIcon = TinaConstants.getDiagnosticIcon(fSeverity);
      if (lIcon != null) {
        g.drawImage(lIcon.getImage(), offset, 0, this);
      }
    }
  }
}
