package edu.belsavel.bot.tool;

import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.toolinterfaces.ExposureExtent;
import edu.belsavel.apt.model.toolinterfaces.ExposureExtentProvider;
import edu.belsavel.apt.model.toolinterfaces.bot.BotExposureCopy;
import edu.belsavel.apt.model.toolinterfaces.bot.BotExposureSpecification;
import edu.belsavel.apt.model.toolinterfaces.bot.BotFixedTarget;
import edu.belsavel.apt.model.toolinterfaces.bot.BotHstProposalSpecification;
import edu.belsavel.apt.model.toolinterfaces.bot.BotTarget;
import edu.belsavel.apt.multimagcatalogclients.GalexVoTableClient;
import edu.belsavel.apt.multimagcatalogclients.Gsc2VoTableClient;
import edu.belsavel.apt.multimagcatalogclients.MultiMagCatalogClient;
import edu.belsavel.apt.multimagcatalogclients.MultiMagTarget;
import edu.belsavel.apt.multimagcatalogclients.TwoMassSkyNodeClient;
import edu.belsavel.bot.brightobjects.Analyzer;
import edu.belsavel.bot.brightobjects.BrightObjectTarget;
import edu.belsavel.bot.brightobjects.BrightObjectUtilities;
import edu.belsavel.bot.brightobjects.Checker;
import edu.belsavel.bot.brightobjects.DetectorSimpleResponse;
import edu.belsavel.bot.brightobjects.FieldAnalysis;
import edu.belsavel.bot.brightobjects.HstBrightObjectExposure;
import edu.belsavel.bot.brightobjects.HstExposureDescription;
import edu.belsavel.bot.brightobjects.SeverityLevel;
import edu.belsavel.bot.brightobjects.SeverityLevelParameters;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.util.coords.Coords;

import gov.nasa.gsfc.sea.database.AbstractGuidestarClient;
import gov.nasa.gsfc.util.MessageLogger;
import gov.nasa.gsfc.util.resources.Resources;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import jsky.science.Coordinates;

/**
 * Drives the bright object analysis of exposures: builds the BOT exposures, queries the catalogs
 * for targets in the field and produces the result summaries.
 */
public class BotEngine {

	protected static BotEngine fBotEngine = null;
	Resources fResources = null;

	/**
	 * The engine is created lazily once and shared, so the analyzer, the clients and the target
	 * cache are common to all callers.
	 */
	static public synchronized BotEngine getSingleInstance() {
		if (fBotEngine == null) {
			fBotEngine = new BotEngine();
		}
		return fBotEngine;
	}

	protected Checker				fChecker = null;
	protected Analyzer				fAnalyzer = null;
	private LinkedHashMap			fCatalogClients = new LinkedHashMap();
	private static 	LinkedHashMap<String, SiafAperture>	siafApertureMap = new LinkedHashMap<String, SiafAperture>();
	protected HashMap				fTargetsCache;

	protected BotEngine() {
		// Each key is config:aperture and maps to the opposite aperture, so a BOA exposure is
		// paired with PSA and a PSA exposure with BOA. The map is static, so each construction
		// re-puts the same four entries.
		siafApertureMap.put("COS/FUV:BOA", new SiafAperture("LAPTFPSAOF", "PSA"));
		siafApertureMap.put("COS/FUV:PSA", new SiafAperture("LAPTFBOAOF", "BOA"));
		siafApertureMap.put("COS/NUV:BOA", new SiafAperture("LAPTNPSAOF", "PSA"));
		siafApertureMap.put("COS/NUV:PSA", new SiafAperture("LAPTNBOAOF", "BOA"));
		
		fTargetsCache = new HashMap();
		
		createChecker();
		
	}
	
	// accessors to catalog clients
	
	public MultiMagCatalogClient getGsc2Client() { return (MultiMagCatalogClient)fCatalogClients.get("GSC2"); }
	public MultiMagCatalogClient getGalexClient() { return (MultiMagCatalogClient)fCatalogClients.get("GALEX"); }
	public MultiMagCatalogClient get2MassClient() { return (MultiMagCatalogClient)fCatalogClients.get("2MASS"); }
	
	/*
	 * This is the main driver method for the BOT Engine.  It first recognizes the COS exposures which
	 * require a special (multiple) set of results/summary.  Otherwise the default
	 * BOT Results Summary is generated.
	 */
	public BotResultSummary createBotResultSummary(BotExposureCopy botExposure) throws Exception {
		BotResultSummary botResult = null;
		 		
		// Process the provided exposure (after recognizing COS config up ahead)
		if (botExposure.getConfig().indexOf("COS") >= 0) {
			// The COS Instrument case is special because it can require:
			// 1. Multiple exposures
			botResult = createCosBotResultSummary(botExposure);
		} else {
			botResult = createDefaultBotResultSummary(botExposure);
		}

		return botResult;
	
	}

