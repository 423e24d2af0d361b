/*
 * Turns a cone-search VOTable reply into MultiMagTarget objects. parseMultiMagTargetList reads the
 * whole reply into memory, parses it with SAVOT, builds a map from lower-case column names, IDs or
 * UCDs to property names, and gets each property's column index from VoTableMapper. Each row of
 * the first table then becomes an AstroModel normalized by its V magnitude, a position, and a
 * band-to-magnitude map. Subclasses reuse the parsing by replacing the data source, catalog name
 * and fMagnitudeColumns in their constructors; the column map is rebuilt on every call from the
 * current fMagnitudeColumns.
 */
package edu.belsavel.apt.multimagcatalogclients;

import cds.savot.model.SavotResource;
import cds.savot.model.SavotTable;
import cds.savot.model.SavotVOTable;
import cds.savot.model.TDSet;
import cds.savot.model.TRSet;
import cds.savot.pull.SavotPullEngine;
import cds.savot.pull.SavotPullParser;

import edu.belsavel.apt.gsc2catalogclients.MultiMagGuidestar2Client;
import edu.belsavel.util.coords.Coords;

import gov.nasa.gsfc.sea.science.AstroModel;
import gov.nasa.gsfc.sea.science.DataSource;
import gov.nasa.gsfc.sea.science.NamedPosition;
import gov.nasa.gsfc.sea.science.NormalizeByMagnitude;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import jsky.science.Coordinates;

/**
 * A client of the GSC cone search that answers with a VOTable. The columns are found by name, ID
 * or UCD: the source's identifier (ID_MAIN), position (POS_EQ_RA_MAIN, POS_EQ_DEC_MAIN, decimal
 * degrees or sexagesimal), optional classification ("Class", a GSC II code) and spectral type
 * ("SpType"), and the magnitude columns of fMagnitudeColumns. A magnitude cell that is empty is
 * left out; the others are kept as given (fill values too).
 */
public class Gsc2VoTableClient extends MultiMagGuidestar2Client<MultiMagTarget> {

    /** The catalog this client asks for. */
    public static final String QUERY_CATALOG = "GSC32";

    /** Magnitude columns (lower-case name, ID or UCD) and the band each is kept under. */
    protected String[][] fMagnitudeColumns = {{"fmag", "F"}, {"jmag", "J"}, {"vmag", "V"}, {"bmag", "Bpg"}, {"nmag", "N"}};

    /**
     * Sets inherited fields the query and the parsed models use; subclass constructors run after
     * this one and overwrite the data source and catalog but not fReplyFormat, so they keep the
     * VOTABLE format this parser needs.
     */
    public Gsc2VoTableClient() {
        GSC2_DATA_SOURCE = new DataSource("GSC 3.2", "ICRS");
        fQueryCatalog = QUERY_CATALOG;
        fReplyFormat = "VOTABLE";
    }

    @Override
    public MultiMagTarget[] parseMultiMagTargetList(BufferedReader in) throws IOException {
        // Joins the lines with "\n" and re-encodes them as UTF-8 bytes because the SAVOT pull
        // parser reads an InputStream; the whole reply is held in memory at once.
        String reply = in.lines().collect(Collectors.joining("\n"));
        SavotVOTable voTable = new SavotPullParser(new ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8)),
                SavotPullEngine.FULL, null).getVOTable();

        // Keys are lower case because VoTableMapper lowercases each column's name, ID and UCD
        // before the lookup; the older underscore UCDs and the dotted meta.main UCDs lead to the
        // same property, so either reply style fills TargetName and the position.
        HashMap<String, String> columnMap = new HashMap<>();
        columnMap.put("id_main", "TargetName");
        columnMap.put("meta.id;meta.main", "TargetName");
        columnMap.put("pos_eq_ra_main", "PosRa");
        columnMap.put("pos.eq.ra;meta.main", "PosRa");
        columnMap.put("pos_eq_dec_main", "PosDec");
        columnMap.put("pos.eq.dec;meta.main", "PosDec");
        columnMap.put("class", "Class");
        columnMap.put("sptype", "SpType");
        // Magnitude columns go in last, so a key equal to one above would replace its property;
        // e.g. GALEX adds key "fuv_flux" with property "FuvFlux".
        for (String[] column : fMagnitudeColumns) {
            columnMap.put(column[0], column[1]);
        }
        // Maps property name to column index; a property with no matching column has no entry, and
        // getPropertyValue then returns null for it.
        Map<String, Integer> indices = VoTableMapper.mapPropertyIndeces(voTable, columnMap);

        List<MultiMagTarget> targets = new ArrayList<>();
        // Only the first resource's first table is read; when getItemAt yields null for either,
        // rows is an empty TRSet, the loop does not run and an empty array is returned.
        SavotResource resource = voTable.getResources().getItemAt(0);
        SavotTable table = resource == null ? null : resource.getTables().getItemAt(0);
        TRSet rows = table == null ? new TRSet() : table.getData().getTableData().getTRs();
        for (int i = 0; i < rows.getItemCount(); i++) {
            TDSet row = rows.getTDSet(i);
            Map<String, Double> magnitudes = new HashMap<>();
            // Keyed by the stored band name (column[1]), not the column; an absent or empty cell
            // is skipped, so getMagnitude later gives NaN for it, while a non-numeric cell makes
            // Double.parseDouble throw and ends the whole parse.
            for (String[] column : fMagnitudeColumns) {
                String value = VoTableMapper.getPropertyValue(row, column[1], indices);
                if (value != null && !value.isEmpty()) {
                    magnitudes.put(column[1], Double.parseDouble(value));
                }
            }

            AstroModel model = new AstroModel();
            model.setName(VoTableMapper.getPropertyValue(row, "TargetName", indices));
            model.setSize(Double.NaN);
            Double v = magnitudes.get("V");
            // The normalizer always uses band V; with no V or one isValidMagnitude rejects, NaN is
            // passed instead, so GALEX and 2MASS targets, which keep no band named "V", always get
            // NaN here.
            model.setNormalizer(new NormalizeByMagnitude("V", v == null || !isValidMagnitude(v) ? Double.NaN : v));
            String classification = VoTableMapper.getPropertyValue(row, "Class", indices);
            // A reply without a Class column defaults every row to a star; otherwise the code is
            // translated by determineObjectType.
            model.setType(classification == null ? getObjectType("Star") : determineObjectType(classification));
            model.setDataSource(GSC2_DATA_SOURCE);
            model.setMoreDataAvailable(false);

            // Parses the PosRa/PosDec text and hands its RA and Dec to a jsky Coordinates, named
            // after the model.
            Coords coords = VoTableMapper.getCoordinatesFromTable(row, indices);
            MultiMagTarget target = new MultiMagTarget(model,
                    new NamedPosition(model.getName(), new Coordinates(coords.getRa(), coords.getDec()), 0, 0, 0));
            // Records this client as the source; the magnitude map is handed over, not copied, so
            // a later addMagnitude on the target writes into this same map.
            target.setSourceCatalogClient(this);
            target.setMagnitudes(magnitudes);
            // Null when the reply has no SpType column.
            target.setSpectralType(VoTableMapper.getPropertyValue(row, "SpType", indices));
            targets.add(target);
        }
        return targets.toArray(new MultiMagTarget[0]);
    }
}
