package edu.belsavel.jwst.apt.io.sql;
import com.google.common.collect.ImmutableSet;
import edu.belsavel.apt.io.sql.SqlExporter;
import edu.belsavel.apt.io.sql.SqlStatement;
import edu.belsavel.apt.utilities.Feature;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.msa.planner.ManualConfiguration;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.fgs.FgsExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecIfuExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMimfExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosExposureSpec;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.ConfigurationMetaData;
import edu.belsavel.libmpt.configuration.ShutterMetaData;
import edu.belsavel.libmpt.configuration.ShutterState;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaPoint;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.planner.strategy.MsaSearchEngine;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.util.diagnostics.Diagnostic;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

public class JwstSqlExporter implements SqlExporter {
    private final JwstProposalSpecification fProp;
    
    /**
     * List of all the database objects that will be inserted as SQL.
     */
    private final List<SqlStatement<?>> fInsertRecords = new ArrayList<>();

    /**
     * List of all the records that generate multiple insertion statements.
     */
    private final List<SqlStatement<?>> fMultiValueRecords = new ArrayList<>();
    
    /**
     * Keep track of all the MSA configurations that have been exported so that
     * they can be referred to by other records. For each visit, the IDs are keyed
     * by the pair (configuration, exposure number).
     */
    private final Map<JwstVisit, Map<Object, Integer>> fMsaConfigIds = new HashMap<>();

	private Integer getMsaConfigUniqueId(
		JwstVisit visit,
		MsaConfigurationProvider config,
		int exposureNumber) {

		// IDs are kept per visit, so numbering restarts at 1 in each visit.
		Map<Object, Integer> visitMap = fMsaConfigIds.computeIfAbsent(visit,
			key -> new HashMap<>());

		// The mapping function reads visitMap while computeIfAbsent runs on it. It must only read,
		// because adding to a HashMap inside its own computeIfAbsent can throw
		// ConcurrentModificationException.
		return visitMap.computeIfAbsent(Tuple2.of(config, exposureNumber),
			key -> calculateConfigID(config, exposureNumber, visitMap));
	}

	private int calculateConfigID(
		MsaConfigurationProvider config,
		int exposureNumber,
		Map<Object, Integer> visitMap
	) {
		// An ID is reused only when this same configuration held one at the immediately preceding
		// exposure number. Otherwise it is one more than the highest ID so far in the visit,
		// starting at 1. Example: configuration A at exposures 1 and 2 gets 1 both times, B at
		// exposure 3 gets 2, and A again at exposure 5 gets 3.
		Integer lastValue = visitMap
			.getOrDefault(Tuple2.of(config, exposureNumber - 1), null);
		if (lastValue == null) {
			final Integer previousHighestConfigId = visitMap
				.values()
				.stream()
				.max(Integer::compareTo)
				.orElse(0);
			return previousHighestConfigId + 1;
		} else {
			return lastValue;
		}
	}

	private boolean configIdExists(JwstVisit visit, MsaConfigurationProvider config,
		int exposureNumber) {
		// Checking both the previous and the current exposure means that a run of consecutive
		// exposures sharing one configuration writes its shutter records only once, under the
		// run's shared ID.
		Tuple2 lastExposure = Tuple2.of(config, exposureNumber - 1);
		Tuple2 currentExposure = Tuple2.of(config, exposureNumber);
		return Optional.ofNullable(fMsaConfigIds.get(visit))
			.map(x -> x.containsKey(lastExposure) || x.containsKey(currentExposure)).orElse(false);
	}

    private final Map<NirSpecMosExposureSpec, List<Source>> fDmsSyntheticSources = new HashMap<>();
   
