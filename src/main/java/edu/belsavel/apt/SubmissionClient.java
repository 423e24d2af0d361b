/*
 * Provides a Swing tool that sends the current proposal document to a remote submission server,
 * either for real or in a test mode chosen from the tool's menu. The outer controller tracks the
 * current document, listens for its "Tool Data" changes and passes these events to every
 * registered SubmissionListener, which here means each SubmissionView it has created. Each view
 * keeps a SubmissionData record stored in the document under a name chosen by proposal phase and
 * test mode. It shows that record in text fields, buttons and a log, and writes edits back to it.
 * A submission reloads and saves the document, syncs counters with the server, checks the cycle
 * and the Phase 2 ID, and may ask for a justification. It then obtains a Phase I ID if none is
 * assigned, uploads the files, records the outcome in the log and saves again.
 */
package edu.belsavel.apt;

import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableFile;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableProposal;
import edu.belsavel.hst.apt.controller.HstSession;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.controller.AbstractTinaToolController;
import edu.belsavel.tina.controller.Statusable;
import edu.belsavel.tina.controller.TinaCurrentDocumentListener;
import edu.belsavel.tina.controller.ToolOrderHint;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.view.TinaOptionPane;
import edu.belsavel.tina.view.TinaToolView;
import edu.belsavel.tina.view.ToolAboutBox;
import edu.belsavel.tina.util.HelpManager;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.jdombinding.JdomBindingFactory;
import edu.belsavel.util.progress.ProgressMonitor;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.ConnectIOException;
import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Tool controller for submission; it owns the test-mode menu item and the listener set that every
 * view joins, so test-mode and document changes reach all open views at once.
 */