	/*
	 * Creates a BOT "exposure" from the provided BOT exposure copy, retrieves the targets
	 * in its extent and analyzes the field.
	 */

	public BotResultSummary createDefaultBotResultSummary(BotExposureCopy botExposure) throws Exception {
		BotResultSummary botResult = null;

		if (botExposure != null) {
			
			HstBrightObjectExposure botHstExposure = new HstBrightObjectExposure(botExposure);
			if (botHstExposure != null && botHstExposure.isInitialized()) {

				HstExposureDescription description = botHstExposure .getDescription();
				debug("getBotResult():Exposure Description = " + description);

				// Check if the exposure can be analyzed
				if (fAnalyzer.getLookupTable().isSupported(description)) {
					botHstExposure.setSupported(true);

					// Determine the exposure extent for this exposure by logic, or upon APT/Aladin to provide
					ExposureExtent extent = getExposureExtent(botExposure, botHstExposure);

					// Retrieve catalog targets within the field of view
					BrightObjectTarget[] objects = getBrightObjectTargets(botExposure, botHstExposure, extent);

					// Analyze the level of brightness conditions for the provided targets/field
					FieldAnalysis analysis = fAnalyzer.createFieldAnalysis(objects, description);
					botResult = new BotResultSummary(botExposure, botHstExposure, analysis, extent);

				} else {
					botHstExposure.setSupported(false);
					botResult = new BotResultSummary(botExposure);
					botResult.setSupported(false);
					botResult.setStatus("ERROR: Exposure not supported.");
				}
			} else {
				botResult = new BotResultSummary(botExposure);
				botResult.setStatus("ERROR: Unable to initialize exposure.");
			}

		}
		return botResult;
	}


	/*
	 * This is a specialized version of the BOT Engine results for COS.   This method deals with the possibility
	 * of multiple exposures (one per segment), each of which may have a secondary exposure whose
	 * analysis is combined with the primary one.
	 */
	public BotResultSummary createCosBotResultSummary(BotExposureCopy botExposure) throws Exception {
		BotResultSummary botResult = null;

			if (botExposure != null) {
				Vector<HstBrightObjectExposure> hstExposures = expandCosExposures(botExposure); 
				
				Vector<ExposureExtent> extentVector = new Vector<ExposureExtent>();
				for ( HstBrightObjectExposure botHstExposure : hstExposures ) {
					extentVector.clear();
					
					if (botHstExposure != null && botHstExposure.isInitialized()) {

						HstExposureDescription description = botHstExposure.getDescription();
						debug("getBotResult():Exposure Description = " + description);

						// Check if the exposure can be analyzed
						if (fAnalyzer.getLookupTable().isSupported(description)) {
							botHstExposure.setSupported(true);

							// Determine the exposure extent for this exposure by logic, or upon APT/Aladin to provide
							// COS requires special handling which pads for the scan
							ExposureExtent extent = getCosExposureExtent(botExposure, botHstExposure);
							extentVector.add(extent);

							// Retrieve catalog targets within the field of view
							BrightObjectTarget[] objects = getBrightObjectTargets(botExposure, botHstExposure, extent);

							// Analyze the level of brightness conditions for the provided targets/field
							FieldAnalysis analysis = fAnalyzer.createFieldAnalysis(objects, description);
							
							// When a secondary aperture exists, its targets and response are
							// folded into the primary analysis. The summary then shows one
							// combined analysis per segment.
							if (botHstExposure.getSecondaryExposure() != null) {
								
								HstBrightObjectExposure secondaryHstExposure  =  botHstExposure.getSecondaryExposure();
								HstExposureDescription descriptionExt = secondaryHstExposure.getDescription();
								
								// Determine the exposure extent for this exposure by logic, or upon APT/Aladin to provide
								// COS requires special handling which pads for the scan
								ExposureExtent extentExt = getCosExposureExtent(botExposure, secondaryHstExposure);
								extentVector.add(extentExt);
								
								// Retrieve catalog targets within the field of view
								BrightObjectTarget[] objectsExt = getBrightObjectTargets(botExposure, secondaryHstExposure, extentExt);
								
								// Analyze the level of brightness conditions for the provided targets/field
								FieldAnalysis analysisExt = fAnalyzer.createFieldAnalysis(objectsExt, descriptionExt);
								
								FieldAnalysis combinedAnalysis = combineCosAnalysis(description, analysis, analysisExt);
								analysis = combinedAnalysis;
							}
							
							// If multiple results/exposures, keep adding to the BotResultSummary...otherwise create it
							if (botResult == null) {
								botResult = new BotResultSummary(botExposure, botHstExposure, analysis, extentVector);
							} else {
								botResult.addAnalysis(botExposure, botHstExposure, analysis);
							}

						} else {
							// An unsupported or uninitialized segment replaces any summary built
							// so far with an error summary and stops the loop.
							botHstExposure.setSupported(false);
							botResult = new BotResultSummary(botExposure);
							botResult.setSupported(false);
							botResult.setStatus("ERROR: Exposure not supported.");

							return botResult;
						}
					} else {

						botResult = new BotResultSummary(botExposure);
						botResult.setStatus("ERROR: Unable to initialize exposure.");
						
						return botResult;
					}
				}
			}
		
		return botResult;
	}

