/*
 * Converts an MSA observation folder to and from JAXB beans, and provides cloners that copy model
 * elements by making that same round trip. Saving gives every bean, catalog and candidate set a
 * number from one shared saveIds map; a new number is always the map's size, so numbers are dense.
 * References between beans are written as these numbers, and each bean is appended once to the
 * list for its type on a JaxbPlannerType root. Loading reverses this with a loadIds map from
 * number to object, which the catalogs fill first so that planner beans naming a candidate set by
 * number get the live set. Shutter metadata is not read back but is recomputed for each exposure
 * after its configuration loads.
 */
package edu.belsavel.jwst.apt.io;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import edu.belsavel.apt.io.ColumnatedDataImporter;
import edu.belsavel.apt.io.DataColumn;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaObservationFolder;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationMetaData;
import edu.belsavel.jwst.apt.model.msa.MsaShuttersField;
import edu.belsavel.jwst.apt.model.msa.MsaShuttersMetaDataField;
import edu.belsavel.jwst.apt.model.msa.catalogs.InternalCatalogImporter;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidateSet;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidateSet.TinaDocumentElementSet;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalogProvider;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalogs;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCustomCandidateSet;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaMagnitudeFilterDefinition;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaMagnitudeFilterDefinition.MagnitudeFilter;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaNumberFilterDefinition;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaNumberFilterDefinition.NumberFilter;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaRedshiftFilterDefinition;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaRedshiftFilterDefinition.RedshiftFilter;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaScriptedFilterDefinition;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaScriptedFilterDefinition.ScriptedFilter;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaSizeFilterDefinition;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaSizeFilterDefinition.SizeFilter;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaSmartCandidateSet;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaSmartCandidateSetBuilder;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaSourceFilter;
import edu.belsavel.jwst.apt.model.msa.io.MsaSourceExporter;
import edu.belsavel.jwst.apt.model.msa.io.MsaSourceImporter;
import edu.belsavel.jwst.apt.model.msa.planner.BackgroundDefinition;
import edu.belsavel.jwst.apt.model.msa.planner.BackgroundDefinitionTde;
import edu.belsavel.jwst.apt.model.msa.planner.Configuration;
import edu.belsavel.jwst.apt.model.msa.planner.ConfigurationTde;
import edu.belsavel.jwst.apt.model.msa.planner.ContaminationRule;
import edu.belsavel.jwst.apt.model.msa.planner.ContaminationRuleTde;
import edu.belsavel.jwst.apt.model.msa.planner.Exposure;
import edu.belsavel.jwst.apt.model.msa.planner.ExposureTde;
import edu.belsavel.jwst.apt.model.msa.planner.MsaConstraintFactory;
import edu.belsavel.jwst.apt.model.msa.planner.MsaConstraintFactory.ConstraintTypes;
import edu.belsavel.jwst.apt.model.msa.planner.MsaConstraintFactory.MsaConstraint;
import edu.belsavel.jwst.apt.model.msa.planner.MsaConstraintFactory.OperatorTypes;
import edu.belsavel.jwst.apt.model.msa.planner.MsaConstraintTde;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.jwst.apt.model.msa.planner.MsaShutterOffsetTde;
import edu.belsavel.jwst.apt.model.msa.planner.MsaSimplePlanner;
import edu.belsavel.jwst.apt.model.msa.planner.ObservationRule;
import edu.belsavel.jwst.apt.model.msa.planner.ObservationRuleTde;
import edu.belsavel.jwst.apt.model.msa.planner.OrientRange;
import edu.belsavel.jwst.apt.model.msa.planner.OrientRangeTde;
import edu.belsavel.jwst.apt.model.msa.planner.Plan;
import edu.belsavel.jwst.apt.model.msa.planner.PlanGroup;
import edu.belsavel.jwst.apt.model.msa.planner.PlanGroupTde;
import edu.belsavel.jwst.apt.model.msa.planner.PlanRule;
import edu.belsavel.jwst.apt.model.msa.planner.PlanRuleTde;
import edu.belsavel.jwst.apt.model.msa.planner.PlanTde;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerCandidateSet;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;
import edu.belsavel.jwst.apt.model.msa.planner.Setup;
import edu.belsavel.jwst.apt.model.msa.planner.SetupTde;
import edu.belsavel.jwst.apt.model.msa.planner.SourcePreferenceRule;
import edu.belsavel.jwst.apt.model.msa.planner.SourcePreferenceRuleTde;
import edu.belsavel.jwst.apt.model.msa.planner.SpatialPreferenceRule;
import edu.belsavel.jwst.apt.model.msa.planner.SpatialPreferenceRuleTde;
import edu.belsavel.jwst.apt.model.msa.planner.Stat;
import edu.belsavel.jwst.apt.model.msa.planner.StatTde;
import edu.belsavel.jwst.apt.model.msa.planner.TargetSetRule;
import edu.belsavel.jwst.apt.model.msa.planner.TargetSetRuleTde;
import edu.belsavel.jwst.apt.model.msa.planner.TerminationRule;
import edu.belsavel.jwst.apt.model.msa.planner.TerminationRuleTde;
import edu.belsavel.jwst.apt.model.msa.strategy.MsaSearchEngine;
import edu.belsavel.jwst.apt.model.msa.strategy.MsaStrategyFactory;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbAllFilter;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbBackgroundDefinitionType;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbCatalogType;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbCatalogsType;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbColumnAssignmentType;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbConfigurationType;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbContaminationRuleType;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbCustomCandidateSet;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbExposureType;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbMagnitudeFilter;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbMsaConstraint;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbMsaObservationGroupType;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbMsaShutterConfigurationMetaDataType;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbMsaShutterConfigurationType;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbNumberFilter;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbObservationRuleType;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbOrientRangeType;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbPlanGroupType;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbPlanRuleType;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbPlanType;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbPlannerType;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbRedshiftFilter;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbScriptedFilter;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbSetupType;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbSimplePlannerType;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbSizeFilter;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbSlitletType;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbSmartCandidateSet;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbSourceImportFileType;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbSourceImportType;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbSourcePreferenceRuleType;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbSpatialPreferenceRuleType;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbStatType;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbSubCatalog;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbTargetSetRuleType;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbTerminationRuleType;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;
import edu.belsavel.tina.form.actions.ChangeContextAction;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.AbstractTinaCloner;
import edu.belsavel.tina.model.Cloner;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.angle.Angle;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * All members are static and the class holds no state of its own. The ids maps passed in by
 * callers carry all state between calls, so one pair of maps must be used for a whole save or a
 * whole load.
 */
public class MsaFileConverter {

    /**
     * Joins ra and dec with a slash, the form stringToCoords splits on. Null coordinates give
     * null, so the JAXB pointing is left empty and reads back as null.
     */
    private static String coordsToString(MsaCoords coords) {
        if (coords == null) return null;
        return coords.ra() + "/" + coords.dec();
    }

    /**
     * Splits on the slash and passes both parts to MsaCoords.arcsecs, so "1.5/-2.0" gives
     * MsaCoords.arcsecs(1.5, -2.0). With more than one slash only the first two parts are read. A
     * string without a slash yields MsaCoords.ZERO. A part that is not a number makes
     * Double.valueOf throw NumberFormatException.
     */
    private static MsaCoords stringToCoords(String coordsString) {
        if (coordsString == null) return null;
        if (coordsString.contains("/")) {
            String[] listSplit = coordsString.split("/");
            return MsaCoords.arcsecs(Double.valueOf(listSplit[0]), Double.valueOf(listSplit[1]));
        } else {
            return MsaCoords.ZERO;
        }
    }

    /**
     * Only looks the set up; unlike the other save methods it never assigns an id or writes a JAXB
     * element. A candidate set gets its number when the catalogs are saved, or from the overridden
     * get in PlanRuleTdeCloner. A set missing from saveIds therefore comes back as null.
     */
    public static Integer saveBeanPlannerCandidateSet(JaxbPlannerType rootJaxbObject, Map<Object, Integer> saveIds, PlannerCandidateSet dm) {
        if (dm == null) return null;
        return saveIds.get(dm);
    }

    /**
     * Candidate sets are never rebuilt from planner data. The id must already map to a live set,
     * which convertToTinaDocumentSet put into loadIds while the catalogs loaded; an unknown id
     * gives null.
     */
    public static PlannerCandidateSet loadBeanPlannerCandidateSet(JaxbPlannerType rootJaxbObject, Map<Integer, Object> loadIds, Integer id) {
        if (id == null) return null;
        return (PlannerCandidateSet)loadIds.get(id);
    }

    /**
     * Loads each id in list order into a Guava immutable set, so a repeated id collapses into one
     * element. A null entry, or an id that loads as null, makes the builder throw
     * NullPointerException, because Guava immutable collections reject nulls.
     */
    public static Set<PlannerCandidateSet> convertListToDmPlannerCandidateSet(List<Integer> jaxbList, JaxbPlannerType rootJaxbObject, Map<Integer, Object> loadIds) {
        ImmutableSet.Builder<PlannerCandidateSet> builder = ImmutableSet.builder();
        for (Integer id: jaxbList) {
            builder.add(loadBeanPlannerCandidateSet(rootJaxbObject, loadIds, id));
        }
        return builder.build();
    }

    /**
     * Writes one id per member in the set's iteration order. A member that was never given an id
     * yields null, which the Guava list builder rejects with NullPointerException.
     */
    public static List<Integer> convertListToJaxbPlannerCandidateSet(Set<PlannerCandidateSet> dmList, JaxbPlannerType rootJaxbObject, Map<Object, Integer> saveIds) {
        ImmutableList.Builder<Integer> builder = ImmutableList.builder();
        for (PlannerCandidateSet dm: dmList) {
            builder.add(saveBeanPlannerCandidateSet(rootJaxbObject, saveIds, dm));
        }
        return builder.build();
    }

    /**
     * A Setup holds no references to other beans, so unlike the loaders below it is built whole by
     * convertToDm before it is cached in loadIds. A second request for the same id returns that
     * cached instance.
     */
    public static Setup loadBeanSetup(JaxbPlannerType rootJaxbObject, Map<Integer, Object> loadIds, final Integer id) {
        if (id == null) return null;

        // Return bean if id already found in map
        if (loadIds.containsKey(id)) return (Setup)loadIds.get(id);

        // Find jaxb object based on id and throw exception if not found
        final JaxbSetupType o = Iterables.find(rootJaxbObject.getSetup(), new Predicate<JaxbSetupType>() {
            @Override
            public boolean apply(JaxbSetupType o) {
                return o.getId() == id;
            }
        });
        // Iterables.find scans the root's setup list for the element whose id matches and throws
        // NoSuchElementException when none does. A dangling id therefore aborts the whole load
        // before this line.
        Preconditions.checkNotNull(o != null, "Could not find Setup with this id: '" + id + "'.");

        // Do conversion of data
        Setup dm = convertToDm(o);

        // Save bean to the load map
        loadIds.put(id, dm);
        return dm;
    }

    /**
     * Every bean type, catalog and candidate set shares this map. The new id is the map's size
     * before insertion: the first bean saved gets 0, the next 1, and so on. A bean already present
     * keeps its first id and is not written again.
     */
    public static Integer saveBeanSetup(JaxbPlannerType rootJaxbObject, Map<Object, Integer> saveIds, Setup dm) {
        if (dm == null) return null;

        // If already saved simply return the id
        if (saveIds.containsKey(dm)) return saveIds.get(dm);

        // Compute the new id
        Integer id = saveIds.size();
        // The bean is registered before its fields are converted. A reference back to it met
        // during conversion then returns this id instead of saving the bean a second time.
        saveIds.put(dm, id);

        JaxbSetupType o = new JaxbSetupType();
        o.setId(id);
        convertToJaxb(dm, o, saveIds, rootJaxbObject);

        // Add in the saved bean
        if (rootJaxbObject.getSetup() == null) rootJaxbObject.setSetup(new Vector<JaxbSetupType>());
        // The JAXB list is created lazily on a fresh root. Elements are appended when their save
        // finishes, so the list is ordered by completion, not by id.
        rootJaxbObject.getSetup().add(o);

        return id;
    }

    /**
     * Rebuilds a Setup from the enum names written by convertToJaxb. A name that is not a constant
     * of the enum makes Enum.valueOf throw IllegalArgumentException.
     */
    public static Setup convertToDm(JaxbSetupType o) {
        return new Setup(NirSpecInstrument.NirSpecGratingFilter.valueOf(o.getGratingFilter()),
                         NirSpecInstrument.NirSpecReadoutPattern.valueOf(o.getPattern()),
                         o.getNgroup(),
                         o.getNint());
    }

    /**
     * Grating filter and pattern are always written by name, so both must be set on the bean.
     * Ngroup and nint are written only when non-null, and a null name is written as an empty
     * string.
     */
    public static void convertToJaxb(Setup dm, JaxbSetupType o, Map<Object, Integer> saveIds, JaxbPlannerType rootJaxbObject) {
        o.setGratingFilter(dm.getGratingFilter().name());
        o.setPattern(dm.getPattern().name());
        if (dm.getNgroup() != null)  o.setNgroup(dm.getNgroup());
        if (dm.getNint() != null)  o.setNint(dm.getNint());
        o.setName(dm.name != null ? dm.name : "");
    }

    /**
     * Used by TargetSetRule to turn its list of setup ids into a set; see
     * convertListToDmPlannerCandidateSet for the behaviour on duplicates and nulls.
     */
    public static Set<Setup> convertListToDmSetup(List<Integer> jaxbList, JaxbPlannerType rootJaxbObject, Map<Integer, Object> loadIds) {
        ImmutableSet.Builder<Setup> builder = ImmutableSet.builder();
        for (Integer id: jaxbList) {
            builder.add(loadBeanSetup(rootJaxbObject, loadIds, id));
        }
        return builder.build();
    }

    /**
     * The list order follows the set's iteration order, which makes the saved ids of a target set
     * rule's setups deterministic for a given set.
     */
    public static List<Integer> convertListToJaxbSetup(Set<Setup> dmList, JaxbPlannerType rootJaxbObject, Map<Object, Integer> saveIds) {
        ImmutableList.Builder<Integer> builder = ImmutableList.builder();
        for (Setup dm: dmList) {
            builder.add(saveBeanSetup(rootJaxbObject, saveIds, dm));
        }
        return builder.build();
    }

    /**
     * Unlike loadBeanSetup, the empty OrientRange is cached in loadIds before its fields are
     * filled. Every loader below follows this order, so a bean that refers back to itself,
     * directly or through others, gets this same instance instead of recursing without end.
     */
    public static OrientRange loadBeanOrientRange(JaxbPlannerType rootJaxbObject, Map<Integer, Object> loadIds, final Integer id) {
        if (id == null) return null;

        // Return bean if id already found in map
        if (loadIds.containsKey(id)) return (OrientRange)loadIds.get(id);

        // Find jaxb object based on id and throw exception if not found
        final JaxbOrientRangeType o = Iterables.find(rootJaxbObject.getOrientRange(), new Predicate<JaxbOrientRangeType>() {
            @Override
            public boolean apply(JaxbOrientRangeType o) {
                return o.getId() == id;
            }
        });
        // The matching element has already been found by Iterables.find; an unknown id has thrown
        // NoSuchElementException before this line.
        Preconditions.checkNotNull(o != null, "Could not find OrientRange with this id: '" + id + "'.");

        OrientRange dm = new OrientRange();
        loadIds.put(id, dm);

        // Do conversion of data
        convertToDm(o, dm, loadIds, rootJaxbObject);
        return dm;
    }

    /**
     * A range shared by several plan rules is written once; later rules get the id it received the
     * first time.
     */
    public static Integer saveBeanOrientRange(JaxbPlannerType rootJaxbObject, Map<Object, Integer> saveIds, OrientRange dm) {
        if (dm == null) return null;

        // If already saved simply return the id
        if (saveIds.containsKey(dm)) return saveIds.get(dm);

        // Compute the new id
        Integer id = saveIds.size();
        saveIds.put(dm, id);

        JaxbOrientRangeType o = new JaxbOrientRangeType();
        o.setId(id);
        convertToJaxb(dm, o, saveIds, rootJaxbObject);

        // Add in the saved bean
        if (rootJaxbObject.getOrientRange() == null) rootJaxbObject.setOrientRange(new Vector<JaxbOrientRangeType>());
        rootJaxbObject.getOrientRange().add(o);

        return id;
    }

    /**
     * A plain copy of both orient limits and the name; an orient range refers to no other bean.
     */
    public static void convertToDm(JaxbOrientRangeType o, OrientRange dm, Map<Integer, Object> loadIds, JaxbPlannerType rootJaxbObject) {
        dm.minOrient = o.getMinOrient();
        dm.maxOrient = o.getMaxOrient();
        dm.name = o.getName();
    }

