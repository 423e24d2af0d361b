package edu.belsavel.apt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This is a custom Ant task that will generate an entire build.xml APT build 
 * file from a simplified XML file, called antbuilddata.xml.
 */
public class BuildFileGenerator extends Task {
    
      /**
    * Class constructor.
    */
    public BuildFileGenerator() {
      super();
    }
    
    /**
    * Runs the task.
    * 
    * @throws BuildException A fatal BuildException.
    */
    public final void execute() throws BuildException {
        
        // Any failure, including unchecked errors, is wrapped so Ant reports it as a build
        // failure.
        try {
            // Both files must have been set first; with either left null, creation fails and ends
            // up as a BuildException.
            createBuildFile (fOutBuildFile, fBuildDataFile);
            
            } catch (Throwable t) {
            
            throw new BuildException (t);
            
            }
        }
    
    // Attributes
    
    private String fComments = null;
    private CompoundTarget []fCompoundGlobalTargets = null;
    private File fOutBuildFile = null;
    private Subsystem []fSubsystems = null;
    private String []fTargetsNames = null;
    private File fBuildDataFile = null;
    
    // Constants

    /**
    * This is a regular expression that will be found and replaced in a template
    * target with the full target name.
    */
    private static final String FULL_TARGET_NAME_RE_TAG = 
        "@full target name@".intern();
    
    /**
    * This is a regular expression which will be replaced by the comma
    * separated list of targets a target depends on.
    */
    private static final String DEPENDENCY_LIST_RE_TAG = 
        "@dependency list@".intern();
    
    /**
    * A string containing the new line character which will be used to 
    * construct the build.xml file.
    */
    private static final String LINE_SEPARATOR = 
        System.getProperty("line.separator").intern();
    
    /**
    * This is the text which will be appended to short target names for no-fail
    * targets.
    */
    private static final String NO_FAIL = "NoFail".intern();
    
    /**
    * This is the spaces separator at the beginning of most lines in the text.
    * It is 3 spaces.
    */
    private static final String PREFIX = "   ".intern();
    
    /**
     * A regular expression which will be found and replaced with the subsystem
     * name.  For example,
     *     <dir="${basedir}/@subsystem name@">
     * will be replaced with
     *     <dir="${basedir}/gui">
     */
    private static final String SUBSYSTEM_NAME_RE_TAG = 
        "@subsystem name@".intern();
    
    /**
     * A regular expression which will be found and replaced with the short 
     * target name.  For example,
     *     <arg line="@target name@"/>
     * will be replaced with
     *     <arg line="Install"/>
     * This especialy applies to no-fail targets.
     */
    private static final String TARGET_NAME_RE_TAG ="@target name@".intern();
    
    /**
     * Creates and writes the build file.
     * @param outBuildFile The file to be created.
     * @param buildDataFile The file which contains the simplified data set from
     *                      which we generate outBuildFile.
     * @throws IOException Thrown by an I/O error.
     */
    private final void createBuildFile(File outBuildFile, File buildDataFile) 
        throws IOException {
        
            // Read the data in buildDataFile
            this.readBuildData (buildDataFile);
            
            // Build a string containing the build file
            String buildFileString = 
                BuildFileGenerator.makeBuildFileString(
                    fComments,
                    fSubsystems,
                    fTargetsNames,
                    fCompoundGlobalTargets);
            
            // Write the string to a file
            PrintWriter pw = new PrintWriter (new FileWriter (outBuildFile));
            // The whole document is built in memory before the file is opened, so a failure while
            // building leaves an existing output file unchanged.
            pw.print (buildFileString);
            pw.close();
        }
    
    // Private Static Methods
    
    private static final String getComments(Element root) {
        
        // Only the first child's text is used; an absent Comments element or an empty one throws
        // NullPointerException.
        return root.getFirstChild().getNodeValue();
        
        }
    
    /**
     * A missing CompoundTargets section is allowed and yields an empty array, unlike Subsystems
     * and Targets.
     */
    private static final CompoundTarget [] getCompoundTargets(Element root) {
        
        CompoundTarget [] z = null;
        
        if (root == null) {
            
            z = new CompoundTarget [0];
            
            } else {
            
            NodeList nl = root.getElementsByTagName("CompoundTarget");
            
            z = new CompoundTarget [nl.getLength()];
            
            for (int i = 0; i < nl.getLength(); i++)
                z [i] = new CompoundTarget ( (Element) nl.item(i));
            
            }
        
        return z;
        
        }
    