    /**
     * Examines the provided MSA configuration and creates the necessary SQL
     * records to describe it to the database. If no configuration is provided,
     * this method is a no-op.
     * <p>
     * Shutter records are only generated if no configuration ID exists yet for
     * this configuration at this or the previous exposure.
     *
     * @param config The MSA configuration to export.
     * @param visit The visit containing the exposure.
     * @param msaExposureSpec The MOS exposure spec to pull MSA exposure data from, or null.
     * @param exposureIndex The index of the exposure, used as an identifier for the MSA
     *  configuration.
     * @param numberDithers The number of dithers of the exposure.
     * @param fromPrd Whether metadata records should be exported.
     */
	private void addMsaRecords(
		MsaConfigurationProvider<?> config,
		JwstVisit visit,
		NirSpecMosExposureSpec msaExposureSpec,
		int exposureIndex,
		int numberDithers,
		boolean fromPrd
	) {
		if (config == null) {
			return;
		}

		// The initial shutter state serves as the default, and shutters still in it are left out
		// of the shutter records.
		final ShutterState masterBackground = config.getShutterConfig().getInitialShutterState();
		final JwstObservation obs = visit.getObservation();
		final int visitNumber = visit.getNumber();

		// Shutter records are written only when the configuration has no ID yet at this or the
		// previous exposure. This call also allocates the ID, even for exposure indexes of zero or
		// below.
		if (!configIdExists(visit, config, exposureIndex)) {
			addShutterRecords(
				config,
				getMsaConfigUniqueId(visit, config, exposureIndex),
				masterBackground,
				visitNumber,
				obs.getNumber(),
				getProgramID());
		}
		
		// Metadata is built only when exporting from the PRD and the configuration needs it.
		// Otherwise the link record carries a null metadata ID.
		final Integer metaDataId = (fromPrd && config.requiresMetaData()) ? exportNirspecMsaMetadata(config, visit, msaExposureSpec, numberDithers, obs, visitNumber) : null;
		
		// Link the MSA configuration to every exposure with a positive index.
		if (exposureIndex > 0 ) {
			// This returns the same ID memoised above, not a new one.
			int new_msa_config_id = getMsaConfigUniqueId(visit, config, exposureIndex);
			fInsertRecords.add(new NirspecMsaAtExposureSpecRecord(
				getProgramID(), visitNumber, obs.getNumber(), new_msa_config_id, metaDataId,
				exposureIndex, config.getMasterBackground(), masterBackground,
				config.getName()));
		}		
	}

	private Integer exportNirspecMsaMetadata(MsaConfigurationProvider<?> config, JwstVisit visit,
		NirSpecMosExposureSpec nirspecExp, int numberDithers, JwstObservation obs, int visitNumber) {
			
		Integer metaDataId = null;
	

		if (!config.requiresMetaData()) {
			return metaDataId;
		}
			
		final List<PlannedExposure>plannedExposures = (nirspecExp != null) ? nirspecExp.getMsaExposures() : null;
		MsaSearchEngine searchEngine = MsaSearchEngine.forModel(MsaInstrumentModel.getInstance());
		boolean singletonSlitlets = MsaSearchEngine.useSingletonSlitlets(config,
			obs.getTarget() instanceof MsaCatalogTarget);

		// Slitlets have to be computed before calculateMetaData and getSlitletsInformation can use
		// them.
		if (config instanceof PlannedConfiguration) {
			// Planned configurations need their slitlets computed before metadata is gathered.
		    MsaSearchEngine.forModel(MsaInstrumentModel.getInstance()).computeSlitlets(ImmutableSet.of((PlannedConfiguration)config),singletonSlitlets);
		}
		
		// When planned exposures exist, this branch runs even for a ManualConfiguration, but it
		// emits metadata only for a PlannedConfiguration.
		if (plannedExposures != null && !plannedExposures.isEmpty()) {
			// Each planned MSA exposure represents a single pointing. The shutter
			// metadata is computed for its sources and exported for every dither
			// of the exposure.
			int exposureNumber = 0;
			for (PlannedExposure plannedExp : plannedExposures) {
				// Accumulate all sources we need to process and search upon
				final List<Source> sources = new ArrayList<>(nirspecExp.getTargetSet(plannedExp));

				PointingAndOrient pointingAndOrient = plannedExp.getPointingAndOrient();				
				final Map<InstrumentModel.ShutterIndex, Set<Source>> locationsSourceMap = searchEngine.makeLocationSourceMap(sources, pointingAndOrient);
				mergeSourceSets(locationsSourceMap, searchEngine.makeLocationSourceMap(fDmsSyntheticSources.get(nirspecExp), pointingAndOrient));
								
				// The metadata ID is assigned once, from the first exposure's metadata.
				assert (config instanceof PlannedConfiguration);
				
				if( config instanceof PlannedConfiguration) {
					final ConfigurationMetaData metaData = searchEngine.calculateMetaData(config, locationsSourceMap, singletonSlitlets);
					
					// Only the first planned exposure's metadata decides the metadata ID. Every
					// later planned exposure and dither is filed under that same ID.
					if( metaDataId == null) {
						metaDataId = getVisitUniqueId(visit, metaData);
					}
					
					// MSA exposure numbers run on across planned exposures. Example: with 3
					// dithers, the second planned exposure (exposureNumber 1) produces 4, 5 and 6.
					for (int ditherNumber = 1; ditherNumber <= numberDithers; ++ditherNumber) {
						populateMetaData(
							(PlannedConfiguration)config,
							getProgramID(),
							metaDataId,
							(exposureNumber * numberDithers) + ditherNumber,
							visitNumber,
							obs,
							visit,
							singletonSlitlets,
							metaData,
							pointingAndOrient
						);
					} 
				}
				exposureNumber++;
			}
		} 
		else if (config instanceof ManualConfiguration) {
			// Manual configurations: metadata is computed from the synthetic sources
			// of the exposure, if any, and exported for each dither.
			final PointingAndOrient pointingAndOrient;
			final ConfigurationMetaData metaData;
			if (nirspecExp != null && fDmsSyntheticSources.containsKey(nirspecExp) ) {
				pointingAndOrient = nirspecExp.getMsaPointingAndOrient();
				
				final Map<InstrumentModel.ShutterIndex, Set<Source>> sources = searchEngine.makeLocationSourceMap(fDmsSyntheticSources.get(nirspecExp), pointingAndOrient);
				metaData = searchEngine.calculateMetaData(config, sources, singletonSlitlets);
			} else {
				metaData = searchEngine.calculateMetaData(config, null, null, singletonSlitlets);
				pointingAndOrient = null;
			}

			metaDataId = getVisitUniqueId(visit, metaData);
			
			// Without planned exposures, MSA exposure numbers are simply 1 through numberDithers.
			for (int ditherNumber = 1; ditherNumber <= numberDithers; ++ditherNumber) {
				populateMetaData(
					(ManualConfiguration)config, getProgramID(), metaDataId, ditherNumber,
					visitNumber, obs, visit, singletonSlitlets, metaData, pointingAndOrient
				);
			}
		}
		return metaDataId;
	}
	
