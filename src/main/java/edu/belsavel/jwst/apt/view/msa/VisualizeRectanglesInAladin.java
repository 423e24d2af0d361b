/*
 * Builds a VOTable XML document of polygons placed around a pointing and hands it to every VOT
 * visualizer tool. The header opens an outer resource, filled with the pointing's RA and Dec, a
 * zero roll and the folder name as its id. Subclasses append one nested resource per rectangle
 * through getBody, normally by calling rectangleAsVot, and the footer closes both elements. Each
 * template is filled by regex substitution of its placeholder keys.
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
	 * Centre of the frame: it is written into the header, and subclasses use it to compute vertex
	 * offsets.
	 */
	protected final Coords fPointing;
	/**
	 * Serves both as the outer resource ID and as the name passed to the visualizer; it may be
	 * null.
	 */
	private final String fFolderName;

	/*
	 *  VOT_HEADER is used as a template; its placeholders are replaced with the pointing
	 *  coordinates, the roll angle and the VOT id.
	 */
	private static final String VOT_HEADER =
		"<?xml version=\"1.0\"?>\n" +
		"   <VOTABLE xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n" +
		"    xmlns=\"http://www.ivoa.net/xml/VOTable/v1.1\">\n" +
		"     <DESCRIPTION>MSA Shutters</DESCRIPTION>\n" +
		"     <RESOURCE ID=\"_VOT_ID_\" name =\"INT WFC Field of View\" utype=\"ivoa:characterization/[ucd=pos]/coverage/support\" >\n" +
		"       <DESCRIPTION>Msa shutters \n" +
		"       </DESCRIPTION>\n" +
		"       <PARAM name=\"RA\" ucd=\"pos.eq.ra;meta.main\" ref=\"J2000\" datatype=\"char\" arraysize=\"_RA_SIZE_\" unit=\"&quot;h:m:s&quot;\" utype=\"stc:AstroCoordSys/SpaceFrame/OffsetCenter[1]\" value=\"_RA_VALUE_\" />\n" +
		"       <PARAM name=\"DEC\" ucd=\"pos.eq.dec;meta.main\" ref=\"J2000\" datatype=\"char\" arraysize=\"_DEC_SIZE_\" unit=\"&quot;d:m:s&quot;\" utype=\"stc:AstroCoordSys/SpaceFrame/OffsetCenter[2]\" value=\"_DEC_VALUE_\" />\n" +
		"       <PARAM name=\"PA\" ucd=\"pos.posAng\" datatype=\"float\" unit=\"deg\" utype=\"stc:AstroCoordSys/SpaceFrame/PositionAngle\" value=\"_ROLL_VALUE_\" />\n" +
		"       <PARAM name=\"Rollable\" value=\"true\" />\n" +
		"       <PARAM name=\"Movable\" value=\"true\" />\n" +
		"       <PARAM name=\"FOV Coord Frame\" datatype=\"char\"\n" +
		"               utype=\"stc:AstroCoordSys/SpaceFrame/SpaceRefFrame\" value=\"J2000.0\"/>\n" +
		"       <PARAM name=\"FOV Coord Flavor\" datatype=\"char\"\n" +
		"               utype=\"stc:AstroCoordSys/SpaceFrame/CoordFlavor\" value=\"CARTESIAN\"/>\n\n";

	private static final String VOT_COLOR_TAG =
		"<PARAM name=\"color\" value=\"_COLOR_VALUE_\" />";

	/**
	 * One nested resource per polygon. It holds the optional color parameter and four vertex rows
	 * of RA and Dec offsets in arcsec, relative to the header's centre.
	 */
	private static final String VOT_SHUTTER_TEMPLATE =
		"       <RESOURCE ID=\"Shutters\" name =\"Shutters\">\n" +
		"           _COLOR_TAG_\n" +
		"           <TABLE ID=\"ccd1\" name=\"Field of View\">\n" +
		"             <PARAM name=\"Region\" value=\"Polygon\" />\n" +
		"             <!-- here comes the description of the Vertexes in the tilted and recentered frame -->\n" +
		"             <FIELD ID=\"VRO\" name=\"VertexRAOffset\" datatype=\"float\" unit=\"arcsec\"\n" +
		"                 utype=\"stc:AstroCoordArea/Region/reg:Polygon/Vertex/Position[1]\"/>\n" +
		"             <FIELD ID=\"VDO\" name=\"VertexDecOffset\" datatype=\"float\" unit=\"arcsec\"\n" +
		"                 utype=\"stc:AstroCoordArea/Region/reg:Polygon/Vertex/Position[2]\"/>\n" +
		"             <DATA>\n" +
		"               <TABLEDATA>\n" +
		"                 <TR><TD>_X_0_</TD><TD>_Y_0_</TD></TR>\n" +
		"                 <TR><TD>_X_1_</TD><TD>_Y_1_</TD></TR>\n" +
		"                 <TR><TD>_X_2_</TD><TD>_Y_2_</TD></TR>\n" +
		"                 <TR><TD>_X_3_</TD><TD>_Y_3_</TD></TR>\n" +
		"               </TABLEDATA>\n" +
		"             </DATA>\n" +
		"           </TABLE>\n" +
		"       </RESOURCE>\n";

	/**
	 * Closes the outer RESOURCE opened in VOT_HEADER and the VOTABLE, so it must be appended
	 * exactly once, after the body.
	 */
	private static final String VOT_FOOTER =
		"     </RESOURCE>\n" +
		"   </VOTABLE>";

	public VisualizeRectanglesInAladin(Coords pointing, String folderName) {
		fPointing = Preconditions.checkNotNull(pointing);
		fFolderName = folderName;
	}

	/**
	 * For example, ["_A_", "_B_"] joined with "|" gives "_A_|_B_"; an empty collection gives "".
	 */
	private static String join(Collection<String> values, String joiner) {
		Iterator<String> it = values.iterator();
		if (!it.hasNext()) {
			return "";
		}

		StringBuilder sb = new StringBuilder(it.next());
		while (it.hasNext()) {
			sb.append(joiner);
			sb.append(it.next());
		}
		return sb.toString();
	}

	/**
	 * Builds one alternation regex from all the keys, then replaces each match with its mapped
	 * value in one left-to-right pass, so inserted values are never rescanned. Keys are not
	 * quoted, so they must hold no regex metacharacters. Values must not contain '$' or '\',
	 * because appendReplacement reads them as group references and escapes. The map must not be
	 * empty: an empty key set gives the pattern "()", whose empty matches have no mapped value.
	 */
	private static String replace(Map<String, String> replacements, String template) {
		Matcher matcher =
				Pattern.compile("(" + join(replacements.keySet(), "|") + ")")
						.matcher(template);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(sb, replacements.get(matcher.group(1)));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	private String getHeader(String votId) {
		// Each array size is the length of the formatted string; a 12-character RA string gives
		// arraysize "12".
		String ra = Coords.raToString(Coords.COLON_SEPARATOR_STYLE, fPointing.ra());
		String dec = Coords.decToString(Coords.COLON_SEPARATOR_STYLE, fPointing.dec());
		Map<String, String> replacements = ImmutableMap.<String, String>builder()
		.put("_RA_SIZE_", +ra.length() + "")
		.put("_RA_VALUE_", ra)
		.put("_DEC_SIZE_", dec.length() + "")
		.put("_DEC_VALUE_", dec)
		.put("_ROLL_VALUE_", "0")
		.put("_VOT_ID_", votId == null ? "" : votId)
		.build();
		return replace(replacements, VOT_HEADER);
	}

	/**
	 * Corners become vertex rows in argument order, so callers must pass them in sequence around
	 * the rectangle. A color parameter is emitted only for a non-null, non-empty color; otherwise
	 * the placeholder becomes an empty line.
	 */
	protected String rectangleAsVot(
			Point2D.Double pa,
			Point2D.Double pb,
			Point2D.Double pc,
			Point2D.Double pd,
			String color)
	{

		Map<String, String> replacements = ImmutableMap.<String, String>builder()
		.put("_X_0_", pa.getX() + "")
		.put("_X_1_", pb.getX() + "")
		.put("_X_2_", pc.getX() + "")
		.put("_X_3_", pd.getX() + "")
		.put("_Y_0_", pa.getY() + "")
		.put("_Y_1_", pb.getY() + "")
		.put("_Y_2_", pc.getY() + "")
		.put("_Y_3_", pd.getY() + "")
		.put("_COLOR_TAG_", (color != null && !color.isEmpty()) ?
			replace(ImmutableMap.of("_COLOR_VALUE_", color), VOT_COLOR_TAG) : "")
		.build();
		return replace(replacements, VOT_SHUTTER_TEMPLATE);
	}

	/**
	 * Receives a builder that already holds the header and must append only polygon resources,
	 * because performAction appends the footer afterwards.
	 */
	protected abstract void getBody(StringBuilder sb);

	@Override
	public void performAction(TinaController toolsController) {
		try {
			@SuppressWarnings("unchecked")
			Vector<VotVisualizer> votvisualizerTools = toolsController.getToolsOfType(VotVisualizer.class);
			for (final VotVisualizer visualizer : votvisualizerTools) {
				// Each tool is made active in turn before its document is scheduled.
				toolsController.setActiveTool((TinaToolController) visualizer);
				// The document is built on the Swing event thread, once per visualizer, so getBody
				// runs once for each tool.
				SwingUtilities.invokeLater(
					new Runnable() {
						public void run() {
							String votId = fFolderName;
							StringBuilder sb = new StringBuilder(getHeader(votId));
							getBody(sb);
							sb.append(VOT_FOOTER);
							visualizer.visualizeVot(sb.toString(), votId);
						}
					});
			}
		} catch (OutOfMemoryError e) {
			TinaOptionPane.showMessageDialog(null, "Out of memory. Please, allow apt to use more memory or limit number of sources.");
		}
	}
}