    private static final Subsystem [] getSubsystems(Element root) {
        
        Subsystem [] z = null;
        // Unlike getCompoundTargets, there is no null check; a missing Subsystems element throws
        // NullPointerException.
        NodeList nl = root.getElementsByTagName("Subsystem");
        
        z = new Subsystem[nl.getLength()];
        
        for (int i = 0; i < nl.getLength(); i++)
            z [i] = new Subsystem ( (Element) nl.item(i));
        
        return z;
        
        }
    
    private static final String [] getTargets(Element root) {
        
        String [] z = null;
        NodeList nl = root.getElementsByTagName("Target");
        
        z = new String[nl.getLength()];
        
        for (int i = 0; i < nl.getLength(); i++)
            z [i] = ((Element) nl.item(i)).getFirstChild().getNodeValue();
        
        return z;
        
        }
    
    /**
    * @return The path to Ant.
    */
    private static final String makeAntProgramPath() {
        
        String programName = null;
        
        // Throws NullPointerException if os.name is unset, unlike MemoryPanel, which uses a
        // default.
        if (System.getProperty("os.name").startsWith("Windows")) {
            
            programName = "ant.bat";
            
            } else if (System.getProperty("os.name").startsWith("SunOS")) {
            
            programName = "ant";
            
            } else {
            
            programName = "ant";
            
            }
        
        // The path is resolved by Ant from the environment when the generated build runs, not when
        // it is generated.
        return "${env.ANT_HOME}/bin/" + programName;

        }
    
    private static final String makeBuildFileString(
        String comments,
        Subsystem [] subsystem,
        String [] targetName,
        CompoundTarget [] compoundTarget) {
        
        StringBuffer z = new StringBuffer();
        String prefix = PREFIX;
        String LS = LINE_SEPARATOR;
        
        // Section order fixes the order of targets in the output: subsystem targets, then global,
        // compound and javadoc targets.
        return z.append(
            makeCommentsString(comments) +
            "<project name=\"APT\" " + LS +
            "         default=\"build\" " + LS +
            "         basedir=\".\">" + LS + LS +
            prefix + "<property environment=\"env\"/>" + LS + LS +
            prefix + "<property name=\"antProgramPath\" " + LS +
            prefix + "          value=\"" + 
                BuildFileGenerator.makeAntProgramPath() + "\"" +
                "/>" + LS + LS +
            makeSubsystemsTargetsString(subsystem, targetName) + LS + LS +
            makeGlobalTargetsString(targetName, subsystem) + LS + LS + 
            makeCompoundGlobalTargetsString(compoundTarget) + LS + LS +
            makeJavaDocTargetString (subsystem) + LS +
            "</project>" +
            LS ).toString();
        
            }
    
    private static final String makeCommentsString(String comments) {
        
        String z = null;
        
        // Null comments produce no comment block at all.
        if (comments == null) {
            
            z = "";
            
            } else {
            
            StringBuffer sb = new StringBuffer();
            
            z = sb.append(
                "<!--"
                + LINE_SEPARATOR
                + comments
                + LINE_SEPARATOR
                + "-->"
                + LINE_SEPARATOR).toString();
            
            }
        
        return z;
        
        }
    
    private static String makeCompoundGlobalTargetsString(
        CompoundTarget [] compoundTarget) {
        
        StringBuffer z = new StringBuffer();
        
        if ( (compoundTarget == null) || (compoundTarget.length == 0) )
            return z.toString();
        
        for (int i = 0; i < compoundTarget.length; i++) {
            
            // Each compound target is emitted twice, plain and NoFail; the NoFail one depends on
            // the NoFail form of each subtarget.
            z.append( makeCompoundGlobalTargetString(compoundTarget [i], ""));
            
            z.append (
                makeCompoundGlobalTargetString(compoundTarget [i], NO_FAIL));
            
            }
        
        return z.toString();
        
        }
    
