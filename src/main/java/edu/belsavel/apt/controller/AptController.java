/*
 * The application controller on top of the Tina framework. Its overrides of the framework's
 * loading steps fill it from the class-name tables above, loading each entry by reflection through
 * findPlugInClass, so a missing class drops only that entry. It also owns the session: read lazily
 * from a file in the user's home directory, copied into the preferences in loadSession, and
 * written back on quit. It supplies the version texts and their ordering, plus a DG mode flag.
 */
package edu.belsavel.apt.controller;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.utilities.Feature;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.controller.AptPreferences;
import edu.belsavel.tina.controller.BatchTool;
import edu.belsavel.tina.controller.DefaultTinaController;
import edu.belsavel.tina.controller.DefaultTinaSession;
import edu.belsavel.tina.controller.TinaPreferences;
import edu.belsavel.tina.controller.TinaScriptExportHelper;
import edu.belsavel.tina.controller.TinaSession;
import edu.belsavel.tina.controller.TinaToolController;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.tina.view.DefaultTinaPreferencePanel;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * The controller of APT, for every mission: registers the document types (HST proposals, JWST
 * proposals and Roman programs; the root element of an opened file picks the type), the
 * document-independent importers and the tools, and keeps the Orbit Planner's DG mode.
 *
 * Document types, importers and tools are named by class, as plug-ins: one whose class is not in
 * the program is left out with a debug message, so the program offers what it holds. -Tools
 * limits the tools that are loaded.
 */
public class AptController extends DefaultTinaController {

    /** Class, name in "File > New", root element of its files, and the feature that offers it. */
    private static final Object[][] DOCUMENT_MODELS = {
        {"edu.belsavel.hst.apt.model.HstProposalSpecification", "HST Proposal", "HSTProposal", Feature.HST},
        {"edu.belsavel.jwst.apt.model.JwstProposalSpecification", "JWST Proposal", "JwstProposal", Feature.JWST},
        {"edu.belsavel.roman.apt.model.RomanProposalSpecification", "Roman Program", "RomanProgram", Feature.ROMAN},
    };

    /** Class and type of the importers that make a document from another kind of file. */
    private static final String[][] IMPORTERS = {
        {"edu.belsavel.jwst.apt.model.ImportJwstXmlAction", "xml"},
    };

    /** Tools lent to exports that need their help when the tool itself is not loaded. */
    private static final String[][] PLUG_IN_HELPERS = {
        {"edu.belsavel.aladin.AladinTool", "Aladin"},
        {"edu.belsavel.visitplanner.VpTool", "Visit Planner"},
    };

    /**
     * The tools besides those the framework adds (Form, Spreadsheet and Hierarchical Editors,
     * About, Errors and Warnings, Target Confirmation). The Aladin tool comes before the
     * Duplications tool, which uses it.
     */
    private static final String[] TOOLS = {
        "edu.belsavel.orbitplanner.OrbitPlanner",
        "edu.belsavel.visitplanner.VpTool",
        "edu.belsavel.bot.tool.BotTool",
        "edu.belsavel.aladin.AladinTool",
        "edu.belsavel.apt.SubmissionClient",
        "edu.belsavel.apt.PdfTool",
        "edu.belsavel.apt.TextTool",
        "edu.belsavel.apt.DuplicationTool",
        "edu.belsavel.mpt.MsaPlanningTool",
        "edu.belsavel.jwst.tool.timeline.JwstVisitTimelineTool",
    };

    /**
     * Starts off on every run; only toggleDGMode changes it.
     */
    private boolean fDGMode = false;
    /**
     * Null until getTinaSession first runs; quit writes the file only when it is set, so a run
     * that never used the session leaves the file untouched.
     */
    private TinaSession fTinaSession = null;

    public AptController() {
        super();
        // Runs after super() and the field initializers, so both fields hold their starting values
        // when CoSI's delayed initialization of this object completes.
        Cosi.completeInitialization(this, AptController.class);
    }

    /**
     * The class of the given name, or null (with a debug message) when the program lacks it.
     */
    private Class<?> findPlugInClass(String iClassName) {
        try {
            // Class.forName also initializes the class; a class that is present but fails to link,
            // or whose static initializer throws, raises a LinkageError and is treated as missing
            // too.
            return Class.forName(iClassName);
        } catch (ClassNotFoundException | LinkageError iException) {
            MessageLogger.getInstance().writeDebug(this, "Not available: " + iClassName);
            return null;
        }
    }