    /**
     * A null limit is simply not written, leaving the JAXB field at its default.
     */
    public static void convertToJaxb(OrientRange dm, JaxbOrientRangeType o, Map<Object, Integer> saveIds, JaxbPlannerType rootJaxbObject) {
        if (dm.minOrient != null)  o.setMinOrient(dm.minOrient);
        if (dm.maxOrient != null)  o.setMaxOrient(dm.maxOrient);
        o.setName(dm.name != null ? dm.name : "");
    }

    /**
     * Called for a plan rule's orient ranges; each id resolves through loadBeanOrientRange, so
     * ranges shared between plan rules load as one instance.
     */
    public static Set<OrientRange> convertListToDmOrientRange(List<Integer> jaxbList, JaxbPlannerType rootJaxbObject, Map<Integer, Object> loadIds) {
        ImmutableSet.Builder<OrientRange> builder = ImmutableSet.builder();
        for (Integer id: jaxbList) {
            builder.add(loadBeanOrientRange(rootJaxbObject, loadIds, id));
        }
        return builder.build();
    }

    public static List<Integer> convertListToJaxbOrientRange(Set<OrientRange> dmList, JaxbPlannerType rootJaxbObject, Map<Object, Integer> saveIds) {
        ImmutableList.Builder<Integer> builder = ImmutableList.builder();
        for (OrientRange dm: dmList) {
            builder.add(saveBeanOrientRange(rootJaxbObject, saveIds, dm));
        }
        return builder.build();
    }

    /**
     * Same lookup and cache order as loadBeanOrientRange; the spoiler set inside is resolved
     * through the catalogs already held in loadIds.
     */
    public static ContaminationRule loadBeanContaminationRule(JaxbPlannerType rootJaxbObject, Map<Integer, Object> loadIds, final Integer id) {
        if (id == null) return null;

        // Return bean if id already found in map
        if (loadIds.containsKey(id)) return (ContaminationRule)loadIds.get(id);

        // Find jaxb object based on id and throw exception if not found
        final JaxbContaminationRuleType o = Iterables.find(rootJaxbObject.getContaminationRule(), new Predicate<JaxbContaminationRuleType>() {
            @Override
            public boolean apply(JaxbContaminationRuleType o) {
                return o.getId() == id;
            }
        });
        Preconditions.checkNotNull(o != null, "Could not find ContaminationRule with this id: '" + id + "'.");

        ContaminationRule dm = new ContaminationRule();
        loadIds.put(id, dm);

        // Do conversion of data
        convertToDm(o, dm, loadIds, rootJaxbObject);
        return dm;
    }

    /**
     * Contamination rules can be reached from the prototype list, from background definitions and
     * from observation rules. Whichever path comes first assigns the id, and the other paths reuse
     * it.
     */
    public static Integer saveBeanContaminationRule(JaxbPlannerType rootJaxbObject, Map<Object, Integer> saveIds, ContaminationRule dm) {
        if (dm == null) return null;

        // If already saved simply return the id
        if (saveIds.containsKey(dm)) return saveIds.get(dm);

        // Compute the new id
        Integer id = saveIds.size();
        saveIds.put(dm, id);

        JaxbContaminationRuleType o = new JaxbContaminationRuleType();
        o.setId(id);
        convertToJaxb(dm, o, saveIds, rootJaxbObject);

        // Add in the saved bean
        if (rootJaxbObject.getContaminationRule() == null) rootJaxbObject.setContaminationRule(new Vector<JaxbContaminationRuleType>());
        rootJaxbObject.getContaminationRule().add(o);

        return id;
    }

    /**
     * The four distance and brightness limits are copied as they are; only the spoiler set needs
     * the id map.
     */
    public static void convertToDm(JaxbContaminationRuleType o, ContaminationRule dm, Map<Integer, Object> loadIds, JaxbPlannerType rootJaxbObject) {
        dm.brighterThanSpoilerInShutter = o.getBrighterThanSpoilerInShutter();
        dm.spoilersInARowBrighter = o.getSpoilersInARowBrighter();
        dm.spoilersInARowDistance = o.getSpoilersInARowDistance();
        dm.spoilersInRowsDistance = o.getSpoilersInRowsDistance();
        dm.spoilersInRowsBrighter = o.getSpoilersInRowsBrighter();
        // The spoilers become the live catalog set with that id, not a copy, so later changes to
        // the catalog set are visible through the rule.
        dm.spoilers = loadBeanPlannerCandidateSet(rootJaxbObject, loadIds, o.getSpoilers());
        dm.name = o.getName();
    }

    /**
     * Each limit is written only when set. The spoiler set is written as its catalog id, which
     * needs the catalogs to have been saved first with the same saveIds.
     */
    public static void convertToJaxb(ContaminationRule dm, JaxbContaminationRuleType o, Map<Object, Integer> saveIds, JaxbPlannerType rootJaxbObject) {
        if (dm.brighterThanSpoilerInShutter != null)  o.setBrighterThanSpoilerInShutter(dm.brighterThanSpoilerInShutter);
        if (dm.spoilersInARowBrighter != null)  o.setSpoilersInARowBrighter(dm.spoilersInARowBrighter);
        if (dm.spoilersInARowDistance != null)  o.setSpoilersInARowDistance(dm.spoilersInARowDistance);
        if (dm.spoilersInRowsDistance != null)  o.setSpoilersInRowsDistance(dm.spoilersInRowsDistance);
        if (dm.spoilersInRowsBrighter != null)  o.setSpoilersInRowsBrighter(dm.spoilersInRowsBrighter);
        o.setSpoilers(dm.spoilers == null ? null : saveBeanPlannerCandidateSet(rootJaxbObject, saveIds, dm.spoilers));
        o.setName(dm.name != null ? dm.name : "");
    }

    /**
     * A background definition or an observation rule reads its contamination rules through this
     * method, so a rule listed twice becomes one set element.
     */
    public static Set<ContaminationRule> convertListToDmContaminationRule(List<Integer> jaxbList, JaxbPlannerType rootJaxbObject, Map<Integer, Object> loadIds) {
        ImmutableSet.Builder<ContaminationRule> builder = ImmutableSet.builder();
        for (Integer id: jaxbList) {
            builder.add(loadBeanContaminationRule(rootJaxbObject, loadIds, id));
        }
        return builder.build();
    }

    public static List<Integer> convertListToJaxbContaminationRule(Set<ContaminationRule> dmList, JaxbPlannerType rootJaxbObject, Map<Object, Integer> saveIds) {
        ImmutableList.Builder<Integer> builder = ImmutableList.builder();
        for (ContaminationRule dm: dmList) {
            builder.add(saveBeanContaminationRule(rootJaxbObject, saveIds, dm));
        }
        return builder.build();
    }

    /**
     * A source preference rule can point to a target set rule, which can point back to this
     * preference. The early cache lets such a loop end at the partly filled instance.
     */
    public static SourcePreferenceRule loadBeanSourcePreferenceRule(JaxbPlannerType rootJaxbObject, Map<Integer, Object> loadIds, final Integer id) {
        if (id == null) return null;

        // Return bean if id already found in map
        if (loadIds.containsKey(id)) return (SourcePreferenceRule)loadIds.get(id);

        // Find jaxb object based on id and throw exception if not found
        final JaxbSourcePreferenceRuleType o = Iterables.find(rootJaxbObject.getSourcePreferenceRule(), new Predicate<JaxbSourcePreferenceRuleType>() {
            @Override
            public boolean apply(JaxbSourcePreferenceRuleType o) {
                return o.getId() == id;
            }
        });
        Preconditions.checkNotNull(o != null, "Could not find SourcePreferenceRule with this id: '" + id + "'.");

        SourcePreferenceRule dm = new SourcePreferenceRule();
        loadIds.put(id, dm);

        // Do conversion of data
        convertToDm(o, dm, loadIds, rootJaxbObject);
        return dm;
    }

    /**
     * Uses the same dense ids as the other save methods; the target set rule it refers to may be
     * saved from inside this call.
     */
    public static Integer saveBeanSourcePreferenceRule(JaxbPlannerType rootJaxbObject, Map<Object, Integer> saveIds, SourcePreferenceRule dm) {
        if (dm == null) return null;

        // If already saved simply return the id
        if (saveIds.containsKey(dm)) return saveIds.get(dm);

        // Compute the new id
        Integer id = saveIds.size();
        saveIds.put(dm, id);

        JaxbSourcePreferenceRuleType o = new JaxbSourcePreferenceRuleType();
        o.setId(id);
        convertToJaxb(dm, o, saveIds, rootJaxbObject);

        // Add in the saved bean
        if (rootJaxbObject.getSourcePreferenceRule() == null) rootJaxbObject.setSourcePreferenceRule(new Vector<JaxbSourcePreferenceRuleType>());
        rootJaxbObject.getSourcePreferenceRule().add(o);

        return id;
    }

    /**
     * The amount type is parsed by enum name.
     */
    public static void convertToDm(JaxbSourcePreferenceRuleType o, SourcePreferenceRule dm, Map<Integer, Object> loadIds, JaxbPlannerType rootJaxbObject) {
        dm.type = SourcePreferenceRule.AmountType.valueOf(o.getType());
        dm.count = o.getCount();
        dm.observed = o.isObserved();
        // If this preference was reached while loading its own target set rule, that rule is
        // already in loadIds and the same instance is returned.
        dm.targetSet = loadBeanTargetSetRule(rootJaxbObject, loadIds, o.getTargetSet());
        dm.candidateSet = loadBeanPlannerCandidateSet(rootJaxbObject, loadIds, o.getCandidateSet());
        dm.name = o.getName();
    }

    /**
     * The type is always written by name, so a preference rule must have a type before it is
     * saved. Count and observed are written only when set.
     */
    public static void convertToJaxb(SourcePreferenceRule dm, JaxbSourcePreferenceRuleType o, Map<Object, Integer> saveIds, JaxbPlannerType rootJaxbObject) {
        o.setType(dm.type.name());
        if (dm.count != null)  o.setCount(dm.count);
        if (dm.observed != null)  o.setObserved(dm.observed);
        // Saving the target set rule here can recurse back into this preference; the id registered
        // in saveBeanSourcePreferenceRule stops that recursion.
        o.setTargetSet(dm.targetSet == null ? null : saveBeanTargetSetRule(rootJaxbObject, saveIds, dm.targetSet));
        o.setCandidateSet(dm.candidateSet == null ? null : saveBeanPlannerCandidateSet(rootJaxbObject, saveIds, dm.candidateSet));
        o.setName(dm.name != null ? dm.name : "");
    }

    public static Set<SourcePreferenceRule> convertListToDmSourcePreferenceRule(List<Integer> jaxbList, JaxbPlannerType rootJaxbObject, Map<Integer, Object> loadIds) {
        ImmutableSet.Builder<SourcePreferenceRule> builder = ImmutableSet.builder();
        for (Integer id: jaxbList) {
            builder.add(loadBeanSourcePreferenceRule(rootJaxbObject, loadIds, id));
        }
        return builder.build();
    }

    public static List<Integer> convertListToJaxbSourcePreferenceRule(Set<SourcePreferenceRule> dmList, JaxbPlannerType rootJaxbObject, Map<Object, Integer> saveIds) {
        ImmutableList.Builder<Integer> builder = ImmutableList.builder();
        for (SourcePreferenceRule dm: dmList) {
            builder.add(saveBeanSourcePreferenceRule(rootJaxbObject, saveIds, dm));
        }
        return builder.build();
    }

    /**
     * Same pattern as the other loaders; spatial preferences refer only to candidate sets, which
     * are never rebuilt here.
     */
    public static SpatialPreferenceRule loadBeanSpatialPreferenceRule(JaxbPlannerType rootJaxbObject, Map<Integer, Object> loadIds, final Integer id) {
        if (id == null) return null;

        // Return bean if id already found in map
        if (loadIds.containsKey(id)) return (SpatialPreferenceRule)loadIds.get(id);

        // Find jaxb object based on id and throw exception if not found
        final JaxbSpatialPreferenceRuleType o = Iterables.find(rootJaxbObject.getSpatialPreferenceRule(), new Predicate<JaxbSpatialPreferenceRuleType>() {
            @Override
            public boolean apply(JaxbSpatialPreferenceRuleType o) {
                return o.getId() == id;
            }
        });
        Preconditions.checkNotNull(o != null, "Could not find SpatialPreferenceRule with this id: '" + id + "'.");

        SpatialPreferenceRule dm = new SpatialPreferenceRule();
        loadIds.put(id, dm);

        // Do conversion of data
        convertToDm(o, dm, loadIds, rootJaxbObject);
        return dm;
    }

    /**
     * Spatial preference rules reached from a target set rule and from the prototype list share
     * one id.
     */
    public static Integer saveBeanSpatialPreferenceRule(JaxbPlannerType rootJaxbObject, Map<Object, Integer> saveIds, SpatialPreferenceRule dm) {
        if (dm == null) return null;

        // If already saved simply return the id
        if (saveIds.containsKey(dm)) return saveIds.get(dm);

        // Compute the new id
        Integer id = saveIds.size();
        saveIds.put(dm, id);

        JaxbSpatialPreferenceRuleType o = new JaxbSpatialPreferenceRuleType();
        o.setId(id);
        convertToJaxb(dm, o, saveIds, rootJaxbObject);

        // Add in the saved bean
        if (rootJaxbObject.getSpatialPreferenceRule() == null) rootJaxbObject.setSpatialPreferenceRule(new Vector<JaxbSpatialPreferenceRuleType>());
        rootJaxbObject.getSpatialPreferenceRule().add(o);

        return id;
    }

    /**
     * The distribution and amount types are kept as plain strings, not enums, so any text written
     * by the save reads back unchanged.
     */
    public static void convertToDm(JaxbSpatialPreferenceRuleType o, SpatialPreferenceRule dm, Map<Integer, Object> loadIds, JaxbPlannerType rootJaxbObject) {
        dm.distributionType = o.getDistributionType();
        dm.amountType = o.getAmountType();
        // The candidate sets resolve to the live catalog sets registered while the catalogs
        // loaded.
        dm.candidateSets = convertListToDmPlannerCandidateSet(o.getCandidateSets(), rootJaxbObject, loadIds);
        dm.targetAcquisitionLimit = o.getTargetAcquisitionLimit();
        dm.name = o.getName();
    }

    /**
     * Null type strings are written as empty strings, so they read back as "" rather than null.
     */
    public static void convertToJaxb(SpatialPreferenceRule dm, JaxbSpatialPreferenceRuleType o, Map<Object, Integer> saveIds, JaxbPlannerType rootJaxbObject) {
        o.setDistributionType(dm.distributionType != null ? dm.distributionType : "");
        o.setAmountType(dm.amountType != null ? dm.amountType : "");
        o.setCandidateSets(dm.candidateSets == null ? null : convertListToJaxbPlannerCandidateSet(dm.candidateSets, rootJaxbObject, saveIds));
        if (dm.targetAcquisitionLimit != null)  o.setTargetAcquisitionLimit(dm.targetAcquisitionLimit);
        o.setName(dm.name != null ? dm.name : "");
    }

    public static Set<SpatialPreferenceRule> convertListToDmSpatialPreferenceRule(List<Integer> jaxbList, JaxbPlannerType rootJaxbObject, Map<Integer, Object> loadIds) {
        ImmutableSet.Builder<SpatialPreferenceRule> builder = ImmutableSet.builder();
        for (Integer id: jaxbList) {
            builder.add(loadBeanSpatialPreferenceRule(rootJaxbObject, loadIds, id));
        }
        return builder.build();
    }

    public static List<Integer> convertListToJaxbSpatialPreferenceRule(Set<SpatialPreferenceRule> dmList, JaxbPlannerType rootJaxbObject, Map<Object, Integer> saveIds) {
        ImmutableList.Builder<Integer> builder = ImmutableList.builder();
        for (SpatialPreferenceRule dm: dmList) {
            builder.add(saveBeanSpatialPreferenceRule(rootJaxbObject, saveIds, dm));
        }
        return builder.build();
    }

    /**
     * Background definitions follow the same early-cache order, so contamination rules shared with
     * other beans resolve to one instance.
     */
    public static BackgroundDefinition loadBeanBackgroundDefinition(JaxbPlannerType rootJaxbObject, Map<Integer, Object> loadIds, final Integer id) {
        if (id == null) return null;

        // Return bean if id already found in map
        if (loadIds.containsKey(id)) return (BackgroundDefinition)loadIds.get(id);

        // Find jaxb object based on id and throw exception if not found
        final JaxbBackgroundDefinitionType o = Iterables.find(rootJaxbObject.getBackgroundDefinition(), new Predicate<JaxbBackgroundDefinitionType>() {
            @Override
            public boolean apply(JaxbBackgroundDefinitionType o) {
                return o.getId() == id;
            }
        });
        Preconditions.checkNotNull(o != null, "Could not find BackgroundDefinition with this id: '" + id + "'.");

        BackgroundDefinition dm = new BackgroundDefinition();
        loadIds.put(id, dm);

        // Do conversion of data
        convertToDm(o, dm, loadIds, rootJaxbObject);
        return dm;
    }

