/*
 * Parses colon-delimited classpath strings into ordered, duplicate-free named sets and prints how
 * two of them differ. main turns three of the static classpath strings into NamedSet values
 * through makeClasspathIntoSet, which rejects a classpath that names any entry twice. It then
 * passes two of those sets to compareNamedSets, which runs the one-way difference in both
 * directions, so each entry found in only one classpath is printed once, under the header naming
 * the set that has it. Entries are compared as exact strings, so the same jar reached through two
 * different relative paths counts as two entries. All output goes to standard output.
 */
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Simple tool used to figure out the differences between various classpath settings.
 */
public class ClassPathComparer {

    
    /**
     * Pairs a label with the entries of one classpath; the label appears in every header the
     * comparison methods print.
     */
    private static class NamedSet {
        /**
         * The constructor fills this with its own LinkedHashSet, so the order seen at construction
         * is kept; the reference is final, but code holding the object can still change the set's
         * contents.
         */
        public final Set<String> set;
        public final String name;

        NamedSet(String name, Set<String> set) {
            this.name = name;
            // Copying into a new LinkedHashSet keeps the iteration order of the given set, and
            // later changes to the caller's set do not reach this one; a null set makes addAll
            // throw NullPointerException.
            Set<String> stringSet = new LinkedHashSet<String>();
            stringSet.addAll(set);
            this.set = stringSet;
        }
        
        @Override
        public String toString() {
            // Produces, for example, "Eclipse 17.4 Branch: [a.jar, b.jar]", using the set's own
            // bracketed list format in insertion order.
            return name + ": " + set;
        }
        
    }
    
    /**
     * Turn a colon delimited classpath into a named set.  If there are any duplicate entries in the classpath, an IllegalArgumentException is thrown.
     * @param viewName
     * @param classPath
     * @return the named set of classpath entries, in classpath order
     */
    public static NamedSet makeClasspathIntoSet(String viewName, String classPath) {
        // String.split takes a regular expression, but a colon has no special meaning there, so
        // each colon is a separator. Trailing empty pieces are dropped, so "a.jar:b.jar:" yields
        // two entries. A leading colon or "::" in the middle yields an empty-string entry, and an
        // empty classpath yields a single empty entry.
        String[] splitStrings = classPath.split(":");
        Set<String> classNameSet = new LinkedHashSet<String>();
        for (String string : splitStrings) {
            // The check comes before add, so the first repeat aborts the whole parse. For
            // "a.jar:b.jar:a.jar" the third piece fails here, and "a::b::c" fails too because the
            // empty string appears twice; only exact string matches count as repeats.
            if (classNameSet.contains(string)) {
                throw new IllegalArgumentException("Classpath contains " + string + " more than once. Bad puppy.");
            }
            classNameSet.add(string);
        }
        // The NamedSet constructor copies this LinkedHashSet again, so the returned set keeps the
        // order in which entries appeared in the classpath.
        return new NamedSet(viewName, classNameSet);
    }

