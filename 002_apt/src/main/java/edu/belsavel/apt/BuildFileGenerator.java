/*
 * Ant task that reads an XML build-data file and writes a top-level Ant build file that drives the
 * builds of several subsystems. execute calls createBuildFile, which first fills the instance
 * fields through readBuildData and then passes them to makeBuildFileString. Static make helpers
 * build that string by filling small target templates through makeTargetString, which swaps the
 * @-delimited tags for values. For each target name, every subsystem gets a plain target that
 * calls its own build file and a NoFail twin that runs ant with errors ignored. Global and
 * compound targets then chain these targets by name.
 */
package edu.belsavel.apt;

import com.sun.org.apache.regexp.internal.RE;
import com.sun.org.apache.regexp.internal.RESyntaxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BuildFileGenerator extends Task
{
  /**
   * Compiled matchers for the tags declared beside them; makeTargetString uses them to replace the
   * tags in a template.
   */
  private static RE DEPENDENCY_LIST_RE = null;
  private static final String DEPENDENCY_LIST_RE_TAG = "@dependency list@".intern();
  private static final String FULL_TARGET_NAME_RE_TAG = "@full target name@".intern();
  private static RE FULL_TARGET_NAME_RE = null;
  private static final String LINE_SEPARATOR = System.getProperty("line.separator").intern();
  /**
   * Suffix for the twin of each generated target that depends only on NoFail targets, whose
   * subsystem steps run ant with failonerror off.
   */
  private static final String NO_FAIL = "NoFail".intern();
  /**
   * Indentation unit for the generated XML; nested elements repeat it.
   */
  private static final String PREFIX = "   ".intern();
  private static RE SUBSYSTEM_NAME_RE = null;
  private static final String SUBSYSTEM_NAME_RE_TAG = "@subsystem name@".intern();
  private static RE TARGET_NAME_RE = null;
  private static final String TARGET_NAME_RE_TAG = "@target name@".intern();

  /**
   * Compiles each tag once; the tags contain no regular expression metacharacters, so each matches
   * its own text literally.
   */
  static
  {
    try
    {
      DEPENDENCY_LIST_RE = new RE(DEPENDENCY_LIST_RE_TAG);
      FULL_TARGET_NAME_RE = new RE(FULL_TARGET_NAME_RE_TAG);
      SUBSYSTEM_NAME_RE = new RE(SUBSYSTEM_NAME_RE_TAG);
      TARGET_NAME_RE = new RE(TARGET_NAME_RE_TAG);
    }
    catch (RESyntaxException e)
    {
    }
  }

  /**
   * Set by readBuildData and read by createBuildFile; they hold the parsed data between those two
   * calls.
   */
  private String fComments = null;
  private CompoundTarget[] fCompoundGlobalTargets = null;
  /**
   * Set through setOutBuildFile and setBuildDataFile; execute needs both before it runs.
   */
  private File fOutBuildFile = null;
  private Subsystem[] fSubsystems = null;
  private String[] fTargetsNames = null;
  private File fBuildDataFile = null;

  private final void createBuildFile(File outBuildFile, File buildDataFile) throws IOException
  {
    // Must run first, because makeBuildFileString reads the fields this call sets.
    readBuildData(buildDataFile);
    String buildFileString = makeBuildFileString(fComments, fSubsystems, fTargetsNames, fCompoundGlobalTargets);
    // FileWriter is opened without append, so an existing output file is replaced.
    PrintWriter writer = new PrintWriter(new FileWriter(outBuildFile));
    writer.print(buildFileString);
    writer.close();
    return;
  }

  @Override
  public final void execute() throws BuildException
  {
    // Any failure, including runtime errors from the data, is wrapped in BuildException so Ant
    // reports the task as failed.
    try
    {
      createBuildFile(fOutBuildFile, fBuildDataFile);
      return;
    }
    catch (Throwable e)
    {
      throw new BuildException(e);
    }
  }

  private static final String getComments(Element element)
  {
    // The text of the first child of Comments goes into the generated XML comment as is.
    return element.getFirstChild().getNodeValue();
  }

  private static final CompoundTarget[] getCompoundTargets(Element element)
  {
    CompoundTarget[] targets = null;
    // The CompoundTargets section is optional: with no element, an empty array is returned and no
    // compound targets are generated.
    if (element == null)
    {
      targets = new CompoundTarget[0];
    }
    else
    {
      // getElementsByTagName matches descendants at any depth in document order, so the array
      // follows the order of the data file.
      NodeList targetNodes = element.getElementsByTagName("CompoundTarget");
      targets = new CompoundTarget[targetNodes.getLength()];
      for (int i = 0; i < targetNodes.getLength(); i++)
      {
        targets[i] = new CompoundTarget((Element) targetNodes.item(i));
      }
    }
    return targets;
  }
  private static final Subsystem[] getSubsystems(Element element)
  {
    // Subsystem order here sets the order of generated targets, depends lists and javadoc
    // packagesets.
    NodeList nodes = element.getElementsByTagName("Subsystem");
    Subsystem[] subsystems = new Subsystem[nodes.getLength()];
    for (int i = 0; i < nodes.getLength(); i++)
    {
      subsystems[i] = new Subsystem((Element) nodes.item(i));
    }
    return subsystems;
  }

  private static final String[] getTargets(Element element)
  {
    NodeList nodes = element.getElementsByTagName("Target");
    String[] targets = new String[nodes.getLength()];
    for (int i = 0; i < nodes.getLength(); i++)
    {
      // Each Target element's text is a target name such as build, used as the prefix of the
      // matching subsystem target names.
      targets[i] = ((Element) nodes.item(i)).getFirstChild().getNodeValue();
    }
    return targets;
  }

  private static final String makeAntProgramPath()
  {
    String antName = null;
    // Picks the launcher script under ANT_HOME: ant.bat on Windows and ant everywhere else.
    // ANT_HOME is read from the env property when the generated file runs.
    if (System.getProperty("os.name").startsWith("Windows"))
    {
      antName = "ant.bat";
    }
    else if (System.getProperty("os.name").startsWith("SunOS"))
    {
      antName = "ant";
    }
    else
    {
      antName = "ant";
    }
    return "${env.ANT_HOME}/bin/" + antName;
  }

  private static final String makeBuildFileString(String comments, Subsystem[] subsystems, String[] targets, CompoundTarget[] compoundGlobalTargets)
  {
    // The default target is build, which exists only if a Targets entry or a compound target has
    // that name.
    return
      makeCommentsString(comments) +
      "<project name=\"APT\" " + LINE_SEPARATOR +
      "         default=\"build\" " + LINE_SEPARATOR +
      "         basedir=\".\">" + LINE_SEPARATOR +
      LINE_SEPARATOR +
      PREFIX + "<property environment=\"env\"/>" + LINE_SEPARATOR +
      LINE_SEPARATOR +
      PREFIX + "<property name=\"antProgramPath\" " + LINE_SEPARATOR +
      PREFIX + "          value=\"" + makeAntProgramPath() + "\"/>" + LINE_SEPARATOR +
      LINE_SEPARATOR +
      makeSubsystemsTargetsString(subsystems, targets) +
      LINE_SEPARATOR +
      LINE_SEPARATOR +
      makeGlobalTargetsString(targets, subsystems) +
      LINE_SEPARATOR +
      LINE_SEPARATOR +
      makeCompoundGlobalTargetsString(compoundGlobalTargets) +
      LINE_SEPARATOR +
      LINE_SEPARATOR +
      makeJavaDocTargetString(subsystems) +
      LINE_SEPARATOR +
      "</project>" +
      LINE_SEPARATOR;
  }

  private static final String makeCommentsString(String comments)
  {
    String commentsString = null;
    // A null text gives no comment block; otherwise the text sits unchanged between <!-- and -->
    // lines.
    if (comments != null)
    {
      commentsString =
          "<!--" + LINE_SEPARATOR +
          comments + LINE_SEPARATOR +
          "-->" + LINE_SEPARATOR;
    }
    else
    {
      commentsString = "";
    }
    return commentsString;
  }

  private static String makeCompoundGlobalTargetsString(CompoundTarget[] targets)
  {
    String globalTargetsString = "";
    if (targets != null && targets.length != 0)
    {
      // Each compound target yields a plain target and then a NoFail target.
      for (int i = 0; i < targets.length; i++)
      {
        globalTargetsString +=
            makeCompoundGlobalTargetString(targets[i], "");
        globalTargetsString +=
            makeCompoundGlobalTargetString(targets[i], NO_FAIL);
      }
    }
    return globalTargetsString;
  }

  private static String makeCompoundGlobalTargetString(CompoundTarget target, String suffix)
  {
    String template =
      PREFIX + "<target name=\"" + FULL_TARGET_NAME_RE_TAG + "\"" + LINE_SEPARATOR +
      PREFIX + "        depends=\"" + DEPENDENCY_LIST_RE_TAG + "\"" + LINE_SEPARATOR +
      PREFIX + "/>" + LINE_SEPARATOR;

    String globalTargetString = "";

    // A compound target with an empty name or no subtargets produces nothing. Example: name all
    // with subtargets clean and build gives all depending on clean,build, and with suffix NoFail
    // gives allNoFail depending on cleanNoFail,buildNoFail.
    if ((target.getName() != null) && (target.getName().length() != 0) && (target.getSubtargets() != null) && (target.getSubtargets().length != 0))
    {
      String[] subtargets = target.getSubtargets();
      String dependencyList = subtargets[0] + suffix;
      for (int i = 1; i < subtargets.length; i++)
      {
        dependencyList += "," + subtargets[i] + suffix;
      }
      globalTargetString =
          makeTargetString(
              template,
              "",
              "",
              target.getName() + suffix,
              dependencyList);
    }

    return globalTargetString;
  }

  private static final String makeDependencyList(String[] dependencies, String targetName, String suffix)
  {
    String dependencyList = "";
    if ((dependencies != null) && (dependencies.length != 0) && (targetName != null) && (targetName.length() != 0))
    {
      // Every entry but the last gets a trailing comma. Example: dependencies core and gui, target
      // build, suffix NoFail give buildcoreNoFail,buildguiNoFail, which match the names built as
      // target plus subsystem plus suffix. Empty input gives an empty list.
      for (int i = 0; i < (dependencies.length - 1); i++)
      {
        dependencyList = dependencyList + (targetName + dependencies[i] + suffix) + ",";
      }
      dependencyList = dependencyList + (targetName + dependencies[dependencies.length - 1] + suffix);
    }
    return dependencyList;
  }

  private static final String makeGlobalTargetsString(String target, Subsystem[] subsystems)
  {
    String globalTargetsString = "";
    // Builds the aggregate for one target across all subsystems. With target build and subsystems
    // core and gui, build depends on buildcore,buildgui and buildNoFail depends on
    // buildcoreNoFail,buildguiNoFail.
    if ((target != null) && (target.length() != 0) && (subsystems != null) && (subsystems.length != 0))
    {
      String[] subsystemNames = new String[subsystems.length];
      for (int i = 0; i < subsystems.length; i++)
      {
        subsystemNames[i] = subsystems[i].getName();
      }
      globalTargetsString += makeGlobalTargetString(target, subsystemNames, "");
      globalTargetsString += LINE_SEPARATOR;
      globalTargetsString += makeGlobalTargetString(target, subsystemNames, NO_FAIL);
    }
    return globalTargetsString;
  }

  private static final String makeGlobalTargetsString(String[] targets, Subsystem[] subsystems)
  {
    String globalTargetsString = "";
    // Repeats the single-target version for each name, in Targets order.
    if ((targets != null) && (targets.length != 0))
    {
      for (int i = 0; i < targets.length; i++)
      {
        globalTargetsString += makeGlobalTargetsString(targets[i], subsystems);
      }
    }
    return globalTargetsString;
  }

  private static final String makeGlobalTargetString(String target, String[] subsystemNames, String suffix)
  {
    // This template fills only the name and depends tags, so the target has no body and does its
    // work only through its dependencies.
    String template =
      PREFIX + "<target name=\"" + FULL_TARGET_NAME_RE_TAG + "\"" + LINE_SEPARATOR +
      PREFIX + "        depends=\"" + DEPENDENCY_LIST_RE_TAG + "\"" + LINE_SEPARATOR +
      PREFIX + "/>" + LINE_SEPARATOR;

    String globalTargetString = "";
    if ((target != null) && (target.length() != 0))
    {
      globalTargetString =
          makeTargetString(
              template,
              "",
              "",
              target + suffix,
              makeDependencyList(subsystemNames, target, suffix));
    }
    return globalTargetString;
  }

  private static final String makeJavaDocTargetString(Subsystem[] subsystems)
  {
    // The first mkdir makes sure API exists for the delete. The delete empties it but keeps CVS
    // entries, and the second mkdir recreates the directory in case it was removed. Private is
    // true, so javadoc also covers private members.
    String javaDocTargetString =
        PREFIX + "<target name=\"javadoc\">" + LINE_SEPARATOR +
        PREFIX + PREFIX + "<mkdir dir=\"${basedir}/API\"/>" + LINE_SEPARATOR +
        PREFIX + PREFIX + "<delete includeEmptyDirs=\"true\">" + LINE_SEPARATOR +
        PREFIX + PREFIX + PREFIX + "<fileset dir=\"${basedir}/API\" " + LINE_SEPARATOR +
        PREFIX + PREFIX + PREFIX + "         excludes=\"CVS\"/>" + LINE_SEPARATOR +
        PREFIX + PREFIX + "</delete>" + LINE_SEPARATOR +
        PREFIX + PREFIX + "<mkdir dir=\"${basedir}/API\"/>" + LINE_SEPARATOR +
        PREFIX + PREFIX + "<javadoc maxmemory=\"256m\" " + LINE_SEPARATOR +
        PREFIX + PREFIX + "         Private=\"true\" " + LINE_SEPARATOR +
        PREFIX + PREFIX + "         destdir=\"${basedir}/API\">" + LINE_SEPARATOR;

    if ((subsystems != null) && (subsystems.length != 0))
    {
      // Adds one packageset per subsystem, rooted at that subsystem's directory under basedir.
      for (int i = 0; i < subsystems.length; i++)
      {
        javaDocTargetString +=
            PREFIX + PREFIX + PREFIX +
            makePackageSetString(subsystems[i].getName()) +
            LINE_SEPARATOR;
      }
      javaDocTargetString +=
          PREFIX + PREFIX + "</javadoc>" + LINE_SEPARATOR +
          PREFIX + "</target>" + LINE_SEPARATOR;
    }

    return javaDocTargetString;
  }

  private static final String makePackageSetString(String subsystem)
  {
    String packageSetString = "";
    // A null or empty name gives an empty string instead of a packageset.
    if ((subsystem != null) && (subsystem.length() != 0))
    {
      packageSetString =
          "<packageset dir=\"${basedir}/" + subsystem + "\"/>";
    }
    return packageSetString;
  }

  private static final String makeSubsystemNoFailTargetString(String subsystem, String target, String[] dependencies)
  {
    // Runs a separate ant process in the subsystem directory with failonerror false, so a failing
    // subsystem build does not stop the run; the echo uses the error level. Target and subsystem
    // are also written straight into the message.
    String template =
      PREFIX + "<target name=\"" + FULL_TARGET_NAME_RE_TAG + "\"" + LINE_SEPARATOR +
      PREFIX + "        depends=\"" + DEPENDENCY_LIST_RE_TAG + "\">" + LINE_SEPARATOR +
      PREFIX + PREFIX + "<echo message=\" \"/>" + LINE_SEPARATOR +
      PREFIX + PREFIX + "<echo level=\"error\" message=\"Executing " + target + " on " + subsystem + "...\"/>" + LINE_SEPARATOR +
      PREFIX + PREFIX + "<exec executable=\"${antProgramPath}\"" + LINE_SEPARATOR +
      PREFIX + PREFIX + "      dir=\"${basedir}/" + SUBSYSTEM_NAME_RE_TAG + "\"" + LINE_SEPARATOR +
      PREFIX + PREFIX + "      failonerror=\"false\">" + LINE_SEPARATOR +
      PREFIX + PREFIX + PREFIX + "<arg line=\"" + TARGET_NAME_RE_TAG + "\"" + LINE_SEPARATOR +
      PREFIX + PREFIX + PREFIX + "/>" + LINE_SEPARATOR +
      PREFIX + PREFIX + "</exec>" + LINE_SEPARATOR +
      PREFIX + "</target>" + LINE_SEPARATOR;

    String targetString = "";

    if ((subsystem != null) && (subsystem.length() != 0) && (target != null) && (target.length() != 0))
    {
      // Example: subsystem gui, target build and dependency core give buildguiNoFail, which
      // depends on buildcoreNoFail.
      targetString =
          makeTargetString(
              template,
              subsystem,
              target,
              target + subsystem + NO_FAIL,
              makeDependencyList(dependencies, target, NO_FAIL));
    }

    return targetString;
  }

  private static final String makeSubsystemsTargetsString(Subsystem[] subsystems, String[] targets)
  {
    String subsystemsTargetsString = "";
    // A null array gives an empty string.
    if (subsystems != null)
    {
      for (int i = 0; i < subsystems.length; i++)
      {
        subsystemsTargetsString += makeSubsystemTargetsString(subsystems[i], targets);
      }
    }
    return subsystemsTargetsString;
  }

  private static final String makeSubsystemTargetsString(Subsystem subsystem, String[] targets)
  {
    String subsystemTargetsString = "";
    if ((subsystem != null) && (subsystem.getName() != null) && (subsystem.getName().length() != 0) && (targets != null))
    {
      for (int i = 0; i < targets.length; i++)
      {
        // Comes from the subsystem's TargetsWithDependencies section; a target the subsystem does
        // not list gets an empty array and so an empty depends attribute.
        String[] dependencies = subsystem.getTargetsDependencies(targets[i]);
        subsystemTargetsString += makeSubsystemTargetString(subsystem.getName(), targets[i], dependencies);
        subsystemTargetsString += LINE_SEPARATOR;
        subsystemTargetsString += makeSubsystemNoFailTargetString(subsystem.getName(), targets[i], dependencies);
      }
    }
    return subsystemTargetsString;
  }

  private static final String makeSubsystemTargetString(String subsystem, String target, String[] dependencies)
  {
    // Calls the subsystem's build file through the ant task in the same run, so a failure there
    // fails this target.
    String template =
      PREFIX + "<target name=\"" + FULL_TARGET_NAME_RE_TAG + "\"" + LINE_SEPARATOR +
      PREFIX + "        depends=\"" + DEPENDENCY_LIST_RE_TAG + "\">" + LINE_SEPARATOR +
      PREFIX + PREFIX + "<echo message=\" \"/>" + LINE_SEPARATOR +
      PREFIX + PREFIX + "<echo message=\"Executing " + target + " on " + subsystem + "...\"/>" + LINE_SEPARATOR +
      PREFIX + PREFIX + "<ant dir=\"${basedir}/" + SUBSYSTEM_NAME_RE_TAG + "\"" + LINE_SEPARATOR +
      PREFIX + PREFIX + "     target=\"" + TARGET_NAME_RE_TAG + "\"" + LINE_SEPARATOR +
      PREFIX + PREFIX + "/>" + LINE_SEPARATOR +
      PREFIX + "</target>" + LINE_SEPARATOR;

    String targetString = "";

    if ((subsystem != null) && (subsystem.length() != 0) && (target != null) && (target.length() != 0))
    {
      // Example: subsystem gui, target build and dependency core give buildgui, which depends on
      // buildcore.
      targetString =
          makeTargetString(
              template,
              subsystem,
              target,
              target + subsystem,
              makeDependencyList(dependencies, target, ""));
    }

    return targetString;
  }

  // Replaces the placeholder tags in the template with the given values.
  private static final String makeTargetString(String template, String subsystem, String targetName, String fullTargetName, String dependencyList)
  {
    String targetString = "";
    // Each subst replaces every match of its tag. A template that lacks a tag is left unchanged,
    // which is why aggregate callers can pass empty subsystem and target names.
    targetString = SUBSYSTEM_NAME_RE.subst(template, subsystem);
    targetString = TARGET_NAME_RE.subst(targetString, targetName);
    targetString = FULL_TARGET_NAME_RE.subst(targetString, fullTargetName);
    return DEPENDENCY_LIST_RE.subst(targetString, dependencyList);
  }

  private void readBuildData(File buildDataFile) throws IOException
  {
    // Opens the data file and passes the stream to the parsing overload.
    readBuildData(new FileInputStream(buildDataFile));
  }

  private void readBuildData(InputStream zeInputStream)
  {
    Element element = readXml(zeInputStream);
    // Each section is the first element with that tag anywhere under the root.
    fComments = getComments((Element) element.getElementsByTagName("Comments").item(0));
    fSubsystems = getSubsystems((Element) element.getElementsByTagName("Subsystems").item(0));
    fTargetsNames = getTargets((Element) element.getElementsByTagName("Targets").item(0));
    fCompoundGlobalTargets = getCompoundTargets((Element) element.getElementsByTagName("CompoundTargets").item(0));
  }

  private static final Element readXml(InputStream zeInputStream)
  {
    Document document;

    try
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Do not resolve external entities
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setExpandEntityReferences(false);
      document = factory.newDocumentBuilder().parse(zeInputStream);
    }
    catch (Exception e)
    {
      // Any configuration or parse exception is printed, and null is returned in place of the root
      // element.
      e.printStackTrace();
      return null;
    }

    return document.getDocumentElement();
  }

  /**
   * Ant calls this for the task's buildDataFile attribute.
   */
  public final void setBuildDataFile(File file)
  {
    this.fBuildDataFile = file;
  }

  /**
   * Ant calls this for outBuildFile; the generated build file is written there.
   */
  public final void setOutBuildFile(File file)
  {
    this.fOutBuildFile = file;
  }

  public static void main(String[] args)
  {
    // Runs the task directly, outside an Ant project, with fixed input and output files.
    BuildFileGenerator buildFileGenerator = new BuildFileGenerator();
    buildFileGenerator.setBuildDataFile(new File("/Users/developer/Development/JWST_APT/antbuilddata.xml"));
    buildFileGenerator.setOutBuildFile(new File("/Users/developer/Development/JWST_APT/build-TEST.xml"));
    buildFileGenerator.execute();
  }
}