    /**
     * The id is fixed before the contamination rules are saved, so those rules get larger ids.
     */
    public static Integer saveBeanBackgroundDefinition(JaxbPlannerType rootJaxbObject, Map<Object, Integer> saveIds, BackgroundDefinition dm) {
        if (dm == null) return null;

        // If already saved simply return the id
        if (saveIds.containsKey(dm)) return saveIds.get(dm);

        // Compute the new id
        Integer id = saveIds.size();
        saveIds.put(dm, id);

        JaxbBackgroundDefinitionType o = new JaxbBackgroundDefinitionType();
        o.setId(id);
        convertToJaxb(dm, o, saveIds, rootJaxbObject);

        // Add in the saved bean
        if (rootJaxbObject.getBackgroundDefinition() == null) rootJaxbObject.setBackgroundDefinition(new Vector<JaxbBackgroundDefinitionType>());
        rootJaxbObject.getBackgroundDefinition().add(o);

        return id;
    }

    /**
     * The distance limits, the repeat count and the bad-pixel flag are copied as they are.
     */
    public static void convertToDm(JaxbBackgroundDefinitionType o, BackgroundDefinition dm, Map<Integer, Object> loadIds, JaxbPlannerType rootJaxbObject) {
        dm.backgroundShutters = o.getBackgroundShutters();
        dm.minDistanceFromSource = o.getMinDistanceFromSource();
        dm.maxDistanceFromSource = o.getMaxDistanceFromSource();
        dm.repeat = o.getRepeat();
        dm.mitigateBadPixels = o.isMitigateBadPixels();
        // Shared contamination rules come back as the instances already cached in loadIds.
        dm.contaminationRules = convertListToDmContaminationRule(o.getContaminationRules(), rootJaxbObject, loadIds);
        dm.name = o.getName();
    }

    /**
     * Each scalar is written only when set; the contamination rules are written as a list of ids.
     */
    public static void convertToJaxb(BackgroundDefinition dm, JaxbBackgroundDefinitionType o, Map<Object, Integer> saveIds, JaxbPlannerType rootJaxbObject) {
        if (dm.backgroundShutters != null)  o.setBackgroundShutters(dm.backgroundShutters);
        if (dm.minDistanceFromSource != null)  o.setMinDistanceFromSource(dm.minDistanceFromSource);
        if (dm.maxDistanceFromSource != null)  o.setMaxDistanceFromSource(dm.maxDistanceFromSource);
        if (dm.repeat != null)  o.setRepeat(dm.repeat);
        if (dm.mitigateBadPixels != null)  o.setMitigateBadPixels(dm.mitigateBadPixels);
        o.setContaminationRules(dm.contaminationRules == null ? null : convertListToJaxbContaminationRule(dm.contaminationRules, rootJaxbObject, saveIds));
        o.setName(dm.name != null ? dm.name : "");
    }

    public static Set<BackgroundDefinition> convertListToDmBackgroundDefinition(List<Integer> jaxbList, JaxbPlannerType rootJaxbObject, Map<Integer, Object> loadIds) {
        ImmutableSet.Builder<BackgroundDefinition> builder = ImmutableSet.builder();
        for (Integer id: jaxbList) {
            builder.add(loadBeanBackgroundDefinition(rootJaxbObject, loadIds, id));
        }
        return builder.build();
    }

    public static List<Integer> convertListToJaxbBackgroundDefinition(Set<BackgroundDefinition> dmList, JaxbPlannerType rootJaxbObject, Map<Object, Integer> saveIds) {
        ImmutableList.Builder<Integer> builder = ImmutableList.builder();
        for (BackgroundDefinition dm: dmList) {
            builder.add(saveBeanBackgroundDefinition(rootJaxbObject, saveIds, dm));
        }
        return builder.build();
    }

    /**
     * Observation rules are referenced by target set rules; the early cache lets several target
     * set rules share one instance.
     */
    public static ObservationRule loadBeanObservationRule(JaxbPlannerType rootJaxbObject, Map<Integer, Object> loadIds, final Integer id) {
        if (id == null) return null;

        // Return bean if id already found in map
        if (loadIds.containsKey(id)) return (ObservationRule)loadIds.get(id);

        // Find jaxb object based on id and throw exception if not found
        final JaxbObservationRuleType o = Iterables.find(rootJaxbObject.getObservationRule(), new Predicate<JaxbObservationRuleType>() {
            @Override
            public boolean apply(JaxbObservationRuleType o) {
                return o.getId() == id;
            }
        });
        Preconditions.checkNotNull(o != null, "Could not find ObservationRule with this id: '" + id + "'.");

        ObservationRule dm = new ObservationRule();
        loadIds.put(id, dm);

        // Do conversion of data
        convertToDm(o, dm, loadIds, rootJaxbObject);
        return dm;
    }

    /**
     * A rule reached first through a target set rule is numbered then; the prototype loop in
     * convertToJaxb(MsaBeanPrototype) later finds it already saved.
     */
    public static Integer saveBeanObservationRule(JaxbPlannerType rootJaxbObject, Map<Object, Integer> saveIds, ObservationRule dm) {
        if (dm == null) return null;

        // If already saved simply return the id
        if (saveIds.containsKey(dm)) return saveIds.get(dm);

        // Compute the new id
        Integer id = saveIds.size();
        saveIds.put(dm, id);

        JaxbObservationRuleType o = new JaxbObservationRuleType();
        o.setId(id);
        convertToJaxb(dm, o, saveIds, rootJaxbObject);

        // Add in the saved bean
        if (rootJaxbObject.getObservationRule() == null) rootJaxbObject.setObservationRule(new Vector<JaxbObservationRuleType>());
        rootJaxbObject.getObservationRule().add(o);

        return id;
    }

    /**
     * Copies the sampling, timing and exposure limits, loads the contamination rules, and converts
     * the slitlet offsets and constraints.
     */
    public static void convertToDm(JaxbObservationRuleType o, ObservationRule dm, Map<Integer, Object> loadIds, JaxbPlannerType rootJaxbObject) {
        dm.extendedSourceAreaSampling = o.isExtendedSourceAreaSampling();
        dm.maxSecondsInTheSameRow = o.getMaxSecondsInTheSameRow();
        dm.maxNumberOfExposures = o.getMaxNumberOfExposures();
        dm.contaminationRules = convertListToDmContaminationRule(o.getContaminationRules(), rootJaxbObject, loadIds);
        dm.sweetSpotTolerance = o.getSweetSpotTolerance();
        dm.maxDistanceForTargetAcqusitions = o.getMaxDistanceForTargetAcqusitions();
        // MsaSimplePlanner.getShutterOffsets is used both ways: on load it turns the JAXB form
        // into the model form, and on save its other overload turns the model form back.
        dm.slitlet = MsaSimplePlanner.getShutterOffsets(o.getSlitlet());
        dm.slitletPattern = MsaSimplePlanner.getShutterOffsets(o.getSlitletPattern());
        dm.name = o.getName();
        dm.shouldNod = o.isShouldNod();
        // Constraints are rebuilt only when the file has a list. Otherwise dm.constraints keeps
        // the value the new bean started with.
        if (o.getConstraint() != null) {
            ImmutableList.Builder<MsaConstraint> lb = ImmutableList.builder();
            for (JaxbMsaConstraint b : o.getConstraint()) { lb.add(convertToDm(b)); }
            dm.constraints = lb.build();
        }
    }

    /**
     * Each optional scalar is written only when set, and a null name becomes an empty string.
     */
    public static void convertToJaxb(ObservationRule dm, JaxbObservationRuleType o, Map<Object, Integer> saveIds, JaxbPlannerType rootJaxbObject) {
        if (dm.extendedSourceAreaSampling != null)  o.setExtendedSourceAreaSampling(dm.extendedSourceAreaSampling);
        if (dm.shouldNod != null)  o.setShouldNod(dm.shouldNod);
        if (dm.maxSecondsInTheSameRow != null)  o.setMaxSecondsInTheSameRow(dm.maxSecondsInTheSameRow);
        if (dm.maxNumberOfExposures != null)  o.setMaxNumberOfExposures(dm.maxNumberOfExposures);
        o.setContaminationRules(dm.contaminationRules == null ? null : convertListToJaxbContaminationRule(dm.contaminationRules, rootJaxbObject, saveIds));
        if (dm.sweetSpotTolerance != null)  o.setSweetSpotTolerance(dm.sweetSpotTolerance);
        if (dm.maxDistanceForTargetAcqusitions != null)  o.setMaxDistanceForTargetAcqusitions(dm.maxDistanceForTargetAcqusitions);
        // Slitlet and slitlet pattern are written only when present, so a missing one leaves the
        // JAXB field unset.
        if(dm.slitlet != null) o.setSlitlet(MsaSimplePlanner.getShutterOffsets(dm.slitlet));
        if(dm.slitletPattern != null) o.setSlitletPattern(MsaSimplePlanner.getShutterOffsets(dm.slitletPattern));
        // Each constraint is converted by convertToJaxb(MsaConstraint), which stores its distances
        // as strings.
        if (dm.constraints != null) {
            ImmutableList.Builder<JaxbMsaConstraint> b = ImmutableList.builder();
            for (MsaConstraint s : dm.constraints) { b.add(convertToJaxb(s)); }
            o.setConstraint(b.build());
        }
        o.setName(dm.name != null ? dm.name : "");
    }

    public static Set<ObservationRule> convertListToDmObservationRule(List<Integer> jaxbList, JaxbPlannerType rootJaxbObject, Map<Integer, Object> loadIds) {
        ImmutableSet.Builder<ObservationRule> builder = ImmutableSet.builder();
        for (Integer id: jaxbList) {
            builder.add(loadBeanObservationRule(rootJaxbObject, loadIds, id));
        }
        return builder.build();
    }

    public static List<Integer> convertListToJaxbObservationRule(Set<ObservationRule> dmList, JaxbPlannerType rootJaxbObject, Map<Object, Integer> saveIds) {
        ImmutableList.Builder<Integer> builder = ImmutableList.builder();
        for (ObservationRule dm: dmList) {
            builder.add(saveBeanObservationRule(rootJaxbObject, saveIds, dm));
        }
        return builder.build();
    }

    /**
     * This is the loader where early caching matters most. A target set rule may list other target
     * set rules, and any loop among them ends at the cached, partly filled instance.
     */
    public static TargetSetRule loadBeanTargetSetRule(JaxbPlannerType rootJaxbObject, Map<Integer, Object> loadIds, final Integer id) {
        if (id == null) return null;

        // Return bean if id already found in map
        if (loadIds.containsKey(id)) return (TargetSetRule)loadIds.get(id);

        // Find jaxb object based on id and throw exception if not found
        final JaxbTargetSetRuleType o = Iterables.find(rootJaxbObject.getTargetSetRule(), new Predicate<JaxbTargetSetRuleType>() {
            @Override
            public boolean apply(JaxbTargetSetRuleType o) {
                return o.getId() == id;
            }
        });
        // An id listed in targetSetRules or primaries that is not on the root's TargetSetRule list
        // has made Iterables.find throw before this line.
        Preconditions.checkNotNull(o != null, "Could not find TargetSetRule with this id: '" + id + "'.");

        TargetSetRule dm = new TargetSetRule();
        loadIds.put(id, dm);

        // Do conversion of data
        convertToDm(o, dm, loadIds, rootJaxbObject);
        return dm;
    }

    /**
     * Because the id is registered before conversion, a rule that lists itself, or a rule that
     * lists it back, gets this id without a second save.
     */
    public static Integer saveBeanTargetSetRule(JaxbPlannerType rootJaxbObject, Map<Object, Integer> saveIds, TargetSetRule dm) {
        if (dm == null) return null;

        // If already saved simply return the id
        if (saveIds.containsKey(dm)) return saveIds.get(dm);

        // Compute the new id
        Integer id = saveIds.size();
        saveIds.put(dm, id);

        JaxbTargetSetRuleType o = new JaxbTargetSetRuleType();
        o.setId(id);
        // Nested rules finish first, so they are appended to the root list before this rule. For
        // example, a rule given id 5 whose child gets id 6 writes element 6 first, then element 5.
        convertToJaxb(dm, o, saveIds, rootJaxbObject);

        // Add in the saved bean
        if (rootJaxbObject.getTargetSetRule() == null) rootJaxbObject.setTargetSetRule(new Vector<JaxbTargetSetRuleType>());
        rootJaxbObject.getTargetSetRule().add(o);

        return id;
    }

    /**
     * References are loaded in the same order convertToJaxb writes them, and each list of ids
     * becomes a set.
     */
    public static void convertToDm(JaxbTargetSetRuleType o, TargetSetRule dm, Map<Integer, Object> loadIds, JaxbPlannerType rootJaxbObject) {
        dm.background = o.isBackground();
        // Nested target set rules may include this rule itself; the early cache in
        // loadBeanTargetSetRule returns the partly filled instance.
        dm.targetSetRules = convertListToDmTargetSetRule(o.getTargetSetRules(), rootJaxbObject, loadIds);
        dm.candidateSets = convertListToDmPlannerCandidateSet(o.getCandidateSets(), rootJaxbObject, loadIds);
        dm.setups = convertListToDmSetup(o.getSetups(), rootJaxbObject, loadIds);
        // A single observation rule is referenced by id; a null id leaves observationRule null.
        dm.observationRule = loadBeanObservationRule(rootJaxbObject, loadIds, o.getObservationRule());
        dm.spatialPreferences = convertListToDmSpatialPreferenceRule(o.getSpatialPreferences(), rootJaxbObject, loadIds);
        dm.sourcePreferences = convertListToDmSourcePreferenceRule(o.getSourcePreferences(), rootJaxbObject, loadIds);
        dm.name = o.getName();
    }

    /**
     * Each collection is written only when non-null. An empty set is written as an empty list, so
     * it reads back as an empty set rather than null.
     */
    public static void convertToJaxb(TargetSetRule dm, JaxbTargetSetRuleType o, Map<Object, Integer> saveIds, JaxbPlannerType rootJaxbObject) {
        if (dm.background != null)  o.setBackground(dm.background);
        o.setTargetSetRules(dm.targetSetRules == null ? null : convertListToJaxbTargetSetRule(dm.targetSetRules, rootJaxbObject, saveIds));
        o.setCandidateSets(dm.candidateSets == null ? null : convertListToJaxbPlannerCandidateSet(dm.candidateSets, rootJaxbObject, saveIds));
        o.setSetups(dm.setups == null ? null : convertListToJaxbSetup(dm.setups, rootJaxbObject, saveIds));
        o.setObservationRule(dm.observationRule == null ? null : saveBeanObservationRule(rootJaxbObject, saveIds, dm.observationRule));
        o.setSpatialPreferences(dm.spatialPreferences == null ? null : convertListToJaxbSpatialPreferenceRule(dm.spatialPreferences, rootJaxbObject, saveIds));
        o.setSourcePreferences(dm.sourcePreferences == null ? null : convertListToJaxbSourcePreferenceRule(dm.sourcePreferences, rootJaxbObject, saveIds));
        o.setName(dm.name != null ? dm.name : "");
    }

    /**
     * A repeated id loads as the same instance, so it appears only once in the set.
     */
    public static Set<TargetSetRule> convertListToDmTargetSetRule(List<Integer> jaxbList, JaxbPlannerType rootJaxbObject, Map<Integer, Object> loadIds) {
        ImmutableSet.Builder<TargetSetRule> builder = ImmutableSet.builder();
        for (Integer id: jaxbList) {
            builder.add(loadBeanTargetSetRule(rootJaxbObject, loadIds, id));
        }
        return builder.build();
    }

    public static List<Integer> convertListToJaxbTargetSetRule(Set<TargetSetRule> dmList, JaxbPlannerType rootJaxbObject, Map<Object, Integer> saveIds) {
        ImmutableList.Builder<Integer> builder = ImmutableList.builder();
        for (TargetSetRule dm: dmList) {
            builder.add(saveBeanTargetSetRule(rootJaxbObject, saveIds, dm));
        }
        return builder.build();
    }

