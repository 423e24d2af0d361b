/*
 * Converts MSA catalogs and the candidate sets nested under them between the in-memory model and
 * JAXB objects, in both directions. Writing walks a catalog and then its sub sets depth first. It
 * numbers each catalog and candidate set in visit order through a map the caller supplies, and it
 * picks how the sources are stored from what created the catalog. Reading rebuilds the catalog
 * from a built-in catalog name, a saved file import, or embedded CSV text. It then recreates each
 * sub catalog under its parent and records every rebuilt instance in a second map keyed by the
 * saved ID. Smart candidate sets are rebuilt by replaying filter-creation actions on the catalog's
 * shared builder. The cloner copies a catalog by writing it out and reading it back.
 */
package edu.belsavel.jwst.apt.io;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import edu.belsavel.apt.io.ColumnatedDataImporter;
import edu.belsavel.apt.io.DataColumn;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstTargets;
import edu.belsavel.jwst.apt.model.MsaCatalogTargetFolder;
import edu.belsavel.jwst.apt.model.msa.catalogs.InternalCatalogImporter;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaBooleanFilterDefinition;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaBooleanFilterDefinition.MsaBooleanFilter;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidateSet.TinaDocumentElementSet;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCoordinatesFilterDefinition;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCoordinatesFilterDefinition.MsaCoordinatesFilter;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCustomCandidateSet;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaMagnitudeErrorFilterDefinition;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaMagnitudeFilterDefinition;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaMagnitudeFilterDefinition.MagnitudeFilter;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaNumberFilterDefinition;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaNumberFilterDefinition.NumberFilter;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaNumericFilterDefinition;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaNumericFilterDefinition.MsaNumericFilter;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaRedshiftFilterDefinition;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaRedshiftFilterDefinition.RedshiftFilter;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaScriptedFilterDefinition;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaScriptedFilterDefinition.ScriptedFilter;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaSizeFilterDefinition;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaSizeFilterDefinition.SizeFilter;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaSmartCandidateSet;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaSmartCandidateSetBuilder;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaSourceFilter;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaWeightFilterDefinition;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaWeightFilterDefinition.WeightFilter;
import edu.belsavel.jwst.apt.model.msa.io.MsaSourceExporter;
import edu.belsavel.jwst.apt.model.msa.io.MsaSourceImporter;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbAllFilter;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbBooleanFilter;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbCatalogType;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbColumnAssignmentType;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbCoordinatesFilter;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbCustomCandidateSet;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbMagnitudeErrorFilter;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbMagnitudeFilter;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbNumberFilter;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbNumericFilter;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbRedshiftFilter;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbScriptedFilter;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbSizeFilter;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbSmartCandidateSet;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbSourceImportType;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbSubCatalog;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbWeightFilter;
import edu.belsavel.tina.form.actions.ChangeContextAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.AbstractTinaCloner;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.angle.Angle;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Vector;

public class MsaFileConverter {

    /**
     * Restores a file-based importer from its saved file choice and column assignments. Null input
     * leaves the importer untouched. The file and format are set before the reader is checked.
     * Column mapping is applied only when a reader exists and reports an acceptably formatted
     * table; otherwise the saved assignments are silently dropped.
     */
    private static void convertToDm(JaxbSourceImportType jaxbSourceImport, MsaSourceImporter sourceImporter) {
        if (jaxbSourceImport == null) {
            return;
        }
        sourceImporter.setFileToImport(jaxbSourceImport.getFileChoice().getFileName());
        sourceImporter.setFileFormat(jaxbSourceImport.getFileChoice().getImportFormat());
        if (sourceImporter.getReader() != null && sourceImporter.getReader().tableIsAcceptablyFormatted()) {
            // Keyed by table column name, valued by source field. If a column name repeats in the
            // saved list, the later assignment overwrites the earlier one.
            Map<String, String> columnAssignments = Maps.newHashMap();
            for (JaxbColumnAssignmentType columnAssignment : jaxbSourceImport.getColumnAssignments()) {
                columnAssignments.put(columnAssignment.getColumnName(), columnAssignment.getSourceField());
            }
            sourceImporter.mapColumnsToSourceFields(columnAssignments);
        }
    }

    /**
     * Built-in catalogs are saved as their serialization string only, with no file or column data.
     * On reading, that string is parsed with Catalogs.valueOf, so it must match an enum constant
     * name.
     */
    private static JaxbSourceImportType convertToJaxb(InternalCatalogImporter internalCatalogImporter) {
        JaxbSourceImportType ret = new JaxbSourceImportType();
        ret.setInternalType(internalCatalogImporter.getCatalogAsSerializationString());
        return ret;
    }

