/*
 * Builds a Swing frame listing the bright object results of one exposure for one catalog: a header
 * with the filter box, the field level concern boxes and the exposure parameters, the subclass's
 * table in the centre, and print, save, VOTable and Done buttons below. A subclass builds its
 * table and then calls init(), which makes the filter box, lays out the frame, loads the rows,
 * enables buttons and attaches listeners, in that order, since each step uses fields the one
 * before it set. Filter box changes come back through filterBoxChanged() and reload the rows and
 * field boxes. Done, the window close button and Escape all end in onCancel(), which saves the
 * table's GUI configuration before disposing the frame.
 */
package edu.belsavel.bot.view;

import edu.belsavel.apt.controller.AptController;
import edu.belsavel.bot.tool.BotCatalogFieldResult;
import edu.belsavel.bot.tool.BotCatalogResult;
import edu.belsavel.bot.tool.BotCatalogResultSummary;
import edu.belsavel.bot.tool.BotExposureParams;
import edu.belsavel.bot.tool.BotFileFilter;
import edu.belsavel.bot.tool.BotFileWriter;
import edu.belsavel.bot.tool.BotGalexResult.Concern;
import edu.belsavel.bot.tool.BotTool;
import edu.belsavel.bot.tool.BotPrintUtilities;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

/**
 * Displays Bright object tool (BOT) results of one exposure for one catalog. Subclasses supply
 * the catalog's details table, filter box, file header and VOTable writer, and call init() once
 * their table is built.
 *
 */
public abstract class BotDetailsDialog<S extends BotCatalogResultSummary<R>, R extends BotCatalogResult> extends JFrame {

    /**
     * Created in createGui(); the Escape binding and the content pane set in init() both use it,
     * so it is null until then.
     */
    protected JPanel fMainPanel = null;
    protected JButton fPrintButton = null;
    protected JButton fSaveButton = null;
    protected JButton fSaveVOTButton = null;
    protected JButton fDoneButton = null;
    /**
     * Source of the exposure parameters, the filter counts and the field results; it never changes
     * after construction.
     */
    protected final S fBotResultSummary;
    protected final boolean fShowAllMagnitudes;
    protected final Icon fLogo;
    protected BotDisplayFilterBox fBotDisplayFilterBox = null;
    /**
     * Holds one FieldBox per field result, or one placeholder FieldBox when there are none; it is
     * emptied and refilled on every load.
     */
    protected Box fFieldBoxGroup = null;

    /**
     * Only stores its arguments; nothing is built until the subclass calls init().
     */
    public BotDetailsDialog(S botResultSummary, Icon logo, boolean showAllMagnitudes) {
        super();
        fBotResultSummary = botResultSummary;
        fLogo = logo;
        fShowAllMagnitudes = showAllMagnitudes;
    }

    /** The catalog's details table; built by the subclass before it calls init(). */
    abstract BotDetailsDialogTable<S, R> getDialogTable();

    /** Text written above the rows when the table is saved to a file. */
    protected abstract String getFileHeader();

    /** Writes the results of the given concern to a VOTable file. */
    abstract void saveVotAs(File file, Concern concern);

    /**
     * Called once from init() before createGui(), since createHeaderComponent() asks this box for
     * its component.
     */
    abstract BotDisplayFilterBox makeFilterBox();

    /** The concerns that get a VOTable file of their own. */
    abstract Concern[] getSupportedConcerns();

    /** Tooltip of the field level concern boxes, or null for none. */
    protected abstract String getFieldBoxToolTipText();

    /**
     * The filter box must exist before createGui(), and createGui() must run before updateGui()
     * and initDialogListeners(), which use the buttons, the panel and fFieldBoxGroup it creates.
     */
    protected void init() {
        fBotDisplayFilterBox = makeFilterBox();
        createGui();
        updateGui();
        initDialogListeners();
        setContentPane(fMainPanel);
        setTitle("BOT Details: " + fBotResultSummary.getExposureParams().getConfig() + " - " +
                fBotResultSummary.getExposureParams().getExposureName());
    }

    /**
     * The preferred width comes from the table's total width, with the height fixed at 700 pixels.
     */
    protected void createGui() {
        fMainPanel = new JPanel();
        fMainPanel.setLayout(new BorderLayout());
        Box headerBox = createHeaderComponent();
        Component centerBox = getDialogTable().getMainComponent();
        Box bottomBox = createBottomComponent();
        fMainPanel.add(headerBox, BorderLayout.PAGE_START);
        fMainPanel.add(centerBox, BorderLayout.CENTER);
        fMainPanel.add(bottomBox, BorderLayout.PAGE_END);
        fMainPanel.setPreferredSize(new Dimension(getDialogTable().getTotalWidth(), 700));
    }