    /**
     * Termination rules refer to target set rules, which may already be cached from a plan group.
     */
    public static TerminationRule loadBeanTerminationRule(JaxbPlannerType rootJaxbObject, Map<Integer, Object> loadIds, final Integer id) {
        if (id == null) return null;

        // Return bean if id already found in map
        if (loadIds.containsKey(id)) return (TerminationRule)loadIds.get(id);

        // Find jaxb object based on id and throw exception if not found
        final JaxbTerminationRuleType o = Iterables.find(rootJaxbObject.getTerminationRule(), new Predicate<JaxbTerminationRuleType>() {
            @Override
            public boolean apply(JaxbTerminationRuleType o) {
                return o.getId() == id;
            }
        });
        Preconditions.checkNotNull(o != null, "Could not find TerminationRule with this id: '" + id + "'.");

        TerminationRule dm = new TerminationRule();
        loadIds.put(id, dm);

        // Do conversion of data
        convertToDm(o, dm, loadIds, rootJaxbObject);
        return dm;
    }

    /**
     * The limits are scalars; only the target set rules can cause nested saves.
     */
    public static Integer saveBeanTerminationRule(JaxbPlannerType rootJaxbObject, Map<Object, Integer> saveIds, TerminationRule dm) {
        if (dm == null) return null;

        // If already saved simply return the id
        if (saveIds.containsKey(dm)) return saveIds.get(dm);

        // Compute the new id
        Integer id = saveIds.size();
        saveIds.put(dm, id);

        JaxbTerminationRuleType o = new JaxbTerminationRuleType();
        o.setId(id);
        convertToJaxb(dm, o, saveIds, rootJaxbObject);

        // Add in the saved bean
        if (rootJaxbObject.getTerminationRule() == null) rootJaxbObject.setTerminationRule(new Vector<JaxbTerminationRuleType>());
        rootJaxbObject.getTerminationRule().add(o);

        return id;
    }

    /**
     * Copies the four limits on configurations, iterations and solve time, and loads the target
     * set rules.
     */
    public static void convertToDm(JaxbTerminationRuleType o, TerminationRule dm, Map<Integer, Object> loadIds, JaxbPlannerType rootJaxbObject) {
        dm.maxNumberOfConfigurations = o.getMaxNumberOfConfigurations();
        dm.maxNumberOfIterations = o.getMaxNumberOfIterations();
        dm.maxSecondsToFindSolution = o.getMaxSecondsToFindSolution();
        dm.maxSecondsToFindOverallSolution = o.getMaxSecondsToFindOverallSolution();
        dm.targetSetRules = convertListToDmTargetSetRule(o.getTargetSetRules(), rootJaxbObject, loadIds);
        dm.name = o.getName();
    }

    /**
     * A null limit is not written, leaving the JAXB default.
     */
    public static void convertToJaxb(TerminationRule dm, JaxbTerminationRuleType o, Map<Object, Integer> saveIds, JaxbPlannerType rootJaxbObject) {
        if (dm.maxNumberOfConfigurations != null)  o.setMaxNumberOfConfigurations(dm.maxNumberOfConfigurations);
        if (dm.maxNumberOfIterations != null)  o.setMaxNumberOfIterations(dm.maxNumberOfIterations);
        if (dm.maxSecondsToFindSolution != null)  o.setMaxSecondsToFindSolution(dm.maxSecondsToFindSolution);
        if (dm.maxSecondsToFindOverallSolution != null)  o.setMaxSecondsToFindOverallSolution(dm.maxSecondsToFindOverallSolution);
        o.setTargetSetRules(dm.targetSetRules == null ? null : convertListToJaxbTargetSetRule(dm.targetSetRules, rootJaxbObject, saveIds));
        o.setName(dm.name != null ? dm.name : "");
    }

    public static Set<TerminationRule> convertListToDmTerminationRule(List<Integer> jaxbList, JaxbPlannerType rootJaxbObject, Map<Integer, Object> loadIds) {
        ImmutableSet.Builder<TerminationRule> builder = ImmutableSet.builder();
        for (Integer id: jaxbList) {
            builder.add(loadBeanTerminationRule(rootJaxbObject, loadIds, id));
        }
        return builder.build();
    }

    public static List<Integer> convertListToJaxbTerminationRule(Set<TerminationRule> dmList, JaxbPlannerType rootJaxbObject, Map<Object, Integer> saveIds) {
        ImmutableList.Builder<Integer> builder = ImmutableList.builder();
        for (TerminationRule dm: dmList) {
            builder.add(saveBeanTerminationRule(rootJaxbObject, saveIds, dm));
        }
        return builder.build();
    }

    /**
     * Plan groups are the entry point getCatalog uses to find a plan's catalog, through their
     * primaries.
     */
    public static PlanGroup loadBeanPlanGroup(JaxbPlannerType rootJaxbObject, Map<Integer, Object> loadIds, final Integer id) {
        if (id == null) return null;

        // Return bean if id already found in map
        if (loadIds.containsKey(id)) return (PlanGroup)loadIds.get(id);

        // Find jaxb object based on id and throw exception if not found
        final JaxbPlanGroupType o = Iterables.find(rootJaxbObject.getPlanGroup(), new Predicate<JaxbPlanGroupType>() {
            @Override
            public boolean apply(JaxbPlanGroupType o) {
                return o.getId() == id;
            }
        });
        Preconditions.checkNotNull(o != null, "Could not find PlanGroup with this id: '" + id + "'.");

        PlanGroup dm = new PlanGroup();
        loadIds.put(id, dm);

        // Do conversion of data
        convertToDm(o, dm, loadIds, rootJaxbObject);
        return dm;
    }

    /**
     * A group's primaries and fillers are saved before the group is appended to the root list.
     */
    public static Integer saveBeanPlanGroup(JaxbPlannerType rootJaxbObject, Map<Object, Integer> saveIds, PlanGroup dm) {
        if (dm == null) return null;

        // If already saved simply return the id
        if (saveIds.containsKey(dm)) return saveIds.get(dm);

        // Compute the new id
        Integer id = saveIds.size();
        saveIds.put(dm, id);

        JaxbPlanGroupType o = new JaxbPlanGroupType();
        o.setId(id);
        convertToJaxb(dm, o, saveIds, rootJaxbObject);

        // Add in the saved bean
        if (rootJaxbObject.getPlanGroup() == null) rootJaxbObject.setPlanGroup(new Vector<JaxbPlanGroupType>());
        rootJaxbObject.getPlanGroup().add(o);

        return id;
    }

    /**
     * Primaries and fillers are both lists of target set rule ids. A rule listed in both loads as
     * one instance shared by the two sets.
     */
    public static void convertToDm(JaxbPlanGroupType o, PlanGroup dm, Map<Integer, Object> loadIds, JaxbPlannerType rootJaxbObject) {
        dm.primaries = convertListToDmTargetSetRule(o.getPrimaries(), rootJaxbObject, loadIds);
        dm.fillers = convertListToDmTargetSetRule(o.getFillers(), rootJaxbObject, loadIds);
        dm.name = o.getName();
    }

    /**
     * Each side is converted only when present.
     */
    public static void convertToJaxb(PlanGroup dm, JaxbPlanGroupType o, Map<Object, Integer> saveIds, JaxbPlannerType rootJaxbObject) {
        o.setPrimaries(dm.primaries == null ? null : convertListToJaxbTargetSetRule(dm.primaries, rootJaxbObject, saveIds));
        // Fillers are converted only when present, like primaries.
        o.setFillers(dm.fillers == null ? null : convertListToJaxbTargetSetRule(dm.fillers, rootJaxbObject, saveIds));
        o.setName(dm.name != null ? dm.name : "");
    }

    public static Set<PlanGroup> convertListToDmPlanGroup(List<Integer> jaxbList, JaxbPlannerType rootJaxbObject, Map<Integer, Object> loadIds) {
        ImmutableSet.Builder<PlanGroup> builder = ImmutableSet.builder();
        for (Integer id: jaxbList) {
            builder.add(loadBeanPlanGroup(rootJaxbObject, loadIds, id));
        }
        return builder.build();
    }

    public static List<Integer> convertListToJaxbPlanGroup(Set<PlanGroup> dmList, JaxbPlannerType rootJaxbObject, Map<Object, Integer> saveIds) {
        ImmutableList.Builder<Integer> builder = ImmutableList.builder();
        for (PlanGroup dm: dmList) {
            builder.add(saveBeanPlanGroup(rootJaxbObject, saveIds, dm));
        }
        return builder.build();
    }

    /**
     * The plan rule is the top bean of the planner graph. Loading it pulls in orient ranges,
     * termination rules and groups through their own loaders.
     */
    public static PlanRule loadBeanPlanRule(JaxbPlannerType rootJaxbObject, Map<Integer, Object> loadIds, final Integer id) {
        if (id == null) return null;

        // Return bean if id already found in map
        if (loadIds.containsKey(id)) return (PlanRule)loadIds.get(id);

        // Find jaxb object based on id and throw exception if not found
        final JaxbPlanRuleType o = Iterables.find(rootJaxbObject.getPlanRule(), new Predicate<JaxbPlanRuleType>() {
            @Override
            public boolean apply(JaxbPlanRuleType o) {
                return o.getId() == id;
            }
        });
        Preconditions.checkNotNull(o != null, "Could not find PlanRule with this id: '" + id + "'.");

        PlanRule dm = new PlanRule();
        loadIds.put(id, dm);

        // Do conversion of data
        convertToDm(o, dm, loadIds, rootJaxbObject);
        return dm;
    }

    /**
     * When PlanRuleTdeCloner calls this with a fresh root, this is the only plan rule written,
     * because no bean a plan rule reaches refers to another plan rule.
     */
    public static Integer saveBeanPlanRule(JaxbPlannerType rootJaxbObject, Map<Object, Integer> saveIds, PlanRule dm) {
        if (dm == null) return null;

        // If already saved simply return the id
        if (saveIds.containsKey(dm)) return saveIds.get(dm);

        // Compute the new id
        Integer id = saveIds.size();
        saveIds.put(dm, id);

        JaxbPlanRuleType o = new JaxbPlanRuleType();
        o.setId(id);
        convertToJaxb(dm, o, saveIds, rootJaxbObject);

        // Add in the saved bean
        if (rootJaxbObject.getPlanRule() == null) rootJaxbObject.setPlanRule(new Vector<JaxbPlanRuleType>());
        rootJaxbObject.getPlanRule().add(o);

        return id;
    }

    /**
     * Loads the rule's ranges, termination rules and groups, copies the cancellation flag,
     * description and name, and parses the strategy.
     */
    public static void convertToDm(JaxbPlanRuleType o, PlanRule dm, Map<Integer, Object> loadIds, JaxbPlannerType rootJaxbObject) {
        dm.orientRanges = convertListToDmOrientRange(o.getOrientRanges(), rootJaxbObject, loadIds);
        dm.terminationRules = convertListToDmTerminationRule(o.getTerminationRules(), rootJaxbObject, loadIds);
        dm.groups = convertListToDmPlanGroup(o.getGroups(), rootJaxbObject, loadIds);
        dm.performCancellationExposure = o.isPerformCancellationExposure();
        // A missing or empty strategy means no strategy, matching convertToJaxb, which writes ""
        // for null. Any other text must be an MsaStrategyType constant name, or valueOf throws
        // IllegalArgumentException.
        dm.strategy = o.getStrategy() == null || o.getStrategy().isEmpty() ? null : MsaStrategyFactory.MsaStrategyType.valueOf(o.getStrategy());
        dm.description = o.getDescription();
        dm.name = o.getName();
    }

    /**
     * Each reference set is written only when non-null; the cancellation flag is written only when
     * set.
     */
    public static void convertToJaxb(PlanRule dm, JaxbPlanRuleType o, Map<Object, Integer> saveIds, JaxbPlannerType rootJaxbObject) {
        o.setOrientRanges(dm.orientRanges == null ? null : convertListToJaxbOrientRange(dm.orientRanges, rootJaxbObject, saveIds));
        o.setTerminationRules(dm.terminationRules == null ? null : convertListToJaxbTerminationRule(dm.terminationRules, rootJaxbObject, saveIds));
        o.setGroups(dm.groups == null ? null : convertListToJaxbPlanGroup(dm.groups, rootJaxbObject, saveIds));
        if (dm.performCancellationExposure != null)  o.setPerformCancellationExposure(dm.performCancellationExposure);
        // Writing "" for a null strategy is what the empty check in convertToDm reads back as
        // null.
        o.setStrategy(dm.strategy != null ? dm.strategy.name() : "");
        // A null description is written as "", so it reads back as an empty string, not null.
        o.setDescription(dm.description != null ? dm.description : "");
        o.setName(dm.name != null ? dm.name : "");
    }

    public static Set<PlanRule> convertListToDmPlanRule(List<Integer> jaxbList, JaxbPlannerType rootJaxbObject, Map<Integer, Object> loadIds) {
        ImmutableSet.Builder<PlanRule> builder = ImmutableSet.builder();
        for (Integer id: jaxbList) {
            builder.add(loadBeanPlanRule(rootJaxbObject, loadIds, id));
        }
        return builder.build();
    }

    public static List<Integer> convertListToJaxbPlanRule(Set<PlanRule> dmList, JaxbPlannerType rootJaxbObject, Map<Object, Integer> saveIds) {
        ImmutableList.Builder<Integer> builder = ImmutableList.builder();
        for (PlanRule dm: dmList) {
            builder.add(saveBeanPlanRule(rootJaxbObject, saveIds, dm));
        }
        return builder.build();
    }

    /**
     * Exposures are reached from configurations. Their metadata is not rebuilt here but recomputed
     * in convertToDm(JaxbPlannerType, ...).
     */
    public static Exposure loadBeanExposure(JaxbPlannerType rootJaxbObject, Map<Integer, Object> loadIds, final Integer id) {
        if (id == null) return null;

        // Return bean if id already found in map
        if (loadIds.containsKey(id)) return (Exposure)loadIds.get(id);

        // Find jaxb object based on id and throw exception if not found
        final JaxbExposureType o = Iterables.find(rootJaxbObject.getExposure(), new Predicate<JaxbExposureType>() {
            @Override
            public boolean apply(JaxbExposureType o) {
                return o.getId() == id;
            }
        });
        Preconditions.checkNotNull(o != null, "Could not find Exposure with this id: '" + id + "'.");

        Exposure dm = new Exposure();
        loadIds.put(id, dm);

        // Do conversion of data
        convertToDm(o, dm, loadIds, rootJaxbObject);
        return dm;
    }

    /**
     * An exposure's setup, candidate sets and metadata are saved from inside convertToJaxb, so
     * their ids come after the exposure's id.
     */
    public static Integer saveBeanExposure(JaxbPlannerType rootJaxbObject, Map<Object, Integer> saveIds, Exposure dm) {
        if (dm == null) return null;

        // If already saved simply return the id
        if (saveIds.containsKey(dm)) return saveIds.get(dm);

        // Compute the new id
        Integer id = saveIds.size();
        saveIds.put(dm, id);

        JaxbExposureType o = new JaxbExposureType();
        o.setId(id);
        convertToJaxb(dm, o, saveIds, rootJaxbObject);

        // Add in the saved bean
        if (rootJaxbObject.getExposure() == null) rootJaxbObject.setExposure(new Vector<JaxbExposureType>());
        rootJaxbObject.getExposure().add(o);

        return id;
    }

    /**
     * Loads the setup, pointing, orient, metadata and candidate sets. The metadata always loads as
     * null, because loadBeanMsaShutterConfigurationMetaData does not rebuild it.
     */
    public static void convertToDm(JaxbExposureType o, Exposure dm, Map<Integer, Object> loadIds, JaxbPlannerType rootJaxbObject) {
        dm.setup = loadBeanSetup(rootJaxbObject, loadIds, o.getSetup());
        dm.pointing = stringToCoords(o.getPointing());
        // The orient is stored as decimal degrees text: "30.5" becomes Angle.degrees(30.5). A
        // missing orient stays null.
        dm.orient = o.getOrient() == null ? null : Angle.degrees(Double.valueOf(o.getOrient()));
        dm.metaData = loadBeanMsaShutterConfigurationMetaData(rootJaxbObject, loadIds, o.getMetaData());
        dm.candidates = convertListToDmPlannerCandidateSet(o.getCandidates(), rootJaxbObject, loadIds);
        dm.name = o.getName();
    }

    /**
     * Saves the setup and candidate sets by id, writes pointing and orient as text, and saves the
     * metadata together with the exposure's candidates.
     */
    public static void convertToJaxb(Exposure dm, JaxbExposureType o, Map<Object, Integer> saveIds, JaxbPlannerType rootJaxbObject) {
        o.setSetup(dm.setup == null ? null : saveBeanSetup(rootJaxbObject, saveIds, dm.setup));
        o.setPointing(coordsToString(dm.pointing));
        // The orient is written as inDegrees() plus an empty string, so 30.5 degrees is stored as
        // "30.5".
        o.setOrient(dm.orient == null ? null : dm.orient.inDegrees() + "");
        o.setCandidates(dm.candidates == null ? null : convertListToJaxbPlannerCandidateSet(dm.candidates, rootJaxbObject, saveIds));
        // The metadata encoding needs the exposure's full candidate set, so getAllCandidates is
        // passed along with it.
        o.setMetaData(dm.metaData == null ? null : saveBeanMsaShutterConfigurationMetaData(rootJaxbObject, saveIds, dm.metaData, dm.getAllCandidates()));
        o.setName(dm.name != null ? dm.name : "");
    }

