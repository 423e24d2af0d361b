/*
 * Compares two shutter configurations at every MSA location, returning false at the first location
 * whose shutters are not equal.
 */
package edu.belsavel.jwst.apt.model.msa;

public class MsaTestingUtils {

	public static boolean areEquals(MsaShutterConfiguration configuration1, MsaShutterConfiguration configuration2) {
		for (MsaLocation msaLocation : MsaLocation.getUniverseIterator()) {
			if (!configuration1.getShutter(msaLocation).equals(configuration2.getShutter(msaLocation))) {
				return false;
			}
		}
		return true;
	}
}