    /**
     * Loads the filtered rows first, so that updateButtons() sees whether the table has any rows.
     */
    protected void updateGui() {
        loadFilteredResults(fBotDisplayFilterBox.getFilter());
        fBotDisplayFilterBox.updateCounts(fBotResultSummary.getCounts());
        updateButtons();
        fMainPanel.setEnabled(true);
    }

    /**
     * The three header boxes are bottom aligned so that the filter box, field boxes and parameters
     * line up along their lower edge, whatever their heights.
     */
    protected Box createHeaderComponent() {
        Box box = Box.createVerticalBox();
        JLabel title = new JLabel("Bright Object Details");
        JLabel subTitle = new JLabel("");
        JComponent leftBox = fBotDisplayFilterBox.createFilterBox(this);
        fFieldBoxGroup = Box.createVerticalBox();
        Box rightBox = createParamsBox();

        leftBox.setAlignmentY(Component.BOTTOM_ALIGNMENT);
        fFieldBoxGroup.setAlignmentY(Component.BOTTOM_ALIGNMENT);
        rightBox.setAlignmentY(Component.BOTTOM_ALIGNMENT);

        Box titleBox = Box.createHorizontalBox();
        titleBox.add(Box.createHorizontalGlue());
        titleBox.add(title);
        titleBox.add(Box.createHorizontalGlue());
        // The logo is optional; without it the title is centred by the glue alone.
        if (fLogo != null) {
            titleBox.add(new JLabel(fLogo));
            titleBox.add(Box.createHorizontalStrut(10));
        }
        Box topBox = Box.createHorizontalBox();
        topBox.add(Box.createHorizontalStrut(10));
        topBox.add(leftBox);
        topBox.add(Box.createHorizontalGlue());
        topBox.add(fFieldBoxGroup);
        topBox.add(Box.createHorizontalGlue());
        topBox.add(rightBox);
        topBox.add(Box.createHorizontalStrut(10));

        box.add(Box.createVerticalStrut(10));
        box.add(titleBox);
        // The empty subtitle label is added only when isBelsavelMode() is true.
        if (AptController.isBelsavelMode())
            box.add(subTitle);
        box.add(Box.createVerticalStrut(10));
        box.add(topBox);
        box.add(Box.createVerticalStrut(10));
        return box;
    }

    /**
     * Called by the filter box, which receives this dialog in createFilterBox(this). It reloads
     * the rows and the field boxes.
     */
    public void filterBoxChanged() {
        loadFilteredResults(fBotDisplayFilterBox.getFilter());
    }

    /**
     * The label uses getReason(true), while the text written to files uses getReason(false).
     */
    protected void addFieldBox(BotCatalogFieldResult fieldResult) {
        FieldBox fieldBox = new FieldBox();
        fieldBox.setEnabled(true);
        fieldBox.fFieldLabel.setText(fieldResult.getReason(true));
        fieldBox.fFieldIcon.setIcon(fieldResult.getConcernEnum().getIcon());
        fieldBox.setToolTipText(getFieldBoxToolTipText());
        fFieldBoxGroup.add(fieldBox);
    }

