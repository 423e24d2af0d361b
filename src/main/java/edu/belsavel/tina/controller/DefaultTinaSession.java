/*
 * Holds user preferences and file lists that outlast a run, stored as a JDOM XML document rooted
 * at a TinaSession element. initializeFromDom clears the lists and then reads each child element
 * by name. initializeDomElement writes them back, and getDom wraps the result with a matching
 * doctype. Several setters act on process-wide state as well as fields: the proxy setters write
 * JVM system properties, setForceHTTP may install the RMI socket factory, and setEnableUndoStack
 * toggles the active undo manager. The constructor loads from a DOM when one is given and then
 * calls Cosi.completeInitialization.
 */
package edu.belsavel.tina.controller;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.SystemProperties;
import edu.belsavel.tina.model.AbstractTinaDocument;
import edu.belsavel.tina.view.TinaOptionPane;
import edu.belsavel.util.RefreshUndoManager;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.rmi.server.RMISocketFactory;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom2.DocType;
import org.jdom2.Document;
import org.jdom2.Element;

import sun.rmi.transport.proxy.RMIHttpToCGISocketFactory;

/**
 * The DefaultTinaSession contains information which should persist across instances
 * of Tina (across sessions).
 */

public class DefaultTinaSession extends AbstractTinaDocument implements TinaSession {

    /**
     * Most recent file first, since addRecentFile inserts at index 0; duplicates are not removed
     * and the list has no size cap.
     */
    protected Vector<File> fRecentFiles = new Vector<File>();
    public final CosiBoolean fShowHiddenHEElements = new CosiBoolean(Boolean.valueOf(false));

    protected Vector<File> fOpenFiles = new Vector<File>();
    /**
     * Null until clear or initializeFromDom runs; clear resets it to the user.home directory, and
     * it is written to XML only when non-null.
     */
    protected File fFileChooserCurrentDirectory;
    /**
     * Saved and read under the element name ReloadProposals.
     */
    protected boolean fReloadOpenFiles = false;
    /**
     * Backs get/setFolderAsDocument and is saved under the element name FolderAsProposal.
     */
    protected boolean fFolderAsProposal = false;
    /**
     * Neither read from nor written to the XML, so every new session starts with true.
     */
    protected boolean fEnableUndoStack = true;
    protected boolean fEnableBackups = true;
    /**
     * Like fEnableUndoStack, kept only in memory and not persisted.
     */
    protected boolean fEnableCSH = true;
    /**
     * Set only from the DOM's Mode attribute and written back only when non-null, so a session
     * built without a DOM emits no Mode attribute.
     */
    protected String fMode = null;
    protected boolean fForceHTTP = false;
    protected boolean fUseHTTPProxy = false;
    protected String fHTTPProxyHost = "";
    protected String fHTTPProxyPort = "";

    /**
     * One event instance is reused for every firePreferencesChanged call; its old and new values
     * always differ, FALSE to TRUE.
     */
    PropertyChangeEvent fPreferencesChangedEvent = new PropertyChangeEvent(this, "Preference Changed", Boolean.FALSE, Boolean.TRUE);

    public DefaultTinaSession() {
        this(null);
    }

    /**
     * With a null dom nothing is loaded and clear is never called, so the lists stay empty and the
     * chooser directory stays null.
     */
    public DefaultTinaSession(Element dom) {
        if (dom != null) {
            initializeFromDom(dom);
        }

        Cosi.completeInitialization(this, DefaultTinaSession.class);
    }

    /*
     * ***FIXME*** it would be better to define a generic way for cloning to ignore
     * specific fields within a class hierarchy
     */
    @Override
    public void removeNonCloneableData() {
    }

    @Override
    public void clear() {
        // Clears only the two file lists and the chooser directory; boolean preferences and proxy
        // settings keep their values.
        fRecentFiles.clear();

        fOpenFiles.clear();
        fFileChooserCurrentDirectory = new File(System.getProperty("user.home"));
    }

    @Override
    public void addRecentFile(File file) {
        // Reads append in document order and writes iterate from index 0, so the newest-first
        // order survives a save and reload.
        fRecentFiles.insertElementAt(file, 0);
    }

    @Override
    public Vector<File> getRecentFiles() {
        return fRecentFiles;
    }

    @Override
    public void addOpenFile(File file) {
        fOpenFiles.add(file);
    }

    @Override
    public Vector<File> getOpenFiles() {
        return fOpenFiles;
    }

    @Override
    public void setFileChooserCurrentDirectory(File file) {
        fFileChooserCurrentDirectory = file;
    }

    @Override
    public void firePreferencesChanged() {
        firePropertyChange(fPreferencesChangedEvent);
    }


