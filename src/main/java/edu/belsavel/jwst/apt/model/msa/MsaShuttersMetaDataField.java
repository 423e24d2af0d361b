/*
 * Stores per-shutter metadata (a reason plus linked sources) as text, and answers pointing queries
 * by passing them on to the pointing provider. Loading splits the text into ';' entries and hands
 * each to setShutter, which turns source indexes into Source objects from the catalog's list.
 * Saving walks every MSA location and writes those indexes back out. The catalog is read on both
 * load and save, so it must hold the same sources in the same order for the indexes to round-trip.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalogProvider;
import edu.belsavel.jwst.apt.view.msa.MsaSourceContext;
import edu.belsavel.jwst.apt.view.msa.MsaSourceContextProvider;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.jwst.msa.instrument.quadrants.Quadrant;
import edu.belsavel.jwst.prd.Filter;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.configuration.ConfigurationMetaData;
import edu.belsavel.libmpt.configuration.MapConfigurationMetaData;
import edu.belsavel.libmpt.configuration.ShutterMetaData;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.providers.MsaExposureInformation;
import edu.belsavel.libmpt.providers.MsaPointingProvider;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.util.angle.Angle;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * Field holding per-shutter metadata. Each entry is saved as
 * "quad,dispersion,spatial,reasonAbbrev[,sourceIndex...];", with source indexes pointing into the
 * catalog's source list.
 */
public class MsaShuttersMetaDataField extends TinaCosiField<ConfigurationMetaData> implements MsaExposureInformation, MsaSourceContextProvider {

    // Fields

    private final MsaPointingProvider fPointingProvider;
    /**
     * Source indexes in the saved text are positions in this provider's catalog list.
     * valueToString checks it for null before use, while stringToValue calls it directly.
     */
    private final MsaCatalogProvider fCatalogProvider;

    /**
     * With no such container, each call builds a new default context, so two calls do not return
     * the same instance.
     */
    @Override
    public MsaSourceContext getSourceContext() {
        // Use the container's context if it provides one
        if (getContainer() instanceof MsaSourceContextProvider) {
            return ((MsaSourceContextProvider) getContainer()).getSourceContext();
        }
        return new MsaSourceContext();
    }

    /**
     * This and the next four pointing getters return null when no pointing provider was given, and
     * otherwise return the provider's answer unchanged.
     */
    public MsaCoords getPosition() {
        if (fPointingProvider == null) {
            return null;
        } else {
            return fPointingProvider.getPosition();
        }
    }

    public Angle getV3Pa() {
        if (fPointingProvider == null) {
            return null;
        } else {
            return fPointingProvider.getV3Pa();
        }
    }

    public PointingAndOrient getPointingAndOrient() {
        if (fPointingProvider == null) {
            return null;
        } else {
            return fPointingProvider.getPointingAndOrient();
        }
    }

    public Angle getTheta() {
        if (fPointingProvider == null) {
            return null;
        } else {
            return fPointingProvider.getTheta();
        }
    }

    public Filter getFilter() {
        if (fPointingProvider == null) {
            return null;
        } else {
            return fPointingProvider.getFilter();
        }
    }

    // Constructor

    public MsaShuttersMetaDataField(
            TinaDocumentElement container,
            String name,
            boolean isVolatile,
            MsaPointingProvider pointing,
            MsaCatalogProvider sourceProvider) {
        super(container, name, isVolatile);
        fPointingProvider = pointing;
        fCatalogProvider = sourceProvider;

        // Must run after both provider fields are assigned.
        Cosi.completeInitialization(this, MsaShuttersMetaDataField.class);
    }

    /**
     * Converting the lookup failure to IllegalShutterException lets stringToValue's single catch
     * report a bad reason as unparsable metadata too.
     */
    private static ShutterMetaData.Reason stringToReason(String s) {
        try {
            return ShutterMetaData.Reason.getReason(s);
        } catch (IllegalArgumentException e) {
            throw new MsaShuttersField.IllegalShutterException(s);
        }
    }