	/*
	 * Merges the object analyses and field response of the secondary exposure into the original
	 * analysis and recomputes the global severity level from the combined response.
	 */
	private FieldAnalysis combineCosAnalysis(HstExposureDescription hstExposureDes,	FieldAnalysis origAnalysis, FieldAnalysis analysisExt) {
		// The original analysis is modified in place and returned, so origAnalysis and the result
		// are the same object.
		FieldAnalysis combinedAnalysis = origAnalysis;
		String region = "global";
		
		// Object analyses from the secondary exposure are merged by key. On a duplicate key, the
		// secondary entry replaces the primary one.
		combinedAnalysis.getObjectAnalyses().putAll(analysisExt.getObjectAnalyses());
		
		// Add the response and re-check the signal levels
		combinedAnalysis.getFieldResponse().add(analysisExt.getFieldResponse());
		DetectorSimpleResponse siResponse = combinedAnalysis.getFieldResponse().getSimpleResponse(region);
		SeverityLevelParameters[] severityLevels = fAnalyzer.getLookupTable().getSeverityLevels(hstExposureDes, region);
		// Only the summed global rate and total signal are checked, so the NaN arguments are
		// passed for the values not used here. The first level is taken as the severity for the
		// field.
		SeverityLevel[] levels = Analyzer.convertToSeverityLevel(Analyzer.checkLevels(hstExposureDes, Double.NaN, Double.NaN, siResponse.getSignalRate(), siResponse.getTotalSignal(), severityLevels));
		SeverityLevel finalSeverityLevel = levels[0];
		
		combinedAnalysis.setSeverityLevel(severityLevels[0], finalSeverityLevel, region);
		
		return combinedAnalysis;
	}

	/**
	 * The config and aperture are trimmed so that stray spaces still match the map keys. Any other
	 * combination returns null, and then no secondary exposure is made.
	 */
	private static SiafAperture getSiafAperture(BotExposureCopy botExposureCopy) {
		String config = botExposureCopy.getConfig().trim();
		String aperture = botExposureCopy.getAperture().trim();
		String key = config + ":" + aperture;
		SiafAperture siafAp= siafApertureMap.get(key);
		
		return siafAp;
		
	}

	/*
	 * For COS, there may be 1 or 2 actual resulting exposures (i.e. FUV-BOTH=> 2 or FUV-A => 1 ).
	 */
	private Vector<HstBrightObjectExposure> expandCosExposures(BotExposureCopy botExposureCopy) {
		Vector<HstBrightObjectExposure> hstExposures = new Vector<HstBrightObjectExposure>();
		
		String segment = null;
		if (botExposureCopy.getConfig().indexOf("COS/FUV") >= 0) {
			// Grab the segment; G140L always uses segment A
			segment = (String) botExposureCopy.getOptionalParameterByName("SEGMENT");
			// G140L overrides whatever SEGMENT says and is always treated as segment A.
			if ("G140L".equals(botExposureCopy.getSpectralElement())) segment = "A";
			// A missing SEGMENT is treated like BOTH, which yields two exposures: FUV[A] and
			// FUV[B].
			if (segment == null || segment.equals("BOTH")) {
				hstExposures.add(makeCosDoubleExposure(botExposureCopy, "FUV[A]"));
				hstExposures.add(makeCosDoubleExposure(botExposureCopy, "FUV[B]"));
			} else if (segment.equals("A")) {
				hstExposures.add(makeCosDoubleExposure(botExposureCopy, "FUV[A]"));
			} else if (segment.equals("B")) {
				hstExposures.add(makeCosDoubleExposure(botExposureCopy, "FUV[B]"));
			} else {
				// Any other SEGMENT value aborts the whole COS summary.
				throw new IllegalArgumentException("Didn't recognize FUV segment: " + segment);
			}
		} else {
			hstExposures.add(makeCosDoubleExposure(botExposureCopy, "NUV"));
		}
		
		return hstExposures;
	}