    @Override
    protected void loadDocumentModelsAndPlugInHelpers() {
        for (Object[] lModel : DOCUMENT_MODELS) {
            // A disabled feature skips the lookup entirely: with Feature.ROMAN off, no Roman
            // Program type is registered even when its class is present.
            Class<?> lClass = ((Feature) lModel[3]).isEnabled() ? findPlugInClass((String) lModel[0]) : null;
            if (lClass != null) {
                addDocumentModel(lClass, (String) lModel[1], (String) lModel[2]);
            }
        }
        for (String[] lImporter : IMPORTERS) {
            Class<?> lClass = findPlugInClass(lImporter[0]);
            if (lClass != null) {
                try {
                    // A class that is present but cannot be made is logged as an error rather than
                    // a debug message, and the remaining importers still load.
                    addImporter(lClass, lImporter[1]);
                } catch (ReflectiveOperationException iException) {
                    MessageLogger.getInstance().writeError(this, "Cannot make importer " + lImporter[0] + ": " + iException);
                }
            }
        }
        for (String[] lHelper : PLUG_IN_HELPERS) {
            // Looked up without any feature check, unlike the document types.
            Class<?> lClass = findPlugInClass(lHelper[0]);
            if (lClass != null) {
                addPlugInHelper(lClass, lHelper[1], null);
            }
        }
    }

