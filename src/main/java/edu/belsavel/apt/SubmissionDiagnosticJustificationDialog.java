/*
 * Modal dialog that explains why a proposal needs attention before submission and collects the
 * user's justification. The constructor assembles an HTML notice from the phase and four status
 * flags. It shows that notice read-only above a text area holding a grey placeholder, and keeps
 * Submit disabled until the area holds text other than the placeholder. Both buttons hide the
 * dialog and record the choice in fOption, which starts as CANCEL_OPTION. A caller shows the
 * dialog, then reads getOption and getJustificationText once the modal setVisible(true) returns.
 */
package edu.belsavel.apt;

import edu.belsavel.tina.view.TinaDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class SubmissionDiagnosticJustificationDialog extends TinaDialog implements ActionListener {

    public static final int SUBMIT_OPTION = 0;
    public static final int CANCEL_OPTION = 1;

    /**
     * Result read by getOption; it becomes SUBMIT_OPTION only when the Submit button fires.
     */
    private int fOption;

    private JPanel fMainPanel;

    /**
     * Holds either the placeholder JUSTIFICATIONTEXT or the user's explanation; the field is
     * protected, so subclasses reach it directly.
     */
    protected JTextArea fDiagnosticJustification;

    private JButton fSubmitButton;
    private JButton fCancelButton;

    /**
     * HTML fragments placed between MESSAGE_START and MESSAGE_END in the fixed order the
     * constructor uses.
     */
    private final String MESSAGE_START = "<html>";

    private final String PHASE1_TITLE = "<h3><font color=\"red\">The Selected Proposal Has Problems that Require Resolution Prior to Submission.</h3><p>";

    private final String PHASE2_TITLE = "<h3><font color=\"red\">The Selected Proposal Has Problems that Require Resolution or Explanation Prior to Submission.</font></h3>"
            + "<ul>The selected proposal has remaining diagnostic messages or has not been fully processed since the latest change.  Please read below to determine how any remaining problems may be resolved before submitting.  To continue with the submission, enter a justification for this non-standard proposal in the white space below, then submit your proposal.</ul>";

    private final String ALLOW_RESTRICTED_USED_TEXT = "<h3><b><em>Allow Restricted</em></b> has been selected in the Proposal Information area.</h3>"
            + "<ul><b><em>Allow Restricted</em></b> hides all errors related to using Restricted options in a non-Restricted proposal.  "
            + "Unless absolutely necessary,deselect this option first, then justify any resulting errors on submission. </ul>";

    private final String TOOLS_NOT_UP_TO_DATE_TEXT = "<h3>The selected proposal has not been fully processed.</h3><ul>The proposal you are attempting to submit has not been fully processed since the latest change.  "
            + "Please reprocess your proposal at this time to insure there are no hidden problems in your submission."
            + "  (Clicking on <b>Run All Tools</b> while the <em><b>Visits</b></em> folder is selected is the quickest way to reprocess the proposal)."
            + "  A submitted proposal which has not been fully processed will <b><em>NOT</em></b> be accepted."
            + "  If there is a reason that you cannot fully process your proposal, please indicate why in the white space below, then submit your proposal.</ul>";

    private final String PHASE1_ERROR_INCLUSION_TEXT = "<h3>All real errors must be resolved prior to submission.</h3><ul>"
            + "If you believe that APT is reporting a false error, please refer to the APT Bug list (available under the Help menu) for known problems. If you do not see your problem on the list, contact help@apt-support.example."
            + "<p>If you do have a false error, include a short comment about the problem in the white space below. (Reference the bug list or the person who confirmed that it was okay to procede with submission.)  Once you have typed your explanation you will be able to use the <b>Submit</b> button on this pop up box.</ul>";

    private final String PHASE2_ERROR_INCLUSION_TEXT = "<h3>There are remaining diagnostics.</h3><ul>"
            + "The selected proposal has remaining diagnostic messages. You must discuss with your Program Coordinator (PC) any problems you can not resolve.  If the problems cannot be resolved with the help of your PC, you may be asked to submit anyway.  In this case, include comments about these problems and why they cannot be resolved in the white space below, then submit your proposal.  When your proposal is received, it will be flagged as having problems and you will be contacted by your PC to discuss how to proceed.  It should be noted that if you submit your proposal with serious problems that have not been reviewed with your PC, it will <b><em>NOT</em></b> be accepted and <b><em>WILL</em></b> be delayed in its preparation and scheduling.</ul>";

    private final String OUTSIDE_SUBMISSION_WINDOW = "<h3>The selected proposal is being submitted at a time outside the defined submission window for its cycle.</h3>"
            + "<p>";
    private final String MESSAGE_END = "</html>";

    /**
     * Shown in grey at first. checkIfTextAreaHasData treats it as no input, and focusGained
     * removes it only while the text still equals it exactly.
     */
    private static final String JUSTIFICATIONTEXT = "<If errors are spurious, please explain here and submit. Otherwise, please fix them.>";

    /**
     * phase must not be null. Only the exact string "Phase I" selects the Phase 1 title and error
     * text; any other value, such as "Phase 1", selects Phase 2.
     */
    public SubmissionDiagnosticJustificationDialog(String phase, boolean hasErrors, boolean toolsUpToDate,
            boolean withinSubmissionWindow, boolean allowRestricted) {
        fMainPanel = new JPanel(new BorderLayout());
        JPanel tmpPanel = new JPanel(new FlowLayout());

        fSubmitButton = new JButton("Submit");
        // Stays disabled until checkIfTextAreaHasData finds a real explanation.
        fSubmitButton.setEnabled(false);
        fSubmitButton.addActionListener(this);

        fCancelButton = new JButton("Cancel");
        fCancelButton.addActionListener(this);

        tmpPanel.add(fSubmitButton);
        tmpPanel.add(fCancelButton);

        fMainPanel.add(tmpPanel, BorderLayout.SOUTH);

        Box box = Box.createVerticalBox();
        box.setBorder(new EmptyBorder(10, 10, 10, 10));

        String disclaimer = MESSAGE_START;
        if (phase.equals("Phase I")) {
            disclaimer += PHASE1_TITLE;
        } else {
            disclaimer += PHASE2_TITLE;
        }

        // Sections follow the order title, Allow Restricted, not fully processed, errors, outside
        // window. For example, Phase II with errors and out-of-date tools gives the Phase 2 title,
        // then the processing notice, then the Phase 2 error text.
        if (allowRestricted) {
            disclaimer += ALLOW_RESTRICTED_USED_TEXT;
        }

        if (!toolsUpToDate) {
            disclaimer += TOOLS_NOT_UP_TO_DATE_TEXT;
        }

        if (hasErrors) {
            if (phase.equals("Phase I")) {
                disclaimer += PHASE1_ERROR_INCLUSION_TEXT;
            } else {
                disclaimer += PHASE2_ERROR_INCLUSION_TEXT;
            }
        }

        if (!withinSubmissionWindow) {
            disclaimer += OUTSIDE_SUBMISSION_WINDOW;
        }

        disclaimer += MESSAGE_END;

        JEditorPane editor = new JEditorPane("text/html", disclaimer);
        editor.setPreferredSize(new Dimension(500, 500));
        // Disabled so the notice cannot be edited; the disabled text colour set below makes plain
        // text red, and setCaretPosition(0) opens a long notice at its top.
        editor.setEnabled(false);
        editor.setBackground(Color.lightGray);
        editor.setDisabledTextColor(Color.red);
        editor.setBorder(BorderFactory.createEtchedBorder());
        editor.setCaretPosition(0);

        JScrollPane scrollPane = new JScrollPane(editor);
        // Without horizontal scrolling the HTML wraps to the pane's width.
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        box.add(scrollPane);

        JLabel label = new JLabel();
        // A borderless, disabled text field with a label's font and the panel's background serves
        // as the caption.
        JTextField text = new JTextField("Explanation:");

        text.setBorder(null);
        text.setEnabled(false);
        text.setDisabledTextColor(Color.black);
        text.setBackground(fMainPanel.getBackground());
        text.setFont(label.getFont());

        box.add(text);

        fDiagnosticJustification = new JTextArea() {
            @Override
            protected void processKeyEvent(KeyEvent evt) {
                // The superclass applies the key first, so the check sees the text including the
                // typed character; setJustificationText runs the same check for programmatic
                // changes.
                super.processKeyEvent(evt);
                checkIfTextAreaHasData();
            }
        };

        fDiagnosticJustification.setRows(10);
        fDiagnosticJustification.setText(JUSTIFICATIONTEXT);
        fDiagnosticJustification.setForeground(Color.gray);

        // clear the placeholder text when the user first enters the text area
        fDiagnosticJustification.addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent fe) {
            }

            @Override
            public void focusGained(FocusEvent fe) {
                // Clears only the untouched placeholder, so text the user has already entered
                // survives later focus changes.
                if (fDiagnosticJustification.getText().equals(JUSTIFICATIONTEXT)) {
                    fDiagnosticJustification.setText("");
                    fDiagnosticJustification.setForeground(Color.black);
                }
            }
        });

        box.add(new JScrollPane(fDiagnosticJustification));

        fMainPanel.add(box, BorderLayout.CENTER);

        // Defaults to cancel, so getOption reports cancel unless Submit is pressed.
        fOption = CANCEL_OPTION;

        pack();
        getContentPane().add(fMainPanel);
        setModal(true);
        // This fixed 600 by 600 size, set after pack, decides the dialog's final size.
        setSize(600, 600);
        editor.grabFocus();
    }

    /**
     * Cancel hides and disposes the dialog, while Submit only hides it; in both cases the modal
     * setVisible(true) call returns to the caller.
     */
    public void actionPerformed(ActionEvent ae) {
        setVisible(false);
        if (ae.getSource() == fCancelButton) {
            fOption = CANCEL_OPTION;
            dispose();
        } else {
            fOption = SUBMIT_OPTION;
        }
    }

    public int getOption() {
        return fOption;
    }

    /**
     * An empty string restores the placeholder without changing the text colour; any other text is
     * shown in black. The check that follows enables Submit only for real text.
     */
    public void setJustificationText(String textInput) {
        if ("".equals(textInput)) {
            fDiagnosticJustification.setText(JUSTIFICATIONTEXT);
        } else {
            fDiagnosticJustification.setText(textInput);
            fDiagnosticJustification.setForeground(Color.black);
        }
        checkIfTextAreaHasData();
    }

    public String getJustificationText() {
        return fDiagnosticJustification.getText();
    }

    protected void checkIfTextAreaHasData() {
        // Submit is enabled only for non-empty text that differs from the placeholder, so "" and
        // JUSTIFICATIONTEXT both disable it.
        if (fDiagnosticJustification.getText().length() > 0 && !JUSTIFICATIONTEXT.equals(fDiagnosticJustification
                .getText())) {
            fSubmitButton.setEnabled(true);
        } else {
            fSubmitButton.setEnabled(false);
        }
    }

    public static void main(String[] args) {
        System.out.println("Running");
        SubmissionDiagnosticJustificationDialog about = null;
        // Opens the dialog for Phase II with errors, out-of-date tools and a submission outside
        // the window, so every section except Allow Restricted is shown.
        about = new SubmissionDiagnosticJustificationDialog("Phase II", true, false, false, false);
        about.setTitle("Submission Explanation");
        about.setVisible(true);
    }

}