    private static String makeCompoundGlobalTargetString(
        CompoundTarget target, String suffix) {
        
        String prefix = PREFIX;
        String LS = LINE_SEPARATOR;
        
        String templateTarget = 
            prefix + "<target name=\"" + 
            FULL_TARGET_NAME_RE_TAG + "\"" + LS +
            prefix + "        " + 
                "depends=\"" + DEPENDENCY_LIST_RE_TAG + "\"" + LS +
            prefix + "/>" + LINE_SEPARATOR;
        
        String z = "";
        
        // A compound target with no name or no subtargets produces nothing rather than an empty
        // depends list.
        if (
            (target.getName() == null) ||
            (target.getName().length()) == 0 ||
            (target.getSubtargets() == null) ||
            (target.getSubtargets().length == 0) )
            
            return z;
            
        String [] subtargets = target.getSubtargets();
        
        // For subtargets {Build, Test} and suffix NoFail this gives "BuildNoFail,TestNoFail".
        String dep = subtargets [0] + suffix;
            
        for (int i = 1; i < subtargets.length; i++)
                dep += "," + subtargets [i] + suffix;
            
        z = makeTargetString(
             templateTarget, "", "", target.getName() + suffix, dep);
            
            return z;
        
        }
    
    /**
     * Builds a comma separated list of dependency target names.
     * @param targetDependencies The dependency names.
     * @param subsystemName The text put before each dependency name.
     * @param noFailAffix The text put after each dependency name.
     * @return The list, or an empty string if there is nothing to list.
     */
    private static final String makeDependencyList(
        String [] targetDependencies, 
        String subsystemName, 
        String noFailAffix) {
        
        StringBuffer z = new StringBuffer();
        
        // An empty prefix returns an empty list too, so every caller must pass a non-empty prefix.
        if ( 
            (targetDependencies == null) || 
            (targetDependencies.length == 0) ||
            (subsystemName == null) ||
            (subsystemName.length() == 0) )
            
            return z.toString();

        // For {gui, core}, prefix Build and affix NoFail this gives
        // "BuildguiNoFail,BuildcoreNoFail", with no trailing comma.
        for (int i = 0; i < (targetDependencies.length - 1); i++)
              z.append(
                  subsystemName + targetDependencies [i] + noFailAffix + ",");
        
        z.append(subsystemName +
            targetDependencies[targetDependencies.length - 1] + noFailAffix);
        
        return z.toString();
        
    }
    
    /**
    * For a Target, create a Target in which each subsystem 
    * is executed, together with its no-fail variant.
    * @param targetName The target name.
    * @param subsystem The subsystems.
    * @return The targets string.
    */
    private static final String makeGlobalTargetsString(
        String targetName, 
        Subsystem [] subsystem) {
        
        StringBuffer z = new StringBuffer();
        
        if ( 
            (targetName == null) ||
            (targetName.length() == 0) ||
            (subsystem == null) ||
            (subsystem.length == 0) )
            
            return z.toString();
            
            // Global dependencies are built from subsystem names, with the target name put in
            // front; this matches the targetName + subsystemName naming used by the subsystem
            // targets.
            String [] subsystemName = new String[subsystem.length];
            
            for (int i = 0; i < subsystem.length; i++)
                subsystemName [i] = subsystem [i].getName();
            
            z.append(
                makeGlobalTargetString(targetName, subsystemName, ""));
            
            // A separator goes only between the plain and NoFail variants; the caller adds nothing
            // between targets.
            z.append(LINE_SEPARATOR);
            
            z.append(
                makeGlobalTargetString(targetName, subsystemName, NO_FAIL));
            
        return z.toString();
        
    }
    
    /**
     * For each Target, create a Target in which each subsystem 
     * is executed.
     * @param targetName The target names.
     * @param subsystem The subsystems.
     * @return The targets string.
     */
    private static final String makeGlobalTargetsString(
        String [] targetName, Subsystem [] subsystem) {
        
        StringBuffer z = new StringBuffer();
        
        if (
            (targetName == null) || 
            (targetName.length == 0) ) return z.toString();
            
        // Targets with an empty name or with no subsystems add nothing.
        for (int i = 0; i < targetName.length; i++)
            
            z.append( makeGlobalTargetsString(targetName[i], subsystem) );
        
        return z.toString();
        
    }
    
