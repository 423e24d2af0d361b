/*
 * Panel showing an AllFovMember's label as a large heading and, when the member has extra text,
 * that text under an information icon inside an etched box. setupPanel builds the two rows once,
 * and setMember can be called again to show another member.
 */
package edu.belsavel.fov.view;

import edu.belsavel.fov.model.AllFovMember;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class BasicAllFovMemberView extends JPanel
{
    // Class data

    static Icon fTipIcon = null;

    // Instance data

    JLabel fLabel = new JLabel();
    JLabel fExtraLabel = new JLabel();

    Border fEtchedBorder = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
    Border fEmptyBorder = BorderFactory.createEmptyBorder();

    JPanel fExtraLabelContainer = new JPanel();

    public BasicAllFovMemberView(AllFovMember pMember) {
        // setupPanel must run first, since setMember only changes labels already placed in the
        // panel.
        setupPanel();
        setMember(pMember);
    }

    void setupPanel() {
        setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
        JPanel lLabelContainer = new JPanel();
        lLabelContainer.add(fLabel);
        add(lLabelContainer);

        fExtraLabelContainer.add(fExtraLabel);
        add(fExtraLabelContainer);
    }

    public void setMember(AllFovMember pMember) {
        String lText = "<html><h2>" + pMember.getLabel() + "</h2><html>";
        fLabel.setText(lText);
        String lExtra = pMember.getExtraLabelText();
        if (lExtra != null) {
            fExtraLabel.setText(lExtra);
            fExtraLabelContainer.setBorder(fEtchedBorder);
            if (fTipIcon == null) {
                // The icon is loaded once and shared; if loading throws, the exception is dropped,
                // the label shows no icon, and the load is retried next time because the field
                // stays null.
                try {
                    fTipIcon = new ImageIcon(getClass().getResource("/resources/images/Information24.gif"));
                }
                catch (Exception pException) {}
            }
            fExtraLabel.setIcon(fTipIcon);
            fExtraLabel.setHorizontalTextPosition(SwingConstants.CENTER);
            fExtraLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
        }
        else {
            // Clearing text, icon and border keeps a reused panel from showing the previous
            // member's extra text.
            fExtraLabel.setText("");
            fExtraLabel.setIcon(null);
            fExtraLabelContainer.setBorder(fEmptyBorder);
        }
    }

}