    /**
     * main parses this as the first set of the comparison; its leading entry is an absolute
     * directory rather than a jar, and the rest are relative paths.
     */
    public static String Eclipse_17_4_Branch = "/EclipseOutput:classes/jaxb-2.1.7/activation.jar:classes/APTIDServer.jar:classes/jaxb-2.1.7/jaxb1-impl.jar:classes/jaxb-2.1.7/jaxb-api.jar:classes/jaxb-2.1.7/jaxb-impl.jar:classes/jaxb-2.1.7/jaxb-xjc.jar:classes/jaxb-2.1.7/jsr173_1.0_api.jar:classes/axis/activation.jar:classes/axis/axis-ant.jar:classes/axis/axis.jar:classes/axis/commons-discovery-0.2.jar:classes/axis/commons-logging-1.0.4.jar:classes/axis/jaxrpc.jar:classes/axis/log4j-1.2.8.jar:classes/axis/mail.jar:classes/axis/saaj.jar:classes/axis/wsdl4j-1.5.1.jar:classes/Internal/junit.jar:classes/JwstDmJaxb.jar:classes/Schedulability.jar:JavaCC/bin/lib/javacc.jar:classes/advisor.jar:classes/com.PDFGo.pdf.jar:classes/diva.jar:classes/dom4j.jar:classes/fits.jar:classes/ftp.jar:classes/hcompress.jar:classes/image.jar:classes/images.jar:classes/iText.jar:classes/jai_codec.jar:classes/jai_core.jar:classes/jcchart.jar:classes/jcommon.jar:classes/jconn2.jar:classes/jcschart.jar:classes/jdom.jar:classes/jel.jar:classes/jess.jar:classes/jfreechart.jar:classes/jh.jar:classes/jsky-overrides.jar:classes/jsky-catalog-gui.jar:classes/jsky-catalog.jar:classes/jsky-coords.jar:classes/jsky-elevation-plot.jar:classes/jsky-html.jar:classes/jsky-image-gui.jar:classes/jsky-image.jar:classes/jsky-science.jar:classes/jsky-timeline.jar:classes/jsky-util-gui.jar:classes/jsky-util.jar:classes/jskycat.jar:classes/jspike.jar:classes/junit.jar:classes/log4j.jar:classes/mlibwrapper_jai.jar:classes/MRJAdapter.jar:classes/multipartrequest.jar:classes/regex4j.jar:classes/util.jar:classes/AptHelp.jar:classes/jcalendar-1.3.2.jar:classes/VOUtils.jar:classes/jwsdp-shared/activation.jar:classes/jwsdp-shared/commons-beanutils.jar:classes/jwsdp-shared/commons-collections.jar:classes/jwsdp-shared/commons-digester.jar:classes/jwsdp-shared/commons-logging.jar:classes/jwsdp-shared/jaas.jar:classes/jwsdp-shared/jax-qname.jar:classes/jwsdp-shared/jta-spec1_0_1.jar:classes/jwsdp-shared/mail.jar:classes/jwsdp-shared/providerutil.jar:classes/jwsdp-shared/relaxngDatatype.jar:classes/jwsdp-shared/xsdlib.jar:classes/Aladin/Aladin.jar:classes/Aladin/jsamp-0.3.jar:classes/Aladin/microhub.jar:classes/Aladin/Proto.jar:Plug-Ins/OrbitPlannerGenerated.jar:Plug-Ins/Rps2Importer.jar";

    /**
     * The "." entry is kept as the literal one-character string and is never resolved to a
     * directory, so it only matches another "." entry.
     */
    public static String ReallyRun_17_4_Branch = "APTPatches.jar:.:classes/jaxb-2.1.7/activation.jar:classes/jaxb-2.1.7/jaxb1-impl.jar:classes/jaxb-2.1.7/jaxb-api.jar:classes/jaxb-2.1.7/jaxb-impl.jar:classes/jaxb-2.1.7/jaxb-xjc.jar:classes/jaxb-2.1.7/jsr173_1.0_api.jar:classes/axis/activation.jar:classes/axis/axis-ant.jar:classes/axis/axis.jar:classes/axis/commons-discovery-0.2.jar:classes/axis/commons-logging-1.0.4.jar:classes/axis/jaxrpc.jar:classes/axis/log4j-1.2.8.jar:classes/axis/mail.jar:classes/axis/saaj.jar:classes/axis/wsdl4j-1.5.1.jar:classes/Internal/junit.jar:classes/APT.jar:classes/AptHst.jar:classes/APTIDServer.jar:classes/AptDocumentModel.jar:classes/CoSI.jar:classes/Interfaces.jar:classes/JwstDmJaxb.jar:classes/OCM.jar:classes/SEA.jar:classes/Schedulability.jar:classes/Tina.jar:classes/ToolInterface.jar:classes/Utilities.jar:classes/JavaCC/bin/lib/javacc.jar:classes/advisor.jar:classes/com.PDFGo.pdf.jar:classes/diva.jar:classes/dom4j.jar:classes/fits.jar:classes/ftp.jar:classes/hcompress.jar:classes/image.jar:classes/images.jar:classes/iText.jar:classes/jai_codec.jar:classes/jai_core.jar:classes/jcchart.jar:classes/jcommon.jar:classes/jconn2.jar:classes/jcschart.jar:classes/jdom.jar:classes/jel.jar:classes/jess.jar:classes/jfreechart.jar:classes/jh.jar:classes/jsky-overrides.jar:classes/jsky-catalog-gui.jar:classes/jsky-catalog.jar:classes/jsky-coords.jar:classes/jsky-elevation-plot.jar:classes/jsky-html.jar:classes/jsky-image-gui.jar:classes/jsky-image.jar:classes/jsky-science.jar:classes/jsky-timeline.jar:classes/jsky-util-gui.jar:classes/jsky-util.jar:classes/jskycat.jar:classes/jspike.jar:classes/junit.jar:classes/log4j.jar:classes/mlibwrapper_jai.jar:classes/MRJAdapter.jar:classes/multipartrequest.jar:classes/regex4j.jar:classes/util.jar:classes/AptHelp.jar:classes/jcalendar-1.3.2.jar:classes/VOUtils.jar:classes/jwsdp-shared/activation.jar:classes/jwsdp-shared/commons-beanutils.jar:classes/jwsdp-shared/commons-collections.jar:classes/jwsdp-shared/commons-digester.jar:classes/jwsdp-shared/commons-logging.jar:classes/jwsdp-shared/jaas.jar:classes/jwsdp-shared/jax-qname.jar:classes/jwsdp-shared/jta-spec1_0_1.jar:classes/jwsdp-shared/mail.jar:classes/jwsdp-shared/providerutil.jar:classes/jwsdp-shared/relaxngDatatype.jar:classes/jwsdp-shared/xsdlib.jar:classes/Aladin/Aladin.jar:classes/Aladin/jsamp-0.3.jar:classes/Aladin/microhub.jar:classes/Aladin/Proto.jar";