    /**
     * Labels are added in name and value pairs, so the spring grid has vec.size() / 2 rows and 2
     * columns; for example, 3 pairs give 6 labels in 3 rows.
     */
    protected Box createParamsBox() {
        Box box = Box.createVerticalBox();
        box.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(), "Exposure Parameters"));
        // Hidden parameters are not among the pairs.
        Vector vec = new Vector();
        for (BotExposureParams.NameValuePair pair : fBotResultSummary.getExposureParams().getNameValuePairs()) {
            JLabel name = new JLabel(pair.getName() + ": ", SwingConstants.TRAILING);
            JLabel value = new JLabel(pair.getValue());
            Font font = value.getFont();
            Font newFont = font.deriveFont(Font.PLAIN);
            value.setFont(newFont);
            name.setLabelFor(value);
            vec.add(name);
            vec.add(value);
        }
        JPanel panel = SpringLayoutUtilities.createSpringPanel(vec, vec.size() / 2, 2);
        box.add(panel);
        return box;
    }

    /**
     * Print, save and VOTable start disabled until updateButtons() finds rows. The VOTable button
     * is always created, so updateButtons() and the listeners can use it, but it is laid out only
     * when the VOTable property is set.
     */
    protected Box createBottomComponent() {
        Box box = Box.createVerticalBox();
        fPrintButton = new JButton("Print...");
        fPrintButton.setToolTipText("Print BOT Results");
        fPrintButton.setEnabled(false);

        fSaveButton = new JButton("Save To File...");
        fSaveButton.setToolTipText("Save BOT Results to CSV File");
        fSaveButton.setEnabled(false);

        fSaveVOTButton = new JButton("Save To VOT File...");
        fSaveVOTButton.setToolTipText("Save BOT Results to VOTable File");
        fSaveVOTButton.setEnabled(false);

        fDoneButton = new JButton("Done");
        fDoneButton.setToolTipText("Cancel Dialog");
        fDoneButton.setEnabled(true);

        box.add(Box.createVerticalStrut(10));
        Box buttonBox = Box.createHorizontalBox();
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.add(fPrintButton);
        buttonBox.add(Box.createHorizontalStrut(5));
        buttonBox.add(fSaveButton);
        buttonBox.add(Box.createHorizontalStrut(5));
        if (BotTool.getBotVoTableProperty()) {
            buttonBox.add(fSaveVOTButton);
            buttonBox.add(Box.createHorizontalStrut(5));
        }
        buttonBox.add(fDoneButton);
        buttonBox.add(Box.createHorizontalGlue());
        box.add(buttonBox);
        box.add(Box.createVerticalStrut(10));
        return box;
    }

    /**
     * Print and both saves are enabled only when the table has at least one row after filtering;
     * Done is always enabled.
     */
    protected void updateButtons() {
        boolean resultsFound = getDialogTable().hasRows();
        fDoneButton.setEnabled(true);
        fPrintButton.setEnabled(resultsFound);
        fSaveButton.setEnabled(resultsFound);
        fSaveVOTButton.setEnabled(resultsFound);
    }

    /**
     * Only the table rows are filtered; the field results are reloaded in full each time.
     */
    protected void loadFilteredResults(BotDisplayFilter filter) {
        getDialogTable().loadFilteredResults(filter);
        loadFieldResults(fBotResultSummary.getFieldResults());
    }

    /**
     * A null or empty list leaves the group empty after removeAll(), so a placeholder FieldBox is
     * added and the group always shows at least one box.
     */
    protected void loadFieldResults(List<? extends BotCatalogFieldResult> fieldResults) {
        fFieldBoxGroup.removeAll();
        if (fieldResults != null) {
            for (BotCatalogFieldResult fieldResult : fieldResults) {
                addFieldBox(fieldResult);
            }
        }
        if (fFieldBoxGroup.getComponentCount() == 0) {
            fFieldBoxGroup.add(new FieldBox());
        }
    }

    /**
     * Each button disables itself while its handler runs and enables itself again afterwards.
     */
    protected void initDialogListeners() {
        // Print Button
        fPrintButton.addActionListener(new ActionListener() {
            public synchronized void actionPerformed(ActionEvent event) {
                fPrintButton.setEnabled(false);
                printButtonPressed(event);
                fPrintButton.setEnabled(true);
            }
        });
        // Save Button
        fSaveButton.addActionListener(new ActionListener() {
            public synchronized void actionPerformed(ActionEvent event) {
                fSaveButton.setEnabled(false);
                saveButtonPressed(event);
                fSaveButton.setEnabled(true);
            }
        });
        // SaveVoTable Button
        fSaveVOTButton.addActionListener(new ActionListener() {
            public synchronized void actionPerformed(ActionEvent event) {
                fSaveVOTButton.setEnabled(false);
                saveVOTButtonPressed(event);
                fSaveVOTButton.setEnabled(true);
            }
        });
        // Done Button
        fDoneButton.addActionListener(new ActionListener() {
            public synchronized void actionPerformed(ActionEvent event) {
                fDoneButton.setEnabled(false);
                doneButtonPressed(event);
                fDoneButton.setEnabled(true);
            }
        });
        // Window Listener
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                onCancel();
            }
        });

        // Enable Cancel mode (ESCAPE key):
        fMainPanel.registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                onCancel();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    protected void printButtonPressed(ActionEvent event) {
        debug("printButtonPressed(): entry");
        BotPrintUtilities.printComponent(getDialogTable().getJTable(), "Bright Object Details");
    }

    /**
     * The default name comes from the current document; for example, "/home/a/prop.apt" suggests
     * "/home/a/prop.bot". The header from the subclass is written above the table's rows.
     */
    protected void saveButtonPressed(ActionEvent event) {
        debug("saveButtonPressed(): entry");
        String fileName = getDefaultFileName(".bot");
        BotFileFilter fileFilter = new BotFileFilter("Bright Object Details Files \"*.bot\"", ".bot", fileName);
        BotFileWriter.saveAs(fileFilter, getFileHeader(), getDialogTable().getJTable());
    }

    /**
     * Each field result becomes "file text, reason" followed by a blank line; with no results, the
     * fixed "No Field Level Check(s) Performed" text is returned.
     */
    protected String getFieldResults() {
        StringBuffer buffer = new StringBuffer();
        List<? extends BotCatalogFieldResult> fieldResults = fBotResultSummary.getFieldResults();
        if (fieldResults != null) {
            for (BotCatalogFieldResult fieldResult : fieldResults) {
                buffer.append(fieldResult.getConcernEnum().getFileText() + ", " + fieldResult.getReason(false) + "\n\n");
            }
        }
        return buffer.length() > 0 ? buffer.toString() : "No Field Level Check(s) Performed\n\n";
    }

    /**
     * Writes one file per supported concern, named from the chosen file name up to its first dot, e.g.
     * "a/b.vot" gives "a/b.Health.vot".
     */
    protected void saveVOTButtonPressed(ActionEvent event) {
        debug("saveVOTButtonPressed(): entry");
        BotFileFilter filter = new BotFileFilter("Bright Object Details Files \"*.vot\"", ".vot", getDefaultFileName(".vot"));
        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(new File("."));
        chooser.setFileFilter(filter);
        chooser.setSelectedFile(new File(filter.getDefaultFileName()));
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            // drop any extension
            File selected = chooser.getSelectedFile();
            String name = selected.getName();
            // The first dot is used, so "b.x.vot" is cut to "b"; a name without a dot is kept
            // whole.
            int dot = name.indexOf('.');
            // The parent is null when the chosen file has no directory, and File then uses the
            // bare name.
            String fileName = new File(selected.getParent(), dot >= 0 ? name.substring(0, dot) : name).getPath();
            for (Concern concern : getSupportedConcerns()) {
                // One saveVotAs() call is made per concern from getSupportedConcerns(), each with
                // the filter's extension appended.
                saveVotAs(new File(fileName + "." + concern.getFileText() + filter.getExtension()), concern);
            }
        }
    }

    /**
     * Ends in the same path as the window close button and Escape.
     */
    protected void doneButtonPressed(ActionEvent event) {
        debug("doneButtonPressed(): entry");
        onCancel();
    }

    /**
     * The configuration is saved before dispose(), while the table still exists.
     */
    protected void onCancel() {
        getDialogTable().saveGuiConfig();
        dispose();
    }

    protected String getDefaultFileName(String ext) {
        String defaultFileName = "botResults" + ext;
        // Without a document file the name stays "botResults" plus the extension. Each link in
        // the chain is null-checked before use.
        if (BotTool.getSingleInstance().getTinaController() != null &&
                BotTool.getSingleInstance().getTinaController().getContext() != null &&
                BotTool.getSingleInstance().getTinaController().getContext().getCurrentDocument() != null &&
                BotTool.getSingleInstance().getTinaController().getContext().getCurrentDocument().getFile() != null) {
            String fileName = BotTool.getSingleInstance().getTinaController().getContext().getCurrentDocument().getFile().getAbsolutePath();
            if (fileName != null && fileName.length() > 0) {
                // Keeps the text before the first dot in the file name. For example,
                // "/home/a/prop.apt" becomes "/home/a/prop.bot".
                int dot = fileName.indexOf('.', fileName.lastIndexOf(File.separatorChar) + 1);
                defaultFileName = (dot >= 0 ? fileName.substring(0, dot) : fileName) + ext;
            }
        }
        return defaultFileName;
    }

    /**
     * Uses the current bounds, so the frame needs its final size first; for example, an 800 by 700
     * frame on a 1920 by 1080 screen goes to (560, 190).
     */
    public void centerDialog() {
        Dimension screenSize = this.getToolkit().getScreenSize();
        Rectangle bounds = this.getBounds();
        this.setLocation((screenSize.width - bounds.width) / 2, (screenSize.height - bounds.height) / 2);

    }

    protected void debug(String msg) {
        MessageLogger.getInstance().writeDebug(this, msg);
    }

    /**
     * A new box is the placeholder, with the UNKNOWN icon and the "not performed" text;
     * addFieldBox() replaces the text and icon for a real result.
     */
    protected class FieldBox extends Box {

        public JLabel fFieldLabel = null;
        public JLabel fFieldIcon = null;

        public FieldBox() {
            super(BoxLayout.X_AXIS);
            setBorder(BorderFactory.createTitledBorder(new EtchedBorder(), " Field Level Concern "));
            fFieldIcon = new JLabel(Concern.UNKNOWN.getIcon());
            fFieldLabel = new JLabel("<html>No Field Level Check(s) Performed. <br></html>");
            Font font = fFieldLabel.getFont();
            Font newFont = font.deriveFont(Font.PLAIN);
            fFieldLabel.setFont(newFont);

            add(Box.createRigidArea(new Dimension(4, 0)));
            add(fFieldIcon);
            add(Box.createRigidArea(new Dimension(10, 0)));
            add(fFieldLabel);
            add(Box.createRigidArea(new Dimension(4, 0)));
            fFieldLabel.setEnabled(false);
        }
    }
}
