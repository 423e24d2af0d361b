/*
 * Builds a VOTable XML document describing polygons around a fixed sky pointing and hands it to
 * every VotVisualizer tool the controller returns. The header fills its placeholders from the
 * pointing's colon-separated RA/Dec text, a roll of 0 and the folder name, and leaves the outer
 * RESOURCE and VOTABLE open. Subclasses append polygon resources in getBody, usually through
 * rectangleAsVot. The footer then closes the document. performAction makes each tool active and
 * defers building and sending to the Swing event thread, producing one document per tool.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.apt.model.toolinterfaces.VotVisualizer;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.TinaToolController;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

public abstract class VisualizeRectanglesInAladin extends TinaAction {

    /**
     * Required non-null. It is the header's RA/Dec, and subclasses use it as the origin for vertex
     * offsets.
     */
    protected final Coords fPointing;
    /**
     * Serves both as the RESOURCE ID in the header and as the ID passed to the visualizer with the
     * document.
     */
    private final String fFolderName;

    public VisualizeRectanglesInAladin(Coords pointing, String folderName) {
        this.fPointing = Preconditions.checkNotNull(pointing);
        fFolderName = folderName;
    }

    /**
     * Concatenates the elements in iteration order with the delimiter only between them, and
     * returns "" for an empty collection. For example, ["_X_0_", "_Y_0_"] with "|" gives
     * "_X_0_|_Y_0_", which replace turns into a regex alternation.
     */
    private static String join(Collection<String> col, String delim) {
        Iterator<String> iter = col.iterator();
        if (!iter.hasNext()) {
            return "";
        }
        // Seeding with the first element means no delimiter precedes it; each later element is
        // prefixed by one.
        StringBuffer appendTo = new StringBuffer(iter.next());
        while (iter.hasNext()) {
            appendTo.append(delim);
            appendTo.append(iter.next());
        }
        return appendTo.toString();
    }

    /**
     * Makes one pass over the template: the keys become a single alternation group, and each match
     * is swapped for its map value. Keys go into the pattern unescaped, so they act as literals
     * only because the placeholder names here are letters, digits and underscores. For example,
     * keys _X_0_ and _Y_0_ give the pattern (_X_0_|_Y_0_), and every occurrence of either is
     * substituted in one scan.
     */
    private static String replace(Map<String, String> replacers, String toFormat) {
        Pattern p = Pattern.compile( "(" + join(replacers.keySet(), "|") + ")" );
        Matcher m = p.matcher( toFormat );
        StringBuffer b = new StringBuffer();
        while ( m.find() ) {
            // group(1) is exactly one of the keys, so the lookup finds it. appendReplacement
            // treats '$' and '\' in the value as group references and escapes, so substituted
            // values are expected not to contain them.
            m.appendReplacement(b, replacers.get(m.group(1)));
        }
        // Copies the text after the last placeholder; without this the rest of the template would
        // be dropped.
        m.appendTail(b);
        return b.toString();
    }

    /**
     * The two arraysize fields receive the character length of the matching RA/Dec text, so each
     * char PARAM declares the size of its own value. A 12-character RA string, for example, yields
     * arraysize "12". Roll is fixed at 0.
     */
    private String getHeader(String votId) {
        String raValue = Coords.raToString(Coords.COLON_SEPARATOR_STYLE, fPointing.ra());
        String decValue = Coords.decToString(Coords.COLON_SEPARATOR_STYLE, fPointing.dec());

        ImmutableMap.Builder<String, String> builder = ImmutableMap.builder();
        builder.put("_RA_SIZE_", raValue.length() + "");
        builder.put("_RA_VALUE_", raValue);
        builder.put("_DEC_SIZE_", decValue.length() + "");
        builder.put("_DEC_VALUE_", decValue);
        builder.put("_ROLL_VALUE_", "0");
        builder.put("_VOT_ID_", votId);
        ImmutableMap<String, String> replacers = builder.build();

        return replace(replacers, VOT_HEADER);
    }

    /**
     * Fills one polygon resource with the four corners in the order tl, tr, br, bl, which become
     * vertex rows 0 to 3. Each x goes in the VertexRAOffset column and each y in VertexDecOffset,
     * which the template declares in arcsec. The color becomes the resource's color PARAM.
     */
    protected String rectangleAsVot(Point2D.Double tl, Point2D.Double tr, Point2D.Double br, Point2D.Double bl, String color) {
        Map<String, String> replacers = ImmutableMap.<String, String>builder()
                .put("_X_0_", tl.x + "")
                .put("_X_1_", tr.x + "")
                .put("_X_2_", br.x + "")
                .put("_X_3_", bl.x + "")
                .put("_Y_0_", tl.y + "")
                .put("_Y_1_", tr.y + "")
                .put("_Y_2_", br.y + "")
                .put("_Y_3_", bl.y + "")
                .put("_COLOR_VALUE_", color)
                .build();
        return replace(replacers, VOT_SHUTTER_TEMPLATE);
    }

    /**
     * Subclasses append zero or more complete polygon resources here. The text lands inside the
     * header's open outer RESOURCE, just before the footer closes it.
     */
    protected abstract void getBody(StringBuilder buff);

    @Override
    public void performAction(TinaController controller) {
        try {
            // Each tool is cast to TinaToolController below, so every registered VotVisualizer is
            // expected to also be one, or a ClassCastException is thrown.
            Vector<VotVisualizer> votVisualizationTools = controller.getToolsOfType(VotVisualizer.class);
            for (final VotVisualizer visualizer : votVisualizationTools) {
                // Activation happens right away in the loop, but the sending is deferred. With
                // several tools, the last one is already active before any document is sent.
                controller.setActiveTool((TinaToolController) visualizer);

                // The document is built inside the runnable, so getBody runs on the event thread
                // once per visualizer. The surrounding catch covers only the lookup and
                // scheduling, not this work.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        String votId = fFolderName;
                        StringBuilder result = new StringBuilder(getHeader(votId));
                        getBody(result);
                        // The footer closes the outer RESOURCE and VOTABLE that the header opened.
                        result.append(VOT_FOOTER);
                        visualizer.visualizeVot(result.toString(), votId);
                    }
                });
            }
        } catch (OutOfMemoryError err) {
            // A null parent means the dialog is not tied to any window.
            TinaOptionPane.showMessageDialog(null, "Out of memory. Please, allow apt to use more memory or limit number of sources.");
        }
    }

    /**
     * Opening of the document. The _X_ placeholders are filled by getHeader, and the outer
     * RESOURCE stays open for the body and footer.
     */
    private static final String VOT_HEADER = ""
            + "<?xml version=\"1.0\"?>\n"
            + "   <VOTABLE xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n"
            + "    xmlns=\"http://www.ivoa.net/xml/VOTable/v1.1\">\n"
            + "     <DESCRIPTION>MSA Shutters</DESCRIPTION>\n"
            + "     <RESOURCE ID=\"_VOT_ID_\" name =\"INT WFC Field of View\" utype=\"ivoa:characterization/[ucd=pos]/coverage/support\" >\n"
            + "       <DESCRIPTION>Msa shutters \n"
            + "       </DESCRIPTION>\n"
            + "       <PARAM name=\"RA\" ucd=\"pos.eq.ra;meta.main\" ref=\"J2000\" datatype=\"char\" arraysize=\"_RA_SIZE_\" unit=\"&quot;h:m:s&quot;\" utype=\"stc:AstroCoordSys/SpaceFrame/OffsetCenter[1]\" value=\"_RA_VALUE_\" />\n"
            + "       <PARAM name=\"DEC\" ucd=\"pos.eq.dec;meta.main\" ref=\"J2000\" datatype=\"char\" arraysize=\"_DEC_SIZE_\" unit=\"&quot;d:m:s&quot;\" utype=\"stc:AstroCoordSys/SpaceFrame/OffsetCenter[2]\" value=\"_DEC_VALUE_\" />\n"
            + "       <PARAM name=\"PA\" ucd=\"pos.posAng\" datatype=\"float\" unit=\"deg\" utype=\"stc:AstroCoordSys/SpaceFrame/PositionAngle\" value=\"_ROLL_VALUE_\" />\n"
            + "       <PARAM name=\"Rollable\" value=\"true\" />\n"
            + "       <PARAM name=\"Movable\" value=\"true\" />\n"
            + "       <PARAM name=\"FOV Coord Frame\" datatype=\"char\"\n"
            + "               utype=\"stc:AstroCoordSys/SpaceFrame/SpaceRefFrame\" value=\"J2000.0\"/>\n"
            + "       <PARAM name=\"FOV Coord Flavor\" datatype=\"char\"\n"
            + "               utype=\"stc:AstroCoordSys/SpaceFrame/CoordFlavor\" value=\"CARTESIAN\"/>\n"
            + "\n";

    /**
     * One quadrilateral per substitution: a color PARAM and a four-row vertex table of RA/Dec
     * offsets.
     */
    private static final String VOT_SHUTTER_TEMPLATE = ""
            + "       <RESOURCE ID=\"Shutters\" name =\"Shutters\">\n"
            + "           <PARAM name=\"color\" value=\"_COLOR_VALUE_\" />\n"
            + "           <TABLE ID=\"ccd1\" name=\"Field of View\">\n"
            + "             <PARAM name=\"Region\" value=\"Polygon\" />\n"
            + "             <!-- here comes the description of the Vertexes in the tilted and recentered frame -->\n"
            + "             <FIELD ID=\"VRO\" name=\"VertexRAOffset\" datatype=\"float\" unit=\"arcsec\"\n"
            + "                 utype=\"stc:AstroCoordArea/Region/reg:Polygon/Vertex/Position[1]\"/>\n"
            + "             <FIELD ID=\"VDO\" name=\"VertexDecOffset\" datatype=\"float\" unit=\"arcsec\"\n"
            + "                 utype=\"stc:AstroCoordArea/Region/reg:Polygon/Vertex/Position[2]\"/>\n"
            + "             <DATA>\n"
            + "               <TABLEDATA>\n"
            + "                 <TR><TD>_X_0_</TD><TD>_Y_0_</TD></TR>\n"
            + "                 <TR><TD>_X_1_</TD><TD>_Y_1_</TD></TR>\n"
            + "                 <TR><TD>_X_2_</TD><TD>_Y_2_</TD></TR>\n"
            + "                 <TR><TD>_X_3_</TD><TD>_Y_3_</TD></TR>\n"
            + "               </TABLEDATA>\n"
            + "             </DATA>\n"
            + "           </TABLE>\n"
            + "       </RESOURCE>\n";

    private static final String VOT_FOOTER = ""
            + "     </RESOURCE>\n"
            + "   </VOTABLE>";
}