    public static Set<Exposure> convertListToDmExposure(List<Integer> jaxbList, JaxbPlannerType rootJaxbObject, Map<Integer, Object> loadIds) {
        ImmutableSet.Builder<Exposure> builder = ImmutableSet.builder();
        for (Integer id: jaxbList) {
            builder.add(loadBeanExposure(rootJaxbObject, loadIds, id));
        }
        return builder.build();
    }

    public static List<Integer> convertListToJaxbExposure(Set<Exposure> dmList, JaxbPlannerType rootJaxbObject, Map<Object, Integer> saveIds) {
        ImmutableList.Builder<Integer> builder = ImmutableList.builder();
        for (Exposure dm: dmList) {
            builder.add(saveBeanExposure(rootJaxbObject, saveIds, dm));
        }
        return builder.build();
    }

    /**
     * The catalog is passed down because a configuration stores its driver sources as indexes into
     * that catalog.
     */
    public static Configuration loadBeanConfiguration(JaxbPlannerType rootJaxbObject, Map<Integer, Object> loadIds, final Integer id, final MsaCatalog catalog) {
        if (id == null) return null;

        // Return bean if id already found in map
        if (loadIds.containsKey(id)) return (Configuration)loadIds.get(id);

        // Find jaxb object based on id and throw exception if not found
        final JaxbConfigurationType o = Iterables.find(rootJaxbObject.getConfiguration(), new Predicate<JaxbConfigurationType>() {
            @Override
            public boolean apply(JaxbConfigurationType o) {
                return o.getId() == id;
            }
        });
        Preconditions.checkNotNull(o != null, "Could not find Configuration with this id: '" + id + "'.");

        Configuration dm = new Configuration();
        loadIds.put(id, dm);

        // Do conversion of data
        convertToDm(o, dm, loadIds, rootJaxbObject, catalog);
        return dm;
    }

    /**
     * Same id scheme. The catalog passed in must be the one the indexes will be read against on
     * load, which getCatalog derives from the owning plan's rule on both sides.
     */
    public static Integer saveBeanConfiguration(JaxbPlannerType rootJaxbObject, Map<Object, Integer> saveIds, Configuration dm, final MsaCatalog catalog) {
        if (dm == null) return null;

        // If already saved simply return the id
        if (saveIds.containsKey(dm)) return saveIds.get(dm);

        // Compute the new id
        Integer id = saveIds.size();
        saveIds.put(dm, id);

        final JaxbConfigurationType o = new JaxbConfigurationType();
        o.setId(id);
        // Exposures and the shutter configuration are saved from inside this call, so they get ids
        // after the configuration's.
        convertToJaxb(dm, o, saveIds, rootJaxbObject, catalog);

        // Add in the saved bean
        if (rootJaxbObject.getConfiguration() == null) rootJaxbObject.setConfiguration(new Vector<JaxbConfigurationType>());
        rootJaxbObject.getConfiguration().add(o);

        return id;
    }
    
    /**
     * Each slitlet is a list of shutter location strings. Each string is parsed by
     * MsaShuttersField into an MsaLocation, and the order within a slitlet is kept.
     */
    private static Collection<Collection<MsaLocation>> convertToDm(List<JaxbSlitletType> jaxbSlitlets) {
        ImmutableList.Builder<Collection<MsaLocation>> builder = ImmutableList.builder();
        for (JaxbSlitletType jaxbSlitlet : jaxbSlitlets) {
            ImmutableList.Builder<MsaLocation> slitletBuilder = ImmutableList.builder();
            for (String location : jaxbSlitlet.getSlitlet()) {
                slitletBuilder.add(MsaShuttersField.msaLocationFromString(location));
            }
            builder.add(slitletBuilder.build());
        }
        return builder.build();
    }

    /**
     * Loads exposures and the shutter grid by id, then rebuilds the slitlets and the driver
     * sources.
     */
    public static void convertToDm(JaxbConfigurationType o, Configuration dm, Map<Integer, Object> loadIds, JaxbPlannerType rootJaxbObject, final MsaCatalog catalog) {
        dm.exposures = convertListToDmExposure(o.getExposures(), rootJaxbObject, loadIds);

        // A shutter configuration whose stored data is null loads as null.
        dm.config = loadBeanMsaShutterConfiguration(rootJaxbObject, loadIds, o.getConfig());

        dm.name = o.getName();
        dm.setSlitletsInformation(convertToDm(o.getSlitlets()));
        // Drivers are stored as catalog indexes, and sourcesForIndexes maps them back to sources.
        // The catalog must therefore be the one they were written against; a null catalog fails
        // here with a NullPointerException.
        dm.setDrivers(ImmutableSet.copyOf(catalog.sourcesForIndexes(o.getDrivers())));
    }

    /**
     * Reverse of the slitlet load above: each location is turned back into its string form, one
     * JaxbSlitletType per slitlet.
     */
    private static List<JaxbSlitletType> convertToJaxb(Collection<Collection<MsaLocation>> slitManySlits) {
        ImmutableList.Builder<JaxbSlitletType> slitletsBuilder = ImmutableList.builder();
        for (Collection<MsaLocation> msaLocations : slitManySlits) {
            ImmutableList.Builder<String> locationsBuilder = ImmutableList.builder();
            for (MsaLocation msaLocation : msaLocations) {
                locationsBuilder.add(MsaShuttersField.msaLocationToString(msaLocation));
            }
            JaxbSlitletType jaxbSlitlet = new JaxbSlitletType();
            jaxbSlitlet.setSlitlet(locationsBuilder.build());
            slitletsBuilder.add(jaxbSlitlet);
        }
        return slitletsBuilder.build();
    }

    /**
     * Saves exposures and the shutter grid by id, then writes the slitlets and the driver indexes.
     */
    public static void convertToJaxb(Configuration dm, JaxbConfigurationType o, Map<Object, Integer> saveIds, JaxbPlannerType rootJaxbObject, MsaCatalog catalog) {
        o.setExposures(dm.exposures == null ? null : convertListToJaxbExposure(dm.exposures, rootJaxbObject, saveIds));

        o.setConfig(dm.config == null ? null : saveBeanMsaShutterConfiguration(rootJaxbObject, saveIds, dm.config));

        o.setName(dm.name != null ? dm.name : "");
        o.setSlitlets(convertToJaxb(dm.getSlitletsInformation()));
        // Drivers are copied into a list so that indexesOf gets a fixed order for the indexes it
        // returns.
        o.setDrivers(catalog.indexesOf(ImmutableList.copyOf(dm.getDrivers())));
    }

    /**
     * Used by convertToDm(JaxbPlanType, ...), where the catalog comes from the plan's rule.
     */
    public static Set<Configuration> convertListToDmConfiguration(List<Integer> jaxbList, JaxbPlannerType rootJaxbObject, Map<Integer, Object> loadIds, MsaCatalog catalog) {
        ImmutableSet.Builder<Configuration> builder = ImmutableSet.builder();
        for (Integer id: jaxbList) {
            builder.add(loadBeanConfiguration(rootJaxbObject, loadIds, id, catalog));
        }
        return builder.build();
    }

    public static List<Integer> convertListToJaxbConfiguration(Set<Configuration> dmList, JaxbPlannerType rootJaxbObject, Map<Object, Integer> saveIds, MsaCatalog catalog) {
        ImmutableList.Builder<Integer> builder = ImmutableList.builder();
        for (Configuration dm: dmList) {
            builder.add(saveBeanConfiguration(rootJaxbObject, saveIds, dm, catalog));
        }
        return builder.build();
    }

    /**
     * Loading a plan loads its rule, configurations and statistics through their own loaders.
     */
    public static Plan loadBeanPlan(JaxbPlannerType rootJaxbObject, Map<Integer, Object> loadIds, final Integer id) {
        if (id == null) return null;

        // Return bean if id already found in map
        if (loadIds.containsKey(id)) return (Plan)loadIds.get(id);

        // Find jaxb object based on id and throw exception if not found
        final JaxbPlanType o = Iterables.find(rootJaxbObject.getPlan(), new Predicate<JaxbPlanType>() {
            @Override
            public boolean apply(JaxbPlanType o) {
                return o.getId() == id;
            }
        });
        Preconditions.checkNotNull(o != null, "Could not find Plan with this id: '" + id + "'.");

        Plan dm = new Plan();
        loadIds.put(id, dm);

        // Do conversion of data
        convertToDm(o, dm, loadIds, rootJaxbObject);
        return dm;
    }

    /**
     * Plans are saved last but one by the prototype loop; their rule and configurations are
     * usually already numbered by then.
     */
    public static Integer saveBeanPlan(JaxbPlannerType rootJaxbObject, Map<Object, Integer> saveIds, Plan dm) {
        if (dm == null) return null;

        // If already saved simply return the id
        if (saveIds.containsKey(dm)) return saveIds.get(dm);

        // Compute the new id
        Integer id = saveIds.size();
        saveIds.put(dm, id);

        JaxbPlanType o = new JaxbPlanType();
        o.setId(id);
        convertToJaxb(dm, o, saveIds, rootJaxbObject);

        // Add in the saved bean
        if (rootJaxbObject.getPlan() == null) rootJaxbObject.setPlan(new Vector<JaxbPlanType>());
        rootJaxbObject.getPlan().add(o);

        return id;
    }

    /**
     * Takes the first group, then its first primary target set rule, then that rule's first
     * candidate set, each in iteration order. It returns null as soon as any step is missing or
     * empty. Otherwise the candidate set is cast to MsaCatalogProvider and its catalog is
     * returned; a set of another kind makes the cast throw ClassCastException.
     */
    private static MsaCatalog getCatalog(PlanRule dm) {
        if (dm == null) return null;
        if (dm.groups == null) return null;
        if (dm.groups.isEmpty()) return null;
        if (dm.groups.iterator().next() == null) return null;
        if (dm.groups.iterator().next().primaries == null) return null;
        if (dm.groups.iterator().next().primaries.isEmpty()) return null;
        if (dm.groups.iterator().next().primaries.iterator().next() == null) return null;
        if (dm.groups.iterator().next().primaries.iterator().next().candidateSets == null) return null;
        if (dm.groups.iterator().next().primaries.iterator().next().candidateSets.isEmpty()) return null;

        return ((MsaCatalogProvider) dm.groups.iterator().next().primaries.iterator().next().candidateSets.iterator().next()).getCatalog();
    }

    /**
     * The plan rule is loaded first because the catalog needed to read the configurations' driver
     * indexes comes from it.
     */
    public static void convertToDm(JaxbPlanType o, Plan dm, Map<Integer, Object> loadIds, JaxbPlannerType rootJaxbObject) {
        dm.planRule = loadBeanPlanRule(rootJaxbObject, loadIds, o.getPlanRule());

        final MsaCatalog catalog = getCatalog(dm.planRule);
        dm.configs = convertListToDmConfiguration(o.getConfigs(), rootJaxbObject, loadIds, catalog);

        dm.stats = convertListToDmStat(o.getStats(), rootJaxbObject, loadIds);
        dm.description = o.getDescription();
        dm.name = o.getName();
    }

    /**
     * The same order applies on save: the rule is saved before the configurations so that both
     * sides derive the catalog the same way. A null rule saves as a null id and gives a null
     * catalog.
     */
    public static void convertToJaxb(Plan dm, JaxbPlanType o, Map<Object, Integer> saveIds, JaxbPlannerType rootJaxbObject) {
        o.setPlanRule(saveBeanPlanRule(rootJaxbObject, saveIds, dm.planRule));

        final MsaCatalog catalog = getCatalog(dm.planRule);
        o.setConfigs(dm.configs == null ? null : convertListToJaxbConfiguration(dm.configs, rootJaxbObject, saveIds, catalog));

        o.setStats(dm.stats == null ? null : convertListToJaxbStat(dm.stats, rootJaxbObject, saveIds));
        // Unlike most strings here, a null description is written as it is and not replaced by "".
        o.setDescription(dm.description);
        o.setName(dm.name != null ? dm.name : "");
    }

    public static Set<Plan> convertListToDmPlan(List<Integer> jaxbList, JaxbPlannerType rootJaxbObject, Map<Integer, Object> loadIds) {
        ImmutableSet.Builder<Plan> builder = ImmutableSet.builder();
        for (Integer id: jaxbList) {
            builder.add(loadBeanPlan(rootJaxbObject, loadIds, id));
        }
        return builder.build();
    }

    public static List<Integer> convertListToJaxbPlan(Set<Plan> dmList, JaxbPlannerType rootJaxbObject, Map<Object, Integer> saveIds) {
        ImmutableList.Builder<Integer> builder = ImmutableList.builder();
        for (Plan dm: dmList) {
            builder.add(saveBeanPlan(rootJaxbObject, saveIds, dm));
        }
        return builder.build();
    }

    /**
     * Statistics hold only numbers and a name.
     */
    public static Stat loadBeanStat(JaxbPlannerType rootJaxbObject, Map<Integer, Object> loadIds, final Integer id) {
        if (id == null) return null;

        // Return bean if id already found in map
        if (loadIds.containsKey(id)) return (Stat)loadIds.get(id);

        // Find jaxb object based on id and throw exception if not found
        final JaxbStatType o = Iterables.find(rootJaxbObject.getStat(), new Predicate<JaxbStatType>() {
            @Override
            public boolean apply(JaxbStatType o) {
                return o.getId() == id;
            }
        });
        Preconditions.checkNotNull(o != null, "Could not find Stat with this id: '" + id + "'.");

        Stat dm = new Stat();
        loadIds.put(id, dm);

        // Do conversion of data
        convertToDm(o, dm, loadIds, rootJaxbObject);
        return dm;
    }

    public static Integer saveBeanStat(JaxbPlannerType rootJaxbObject, Map<Object, Integer> saveIds, Stat dm) {
        if (dm == null) return null;

        // If already saved simply return the id
        if (saveIds.containsKey(dm)) return saveIds.get(dm);

        // Compute the new id
        Integer id = saveIds.size();
        saveIds.put(dm, id);

        JaxbStatType o = new JaxbStatType();
        o.setId(id);
        convertToJaxb(dm, o, saveIds, rootJaxbObject);

        // Add in the saved bean
        if (rootJaxbObject.getStat() == null) rootJaxbObject.setStat(new Vector<JaxbStatType>());
        rootJaxbObject.getStat().add(o);

        return id;
    }

    /**
     * A plain copy of the score, the configuration and target counts, and the name.
     */
    public static void convertToDm(JaxbStatType o, Stat dm, Map<Integer, Object> loadIds, JaxbPlannerType rootJaxbObject) {
        dm.score = o.getScore();
        dm.numberOfConfigurations = o.getNumberOfConfigurations();
        dm.numberOfTargets = o.getNumberOfTargets();
        dm.name = o.getName();
    }

    /**
     * A null count or score is not written.
     */
    public static void convertToJaxb(Stat dm, JaxbStatType o, Map<Object, Integer> saveIds, JaxbPlannerType rootJaxbObject) {
        if (dm.score != null)  o.setScore(dm.score);
        if (dm.numberOfConfigurations != null)  o.setNumberOfConfigurations(dm.numberOfConfigurations);
        if (dm.numberOfTargets != null)  o.setNumberOfTargets(dm.numberOfTargets);
        o.setName(dm.name != null ? dm.name : "");
    }

    public static Set<Stat> convertListToDmStat(List<Integer> jaxbList, JaxbPlannerType rootJaxbObject, Map<Integer, Object> loadIds) {
        ImmutableSet.Builder<Stat> builder = ImmutableSet.builder();
        for (Integer id: jaxbList) {
            builder.add(loadBeanStat(rootJaxbObject, loadIds, id));
        }
        return builder.build();
    }

    public static List<Integer> convertListToJaxbStat(Set<Stat> dmList, JaxbPlannerType rootJaxbObject, Map<Object, Integer> saveIds) {
        ImmutableList.Builder<Integer> builder = ImmutableList.builder();
        for (Stat dm: dmList) {
            builder.add(saveBeanStat(rootJaxbObject, saveIds, dm));
        }
        return builder.build();
    }