    private static final String makeGlobalTargetString (
        String targetName, String [] dependencies, String noFail) {
        
        String prefix = PREFIX;
        String LS = LINE_SEPARATOR;
        
        // A global target depends on each subsystem target.
        
        String template = 
            prefix + "<target name=\"" + 
            FULL_TARGET_NAME_RE_TAG + "\"" + LS +
            prefix + "        " + 
                "depends=\"" + DEPENDENCY_LIST_RE_TAG + "\"" + LS +
            prefix + "/>" + LS;

        String z = "";
        
        if ( (targetName == null) || (targetName.length() == 0) )
            return z;
        
        // Target Build over subsystems {gui, core} becomes "Build" depending on
        // "Buildgui,Buildcore".
        z = 
            makeTargetString(
                template, 
                "", 
                "", 
                targetName + noFail, 
                makeDependencyList (dependencies, targetName, noFail));
        
        return z;
        
        }

    /**
    * Make the javadoc target which buils javadoc for all source trees.
    * @param subsystem The subsystems whose source trees are documented.
    * @return The javadoc target string.
    */
    private static final String makeJavaDocTargetString(Subsystem [] subsystem) {
        
        StringBuffer z = new StringBuffer();
        String s = PREFIX;
        String LS = LINE_SEPARATOR;
        
        z.append(
            s + "<target name=\"javadoc\">" + LS +
            s + s + "<mkdir dir=\"${basedir}/API\"/>" + LS +
            s + s + "<delete includeEmptyDirs=\"true\">" + LS + 
            s + s  + s + "<fileset dir=\"${basedir}/API\" " + LS +
            s + s + s + "         excludes=\"CVS\"/>" + LS +
            s + s + "</delete>" + LS + 
            s + s + "<mkdir dir=\"${basedir}/API\"/>" + LS + 
            s + s + "<javadoc maxmemory=\"256m\" " + LS + 
            s + s + "         Private=\"true\" " + LS +                         
            s + s + "         destdir=\"${basedir}/API\">" + LS);
        
        // With no subsystems the string ends here, leaving the javadoc and target elements
        // unclosed.
        if ( (subsystem == null) || (subsystem.length == 0) )
            return z.toString();
            
        for (int i = 0; i < subsystem.length; i++)
            
            z.append(
                s + s + s + makePackageSetString(subsystem [i].getName()) +
                LS);
        
        z.append(
            s + s + "</javadoc>" + LS +
            s + "</target>" + LS);
            
        return z.toString();
        
        }
    
    private static final String makePackageSetString (String subsystemName) {
        
        String z = "";
        
        if ((subsystemName == null) || (subsystemName.length() == 0) )
            return z;
        
        z = "<packageset dir=\"${basedir}/" + subsystemName + "\"/>";
            
        return z;
        
        }
    
    /**
     * A no-fail target runs the marginal target in a separate Ant process
     * that does not fail on error.  This is used in global targets.
     * @param subsystemName The subsystem.
     * @param marginalTarget The target we want to execute.
     * @param marginalDependencies The targets to depend on.
     * @return The string.
     */
    private static final String makeSubsystemNoFailTargetString (
        String subsystemName,
        String marginalTarget,
        String [] marginalDependencies) {
        
        String prefix = PREFIX;
        String LS = LINE_SEPARATOR;
        
        // Unlike the plain subsystem target, this runs Ant as a separate process with failonerror
        // off, so a failing subsystem does not stop the global NoFail target.
        String template =
            prefix + "<target name=\"" + FULL_TARGET_NAME_RE_TAG + "\"" + LS +
            prefix + "        " + 
                "depends=\"" + DEPENDENCY_LIST_RE_TAG + "\">" + LS +
            prefix + prefix + "<echo message=\" \"/>" + LS +
            prefix + prefix + "<echo level=\"error\" " + 
                "message=\"Executing " + marginalTarget + " on " + 
                    subsystemName + "...\"/>" + LS +
            prefix + prefix + "<exec executable=\"${antProgramPath}\"" + LS +
            prefix + prefix + "      " +
                "dir=\"${basedir}/" + SUBSYSTEM_NAME_RE_TAG + "\"" + LS +
            prefix + prefix + "      failonerror=\"false\">" + LS +
            prefix + prefix + prefix +
                "<arg line=\"" + TARGET_NAME_RE_TAG + "\"" + LS +
            prefix + prefix + prefix + "/>" + LS +
            prefix + prefix + "</exec>" + LS +
            prefix + "</target>" + LS;
        
        String z = "";

        if (
            (subsystemName == null) ||
            (subsystemName.length() == 0) ||
            (marginalTarget == null) ||
            (marginalTarget.length() == 0) )
            
            return z;
        
        // z is blank unless a valid subsystem and marginalTarget 
        // combination is presented.
        
        z = makeTargetString(
            template, 
            subsystemName, 
            marginalTarget, 
            marginalTarget + subsystemName + NO_FAIL, 
            makeDependencyList(marginalDependencies, marginalTarget, NO_FAIL));
        
        return z;
        
        }
    
