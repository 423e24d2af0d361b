/*
 * Renders one Tina document element per row of a JTree. The row is coloured by selection and
 * focus, shows its hierarchical label and a bold font for the active document, and has a tooltip
 * with its diagnostics. getTreeCellRendererComponent works out the severity to show and keeps it
 * in fSeverity, and paint then draws that severity's icon over the node icon. The static helpers
 * build the tooltip HTML and search for descendants that have diagnostics; they can be used
 * without a renderer.
 */
package edu.belsavel.tina.view;

import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.DiagnosticViews;
import edu.belsavel.util.diagnostics.Severities;
import edu.belsavel.util.diagnostics.Severity;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class TinaTreeCellRenderer extends DefaultTreeCellRenderer {

    /**
     * Set by each getTreeCellRendererComponent call and read by the next paint, so it always
     * belongs to the node configured most recently.
     */
    protected Severity fSeverity;

    protected TinaController fController;

    public TinaTreeCellRenderer(TinaController controller) {
        super();
        fController = controller;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

        Color selectedColor = Color.RED;
        Color backgroundColor = Color.YELLOW;
        Color textColor = Color.RED;
        // Focused selection uses the look-and-feel border colour with white text. Unfocused
        // selection uses DISABLEDCOLOR with black text. An unselected row uses the tree
        // background, which hides the selection border.
        if (selected && tree.isFocusOwner()) {
            selectedColor = UIManager.getColor("Tree.selectionBorderColor");
            textColor = Color.WHITE;
        } else if (selected) {
            selectedColor = TinaConstants.DISABLEDCOLOR;
            textColor = Color.BLACK;
        } else {
            selectedColor = UIManager.getColor("Tree.textBackground");
            textColor = Color.BLACK;
        }

        // Set before the super call so this row paints with this row's colours.
        setBackgroundSelectionColor(selectedColor);
        setBorderSelectionColor(selectedColor);

        // Passes the renderer's own focus state, not the hasFocus argument.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, this.hasFocus);

        // The cast requires DefaultMutableTreeNode values; any other node class throws
        // ClassCastException.
        Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
        if (!(userObject instanceof TinaDocumentElement)) {
            MessageLogger.getInstance().writeWarning(this, "Expected TinaDocumentElement in TreeCellRenderer. Got: "
                    + userObject + " (class = " + (userObject == null ? null : userObject.getClass()) + ")");

            // Returns the renderer as super configured it, with its default text and icon.
            return this;
        }

        TinaDocumentElement tinaNode = (TinaDocumentElement) userObject;

        Icon icon = tinaNode.getIcon();
        // With no element icon, the leaf, open or closed icon chosen by super stays.
        if (icon != null) {
            this.setIcon(icon);
        }

        // A collapsed node counts its descendants' diagnostics so hidden problems still show; an
        // expanded node shows only its own.
        fSeverity = getSeverityToRender(tinaNode, !expanded);

        // Label the node either number-first or with its regular hierarchical label, depending on preferences.
        if (AbstractTinaController.getTinaPreferences().getNumberFirstLabels()) {
            this.setText(tinaNode.getNumberFirstHierarchialEditorLabel());
        } else {
            this.setText(tinaNode.getHierarchialEditorLabel());
        }

        if (tinaNode == fController.getContext().getLeadDocumentElement()) {
            // The lead element gets a 3-pixel line border in the selection colour. Every other row
            // gets an empty border of the same width, so the text does not shift between rows.
            this.setBorder(new LineBorder(selectedColor, 3));
        } else {
            this.setBorder(new EmptyBorder(3, 3, 3, 3));
        }

        // Font, border and text are reset on every call because one renderer instance draws every
        // row; without the reset, the bold font of the active document would carry over to later
        // rows.
        this.setFont(new Font("SansSerif", Font.PLAIN, 12));
        String htmlAdditive = "";
        if (tinaNode == fController.getContext().getCurrentDocument()) {
            this.setFont(new Font("SansSerif", Font.BOLD, 12));
            htmlAdditive = "Active Document: ";
        } else if (tinaNode instanceof TinaDocument) {
            htmlAdditive = "Inactive Document: ";
        }
        setToolTipText(getToolTipText(expanded, tinaNode, htmlAdditive));

        // A non-editable element is always grey, whatever textColor was chosen.
        if (!tinaNode.isEditable()) {
            if (selected) {
                this.setForeground(Color.LIGHT_GRAY);
            } else {
                this.setForeground(Color.GRAY);
            }
        } else {
            this.setForeground(textColor);
        }

        return this;
    }

    /**
     * Gets the highest displayed severity from the element's own diagnostics, plus its
     * descendants' diagnostics when includeChildren is true.
     */
    static Severity getSeverityToRender(TinaDocumentElement document, boolean includeChildren) {
        Collection<Diagnostic> diagnostics = includeChildren ? document.getDiagnosticsIncludingChildren() : document.getDiagnostics();

        return Severities.getMaximumDisplayedSeverity(diagnostics);
    }

    /**
     * Return a string suitable as tool tip text for the given element after
     * appending the given finalAdditive
     */
    public static String getToolTipText(boolean expanded, TinaDocumentElement tinaNode, String finalAdditive) {
        // Builds the tooltip in this order: prefix, element text, own diagnostics, and then the
        // child notice. The child notice is added only for a collapsed non-leaf node with a
        // visible descendant that has diagnostics.
        StringBuffer sb = new StringBuffer("<html>" + finalAdditive + tinaNode.getElementSpecificToolTipText());

        TinaDocumentTreeNode treeNode = TinaDocumentTreeNode.getTreeNode(tinaNode);
        boolean isLeaf = treeNode.isLeaf();

        String diagTipText = convertDiagnosticsToToolTip(tinaNode.getDiagnostics());
        sb.append(diagTipText);

        if (!isLeaf && doesVisibleChildHaveDiagnostics(tinaNode)) {
            if (!expanded) {
                sb.append(getTooltipForChildDiags(tinaNode));
            }
        }

        sb.append("</html>");

        return sb.toString();
    }



    static String convertDiagnosticsToToolTip(final Collection<Diagnostic> diagnostics) {
        String partForToolTip = DiagnosticViews.asToolTip(diagnostics, false, DiagnosticViews.DiagnosticPrinter.AS_STRING_WITH_SOURCE);
        // A null result becomes "" so that the text "null" never enters the tooltip.
        return partForToolTip == null ? "" : partForToolTip;
    }

    static String getTooltipForChildDiags(TinaDocumentElement tinaNode) {

        StringBuilder sb = new StringBuilder();
        sb.append("<ul><li> Form - <FONT color=Red>There are diagnostics at a lower level. " +
                "Open the ");

        // A document is named "Proposal" in the notice; any other element uses its toString
        // followed by "container".
        if (tinaNode instanceof TinaDocument) {
            sb.append(" Proposal ");
        } else {
            sb.append(tinaNode.toString());
            sb.append(" container");
        }
        sb.append(" to find the source of the error or warning.");
        sb.append("</FONT><ul>");

        return DiagnosticViews.withHtmlLineBreaks(sb.toString(), 100);
    }

    public static boolean doesVisibleChildHaveDiagnostics(TinaDocumentElement tinaNode) {
        // Depth-first search that stops at the first hit; embedded children and their whole
        // subtrees are skipped, and an element with no children gives false.
        for (TinaDocumentElement child : tinaNode.getChildren()) {
            if (!child.isEmbedded()) {
                if (DiagnosticManager.hasDiagnostics(child)) {
                    return true;
                } else if (doesVisibleChildHaveDiagnostics(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void paint(Graphics graphics) {
        super.paint(graphics);
        // Draw the diagnostic icon at the top, overlapping the right part of the node's icon.
        final int selectionBoxWidthPadding = 10;
        // For example, a 16-pixel icon puts the badge at x = 6 and y = 0, over the icon's right
        // part.
        int xPos = getIcon().getIconWidth() - selectionBoxWidthPadding;
        ImageIcon errorOrWarnIcon = TinaConstants.getDiagnosticIcon(fSeverity);

        // A null icon from getDiagnosticIcon draws nothing.
        if (errorOrWarnIcon != null) {
            graphics.drawImage(errorOrWarnIcon.getImage(), xPos, 0, this);
        }
    }

}