    /**
     * The whole shutter grid is stored as one string in the data field.
     */
    public static MsaShutterConfiguration loadBeanMsaShutterConfiguration(JaxbPlannerType rootJaxbObject, Map<Integer, Object> loadIds, final Integer id) {
        if (id == null) return null;

        // Return bean if id already found in map
        if (loadIds.containsKey(id)) return (MsaShutterConfiguration)loadIds.get(id);

        // Find jaxb object based on id and throw exception if not found
        final JaxbMsaShutterConfigurationType o = Iterables.find(rootJaxbObject.getMsaShutterConfiguration(), new Predicate<JaxbMsaShutterConfigurationType>() {
            @Override
            public boolean apply(JaxbMsaShutterConfigurationType o) {
                return o.getId() == id;
            }
        });
        Preconditions.checkNotNull(o != null, "Could not find MsaShutterConfiguration with this id: '" + id + "'.");

        // Do conversion of data
        MsaShutterConfiguration dm = o != null && o.getData() != null ? MsaShuttersField.loadFromString(o.getData()) : null;
        // When the element has no data, null is cached under the id. A later request then hits the
        // containsKey check and also returns null, without scanning again.
        loadIds.put(id, dm);

        return dm;
    }

    /**
     * The JAXB id is set inside convertToJaxb from the entry made two lines earlier, not here.
     */
    public static Integer saveBeanMsaShutterConfiguration(JaxbPlannerType rootJaxbObject, Map<Object, Integer> saveIds, MsaShutterConfiguration dm) {
        if (dm == null) return null;

        // If already saved simply return the id
        if (saveIds.containsKey(dm)) return saveIds.get(dm);

        // Compute the new id
        Integer id = saveIds.size();
        saveIds.put(dm, id);

        JaxbMsaShutterConfigurationType o = new JaxbMsaShutterConfigurationType();
        convertToJaxb(dm, o, saveIds, rootJaxbObject);

        // Add in the saved bean
        if (rootJaxbObject.getMsaShutterConfiguration() == null) rootJaxbObject.setMsaShutterConfiguration(new Vector<JaxbMsaShutterConfigurationType>());
        rootJaxbObject.getMsaShutterConfiguration().add(o);

        return id;
    }

    /**
     * The exposure's candidates are taken as an extra argument because the metadata string is
     * built from them together with the metadata itself.
     */
    public static Integer saveBeanMsaShutterConfigurationMetaData(JaxbPlannerType rootJaxbObject, Map<Object, Integer> saveIds, MsaShutterConfigurationMetaData dm, Set<PlannerSource> allCandidates) {
        if (dm == null) return null;

        // If already saved simply return the id
        if (saveIds.containsKey(dm)) return saveIds.get(dm);

        // Compute the new id
        Integer id = saveIds.size();
        saveIds.put(dm, id);

        JaxbMsaShutterConfigurationMetaDataType o = new JaxbMsaShutterConfigurationMetaDataType();
        convertToJaxb(dm, o, saveIds, rootJaxbObject, allCandidates);

        // Add in the saved bean
        rootJaxbObject.getMsaShutterConfigurationMetaData().add(o);

        return id;
    }

    /**
     * The lookup still runs, so an unknown id fails with NoSuchElementException. Null is then
     * cached and returned, and convertToDm(JaxbPlannerType, ...) recomputes the exposure's
     * metadata after its configuration loads.
     */
    public static MsaShutterConfigurationMetaData loadBeanMsaShutterConfigurationMetaData(JaxbPlannerType rootJaxbObject, Map<Integer, Object> loadIds, final Integer id) {
        if (id == null) return null;

        // Return bean if id already found in map
        if (loadIds.containsKey(id)) return (MsaShutterConfigurationMetaData)loadIds.get(id);

        // Find jaxb object based on id and throw exception if not found
        final JaxbMsaShutterConfigurationMetaDataType o = Iterables.find(rootJaxbObject.getMsaShutterConfigurationMetaData(), new Predicate<JaxbMsaShutterConfigurationMetaDataType>() {
            @Override
            public boolean apply(JaxbMsaShutterConfigurationMetaDataType o) {
                return o.getId() == id;
            }
        });
        Preconditions.checkNotNull(o != null, "Could not find MsaShutterConfigurationMetaData with this id: '" + id + "'.");

        // Meta data is not restored from the file; it is recalculated after loading
        MsaShutterConfigurationMetaData dm = null;
        loadIds.put(id, dm);

        return dm;
    }

    /**
     * The id is read back from the map entry that saveBeanMsaShutterConfiguration has just made.
     */
    public static void convertToJaxb(MsaShutterConfiguration dm, JaxbMsaShutterConfigurationType o, Map<Object, Integer> ids, JaxbPlannerType planner) {
        o.setId(ids.get(dm));
        o.setData(MsaShuttersField.saveToString(dm));
    }

    public static void convertToJaxb(MsaShutterConfigurationMetaData dm, JaxbMsaShutterConfigurationMetaDataType jaxbObject, Map<Object, Integer> saveIds, JaxbPlannerType rootJaxbObject, Set<PlannerSource> allCandidates) {
        jaxbObject.setId(saveIds.get(dm));
        // The candidate set is copied into a list before being handed to
        // MsaShuttersMetaDataField.saveToString with the metadata.
        jaxbObject.setData(MsaShuttersMetaDataField.saveToString(dm, ImmutableList.copyOf(allCandidates)));
    }

    // Misc Bean Handling

    public static JaxbMsaConstraint convertToJaxb(MsaConstraint dm) {
        // Type and operator are stored by enum name. The distances become decimal text through
        // string concatenation, so 0.5 is stored as "0.5", and convertToDm reads it back with
        // Double.valueOf.
        JaxbMsaConstraint b = new JaxbMsaConstraint();
        b.setType(dm.type.name());
        b.setDistanceX(dm.distanceX + "");
        b.setDistanceY(dm.distanceY + "");
        b.setOperator(dm.operator.name());
        return b;
    }

    /**
     * Rebuilds the constraint through MsaConstraintFactory from the two enum names and two
     * distances. An unknown name throws IllegalArgumentException, and text that is not a number
     * throws NumberFormatException.
     */
    public static MsaConstraint convertToDm(JaxbMsaConstraint b) {
        return MsaConstraintFactory.makeConstraint(ConstraintTypes.valueOf(b.getType()),
                OperatorTypes.valueOf(b.getOperator()),
                Double.valueOf(b.getDistanceX()),
                Double.valueOf(b.getDistanceY()));
    }

    /**
     * Every simple-planner setting is stored as its serialization string, so the JAXB type holds
     * only text.
     */
    private static JaxbSimplePlannerType convertToJaxb(MsaSimplePlanner dm) {
        JaxbSimplePlannerType simpleBean = new JaxbSimplePlannerType();

        simpleBean.setPlanName(dm.getPlanNameAsSerializationString());
        simpleBean.setOrient(dm.getOrientAsSerializationString());
        simpleBean.setSlitlet(dm.getSlitletAsSerializationString());
        simpleBean.setSlitletPattern(dm.getSlitletPatternAsSerializationString());
        simpleBean.setSweetSpot(dm.getSweetSpotAsSerializationString());
        simpleBean.setTimeLimit(dm.getTimeLimitAsSerializationString());
        simpleBean.setGratingFilter(dm.getGratingFilterAsSerializationString());
        simpleBean.setReadoutPattern(dm.getPatternAsSerializationString());
        simpleBean.setNumberOfGroups(dm.getNgroupAsSerializationString());
        simpleBean.setNumberOfIntegrations(dm.getNintAsSerializationString());
        simpleBean.setPrimaryCandidateSet(dm.getPrimaryCandidateSetAsSerializationString());
        simpleBean.setFillerCandidateSet(dm.getFillerCandidateSetAsSerializationString());
        simpleBean.setConfigurationScript(dm.getPlanConfigurationScriptAsSerializationString());
        simpleBean.setBestPointings(dm.getBestPointingsAsSerializationString());
        simpleBean.setNumberOfConfigurations(dm.getNumberOfConfigurationsAsSerializationString());
        simpleBean.setShouldNode(dm.getShouldNodeAsSerializationString());
        simpleBean.setDitherType(dm.getDitherTypeAsSerializationString());
        simpleBean.setSearchStepSize(dm.getSearchStepSizeAsSerializationString());

        ImmutableList.Builder<JaxbMsaConstraint> builder = ImmutableList.builder();
        // The constraints are the planner's MsaConstraintTde children, each converted through its
        // bean.
        for (MsaConstraintTde constraint : dm.getChildren(MsaConstraintTde.class)) {
            JaxbMsaConstraint b = convertToJaxb(constraint.getBean());
            builder.add(b);
        }
        simpleBean.setConstraints(builder.build());

        return simpleBean;
    }

    /**
     * Saves the prototype's beans type by type into a fresh root. Because saveIds is shared, a
     * bean already saved through a reference is skipped, and a bean reached only through a
     * reference is still written. The loop order fixes which ids each type gets, and sharing the
     * map with the catalogs and other planners keeps ids unique across the whole folder.
     */
    private static JaxbPlannerType convertToJaxb(MsaBeanPrototype dm, Map<Object, Integer> saveIds) {
        final JaxbPlannerType rootJaxbObject = new JaxbPlannerType();
        for (final Setup setup : dm.getSetups()) {
            saveBeanSetup(rootJaxbObject, saveIds, setup);
        }
        for (final OrientRange range : dm.getOrientRanges()) {
            saveBeanOrientRange(rootJaxbObject, saveIds, range);
        }
        for (final ContaminationRule rule : dm.getContaminationRules()) {
            saveBeanContaminationRule(rootJaxbObject, saveIds, rule);
        }
        for (final SourcePreferenceRule rule : dm.getSourcePreferenceRules()) {
            saveBeanSourcePreferenceRule(rootJaxbObject, saveIds, rule);
        }
        for (final SpatialPreferenceRule rule : dm.getSpatialPreferenceRules()) {
            saveBeanSpatialPreferenceRule(rootJaxbObject, saveIds, rule);
        }
        for (final BackgroundDefinition definition : dm.getBackgroundDefinitions()) {
            saveBeanBackgroundDefinition(rootJaxbObject, saveIds, definition);
        }
        for (final ObservationRule rule : dm.getObservationRules()) {
            saveBeanObservationRule(rootJaxbObject, saveIds, rule);
        }
        // Target set rules saved here may already have been numbered by source preference rules
        // above, which refer to them.
        for (final TargetSetRule rule : dm.getTargetSetRules()) {
            saveBeanTargetSetRule(rootJaxbObject, saveIds, rule);
        }
        for (final TerminationRule rule : dm.getTerminationRules()) {
            saveBeanTerminationRule(rootJaxbObject, saveIds, rule);
        }
        for (final PlanGroup group : dm.getPlanGroups()) {
            saveBeanPlanGroup(rootJaxbObject, saveIds, group);
        }
        for (final PlanRule rule : dm.getPlanRules()) {
            saveBeanPlanRule(rootJaxbObject, saveIds, rule);
        }
        // Saving a plan also saves its configurations, exposures and shutter grids; those types
        // have no loop of their own here.
        for (final Plan plan : dm.getPlans()) {
            saveBeanPlan(rootJaxbObject, saveIds, plan);
        }
        for (final Stat stat : dm.getStats()) {
            saveBeanStat(rootJaxbObject, saveIds, stat);
        }
        return rootJaxbObject;
    }

    /**
     * A null simple planner leaves the target's defaults untouched. The settings are read back
     * through the matching setters of the serialization strings written by
     * convertToJaxb(MsaSimplePlanner).
     */
    private static void convertToDm(JaxbSimplePlannerType o, MsaSimplePlanner proto) {
        if (o != null) {
            proto.setPlanNameFromSerializationString(o.getPlanName());
            proto.setOrientFromSerializationString(o.getOrient());
            proto.setSlitletFromSerializationString(o.getSlitlet());
            proto.setSlitletPatternFromSerializationString(o.getSlitletPattern());
            proto.setSweetSpotFromSerializationString(o.getSweetSpot());
            proto.setTimeLimitSpotFromSerializationString(o.getTimeLimit());
            proto.setGratingFilterFromSerializationString(o.getGratingFilter());
            proto.setPatternFromSerializationString(o.getReadoutPattern());
            proto.setNgroupFromSerializationString(o.getNumberOfGroups());
            proto.setNintFromSerializationString(o.getNumberOfIntegrations());
            proto.setPrimaryCandidateSetFromSerializationString(o.getPrimaryCandidateSet());
            proto.setPlanConfigurationScriptFromSerializationString(o.getConfigurationScript());
            proto.setFillerFromSerializationString(o.getFillerCandidateSet());
            proto.setBestPointingsFromSerializationString(o.getBestPointings());
            proto.setNumberOfConfigurationsFromSerializationString(o.getNumberOfConfigurations());
            proto.setShouldNodeFromSerializationString(o.getShouldNode());
            proto.setDitherTypeFromSerializationString(o.getDitherType());
            // The search step size is optional. When absent, the planner keeps its current value
            // instead of being set to null.
            if (o.getSearchStepSize() != null) {
                proto.setSearchStepSizeFromSerializationString(o.getSearchStepSize());
            }

            // Constraints are added as new children; constraints already on the planner are not
            // removed.
            for (JaxbMsaConstraint constraint : o.getConstraints()) {
                MsaConstraintTde con = new MsaConstraintTde();
                con.setBean(convertToDm(constraint));
                proto.add(con, true);
            }
        }
    }

    /**
     * Rebuilds each JAXB list into new Tde elements and adds them to the prototype. Each element's
     * bean is filled in place by the typed convertToDm. References inside a bean go through the
     * load methods and the folder-wide loadIds map. Setups are built directly from their values.
     */
    private static void convertToDm(JaxbPlannerType rootJaxbObject, MsaBeanPrototype dm, Map<Integer, Object> loadIds) {
        if (rootJaxbObject == null) return;

        for (final JaxbSetupType o : rootJaxbObject.getSetup()) {
            SetupTde tde = new SetupTde();
            tde.setBean(convertToDm(o));
            dm.add(tde, true);
        }
        for (final JaxbOrientRangeType o : rootJaxbObject.getOrientRange()) {
            OrientRangeTde tde = new OrientRangeTde();
            // The OrientRangeTde's own bean is filled in place; the other loops below do the same
            // for their types.
            convertToDm(o, tde.getBean(), loadIds, rootJaxbObject);

            tde.setBean(tde.getBean());
            dm.add(tde, true);
        }
        for (final JaxbContaminationRuleType o : rootJaxbObject.getContaminationRule()) {
            ContaminationRuleTde tde = new ContaminationRuleTde();
            convertToDm(o, tde.getBean(), loadIds, rootJaxbObject);

            tde.setBean(tde.getBean());
            dm.add(tde, true);
        }
        for (final JaxbSourcePreferenceRuleType o : rootJaxbObject.getSourcePreferenceRule()) {
            SourcePreferenceRuleTde tde = new SourcePreferenceRuleTde();
            convertToDm(o, tde.getBean(), loadIds, rootJaxbObject);

            tde.setBean(tde.getBean());
            dm.add(tde, true);
        }
        for (final JaxbSpatialPreferenceRuleType o : rootJaxbObject.getSpatialPreferenceRule()) {
            SpatialPreferenceRuleTde tde = new SpatialPreferenceRuleTde();
            convertToDm(o, tde.getBean(), loadIds, rootJaxbObject);

            tde.setBean(tde.getBean());
            dm.add(tde, true);
        }
        for (final JaxbBackgroundDefinitionType o : rootJaxbObject.getBackgroundDefinition()) {
            BackgroundDefinitionTde tde = new BackgroundDefinitionTde();
            convertToDm(o, tde.getBean(), loadIds, rootJaxbObject);

            tde.setBean(tde.getBean());
            dm.add(tde, true);
        }
        for (final JaxbObservationRuleType o : rootJaxbObject.getObservationRule()) {
            ObservationRuleTde tde = new ObservationRuleTde();
            convertToDm(o, tde.getBean(), loadIds, rootJaxbObject);

            tde.setBean(tde.getBean());
            dm.add(tde, true);
        }
        for (final JaxbTargetSetRuleType o : rootJaxbObject.getTargetSetRule()) {
            TargetSetRuleTde tde = new TargetSetRuleTde();
            convertToDm(o, tde.getBean(), loadIds, rootJaxbObject);

            tde.setBean(tde.getBean());
            dm.add(tde, true);
        }
        for (final JaxbTerminationRuleType o : rootJaxbObject.getTerminationRule()) {
            TerminationRuleTde tde = new TerminationRuleTde();
            convertToDm(o, tde.getBean(), loadIds, rootJaxbObject);

            tde.setBean(tde.getBean());
            dm.add(tde, true);
        }
        for (final JaxbPlanGroupType o : rootJaxbObject.getPlanGroup()) {
            PlanGroupTde tde = new PlanGroupTde();
            convertToDm(o, tde.getBean(), loadIds, rootJaxbObject);

            tde.setBean(tde.getBean());
            dm.add(tde, true);
        }
        for (final JaxbPlanRuleType o : rootJaxbObject.getPlanRule()) {
            PlanRuleTde tde = new PlanRuleTde();
            convertToDm(o, tde.getBean(), loadIds, rootJaxbObject);

            tde.setBean(tde.getBean());
            dm.add(tde, true);
        }
        // Plans come after plan rules, so the catalog each plan needs can be read from its already
        // loaded rule.
        for (final JaxbPlanType o : rootJaxbObject.getPlan()) {
            PlanTde tde = new PlanTde();
            convertToDm(o, tde.getBean(), loadIds, rootJaxbObject);

            // Each configuration of this plan is converted again, using that plan's catalog.
            for (final JaxbConfigurationType con : rootJaxbObject.getConfiguration()) {
                // Only configurations this plan lists by id are rebuilt here. A configuration
                // listed by two plans is rebuilt once for each of them.
                if (!o.getConfigs().contains(con.getId())) continue;
                ConfigurationTde conTde = new ConfigurationTde();

                final Configuration conBean = conTde.getBean();
                // The catalog comes from this plan's rule, loaded by the convertToDm call above,
                // so driver indexes resolve against the right catalog.
                convertToDm(con, conBean, loadIds, rootJaxbObject, getCatalog(tde.getBean().planRule));

                // Each exposure of the configuration is turned into its own ExposureTde on the
                // prototype.
                for (Exposure exposure : conBean.exposures) {
                    ExposureTde eTde = new ExposureTde();
                    // The target set is computed first from the exposure's candidates, pointing,
                    // orient and the configuration's shutter grid. The next line needs it, because
                    // calculateMetaData takes the target set as input.
                    exposure.setTargetSet(MsaSearchEngine.calculateTargetSet(exposure.getAllCandidates(), exposure.pointing, exposure.orient, conBean.config));
                    exposure.metaData = MsaSearchEngine.calculateMetaData(conBean.config, exposure.getTargetSet(), exposure.getPosition(), exposure.getRoll());
                    eTde.setBean(exposure);
                    dm.add(eTde, true);
                }

                // The configuration element is added after its exposures.
                conTde.setBean(conBean);
                dm.add(conTde, true);
            }

            tde.setBean(tde.getBean());
            dm.add(tde, true);
        }
        // Statistics are loaded last; they depend on no other bean.
        for (final JaxbStatType o : rootJaxbObject.getStat()) {
            StatTde tde = new StatTde();
            convertToDm(o, tde.getBean(), loadIds, rootJaxbObject);

            tde.setBean(tde.getBean());
            dm.add(tde, true);
        }
    }