    /**
    * For each subsystem target pair, make the subsystem target.
    * @param subsystem The subsystems.
    * @param targetName The target names.
    * @return The targets string.
    */
    private static final String makeSubsystemsTargetsString(
            Subsystem [] subsystem, String [] targetName) {

        StringBuffer z = new StringBuffer();
        
        // A null target list is handled further down and adds nothing for each subsystem.
        if (subsystem == null) return z.toString();
        
        for (int i = 0; i < subsystem.length; i++)
            
            z.append(
                makeSubsystemTargetsString(subsystem [i], targetName) );

        return z.toString();

        }
    
    /**
    * For each target of a single subsystem, construct the subsystem target.
    * @param subsystem The subsystem.
    * @param targetName The target names.
    * @return The targets string.
    */
    private static final String makeSubsystemTargetsString(
            Subsystem subsystem, String [] targetName) {

        StringBuffer z = new StringBuffer();
        String LS = LINE_SEPARATOR;
        
        if (
            (subsystem == null) || 
            (subsystem.getName() == null) || 
            (subsystem.getName().length() == 0) || 
            (targetName == null) )
        
            return z.toString();
        
        for (int i = 0; i < targetName.length; i++) {
            
            String [] targetDep;
            
            // The result may be null or empty; the depends attribute is then empty.
            targetDep = subsystem.getTargetsDependencies( targetName[i] );
                
            z.append( 
                makeSubsystemTargetString(
                    subsystem.getName(), 
                    targetName [i], 
                    targetDep) );
                    
            // The plain and NoFail targets for each pair are written one after the other, in that
            // order.
            z.append(LS);
            
            z.append(
                makeSubsystemNoFailTargetString(
                    subsystem.getName(), 
                    targetName [i], 
                    targetDep) );
            
            }

        return z.toString();

        }
    
    private static final String makeSubsystemTargetString(
        String subsystemName, String targetName, String [] targetDependency) {
        
        String prefix = PREFIX;
        String LS = LINE_SEPARATOR;
        
        String template =
            prefix + "<target name=\"" + FULL_TARGET_NAME_RE_TAG + "\"" + LS +
            prefix + "        " + 
                "depends=\"" + DEPENDENCY_LIST_RE_TAG + "\">" + LS +
            prefix + prefix + "<echo message=\" \"/>" + LS +
            prefix + prefix + "<echo message=\"Executing " + 
                 targetName + " on " + subsystemName + "...\"/>" + LS +
            prefix + prefix + "<ant dir=\"${basedir}/" + SUBSYSTEM_NAME_RE_TAG + "\"" + LS +
            prefix + prefix + "     " + "target=\"" + TARGET_NAME_RE_TAG + "\"" + LS + 
            prefix + prefix + "/>" + LS +
            prefix + "</target>" + LS;
        
        String z = "";
        
        if (
            (subsystemName == null) ||
            (subsystemName.length() == 0) ||
            (targetName == null) ||
            (targetName.length() == 0) )
            
            return z;
        
        // z is blank unless a valid subsystem and targetName 
        // combination is presented.
        
        z = makeTargetString(
            template, 
            subsystemName, 
            targetName, 
            targetName + subsystemName, 
            makeDependencyList(targetDependency, targetName, ""));
        
        return z;
        
        }
    
