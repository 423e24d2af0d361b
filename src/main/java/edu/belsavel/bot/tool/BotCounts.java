/*
 * Tallies bot results by concern in two ways. fConcernCounts counts every result under the first
 * concern it matches, while fObjectCounts keeps each object ID only under the most severe concern
 * seen for it so far. updateCounts feeds both tallies, the getters read counts or set sizes, and
 * getConcernCount maps the Concern enum onto the object tallies. clear resets both for reuse.
 */
package edu.belsavel.bot.tool;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

public class BotCounts implements BotCatalogResultSummary.BotCountRateSummary {

	protected int[] fConcernCounts;
	/**
	 * Index i holds the IDs whose worst concern is concern i, where a lower BotConcerns ID is more
	 * severe; an ID sits in at most one set.
	 */
	protected HashSet[] fObjectCounts;

	public BotCounts() {
		fConcernCounts = new int[BotConcerns.CONCERN_COUNT];
		fObjectCounts = new HashSet[BotConcerns.CONCERN_COUNT];

		for (int i=0; i<fObjectCounts.length; i++) {
			fObjectCounts[i] = new HashSet();
		}
		this.clear();
	}

	public void clear() {
		for (int i=0; i<fConcernCounts.length; i++) {
			fConcernCounts[i] = 0;
			fObjectCounts[i].clear();
		}
	}

	/**
	 * The checks run health, science, safe, unknown in that order, so a result matching several
	 * concerns counts once, under the earliest; a result matching none is not counted at all.
	 */
	public void updateCounts (BotResult result) {

		if (result.hasHealthConcern()) {
			fConcernCounts[BotConcerns.CONCERN_ID_HEALTH] += 1;
			updateObjectCounts(result.getObjectID(), BotConcerns.CONCERN_ID_HEALTH);
		} else if (result.hasScienceConcern()) {
			fConcernCounts[BotConcerns.CONCERN_ID_SCIENCE] += 1;
			updateObjectCounts(result.getObjectID(), BotConcerns.CONCERN_ID_SCIENCE);
		} else if (result.isSafe()) {
			fConcernCounts[BotConcerns.CONCERN_ID_SAFE] += 1;
			updateObjectCounts(result.getObjectID(), BotConcerns.CONCERN_ID_SAFE);
		} else if (result.hasUnknownConcern()) {
			fConcernCounts[BotConcerns.CONCERN_ID_UNKNOWN] += 1;
			updateObjectCounts(result.getObjectID(), BotConcerns.CONCERN_ID_UNKNOWN);
		}
	}

	/**
	 * Example: an object first seen as safe (2) and then as health (0). The scan of set 0 misses,
	 * so the ID is added to set 0, and the removal loop drops it from sets 1 to 3, including safe.
	 * If it is later seen as science (1), the scan finds it in set 0, so nothing is added, and
	 * sets 2 and 3 no longer hold it.
	 */
	protected void updateObjectCounts(String uObjectID, int uConcernID) {
		boolean inList = false;
		for (int i=0; i<=uConcernID; i++) {
			inList = fObjectCounts[i].contains(uObjectID);
			if (inList) {
				break;
			}
		}
		if (! inList) {
			fObjectCounts[uConcernID].add(uObjectID);
		}
		for (int i=uConcernID+1; i<fObjectCounts.length; i++) {
			fObjectCounts[i].remove(uObjectID);
		}
	}

	public int getHealthObjectsCount() {
		return fObjectCounts[BotConcerns.CONCERN_ID_HEALTH].size();
	}

	public int getScienceObjectsCount() {
		return fObjectCounts[BotConcerns.CONCERN_ID_SCIENCE].size();
	}

	public int getSafeObjectsCount() {
		return fObjectCounts[BotConcerns.CONCERN_ID_SAFE].size();
	}

	public int getUnknownObjectsCount() {
		return fObjectCounts[BotConcerns.CONCERN_ID_UNKNOWN].size();
	}

	/**
	 * Each ID lives in only one set, so this sum is the number of distinct objects.
	 */
	public int getTotalObjectsCount() {
		int ret = 0;
		for (int i=0; i<fObjectCounts.length; i++) {
			ret += fObjectCounts[i].size();
		}
		return ret;
	}

	public int getHealthConcernsCount() {
		return fConcernCounts[BotConcerns.CONCERN_ID_HEALTH];
	}

	public int getScienceConcernsCount() {
		return fConcernCounts[BotConcerns.CONCERN_ID_SCIENCE];
	}

	public int getSafeConcernsCount() {
		return fConcernCounts[BotConcerns.CONCERN_ID_SAFE];
	}

	public int getUnknownConcernsCount() {
		return fConcernCounts[BotConcerns.CONCERN_ID_UNKNOWN];
	}

	public int getTotalConcernsCount() {
		int ret = 0;
		for (int i=0; i<fConcernCounts.length; i++) {
			ret += fConcernCounts[i];
		}
		return ret;
	}

	public Collection<BotGalexResult.Concern> getConcerns() {
		return Arrays.asList(BotGalexResult.Concern.values());
	}

	/**
	 * The objects whose most severe concern is the one given; a null concern asks for all objects.
	 */
	public int getConcernCount(BotGalexResult.Concern concern) {
		if (concern == null) {
			return getTotalObjectsCount();
		}
		// Any Concern value other than the three named here falls back to the unknown tally.
		switch (concern) {
		case HEALTH_SAFETY:
			return getHealthObjectsCount();
		case SCIENCE:
			return getScienceObjectsCount();
		case SAFE:
			return getSafeObjectsCount();
		default:
			return getUnknownObjectsCount();
		}
	}

	/**
	 * The ID is not checked; an ID outside 0 to CONCERN_COUNT-1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int getConcernsCount(int uConcernID) {
		return fConcernCounts[uConcernID];
	}

	/**
	 * Produces for example "[ 3 0 5 1]", listing the counts in concern-ID order.
	 */
	public String toString() {
		String ret = "[";
		for (int i : fConcernCounts) {
			ret += " "+ i;
		}
		return ret+"]";
	}

}