    /**
     * Converts a catalog and its nested candidate sets into JAXB objects. Each converted instance is recorded in
     * instanceToIdMap with a locally-assigned ID number, which is also written to the corresponding JAXB object.
     */
    public static JaxbCatalogType convertToJaxb(MsaCatalog catalog, Map<Object, Integer> instanceToIdMap) {
        // The ID is the map's size before insertion, so a fresh map numbers entries 0, 1, 2 in
        // visit order. For example, a catalog with one smart set holding a nested custom set gives
        // catalog 0, smart set 1, custom set 2.
        int id = instanceToIdMap.size();
        instanceToIdMap.put(catalog, id);

        JaxbCatalogType jaxbCatalog = new JaxbCatalogType();
        jaxbCatalog.setId(id);
        jaxbCatalog.setName(catalog.getName());

        String associatedImageName = catalog.getAssociatedImage();
        // Null and empty image names are both left unset, so a read-back catalog gets null for
        // either.
        if (associatedImageName != null && !associatedImageName.isEmpty()) {
            jaxbCatalog.setAssociatedImage(associatedImageName);
        }

        List<JaxbSubCatalog> nestedJaxbCatalogs = Lists.newArrayList();
        // Sub sets are converted, and so numbered, before the rest of the catalog fields are
        // copied. IDs therefore follow a depth-first pre-order after the catalog's own 0.
        for (TinaDocumentElementSet candidateSet : catalog.getSubSets()) {
            nestedJaxbCatalogs.add(convertToJaxb(candidateSet, instanceToIdMap));
        }
        jaxbCatalog.setAstrometricAccuracy(catalog.getAstrometricAccuracy());
        jaxbCatalog.getSubCatalogs().addAll(nestedJaxbCatalogs);

        // The creator decides how sources are saved. A built-in importer is saved as a source
        // importer carrying its internal type. A file importer has the catalog's sources exported
        // as CSV text. Any other creator writes neither field.
        TinaDocumentElement catalogCreator = catalog.getCreator();
        if (catalogCreator instanceof InternalCatalogImporter) {
            jaxbCatalog.setSourceImporter(convertToJaxb((InternalCatalogImporter) catalogCreator));
        } else if (catalogCreator instanceof MsaSourceImporter) {
            jaxbCatalog.setCatalogAsCsv(MsaSourceExporter.exportToCsv(catalog, true));
        }

        return jaxbCatalog;
    }

    /**
     * Converts an MsaCandidateSet into a JAXB sub catalog.
     */
    private static JaxbSubCatalog convertToJaxb(TinaDocumentElementSet candidateSet, Map<Object, Integer> instanceToIdMap) {
        // Sets other than smart and custom sets are rejected below with an
        // IllegalArgumentException, so the name set here never reaches the caller in that case.
        JaxbSubCatalog jaxbSubCat = new JaxbSubCatalog();
        jaxbSubCat.setName(candidateSet.getName());
        int id;
        if (candidateSet instanceof MsaSmartCandidateSet) {
            // The ID is taken before the set's filters and nested sets are converted, so a set's
            // number is always lower than its descendants' numbers.
            id = instanceToIdMap.size();
            instanceToIdMap.put(candidateSet, id);

            JaxbSmartCandidateSet jaxbSmartCandidateSet = convertToJaxbSmartCandidateSet((MsaSmartCandidateSet) candidateSet);
            jaxbSmartCandidateSet.setId(id);
            jaxbSubCat.setSmartCandidateSet(jaxbSmartCandidateSet);
        } else if (candidateSet instanceof MsaCustomCandidateSet) {
            id = instanceToIdMap.size();
            instanceToIdMap.put(candidateSet, id);

            JaxbCustomCandidateSet jaxbCustomCandidateSet = convertToJaxbCustomCandidateSet((MsaCustomCandidateSet) candidateSet);
            jaxbCustomCandidateSet.setId(id);
            jaxbSubCat.setCustomCandidateSet(jaxbCustomCandidateSet);
        } else {
            throw new IllegalArgumentException("Can't convert " + candidateSet + " unrecognized class " + candidateSet.getClass());
        }
        List<JaxbSubCatalog> nestedJaxbCatalogs = Lists.newArrayList();
        // Nested sets recurse through this same method and share the ID map, which continues the
        // depth-first numbering.
        for (TinaDocumentElementSet nestedElementSet : candidateSet.getSubSets()) {
            nestedJaxbCatalogs.add(convertToJaxb(nestedElementSet, instanceToIdMap));
        }
        if (!nestedJaxbCatalogs.isEmpty()) {
            jaxbSubCat.getSubCatalogs().addAll(nestedJaxbCatalogs);
        }
        return jaxbSubCat;
    }

    /**
     * Converts a custom candidate set into the list of its source indexes within the catalog.
     */
    private static JaxbCustomCandidateSet convertToJaxbCustomCandidateSet(MsaCustomCandidateSet customCandidateSet) {
        JaxbCustomCandidateSet jaxbCandidateSet = new JaxbCustomCandidateSet();
        // Sources are saved as index positions within the owning catalog rather than as source
        // data. Reading resolves them with sourcesForIndexes, so the rebuilt catalog must list its
        // sources in the same order.
        jaxbCandidateSet.getIndexes().addAll(customCandidateSet.getCatalog().indexesOf(customCandidateSet.getSources()));
        return jaxbCandidateSet;
    }