    /**
     * Adds each tool that -Tools allows; batch tools also run with "Run All Tools" and -runall.
     */
    @Override
    protected void loadPlugIns() {
        for (String lToolName : TOOLS) {
            Class<?> lClass = findPlugInClass(lToolName);
            if (lClass != null) {
                try {
                    // Needs a no-argument constructor. A constructor that throws arrives as a
                    // ReflectiveOperationException; a class that is not a TinaToolController fails
                    // the cast with ClassCastException. Both are logged, and the loop goes on.
                    fPlugInTools.add((TinaToolController) lClass.getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException | RuntimeException iException) {
                    MessageLogger.getInstance().writeError(this, "Cannot make tool " + lToolName + ": " + iException);
                }
            }
        }
        // Adds the tools in list order, which keeps the Aladin tool ahead of the Duplications
        // tool; removing through the iterator drops rejected tools from fPlugInTools without a
        // ConcurrentModificationException.
        for (Iterator<TinaToolController> lIter = fPlugInTools.iterator(); lIter.hasNext();) {
            TinaToolController lTool = lIter.next();
            if (!shouldLoadTool(lTool)) {
                lIter.remove();
                continue;
            }
            addTool(lTool);
            if (lTool instanceof BatchTool) {
                enableForRunAllTools((BatchTool) lTool);
            }
        }
    }

    public boolean isDGMode() {
        return fDGMode;
    }

    /**
     * In DG mode the Orbit Planner reads the desc and diag files of a visit rather than its
     * caches.
     */
    public void toggleDGMode() {
        // Each call flips the mode and logs the new state, so two calls leave it as it was.
        fDGMode = !fDGMode;
        MessageLogger.getInstance().writeInfo(this, "DG mode " + (fDGMode ? "on" : "off"));
    }

    /**
     * Exports the controller offers for any document: the document as a script that makes it
     * again, written by a scripting plug-in (a TinaScriptExportHelper).
     */
    public List<TinaExportAction> getGenericExportActions(final TinaDocument iDocument) {
        List<TinaExportAction> lActions = new ArrayList<TinaExportAction>();
        // Offered for every document type; the header provider supplies the text written ahead of
        // the script.
        lActions.add(new TinaExportActionImproved<TinaDocument>("Export To Script [.gapt]...", "gapt", getHeaderProvider(), iDocument) {
            @Override
            public Class<?> getHelperType() {
                return TinaScriptExportHelper.class;
            }

            @Override
            public void exportToWriter(PrintWriter iWriter, String iName, HeaderProvider iProvider) {
                // fExportHelper comes from the superclass; when it is null the export logs an
                // error and writes nothing to iWriter.
                TinaScriptExportHelper lHelper = (TinaScriptExportHelper) fExportHelper;
                if (lHelper == null) {
                    MessageLogger.getInstance().writeError(this, "Missing needed Jar. Couldn't find helper!", true);
                    return;
                }
                // Tells the helper which class and type name the script must recreate, before it
                // is asked for the script.
                lHelper.setDocumentCreationMonicer(iDocument.getClass(), iDocument.getTypeName());
                // The header comes first, requested with the "//" prefix, then the script at BRIEF
                // verbosity.
                iWriter.println(iProvider.getHeader("//"));
                iWriter.write(lHelper.exportDocumentToScript(iDocument, TinaScriptExportHelper.Verbosity.BRIEF));
            }
        });
        return lActions;
    }

    @Override
    public File getTinaSessionFile() {
        // One file per user, in the home directory, shared by every mission the program offers.
        return new File(System.getProperty("user.home"), "APT.session");
    }

    @Override
    public TinaPreferences createTinaPreferences() {
        return new AptPreferences();
    }

    /**
     * The preferences dialog keeps its settings in the session file (getPreferencePanel), so they
     * are handed to the preferences the framework reads at every start.
     */
    @Override
    protected void loadSession() {
        // super.loadSession runs first, then the session's values are set on the preferences;
        // without a session file the preferences keep what the framework loaded. The session's
        // folder-as-document setting feeds the folder-as-proposal preference.
        super.loadSession();
        if (getTinaSessionFile().exists()) {
            TinaSession lSession = getTinaSession();
            AptPreferences lPreferences = getTinaPreferences();
            lPreferences.setReloadOpenFiles(lSession.getReloadOpenFiles());
            lPreferences.setFolderAsProposal(lSession.getFolderAsDocument());
            lPreferences.setEnableBackups(lSession.getEnableBackups());
            lPreferences.setUseHTTPProxy(lSession.getUseHTTPProxy());
            lPreferences.setHTTPProxyHost(lSession.getHTTPProxyHost());
            lPreferences.setHTTPProxyPort(lSession.getHTTPProxyPort());
            lPreferences.setForceHTTP(lSession.getForceHTTP());
        }
    }

    /**
     * The settings kept from one run to the next in the session file, read from it on first use.
     */
    public TinaSession getTinaSession() {
        // Lazy and unsynchronized: created on the first call and reused after that.
        if (fTinaSession == null) {
            fTinaSession = createTinaSession();
            File lFile = getTinaSessionFile();
            if (lFile.exists()) {
                try {
                    // When the file fails to parse, or initializeFromDom throws, a warning is
                    // logged and the session stays as created or partly filled; quit later writes
                    // that state back over the file.
                    fTinaSession.initializeFromDom(new SAXBuilder().build(lFile).getRootElement());
                } catch (Exception iException) {
                    MessageLogger.getInstance().writeWarning(this, "Cannot read the session file " + lFile + ": " + iException);
                }
            }
        }
        return fTinaSession;
    }

    /**
     * Public and overridable, so a subclass can supply another TinaSession; getTinaSession calls
     * it once.
     */
    public TinaSession createTinaSession() {
        return new DefaultTinaSession();
    }

    /**
     * The preferences dialog shows and edits the session.
     */
    @Override
    public DefaultTinaPreferencePanel getPreferencePanel(TinaPreferences iPreferences) {
        // The preferences argument is ignored: the panel edits the session, whose values reach the
        // preferences when loadSession next runs.
        return getPreferencePanel(getTinaBrowser(), getTinaSession());
    }

    public DefaultTinaPreferencePanel getPreferencePanel(Component iModalComponent, TinaSession iSession) {
        return new DefaultTinaPreferencePanel(iModalComponent, iSession);
    }

    /**
     * Writes the session file when the session was used, then quits.
     */
    @Override
    public void quit() {
        if (fTinaSession != null) {
            // Overwrites the file. try-with-resources closes the stream even when writing fails,
            // and a failure is only logged, so super.quit still runs.
            try (OutputStream lOut = new FileOutputStream(getTinaSessionFile())) {
                new XMLOutputter(Format.getPrettyFormat()).output(fTinaSession.getDom(), lOut);
            } catch (Exception iException) {
                MessageLogger.getInstance().writeWarning(this, "Cannot write the session file " + getTinaSessionFile() + ": " + iException);
            }
        }
        super.quit();
    }

    @Override
    public String getApplicationName() {
        return "APT";
    }

    public String getApplicationShortVersion() {
        return TinaConstants.VERSION;
    }

    /**
     * The version with the Java and system it runs on, for the log.
     */
    public String getApplicationDetailedVersion() {
        // Joins the name and version, then in parentheses the Java version, OS name and OS version
        // read from system properties.
        return getApplicationName() + " " + getApplicationVersion() + " (Java " + System.getProperty("java.version") + ", "
                + System.getProperty("os.name") + " " + System.getProperty("os.version") + ")";
    }

    /**
     * Orders version texts such as "Version 18.0 " by their version number (the second word),
     * part by part: "18.0" comes before "18.1" and "18.10". A text without a number comes first.
     */
    @Override
    public Comparator<String> getApplicationVersionComparator() {
        // Returns the first nonzero difference between parts, not just -1 or 1. Missing parts
        // count as 0, so "Version 18" equals "Version 18.0", and "Version 18.2" comes before
        // "Version 18.10" because 2 - 10 is negative.
        return (iFirst, iSecond) -> {
            int[] lFirst = versionNumbers(iFirst);
            int[] lSecond = versionNumbers(iSecond);
            for (int i = 0; i < Math.max(lFirst.length, lSecond.length); i++) {
                int lDifference = (i < lFirst.length ? lFirst[i] : 0) - (i < lSecond.length ? lSecond[i] : 0);
                if (lDifference != 0) {
                    return lDifference;
                }
            }
            return 0;
        };
    }

    private static int[] versionNumbers(String iVersion) {
        // Trimming first keeps leading spaces from making an empty first word; "Version 18.0 "
        // gives the words Version and 18.0.
        String[] lWords = iVersion.trim().split("\\s+");
        // With no second word the split yields one empty part, read as 0, which sorts first; split
        // drops a trailing empty part, so "18." reads as 18.
        String[] lParts = (lWords.length > 1 ? lWords[1] : "").split("\\.");
        int[] lNumbers = new int[lParts.length];
        for (int i = 0; i < lParts.length; i++) {
            // Keeps only the leading digits of each part: "1beta" gives 1 and "rc" gives 0.
            String lDigits = lParts[i].replaceAll("^(\\d*).*$", "$1");
            // A digit run too large for an int makes parseInt throw NumberFormatException out of
            // the comparator.
            lNumbers[i] = lDigits.isEmpty() ? 0 : Integer.parseInt(lDigits);
        }
        return lNumbers;
    }
}