	private HstBrightObjectExposure makeCosDoubleExposure(BotExposureCopy node, String siaf) {
		HstBrightObjectExposure hstExposure;
		
		SiafAperture siafAperture = getSiafAperture(node);
		
		hstExposure = new HstBrightObjectExposure(node);
		// The detector is overwritten with the segment name (FUV[A], FUV[B] or NUV), so the lookup
		// table and the extent see the segment rather than the raw config.
		hstExposure.getDescription().setDetector(siaf);
		
		if (siafAperture != null) {
			// The secondary exposure shares the detector with the primary one but uses the paired
			// aperture and its secondary SIAF. The extent provider receives that SIAF.
			HstBrightObjectExposure hstExposureExt = new HstBrightObjectExposure(node);
			hstExposureExt.getDescription().setDetector(siaf);
			hstExposureExt.getDescription().setSecondarySiaf(siafAperture.fSiaf);
			hstExposureExt.getDescription().setAperture(siafAperture.fAperture);
			
			hstExposure.setSecondaryExposure(hstExposureExt );
		}
		
		return hstExposure;
	}

	/**
	 * Get the catalog targets for the provided exposure, or the test target if the exposure uses one.
	 * 
	 * @param springConfig
	 * @param botExposure
	 * @param extent
	 * @return
	 * @throws Exception
	 */
	protected BrightObjectTarget[] getBrightObjectTargets(BotExposureCopy springConfig,
														HstBrightObjectExposure botExposure, 
														ExposureExtent extent) throws Exception {
		BrightObjectTarget[] objects = null;

		
		// Check to see if there are any test targets and go no further if a match is found.
		// Test targets always trump real targets.
		
		List testTargets = getTestTargets();
		BotTarget target =  springConfig.getBotExposureSpec().getBotTarget();
		
		// see if the target is a test target
		if (testTargets != null && testTargets.contains(target)) {
			MessageLogger.getInstance().writeDebug(this, "Found a test target. Not searching for real targets.");
			BotFixedTarget testTarget = (BotFixedTarget)target;
			objects = new BrightObjectTarget[1];
			objects[0] = BrightObjectTarget.createBrightObjectTarget(testTarget);
			
		} else {
			// Query the catalog for real targets
			MessageLogger.getInstance().writeDebug(this, "Searching for real targets in " + extent);
			MultiMagTarget[] targets = getRealTargets(springConfig, botExposure, extent);
			objects = BrightObjectTarget.createBrightObjectTargets(targets);
		}

		return objects;
	}

	protected List<BotFixedTarget> getTestTargets() {
		// The list is empty, never null, when there is no context, no lead document, or a document
		// of another kind.
		List targetList = new Vector();
		
		TinaContext tinaContext = BotTool.getSingleInstance().getContext();
		
		if (tinaContext != null && tinaContext.getLeadDocumentElement() != null) {
			TinaDocument doc = tinaContext.getLeadDocumentElement().getTinaDocument();
			if (doc != null && doc instanceof BotHstProposalSpecification) {
				BotHstProposalSpecification bhps =  (BotHstProposalSpecification)doc;
				
				List fixedTargetList = bhps.getBotTargets().getFixedTargets();	
				for (int idx = 0; idx< fixedTargetList.size(); idx++) {
					BotFixedTarget	fixedTarget = (BotFixedTarget)fixedTargetList.get(idx);
					// Names are trimmed and upper-cased before the test-target check, and a null
					// name is checked as "".
					String fixedTargetName = fixedTarget.getName() != null ? fixedTarget.getName().trim().toUpperCase() : "";
					if (BrightObjectTarget.isTestTarget(fixedTargetName)) {
						targetList.add(fixedTarget);
					}
				}
			}
		}
		
		return targetList;
	}

	protected MultiMagTarget[] getRealTargets(BotExposureCopy springConfig,
												HstBrightObjectExposure	botExposure, 
												ExposureExtent extent) throws Exception {
		MultiMagTarget[] targets = null;
		
		String instrument = botExposure.getDescription().getInstrument();
		String detectorName = botExposure.getDescription().getDetector();
		String catalogType = fAnalyzer.getLookupTable().getInstrumentTable(instrument).getCatalogType(detectorName);
		
		// There is the possibility to override the catalog setting from the properties file, so check
		// for this and override if one is provided
		
		if (BotTool.getBotCatalogProperty() != null) {
			// The property, when set, replaces the catalog type from the lookup table for every
			// instrument and detector.
			catalogType = BotTool.getBotCatalogProperty();
		}
				
		// Based on the view port, query the catalog and get the results
		if (extent != null) {
			// Results are cached per instrument, catalog string and extent text. Only non-null
			// results are stored, and this class never evicts them, so an identical field is not
			// queried again.
			String targetsKey = getTargetsKey(instrument, catalogType, extent);
			targets = (MultiMagTarget[])fTargetsCache.get(targetsKey);
			if (targets == null) {
				targets = getNewTargets(catalogType, extent);
				if (targets != null) {
					fTargetsCache.put(targetsKey, targets);
				}
			}
		}
			 
		// Reached with null targets when the extent is null or every query failed. That is
		// reported as a failed query instead of returning an empty field.
		if (targets == null) {
			throw new Exception("Catalog Query failed.");
		}
		
		return targets;
	}

