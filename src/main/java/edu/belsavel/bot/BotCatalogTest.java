/*
 * Cross-matches sources from remote catalog clients by angular distance in arc seconds. For sky
 * positions read from CSV files, it queries a GSC2 client and a GALEX client, pairs each source
 * with its nearest counterpart, and writes the pairs as CSV. The constructor gives all three
 * clients their server and script path before any search runs. doItTiles writes one file per
 * sampled tile, ending with a Stats summary line. doItObjects writes one combined file, and main
 * runs only the 2MASS search.
 */
package edu.belsavel.bot;

import edu.belsavel.apt.multimagcatalogclients.GalexVoTableClient;
import edu.belsavel.apt.multimagcatalogclients.Gsc2VoTableClient;
import edu.belsavel.apt.multimagcatalogclients.MultiMagTarget;
import edu.belsavel.apt.multimagcatalogclients.TwoMassSkyNodeClient;
import edu.belsavel.bot.brightobjects.BrightObjectUtilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.DecimalFormat;

import jsky.science.Coordinates;

public class  BotCatalogTest {
	protected Gsc2VoTableClient fGsc2Client = null;
	protected GalexVoTableClient fGalexClient = null;
	protected TwoMassSkyNodeClient f2MassClient = null;

	public BotCatalogTest() {
		fGsc2Client = new Gsc2VoTableClient();
		fGsc2Client.setServerName("galex.belsavel.edu");
		fGsc2Client.setScriptLocation("/GSC2/GSC2DataReturn.aspx");
		
		fGalexClient = new GalexVoTableClient();
		fGalexClient.setServerName("galex.belsavel.edu");
		fGalexClient.setScriptLocation("/gxws/ConeSearch/ConeSearch.asmx/ConeSearchToVOTable");
		
		f2MassClient = new TwoMassSkyNodeClient();
		f2MassClient.setServerName("openskyquery.net");
		f2MassClient.setScriptLocation("/nodes/TWOMASS/nodeb.asmx");
	}
	