    /**
     * Extracts the set of source filters from a {@link MsaSmartCandidateSet} and converts them into a {@link JaxbSmartCandidateSet}.
     */
    private static JaxbSmartCandidateSet convertToJaxbSmartCandidateSet(MsaSmartCandidateSet smartCandidateSet) {
        JaxbSmartCandidateSet jaxbSmartCandidateSet = new JaxbSmartCandidateSet();

        // Filters are sorted into one list per concrete type, and each list goes to its own JAXB
        // field. Order within a type is kept, but the interleaving across types is lost. On
        // reading, filters are recreated type by type in a fixed order.
        List<JaxbMagnitudeFilter> jaxbMagnitudeFilters = Lists.newArrayList();
        List<JaxbMagnitudeErrorFilter> jaxbMagnitudeErrorFilters = Lists.newArrayList();
        List<JaxbSizeFilter> jaxbSizeFilters = Lists.newArrayList();
        List<JaxbRedshiftFilter> jaxbRedshiftFilters = Lists.newArrayList();
        List<JaxbWeightFilter> jaxbWeightFilters = Lists.newArrayList();
        List<JaxbCoordinatesFilter> coordinatesFilters = new Vector<>();
        List<JaxbAllFilter> allFilters = new Vector<>();
        List<JaxbScriptedFilter> scriptedFilters = new Vector<>();
        List<JaxbNumberFilter> numberFilters = new Vector<>();
        List<JaxbBooleanFilter> booleanFilters = new Vector<>();
        List<JaxbNumericFilter> numericFilters = new Vector<>();

        // The instanceof chain is tried top to bottom, and the first match wins. A filter matching
        // none of these types produces no JAXB entry and is not saved.
        for (MsaSourceFilter filter : smartCandidateSet.getFilters()) {
            if (filter instanceof MagnitudeFilter) {
                jaxbMagnitudeFilters.add(convertToJaxbMagnitudeFilter((MagnitudeFilter) filter));
            } else if (filter instanceof edu.belsavel.jwst.apt.model.msa.catalogs.MsaMagnitudeErrorFilterDefinition.MagnitudeErrorFilter) {
                jaxbMagnitudeErrorFilters.add(convertToJaxbMagnitudeFilter((edu.belsavel.jwst.apt.model.msa.catalogs.MsaMagnitudeErrorFilterDefinition.MagnitudeErrorFilter) filter));
            } else if (filter instanceof SizeFilter) {
                jaxbSizeFilters.add(convertToJaxbSizeFilter((SizeFilter) filter));
            } else if (filter instanceof RedshiftFilter) {
                jaxbRedshiftFilters.add(convertToJaxbRedshiftFilter((RedshiftFilter) filter));
            } else if (filter instanceof WeightFilter) {
                jaxbWeightFilters.add(convertToJaxbWeightFilter((WeightFilter) filter));
            } else if (filter instanceof MsaCoordinatesFilter) {
                coordinatesFilters.add(convertToJaxbCoordinatesFilter((MsaCoordinatesFilter) filter));
            } else if (filter instanceof ScriptedFilter) {
                scriptedFilters.add(convertToJaxbScriptedFilter((ScriptedFilter) filter));
            } else if (filter instanceof NumberFilter) {
                numberFilters.add(convertToJaxbNumberFilter((NumberFilter) filter));
            } else if (filter instanceof MsaBooleanFilter) {
                booleanFilters.add(convertToJaxbBooleanFilter((MsaBooleanFilter) filter));
            } else if (filter instanceof MsaNumericFilter) {
                numericFilters.add(convertToJaxbNumericFilter((MsaNumericFilter) filter));
            }
        }

        // Magnitude filters go into the generic filters field. The reader takes that same field as
        // magnitude filters, so the two sides must stay paired.
        jaxbSmartCandidateSet.getFilters().addAll(jaxbMagnitudeFilters);
        jaxbSmartCandidateSet.getMagnitudeErrorFilters().addAll(jaxbMagnitudeErrorFilters);
        jaxbSmartCandidateSet.getSizeFilters().addAll(jaxbSizeFilters);
        jaxbSmartCandidateSet.getRedshiftFilters().addAll(jaxbRedshiftFilters);
        jaxbSmartCandidateSet.getWeightFilters().addAll(jaxbWeightFilters);
        jaxbSmartCandidateSet.getAllFilters().addAll(allFilters);
        jaxbSmartCandidateSet.getScriptedFilters().addAll(scriptedFilters);
        jaxbSmartCandidateSet.getNumberFilters().addAll(numberFilters);
        jaxbSmartCandidateSet.getBooleanFilters().addAll(booleanFilters);
        jaxbSmartCandidateSet.getCoordinatesFilters().addAll(coordinatesFilters);
        jaxbSmartCandidateSet.getNumericFilters().addAll(numericFilters);

        return jaxbSmartCandidateSet;
    }