	/*
	 * Query the catalogs listed in the catalog type and combine the results (XMATCH or APPEND);
	 * with BACKUP, the later catalog is only used if the first returns no targets.
	 */
	protected MultiMagTarget[] getNewTargets(String catalogType, ExposureExtent extent) throws Exception {
		// A multi-catalog list with no trailing combine keyword gets ",APPEND" added, so
		// "GSC2,GALEX" becomes "GSC2,GALEX,APPEND" and the results are merged rather than only the
		// last query kept.
		String[] catalogTypes = catalogType.split(",");
		
		String lastType = catalogTypes[catalogTypes.length-1];
		if (catalogTypes.length > 1 && lastType.indexOf("APPEND") < 0 && lastType.indexOf("XMATCH") < 0 && lastType.indexOf("BACKUP") < 0) {
			// An APPEND is also placed before any catalog that would otherwise push out an
			// uncombined earlier result, so every catalog in the list is kept.
			StringBuffer rebuilt = new StringBuffer();
			int pending = 0;
			for (int idx = 0; idx < catalogTypes.length; idx++) {
				if (fCatalogClients.containsKey(catalogTypes[idx].trim().toUpperCase())) {
					if (pending == 2) {
						rebuilt.append("APPEND,");
						pending = 1;
					}
					pending++;
				} else if (pending > 1) {
					pending = 1;
				}
				rebuilt.append(catalogTypes[idx]).append(",");
			}
			catalogType = rebuilt.toString() + "APPEND";
			catalogTypes = catalogType.split(",");
		}

		MultiMagTarget[] targets = null;
		MultiMagTarget[] prevTargets = null;
		
		// Tokens naming a client run a query and shift the previous result into prevTargets.
		// Keyword tokens (XMATCH, APPEND) then combine prevTargets with targets and clear
		// prevTargets, so each keyword consumes the two results before it.
		for (int idx=0; idx < catalogTypes.length; idx++) {
			String sCatalogType = catalogTypes[idx].trim().toUpperCase();
			debug("getNewTargets(): sCatalogType = " + sCatalogType);
			if (fCatalogClients.containsKey(sCatalogType)) {
				MultiMagCatalogClient catalogClient = (MultiMagCatalogClient)fCatalogClients.get(sCatalogType);
				prevTargets = targets;
				targets = queryTargets(catalogClient, extent);
				
				if (targets != null && targets.length > 0) {
					debug("getNewTargets(): " + targets.length + " targets returned for sCatalogType = " + sCatalogType);
					// The BACKUP check looks two tokens ahead. With "GSC2,GALEX,BACKUP", a
					// non-empty GSC2 result is returned at once and GALEX is never queried.
					if (idx+2 < catalogTypes.length && catalogTypes[idx+2].equalsIgnoreCase("BACKUP")) {
						//Made NO effort at assuring sanity with this arg
						debug("getNewTargets(): BACKUP was specified...we're done here.");
						return targets;
					}
				} 
			} else {
				if (sCatalogType.equalsIgnoreCase("XMATCH")) {
					// A combine keyword needs two preceding non-null results. Otherwise it is
					// logged and skipped, leaving targets as the latest query result.
					if (prevTargets != null && targets != null) {
						targets = crossMatchTargets(prevTargets, targets);
						prevTargets = null;
					} else {
						error("getNewTargets(): SKIPPING sCatalogType = " + sCatalogType);
					}
				} else if (sCatalogType.equalsIgnoreCase("APPEND")) {				
					if (prevTargets != null && targets != null) {
						targets = appendTargets(prevTargets, targets);
						prevTargets = null;
					} else {
						error("getNewTargets(): SKIPPING sCatalogType = " + sCatalogType);
					}					
				}
			}
		}
		return targets;
	}

	protected boolean checkCoverage(MultiMagCatalogClient catalogClient, ExposureExtent extent) throws Exception {
		Coords centerCoords = extent.getExtentCenter();
		ExposureExtent checkExtent = new ExposureExtent(centerCoords, 120, 0, Double.NaN);
		
		MultiMagTarget[] targets = queryTargets(catalogClient, checkExtent);
		debug("checkCoverage(): returned " + targets.length + " objects.");
		return (targets != null && targets.length > 0);
	}
	
	protected void debug(String msg) {
		MessageLogger.getInstance().writeDebug(this, msg);
	}
	
