package edu.belsavel.visitplanner.engine.casm.fileengine;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Reads comma separated lines of "proposal, observation, visit count" from a file
 * (or stdin when no file is given) and writes the resulting Proposal/Observation/VisitID
 * XML map to stdout. Lines starting with '#' are ignored.
 */
public class CreateObs2VisitMap {


	/**
	 * 
	 */
	public static void main(String[] args) {

		// Input defaults to stdin. If the named file cannot be opened, the error is printed and
		// stdin is still read.
		InputStream is = System.in;
		if(args.length == 1) {
			try {
				is = new FileInputStream(args[0]);
			} catch (FileNotFoundException fnfe) {
				System.err.println("Error opening "+args[0] + ": "+fnfe);
			}
		}
		new CreateObs2VisitMap(is);
	}








	/**
	 * 
	 */
	public CreateObs2VisitMap(InputStream is) {
		int propCount = 0;

		// Proposal id maps to observation id, which maps to a sorted set of visit id strings.
		// TreeMaps and TreeSets keep the XML output sorted.
		TreeMap propObsVisitMap = new TreeMap();/*<String:Key, TreeMap(<String:ObsId, TreeSet())>*/

		TreeMap obsVisitMap = null;
		String obsId = null;

		// Holds the next visit number to hand out for each proposal. Numbering continues across
		// all observations of one proposal.
		TreeMap propVisitCountMap = new TreeMap();/*<String: Key, Integer: VisitCount>*/

		int visitCount = 0;
		TreeSet lastVisitSet = null;
		
		int visitId = 0;


		// Place stdin into a BufferedReader
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		String line = null;

		//-----------------------------------------------------------------------------------------
		// Read through stdin/file
		try {
			while ((line = br.readLine()) != null) {

				// If line is a comment or blank, ignore it.
				// Else, process it.
				if ( ! line.startsWith("#") && line.trim().length() > 0) {

					propCount++;

					// Check for Proposal
					String[] fields = line.split(",");
					// Each line needs at least three comma-separated fields. A shorter line throws
					// ArrayIndexOutOfBoundsException.
					String propNum = fields[0].trim();

					// Retrieve the "Observation Visit Map" for this Proposal
					obsVisitMap = (TreeMap) propObsVisitMap.get(propNum);

					// If "Observation Visit Map" doesn't exist, create it.
					if (obsVisitMap == null) {
						obsVisitMap = new TreeMap();
						propObsVisitMap.put(propNum, obsVisitMap);
					}

					// Retrieve the Observation VisitID Set
					obsId = fields[1].trim();
					// Observation ids are zero-padded to three characters so string order follows
					// numeric order, e.g. "7" becomes "007" and sorts before "012".
					while (obsId.length() < 3) {
						obsId = "0"+obsId;
					}
					lastVisitSet = (TreeSet) obsVisitMap.get(obsId);
					if(lastVisitSet == null) {
						lastVisitSet = new TreeSet();
						obsVisitMap.put(obsId, lastVisitSet);
					}

					// Retrieve the next VisitID to use for this proposal
					visitCount = 1;
					// Visit numbers start at 1 for a proposal's first line. Later lines start
					// where the previous line stopped.
					Integer vc = (Integer) propVisitCountMap.get(propNum);
					if (vc != null) {
						visitCount = vc.intValue();
					}

					//Generate list of strings; one for each orbit of each observation; add to lastVisitSet
					int numOfOrbits = visitCount;

					String exp = fields[2].trim();
					if (exp != null) {
						// The third field must be a decimal integer. A blank or non-numeric value
						// throws NumberFormatException, which the IOException handler does not
						// catch.
						numOfOrbits += (new Integer(exp)).intValue();
					}

					// Example: "1234, 1, 3" then "1234, 2, 2" gives observation 001 the visits
					// 01,02,03 and observation 002 the visits 04,05. The stored next number
					// becomes 4, then 6.
					for (int i=visitCount;i<numOfOrbits;i++) {
						visitId = i;
						lastVisitSet.add( ObservationsExpander.convertToBase36(visitId) );
					}

					// Save the next VisitID to use for this proposal
					propVisitCountMap.put(propNum, new Integer(numOfOrbits));

				}

			}
		} catch (IOException ioe) {
			System.err.println("Error reading stdin: "+ioe);
			// A read error ends the program before any XML is written.
			System.exit(0);
		}

		Document doc = mapToDom(propObsVisitMap, System.out);

		XMLOutputter out = new XMLOutputter(Format.getPrettyFormat());
		try {
			out.output(doc, System.out);
		} catch (IOException ioe) {
			System.err.println("Error writing document to stdout: "+ioe);
		}

	}




	/**
	 * 
	 */
	Document mapToDom(TreeMap propObsVisitMap, PrintStream ps) {
		Element root = new Element("Proposals");

		Element proposal = null;
		TreeMap obsVisitMap = null;
		Element observation = null;
		TreeSet visitSet = null;
		Element visitId = null;

		//---- Get the Proposal keys ---------------------------------------------------------
		Set propSet = propObsVisitMap.keySet();
		Iterator propIter = propSet.iterator();
		String propId = null;
		String obsId = null;
		String vId = null;

		if (propSet != null) {

			//---- Process each Proposal -----------------------------------------------------
			while (propIter.hasNext()) {
				propId = (String) propIter.next();

				// Create the Proposal XML
				proposal = new Element("Proposal");
				proposal.setAttribute("ID", propId);
				root.addContent(proposal);

				// Retrieve the "Observation Visit Map" for the proposal
				obsVisitMap = (TreeMap) propObsVisitMap.get(propId);

				// Process each Observation
				Iterator obsMapIter = obsVisitMap.keySet().iterator();
				while (obsMapIter.hasNext()) {
					// Get the ObservationID
					obsId = (String) obsMapIter.next();

					// Create the Observation XML
					observation = new Element("Observation");
					observation.setAttribute("Number", obsId);
					proposal.addContent(observation);

					// Retrieve the Set of VisitIDs for the Observation
					visitSet = (TreeSet) obsVisitMap.get(obsId);

					// Process each VisitID
					Iterator visIdIter = visitSet.iterator();
					while (visIdIter.hasNext()) {
						// Get the VisitID, normalized to two upper case characters
						vId = (String) visIdIter.next();
						// Uppercase two-character ids of digits and letters sort in numeric
						// base-36 order, because '0'-'9' precede 'A'-'Z'.
						vId = vId.toUpperCase();
						if(vId.length() == 1) {
							vId = "0"+vId;
						}
						
						// Create the VisitID XML
						visitId = new Element("VisitID");
						visitId.setText(vId);

						// Add the VisitID to the Observation in DOM
						observation.addContent(visitId);
					}
				}

			}//while

		}
		return new Document(root);
	}


}
