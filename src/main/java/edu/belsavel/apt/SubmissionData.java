package edu.belsavel.apt;

import edu.belsavel.util.jdombinding.JdomBinding;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Calendar;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * The primary function of this class is to store data from the previous
 * submission attempt.
 */
public abstract class SubmissionData implements JdomBinding {

    /**
     * Attribute and child-element names shared by initializeFromDom and getDomElement; renaming
     * one means records written under the old name no longer load that value.
     */
    protected static final String SUBMISSIONCOMMENTS = "SubmissionComments";
    protected static final String SUBMISSIONLOG = "SubmissionLog";
    protected static final String APTVERSION = "AptVersion";
    protected static final String INCLUDESYSINFO = "IncludeSysInfo";
    protected static final String SUBMISSIONCOUNTER = "SubmissionCounter";
    protected static final String SUCCESSCOUNTER = "SubmissionSuccessCounter";
    protected static final String HASERRORS = "HasErrors";
    protected static final String CYCLE = "Cycle";
    protected static final String NOTIFICATIONADDRESS = "NotificationAddress";
    protected static final String ASSIGNEDID = "AssignedID";

    protected String fSubmissionComments = "";
    /**
     * Grows through newSubmissionLogBlock and appendSubmissionLogEntry and is replaced only by
     * clear; getDomElement writes it as one text block.
     */
    protected StringBuffer fSubmissionLog = new StringBuffer();
    protected String fAptVersion = "";
    /**
     * Tri-state: null means no choice was made, so no IncludeSysInfo attribute is written, and
     * system details are only written when this is TRUE.
     */
    protected Boolean fIncludeSysInfo = null;
    protected boolean fHasErrors = false;
    protected int fSubmissionCounter = 0;
    protected int fSuccessCounter = 0;
    /**
     * Null means no cycle, and getDomElement then omits the Cycle attribute.
     */
    protected String fSubmissionCycle = null;
    protected String fDiagnosticJustification = "";
    protected String fNotificationAddress = "";
    /**
     * Null leaves the AssignedID attribute out of the written element.
     */
    protected String fAssignedID = null;

    /**
     * Filled by gatherLinuxInfo and shared across all instances; they stay null when no release
     * file could be parsed.
     */
    private static String flinuxDistribution = null;
    private static String flinuxVersion = null;
    private static boolean flinuxInfoGathered = false;

    /**
     * Resets every field to its initial value except fNotificationAddress, which keeps its current
     * value.
     */
    public void clear() {
        fSubmissionComments = "";
        fSubmissionLog = new StringBuffer();
        fAptVersion = "";
        fIncludeSysInfo = null;
        fHasErrors = false;
        fSubmissionCounter = 0;
        fSuccessCounter = 0;
        fSubmissionCycle = null;
        fDiagnosticJustification = "";
        fAssignedID = null;
    }

    public void setAptVersion(String aptVersion) {
        fAptVersion = aptVersion;
    }

    public void setSubmissionComments(String submissionComments) {
        fSubmissionComments = submissionComments;
    }

    /**
     * The counter is bumped before the header is written, so a counter of 3 produces "-----
     * Attempting Submission 4 (<current date and time>) -----". Entries added afterwards with
     * appendSubmissionLogEntry fall under this header.
     */
    public void newSubmissionLogBlock() {
        incrementSubmissionCounter();
        fSubmissionLog.append("----- Attempting Submission " + fSubmissionCounter + " (");
        fSubmissionLog.append(Calendar.getInstance().getTime());
        fSubmissionLog.append(") -----");
        fSubmissionLog.append("\n");
    }

    /**
     * Indents the entry by two spaces under the latest block header and ends it with a newline;
     * only the first line of a multi-line entry gets the indent.
     */
    public void appendSubmissionLogEntry(String entry) {
        fSubmissionLog.append("  ");
        fSubmissionLog.append(entry);
        fSubmissionLog.append("\n");
    }