	protected void error(String msg) {
		MessageLogger.getInstance().writeError(this, msg);
	}
	
	protected MultiMagTarget[] queryTargets(MultiMagCatalogClient client, ExposureExtent extent) throws Exception {
		MultiMagTarget[] targets = client.getCatalogEntries(extent.getExtentCenter(), extent.getMaxExtentArcMin());

		// See if we must remove targets inside the minimum extent
		if (extent.validMinExtent() && extent.getMinExtentArcMin() > 0) {
			targets = removeInnerTargets(targets, extent);
		}
		
		// Now, Remove any targets that don't fall in the acceptable parameters
		if (extent.getOrientRanges() != null) {
			if (extent.getOrientRanges().size() > 0) {
				targets = removeOrientRangeTargets(targets, extent);
			}
		}
		
		return targets;
	}
	
	protected MultiMagTarget[] appendTargets(MultiMagTarget[] targets1, MultiMagTarget[] targets2) {
		
		// A null array is treated as empty, so appending to nothing yields the other list.
		List targets1List = targets1 != null ? new Vector(Arrays.asList(targets1)) : new Vector();
		List targets2List = targets2 != null ? new Vector(Arrays.asList(targets2)) : new Vector();
		
		Vector appendedTargets = new Vector();
		appendedTargets.addAll(targets1List);
		appendedTargets.addAll(targets2List);
		
		MultiMagTarget[] array = (MultiMagTarget[])appendedTargets.toArray(new MultiMagTarget[0]);
				
		return array;
	}

	/*
	 * Cross match two sets of targets by proximity of coordinates.
	 * Use local algorithm.
	 */
	protected MultiMagTarget[] crossMatchTargets(MultiMagTarget[] targets1, MultiMagTarget[] targets2) {
		List targets1List = new Vector(Arrays.asList(targets1));
		List targets2List = new Vector(Arrays.asList(targets2));
		
		Vector xMatchedTargets = new Vector();
		
		// Every target in the first list is kept. It takes on the fluxes and the name of its
		// nearest second-list target when that target is within 2 arcsec, the boundary included.
		for (int i = 0; i < targets1List.size(); i++) {
			MultiMagTarget targetA = (MultiMagTarget)targets1List.get(i);
			MultiMagTarget matchingTarget = null;
			double closestDistance = Double.MAX_VALUE;
			for (int j = 0; j < targets2List.size(); j++) {
				MultiMagTarget targetB = (MultiMagTarget)targets2List.get(j);
				double distanceArcSecs = getDistanceArcSecs(targetA, targetB);
				if (distanceArcSecs < closestDistance) {
					closestDistance = distanceArcSecs;
					matchingTarget = targetB;
				}
			}
			
			// if we have a matching target (from the other list) within 2 arc secs, then...
			// add the matched fluxes from the matching target to targetA and mark it as matched
			
			boolean foundMatch = (closestDistance <= 2.0);
			if (foundMatch) {
				if (matchingTarget != null) {
					matchingTarget.getCount();
					int count = 0;
					count++;
					matchingTarget.setCount(count);
					
					// Only the GALEX flux keys are copied onto the first-list target.
					String magKeys[] = {	"FuvFlux", 
							"FuvFluxErr", 
							"NuvFlux", 
							"NuvFluxErr"};
					
					for (int k = 0; k < magKeys.length; k++) {
						double bFlux = matchingTarget.getMagnitude(magKeys[k]);
						targetA.addMagnitude(magKeys[k], bFlux);		
					}
	
					// amend the target name to show a match was found
					String origName = targetA.getName();
					String matchedName = matchingTarget.getName();
					targetA.setName(origName + " " + "[" +  matchedName + "]");
				}
			}
			xMatchedTargets.add(targetA);
		}

		// Now go through targets list 2 and find any that haven't been matched (ie..where count == 0)
		
		for (int i = 0; i < targets2List.size(); i++) {
			MultiMagTarget t = (MultiMagTarget)targets2List.get(i);
			
			if (t.getCount() == 0) {
				xMatchedTargets.add(t);
			}
		}
		
		MultiMagTarget[] array = (MultiMagTarget[])xMatchedTargets.toArray(new MultiMagTarget[0]);
		
		return array;
	}

	protected double getDistanceArcSecs(MultiMagTarget targetA, MultiMagTarget targetB) {
		Coords coordsA = targetA.getCoords();
		Coords coordsB = targetB.getCoords();
		
		double distanceArcSecs = coordsA.distanceTo(coordsB).inArcsecs();
		
		return distanceArcSecs;
	}

	protected String getTargetsKey(String instrument, String catalogType, ExposureExtent extent) {
		String key = instrument + ":" + catalogType + ":" + extent.toString();
		
		return key;
	}