	private void mergeSourceSets(Map<InstrumentModel.ShutterIndex, Set<Source>> toUpdate, Map<InstrumentModel.ShutterIndex, Set<Source>> toMerge) {
		// Existing shutter entries win, so synthetic sources only fill shutters that have no
		// catalog source. The two sets for one shutter are never combined.
		toMerge.forEach(toUpdate::putIfAbsent);
	}

    /**
     * Create records that keep track of all non-default shutter configurations.
     *
     * @param config            The MSA configuration to generate the shutter-by-shutter records for.
     * @param msaConfigId       The external ID of the MSA configuration.
     * @param masterShutter     The initial shutter state; shutters in this state are not recorded.
     * @param visitNumber       The number of the visit.
     * @param observationNumber The number of the observation.
     * @param proposalId        The program ID.
     */
    private void addShutterRecords(MsaConfigurationProvider config, int msaConfigId, ShutterState masterShutter,
            int visitNumber, int observationNumber, int proposalId) {
        NirSpecMsaShutterRecord record = new NirSpecMsaShutterRecord(
                msaConfigId, visitNumber, observationNumber, proposalId);
        // Shutters in the default state are skipped. Other shutters are recorded only if they are
        // controllable or listed as conflicts.
        for (MsaLocation location : MsaLocation.getUniverseIterator()) {
            ShutterState state = config.getShutterConfig().getShutterState(location);
            if (masterShutter == state) {
                continue;
            } else if (state.canControl() || config.getShutterConfig().getConflicts().contains(location)) {
                record.addMsaLocation(location);
            }
        }
        // An empty record is dropped, so a configuration with no recorded shutters adds nothing.
        if (!record.isEmpty()) {
            fMultiValueRecords.add(record);
        }
    }