    /**
     * Units and bounds are saved as the filter's own string forms and restored through the
     * matching FromString setters.
     */
    private static JaxbMagnitudeFilter convertToJaxbMagnitudeFilter(MagnitudeFilter magnitudeFilter) {
        JaxbMagnitudeFilter jaxbMagnitudeFilter = new JaxbMagnitudeFilter();
        jaxbMagnitudeFilter.setUnits(magnitudeFilter.getUnitsAsString());
        jaxbMagnitudeFilter.setMaximum(magnitudeFilter.getMaximumAsString());
        jaxbMagnitudeFilter.setMinimum(magnitudeFilter.getMinimumAsString());
        return jaxbMagnitudeFilter;
    }

    /**
     * Units are saved by unit name and restored with setUnitsFromString. The bounds are passed
     * through as values rather than strings.
     */
    private static JaxbMagnitudeErrorFilter convertToJaxbMagnitudeFilter(MsaMagnitudeErrorFilterDefinition.MagnitudeErrorFilter f) {
        JaxbMagnitudeErrorFilter out = new JaxbMagnitudeErrorFilter();
        out.setUnits(f.units().getUnitName());
        out.setMinimum(f.min());
        out.setMaximum(f.max());
        return out;
    }

    /**
     * The target column and both bounds are saved as strings, matching setColumnFromString and the
     * bound setters used on reading.
     */
    private static JaxbNumberFilter convertToJaxbNumberFilter(edu.belsavel.jwst.apt.model.msa.catalogs.MsaNumberFilterDefinition.NumberFilter numberFilter) {
        JaxbNumberFilter jaxbNumberFilter = new JaxbNumberFilter();
        jaxbNumberFilter.setColumn(numberFilter.getColumnAsString());
        jaxbNumberFilter.setMaximum(numberFilter.getMaximumAsString());
        jaxbNumberFilter.setMinimum(numberFilter.getMinimumAsString());
        return jaxbNumberFilter;
    }

    /**
     * Only the two bounds are saved, as strings, and they are restored with the matching
     * FromString setters.
     */
    private static JaxbSizeFilter convertToJaxbSizeFilter(SizeFilter sizeFilter) {
        JaxbSizeFilter jaxbSizeFilter = new JaxbSizeFilter();
        jaxbSizeFilter.setMaximum(sizeFilter.getMaximumAsString());
        jaxbSizeFilter.setMinimum(sizeFilter.getMinimumAsString());
        return jaxbSizeFilter;
    }

    /**
     * Same pattern as the size filter: both bounds go out as strings and come back through the
     * FromString setters.
     */
    private static JaxbRedshiftFilter convertToJaxbRedshiftFilter(RedshiftFilter redshiftFilter) {
        JaxbRedshiftFilter jaxbRedshiftFilter = new JaxbRedshiftFilter();
        jaxbRedshiftFilter.setMaximum(redshiftFilter.getMaximumAsString());
        jaxbRedshiftFilter.setMinimum(redshiftFilter.getMinimumAsString());
        return jaxbRedshiftFilter;
    }

    /**
     * Same pattern again: both bounds are saved as strings and restored with the FromString
     * setters.
     */
    private static JaxbWeightFilter convertToJaxbWeightFilter(WeightFilter weightFilter) {
        JaxbWeightFilter jaxbWeightFilter = new JaxbWeightFilter();
        jaxbWeightFilter.setMaximum(weightFilter.getMaximumAsString());
        jaxbWeightFilter.setMinimum(weightFilter.getMinimumAsString());
        return jaxbWeightFilter;
    }

    private static JaxbCoordinatesFilter convertToJaxbCoordinatesFilter(MsaCoordinatesFilter coordinatesFilter) {
        JaxbCoordinatesFilter jaxbFilter = new JaxbCoordinatesFilter();
        // A null bound is left unset, so an open-ended range stays open. Angles are saved in
        // degrees and rebuilt with Angle.degrees when read.
        Optional.ofNullable(coordinatesFilter.minRa()).ifPresent(ra -> jaxbFilter.setMinRA(ra.inDegrees()));
        Optional.ofNullable(coordinatesFilter.maxRa()).ifPresent(ra -> jaxbFilter.setMaxRA(ra.inDegrees()));
        Optional.ofNullable(coordinatesFilter.minDec()).ifPresent(dec -> jaxbFilter.setMinDec(dec.inDegrees()));
        Optional.ofNullable(coordinatesFilter.maxDec()).ifPresent(dec -> jaxbFilter.setMaxDec(dec.inDegrees()));
        return jaxbFilter;
    }