    @Override
    public File getFileChooserCurrentDirectory() {
        return fFileChooserCurrentDirectory;
    }

    @Override
    public boolean getReloadOpenFiles() {
        return fReloadOpenFiles;
    }

    @Override
    public void setReloadOpenFiles(boolean state) {
        fReloadOpenFiles = state;
    }

    @Override
    public boolean getFolderAsDocument() {
        return fFolderAsProposal;
    }

    @Override
    public void setFolderAsDocument(boolean state) {
        fFolderAsProposal = state;
    }

    @Override
    public boolean getEnableBackups() {
        return fEnableBackups;
    }

    @Override
    public void setEnableBackups(boolean enable) {
        fEnableBackups = enable;
    }

    @Override
    public boolean getEnableUndoStack() {
        return fEnableUndoStack;
    }

    @Override
    public void setEnableUndoStack(boolean state) {
        fEnableUndoStack = state;
        // Also enables or disables the shared active undo manager immediately, not just the stored
        // flag.
        RefreshUndoManager.getActiveUndoManager().setEnabled(state);
    }

    @Override
    public boolean getEnableCSH() {
        return fEnableCSH;
    }

    @Override
    public void setEnableCSH(boolean enable) {
        fEnableCSH = enable;
    }

    @Override
    public boolean getForceHTTP() {
        return fForceHTTP;
    }

    @Override
    public void setForceHTTP(boolean forceHTTP) {
        // Acts only on a real change, so a repeated call with the same value shows no dialog and
        // touches no factory.
        if (fForceHTTP != forceHTTP) {
            fForceHTTP = forceHTTP;
            try {
                // The JVM allows a global RMI socket factory to be set only once, so when one is
                // already installed the change can only take effect after a restart. Turning the
                // option off with no factory installed needs no action.
                if (RMISocketFactory.getSocketFactory() != null) {
                    TinaOptionPane.showMessageDialog(null, "Please quit and restart this application for this change to take effect.");
                } else if (fForceHTTP) {
                    RMISocketFactory.setSocketFactory(new RMIHttpToCGISocketFactory());
                }
            } catch (IOException e) {
                // The field has already changed by now, so the saved preference reflects the
                // request even when installing the factory failed.
                System.err.println("Exception configuring RMI Socket Factory: " + e);
            }
        }
    }

    @Override
    public boolean getUseHTTPProxy() {
        return fUseHTTPProxy;
    }

    @Override
    public void setUseHTTPProxy(boolean useHTTPProxy) {
        // Re-running the host and port setters pushes the new flag into the system properties.
        // When the flag is false, http.proxyHost is written as an empty string and http.proxyPort
        // as 80.
        fUseHTTPProxy = useHTTPProxy;
        setHTTPProxyHost(fHTTPProxyHost);
        setHTTPProxyPort(fHTTPProxyPort);
    }

    @Override
    public String getHTTPProxyHost() {
        return fHTTPProxyHost;
    }

    @Override
    public void setHTTPProxyHost(String httpProxyHost) {
        fHTTPProxyHost = httpProxyHost;
        System.setProperty("http.proxyHost", (fUseHTTPProxy ? fHTTPProxyHost : ""));
    }


    @Override
    public String getHTTPProxyPort() {
        return fHTTPProxyPort;
    }

    @Override
    public void setHTTPProxyPort(String httpProxyPort) {
        fHTTPProxyPort = httpProxyPort;
        System.setProperty("http.proxyPort", (fUseHTTPProxy ? fHTTPProxyPort : "80"));
    }