    /**
     * main parses this as the second set of the comparison; it ends with an absolute path, which
     * never matches a relative entry with the same file name.
     */
    public static String RunAPT_17_4_Branch = "APTPatches.jar:.:classes/jaxb-2.1.7/activation.jar:classes/jaxb-2.1.7/jaxb1-impl.jar:classes/jaxb-2.1.7/jaxb-api.jar:classes/jaxb-2.1.7/jaxb-impl.jar:classes/jaxb-2.1.7/jaxb-xjc.jar:classes/jaxb-2.1.7/jsr173_1.0_api.jar:classes/axis/activation.jar:classes/axis/axis-ant.jar:classes/axis/axis.jar:classes/axis/commons-discovery-0.2.jar:classes/axis/commons-logging-1.0.4.jar:classes/axis/jaxrpc.jar:classes/axis/log4j-1.2.8.jar:classes/axis/mail.jar:classes/axis/saaj.jar:classes/axis/wsdl4j-1.5.1.jar:classes/Internal/junit.jar:classes/APT.jar:classes/AptHst.jar:classes/APTIDServer.jar:classes/AptDocumentModel.jar:classes/CoSI.jar:classes/HstDocumentModel.jar:classes/Interfaces.jar:classes/JwstDmJaxb.jar:classes/JwstDocumentModel.jar:classes/JwstDocumentModel-Proto.jar:classes/JwstPrototypeDm.jar:classes/MsaPrototype.jar:classes/OCM.jar:classes/OrbitPlanner.jar:classes/SEA.jar:classes/Schedulability.jar:classes/Tina.jar:classes/ToolInterface.jar:classes/Utilities.jar:classes/JavaCC/bin/lib/javacc.jar:classes/advisor.jar:classes/com.PDFGo.pdf.jar:classes/diva.jar:classes/dom4j.jar:classes/fits.jar:classes/ftp.jar:classes/hcompress.jar:classes/image.jar:classes/images.jar:classes/iText.jar:classes/jai_codec.jar:classes/jai_core.jar:classes/jcchart.jar:classes/jcommon.jar:classes/jconn2.jar:classes/jcschart.jar:classes/jdom.jar:classes/jel.jar:classes/jess.jar:classes/jfreechart.jar:classes/jh.jar:classes/jsky-overrides.jar:classes/jsky-catalog-gui.jar:classes/jsky-catalog.jar:classes/jsky-coords.jar:classes/jsky-elevation-plot.jar:classes/jsky-html.jar:classes/jsky-image-gui.jar:classes/jsky-image.jar:classes/jsky-science.jar:classes/jsky-timeline.jar:classes/jsky-util-gui.jar:classes/jsky-util.jar:classes/jskycat.jar:classes/jspike.jar:classes/junit.jar:classes/log4j.jar:classes/mlibwrapper_jai.jar:classes/MRJAdapter.jar:classes/multipartrequest.jar:classes/regex4j.jar:classes/util.jar:classes/AptHelp.jar:classes/jcalendar-1.3.2.jar:classes/VOUtils.jar:classes/jwsdp-shared/activation.jar:classes/jwsdp-shared/commons-beanutils.jar:classes/jwsdp-shared/commons-collections.jar:classes/jwsdp-shared/commons-digester.jar:classes/jwsdp-shared/commons-logging.jar:classes/jwsdp-shared/jaas.jar:classes/jwsdp-shared/jax-qname.jar:classes/jwsdp-shared/jta-spec1_0_1.jar:classes/jwsdp-shared/mail.jar:classes/jwsdp-shared/providerutil.jar:classes/jwsdp-shared/relaxngDatatype.jar:classes/jwsdp-shared/xsdlib.jar:classes/Aladin/Aladin.jar:classes/Aladin/jsamp-0.3.jar:classes/Aladin/microhub.jar:classes/Aladin/Proto.jar:/runAPT.app/Contents/Resources/Java/lax.jar";