    /**
     * Needs at least four parts. Each part after the reason is an index that must lie in [0,
     * sources.size()). For example, "1,3,7,X,0,2" with three sources links sources 0 and 2.
     */
    private static void setShutter(ConfigurationMetaData.ModifiableConfigurationMetaData config, String shutterText, List<? extends Source> sources) {
        // String.split drops trailing empty parts, so "1,2,3,X," still has four parts and links no
        // sources.
        String[] fields = shutterText.split(",");
        if (fields.length < 4) {
            throw new MsaShuttersField.IllegalShutterException(shutterText);
        }
        try {
            int quad = Integer.valueOf(fields[0]);
            int dispersion = Integer.valueOf(fields[1]);
            int spatial = Integer.valueOf(fields[2]);
            String reasonString = fields[3];
            // Sources are kept in the order their indexes appear. A repeated index adds the same
            // source twice, because a Vector keeps duplicates.
            Collection<Source> targetSources = new Vector<Source>();
            for (int i = 4; i < fields.length; i++) {
                int targetIndex = Integer.valueOf(fields[i]);
                // Each index must fall in [0, sources.size()). For example, with two sources, 2 or
                // -1 throws, which also rejects the -1 that saveToString writes for an unknown
                // source.
                if (targetIndex < 0 || sources.size() <= targetIndex) {
                    throw new MsaShuttersField.IllegalShutterException(shutterText);
                } else {
                    targetSources.add(sources.get(targetIndex));
                }
            }
            // quad is 1-based, as in MsaShuttersField.msaLocationFromString.
            MsaLocation shutter = MsaLocation.getLocation(Quadrant.values()[quad - 1], dispersion, spatial);
            // The reason is parsed only after the location and every index have parsed, so a bad
            // number is reported before a bad reason.
            config.setShutterMetaData(shutter, new ShutterMetaData(targetSources, stringToReason(reasonString)));
        } catch (NumberFormatException e) {
            throw new MsaShuttersField.IllegalShutterException(shutterText);
        }
    }

    /**
     * Empty entries, such as the one after the trailing ';' that saveToString writes, are skipped.
     * So "" gives empty metadata.
     */
    public static ConfigurationMetaData loadFromString(String s, List<? extends Source> sources) {
        ConfigurationMetaData.ModifiableConfigurationMetaData config = new MapConfigurationMetaData();
        String[] shutters = s.split(";");
        // Only text made entirely of separators reaches here. For example, ";;" splits to length
        // 0, while "" splits to one empty entry.
        if (shutters.length == 0) {
            return config;
        }
        for (String shutter : shutters) {
            if (shutter.isEmpty()) {
                continue;
            }
            setShutter(config, shutter, sources);
        }
        return config;
    }

    @Override
    protected ConfigurationMetaData stringToValue(String s) throws BrokenLinkException {
        try {
            // The catalog's current sources are read at parse time, so every index is resolved
            // against the list as it is now.
            return loadFromString(s, fCatalogProvider.getCatalog().getSources());
        } catch (MsaShuttersField.IllegalShutterException e) {
            throw makeBrokenLinkException(MsaDiagnosticText.UNPARSABLE_SHUTTER_META_DATA, new Object[]{e.getMessage()});
        }
    }

    /**
     * Shutters whose reason is INVALID are left out. A source missing from the list is written as
     * index -1, which setShutter later rejects on load. Note that the quadrant is written through
     * getQuadrant().getNumber() here.
     */
    public static <T extends Source> String saveToString(ConfigurationMetaData shutterMetaData, List<T> sources) {
        if (shutterMetaData == null || sources == null) {
            return "";
        }

        StringBuilder s = new StringBuilder();
        // Locations are visited in universe order, so the same metadata always gives the same
        // text.
        for (MsaLocation ml : MsaLocation.getUniverseIterator()) {
            ShutterMetaData smd = shutterMetaData.getShutterMetaData(ml);
            if (smd.getReason() == ShutterMetaData.Reason.INVALID) {
                continue;
            }
            // For example, quadrant 2, dispersion 10, spatial 5 with reason abbreviation X and
            // sources at positions 0 and 2 writes "2,10,5,X,0,2;".
            s.append(ml.getQuadrant().getNumber()).append(",").append(ml.quadrantDispersion()).append(",").append(ml.quadrantSpatial()).append(",").append(smd.getReason().getAbbreviation());
            for (Source source : smd.getSources()) {
                // indexOf matches by equals and gives the first match, so equal sources in the
                // list all save as the lowest index.
                s.append(",").append(sources.indexOf(source));
            }
            s.append(";");
        }

        return s.toString();
    }

    @Override
    protected String valueToString(ConfigurationMetaData value) {
        // A null value or a missing catalog provider saves as "", because saveToString returns
        // empty whenever a null argument is passed.
        final List<? extends Source> sources = value == null || fCatalogProvider == null ? ImmutableList.<Source>of() : fCatalogProvider.getCatalog().getSources();
        return saveToString(value, sources);
    }

    /**
     * The field's stored value is what it supplies as metadata to its callers.
     */
    public ConfigurationMetaData getMetaData() {
        return getValue();
    }

}