    /**
     * Only the script text is kept; on reading it is set on a newly created scripted filter
     * definition.
     */
    private static JaxbScriptedFilter convertToJaxbScriptedFilter(ScriptedFilter scriptedFilter) {
        JaxbScriptedFilter jaxbCoordinatesFilter = new JaxbScriptedFilter();
        jaxbCoordinatesFilter.setScript(scriptedFilter.getScript());
        return jaxbCoordinatesFilter;
    }

    /**
     * Saves the attribute name and the required value. On reading, every boolean filter is
     * recreated through the builder's fReferenceStarFilter action and then given this attribute
     * name.
     */
    private static JaxbBooleanFilter convertToJaxbBooleanFilter(MsaBooleanFilter filter) {
        JaxbBooleanFilter jaxb = new JaxbBooleanFilter();
        jaxb.setAttributeName(filter.name());
        jaxb.setValue(filter.value());
        return jaxb;
    }

    /**
     * Saves the attribute name with both bounds. On reading, a creation action is made per
     * attribute name before the bounds are applied.
     */
    private static JaxbNumericFilter convertToJaxbNumericFilter(MsaNumericFilter filter) {
        JaxbNumericFilter jaxb = new JaxbNumericFilter();
        jaxb.setAttributeName(filter.name());
        jaxb.setMinimum(filter.min());
        jaxb.setMaximum(filter.max());
        return jaxb;
    }

    /**
     * An MsaSourceImporter isn't a complete catalog, just a bag of sources with names. This batches up an importer and
     * JAXB catalog into a full MsaCatalog.
     */
    private static MsaCatalog getCatalog(MsaSourceImporter sourceImporter, JaxbCatalogType jaxbCatalog) {
        // Sources are read through the importer's own import action with null arguments. The
        // returned raw list becomes the catalog's sources.
        List msaSources = sourceImporter.fPerformImportAction.readSources(null, null);
        sourceImporter.setCatalogName(jaxbCatalog.getName());
        // The column names are grouped by role: number, label, magnitude, magnitude error,
        // wavelength start and wavelength end. These groups tell the new catalog which columns
        // hold which kind of value. The importer itself is passed last.
        return MsaCatalog.create(
                msaSources,
                sourceImporter.getColumnNames(MsaSourceImporter.NUMBER_TYPE),
                sourceImporter.getColumnNames(MsaSourceImporter.LABEL_TYPE),
                sourceImporter.getColumnNames(MsaSourceImporter.MAGNITUDE_TYPE),
                sourceImporter.getColumnNames(MsaSourceImporter.MAGNITUDE_ERROR_TYPE),
                sourceImporter.getColumnNames(MsaSourceImporter.WAVELENGTH_START_TYPE),
                sourceImporter.getColumnNames(MsaSourceImporter.WAVELENGTH_END_TYPE),
                sourceImporter);
    }

    /**
     * Rebuilds a catalog and its sub sets from JAXB. Each rebuilt instance is stored in instMap
     * under its saved ID. A null proposal is allowed; importers then get a null parent folder.
     */
    static MsaCatalog convertToMsaCatalog(JaxbCatalogType jaxbCatalog, JwstProposalSpecification proposalSpecification, Map<Integer, Object> instMap) {

        // The parent folder is null when the proposal, its targets or the target folder is null.
        MsaCatalogTargetFolder catalogTargetFolder = Optional.ofNullable(proposalSpecification)
                .map(JwstProposalSpecification::getTargets)
                .map(JwstTargets::getMsaCatalogTargetFolder)
                .orElse(null);

        MsaCatalog catalog;
        JaxbSourceImportType jaxbSourceImport = jaxbCatalog.getSourceImporter();
        // Three cases are handled. With no source importer, the sources come from the embedded
        // CSV. With an internal type, a built-in catalog is used. Otherwise a file importer is
        // restored from the saved file choice and column assignments.
        if (jaxbSourceImport == null) {
            catalog = getCatalog(extractSources(jaxbCatalog.getCatalogAsCsv(), catalogTargetFolder), jaxbCatalog);
        } else if (jaxbSourceImport.getInternalType() != null) {
            // valueOf throws IllegalArgumentException if the saved name matches no constant.
            InternalCatalogImporter.Catalogs catalogID = InternalCatalogImporter.Catalogs.valueOf(jaxbSourceImport.getInternalType());
            InternalCatalogImporter internalCatalogImporter = new InternalCatalogImporter(catalogID, catalogTargetFolder);
            // The built-in catalog is produced by the importer's finishing action. Its result is
            // cast, so it must be an MsaCatalog.
            catalog = (MsaCatalog) internalCatalogImporter.getActionToFinishImport().makeInstance();
        } else {
            MsaSourceImporter sourceImporter = new MsaSourceImporter(catalogTargetFolder);
            convertToDm(jaxbSourceImport, sourceImporter);
            catalog = getCatalog(sourceImporter, jaxbCatalog);
        }
        // The catalog is registered before its sub sets, so instMap holds each parent before its
        // children.
        instMap.put(jaxbCatalog.getId(), catalog);
        // These saved values are applied after creation and override whatever the import set. The
        // associated image may be null, because writing omits empty names.
        catalog.setName(jaxbCatalog.getName());
        catalog.setAssociatedImage(jaxbCatalog.getAssociatedImage());
        catalog.setAstrometricAccuracy(jaxbCatalog.getAstrometricAccuracy());
        for (JaxbSubCatalog subCatalog : jaxbCatalog.getSubCatalogs()) {
            // The proposal is passed on as the Tina document for every nested set. Sub sets are
            // created with the catalog as their parent.
            convertToTinaDocumentSet(catalog, subCatalog, proposalSpecification, instMap);
        }
        return catalog;
    }