    @Override
    public void initializeFromDom(Element topElement) {
        // Clearing first keeps the lists from piling up across repeated loads and gives the
        // chooser directory a default when the XML lacks one.
        clear();

        if (topElement.getAttribute("Mode") != null) {
            fMode = topElement.getAttributeValue("Mode");

            // Any Mode other than the BelsaVel one turns BelsaVel mode off; a missing Mode attribute
            // leaves it untouched.
            SystemProperties.setBelsaVelMode(SystemProperties.BELSAVEL_MODE.equalsIgnoreCase(fMode));
        }

        Iterator iter = topElement.getChildren("RecentFile").iterator();
        Element element = null;
        while (iter.hasNext()) {
            element = (Element) iter.next();
            fRecentFiles.add(new File(element.getText()));
        }

        iter = topElement.getChildren("OpenFile").iterator();
        while (iter.hasNext()) {
            element = (Element) iter.next();
            fOpenFiles.add(new File(element.getText()));
        }

        element = topElement.getChild("FileChooserCurrentDirectory");
        if (element != null) {
            fFileChooserCurrentDirectory = new File(element.getText());
        }

        element = topElement.getChild("ReloadProposals");
        if (element != null) {
            // new Boolean(text) is true only for the text true in any letter case; any other text,
            // including empty, gives false.
            fReloadOpenFiles = (new Boolean(element.getText())).booleanValue();
        }

        element = topElement.getChild("FolderAsProposal");
        if (element != null) {
            fFolderAsProposal = (new Boolean(element.getText())).booleanValue();
        }

        element = topElement.getChild("EnableBackups");
        if (element != null) {
            fEnableBackups = (new Boolean(element.getText())).booleanValue();
        }

        element = topElement.getChild("UseHTTPProxy");
        if (element != null) {
            // Read before the host and port so their setters see the loaded flag. For example,
            // with UseHTTPProxy true, HTTPProxyHost h and HTTPProxyPort 8080, the steps below set
            // http.proxyHost to h and http.proxyPort to 8080.
            setUseHTTPProxy((new Boolean(element.getText())).booleanValue());
        }

        element = topElement.getChild("HTTPProxyHost");
        if (element != null) {
            setHTTPProxyHost(element.getText());
        }

        element = topElement.getChild("HTTPProxyPort");
        if (element != null) {
            setHTTPProxyPort(element.getText());
        }

        element = topElement.getChild("ForceHTTP");
        if (element != null) {
            // Handled last and may show a restart dialog or install the HTTP socket factory during
            // loading.
            setForceHTTP((new Boolean(element.getText())).booleanValue());
        }

        // Keys are added to TinaOptionPane's registry without clearing it first, so keys already
        // registered stay.
        for (Element dontShowKeyElement : (List<Element>) topElement.getChildren("DontShowKey")) {
            TinaOptionPane.addDontShowKey(dontShowKeyElement.getText());
        }
    }

    @Override
    protected void initializeDomElement(Element topElement) {
        // The superclass fills its part of the element first; the Mode attribute and child
        // elements follow.
        super.initializeDomElement(topElement);

        if (fMode != null) {
            topElement.setAttribute("Mode", fMode);
        }

        // Child order does not matter on reading, because initializeFromDom looks children up by
        // name. Undo stack, CSH and the hidden-elements flag are not written.
        topElement.addContent(new Element("UseHTTPProxy").setText((new Boolean(fUseHTTPProxy)).toString()));
        topElement.addContent(new Element("HTTPProxyHost").setText(fHTTPProxyHost));
        topElement.addContent(new Element("HTTPProxyPort").setText(fHTTPProxyPort));
        topElement.addContent(new Element("ForceHTTP").setText((new Boolean(fForceHTTP)).toString()));
        topElement.addContent(new Element("ReloadProposals").setText((new Boolean(fReloadOpenFiles)).toString()));
        topElement.addContent(new Element("FolderAsProposal").setText((new Boolean(fFolderAsProposal)).toString()));
        topElement.addContent(new Element("EnableBackups").setText((new Boolean(fEnableBackups)).toString()));

        Iterator iter = fRecentFiles.iterator();
        while (iter.hasNext()) {
            topElement.addContent(new Element("RecentFile").setText(((File) iter.next()).getPath()));
        }

        iter = fOpenFiles.iterator();
        while (iter.hasNext()) {
            topElement.addContent(new Element("OpenFile").setText(((File) iter.next()).getPath()));
        }

        if (fFileChooserCurrentDirectory != null) {
            topElement.addContent(new Element("FileChooserCurrentDirectory").setText(fFileChooserCurrentDirectory.getPath()));
        }

        for (String dontShowKey : TinaOptionPane.getDontShowKeys()) {
            topElement.addContent(new Element("DontShowKey").setText(dontShowKey));
        }
    }

    @Override
    public Element getDomElement() {
        // The root name TinaSession also serves as the doctype name in getDom.
        Element element = new Element("TinaSession");
        initializeDomElement(element);

        return element;
    }

    @Override
    public Document getDom() {
        Document document = new Document(getDomElement());
        document.setDocType(new DocType("TinaSession"));

        return document;
    }

    @Override
    public String getTypeName() {
        return null;
    }

    /**
     * A session is no numbered document.
     */
    @Override
    public Integer getDocumentID() {
        return null;
    }

    /**
     * The session is saved as plain XML.
     */
    @Override
    public boolean saveAsJar() {
        return false;
    }

    /**
     * The session file records no program version.
     */
    @Override
    public String getAptVersion() {
        return null;
    }

    @Override
    public boolean getShowHiddenHeElements() {
        return fShowHiddenHEElements.get();
    }

    /**
     * set show hidden he elements
     */
    @Override
    public void setShowHiddenHeElements(boolean showElements) {
        fShowHiddenHEElements.set(showElements);
    }
}