	private void populateMetaData(
		PlannedConfiguration config,
		int proposalId,
		int metaDataId,
		int msaExpNumber,
		int visitNumber,
		JwstObservation obs,
		JwstVisit visit,
		boolean singletonSlitlets,
		ConfigurationMetaData metaData,
		PointingAndOrient pointingAndOrient
	) {
		// A null metadata yields no records at all, not even the fixed-slit one.
		if (metaData == null) {
			return;
		}

		final Optional<Configuration.FixedSlit> fixedSlit = config.getFixedSlitInfo();

		// The fixed-slit data goes in its own record, carrying the same IDs and listed ahead of
		// the main metadata record.
		if (fixedSlit.isPresent() && Feature.NIRSPEC__FIXED_SLIT_METADATA.isEnabled()) {
			NirSpecMsaMetadataRecord record = new NirSpecMsaMetadataRecord(
				proposalId, metaDataId, msaExpNumber, visitNumber, obs.getNumber());
			record.addFixedSlitMetadataRecord(fixedSlit.get());
			fInsertRecords.add(record);
		}
		final NirSpecMsaMetadataRecord record = new NirSpecMsaMetadataRecord(
			proposalId, metaDataId, msaExpNumber, visitNumber, obs.getNumber());
		// The record is listed before its slitlet rows are added. Slitlets are ordered by their
		// lowest shutter index so the output order is repeatable, and every slitlet must be
		// non-empty or get() throws.
		fInsertRecords.add(record);

		// Generate slitlet metadata records
		config
			.getSlitletsInformation(singletonSlitlets)
			.stream()
			.sorted((slit1, slit2) -> slit1.stream().sorted().findFirst().get()
				.compareTo(slit2.stream().sorted().findFirst().get()))
			.forEach(
				slitlet -> populateMetaDataForSlitlet(
					record,
					config,
					slitlet,
					metaData.findPrimarySource(slitlet, config),
					metaData,
					getVisitUniqueId(visit, slitlet),
					pointingAndOrient));
	}
	
	private void populateMetaDataForSlitlet(
		NirSpecMsaMetadataRecord record,
		PlannedConfiguration config,
		Collection<InstrumentModel.ShutterIndex> slitLet,
		Source primarySource,
		ConfigurationMetaData metaData,
		int unique,
		PointingAndOrient pointingAndOrient
	) {
		// Shutters within a slitlet are visited in index order, and shutters whose metadata is
		// invalid are skipped.
		slitLet
			.stream()
			.sorted()
			.forEach(
				location -> {
					final ShutterMetaData shutter = metaData.getShutterMetaData(location);
					if (!shutter.isValid()) {
						return;
					}
					final List<Source> sources = shutter
						.getSources()
						.stream()
						.sorted()
						.collect(Collectors.toList());

					// Background shutters give one row per source when there is no master
					// background and the shutter has sources. Otherwise they give a single row
					// with source ID 0. Non-background shutters without sources produce no rows.
					if (shutter.getReason() == ShutterMetaData.Reason.BACKGROUND || sources.isEmpty()) {
						if (shutter.getReason() == ShutterMetaData.Reason.BACKGROUND) {
							if (!config.getMasterBackground() && !sources.isEmpty()) {
								for (Source source : sources) {
									record.addMetaDataRecord(
										source.getId(),
										ShutterState.OPEN,
										shutter,
										location,
										null,
										unique);
								}
							} else {
								record.addMetaDataRecord(
									0,
									ShutterState.OPEN,
									shutter,
									location,
									null,
									unique);
							}
						}
					} else {
						for (Source source : sources) {
							final MsaCoords msaCoord = MsaCoords.fromCoords(source.position());
							// get() throws NoSuchElementException if the source cannot be placed
							// within a shutter at this pointing.
							final MsaPoint msaLoc = MSA
								.getInstance()
								.getLocationOfSourceWithinShutter(msaCoord, pointingAndOrient)
								.get();
							record.addMetaDataRecord(
								source.getId(),
								ShutterState.OPEN,
								shutter,
								location,
								msaLoc,
								unique,
								source == primarySource);
						}
					}
				}
				);
	}
	