	/**
	 * Runs one 2MASS search around RA 0, Dec 0 with radius 60 and keeps the result only in a local
	 * variable.
	 */
	protected void doItTwoMass() throws Exception {
		double ra = 0;
		double dec = 0;
		double searchRadiusArcSecs = 60;
		MultiMagTarget[] twoMassTargets = (MultiMagTarget[]) f2MassClient.searchNearPosition(ra, dec, searchRadiusArcSecs);
	}
	/**
	 * Reads galex_tiles.csv, queries both catalogs around each sampled tile centre, and writes
	 * each GSC2 source with its nearest GALEX source.
	 */
	public void doItTiles() throws Exception {
		FileReader fileReader = new FileReader("galex_tiles.csv");
		BufferedReader bufferedReader = new BufferedReader(fileReader);

		String line = bufferedReader.readLine(); // throw away the first line
		// Starting at -1 gives the first data row index 0, so rows 0, 100, 200 and so on are
		// processed; the same index numbers the output file.
		int i = -1;
		while((line = bufferedReader.readLine()) != null) {	
			// A fresh Stats per tile keeps counts from carrying over between output files.
			Stats stats = new Stats();
			i++;
			// only every 100th tile is processed
			if (i % 100  != 0) {
				continue;
			}
			// Column 0 is the tile name used in the file name; columns 1 and 2 are RA and Dec.
			String [] tokens = line.trim().split(",");
			double ra = Double.parseDouble(tokens[1]);
			double dec = Double.parseDouble(tokens[2]);
			// With the default 0.2 degrees this passes 12 to the GSC2 client, while the GALEX
			// client below receives 0.2 itself.
			double searchRadiusArcMins = stats.dRadiusDegrees * 60;
			MultiMagTarget[] gsc2Targets = (MultiMagTarget[]) fGsc2Client.searchNearPosition(ra, dec, searchRadiusArcMins);
			stats.nGsc2Objects = gsc2Targets.length;
			MultiMagTarget[] galexTargets = (MultiMagTarget[]) fGalexClient.searchNearPosition(ra, dec, stats.dRadiusDegrees);
			stats.nGalexObjects = galexTargets.length;
			// For example, i = 100 and tile name T7 give the file name 0100_T7.csv.
			String sequenceNum = new DecimalFormat("0000").format(i);
			String outFileName = sequenceNum + "_" + tokens[0] + ".csv";
			FileWriter fileWriter = new FileWriter(outFileName);
			BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
			bufferedWriter.write("\nGSC2, RA, DEC, Fmag, JMag, GALEX, RA, DEC, fuv_flux, nuv_flux, fuv_flux_err, nuv_flux_err, count, distance(\"), match" + "\n");
			for (int j = 0; j < gsc2Targets.length; j++) {
				MultiMagTarget aGsc2Target = gsc2Targets[j];
				Object galexTarget = null;
				// Starting at MAX_VALUE makes the first GALEX target the best so far; skipping on
				// >= keeps the earliest target on ties.
				double minDistance = Double.MAX_VALUE;
				MultiMagTarget bestMatchTarget = null;
				for (int k = 0; k < galexTargets.length; k++) {
					MultiMagTarget aGalexTarget = galexTargets[k];
					double distance = getDistanceArcSecs(aGsc2Target, aGalexTarget);
					if (distance >= minDistance) {
						continue;
					}
					minDistance = distance;
					bestMatchTarget = aGalexTarget;
				}
				int nCount = 0;
				// A match needs a distance strictly below 2.0 arc seconds. The count is stored on
				// the GALEX target, so a second GSC2 source matching the same target sets it to 2
				// and adds to nMultipleCount. Without a match, nCount stays 0.
				if (minDistance < stats.dMatchDistance) {
					stats.nMatches++;
					nCount = bestMatchTarget.getCount();
					bestMatchTarget.setCount(++nCount);
					if (nCount > 1) {
						stats.nMultipleCount++;
					}
				}
				boolean match = minDistance < stats.dMatchDistance;
				// With no GALEX targets, the GALEX columns are blank, the distance reads n/a and
				// the match column reads N. A nearest target beyond the threshold still shows its
				// name and distance, but with count 0 and N.
				String stuff = aGsc2Target.getName() + ", "
					+ aGsc2Target.getCoords().getRa() + ", "
					+ aGsc2Target.getCoords().getDec() + ", "
					+ aGsc2Target.getMagnitude("F") + ", "
					+ aGsc2Target.getMagnitude("J") + ", "
					+ (bestMatchTarget != null ? bestMatchTarget.getName() : "") + ", "
					+ (bestMatchTarget != null ? bestMatchTarget.getCoords().getRa() : "") + ", "
					+ (bestMatchTarget != null ? bestMatchTarget.getCoords().getDec() : "") + ", "
					+ (bestMatchTarget != null ? bestMatchTarget.getMagnitude("FuvFlux") : "") + ", "
					+ (bestMatchTarget != null ? bestMatchTarget.getMagnitude("NuvFlux") : "") + ", "
					+ (bestMatchTarget != null ? bestMatchTarget.getMagnitude("FuvFluxErr") : "") + ", "
					+ (bestMatchTarget != null ? bestMatchTarget.getMagnitude("NuvFluxErr") : "") + ", "
					+ nCount + ", "
					+ (bestMatchTarget != null ? minDistance : "n/a") + ", "
					+ (match ? "Y" : "N");
				bufferedWriter.write(stuff + "\n");
			}
			// The summary line follows all rows, and closing the writer flushes this tile's file.
			String statsLine = "\n" + stats.toString() + "\n";
			bufferedWriter.write(statsLine);
			bufferedWriter.close();
		}
	}
	