    /**
     * Converts a JAXB sub catalog into a candidate set and adds it, with its nested sets, under the parent set.
     *
     * @param parentSet - The set the new candidate set is derived from.
     * @param jaxbSubCatalog - Sub catalog JAXB object.
     * @param tinaDocument - The JwstProposalSpecification in which this MsaCandidateSet lives. Specify null for unattached
     * elements that don't have a Tina document yet.
     * @return The constructed candidate set
     */
    private static TinaDocumentElementSet convertToTinaDocumentSet(TinaDocumentElementSet parentSet, JaxbSubCatalog jaxbSubCatalog, TinaDocument tinaDocument, Map<Integer, Object> instMap) {

        // Stays null unless the sub catalog carries a custom or a smart set; the null case throws
        // below.
        TinaDocumentElementSet ret = null;

        JaxbCustomCandidateSet jaxbCustomCandidateSet = jaxbSubCatalog.getCustomCandidateSet();
        if (jaxbCustomCandidateSet != null) {
            // The saved indexes are resolved against the parent's catalog, not against the parent
            // set. The new set is added under the parent, and its ID is recorded for later
            // lookups.
            MsaCustomCandidateSet msaCustomCandidateSet = new MsaCustomCandidateSet(parentSet.getCatalog().sourcesForIndexes(jaxbCustomCandidateSet.getIndexes()));
            parentSet.add(msaCustomCandidateSet, true);
            instMap.put(jaxbCustomCandidateSet.getId(), msaCustomCandidateSet);
            ret = msaCustomCandidateSet;
        }

        JaxbSmartCandidateSet jaxbSmartCandidateSet = jaxbSubCatalog.getSmartCandidateSet();
        if (jaxbSmartCandidateSet != null) {
            // Performs every action except context changes
            TinaActionPerformer actionPerformer = action -> {
                if (!(action instanceof ChangeContextAction)) {
                    action.performAction(null);
                }
            };

            // The builder belongs to the catalog and is reused for every smart set. Clearing its
            // filters first keeps filters from an earlier set from leaking into this one.
            MsaSmartCandidateSetBuilder smartCatalogBuilder = parentSet.getCatalog().getSmartSetBuilder();

            // The document is attached to the parent before any creation action runs. Null is
            // allowed for elements that are not attached yet.
            parentSet.setTinaDocument(tinaDocument);

            smartCatalogBuilder.clearFilters();
            for (JaxbMagnitudeFilter jaxbMagnitudeFilter : jaxbSmartCandidateSet.getFilters()) {
                // Each creation call adds a new definition to the builder and returns it. Its
                // values are then set from the saved strings.
                MsaMagnitudeFilterDefinition msaMagnitudeFilterDefinition = (MsaMagnitudeFilterDefinition) smartCatalogBuilder.fMagnitudeFilter.performCreation(actionPerformer);
                msaMagnitudeFilterDefinition.setUnitsFromString(jaxbMagnitudeFilter.getUnits());
                msaMagnitudeFilterDefinition.setMaximumFromString(jaxbMagnitudeFilter.getMaximum());
                msaMagnitudeFilterDefinition.setMinimumFromString(jaxbMagnitudeFilter.getMinimum());
            }
            for (JaxbMagnitudeErrorFilter f : jaxbSmartCandidateSet.getMagnitudeErrorFilters()) {
                // Units come from the saved unit name, and the bounds are set directly.
                MsaMagnitudeErrorFilterDefinition msaFilterDefinition = (MsaMagnitudeErrorFilterDefinition) smartCatalogBuilder.fMagnitudeErrorFilter.performCreation(actionPerformer);
                msaFilterDefinition.setUnitsFromString(f.getUnits());
                msaFilterDefinition.setMin(f.getMinimum());
                msaFilterDefinition.setMax(f.getMaximum());
            }
            for (JaxbSizeFilter jaxbSizeFilter : jaxbSmartCandidateSet.getSizeFilters()) {
                // Size bounds are restored from their saved strings, maximum first and then
                // minimum.
                MsaSizeFilterDefinition msaSizeFilterDefinition = (MsaSizeFilterDefinition) smartCatalogBuilder.fSizeFilter.performCreation(actionPerformer);
                msaSizeFilterDefinition.setMaximumFromString(jaxbSizeFilter.getMaximum());
                msaSizeFilterDefinition.setMinimumFromString(jaxbSizeFilter.getMinimum());
            }
            for (JaxbRedshiftFilter jaxbRedshiftFilter : jaxbSmartCandidateSet.getRedshiftFilters()) {
                // Redshift bounds are restored from their saved strings in the same way.
                MsaRedshiftFilterDefinition msaRedshiftFilterDefinition = (MsaRedshiftFilterDefinition) smartCatalogBuilder.fRedshiftFilter.performCreation(actionPerformer);
                msaRedshiftFilterDefinition.setMaximumFromString(jaxbRedshiftFilter.getMaximum());
                msaRedshiftFilterDefinition.setMinimumFromString(jaxbRedshiftFilter.getMinimum());
            }
            for (JaxbWeightFilter jaxbWeightFilter : jaxbSmartCandidateSet.getWeightFilters()) {
                // Weight bounds are restored from their saved strings in the same way.
                MsaWeightFilterDefinition msaWeightFilterDefinition = (MsaWeightFilterDefinition) smartCatalogBuilder.fWeightFilter.performCreation(actionPerformer);
                msaWeightFilterDefinition.setMaximumFromString(jaxbWeightFilter.getMaximum());
                msaWeightFilterDefinition.setMinimumFromString(jaxbWeightFilter.getMinimum());
            }
            for (JaxbCoordinatesFilter coordinatesFilter : jaxbSmartCandidateSet.getCoordinatesFilters()) {
                // Only bounds that were saved are set, so any missing bound keeps the definition's
                // default.
                MsaCoordinatesFilterDefinition msaCoordinatesFilterDefinition = (MsaCoordinatesFilterDefinition) smartCatalogBuilder.fCoordinatesFilter.performCreation(actionPerformer);

                Optional.ofNullable(coordinatesFilter.getMinRA()).ifPresent(ra -> msaCoordinatesFilterDefinition.setMinRa(Angle.degrees(ra)));
                Optional.ofNullable(coordinatesFilter.getMaxRA()).ifPresent(ra -> msaCoordinatesFilterDefinition.setMaxRa(Angle.degrees(ra)));
                Optional.ofNullable(coordinatesFilter.getMinDec()).ifPresent(dec -> msaCoordinatesFilterDefinition.setMinDec(Angle.degrees(dec)));
                Optional.ofNullable(coordinatesFilter.getMaxDec()).ifPresent(dec -> msaCoordinatesFilterDefinition.setMaxDec(Angle.degrees(dec)));
            }
            for (JaxbAllFilter jaxbFilter : jaxbSmartCandidateSet.getAllFilters()) {
            }
            for (JaxbScriptedFilter jaxbFilter : jaxbSmartCandidateSet.getScriptedFilters()) {
                // A new scripted definition receives the saved script text.
                MsaScriptedFilterDefinition msaScriptedFilterDefinition = (MsaScriptedFilterDefinition) smartCatalogBuilder.fScriptedFilter.performCreation(actionPerformer);
                msaScriptedFilterDefinition.setScript(jaxbFilter.getScript());
            }
            for (JaxbNumberFilter jaxbFilter : jaxbSmartCandidateSet.getNumberFilters()) {
                // The column is set before the bounds, in the same order the writer saved them.
                MsaNumberFilterDefinition msaNumberFilterDefinition = (MsaNumberFilterDefinition) smartCatalogBuilder.fNumberFilter.performCreation(actionPerformer);
                msaNumberFilterDefinition.setColumnFromString(jaxbFilter.getColumn());
                msaNumberFilterDefinition.setMaximumFromString(jaxbFilter.getMaximum());
                msaNumberFilterDefinition.setMinimumFromString(jaxbFilter.getMinimum());
            }
            for (JaxbBooleanFilter filter : jaxbSmartCandidateSet.getBooleanFilters()) {
                // Every boolean filter uses the same creation action. The attribute name that
                // follows decides what it tests.
                MsaBooleanFilterDefinition definition = (MsaBooleanFilterDefinition) smartCatalogBuilder.fReferenceStarFilter.performCreation(actionPerformer);
                definition.setAttributeName(filter.getAttributeName());
                definition.setValue(filter.isValue());
            }
            for (JaxbNumericFilter filter : jaxbSmartCandidateSet.getNumericFilters()) {
                // A separate creation action is built for each attribute name before min and max
                // are applied.
                MsaNumericFilterDefinition definition = (MsaNumericFilterDefinition) smartCatalogBuilder.makeMsaNumericFilterCreationAction(filter.getAttributeName()).performCreation(actionPerformer);
                definition.setMin(filter.getMinimum());
                definition.setMax(filter.getMaximum());
            }
            // The new smart set filters the parent's sources. This must follow all filter
            // creation, because fCreateSmartSet builds the set from the builder's current filters.
            smartCatalogBuilder.setSourceSetToFilter(parentSet);
            TinaDocumentElementSet smartCandidateSet = (TinaDocumentElementSet) smartCatalogBuilder.fCreateSmartSet.performCreation(actionPerformer);
            instMap.put(jaxbSmartCandidateSet.getId(), smartCandidateSet);
            ret = smartCandidateSet;
        }

        // Reached only when the sub catalog carries neither a custom nor a smart set.
        if (ret == null) {
            throw new NullPointerException("Unrecognized type: " + jaxbSubCatalog);
        }

        // The saved name overrides any name the creation step gave the set.
        ret.setName(jaxbSubCatalog.getName());

        for (JaxbSubCatalog subCatalog : jaxbSubCatalog.getSubCatalogs()) {
            // Nested sub catalogs are rebuilt under the new set, depth first, sharing the same
            // document and instance map.
            convertToTinaDocumentSet(ret, subCatalog, tinaDocument, instMap);
        }

        return ret;
    }