    /**
     * Adds all exposures contained within the specified visit to the SQL list of
     * inserted records and exports any associated MSA configurations.
     *
     * @param exposureSpecs The exposure specs from which to generate NIRSpec SQL records for.
     * @param visit         The current visit to generate NIRSpec SQL records for.
     * @param fromPrd       Whether MSA metadata records should be exported.
     */
    private void addNirspecExposures(
            List<? extends NirSpecExposureSpecification> exposureSpecs, JwstVisit visit, boolean fromPrd) {

        // Numbers count every spec in the list, including those outside this visit, so an
        // exposure's number is its 1-based position in the list.
        int exposureNumber = 1;
        for (NirSpecExposureSpecification expSpec : exposureSpecs) {
            boolean tatrBoolean = false;

            if (visit.containsExposure(expSpec)) {
				NirSpecExposureSpecificationRecord record = new NirSpecExposureSpecificationRecord(visit,
	                    expSpec, this.getProgramID(), exposureNumber, tatrBoolean);
	            fInsertRecords.add(record);
	            
	            if (!expSpec.shouldExportMsaRecords()) {
	            	// The counter is bumped here because continue skips the increment at the
	            	// bottom of the loop.
	            	++exposureNumber;
	            	continue;
	            }

	            if (expSpec instanceof NirSpecMosExposureSpec && !((NirSpecMosExposureSpec)expSpec).getMsaExposures().isEmpty()) {
	            	final NirSpecMosExposureSpec ne = (NirSpecMosExposureSpec)expSpec;
	            	final MsaConfigurationProvider<?> msaFlexList = expSpec.getMsaConfiguration();
					// Only MOS specs with planned MSA exposures pass the secondary dither count,
					// or 1 when there is no dither. All other paths pass 1.
					final int commandedDithers = (expSpec.getDither() != null ? expSpec.getDither().getNumSecondaryDithers() : 1);
	            	
					addMsaRecords(msaFlexList, visit, ne, exposureNumber, commandedDithers, fromPrd);
	            } else if (expSpec instanceof NirSpecFocusExpSpec) {
	                addMsaRecords(((NirSpecFocusExpSpec)expSpec).getTemplate().getMsaConfiguration(), visit, null, exposureNumber, 1, fromPrd);
	            } else if (expSpec instanceof NirSpecMimfExpSpec) {
	                addMsaRecords(((NirSpecMimfExpSpec)expSpec).getTemplate().getMsaConfiguration(), visit, null, exposureNumber, 1, fromPrd);
	            } else if (expSpec instanceof NirSpecMosExposureSpec) {
		        	final NirSpecMosExposureSpec ne = (NirSpecMosExposureSpec)expSpec;
		        	final MsaConfigurationProvider<?> msaFlexList = expSpec.getMsaConfiguration();
					
					addMsaRecords(msaFlexList, visit, ne, exposureNumber, 1, fromPrd);
	            } else {
					addMsaRecords(expSpec.getMsaConfiguration(), visit, null, exposureNumber, 1, fromPrd);
	            }
	               
	            if (expSpec instanceof NirSpecIfuExposureSpec) {
	                // The record is already in fInsertRecords. The put still reaches the export
	                // because the list holds this same object.
	                record.put("leakcal", ((NirSpecIfuExposureSpec)expSpec).isLeakCal());
	            }
            }
            exposureNumber++;
        }
    }

    /**
     * Adds all exposure specifications contained within the provided visit.
     *
     * @param exposureSpecs The list of exposure specifications to traverse.
     * @param visit         The visit that should contain one or more of the exposures specified.
     * @param offset        The exposure number of the first exposure specification.
     * @param tatrBoolean   Flag passed on to each exposure record.
     */
    private void addNirissExposures(
            List<? extends NirissExposureSpecification> exposureSpecs,
            JwstVisit visit,
            int offset,
            boolean tatrBoolean) {
        // Numbering starts at offset and still advances for specs outside the visit.
        int exposureNumber = offset;
        for (NirissExposureSpecification expSpec : exposureSpecs) {
            if (visit.containsExposure(expSpec)) {
                NirissExposureSpecificationRecord record = new NirissExposureSpecificationRecord(
                        visit, expSpec, this.getProgramID(), exposureNumber, tatrBoolean);
                fInsertRecords.add(record);
            }
            exposureNumber++;
        }
    }

    /**
     * Adds all exposure specifications contained within the provided visit.
     *
     * @param exposureSpecs The list of exposure specifications to traverse.
     * @param visit         The visit that should contain one or more of the exposures specified.
     * @param tatrBoolean   Flag passed on to each exposure record.
     */
    private void addNirissExposures(
            List<? extends NirissExposureSpecification> exposureSpecs,
            JwstVisit visit,
            boolean tatrBoolean) {
        addNirissExposures(exposureSpecs, visit, 1, tatrBoolean);
    }


    /**
     * Adds all exposure specifications contained within the provided visit.
     *
     * @param exposureSpecs The list of exposure specifications to traverse.
     * @param visit         The visit that should contain one or more of the exposures specified.
     */
    private void addFgsExposures(
            List<? extends FgsExposureSpecification> exposureSpecs, JwstVisit visit) {
        int exposureNumber = 1;
        for (FgsExposureSpecification expSpec : exposureSpecs) {
            if (visit.containsExposure(expSpec)) {
                FgsExposureSpecificationRecord record = new FgsExposureSpecificationRecord(
                        visit, expSpec, this.getProgramID(), exposureNumber);
                fInsertRecords.add(record);
            }
            exposureNumber++;
        }
    }