public class SubmissionClient extends AbstractTinaToolController
        implements ToolOrderHint,
        TinaCurrentDocumentListener,
        PropertyChangeListener {

    static {
        try {
            JdomBindingFactory.addJdomBinding("SubmissionData", Phase1SubmissionData.class);
            JdomBindingFactory.addJdomBinding("Phase2SubmissionData", Phase2SubmissionData.class);
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(SubmissionData.class, "Failed to register SubmissionData with JDOM Binding Factory");
        }
    }

    protected static String sPhase1Verfication
            = "\n\n<html><font color=\"red\">Please Read This: <font color=\"black\">  Within a few days the PI and all CoIs will receive an email acknowledgment</html>"
            + "\n<html>that the complete proposal has been successfully printed at BelsaVel. This is a manual process</html>"
            + "\n<html>done by one person!</html>"
            + "\n\n<html><i>If you do not receive the e-mail acknowledgment by Tuesday following the deadline</i></html>"
            + "\n<html><i>(or within 2 days of your submission if you submit early), your submission was</i></html>"
            + "\n<html><i>NOT RECEIVED and the Telescope <html><i>Allocation Committee WILL NOT see your proposal.</i></html>"
            + "\n\n<html>If you do not receive this e-mail acknowledgment, please contact us at help@helpdesk.example</html>"
            + "\n<html>and provide the submission ID information from the APT Submission Log window.</html>";
    /**
     * These labels serve as button captions, as prefixes for button and heading text, and as the
     * choices of the clear-ID confirmation dialog, where CLEARIDOPTION is matched with equals
     * against the chosen option.
     */
    protected static String CLEARIDOPTION = "Clear ID# ";
    protected static String RESUBMITOPTION = "Resubmit ";
    protected static String SUBMITOPTION = "Submit ";
    protected static String CANCELOPTION = "CANCEL";
    protected static String HOWTORESUBMITOPTION = "How Do I Resubmit?";
    protected static String sSubmitToolTip = "Submits a new Proposal";
    protected static String sResubmitToolTip = "Resubmits (replaces) a previously submitted proposal under the same proposal ID number";
    protected static String sClearIDToolTip = "Clears the Proposal ID number from the proposal so it can be submitted as a new (and different) proposal";
    /**
     * Bound to the test-mode checkbox menu item; a user click toggles the item before this runs,
     * so toggleTestMode sees the new state.
     */
    protected Action fTestModeAction = new AbstractAction("Test Mode") {
        public void actionPerformed(ActionEvent event) {
            toggleTestMode();
        }
    };

    public SubmissionClient() {
        fToolName = "Submission";
        fToolShortName = "Submit";
        fToolTipText = "Submit this proposal to BelsaVel";
        try {
            // If the icon resource is missing, building the icon throws, the exception is
            // swallowed and fToolIcon keeps its previous value.
            fToolIcon = new ImageIcon(getClass().getResource("/resources/images/SubmitIcon.gif"));
        } catch (Exception e) {
        }
    }

    public void activate() {
        super.activate();

        // Force Test Mode if so indicated through the HstSession.
        if (((HstSession) fController.getTinaSession()).getForceTest()) {
            // setSelected changes the checkbox without firing its action, so toggleTestMode and
            // its warning dialog are skipped and the listeners must be told explicitly on the next
            // line.
            fTestMode.setSelected(true);
            fireTestModeChanged();
        }
    }

    public boolean isDocumentTypeSupported(List list) {
        // Any non-empty list of document types is accepted; only an empty list is rejected.
        return !list.isEmpty();
    }

    public JComponent getNewView(int i) {
        // Each call builds a fresh view, so several views may exist at once and all stay
        // registered as listeners.
        return getNewToolView(i).getJComponent();
    }

    protected TinaToolView getNewToolView(int i) {
        // fView points only at the most recent view; earlier views keep receiving events through
        // fListeners because each view adds itself there in its constructor.
        fView = new SubmissionView();
        return fView;
    }
    /**
     * Field initializers run in textual order, so fTestModeAction above is already built when this
     * item is created, and fMenus on the next line can reference this item.
     */
    protected JCheckBoxMenuItem fTestMode = new JCheckBoxMenuItem(fTestModeAction);
    protected JComponent fMenus[] = {fTestMode};

    public JComponent[] getToolMenus() {
        return fMenus;
    }

    public int getOrderHint() {
        return 5;
    }
    /**
     * Raw set of SubmissionListener objects; adding the same view twice keeps one entry, and
     * iteration order is unspecified, so listeners must not depend on being called in any order.
     */
    protected Set fListeners = new HashSet();
    protected SubmissionView fView;
    /**
     * fCurrentDocument and fSubmittableDocument refer to the same object, the second being a cast
     * view of the first; both are null when no document is current.
     */
    protected TinaDocument fCurrentDocument;
    protected SubmittableProposal fSubmittableDocument;

    /**
     * The parameters are ignored and the document is read back from the context, so the fields
     * always match what the context reports.
     */
    public void currentDocumentChanged(TinaDocument oldDocument, TinaDocument newDocument) {

        // Detaching from the old document first keeps a document that is no longer current from
        // triggering refreshes in views that now show another one.
        if (fCurrentDocument != null) {
            fCurrentDocument.removePropertyChangeListener("Tool Data", this);
        }

        fCurrentDocument = fContext.getCurrentDocument();
        // Casting null gives null, so closing the last document leaves both fields null; a
        // non-null current document must implement SubmittableProposal.
        fSubmittableDocument = (SubmittableProposal) fCurrentDocument;

        if (fCurrentDocument != null) {
            fCurrentDocument.addPropertyChangeListener("Tool Data", this);
        }

        // Views are told only after the new document is attached, so their own
        // currentDocumentChanged sees the updated fields.
        for (Iterator iter = fListeners.iterator(); iter.hasNext();) {
            SubmissionListener l = (SubmissionListener) iter.next();
            l.currentDocumentChanged();
        }
    }

    /**
     * Only the "Tool Data" property is handled here; each view redraws from the record it already
     * holds, without looking it up again in the document.
     */
    public void propertyChange(PropertyChangeEvent e) {
        if (e.getPropertyName() == "Tool Data") {
            for (Iterator iter = fListeners.iterator(); iter.hasNext();) {
                SubmissionListener l = (SubmissionListener) iter.next();
                l.refreshDisplay();
            }
        }

    }

    protected void addSubmissionListener(SubmissionListener sl) {
        fListeners.add(sl);
    }

    protected void removeSubmissionListener(SubmissionListener sl) {
        fListeners.remove(sl);
    }

    /**
     * Runs after the menu item has already changed state; the warning appears only when switching
     * into test mode, while listeners are notified on both transitions.
     */
    protected void toggleTestMode() {
        if (fTestMode.isSelected()) {
            TinaOptionPane.showMessageDialog(null,
                    "In this mode all submissions will be test submissions and will be ignored by BelsaVel",
                    "Warning",
                    JOptionPane.WARNING_MESSAGE);
        }
        fireTestModeChanged();
    }

    /**
     * Each view reacts by fetching its record again under the test-mode-dependent name, so real
     * and test submission records are kept under separate names.
     */
    protected void fireTestModeChanged() {
        for (Iterator iter = fListeners.iterator(); iter.hasNext();) {
            SubmissionListener l = (SubmissionListener) iter.next();
            l.testModeChanged();
        }
    }

    /**
     * Compares the phase name exactly with "Phase I"; any other name counts as not Phase I, as it
     * does in the view's choice of record and data class.
     */
    protected boolean isPhaseOne() {
        return fSubmittableDocument.getProposalPhase().getName().equals("Phase I");
    }

    /**
     * Returns false as soon as one loaded plug-in that implements Statusable reports a status
     * issue for the current document; other plug-ins are skipped, and any phase other than "Phase
     * II" always passes.
     */
    protected boolean isToolsUpToDate() {
        // Only need to check for Phase 2 proposals. Phase 1 doesn't
        // require updated tools.
        if (fSubmittableDocument.getProposalPhase().getName().equals("Phase II")) {
            Iterator iter = getTinaController().getLoadedPlugIns().iterator();
            while (iter.hasNext()) {
                Object plugin = iter.next();
                if (plugin instanceof Statusable) {
                    Statusable statusable = (Statusable) plugin;
                    if (statusable.getStatusIssue(fCurrentDocument) != null) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    protected boolean allowsRestrictedUsed() {
        return fSubmittableDocument.allowRestrictedUsed();
    }

    public static void main(String[] args) {
    }

    /**
     * Callbacks the controller passes to every registered view: a new current document, a
     * test-mode toggle, and a "Tool Data" property change.
     */
    public interface SubmissionListener extends TinaToolView {

        public void currentDocumentChanged();

        public void testModeChanged();

        public void refreshDisplay();
    }

    /**
     * One on-screen submission panel; it is a SubmissionListener for controller events and also a
     * property listener on the current document, and it holds the SubmissionData record it edits.
     */
    public class SubmissionView extends JPanel
            implements SubmissionListener,
            PropertyChangeListener {

        /**
         * The record on display, fetched from the document's tool data by sortOutSubmissionData;
         * it is null while no document is current, so callbacks that touch it assume a document is
         * present.
         */
        protected SubmissionData fSubmissionData = null;
        protected SubmissionData fRealSubmissionData = null;
        /**
         * The document this view is registered on, kept so the view can detach from it even after
         * fCurrentDocument has moved on.
         */
        protected TinaDocument fListenedDocument;
        /**
         * Shown in place of the form whenever there is no current document.
         */
        protected ToolAboutBox fAboutBox = new ToolAboutBox(getToolName());
        protected JScrollPane fScroll;
        protected JPanel fMainPanel;
        protected JLabel fTopLabel;
        protected JLabel fTitleLabel;
        protected JLabel fTitle;
        protected JLabel fCommentsLabel;
        protected JTextArea fComments;
        protected JScrollPane fCommentScroll;
        protected JLabel fNotificationLabel;
        protected JTextField fNotificationAddress;
        protected JLabel fLogLabel;
        protected JTextArea fLog;
        protected JScrollPane fLogScroll;
        protected JLabel fNumSubmitsLabel;
        protected JPanel fPhase2Message;
        protected JTextField fNumSubmits;
        protected JPanel fButtonPanel;
        protected JButton fButton;
        protected JButton fResubmitButton;
        protected JButton fClearIdButton;
        protected JButton fHowToResubmitButton;
        protected JLabel fSubmitCount;
        protected GridBagLayout fGrid;
        protected GridBagConstraints fConstraints;
        /**
         * Built once for each view from system properties when the view is created; maxMemory is
         * in bytes and is divided by 1024*1024 to give whole megabytes, for example 536870912
         * bytes gives 512 MB.
         */
        protected String DATA_COLLECTION_QUESTION
                = "For planning purposes, BelsaVel is collecting information\n"
                + "about user platforms. This information will help us\n"
                + "determine which systems to support for our software products.\n"
                + "Listed below is the information we would like to obtain about\n"
                + "your system:\n\n"
                + "Architecture: " + System.getProperty("os.arch")
                + ", OS: " + System.getProperty("os.name") + ", Version: " + System.getProperty("os.version")
                + "\n Java Version: " + System.getProperty("java.version")
                + ", Allocated Memory: " + (Runtime.getRuntime().maxMemory() / (1024 * 1024)) + " MB."
                + "\n\nDo you agree to allow us to collect this data?";
        protected final String COUNTER_MISMATCH_QUESTION
                = "There is a mismatch between the number of submission attempts \n"
                + "recorded in the proposal and the number of submissions sent to \n"
                + "the server. This may be due to another APT user submitting \n"
                + "a version of this proposal, or could be due to a test submission. \n\n"
                + "Would you like to continue with the submission?";
        /**
         * The normal tooltip, which checkAcknowledgmentAddress swaps for the error text below when
         * the address does not match the email pattern.
         */
        protected final String ACKNOWLEDGMENT_TOOLTIP
                = "<html>Required Field<p>The email address to which the submission acknowledgements will be"
                + "<p>sent. Reflects the PI or Contact CoI's address in the Phase I<p>proposal. If no address listed, please fill one in.</html>";
        protected final String ACKNOWLEDGMENT_TOOTIP_ERROR
                = "Error: This does not appear to be a valid email address";

        public SubmissionView() {
            // initalize must run first because everything below uses the components and layout
            // objects it creates; the button actions are field initializers and already exist at
            // this point.
            initalize();

            // Add ourselves as a listener so we can update our UI.
            addSubmissionListener(this);

            // Build our GUI.
            fScroll.setViewportView(fMainPanel);
            // Rows are built by reusing one GridBagConstraints object; setConstraints stores a
            // copy for each component, so later edits do not affect components already added, but
            // every setting left unchanged carries over to the next component.
            fMainPanel.setLayout(fGrid);

            fTopLabel.setFont(TinaConstants.HEADINGFONT);
            fTopLabel.setAlignmentX(JLabel.CENTER_ALIGNMENT);

            // REMAINDER ends a row, and RELATIVE further down makes a label the next-to-last cell,
            // so label and value share a row; the 10-pixel insets set here are never changed and
            // apply to every component.
            fConstraints.gridwidth = GridBagConstraints.REMAINDER;
            fConstraints.insets = new Insets(10, 10, 10, 10);
            fGrid.setConstraints(fTopLabel, fConstraints);
            fMainPanel.add(fTopLabel);

            // Proposal
            fConstraints.gridwidth = GridBagConstraints.RELATIVE;
            fConstraints.anchor = GridBagConstraints.EAST;
            fGrid.setConstraints(fTitleLabel, fConstraints);
            fMainPanel.add(fTitleLabel);

            fConstraints.gridwidth = GridBagConstraints.REMAINDER;
            fConstraints.anchor = GridBagConstraints.WEST;
            fGrid.setConstraints(fTitle, fConstraints);
            fMainPanel.add(fTitle);

            // Phase 2 message
            fConstraints.gridwidth = GridBagConstraints.REMAINDER;
            fConstraints.anchor = GridBagConstraints.CENTER;
            fConstraints.fill = GridBagConstraints.NONE;
            fConstraints.weightx = 1;
            fGrid.setConstraints(fPhase2Message, fConstraints);
            fMainPanel.add(fPhase2Message);

            // Comments
            fConstraints.gridwidth = GridBagConstraints.RELATIVE;
            fConstraints.anchor = GridBagConstraints.EAST;
            fGrid.setConstraints(fCommentsLabel, fConstraints);
            fMainPanel.add(fCommentsLabel);

            fConstraints.gridwidth = GridBagConstraints.REMAINDER;
            fConstraints.anchor = GridBagConstraints.WEST;
            fConstraints.fill = GridBagConstraints.HORIZONTAL;
            fConstraints.weightx = 1;
            fGrid.setConstraints(fCommentScroll, fConstraints);
            fMainPanel.add(fCommentScroll);

            // Acknowledgment data
            fConstraints.gridwidth = GridBagConstraints.RELATIVE;
            fConstraints.anchor = GridBagConstraints.EAST;
            fGrid.setConstraints(fNotificationLabel, fConstraints);
            fMainPanel.add(fNotificationLabel);

            fConstraints.gridwidth = GridBagConstraints.REMAINDER;
            fConstraints.fill = GridBagConstraints.BOTH;
            fConstraints.weightx = 1;
            // weighty is never reset after this, so every later component, including the submit
            // count, buttons and log, also gets a vertical weight of 1 and shares extra height.
            fConstraints.weighty = 1;
            fGrid.setConstraints(fNotificationAddress, fConstraints);
            fMainPanel.add(fNotificationAddress);

            // The submit count (is this proposal new or resubmit)
            fConstraints.gridwidth = GridBagConstraints.REMAINDER;
            // fill and weightx are cleared so the status line stays centred at its natural size
            // instead of taking on the stretched settings of the address field.
            fConstraints.anchor = GridBagConstraints.CENTER;
            fConstraints.fill = GridBagConstraints.NONE;
            fConstraints.weightx = 0;
            fGrid.setConstraints(fSubmitCount, fConstraints);
            fMainPanel.add(fSubmitCount);

            // The Number of Times to submit (only visible if in TestMode)
            fConstraints.gridwidth = GridBagConstraints.RELATIVE;
            fConstraints.anchor = GridBagConstraints.EAST;
            fGrid.setConstraints(fNumSubmitsLabel, fConstraints);
            fMainPanel.add(fNumSubmitsLabel);

            fConstraints.gridwidth = GridBagConstraints.REMAINDER;
            fConstraints.fill = GridBagConstraints.BOTH;
            fConstraints.weightx = 1;
            fConstraints.weighty = 1;
            fGrid.setConstraints(fNumSubmits, fConstraints);
            fMainPanel.add(fNumSubmits);

            // Buttons for (re)submission and (re)id clearing.
            fConstraints.gridwidth = GridBagConstraints.REMAINDER;
            fConstraints.anchor = GridBagConstraints.CENTER;
            fConstraints.fill = GridBagConstraints.NONE;
            fGrid.setConstraints(fButtonPanel, fConstraints);
            fMainPanel.add(fButtonPanel);
            // Submit and Resubmit share one action; which of the two is enabled, set in
            // refreshDisplay from the success counter, is what separates a first submission from a
            // resubmission.
            fButtonPanel.add(fButton);
            fButtonPanel.add(fResubmitButton);
            fButtonPanel.add(fClearIdButton);
            fButton.addActionListener(fSubmitAction);
            fResubmitButton.addActionListener(fSubmitAction);
            fClearIdButton.addActionListener(fClearIdAction);

            // Link that explains how to resubmit (only visible in Phase1)
            fConstraints.gridwidth = GridBagConstraints.REMAINDER;
            fConstraints.anchor = GridBagConstraints.CENTER;
            fGrid.setConstraints(fHowToResubmitButton, fConstraints);
            fMainPanel.add(fHowToResubmitButton);

            // Log
            fConstraints.gridwidth = GridBagConstraints.RELATIVE;
            fConstraints.anchor = GridBagConstraints.EAST;
            fGrid.setConstraints(fLogLabel, fConstraints);
            fMainPanel.add(fLogLabel);

            fConstraints.gridwidth = GridBagConstraints.REMAINDER;
            fConstraints.fill = GridBagConstraints.BOTH;
            fConstraints.weightx = 1;
            fConstraints.weighty = 1;
            fGrid.setConstraints(fLogScroll, fConstraints);
            fMainPanel.add(fLogScroll);

            // These are invisible until ready or necessary
            fNumSubmits.setVisible(false);
            // Hidden until refreshDisplay runs, which shows them only in test mode.
            fNumSubmitsLabel.setVisible(false);

            // Display the correct thing.
            currentDocumentChanged();
        }

        /** ** Initialization *****************************************************************************************
         */
        protected void initalize() {
            // Build components.
            fScroll = new JScrollPane();
            fMainPanel = new JPanel();
            fTopLabel = new JLabel("Submit Proposal To BelsaVel");
            fTitleLabel = new JLabel("Proposal:", SwingConstants.RIGHT);
            fTitle = new JLabel();
            fCommentsLabel = new JLabel("Submission Comments:", SwingConstants.RIGHT);
            fComments = new JTextArea(5, 60);
            fCommentScroll = new JScrollPane(fComments);
            fCommentsLabel.setLabelFor(fComments);
            fCommentsLabel.setDisplayedMnemonic(KeyEvent.VK_C);
            fLogLabel = new JLabel("Submission Log", SwingConstants.RIGHT);
            fLog = new JTextArea(5, 60);
            // Read-only because its text is always replaced from the submission record in
            // refreshDisplay.
            fLog.setEditable(false);
            fLogScroll = new JScrollPane(fLog);
            fNotificationLabel = new JLabel("Acknowledgment Email Address:");
            fNotificationLabel.setToolTipText(ACKNOWLEDGMENT_TOOLTIP);
            fNotificationAddress = new JTextField();
            fNotificationAddress.setToolTipText(ACKNOWLEDGMENT_TOOLTIP);
            fNumSubmitsLabel = new JLabel("Number of times to submit");
            // Starts at 1; its text is read only in test mode, by getTimesToSubmit.
            fNumSubmits = new JTextField("1");
            fButtonPanel = new JPanel();
            fButton = new JButton(SUBMITOPTION);
            fButton.setToolTipText(sSubmitToolTip);
            fButton.setMnemonic(KeyEvent.VK_S);
            fResubmitButton = new JButton(RESUBMITOPTION);
            fResubmitButton.setToolTipText(sResubmitToolTip);
            fResubmitButton.setMnemonic(KeyEvent.VK_R);
            fClearIdButton = new JButton(CLEARIDOPTION);
            fClearIdButton.setToolTipText(sClearIDToolTip);
            fClearIdButton.setMnemonic(KeyEvent.VK_C);
            // Built from the action, so the button takes its label from HOWTORESUBMITOPTION.
            fHowToResubmitButton = new JButton(fHowDoIResubmitAction);
            fSubmitCount = new JLabel();

            // Message Shown in Phase 2
            fPhase2Message = new JPanel(new GridLayout(8, 1));
            // Eight single-column rows hold the eight fixed lines; the panel stays hidden until
            // refreshDisplay finds a proposal whose phase is not Phase I.
            fPhase2Message.add(new JLabel("Clicking the submission button below will send the specified"));
            fPhase2Message.add(new JLabel("proposal to BelsaVel.  The PI will receive an automated acknowledgment"));
            fPhase2Message.add(new JLabel("from BelsaVel via email upon receipt of your proposal that states"));
            fPhase2Message.add(new JLabel("that it has been RECEIVED.  Your PC will contact you soon to"));
            fPhase2Message.add(new JLabel("inform you about the acceptance of your proposal.  The proposal"));
            fPhase2Message.add(new JLabel("will be marked as ACCEPTED if no problems are encountered."));
            fPhase2Message.add(new JLabel("We strongly encourage you to include feedback or comments with"));
            fPhase2Message.add(new JLabel("your submission."));
            fPhase2Message.setVisible(false);

            // Set up the gridbag layout.
            fGrid = new GridBagLayout();
            fConstraints = new GridBagConstraints();

            // GUI Callbacks
            fNotificationAddress.addFocusListener(new FocusAdapter() {
                // A temporary focus loss, such as switching windows, is ignored; only a real move
                // away from the field copies the text into the record and checks it again.
                public void focusLost(FocusEvent e) {
                    if (!e.isTemporary()) {
                        String address = fNotificationAddress.getText();
                        fSubmissionData.setNotificationAddress(address);
                        checkAcknowledgmentAddress();
                    }
                }
            });

            // Pressing Enter in the field does the same as leaving it, so the address is stored
            // and checked without moving focus.
            fNotificationAddress.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String address = fNotificationAddress.getText();
                    fSubmissionData.setNotificationAddress(address);
                    checkAcknowledgmentAddress();
                }
            });

            // Comments are also copied from the text area in getSubmissionData, so text typed just
            // before clicking Submit is sent even without a focus change.
            fComments.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent e) {
                    if (!e.isTemporary()) {
                        fSubmissionData.setSubmissionComments(fComments.getText());
                    }
                }
            });

            // During construction this registration is undone and redone by
            // currentDocumentChanged, so the view ends up registered on the document once.
            if (fCurrentDocument != null) {
                fCurrentDocument.addPropertyChangeListener(this);
                fListenedDocument = fCurrentDocument;
            }
        }

        /**
         * Outside test mode the count is always 1. In test mode the text "3" gives three
         * submissions, text that cannot be parsed gives 1, and zero or a negative number is
         * returned as is, so the submit loop runs no submission.
         */
        protected int getTimesToSubmit() {
            if (fTestMode.isSelected()) { // multiple submissions only in test mode
                try {
                    int numSubmits = (new Integer(fNumSubmits.getText())).intValue();
                    return numSubmits;
                } catch (Exception ex) {
                    return 1;
                }
            }
            return 1;
        }

        public JComponent getJComponent() {
            return fScroll;
        }
        /**
         * Marks the servers online and turns on popups for connection errors before submitting. In
         * a repeated test run each submission, the last one included, is followed by a one-second
         * pause on the Swing event thread; an interrupt only ends that pause.
         */
        protected Action fSubmitAction = new AbstractAction() {
            public void actionPerformed(ActionEvent event) {
                APTServers.setOnLine(true);
                ConnectionManager.showPopupOnError(true);

                int timesToSubmit = getTimesToSubmit();
                for (int i = 0; i < timesToSubmit; i++) {
                    submitProposal();
                    try {
                        if (timesToSubmit > 1) {
                            Thread.sleep(1000);
                        }
                    } catch (InterruptedException e) {
                    }
                }
            }
        };
        /**
         * After confirmation the record is cleared. Outside test mode the document's Phase I ID is
         * also removed and the document saved so the change is kept, while in test mode the
         * document is left alone. currentDocumentChanged then reloads the record and redraws the
         * buttons.
         */
        protected Action fClearIdAction = new AbstractAction() {
            public void actionPerformed(ActionEvent event) {
                if (isClearIdActionOk()) {
                    fSubmissionData.clear();
                    if (!fTestMode.isSelected()) {
                        ((SubmittableProposal) fCurrentDocument).setPhase1ID(null);
                        fCurrentDocument.setChanged(true);
                        fController.saveDocument();
                    }
                    currentDocumentChanged();
                }
            }
        };
        protected Action fHowDoIResubmitAction = new AbstractAction(HOWTORESUBMITOPTION) {
            public void actionPerformed(ActionEvent event) {
                HelpManager.getInstance().displayTopic("Resubmit", "Submitting with APT");
            }
        };

        /**
         * Checks the stored address rather than the field's text, so callers must copy the text
         * into the record first, as the listeners above do. A mismatch switches both tooltips to
         * the error text and adds an error icon; a match restores the normal tooltip and removes
         * the icon.
         */
        protected void checkAcknowledgmentAddress() {
            String address = fSubmissionData.getNotificationAddress();
            Matcher emailMatcher = Constants.EMAILREGEXPPATTERN.matcher(address);
            if (!emailMatcher.matches()) { // no match

                fNotificationAddress.setToolTipText(ACKNOWLEDGMENT_TOOTIP_ERROR);
                fNotificationLabel.setToolTipText(ACKNOWLEDGMENT_TOOTIP_ERROR);
                fNotificationLabel.setIcon(TinaConstants.ERRORICON);
            } else {
                fNotificationAddress.setToolTipText(ACKNOWLEDGMENT_TOOLTIP);
                fNotificationLabel.setToolTipText(ACKNOWLEDGMENT_TOOLTIP);
                fNotificationLabel.setIcon(null);
            }
        }

        /**
         * Runs when the controller reports a new document, when the view is built, after an ID is
         * cleared, and on any property change of the document.
         */
        public void currentDocumentChanged() {
            // Detaching from the previously listened document first prevents a second registration
            // on the same document, which would run this method twice for each change.
            if (fListenedDocument != null) {
                fListenedDocument.removePropertyChangeListener(this);
                fListenedDocument = null;
            }
            if (fCurrentDocument == null) {
                // With no document the about box replaces the form and the record reference is
                // dropped.
                fScroll.setViewportView(fAboutBox);
                fSubmissionData = null;
            } else {
                fCurrentDocument.addPropertyChangeListener(this);
                fListenedDocument = fCurrentDocument;
                fScroll.setViewportView(fMainPanel);

                // Get (or initialize) the submission data object.
                sortOutSubmissionData();

                // Use the document's proposal ID unless this is a Phase I test submission.
                if (!fSubmittableDocument.getProposalPhase().getName().equals("Phase I") || !fTestMode.isSelected()) {
                    fSubmissionData.setAssignedID(((SubmittableProposal) fCurrentDocument).getProposalID());
                }

                // The address is checked here because it may have been filled in from the document
                // rather than typed.
                checkAcknowledgmentAddress();

                // Resync the display.
                refreshDisplay();
            }
        }

        protected void sortOutSubmissionData() {
            // Get (or initialize) the submission data object.
            fSubmissionData = (SubmissionData) fCurrentDocument.getToolData(getToolDataName());
            // A missing record is created and stored in the document at once, so later edits go to
            // the object the document holds.
            if (fSubmissionData == null) {
                fSubmissionData = newSubmissionData();
                fCurrentDocument.putToolData(getToolDataName(), fSubmissionData);
            }
            // An empty address is filled from the proposal's acknowledgment address, while an
            // address already stored is kept; this relies on getNotificationAddress returning a
            // non-null string.
            if (fSubmissionData.getNotificationAddress().equals("")) {
                fSubmissionData.setNotificationAddress(fSubmittableDocument.getAcknowledgmentAddress());
            }
            if (fSubmittableDocument.getProposalPhase().getName().equals("Phase I")) {
                fSubmittableDocument.setPhase1ID(fSubmissionData.getAssignedID());
            }
        }

        /**
         * The record name depends on test mode, so the record is looked up again before the
         * display is redrawn; with no document there is nothing to update.
         */
        public void testModeChanged() {
            if (fCurrentDocument != null) {
                sortOutSubmissionData();
                refreshDisplay();
            }
        }

        protected SubmissionData newSubmissionData() {
            return fSubmittableDocument.getProposalPhase().getName().equals("Phase I") ? new Phase1SubmissionData() : new Phase2SubmissionData();
        }

        protected String getToolDataName() {
            return fSubmittableDocument.getProposalPhase().getName().equals("Phase I")
                    ? (fTestMode.isSelected() ? "TestSubmissionData" : "SubmissionData")
                    : (fTestMode.isSelected() ? "TestPhase2SubmissionData" : "Phase2SubmissionData");
        }

        /**
         * Any property change of the listened document, whatever its name, rebuilds the view
         * through currentDocumentChanged.
         */
        public void propertyChange(PropertyChangeEvent event) {
            currentDocumentChanged();
        }

        public void refreshDisplay() {
            // Set our UI elements to reflect the contents of the data object.
            String phase = fSubmittableDocument.getProposalPhase().getName();
            // Assumes a current document and a loaded record, since neither is checked for null
            // here; the success counter read next decides which buttons are enabled.
            String aId = fSubmissionData.getAssignedID();
            int success = fSubmissionData.getSuccessCounter();
            boolean isPhaseOne = isPhaseOne();

            fComments.setText(fSubmissionData.getSubmissionComments());
            fLog.setText(fSubmissionData.getSubmissionLog());
            fTopLabel.setText(
                    fTestMode.isSelected()
                    ? (SUBMITOPTION + phase + " Proposal To BelsaVel (Test Mode)")
                    : (SUBMITOPTION + phase + " Proposal To BelsaVel"));
            fTitle.setText(fCurrentDocument.toString());
            String idStr = (aId == null) ? "" : ("ID#" + aId + " ");

            // Zero means no successful submission is recorded, so only Submit is enabled, and
            // Clear ID, though visible in Phase I, cannot be used.
            if (success == 0) // not been submitted yet
            {
                fButton.setText(
                        fTestMode.isSelected()
                        ? (SUBMITOPTION + phase + " (Test)")
                        : (SUBMITOPTION + phase));
                fButton.setEnabled(true);

                fResubmitButton.setEnabled(false);
                fResubmitButton.setText(
                        fTestMode.isSelected()
                        ? (RESUBMITOPTION + phase + " (Test)")
                        : (RESUBMITOPTION + phase));

                if (isPhaseOne) {
                    fClearIdButton.setVisible(true);
                    fClearIdButton.setEnabled(false);
                } else {
                    fClearIdButton.setVisible(false);
                }

                fSubmitCount.setText("This " + phase + " proposal has not been submitted.");
            } else if (success == 1) // have submitted once
            {
                // The ID prefix goes only on the Resubmit label, since a resubmission replaces the
                // submission that already carries that ID.
                fResubmitButton.setText(
                        fTestMode.isSelected()
                        ? (RESUBMITOPTION + idStr + phase + " (Test)")
                        : (RESUBMITOPTION + idStr + phase));

                fButton.setText(
                        fTestMode.isSelected()
                        ? (SUBMITOPTION + phase + " (Test)")
                        : (SUBMITOPTION + phase));

                fButton.setEnabled(false);

                fResubmitButton.setEnabled(true);

                if (isPhaseOne) {
                    fClearIdButton.setVisible(true);
                    fClearIdButton.setEnabled(true);
                } else {
                    fClearIdButton.setVisible(false);
                }

                fSubmitCount.setText("<html><font color=\"#FF0000\">NOTE</font>: This " + phase + " proposal has been previously submitted. The next submission will be a resubmission.</html>");
            } else // have submitted more than once
            {
                // Counters above 1, and any negative value, reach this branch and get the same
                // display as a single earlier submission.
                fResubmitButton.setText(
                        fTestMode.isSelected()
                        ? (RESUBMITOPTION + idStr + phase + " (Test)")
                        : (RESUBMITOPTION + idStr + phase));

                fButton.setText(
                        fTestMode.isSelected()
                        ? (SUBMITOPTION + phase + " (Test)")
                        : (SUBMITOPTION + phase));

                fClearIdButton.setVisible(isPhaseOne());

                fButton.setEnabled(false);

                fResubmitButton.setEnabled(true);

                if (isPhaseOne) {
                    fClearIdButton.setVisible(true);
                    fClearIdButton.setEnabled(true);
                } else {
                    fClearIdButton.setVisible(false);
                }

                fSubmitCount.setText("<html><font color=\"#FF0000\">NOTE</font>: This " + phase + " proposal has been previously submitted. The next submission will be a resubmission.</html>");
            }

            fHowToResubmitButton.setVisible(isPhaseOne);

            fNotificationLabel.setVisible(!isPhaseOne);
            fNotificationAddress.setVisible(!isPhaseOne);

            fPhase2Message.setVisible(!isPhaseOne);

            // The repeat-count field is visible only in test mode, which matches getTimesToSubmit
            // ignoring it otherwise.
            fNumSubmits.setVisible(fTestMode.isSelected());
            fNumSubmitsLabel.setVisible(fTestMode.isSelected());

            // The address field is rewritten from the record, so text typed but not yet stored by
            // the focus or Enter handlers is replaced.
            fNotificationAddress.setText(fSubmissionData.getNotificationAddress());
        }

        public void submitProposal() {
            // Stays null if reloading throws, and null still allows the save after the try block.
            String saveAction = null;
            try {
                // Reload
                saveAction = fController.loadLatestVersionOfDocument(true);
                // Only the "Continue" result of reloading lets the submission go on; any other
                // result skips every step below.
                if ("Continue" == saveAction) {
                    // Save the document to disk
                    ProgressMonitor.setProgress("Submitting", 10, "Saving to disk");
                    // Saved first so the copy on disk is current before the files to submit are
                    // gathered.
                    fController.saveDocument();

                    // Get the submittable files
                    if ((fCurrentDocument.getFile() != null) && canSubmit()) {
                        // Needs a document file and both checks in canSubmit; canSubmit shows its
                        // own error dialog when it refuses.
                        SubmittableFile files[] = null;

                        // Get submission data
                        ProgressMonitor.setProgress("Submitting", 20, "Checking proposal");
                        // Must run before the ID and file steps: it syncs the submission and
                        // success counters with the server and records comments, version, error
                        // state and cycle.
                        getSubmissionData();

                        // checkSubmissionData always returns true after possibly asking the
                        // system-information question; justifyProblems returns false when the user
                        // cancels its dialog.
                        if (checkSubmissionData()) {
                            if (justifyProblems()) {
                                // Asks for a Phase I ID only if none is assigned, so a
                                // resubmission reuses the existing ID.
                                getProposalID();

                                // Get the marked files for the submission.
                                fSubmittableDocument.prepareForSubmission();
                                // Files are requested for the next submission number: with a
                                // submission counter of 2 they are labelled for submission 3.
                                java.util.List<SubmittableFile> lFiles = fSubmittableDocument.getFilesToSubmit(fSubmissionData.getAssignedID(), fSubmissionData.getSubmissionCounter() + 1);
                                files = lFiles == null ? null : lFiles.toArray(new SubmittableFile[0]);

                                // A null list means nothing is sent and no success is recorded.
                                if (files != null) {

                                    // Internal Housekeeping. Start a new log block.
                                    fSubmissionData.newSubmissionLogBlock();
                                    // The new log block is saved before sending, so it is already
                                    // in the saved document if the upload then fails.
                                    fController.saveDocument();

                                    // Perform the Submission
                                    ProgressMonitor.setProgress("Submitting", 50, "Sending proposal");
                                    // An exception from the upload skips the success dialog and
                                    // the counter increment and goes straight to the catch blocks
                                    // below.
                                    doSubmission(files);
                                    ProgressMonitor.setProgress("Submitting", 90, "Finishing up");
                                    String submissionMessage = fSubmittableDocument + " successfully submitted.";
                                    if (isPhaseOne()) {
                                        TinaOptionPane.showMessageDialog(
                                                this,
                                                submissionMessage + sPhase1Verfication,
                                                "Please Read This",
                                                JOptionPane.INFORMATION_MESSAGE,
                                                new ImageIcon(this.getClass().getResource("/resources/images/paper.gif")));
                                    } else {
                                        TinaOptionPane.showMessageDialog(
                                                this,
                                                submissionMessage);
                                    }
                                    // The success counter is raised only after the user closes the
                                    // dialog, and it is what switches the buttons to resubmission
                                    // in refreshDisplay.
                                    fSubmissionData.incrementSuccessCounter();
                                    fSubmissionData.appendSubmissionLogEntry(submissionMessage);
                                }
                            }
                        }
                    }
                }
            } catch (ConnectIOException e) {
            } catch (RemoteException e) {
                // ConnectIOException is a subclass of RemoteException and is caught first, so it
                // skips serverError and adds no log entry; other remote failures are handled as
                // server errors and anything else as a local error.
                serverError(e);
            } catch (Exception e) {
                localError(e);
            } finally {
                // Progress is closed at 100 on every path, including when a check stops the chain
                // or an exception is caught.
                ProgressMonitor.setProgress("Submitting", 100);
            }

            // Save as necessary.
            if ((("Abort Submit" != saveAction) && (fCurrentDocument.getFile() != null))) {
                // Saves the updated counters and log unless reloading asked to abort; a document
                // without a file is not saved here.
                fController.saveDocument();
            }

            // Resync the display.
            refreshDisplay();
        }

        /**
         * Returns true only when the Clear ID choice is picked; choosing Cancel or closing the
         * dialog keeps the ID.
         */
        public boolean isClearIdActionOk() {
            String[] options = {CLEARIDOPTION, CANCELOPTION};
            final int option = TinaOptionPane.showOptionDialog(null,
                    "If you clear the submission ID number you will be able to submit this file\n"
                    + "as a new and different proposal (as opposed to resubmitting and\n"
                    + "replacing your previous submission). Please ensure that you already have a\n"
                    + "separate copy of the previous submission (in case you need to resubmit that one).",
                    "Confirmation Clear Id Popup",
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    options,
                    options[0]);
            // A closed dialog returns a negative option and counts as Cancel.
            if (option >= 0 && options[option].equals(CLEARIDOPTION)) {
                return true; // clear ID
            } else {
                return false; // Cancel
            }
        }