	/**
	 * Removes the targets closer to the extent center than the minimum extent.
	 * This is done via crude coordinate distance angles.
	 * @param targets
	 * @param extent
	 * @return
	 */
	protected MultiMagTarget[] removeInnerTargets( MultiMagTarget[] targets, ExposureExtent extent) {
		List targetsList1 = new Vector(Arrays.asList(targets));
		
		Vector prunedTargets = new Vector();
		
		Coords centerCoords = extent.getExtentCenter();
		double minArcmins = extent.getMinExtentArcMin();
		
		for (Iterator iter = targetsList1.iterator(); iter.hasNext();) {
			MultiMagTarget thisTarget = (MultiMagTarget) iter.next();
			Coords coordsTarget = thisTarget.getCoords();
			double separationDegrees = coordsTarget.distanceTo(centerCoords).inDegrees();
			// distanceTo works in degrees, so 0.5 degrees becomes 30 arcmin. The >= test keeps
			// targets lying exactly on the minimum radius.
			double separationArcMins = separationDegrees * 60;
			// keep only the targets that are not too close to the center
			if (separationArcMins >= minArcmins) {
				prunedTargets.add(thisTarget);
			}
		}
		
		// Now return an array of the pruned ones
		MultiMagTarget[] targetsArray = (MultiMagTarget[])prunedTargets.toArray(new MultiMagTarget[0]);
		return targetsArray;
	}

	protected MultiMagTarget[] removeOrientRangeTargets( MultiMagTarget[] targets, ExposureExtent extent) {
		List targetsList = new Vector(Arrays.asList(targets));
		
		Vector prunedTargets = new Vector();
		
		Vector orientRanges = extent.getOrientRanges();
		
		Coords centerCoords = extent.getExtentCenter();
		
		for (Iterator iter = targetsList.iterator(); iter.hasNext();) {
			MultiMagTarget thisTarget = (MultiMagTarget) iter.next();
			Coords coordsTarget = thisTarget.getCoords();
			double angle = centerCoords.angleTo(coordsTarget).inDegrees();
			boolean inRange = false;
			for (Iterator iter2 = orientRanges.iterator(); iter2.hasNext();) {
				OrientRange oRange = (OrientRange) iter2.next();
				// A target is kept if its angle from the center falls within any one of the
				// ranges. An empty range list is skipped by the caller rather than dropping every
				// target.
				if (oRange.inRange(angle)) {
					inRange = true;
					break;
				}
			}
			if (inRange) {
				prunedTargets.add(thisTarget);
			}
		}
		
		// Now return an array of the pruned ones
		MultiMagTarget[] targetsArray = (MultiMagTarget[])prunedTargets.toArray(new MultiMagTarget[0]);
		return targetsArray;
	}

	protected ExposureExtent getCosExposureExtent(	BotExposureCopy node,
													HstBrightObjectExposure botHstExposure) throws Exception {

		// Build the base extent and then pad the ACQs for the motions
		// which occur during execution

		ExposureExtent extent = getExposureExtent(node, botHstExposure);
		BotExposureSpecification botExposureSpec = node.getBotExposureSpec();

		// Great...deal with the specialty padding
		String stepSize = (String)botExposureSpec.getOptionalParameterByName("STEP-SIZE");
		// Only ACQ/SEARCH and ACQ/PEAKD are padded. Every other opmode keeps the base extent
		// unchanged.
		if (botExposureSpec.getOpmode().equals("ACQ/SEARCH")) {
			// Search requires SCAN-SIZE; STEP-SIZE is optional.
			// Otherwise, default step size
			String scanSize = (String)botExposureSpec.getOptionalParameterByName("SCAN-SIZE");
			// SCAN-SIZE is required here, while STEP-SIZE falls back to a default.
			if (scanSize == null) throw new NullPointerException("Must define SCAN-SIZE on ACQ/SEARCH Exposures.");
			double step, scan;
			
			try {
				if (stepSize == null) {
					step = 1.767;	// default step size
				} else {
					step = Double.valueOf(stepSize).doubleValue();
				}
			} catch (NumberFormatException e) {
				throw new NumberFormatException("STEP-SIZE can't be " + stepSize + ".");
			}
			
			try {
				scan = Double.valueOf(scanSize).doubleValue();
			} catch (NumberFormatException e) {
				throw new NumberFormatException("SCAN-SIZE can't be " + scanSize + ".");
			}

			// Remember that the extent is the radial component of the motion...so total/2.0
			if (extent != null) {
				extent.setPadding((step * (scan - 1.0))/2.0);
			}
		}
		
		if (botExposureSpec.getOpmode().equals("ACQ/PEAKD")) { 
			// Peakds must have a STEP-SIZE; NUM-POS defaults to 3
			if (stepSize == null) throw new NullPointerException("Must define STEP-SIZE on ACQ/PEAKD Exposures.");
			String numPos = (String)botExposureSpec.getOptionalParameterByName("NUM-POS");

			double step, number;
			
			try {
				if (numPos == null) {
					number = 3;
				} else {
					number = Double.valueOf(numPos).doubleValue();
				}
			} catch (NumberFormatException e) {
				throw new NumberFormatException("NUM-POS can't be " + numPos + ".");
			}

			try {
				step = Double.valueOf(stepSize).doubleValue();
			} catch (NumberFormatException e) {
				throw new NumberFormatException("STEP-SIZE can't be " + stepSize + ".");
			}

			// Remember that the extent is the radial component of the motion...so total/2.0			
			if (extent != null) {
				extent.setPadding((step * (number - 1.0))/2.0);
			}
		}

		return extent;
	}