    //----------------------------------------------------------------------------------------
    // JAXB HANDLING
    //----------------------------------------------------------------------------------------
    public static MsaObservationFolder convertToDm(JaxbMsaObservationGroupType jaxbMsaObservationGroup, TinaDocument doc) {
        // Rebuilds the folder in a fixed order: catalogs, then planners, then the simple planner
        // and the selected plan name.
        MsaObservationFolder group = new MsaObservationFolder();
        // One map is shared by catalogs and planners. Catalogs load first and register their own
        // ids and those of every candidate set, so planner beans that refer to a candidate set by
        // id find the live set.
        HashMap<Integer, Object> ids = new HashMap<>();

        // Restores the folder's own catalog importer settings; a missing source importer element
        // leaves them as they are.
        convertToDm(jaxbMsaObservationGroup.getCatalogs().getSourceImporter(), group.getCatalogs().getImporter());
        for (JaxbCatalogType jaxbCatalogs : jaxbMsaObservationGroup.getCatalogs().getCatalog()) {
            MsaCatalog catalog = convertToMsaCatalog(jaxbCatalogs, doc, ids);
            group.getCatalogs().add(catalog, true);
        }

        // Each planner element becomes its own MsaBeanPrototype, attached to the folder's plans
        // before it is filled.
        for (JaxbPlannerType jaxbPlanner : jaxbMsaObservationGroup.getPlanner()) {
            MsaBeanPrototype proto = new MsaBeanPrototype();
            group.getPlans().add(proto, true);
            convertToDm(jaxbPlanner, proto, ids);
        }
        convertToDm(jaxbMsaObservationGroup.getSimplePlanner(), group.getSimplePlanner());
        // The selected plan is restored by its serialized name after all planners exist.
        group.setSelectedPlanFromSerializationString(jaxbMsaObservationGroup.getSelectedPlanName());

        return group;
    }

    /**
     * Restores the importer's file, format, column mapping and flux settings, in that order.
     */
    private static void convertToDm(JaxbSourceImportType jaxbSourceImport, MsaSourceImporter importer) {
        if (jaxbSourceImport == null) return;

        importer.setFileToImport(jaxbSourceImport.getFileChoice().getFileName());
        importer.setFileFormat(jaxbSourceImport.getFileChoice().getImportFormat());

        // If the file cannot be read into an acceptable table, loading stops after the file and
        // format. The column mapping and flux settings are then dropped.
        if(importer.getReader() == null || !importer.getReader().tableIsAcceptablyFormatted()) return;

        // Maps each saved column name to the source field it feeds.
        Map<String, String> tempMap = Maps.newHashMap();
        for (JaxbColumnAssignmentType columnMapping : jaxbSourceImport.getColumnAssignments()) {
            tempMap.put(columnMapping.getColumnName(), columnMapping.getSourceField());
        }
        importer.mapColumnsToSourceFields(tempMap);

        // Each flux setting is applied only when it is present and non-empty; otherwise the
        // importer keeps its own value.
        if (jaxbSourceImport.getFluxColumn() != null && !jaxbSourceImport.getFluxColumn().isEmpty()) {
            importer.setFluxColumn(importer.getColumnReader(jaxbSourceImport.getFluxColumn()));
        }
        if (jaxbSourceImport.getFluxUncertaintyColumn() != null && !jaxbSourceImport.getFluxUncertaintyColumn().isEmpty()) {
            importer.setFluxUncertaintyColumn(importer.getColumnReader(jaxbSourceImport.getFluxUncertaintyColumn()));
        }
        if (jaxbSourceImport.getFluxUnits() != null && !jaxbSourceImport.getFluxUnits().isEmpty()) {
            importer.setFluxUnits(jaxbSourceImport.getFluxUnits());
        }
    }

    /**
     * Builds the folder's JAXB form: catalogs first, then one planner element per prototype, then
     * the simple planner and the selected plan name.
     */
    public static JaxbMsaObservationGroupType convertToJaxb(MsaObservationFolder dm) {
        JaxbMsaObservationGroupType jaxbType = new JaxbMsaObservationGroupType();

        Map<Object, Integer> ids = new HashMap<>();
        // Catalogs are saved first with the same ids map. Their candidate sets therefore have ids
        // before any planner bean refers to them through saveBeanPlannerCandidateSet.
        jaxbType.setCatalogs(convertToJaxb(dm.getCatalogs(), ids));

        List<JaxbPlannerType> jaxbPlanners = new Vector<>();
        // Every planner is written into its own root but shares the ids map, so ids stay unique
        // across all planners.
        for (MsaBeanPrototype dmPlanner : dm.getChildren(MsaBeanPrototype.class)) {
            jaxbPlanners.add(convertToJaxb(dmPlanner, ids));
        }
        jaxbType.setPlanner(jaxbPlanners);
        jaxbType.setSimplePlanner(convertToJaxb(dm.getSimplePlanner()));
        jaxbType.setSelectedPlanName(dm.getSelectedPlanAsSerializationString());
        return jaxbType;
    }

    //----------------------------------------------------------------------------------------
    // CATALOG JAXB HANDLING
    //----------------------------------------------------------------------------------------
    private static JaxbCatalogsType convertToJaxb(MsaCatalogs dm, Map<Object, Integer> ids) {
        // Each catalog takes the next id before its sub-sets are converted. For example, a catalog
        // with two sub-sets takes 0, its sub-sets take 1 and 2, and the next catalog takes 3.
        JaxbCatalogsType jaxbCatalogsType = new JaxbCatalogsType();
        for (MsaCatalog catalog : dm.getCatalogs()) {
            final Integer id = ids.size();
            ids.put(catalog, id);
            JaxbCatalogType jaxbCatalog = convertToJaxb(catalog, ids);
            jaxbCatalog.setId(id);
            jaxbCatalogsType.getCatalog().add(jaxbCatalog);
        }
        return jaxbCatalogsType;
    }

    /**
     * Writes the importer's file name, format, column-to-field assignments and flux settings.
     */
    private static JaxbSourceImportType convertToJaxb(MsaSourceImporter importer) {
        JaxbSourceImportType jaxbSourceImport = new JaxbSourceImportType();

        JaxbSourceImportFileType jaxbFileType = new JaxbSourceImportFileType();
        jaxbFileType.setFileName(importer.getFileToImportAsString());
        jaxbFileType.setImportFormat(importer.getFileFormatAsString());
        jaxbSourceImport.setFileChoice(jaxbFileType);

        // Each column reader becomes one assignment, with its type stored as its serialization
        // string.
        List<JaxbColumnAssignmentType> columnAssignment = new ArrayList<>();
        for (DataColumn column : importer.getColumnReaders()) {
            JaxbColumnAssignmentType jaxbColumnAssignment = new JaxbColumnAssignmentType();
            jaxbColumnAssignment.setColumnName(column.getColumnName());
            jaxbColumnAssignment.setSourceField(column.getColumnTypeAsSerializationString());
            columnAssignment.add(jaxbColumnAssignment);
        }
        jaxbSourceImport.setColumnAssignments(columnAssignment);

        jaxbSourceImport.setFluxColumn(importer.getFluxColumAsSerializationString());
        jaxbSourceImport.setFluxUncertaintyColumn(importer.getFluxColumAsSerializationString());
        jaxbSourceImport.setFluxUnits(importer.getFluxUnitsAsSerializationString());
        return jaxbSourceImport;
    }

    /**
     * An internal catalog stores only which built-in catalog it is; convertToMsaCatalog rebuilds
     * it on load from that name.
     */
    private static JaxbSourceImportType convertToJaxb(InternalCatalogImporter importer) {
        JaxbSourceImportType jaxbSourceImport = new JaxbSourceImportType();
        jaxbSourceImport.setInternalType(importer.getCatalogAsSerializationString());
        return jaxbSourceImport;
    }

    /**
     * Writes name, image, sub-sets and flux settings. The catalog's creator then decides how its
     * sources are written.
     */
    private static JaxbCatalogType convertToJaxb(MsaCatalog catalog, Map<Object, Integer> ids) {
        JaxbCatalogType jaxbCatalog = new JaxbCatalogType();
        jaxbCatalog.setName(catalog.getName());
        // An empty associated image is not written.
        if (catalog.getAssociatedImage() != null && !catalog.getAssociatedImage().isEmpty()) {
            jaxbCatalog.setAssociatedImage(catalog.getAssociatedImage());
        }
        List<JaxbSubCatalog> list = Lists.newArrayList();
        // Sub-sets are numbered in iteration order through the shared ids map.
        for (TinaDocumentElementSet child : catalog.getSubSets()) {
            list.add(convertToJaxb(child, ids));
        }
        jaxbCatalog.setSubCatalogs(list);
        jaxbCatalog.setFluxType(catalog.getFluxType());
        jaxbCatalog.setFluxUnits(catalog.getFluxUnits());
        jaxbCatalog.setFluxUncertaintyType(catalog.getFluxUncertaintyType());

        // An internal importer stores only its catalog name. A file importer stores the full
        // catalog as CSV, which convertToMsaCatalog re-imports when no source importer element is
        // present. A creator of any other kind writes neither.
        TinaDocumentElement creator = catalog.getCreator();
        if (creator instanceof InternalCatalogImporter) {
            jaxbCatalog.setSourceImporter(convertToJaxb((InternalCatalogImporter) creator));
        } else if (creator instanceof MsaSourceImporter) {
            MsaSourceExporter exporter = new MsaSourceExporter();
            jaxbCatalog.setCatalogAsCsv(exporter.exportToCsv(catalog));
        }

        return jaxbCatalog;
    }

    /**
     * The set takes its id before its children, so a parent always has a smaller id than its
     * children. For example, a custom set numbered 3 with two children gives them 4 and 5.
     */
    private static JaxbSubCatalog convertToJaxb(TinaDocumentElementSet dm, Map<Object, Integer> ids) {
        JaxbSubCatalog jaxbCatalog = new JaxbSubCatalog();
        jaxbCatalog.setName(dm.getName());
        if (dm instanceof MsaSmartCandidateSet) {
            Integer id = ids.size();
            ids.put(dm, id);
            JaxbSmartCandidateSet smart = convertToJaxbSmartCandidateSet((MsaSmartCandidateSet) dm);
            smart.setId(id);
            jaxbCatalog.setSmartCandidateSet(smart);
        } else if (dm instanceof MsaCustomCandidateSet) {
            Integer id = ids.size();
            ids.put(dm, id);
            JaxbCustomCandidateSet smart = convertToJaxbCustomCandidateSet((MsaCustomCandidateSet) dm);
            smart.setId(id);
            jaxbCatalog.setCustomCandidateSet(smart);
        } else {
            // Only smart and custom candidate sets can be written; any other class ends the save
            // with IllegalArgumentException.
            throw new IllegalArgumentException("Can't convert " + dm + " unrecognized class " + dm.getClass());
        }
        List<JaxbSubCatalog> list = Lists.newArrayList();
        for (TinaDocumentElementSet child : dm.getSubSets()) {
            list.add(convertToJaxb(child, ids));
        }
        // A set without children leaves the JAXB sub-catalog list unset instead of writing an
        // empty one.
        if (!list.isEmpty()) {
            jaxbCatalog.setSubCatalogs(list);
        }
        return jaxbCatalog;
    }

    /**
     * A custom set is stored as the indexes of its sources within its catalog;
     * convertToTinaDocumentSet maps them back with sourcesForIndexes.
     */
    private static JaxbCustomCandidateSet convertToJaxbCustomCandidateSet(MsaCustomCandidateSet dm) {
        JaxbCustomCandidateSet jaxbSet = new JaxbCustomCandidateSet();
        jaxbSet.setIndexes(dm.getCatalog().indexesOf(dm.getSources()));
        return jaxbSet;
    }

    /**
     * Sorts the smart set's filters by class into one JAXB list each. A filter of any other class
     * is not written.
     */
    private static JaxbSmartCandidateSet convertToJaxbSmartCandidateSet(MsaSmartCandidateSet dm) {
        JaxbSmartCandidateSet jaxbSet = new JaxbSmartCandidateSet();

        List<JaxbMagnitudeFilter> mFilters = Lists.newArrayList();
        List<JaxbSizeFilter> sFilters = Lists.newArrayList();
        List<JaxbRedshiftFilter> rFilters = Lists.newArrayList();
        List<JaxbAllFilter> aFilters = new Vector<>();
        List<JaxbScriptedFilter> scriptedFilters = new Vector<>();
        List<JaxbNumberFilter> numberFilters = new Vector<>();

        for (MsaSourceFilter filter : dm.getFilters()) {
            if (filter instanceof MagnitudeFilter) {
                mFilters.add(convertToJaxbMagnitudeFilter((MagnitudeFilter) filter));
            } else if (filter instanceof SizeFilter) {
                sFilters.add(convertToJaxbSizeFilter((SizeFilter) filter));
            } else if (filter instanceof RedshiftFilter) {
                rFilters.add(convertToJaxbRedshiftFilter((RedshiftFilter) filter));
            } else if (filter instanceof ScriptedFilter) {
                scriptedFilters.add(convertToJaxbScriptedFilter((ScriptedFilter) filter));
            } else if (filter instanceof NumberFilter) {
                numberFilters.add(convertToJaxbNumberFilter((NumberFilter)filter));
            }
        }

        jaxbSet.setFilters(mFilters);
        jaxbSet.setSizeFilters(sFilters);
        jaxbSet.setRedshiftFilters(rFilters);
        jaxbSet.setAllFilters(aFilters);
        jaxbSet.setScriptedFilters(scriptedFilters);
        jaxbSet.setNumberFilters(numberFilters);

        return jaxbSet;
    }

    private static JaxbMagnitudeFilter convertToJaxbMagnitudeFilter(MagnitudeFilter dm) {
        JaxbMagnitudeFilter jaxbFilter = new JaxbMagnitudeFilter();
        jaxbFilter.setUnits(dm.getUnitsAsString());
        jaxbFilter.setMaximum(dm.getMaximumAsString());
        jaxbFilter.setMinimum(dm.getMinimumAsString());
        return jaxbFilter;
    }
    