    private void processDiagnostics() {
        // The TreeSet merges equal records from different diagnostics and orders the output. It
        // needs AptDiagnosticsRecord to be Comparable.
        Set<AptDiagnosticsRecord> records = new TreeSet<>();
        for(Diagnostic diagnostic : fProp.getDiagnosticsIncludingChildren()) {
            records.addAll(AptDiagnosticsRecord.createRecords(fProp, diagnostic));
        }
        fInsertRecords.addAll(records);
    }

    /**
     * The old method of calculating visit ids.
     * <p>
     * The {@link JwstVisit} and the {@link JwstObservation} must be non-null.
     *
     * @return The visit id: the program id zero-padded to five digits, followed by
     * the observation number and the visit number, each zero-padded to three digits,
     * e.g. <code>97236002004</code>.
     */
    @Deprecated
    public static final String computeVisitId(JwstVisit visit, JwstObservation observation, int programId) {
        assert(visit != null);
        assert(observation != null);
        // The widths are minimums, not limits. Example: program 1234, observation 2 and visit 4
        // give "01234002004", while a six-digit program ID makes the ID longer. The asserts above
        // only run when assertions are enabled.
        return String.format("%05d%03d%03d", programId, observation.getNumber(), visit.getNumber());
    }

    /**
     * Simple utility method to convert true/false values to SQL-compatible
     * statements, e.g. {@code "Column=TRUE"} for true or {@code "Column=FALSE"}
     * for false.
     * 
     * @param columnName A non-null column name
     * @param value Boolean
     * @return {@code "Column=TRUE"} for true, {@code "Column=FALSE"} for false
     */
    public static String trueFalseString(String columnName, boolean value) {
        // Example: ("Leak", true) gives "Leak=TRUE".
        return columnName+"="+(value ? "TRUE" : "FALSE");
    }

    /**
     * @return the SQL insert statement of the record last added to the
     * list of inserted records
     */
    private String debugLastInsertion() {
        // getLast throws NoSuchElementException when no record has been added.
        String ans = this.fInsertRecords.getLast().createInsertSqlStatement();

        return ans;
    }

/**
 * Assigns IDs to dither offsets, per dither specification.
 */
private static class DitherIDManager {
    private int fDitherID;

    private final Map<DitherSpecification, Map<List<Point2D.Double>, Integer>> fDitherIDs = new HashMap<>();

    /**
     * @param firstPai The ID preceding the first one this manager assigns.
     */
    private DitherIDManager(int firstPai) {
        // The counter holds the next ID to hand out, so with firstPai 10 the first
        // counter-assigned ID is 11.
        fDitherID  = firstPai + 1;
    }

    /**
     * Whether an ID has already been assigned to the dither offsets of the given exposure.
     */
    private boolean contains(JwstExposureSpecification exp) {
        // An exposure without dithering never counts as already assigned, and getDitherID returns
        // null for it.
        if (!exp.hasDithering()) {
            return false;
        }
        final DitherSpecification de = exp.getDither();
        final List<Point2D.Double> generatedOffsets = de.getOffsets(exp);
        // Offset lists are matched by value, since List and Point2D.Double compare by element and
        // by coordinate.
        return fDitherIDs.containsKey(de) && fDitherIDs.get(de).containsKey(generatedOffsets);
    }

    /**
     * The first offsets of a dither get the dither's own number; later ones get
     * the next free ID.
     */
    private Integer getDitherID(JwstExposureSpecification exp) {
        if (!exp.hasDithering()) {
            return null;
        }
        final DitherSpecification de = exp.getDither();

        final List<Point2D.Double> generatedOffsets = de.getOffsets(exp);
        final Map<List<Point2D.Double>, Integer> alreadyUsed = fDitherIDs.computeIfAbsent(de, k -> new HashMap<>());
        // The first distinct offset list seen for a dither specification takes the dither's own
        // number. Each later distinct list takes the running counter, which then advances, and
        // identical offset lists get their earlier ID back. Example: with firstPai 10 and dither
        // number 3, the IDs are 3, then 11, then 12.
        return
        (alreadyUsed.isEmpty()) ?  alreadyUsed.computeIfAbsent(generatedOffsets, k -> de.getNumber()) :
                       alreadyUsed.computeIfAbsent(generatedOffsets, k -> fDitherID++);
    }
}
}