    public void setIncludeSysInfo(Boolean includeSysInfo) {
        fIncludeSysInfo = includeSysInfo;
    }

    public void setHasErrors(boolean errors) {
        fHasErrors = errors;
    }

    public void setSubmissionCounter(int counter) {
        fSubmissionCounter = counter;
    }

    public void setSuccessCounter(int successCount) {
        fSuccessCounter = successCount;
    }

    public String getNotificationAddress() {
        return fNotificationAddress;
    }

    /**
     * Null becomes the empty string, so this setter never leaves the field null and getDomElement
     * then writes the attribute, empty or not.
     */
    public void setNotificationAddress(String notificationAddress) {
        if (notificationAddress == null) {
            fNotificationAddress = "";
        } else {
            fNotificationAddress = notificationAddress;
        }
    }

    public void incrementSubmissionCounter() {
        fSubmissionCounter++;
    }

    public void incrementSuccessCounter() {
        fSuccessCounter++;
    }

    public void setSubmissionCycle(String cycle) {
        fSubmissionCycle = cycle;
    }

    public String getAptVersion() {
        return fAptVersion;
    }

    public String getSubmissionComments() {
        return fSubmissionComments;
    }

    public String getSubmissionLog() {
        return fSubmissionLog.toString();
    }

    public Boolean getIncludeSysInfo() {
        return fIncludeSysInfo;
    }

    public boolean hasErrors() {
        return fHasErrors;
    }

    public int getSubmissionCounter() {
        return fSubmissionCounter;
    }

    public int getSuccessCounter() {
        return fSuccessCounter;
    }

    public String getSubmissionCycle() {
        return fSubmissionCycle;
    }

    public String getDiagnosticJustification() {
        return fDiagnosticJustification;
    }

    public void setDiagnosticJustification(String justification) {
        fDiagnosticJustification = justification;
    }

    public String getAssignedID() {
        return fAssignedID;
    }

    public void setAssignedID(String assignedId) {
        fAssignedID = assignedId;
    }

    /**
     * Root element name used by getDomElement.
     */
    public abstract String getXMLTag();

    /**
     * Justification child name, used both when writing and when reading.
     */
    public abstract String getDiagnosticJustificationXMLTag();

    /**
     * Puts information about the current users operating system and Java
     * environment on the specified DOM <b><code>Element</code></b>.
     * <p>
     * @param el the element to which the system information is added
     */
    protected void addUsageProfileToElement(Element el) {
        Element userProfile = new Element("SystemInformation");
        // Details are written only when the user explicitly opted in; a null choice is treated
        // like false.
        if (getIncludeSysInfo() != null && getIncludeSysInfo().booleanValue()) {
            userProfile.setAttribute("os.arch", System.getProperty("os.arch", "not available"));
            userProfile.setAttribute("os.name", System.getProperty("os.name", "not available"));
            userProfile.setAttribute("os.version", System.getProperty("os.version", "not available"));
            userProfile.setAttribute("java.version", System.getProperty("java.version", "not available"));
            // Maximum heap in whole megabytes, truncated: 268435456 bytes / 1048576 gives "256".
            // When details are not given, this attribute is left out entirely.
            userProfile.setAttribute("Runtime.maxMemory", new Long(Runtime.getRuntime().maxMemory() / (1024
                    * 1024)).toString());
            // The first call runs the one-time /etc scan; where no release file parses, the value
            // stays null and "not available" is written instead.
            if (getLinuxDistribution() != null) {
                userProfile.setAttribute("linux.distribution", getLinuxDistribution());
            } else {
                userProfile.setAttribute("linux.distribution", "not available");
            }
            if (getLinuxVersion() != null) {
                userProfile.setAttribute("linux.version", getLinuxVersion());
            } else {
                userProfile.setAttribute("linux.version", "not available");
            }
        } else {
            userProfile.setAttribute("os.arch", "not given");
            userProfile.setAttribute("os.name", "not given");
            userProfile.setAttribute("os.version", "not given");
            userProfile.setAttribute("java.version", "not given");
            userProfile.setAttribute("linux.distribution", "not given");
            userProfile.setAttribute("linux.version", "not given");
        }
        el.addContent(userProfile);
    }