    private static JaxbNumberFilter convertToJaxbNumberFilter(NumberFilter dm) {
        JaxbNumberFilter jaxbFilter = new JaxbNumberFilter();
        jaxbFilter.setColumn(dm.getColumnAsString());
        jaxbFilter.setMaximum(dm.getMaximumAsString());
        jaxbFilter.setMinimum(dm.getMinimumAsString());
        return jaxbFilter;
    }

    private static JaxbSizeFilter convertToJaxbSizeFilter(SizeFilter dm) {
        JaxbSizeFilter jaxbFilter = new JaxbSizeFilter();
        jaxbFilter.setMaximum(dm.getMaximumAsString());
        jaxbFilter.setMinimum(dm.getMinimumAsString());
        return jaxbFilter;
    }

    private static JaxbRedshiftFilter convertToJaxbRedshiftFilter(RedshiftFilter dm) {
        JaxbRedshiftFilter jaxbFilter = new JaxbRedshiftFilter();
        jaxbFilter.setMaximum(dm.getMaximumAsString());
        jaxbFilter.setMinimum(dm.getMinimumAsString());
        return jaxbFilter;
    }

    private static JaxbScriptedFilter convertToJaxbScriptedFilter(ScriptedFilter dm) {
        JaxbScriptedFilter jaxbFilter = new JaxbScriptedFilter();
        jaxbFilter.setScript(dm.getScript());
        return jaxbFilter;
    }
    
    /**
     * Reads all sources through the importer's import action, names the importer after the saved
     * catalog, and builds the catalog from the number and label columns plus the flux settings
     * stored in the JAXB catalog.
     */
    private static MsaCatalog getCatalog(MsaSourceImporter importer, JaxbCatalogType jaxbCatalog) {
        List sources = importer.fPerformImportAction.readSources(null, null);
        importer.setCatalogName(jaxbCatalog.getName());
        MsaCatalog catalog = MsaCatalog.create(sources,
                importer.getColumnNames(MsaSourceImporter.NUMBER_TYPE),
                importer.getColumnNames(MsaSourceImporter.LABEL_TYPE),
                jaxbCatalog.getFluxType(),
                jaxbCatalog.getFluxUnits(),
                jaxbCatalog.getFluxUncertaintyType(),
                importer);
        return catalog;
    }

    /**
     * Chooses how to rebuild the catalog's sources. With no source importer element, the sources
     * come from the embedded CSV. With an internal type, the built-in catalog is re-created.
     * Otherwise the import file is read again with the saved column mapping.
     */
    private static MsaCatalog convertToMsaCatalog(JaxbCatalogType jaxbMsaCatalog, TinaDocument doc, Map<Integer, Object> ids) {
        JaxbSourceImportType jaxbSourceImport = jaxbMsaCatalog.getSourceImporter();
        MsaCatalog catalogReturn;
        if (jaxbSourceImport == null) {
            MsaSourceImporter sourceImporter = extractSources(jaxbMsaCatalog.getCatalogAsCsv());
            catalogReturn = getCatalog(sourceImporter, jaxbMsaCatalog);
        } else if (jaxbSourceImport.getInternalType() != null) {
            InternalCatalogImporter.Catalogs catalogType = InternalCatalogImporter.Catalogs.valueOf(jaxbSourceImport.getInternalType());
            catalogReturn = (MsaCatalog) new InternalCatalogImporter(catalogType, null).getActionToFinishImport().makeInstance();
        } else {
            MsaSourceImporter sourceImporter = new MsaSourceImporter(null);
            convertToDm(jaxbSourceImport, sourceImporter);
            catalogReturn = getCatalog(sourceImporter, jaxbMsaCatalog);
        }
        // The catalog is registered under its saved id before the sub-catalogs load, so planner
        // data can refer to it by that id.
        ids.put(jaxbMsaCatalog.getId(), catalogReturn);
        catalogReturn.setName(jaxbMsaCatalog.getName());
        catalogReturn.setAssociatedImage(jaxbMsaCatalog.getAssociatedImage());
        // Sub-catalogs are rebuilt recursively and register their own ids as they go.
        for (JaxbSubCatalog jaxbSubCatalog : jaxbMsaCatalog.getSubCatalogs()) {
            convertToTinaDocumentSet(catalogReturn, jaxbSubCatalog, doc, ids);
        }
        return catalogReturn;
    }

    /**
     * Builds one sub-set under the parent from its JAXB form, registers it under its saved id, and
     * then rebuilds its children under it.
     */
    private static TinaDocumentElementSet convertToTinaDocumentSet(TinaDocumentElementSet parent, JaxbSubCatalog jaxbSubCatalog, TinaDocument doc, Map<Integer, Object> ids) {
        TinaDocumentElementSet oNew = null;
        JaxbCustomCandidateSet oCustom = jaxbSubCatalog.getCustomCandidateSet();
        // A custom set is rebuilt from the source indexes against the parent's catalog and added
        // to the parent at once.
        if (oCustom != null) {
            // Import Custom Set
            List includedSources = parent.getCatalog().sourcesForIndexes(oCustom.getIndexes());
            oNew = new MsaCustomCandidateSet(includedSources);
            parent.add(oNew, true);
            ids.put(oCustom.getId(), oNew);
        }

        JaxbSmartCandidateSet oSmart = jaxbSubCatalog.getSmartCandidateSet();
        if (oSmart != null) {
            // Import Smart Set; context changes are skipped, all other actions run without a document
            TinaActionPerformer performer = new TinaActionPerformer() {
                @Override
                public void performAction(TinaAction action) {
                    if (action instanceof ChangeContextAction) {
                        return;
                    }
                    TinaDocument doc = null;
                    action.performAction(doc);
                }
            };

            // The catalog's shared smart-set builder is reused. Its filters are cleared first so
            // that filters from an earlier set do not carry over into this one.
            MsaSmartCandidateSetBuilder builder = parent.getCatalog().getSmartSetBuilder();
            parent.setTinaDocument(doc);
            builder.clearFilters();

            // Each filter is re-created through the builder's creation action, and its settings
            // are then set from the stored strings.
            for (JaxbMagnitudeFilter oFilter : oSmart.getFilters()) {
                // Import Magnitude Filters
                MsaMagnitudeFilterDefinition df = (MsaMagnitudeFilterDefinition) builder.fMagnitudeFilter.performCreation(performer);
                df.setUnitsFromString(oFilter.getUnits());
                df.setMaximumFromString(oFilter.getMaximum());
                df.setMinimumFromString(oFilter.getMinimum());
            }

            for (JaxbSizeFilter oFilter : oSmart.getSizeFilters()) {
                // Import Size Filters
                MsaSizeFilterDefinition df = (MsaSizeFilterDefinition) builder.fSizeFilter.performCreation(performer);
                df.setMaximumFromString(oFilter.getMaximum());
                df.setMinimumFromString(oFilter.getMinimum());
            }

            for (JaxbRedshiftFilter oFilter : oSmart.getRedshiftFilters()) {
                // Import Redshift Filters
                MsaRedshiftFilterDefinition df = (MsaRedshiftFilterDefinition) builder.fRedshiftFilter.performCreation(performer);
                df.setMaximumFromString(oFilter.getMaximum());
                df.setMinimumFromString(oFilter.getMinimum());
            }

            for (JaxbAllFilter oFilter : oSmart.getAllFilters()) {
                // "All" filters carry no settings to import
            }

            for (JaxbScriptedFilter oFilter : oSmart.getScriptedFilters()) {
                MsaScriptedFilterDefinition df = (MsaScriptedFilterDefinition) builder.fScriptedFilter.performCreation(performer);
                df.setScript(oFilter.getScript());
            }

            for (JaxbNumberFilter oFilter : oSmart.getNumberFilters()) {
                MsaNumberFilterDefinition df = (MsaNumberFilterDefinition) builder.fNumberFilter.performCreation(performer);
                df.setColumnFromString(oFilter.getColumn());
                df.setMaximumFromString(oFilter.getMaximum());
                df.setMinimumFromString(oFilter.getMinimum());
            }

            // The parent is the set the new smart set filters. The builder's create action then
            // builds the smart set from the filters added above.
            builder.setSourceSetToFilter(parent);
            oNew = (TinaDocumentElementSet) builder.fCreateSmartSet.performCreation(performer);
            ids.put(oSmart.getId(), oNew);
        }

        // A JAXB sub-catalog with neither a custom nor a smart set ends the load with this
        // exception.
        if (oNew == null) {
            throw new NullPointerException("Unrecognized type: " + jaxbSubCatalog);
        }
        oNew.setName(jaxbSubCatalog.getName());

        // Children are rebuilt with the new set as their parent, so a nested smart set filters its
        // own parent set.
        for (JaxbSubCatalog child : jaxbSubCatalog.getSubCatalogs()) {
            convertToTinaDocumentSet(oNew, child, doc, ids);
        }
        return oNew;
    }

    /**
     * Re-imports a catalog saved as CSV. The text is written to a temporary file, which is then
     * read with the CSV format and a column mapping built from the header.
     */
    private static MsaSourceImporter extractSources(String csv) {
        MsaSourceImporter sourceImporter = new MsaSourceImporter(null);
        File catalogFile;
        try {
            catalogFile = File.createTempFile("SampleMsaCsvFile", ".csv");
            FileWriter writer = new FileWriter(catalogFile);
            writer.append(csv);
            writer.close();
        } catch (IOException ex) {
            // When the temporary file cannot be written, the error is logged and an importer with
            // no file is returned.
            MessageLogger.getInstance().writeError(MsaFileConverter.class, "Couldn't read MSA catalog.", true, ex);
            return sourceImporter;
        }

        sourceImporter.setFileToImport(catalogFile);
        sourceImporter.setFileFormat(ColumnatedDataImporter.ColumnatedDataImportFormat.CSV);

        // A malformed table returns the importer without any column mapping.
        if (!sourceImporter.getReader().tableIsAcceptablyFormatted()) {
            return sourceImporter;
        }

        // Fixed columns map to fields of the same name. Every other column maps to its detected
        // type's user name, or to MAGNITUDE when no type is detected. Duplicate column names in
        // the CSV would make build() throw IllegalArgumentException, because Guava map builders
        // reject duplicate keys.
        ImmutableMap.Builder<String, String> tempMap = ImmutableMap.builder();
        tempMap.put("ID", "ID");
        tempMap.put("RA", "RA");
        tempMap.put("DEC", "DEC");
        tempMap.put("FWHM", "FWHM");
        tempMap.put("R50", "R50");
        tempMap.put("Redshift", "Redshift");
        // The fixed columns are skipped here because they are already in the map.
        for (DataColumn column : sourceImporter.getColumnReaders()) {
            if (column.getColumnName().equals("ID")
                || column.getColumnName().equals("RA")
                || column.getColumnName().equals("DEC")
                || column.getColumnName().equals("FWHM")
                || column.getColumnName().equals("R50")
                || column.getColumnName().equals("Redshift")) {
                continue;
            }
            
            if (column.getColumnType() == null) {
                // default to magnitude import
                tempMap.put(column.getColumnName(), "MAGNITUDE");
            } else {
                tempMap.put(column.getColumnName(), column.getColumnType().nameForUser());
            }
        }
        sourceImporter.mapColumnsToSourceFields(tempMap.build());
        return sourceImporter;
    }
    
    /*=============================================================================
     * CLONERS
     *=============================================================================
     */
    public static class MsaConstraintCloner extends AbstractTinaCloner<MsaConstraintTde> {

        /**
         * Copies a constraint by converting it to JAXB and back, so the clone gets a new
         * constraint built by MsaConstraintFactory.
         */
        @Override
        public TinaDocumentElement doClone(MsaConstraintTde element) {
            JaxbMsaConstraint jaxb = convertToJaxb(element.getBean());
            MsaConstraintTde clone = new MsaConstraintTde();
            clone.setBean(convertToDm(jaxb));
            return clone;
        }

    }

    public static class MsaShutterOffsetTdeCloner extends AbstractTinaAdapter<MsaShutterOffsetTde> implements Cloner {

        /**
         * Copies both offsets through their serialization strings; the new element shares no field
         * objects with the source.
         */
        @Override
        public TinaDocumentElement cloneElement(TinaDocumentElement src) {
            MsaShutterOffsetTde clone = new MsaShutterOffsetTde();
            MsaShutterOffsetTde source = (MsaShutterOffsetTde) src;
            clone.fDispersion.setValueFromSerializationString(source.fDispersion.getValueAsSerializationString());
            clone.fCrossDispersion.setValueFromSerializationString(source.fCrossDispersion.getValueAsSerializationString());
            return clone;
        }

    }

    // Cloning is done by saving the folder to JAXB and loading it back.
    public static class MsaObservationFolderCloner extends AbstractTinaAdapter<MsaObservationFolder> implements Cloner {

        @Override
        public TinaDocumentElement cloneElement(TinaDocumentElement src) {
            // The clone is rebuilt against the source's document, which the smart candidate sets
            // need while they are re-created.
            JaxbMsaObservationGroupType jaxb = convertToJaxb((MsaObservationFolder) src);
            MsaObservationFolder clone = convertToDm(jaxb, (TinaDocument) src.getTinaDocument());
            return clone;
        }

    }

    /**
     * A new planner holding only this rule is saved and loaded back with fresh maps. Referenced
     * rules become new instances. Candidate sets belong to the document's catalogs, not to the
     * rule: each one the save meets gets an id that loads back the same set.
     */
    public static class PlanRuleTdeCloner extends AbstractTinaCloner<PlanRuleTde> {

        @Override
        public TinaDocumentElement doClone(PlanRuleTde src) {
            PlanRule dm = src.getBean();
            HashMap<Integer, Object> loadIds = new HashMap<>();
            // Candidate sets are not saved by the planner code; saveBeanPlannerCandidateSet only
            // calls get. This get numbers each new candidate set on first sight and records the
            // same number in loadIds. For example, with three entries already present, the set
            // gets 3 in both maps, and the load later returns that same set for id 3.
            Map<Object, Integer> saveIds = new HashMap<Object, Integer>() {
                @Override
                public Integer get(Object key) {
                    if (key instanceof PlannerCandidateSet && !containsKey(key)) {
                        loadIds.put(size(), key);
                        put(key, size());
                    }
                    return super.get(key);
                }
            };
            JaxbPlannerType jaxb = new JaxbPlannerType();
            // The returned id is not needed; the rule is read back from the root's single
            // plan-rule element.
            int id = saveBeanPlanRule(jaxb, saveIds, dm);

            PlanRuleTde tde = new PlanRuleTde();
            assert !jaxb.getPlanRule().isEmpty();
            assert jaxb.getPlanRule().size() == 1;
            // The only element on the list is the saved rule; the referenced beans sit in the
            // other lists of the same root.
            JaxbPlanRuleType jaxbRule = jaxb.getPlanRule().get(0);
            // Loading with fresh maps creates new orient ranges, groups and rules, while
            // candidate-set ids resolve to the original sets through loadIds.
            convertToDm(jaxbRule, tde.getBean(), loadIds, jaxb);
            return tde;
        }

    }

    /**
     * Copies a custom set by writing it to JAXB with fresh ids and rebuilding it under the
     * source's parent. convertToTinaDocumentSet adds the copy to that parent, and sub-sets are
     * copied too.
     */
    public static class MsaCustomCandidateSetCloner extends AbstractTinaCloner<MsaCustomCandidateSet> {

        @Override
        public TinaDocumentElement doClone(MsaCustomCandidateSet src) {
            JaxbSubCatalog jaxbSet = convertToJaxb(src, new HashMap<Object, Integer>());
            TinaDocument doc = (TinaDocument) src.getTinaDocument();
            HashMap<Integer, Object> loaded = new HashMap<>();
            // The parent's catalog turns the saved source indexes back into sources, so the copy
            // holds the same sources as the original.
            MsaCandidateSet.TinaDocumentElementSet dmClone = convertToTinaDocumentSet((MsaCandidateSet.TinaDocumentElementSet) src.getParent(), jaxbSet, doc, loaded);
            return dmClone;
        }

    }

    /**
     * Copies a catalog by writing it to JAXB and rebuilding it. The rebuild path follows the
     * creator: the embedded CSV for file-imported catalogs, or a new import for internal ones.
     */
    public static class MsaCatalogCloner extends AbstractTinaCloner<MsaCatalog> {

        @Override
        public TinaDocumentElement doClone(MsaCatalog src) {
            MsaCatalog clone = null;
            Map<Object, Integer> saveIds = new HashMap<>();
            JaxbCatalogType jaxb = convertToJaxb(src, saveIds);
            TinaDocument doc = src.getTinaDocument();
            HashMap<Integer, Object> loaded = new HashMap<>();
            // The loaded map is thrown away after the call; it only links the sub-sets to their
            // new parents while the copy is built.
            clone = convertToMsaCatalog(jaxb, doc, loaded);
            return clone;
        }

    }
}
