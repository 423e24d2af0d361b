/*
 * Parses a whitespace-separated text stream of named pointing patterns into a map from pattern
 * name to an immutable list of 2D offset points. A one-token line starts a new pattern, a
 * three-token line adds a numbered point to the current pattern, blank lines are skipped, and any
 * other line shape is rejected with IllegalArgumentException. The constructor hands the new
 * instance to Cosi to complete its initialization.
 */
package edu.belsavel.apt.prd;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;

import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This abstract class is the base class for all items that require loading and working with dither tables.
 * 
 */
public abstract class DitherTable {

	public DitherTable() {
		Cosi.completeInitialization(this, DitherTable.class);
	}

	public static Map<String, List<Point2D.Double>> loadDitherFile(InputStream ins, String path) {
		// A null stream is rejected here, so a missing resource is reported with the path the
		// caller supplied.
		if (ins == null) {
			throw new IllegalArgumentException(String.format("Resource '%s' was not found.", path));
		}
		BufferedReader input = new BufferedReader(new InputStreamReader(ins));
		Map<String, List<Point2D.Double>> dithers = new HashMap<String, List<Point2D.Double>>();
		try {
			String currentPattern = null;
			List<Point2D.Double> currentPoints = new ArrayList<Point2D.Double>();
			while (input.ready()) {
				String line = input.readLine();
				// A line with leading whitespace splits to an empty first token, so a row like "
				// 1 0 0" yields four tokens and is rejected below.
				String[] tokens = line.split("\\s+");
				//
				// Ignore blank lines.
				if (tokens.length == 0 || (tokens.length == 1 && tokens[0].isEmpty())) {
				} else if (tokens.length == 1) {
					// A header that follows a header with no points fails, but a header at the end
					// of the stream with no points is dropped without error.
					if (!currentPoints.isEmpty() && currentPattern != null) {
						//
						// Save the current pattern, if one exists.
						dithers.put(currentPattern, ImmutableList.copyOf(currentPoints));
					} else if (currentPoints.isEmpty() && currentPattern != null) {
						throw new IllegalArgumentException("Dither '" + currentPattern + "' has no points.");
					}
					//
					// Setup for the next pattern.
					currentPattern = tokens[0].trim();
					currentPoints = new ArrayList<Point2D.Double>();
				} else if (tokens.length == 3) {
					currentPoints.add(new Point2D.Double(Double.parseDouble(tokens[1]), Double.parseDouble(tokens[2])));
					// Row numbers are 1-based and must be consecutive: after "Box", rows "1 0 0"
					// and then "2 1.5 -1.5" pass, while a second row numbered 3 fails.
					Preconditions.checkArgument(currentPoints.size() == Integer.parseInt(tokens[0]),
							"Dither file is malformed, rows are out of order.");
				} else {
					System.out.println("Line: " + Arrays.deepToString(tokens));
					throw new IllegalArgumentException("Dither file '" + path + "'has incorrect format.  See documentation on "
							+ DitherTable.class.getName());
				}
			}
			//
			// Save the final pattern.
			if (!currentPoints.isEmpty()) {
				dithers.put(currentPattern, ImmutableList.copyOf(currentPoints));
			}

		} catch (IOException e) {
			// Read failures are rethrown as IllegalArgumentException, the same type as format
			// errors.
			throw new IllegalArgumentException("Failed to read dither file '" + path + "'.");
		}
		if (dithers.isEmpty()) {
			throw new IllegalArgumentException("Dither file '" + path + "' had no dithers.");
		}
		return dithers;
	}
}