    /**
     * Its entries sit under a Libraries/ prefix; because matching is by exact string, none of them
     * would match the classes/ entries of the other strings even where the file names agree.
     */
    public static String lStr = "/EclipseOutput:Libraries/jaxb-2.1.7/activation.jar:Libraries/APTIDServer.jar:Libraries/jaxb-2.1.7/jaxb1-impl.jar:Libraries/jaxb-2.1.7/jaxb-api.jar:Libraries/jaxb-2.1.7/jaxb-impl.jar:Libraries/jaxb-2.1.7/jaxb-xjc.jar:Libraries/jaxb-2.1.7/jsr173_1.0_api.jar:Libraries/axis/activation.jar:Libraries/axis/axis-ant.jar:Libraries/axis/axis.jar:Libraries/axis/commons-discovery-0.2.jar:Libraries/axis/commons-logging-1.0.4.jar:Libraries/axis/jaxrpc.jar:Libraries/axis/log4j-1.2.8.jar:Libraries/axis/mail.jar:Libraries/axis/saaj.jar:Libraries/axis/wsdl4j-1.5.1.jar:Libraries/Internal/junit.jar:Libraries/JwstDmJaxb.jar:Libraries/Schedulability.jar:JavaCC/bin/lib/javacc.jar:Libraries/advisor.jar:Libraries/com.PDFGo.pdf.jar:Libraries/diva.jar:Libraries/dom4j.jar:Libraries/fits.jar:Libraries/ftp.jar:Libraries/hcompress.jar:Libraries/image.jar:Libraries/images.jar:Libraries/iText.jar:Libraries/jai_codec.jar:Libraries/jai_core.jar:Libraries/jcchart.jar:Libraries/jcommon.jar:Libraries/jconn2.jar:Libraries/jcschart.jar:Libraries/jdom.jar:Libraries/jel.jar:Libraries/jess.jar:Libraries/jfreechart.jar:Libraries/jh.jar:Libraries/jsky-overrides.jar:Libraries/jsky-catalog-gui.jar:Libraries/jsky-catalog.jar:Libraries/jsky-coords.jar:Libraries/jsky-elevation-plot.jar:Libraries/jsky-html.jar:Libraries/jsky-image-gui.jar:Libraries/jsky-image.jar:Libraries/jsky-science.jar:Libraries/jsky-timeline.jar:Libraries/jsky-util-gui.jar:Libraries/jsky-util.jar:Libraries/jskycat.jar:Libraries/jspike.jar:Libraries/junit.jar:Libraries/log4j.jar:Libraries/mlibwrapper_jai.jar:Libraries/MRJAdapter.jar:Libraries/multipartrequest.jar:Libraries/regex4j.jar:Libraries/util.jar:Libraries/AptHelp.jar:Libraries/jcalendar-1.3.2.jar:Libraries/VOUtils.jar:Libraries/jwsdp-shared/activation.jar:Libraries/jwsdp-shared/commons-beanutils.jar:Libraries/jwsdp-shared/commons-collections.jar:Libraries/jwsdp-shared/commons-digester.jar:Libraries/jwsdp-shared/commons-logging.jar:Libraries/jwsdp-shared/jaas.jar:Libraries/jwsdp-shared/jax-qname.jar:Libraries/jwsdp-shared/jta-spec1_0_1.jar:Libraries/jwsdp-shared/mail.jar:Libraries/jwsdp-shared/providerutil.jar:Libraries/jwsdp-shared/relaxngDatatype.jar:Libraries/jwsdp-shared/xsdlib.jar:Libraries/Aladin/Aladin.jar:Libraries/Aladin/jsamp-0.3.jar:Libraries/Aladin/microhub.jar:Libraries/Aladin/Proto.jar:Plug-Ins/OrbitPlannerGenerated.jar:Plug-Ins/Rps2Importer.jar"; 

