/*
 * Stores per-shutter metadata, meaning why a shutter is used and which catalog sources it covers,
 * as a document field encoded as "quadrant,row,column,reason[,index...]" tokens each ending in
 * ";". Sources are written as positions in the candidate list, so saving and loading must see the
 * same ordered candidates for an index to resolve to the same source. Loading fills an
 * MsaMapMetaDataConfiguration from the tokens; saving walks every MSA location and skips INVALID
 * ones. Pointing and throughput queries go to optional providers, and getMetaData exposes the
 * field's own value.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaShutterMetaData.Reason;
import edu.belsavel.jwst.apt.model.msa.MsaShuttersField.IllegalShutterException;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidatesProvider;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.util.angle.Angle;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class MsaShuttersMetaDataField extends TinaCosiField<MsaShutterConfigurationMetaData> implements MsaExposureInformation {
    
    private final MsaPointingProvider fPointingProvider;
    private final MsaThroughputProvider fThroughputProvider;
    private final MsaCandidatesProvider fCandidatesProvider;

    public MsaShuttersMetaDataField(TinaDocumentElement template, String id, boolean hideFromUI, MsaPointingProvider pointingProvider, MsaThroughputProvider throughputProvider, 
            MsaCandidatesProvider candidatesProvider) {
        super(template, id, hideFromUI);
        fPointingProvider = pointingProvider;
        fThroughputProvider = throughputProvider;
        fCandidatesProvider = candidatesProvider;
        
        Cosi.completeInitialization(this, MsaShuttersMetaDataField.class);
    }

    @Override
    public MsaCoords getPosition() {
        return (fPointingProvider == null) ? null : fPointingProvider.getPosition();
    }

    @Override
    public Angle getRoll() {
        return (fPointingProvider == null) ? null : fPointingProvider.getRoll();
    }

    /**
     * Turns an unknown abbreviation into IllegalShutterException so stringToValue reports it like
     * any other unparsable token; the match is case-sensitive.
     */
    static private Reason stringToReason(String reason) {
        try {
            return Reason.getReason(reason);
        } catch (IllegalArgumentException e) {
            throw new IllegalShutterException(reason);
        }
    }

    /**
     * Example: "2,10,45,b,0,3" with at least four candidates records BACKGROUND at quadrant 2, row
     * 10, column 45 with candidates 0 and 3 as sources. Every field after the fourth is a
     * candidate index. Fewer than four fields, a non-integer number or an index outside 0..size-1
     * throw IllegalShutterException; a TARGET with other than one index is rejected by the
     * MsaShutterMetaData constructor.
     */
    private static void setShutter(MsaShutterConfigurationMetaDataBuilder builder, String s, List<? extends PlannerSource> candidates) {
        String[] fields = s.split(",");
        if (fields.length < 4) {
            throw new IllegalShutterException(s);
        }
        try {
            final int quadrantId = Integer.valueOf(fields[0]);
            final int row = Integer.valueOf(fields[1]);
            final int column = Integer.valueOf(fields[2]);
            final String reasonString = fields[3];

            Collection<PlannerSource> sources = new Vector<PlannerSource>();
            for (int i = 4; i < fields.length; ++i) {
                final int index = Integer.valueOf(fields[i]);
                // Checked before get so a bad index becomes IllegalShutterException rather than an
                // IndexOutOfBoundsException.
                if (index < 0 || candidates.size() <= index) {
                    throw new IllegalShutterException(s);
                }
                sources.add(candidates.get(index));
            }
            builder.setShutterMetaData(MsaLocation.getLocation(MsaLocation.Quadrant.values()[quadrantId-1], row, column), new MsaShutterMetaData(sources, stringToReason(reasonString)));
        } catch (NumberFormatException x) {
            throw new IllegalShutterException(s);
        }
    }

    /**
     * Load from string using available candidates list
     */
    static public MsaShutterConfigurationMetaData loadFromString(String s, List<? extends PlannerSource> candidates) {
        final MsaMapMetaDataConfiguration initialState = new MsaMapMetaDataConfiguration();
        // Trailing ";" gives no token and empty tokens are skipped, so "" or a string of only
        // semicolons yields an empty configuration.
        final String[] shutters = s.split(";");
        if (shutters.length == 0) {
            return initialState;
        }
        for (String shutterState : shutters) {
            if (!shutterState.isEmpty()) {
                setShutter(initialState, shutterState, candidates);
            }
        }
        return initialState;
    }

    @Override
    protected MsaShutterConfigurationMetaData stringToValue(String s) throws BrokenLinkException {
        try {
            // Candidates are fetched at parse time, so indices resolve against the provider's
            // current list.
            return loadFromString(s, fCandidatesProvider.getCandidates());
        } catch (IllegalShutterException e) {
            throw makeBrokenLinkException(MsaDiagnosticText.UNPARSABLE_SHUTTER_META_DATA, e.getMessage());
        }
    }

    /**
     * Either argument null gives "". Each non-INVALID location is written as "q,r,c,reason" plus
     * ",index" per source, e.g. "2,10,45,t,7;"; there is no version prefix. indexOf gives -1 for a
     * source absent from candidates, and loadFromString rejects negative indices.
     */
    static public <T extends PlannerSource> String saveToString(MsaShutterConfigurationMetaData metaData, List<T> candidates) {
        if ((metaData == null) || (candidates == null)) {
            return "";
        }
        final StringBuilder sb = new StringBuilder();
        for (MsaLocation location : MsaLocation.getUniverseIterator()) {
            final MsaShutterMetaData shutterMetaData = metaData.getShutterMetaData(location);
            if (shutterMetaData.getReason() == Reason.INVALID) {
                continue;
            }
            sb.append(location.getQuadrant().getNumber());
            sb.append(",");
            sb.append(location.getQuadrantRow());
            sb.append(",");
            sb.append(location.getQuadrantColumn());
            sb.append(",");
            sb.append(shutterMetaData.getReason().getAbbreviation());
            for (PlannerSource p : shutterMetaData.getSources()) {
                sb.append(",");
                sb.append(candidates.indexOf(p));
            }
            sb.append(";");

        }
        return sb.toString();
    }

    @Override
    protected String valueToString(MsaShutterConfigurationMetaData object) {
        // With no candidates provider an empty list is passed rather than null.
        return saveToString(object, fCandidatesProvider == null ? ImmutableList.of() : fCandidatesProvider.getCandidates());
    }

    @Override
    public Double getThroughput(MsaFramePoint position) {
        return (fThroughputProvider == null) ? null : fThroughputProvider.getThroughput(position);
    }

    @Override
    public MsaShutterConfigurationMetaData getMetaData() {
        // Returns this field's current value, not one from a provider.
        return getValue();
    }

}