    /**
     * Copies each value present on the element into this object. A field whose attribute or child
     * is missing keeps its current value, so call clear first for a clean load.
     */
    public void initializeFromDom(Element element) {
        Attribute at = null;

        // get apt version data from dom
        at = element.getAttribute(APTVERSION);
        if (at != null) {
            setAptVersion(at.getValue());
        }

        // get submission counter data from dom
        at = element.getAttribute(SUBMISSIONCOUNTER);
        // Debug trace on standard output for every load, printing the attribute or null.
        System.out.println("getting submission counter: " + at);
        if (at != null) {
            try {
                // An unparsable value such as "abc" is caught, and the counter keeps its prior
                // value.
                fSubmissionCounter = at.getIntValue();
            } catch (Exception e) {
            } // counter keeps its current value
        }

        // get successful submission counter data from dom
        at = element.getAttribute(SUCCESSCOUNTER);
        if (at != null) {
            try {
                fSuccessCounter = at.getIntValue();
            } catch (Exception e) {
            } // counter keeps its current value
        }

        // get has errors attribute from dom
        at = element.getAttribute(HASERRORS);
        if (at != null) {
            try {
                // A value JDOM cannot read as a boolean is ignored, and the flag is unchanged.
                setHasErrors(at.getBooleanValue());
            } catch (Exception e) {
            } // flag keeps its current value
        }

        // get the assigned id from the dom (if any)
        at = element.getAttribute(ASSIGNEDID);
        if (at != null) {
            fAssignedID = at.getValue();
        }

        // get submission comments data from dom
        Element el = null;
        el = element.getChild(SUBMISSIONCOMMENTS);
        if (el != null) {
            fSubmissionComments = element.getChildText(SUBMISSIONCOMMENTS);
        }

        // get submission log entries from dom
        el = element.getChild(SUBMISSIONLOG);
        if (el != null) {
            // The stored log is appended as one entry, not assigned. It therefore gains a
            // two-space indent and a trailing newline, any log already in memory stays in front of
            // it, and loading the same record twice repeats its text.
            appendSubmissionLogEntry(element.getChildText(SUBMISSIONLOG));
        }

        // get System info status from dom
        at = element.getAttribute(INCLUDESYSINFO);
        if (at != null) {
            // new Boolean(String) gives true only for "true" in any letter case; any other value,
            // such as "yes", gives false rather than leaving the choice null.
            setIncludeSysInfo(new Boolean(element.getAttribute(INCLUDESYSINFO).getValue()));
        }

        // get Submission cycle from dom
        at = element.getAttribute(CYCLE);
        if (at != null) {
            setSubmissionCycle(element.getAttribute(CYCLE).getValue());
        }

        // get diagnostic justification
        el = element.getChild(getDiagnosticJustificationXMLTag());
        if (el != null) {
            // Uses the subclass's justification name, so a record written by another phase leaves
            // the justification unchanged.
            fDiagnosticJustification = element.getChildText(getDiagnosticJustificationXMLTag());
        }

        // get the notification address from the dom (if any)
        at = element.getAttribute(NOTIFICATIONADDRESS);
        if (at != null) {
            // Assigned directly rather than through the setter; an attribute's value is a string,
            // so the field does not become null here.
            fNotificationAddress = element.getAttribute(NOTIFICATIONADDRESS).getValue();
        }

    }