    /**
     * Generate a list of elements common to the two sets
     * @param set1
     * @param set2
     */
    private static void listCommon(NamedSet set1, NamedSet set2) {
        // Copying set1 into a fresh HashSet before retainAll leaves both NamedSet objects
        // unchanged; the result is the intersection, and because a HashSet keeps no insertion
        // order, the entries print in no particular order.
        Set<String> differenceSet = new HashSet<String>();
        differenceSet.addAll(set1.set);
        differenceSet.retainAll(set2.set);
        System.out.println("Entries which are in " + set1.name + " and in " + set2.name);
        System.out.println("===============================================================");
        for (String string : differenceSet) {
            System.out.println(string);
        }
        System.out.println();
    }
    
    /**
     * Generate a comparison output comparing two named sets
     * @param set1
     * @param set2
     */
    public static void compareNamedSets(NamedSet set1, NamedSet set2) {
        // The two calls give two blocks: entries only in set1, then entries only in set2. Entries
        // common to both are not printed here. For sets {a, b} and {b, c} the first block lists a
        // and the second lists c.
        oneWayCompare(set1, set2);
        oneWayCompare(set2, set1);
    }

    /**
     * Compare set1 with set2 and output the results of those items which are in set 1 AND not in set2
     * @param set1
     * @param set2
     */
    private static void oneWayCompare(NamedSet set1, NamedSet set2) {
        // The copy is needed because removeAll changes the set it is called on; removing from
        // set1.set directly would strip entries from the caller's NamedSet and spoil the reverse
        // comparison that compareNamedSets runs next.
        Set<String> differenceSet = new HashSet<String>();
        differenceSet.addAll(set1.set);
        differenceSet.removeAll(set2.set);
        System.out.println("Entries which are in " + set1.name + " but not in " + set2.name);
        System.out.println("===============================================================");
        // HashSet iteration order is unspecified, so entries do not appear in classpath order; an
        // empty difference prints just the header, the rule line and a blank line.
        for (String string : differenceSet) {
            System.out.println(string);
        }
        System.out.println();
    }
    
    
    public static void main(String[] args) {
        // makeClasspathIntoSet throws IllegalArgumentException on a repeated entry, and all three
        // strings are parsed before compareNamedSets runs, so a repeat in any of them ends main
        // before any comparison output.
        NamedSet set1 = makeClasspathIntoSet("Eclipse 17.4 Branch", Eclipse_17_4_Branch);
        // only checked for duplicate entries, not compared
        makeClasspathIntoSet("ReallyRun.command 17.4 Branch", ReallyRun_17_4_Branch);
        NamedSet set4 = makeClasspathIntoSet("RunAPT 17.4 Branch", RunAPT_17_4_Branch);
        // Only the first and third sets are compared. With these strings, the first block includes
        // "/EclipseOutput", present only in the first classpath, and the second block includes
        // "APTPatches.jar", present only in the third.
        compareNamedSets(set1, set4);
    }
    
    

}