	/**
	 * For each row of galex_objects.csv, finds the closest GSC2 source and appends both to
	 * galex_gsc2_objects.csv.
	 */
	public void doItObjects() throws Exception {
		FileWriter fileWriter = new FileWriter("galex_gsc2_objects.csv");
		BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
		bufferedWriter.write("\nGALEX, RA, DEC, nuv_flux, fuv_flux, nuv_flux_err, fuv_flux_err, GSC2, RA, DEC, Fmag, JMag, distance(\")" + "\n");
		FileReader fileReader = new FileReader("galex_objects.csv");
		BufferedReader bufferedReader = new BufferedReader(fileReader);
		
		String line = bufferedReader.readLine(); // throw away the first line
		while((line = bufferedReader.readLine()) != null) {			
			String [] tokens = line.trim().split(",");
			double ra = Double.parseDouble(tokens[1]);
			double dec = Double.parseDouble(tokens[2]);
			// 2/60.0 is about 0.0333, passed as the search radius.
			MultiMagTarget[] gsc2Targets = (MultiMagTarget[]) fGsc2Client.searchNearPosition(ra, dec, 2/60.0);
			MultiMagTarget bestGsc2 = null;
			// Starting at 2 admits only sources closer than 2 arc seconds, and rows without such a
			// source are not written.
			double minDist = 2;
			for (int j = 0; j < gsc2Targets.length; j++) {
				MultiMagTarget aGsc2 = gsc2Targets[j];
				Coordinates coords = new Coordinates(ra, dec);
				double dist = getDistanceArcSecs(BrightObjectUtilities.toCoordinates(aGsc2.getCoords()), coords);
				if (dist >= minDist) {
					continue;
				}
				minDist = dist;
				bestGsc2 = aGsc2;
			}
			if (bestGsc2 != null) {
				// Columns 3 to 6 are written in input order, which the header labels nuv, fuv, nuv
				// error and fuv error.
				String stuff = tokens[0] + ", "		// GALEX ID
				+ tokens[1] + ", "					// GALEX RA
				+ tokens[2] + ", "					// GALEX DEC
				+ tokens[3] + ", "					// NUV
				+ tokens[4] + ", "					// FUV
				+ tokens[5] + ", "					// NUV_ERR
				+ tokens[6] + ", "					// FUV_ERR
				+ (bestGsc2 != null ? bestGsc2.getName() : "") + ", "
				+ (bestGsc2 != null ? bestGsc2.getCoords().getRa() : "") + ", "
				+ (bestGsc2 != null ? bestGsc2.getCoords().getDec() : "") + ", "
				+ (bestGsc2 != null ? bestGsc2.getMagnitude("F") : "") + ", "
				+ (bestGsc2 != null ? bestGsc2.getMagnitude("J") : "") + ", "
				+ (bestGsc2 != null ? minDist : "n/a");
				bufferedWriter.write(stuff + "\n");
			}
		}
		bufferedWriter.close();
	}

	/**
	 * Uses the target coordinates' own distance object and reads it in arc seconds.
	 */
	protected double getDistanceArcSecs(MultiMagTarget target1, MultiMagTarget target2) {
		return target1.getCoords().distanceTo(target2.getCoords()).inArcsecs();
	}

	/**
	 * Treats distanceTo as degrees; for example, 0.0005 times 3600 gives 1.8 arc seconds.
	 */
	protected double getDistanceArcSecs(Coordinates coord1, Coordinates coord2) {
		return coord1.distanceTo(coord2) * 3600; // return arc seconds
	}
	
	public static void main(String[] args) throws Exception {
		new BotCatalogTest().doItTwoMass();

	}

	/**
	 * Per-tile counters plus the search radius in degrees and the match threshold in arc seconds
	 * that doItTiles reads.
	 */
	protected class Stats {
		int nGsc2Objects = 0;
		int nGalexObjects = 0;
		int nMultipleCount = 0;
		int nMatches = 0;
		double dRadiusDegrees = 0.2;
		double dMatchDistance = 2.0;
		public String toString() {
			// A % in a DecimalFormat pattern multiplies by 100, so 3 matches out of 12 GSC2
			// objects print as %25.00.
			DecimalFormat format = new DecimalFormat("%###.00");
			String percGsc2 = format.format((double)nMatches/nGsc2Objects);
			String percGalex = format.format((double)nMatches/nGalexObjects);
			String percTotal = format.format((double)nMatches/(nGalexObjects+nGsc2Objects));
			String all = "Gsc2 Objects = " + nGsc2Objects + ", " 
				+ "Galex Objects = " + nGalexObjects + ", " 
				+ "Matches[multiples] = " + nMatches + "[" + nMultipleCount + "]" + ", "
				+ "Percent Matched (GSC2, Galex, Total) = (" + percGsc2 + ", " + percGalex + ", " + percTotal + ")";
			return all;
		}
	}
}