    /**
     * Builds a new element on each call. Values go on the root as attributes, and the children
     * follow in the order SystemInformation, SubmissionComments, SubmissionLog, then the
     * justification.
     */
    public Element getDomElement() {
        Element el = new Element(getXMLTag());

        el.setAttribute(APTVERSION, getAptVersion());
        // Counters are written as decimal strings, which initializeFromDom parses back with
        // getIntValue.
        el.setAttribute(SUBMISSIONCOUNTER, "" + getSubmissionCounter());
        el.setAttribute(SUCCESSCOUNTER, "" + getSuccessCounter());
        el.setAttribute(HASERRORS, "" + hasErrors());
        if (getSubmissionCycle() != null) {
            el.setAttribute(CYCLE, "" + getSubmissionCycle());
        }

        addUsageProfileToElement(el);

        el.addContent(new Element(SUBMISSIONCOMMENTS).setText(getSubmissionComments()));
        el.addContent(new Element(SUBMISSIONLOG).setText(getSubmissionLog()));

        // Written only once a choice exists, so loading such a record leaves a null choice
        // untouched.
        if (fIncludeSysInfo != null) {
            el.setAttribute(INCLUDESYSINFO, getIncludeSysInfo().toString());
        }

        el.addContent(new Element(getDiagnosticJustificationXMLTag()).setText(fDiagnosticJustification));

        if (fNotificationAddress != null) {
            el.setAttribute(NOTIFICATIONADDRESS, fNotificationAddress);
        }
        if (fAssignedID != null) {
            el.setAttribute(ASSIGNEDID, fAssignedID);
        }

        return (el);
    }

    /**
     * Load the linux system information, if we're on a linux system.
     */
    private static void gatherLinuxInfo() {
        String releaseString = null;
        String vers = null;
        String dist = null;
        int index = -1;
        int offset = 0;

        // The flag is set before the scan, so a scan that finds nothing or fails is never repeated
        // and the statics stay null.
        if (flinuxInfoGathered == false) {

            flinuxInfoGathered = true;

            // File.list returns null when /etc is missing or cannot be listed. Each release file
            // that parses overwrites the previous results, so with several files the last one
            // listed wins, and the listing order is unspecified.
            String[] files = (new File("/etc")).list();
            if (files != null) {
                for (int i = 0; i != files.length; i++) {
                    if (files[i].endsWith("-release")) {
                        releaseString = null;
                        try {
                            BufferedReader r = new BufferedReader(new FileReader("/etc/" + files[i]));
                            // Only the first line of each file is used; any read error is
                            // swallowed and that file is skipped.
                            releaseString = r.readLine();
                            r.close();
                        } catch (Throwable t) {
                        }
                        if (releaseString != null) {
                            // Splits at " release " (offset 9 skips it), or failing that at "
                            // Linux " (offset 7). For example, "Foo Linux release 2.1 (Bar)" gives
                            // dist "Foo Linux", trimmed to "Foo" at " Linux". The version is "2.1
                            // (Bar)", cut at "(" to "2.1 ", which keeps the space before the
                            // parenthesis.
                            index = releaseString.indexOf(" release ");
                            dist = null;
                            vers = null;
                            if (index >= 0) {
                                offset = 9; // get past the word "release";
                            } else {
                                index = releaseString.indexOf(" Linux ");
                                if (index >= 0) {
                                    offset = 7; // get past the word "Linux";
                                }
                            }
                            // A first line with neither marker leaves the values stored from
                            // earlier files in place.
                            if (index >= 0) {
                                dist = releaseString.substring(0, index);
                                vers = releaseString.substring(index + offset).trim();
                                index = dist.indexOf(" Linux");
                                if (index >= 0) {
                                    dist = dist.substring(0, index);
                                }
                                index = vers.indexOf("(");
                                if (index >= 0) {
                                    vers = vers.substring(0, index);
                                }
                                flinuxDistribution = dist;
                                flinuxVersion = vers;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Get the linux distribution, if running on linux.
     * @return the name of the linux distribution (null if not running on linux).
     */
    public static String getLinuxDistribution() {
        // Each call runs gatherLinuxInfo, which returns immediately after the first scan.
        gatherLinuxInfo();
        return flinuxDistribution;
    }

    /**
     * Get the linux version information, if running on linux.
     * @return the version of the linux distribution (null if not running on linux).
     */
    public static String getLinuxVersion() {
        gatherLinuxInfo();
        return flinuxVersion;
    }
}
