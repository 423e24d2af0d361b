/*
 * Accumulates the parts of a GALEX summary, possibly merged from several per-field builders
 * through includeSummaryData, and build() freezes them into a BotGalexResultSummary. Results go
 * into a HashSet, so equal results, whose equality ignores the date, are kept only once.
 */
package edu.belsavel.bot.tool;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.model.toolinterfaces.ExposureExtent;
import edu.belsavel.apt.model.toolinterfaces.bot.BotExposureCopy;
import edu.belsavel.bot.brightobjects.HstBrightObjectExposure;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BotGalexResultSummaryBuilder {

	private String fStatus = null;
	private final Set<BotGalexResult> fResults = new HashSet<BotGalexResult>();
	private final List<GalexFieldResult> fFieldResults = new ArrayList<GalexFieldResult>();
	private final List<ExposureExtent> fExtents = new ArrayList<ExposureExtent>();
	/**
	 * null means not yet set; build turns it into false, and includeSummaryData adopts the other
	 * builder's value.
	 */
	private Boolean fIsCompleted = null;
	private final BotExposureParams fExposureParams;
	private Boolean fIsSupported = null;

	public BotGalexResultSummaryBuilder(BotExposureCopy botCopy) {
		this(botCopy, new HstBrightObjectExposure(botCopy));
	}

	public BotGalexResultSummaryBuilder(BotExposureCopy exposureCopy, HstBrightObjectExposure botExposure) {
		fExposureParams = new BotExposureParams(exposureCopy, botExposure);
	}

	public BotGalexResultSummaryBuilder setStatus(String status, boolean isCompleted) {
		fStatus = status;
		fIsCompleted = isCompleted;
		return this;
	}

	public BotGalexResultSummaryBuilder addResult(BotGalexResult result) {
		fResults.add(result);
		return this;
	}

	public BotGalexResultSummaryBuilder addFieldResult(GalexFieldResult result) {
		fFieldResults.add(result);
		return this;
	}

	public BotGalexResultSummary build() {
		// Completion and support flags that were never set default to false.
		return new BotGalexResultSummary(fIsCompleted == null ? false : fIsCompleted, fIsSupported == null ? false : fIsSupported, fStatus, fResults, fFieldResults, fExtents, fExposureParams);
	}

	public BotGalexResultSummaryBuilder addExposureExtent(ExposureExtent extent) {
		fExtents.add(extent);
		return this;
	}

	public BotGalexResultSummaryBuilder includeSummaryData(BotGalexResultSummaryBuilder fieldSummary) {
		fResults.addAll(fieldSummary.fResults);
		fExtents.addAll(fieldSummary.fExtents);
		fFieldResults.addAll(fieldSummary.fFieldResults);
		if (fStatus == null) {
			fStatus = fieldSummary.fStatus;
		} else if (fieldSummary.fStatus != null && !fStatus.contains(fieldSummary.fStatus)) {
			// A status already contained as a substring is not repeated: merging "done" into
			// "done" keeps "done", and then merging "failed" gives "done, failed".
			fStatus += ", " + fieldSummary.fStatus;
		}
		if (fIsCompleted == null) {
			fIsCompleted = fieldSummary.fIsCompleted;
		} else {
			// Completion and support are combined with AND, so one incomplete field builder makes
			// the merged summary incomplete.
			fIsCompleted = fIsCompleted && fieldSummary.fIsCompleted;
		}
		if (fIsSupported == null) {
			fIsSupported = fieldSummary.fIsSupported;
		} else {
			fIsSupported = fIsSupported && fieldSummary.fIsSupported;
		}		
		return this;
	}

	public void setSupported(boolean isSupported) {
		fIsSupported = isSupported;
	}

	public List<BotGalexResult> getResults() {
		// Returns a snapshot; later addResult calls do not change it.
		return ImmutableList.copyOf(fResults);
	}
}