	/**
	 * Determine the Aperture Extent of the exposure.  With padding enabled, the APT extent provider
	 * computes the extent on the sky using the aperture padding from the lookup table; otherwise the
	 * aperture radius from the lookup table around the target is used.
	 * 
	 * @param node
	 * @param hstExposure
	 * @return
	 * @throws Exception 
	 */
	protected ExposureExtent getExposureExtent(	BotExposureCopy node,
												HstBrightObjectExposure hstExposure) throws Exception {
		ExposureExtent extent = null;

		// With padding enabled, the extent comes from the extent provider. If there is no
		// provider, the extent stays null, and getRealTargets later reports a failed query.
		if (BotTool.getBotPaddingProperty()) {
			try {
				ExposureExtentProvider provider = BotTool.getSingleInstance().getExtentProvider();
				if (provider != null) {
					String secondarySiaf = hstExposure.getDescription().getSecondarySiaf();
					double paddingArcSeconds = fAnalyzer.getLookupTable().getAperturePaddingArcSeconds(hstExposure.getDescription());
					debug("getExposureExtent() padding value (arcsec) = " + paddingArcSeconds);
					extent = provider.getExposureExtent(node,
														secondarySiaf,
														paddingArcSeconds);
					if (extent == null) {
						throw new Exception("Unable to determine exposure extent.");
					}

					debug("getExposureExtent() Aladin Extent (Padded) = " + extent);
				}
			} catch (Exception e) {
				throw new Exception("Unable to determine exposure extent.");
			}
			
		} else {
			Coordinates base = hstExposure.getTarget().getCoordinates();
			HstExposureDescription description = hstExposure.getDescription();

			double radiusArcSeconds = fAnalyzer.getLookupTable().getApertureRadiusArcSeconds(description);
			// Without padding, the extent is a plain disk of the aperture radius around the
			// target, with a zero minimum radius and no orient ranges.
			extent = new ExposureExtent(BrightObjectUtilities.toCoords(base), radiusArcSeconds, 0.0, Double.NaN);
			
			debug("getExposureExtent() Default " + extent);
			
		}

		return extent;
	}

	protected void createChecker() {
		// create default BOT Analyzer and data from lookup tables
		try {
			// The clients are registered under the names used in catalog-type strings (GSC2,
			// GALEX, 2MASS). getNewTargets only queries tokens that match these keys.
			fChecker = new Checker();
			fAnalyzer = fChecker.getAnalyzer();
			
			
			Gsc2VoTableClient gsc2Client = new Gsc2VoTableClient();
			gsc2Client.setServerName("gsss.belsavel.edu");
			gsc2Client.setScriptLocation("/webservices/vo/ConeSearch.aspx");
			gsc2Client.setShortDatabaseName("GSC2");
			
			fCatalogClients.put("GSC2", gsc2Client);
			
			GalexVoTableClient galexClient = new GalexVoTableClient();
			galexClient.setServerName("gsss.belsavel.edu");
			galexClient.setScriptLocation("/webservices/vo/ConeSearch.aspx");
			galexClient.setShortDatabaseName("GALEX");
			
			fCatalogClients.put("GALEX", galexClient);
			
			TwoMassSkyNodeClient twoMassClient = new TwoMassSkyNodeClient();
			twoMassClient.setServerName("openskyquery.net");
			twoMassClient.setScriptLocation("/nodes/TWOMASS/nodeb.asmx");
			twoMassClient.setShortDatabaseName("2MASS");
			
			fCatalogClients.put("2MASS", twoMassClient);
			
		} catch (Exception e) {
			// A failure here is only printed. The engine is still built, but clients after the
			// failing step, and possibly the analyzer, will be missing.
			e.printStackTrace();
		}
	}


	protected class SiafAperture {
	
		public String fSiaf = "";
		public String fAperture = "";
		
		public SiafAperture(String siaf, String aperture) {
			fSiaf = siaf;
			fAperture = aperture;
		}
	}

}