    /**
     * The importer reads files, so the CSV text is first written to a temporary file. If writing
     * fails, the error is logged and the importer is returned with no file set.
     */
    private static MsaSourceImporter extractSources(String csv, TinaDocumentElement importerParent) {
        MsaSourceImporter sourceImporter = new MsaSourceImporter(importerParent);
        File catalogAsFile;
        try {
            catalogAsFile = File.createTempFile("SampleMsaCsvFile", ".csv");
            try (FileWriter fr = new FileWriter(catalogAsFile)) {
                fr.append(csv);
            }
        } catch (IOException x) {
            MessageLogger.getInstance().writeError(MsaFileConverter.class, "Couldn't read MSA catalog.", true, x);
            return sourceImporter;
        }
        sourceImporter.setFileToImport(catalogAsFile);
        sourceImporter.setFileFormat(ColumnatedDataImporter.ColumnatedDataImportFormat.CSV);
        // The column mapping is built only when the written table is acceptably formatted;
        // otherwise the importer keeps no assignments.
        if (sourceImporter.getReader().tableIsAcceptablyFormatted()) {
            ImmutableMap.Builder<String, String> builder = ImmutableMap.builder();
            // These eight standard column names map to source fields of the same name.
            builder.put("ID", "ID");
            builder.put("RA", "RA");
            builder.put("DEC", "DEC");
            builder.put("FWHM", "FWHM");
            builder.put("R50", "R50");
            builder.put("Redshift", "Redshift");
            builder.put("Weight", "Weight");
            builder.put("Stellarity", "Stellarity");
            for (DataColumn column : sourceImporter.getColumnReaders()) {
                // Standard names are skipped here because ImmutableMap.Builder.build throws
                // IllegalArgumentException on duplicate keys. For the same reason, two identically
                // named extra columns would also make build throw.
                if (!column.getColumnName().equals("ID") && !column.getColumnName().equals("RA")
                        && !column.getColumnName().equals("DEC") && !column.getColumnName().equals("FWHM")
                        && !column.getColumnName().equals("R50") && !column.getColumnName().equals("Redshift")
                        && !column.getColumnName().equals("Weight") && !column.getColumnName().equals("Stellarity")) {
                    if (column.getColumnType() == null) {
                        // Non-standard column found in sample catalog. Assume it's a brightness.
                        builder.put(column.getColumnName(), "MAGNITUDE");
                    } else {
                        // A typed extra column is mapped to its type's user-facing name. For
                        // example, an untyped column named F200W would instead be mapped to
                        // MAGNITUDE.
                        builder.put(column.getColumnName(), column.getColumnType().nameForUser());
                    }
                }
            }
            sourceImporter.mapColumnsToSourceFields(builder.build());
        }
        return sourceImporter;
    }

    /**
     * Copies catalogs for the Tina cloning framework by a full JAXB round trip.
     */
    public static class MsaCatalogCloner extends AbstractTinaCloner<MsaCatalog> {

        /**
         * Performs the clone by first converting to JAXB and then back to a new catalog, so that object cross-references
         * are rebuilt for the copy.
         */
        @Override
        public TinaDocumentElement doClone(MsaCatalog catalog) {
            // A fresh ID map makes numbering start at 0. The catalog's document is cast to a
            // proposal; null passes through, and convertToMsaCatalog accepts it.
            JaxbCatalogType jaxbCatalog = convertToJaxb(catalog, new HashMap<>());
            Map<Integer, Object> instMap = new HashMap<>();
            MsaCatalog ret = convertToMsaCatalog(jaxbCatalog, (JwstProposalSpecification) catalog.getTinaDocument(), instMap);
            return ret;
        }
    }

}