// if cycle problem then cannot submit

        protected boolean canSubmit() {
            // The && skips the ID check after a failed cycle check, so at most one error dialog
            // appears.
            return isSubmissionCycleOK() && isPhase2ProposalIdValid();
        }

        protected boolean isSubmissionCycleOK() {
// return false if should not proceed
            String proposalCycle = fSubmittableDocument.getProposalCycle();
            String submissionCycle = fSubmissionData.getSubmissionCycle();

            // cycle must not be null. We use Proposal data

            if (proposalCycle == null) {
            TinaOptionPane.showMessageDialog(
                    this,
                    "You must specify a cycle in order to submit a proposal",
                    "Cannot Submit Proposal",
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // if phase 1 and doc cycle does not match submission cycle then

            if (fSubmittableDocument.getProposalPhase().getName().equals("Phase I") && fSubmissionData.getSubmissionCounter() > 0) {
                if ((submissionCycle == null) || (!proposalCycle.equals(submissionCycle))) {
                    // reset the submission data and the Phase I ID
// so you can submit as a new proposal.
                    fSubmissionData.clear();
                    fSubmittableDocument.setPhase1ID(null);
                }
            }
            return true;
        }

        protected String getIDServerName(SubmittableProposal proposal) {
            return proposal.getProposalPhase().getName().equals("Phase I")
                    ? (fTestMode.isSelected() ? "APT Test ID Server" : "APT ID Server")
                    : "";
        }

        protected String getSubmissionServerName(SubmittableProposal proposal) {
            return proposal.getProposalPhase().getName().equals("Phase I")
                    ? (fTestMode.isSelected() ? "PhaseITestServer" : "PhaseIServer")
                    : (fTestMode.isSelected() ? "PhaseIITestServer" : "PhaseIIServer");
        }

        protected boolean checkSubmissionData() {
            // The system-information question is asked only while the stored answer is null;
            // closing the dialog counts as No and is stored, so the question is not asked again.
            if (fSubmissionData.getIncludeSysInfo() == null) {
                final int option = TinaOptionPane.showConfirmDialog(
                        null,
                        DATA_COLLECTION_QUESTION,
                        "System Information",
                        TinaOptionPane.YES_NO_OPTION);
                fSubmissionData.setIncludeSysInfo(new Boolean(option == TinaOptionPane.YES_OPTION));
            }
            return true;
        }

        protected void getSubmissionData() throws RemoteException {
            // The local counters are sent to the server chosen by phase and test mode for the
            // record's assigned ID, and are replaced by the two values it returns, in the same
            // order: submission count, then success count.
            int counters[] = {fSubmissionData.getSubmissionCounter(), fSubmissionData.getSuccessCounter()};
            counters = APTServers.submission(APTServers.HST, fSubmittableDocument.getProposalPhase().getName(), fTestMode.isSelected(), true).getSubmissionCounters(fSubmissionData.getAssignedID(), counters);
            fSubmissionData.setSubmissionCounter(counters[0]);
            fSubmissionData.setSuccessCounter(counters[1]);
            fSubmissionData.setSubmissionComments(fComments.getText());
            fSubmissionData.setAptVersion(fController.getApplicationVersion());
            // hasErrors is true when the worst diagnostic has a higher severity number than
            // INFORMATION.
            fSubmissionData.setHasErrors(fCurrentDocument.getMaximumDiagnosticSeverity(true).getSeverityNumber() > Diagnostic.INFORMATION.getSeverityNumber());
            fSubmissionData.setSubmissionCycle(fSubmittableDocument.getProposalCycle());
        }

        /**
         * With no errors, tools up to date and no restricted use, any earlier justification is
         * cleared and no dialog appears. Otherwise the dialog is pre-filled with the stored
         * justification; option 1 means cancel and stops the submission, and any other result
         * stores the edited text.
         */
        protected boolean justifyProblems() {
            boolean toolsUpToDate = isToolsUpToDate();
            boolean allowRestrictedUsed = allowsRestrictedUsed();
            if (!fSubmissionData.hasErrors() && toolsUpToDate && !allowRestrictedUsed) {
                fSubmissionData.setDiagnosticJustification("");
            } else
            {
                SubmissionDiagnosticJustificationDialog sdjd = new SubmissionDiagnosticJustificationDialog(
                        fSubmittableDocument.getProposalPhase().getName(), fSubmissionData.hasErrors(), toolsUpToDate, true,
                        allowRestrictedUsed);
                sdjd.setTitle("Submission Explanation");
                sdjd.setJustificationText(fSubmissionData.getDiagnosticJustification());
                sdjd.show();
                if (sdjd.getOption() == 1) { // cancelled
                    return false;
                }
                fSubmissionData.setDiagnosticJustification(sdjd.getJustificationText());
            }
            return true;
        }

        /**
         * Only "Phase II" proposals are checked; a null ID or "0" is rejected, logged and reported
         * in a dialog, while every other phase passes.
         */
        private boolean isPhase2ProposalIdValid() {
            boolean valid = true;

            // If it's a Phase 2 submission, check that we have a valid Proposal ID.
            if (fSubmittableDocument.getProposalPhase().getName().equals("Phase II")) {
                valid = (fSubmittableDocument.getProposalID() == null || fSubmittableDocument.getProposalID().equals("0")) ? false : true;

                if (!valid) {
                    // If not a valid ID, let them know and return false.
                    MessageLogger.getInstance().writeError(this, "Did not find Phase 2 proposal ID.");
                    TinaOptionPane.showMessageDialog(this,
                            "Your Phase 2 Proposal ID is not valid.  You cannot submit your proposal with this ID.",
                            "Invalid Phase 2 Proposal ID",
                            TinaOptionPane.ERROR_MESSAGE);
                }
            }
            return valid;
        }

        protected void getProposalID() throws RemoteException {
            if (fSubmittableDocument.getProposalPhase().getName().equals("Phase I") && (fSubmissionData.getAssignedID() == null)) {
                ProgressMonitor.setProgress("Submitting", 30, "Obtain ID");
                String machineName = "Unknown";
                try {
                    machineName = InetAddress.getLocalHost().getHostAddress();
                } catch (UnknownHostException uhe) {
                }
                String emailAddress = fSubmittableDocument.getAcknowledgmentAddress();
                String id = APTServers.id(APTServers.Mission.HST, fTestMode.isSelected(), true).getNextProposalID(
                        emailAddress, machineName);
                fSubmissionData.appendSubmissionLogEntry("Assigned ID: " + id);
                fSubmissionData.setAssignedID(id);
                ((SubmittableProposal) fCurrentDocument).setPhase1ID(id);
            }
        }

        /**
         * Reads each file fully into memory and uploads all of them in one call under the record's
         * assigned ID; the status bar text is cleared on every exit.
         */
        protected void doSubmission(SubmittableFile submittableFiles[]) throws RemoteException, IOException {
            try {
                fController.setStatusText("Submitting " + fSubmittableDocument + " to BelsaVel.");
                // The name and content arrays stay index-aligned with the input: a null entry or a
                // missing file leaves null at that index in both arrays.
                byte files[][] = new byte[submittableFiles.length][];
                String namesOfFiles[] = new String[submittableFiles.length];
                // Read in the files.
                for (int i = 0; i < submittableFiles.length; i++) {
                    SubmittableFile sourceFile = submittableFiles[i];
                    File externalFile = null;
                    if (sourceFile != null) {
                        externalFile = sourceFile.getFile();
                    }
                    if ((externalFile != null) && externalFile.exists()) {
                        FileInputStream fileInput = new FileInputStream(externalFile);
                        BufferedInputStream bufferInput = new BufferedInputStream(fileInput);
                        // The buffer is sized from the file length cast to int, so the whole file
                        // is held in memory at once.
                        byte fileBytes[] = new byte[(int) externalFile.length()];
                        bufferInput.read(fileBytes, 0, fileBytes.length);
                        bufferInput.close();
                        files[i] = fileBytes;
                        namesOfFiles[i] = sourceFile.getDestinationName();
                    } else {
                        files[i] = null;
                        namesOfFiles[i] = null;
                    }
                }
                // Send the files.
                APTServers.submission(APTServers.HST, fSubmittableDocument.getProposalPhase().getName(), fTestMode.isSelected(), true).submitFiles(fSubmissionData.getAssignedID(), namesOfFiles, files);
            } finally {
                fController.setStatusText(null);
            }
        }

        /**
         * Prints the stack trace, appends the error to the submission log, which the save after
         * the submission writes with the document, and reports the failure through the message
         * logger.
         */
        protected void localError(Exception e) {
            e.printStackTrace();
            fSubmissionData.appendSubmissionLogEntry("Submission failed due to an error:\n" + e);
            MessageLogger.getInstance().writeError(this,
                    "Submission failed due to an internal error during the submission process.\n"
                    + "If this error persists please contact the help desk at help@helpdesk.example.", true);
        }

        /**
         * Handles failures that come from the server in the same way as localError, but logs them
         * as communication errors and asks the user to retry later.
         */
        protected void serverError(Exception e) {
            e.printStackTrace();
            fSubmissionData.appendSubmissionLogEntry("Submission failed communicating with the submission server:\n" + e);
            MessageLogger.getInstance().writeError(this,
                    "Submission failed due to error communicating with the submission server.\n"
                    + "Please retry in a few minutes. If this error persists please contact\n"
                    + "the help desk at help@helpdesk.example", true);
        }
    }
}