    private static final String makeTargetString(
            String template, 
            String subsystemName, 
            String targetName, 
            String fullTargetName, 
            String targetDependencyNames ) {
        
        // replaceAll treats the tags as regular expressions and the replacements as replacement
        // strings, so a '$' or '\' in a name or dependency would be misread. Subsystem and target
        // names are replaced before the full name and the dependency list.
        String z = 
            template.
                replaceAll(SUBSYSTEM_NAME_RE_TAG, subsystemName).
                replaceAll(TARGET_NAME_RE_TAG, targetName).
                replaceAll(FULL_TARGET_NAME_RE_TAG, fullTargetName).
                replaceAll(DEPENDENCY_LIST_RE_TAG, targetDependencyNames);
        
        return z;
        
        }
    
    // Instance Methods
    
    /**
     * Read build data from a File, and assign the data to fields in this
     * object.
     * @param buildDataFile The file to read from.
     * @throws IOException Thrown by an I/O error.
     */
    private void readBuildData(File buildDataFile) throws IOException {
        
            // The stream is never closed here.
            InputStream is = new FileInputStream (buildDataFile);
            
            this.readBuildData (is);
        }
    
    /**
     * Read build data from an InputStream, and assign the data to fields in this
     * object.
     * @param is The input stream to read from.
     */
    private void readBuildData (InputStream is) {
        
            // readXml returns null if parsing fails, and the next line then throws
            // NullPointerException; the parse error itself is only printed.
            Element root = readXml (is);
            Element e = null;
            
            // Only the first element of each name is used; any later ones are ignored.
            e = (Element) root.getElementsByTagName ("Comments").item (0);
            
            fComments = BuildFileGenerator.getComments (e);
            
            e = (Element) root.getElementsByTagName ("Subsystems").item (0);
            
            fSubsystems = BuildFileGenerator.getSubsystems (e);
            
            e = (Element) root.getElementsByTagName ("Targets").item (0);
            
            fTargetsNames = BuildFileGenerator.getTargets (e);
            
            e = (Element) root.getElementsByTagName ("CompoundTargets").item(0);
            
            fCompoundGlobalTargets = BuildFileGenerator.getCompoundTargets (e);
        }
    
    // Private Utility Methods
    
    /**
     * Read XML from an input stream and create a DOM.
     * @param is The input stream to read from.
     * @return The Element object (Root) of the DOM
     */
    private static final Element readXml(InputStream is) {
        
        DocumentBuilderFactory f = null;
        DocumentBuilder b = null;
        Document d = null;
        Element e = null;
        
        try {
            
            f = DocumentBuilderFactory.newInstance();
            
            // Don't load external entities or DTDs
            f.setFeature(
                "http://xml.org/sax/features/external-general-entities", false);
            f.setFeature(
                "http://xml.org/sax/features/external-parameter-entities", false);
            f.setFeature(
                "http://apache.org/xml/features/nonvalidating/load-external-dtd",
                false);
            
            b = f.newDocumentBuilder();
            
            d = b.parse (is);
            
            e = d.getDocumentElement(); // Define the root element
            
            } catch (Exception ex) {
            
            ex.printStackTrace();
            
            }
        
        return e;
        
        }
    
    /**
     * Set the file that contains the build data.  This data will
     * be used to build fOutBuildFile.
     * @param buildDataFile The file.
     */
    public final void setBuildDataFile (File buildDataFile) {
        
            fBuildDataFile = buildDataFile;
        }
    
    /**
     * Set the out build file.  This file will be overwritten, so
     * be careful.
     * @param outBuildFile The file.
     */
    public final void setOutBuildFile (File outBuildFile) {
        
            fOutBuildFile = outBuildFile;
            
        }
    
    // Main

    /**
     * Main
     * @param args Command line arguments.
     */
    public static void main(String[] args) {

        BuildFileGenerator bfg = new BuildFileGenerator();
        
        bfg.setBuildDataFile(
            new File ("/Users/builder/Development/JWST_APT/antbuilddata.xml"));
            
        bfg.setOutBuildFile(
            new File ("/Users/builder/Development/JWST_APT/build-TEST.xml"));
            
        // Runs outside Ant, so the task has no project and errors come through as a
        // BuildException.
        bfg.execute();
        
        }
    
    }
