/*
 * Models a NIRSpec MIMF template. One search-type selection drives a derived subarray, the table
 * entry used for dither offsets, and whether the MSA shutters field can be edited. Most exposure
 * settings are delegated to an embedded exposure spec, whose shutters field is also shown as a
 * template property. The dither table is loaded once per class in the static block. The inner
 * dither element reads the template's selection and apertures to build offsets.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.dithers.NirSpecDitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecMimfTemplateFormBuilder;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jdom2.Element;

public class NirSpecMimfTemplate extends NirSpecTemplate {

    /**
     * The search selection read by calculateSubArray, NirSpecMimfDither.getOffsets and
     * updateMsaShuttersConstraint.
     */
    private final CosiConstrainedSelection<NirSpecInstrument.NirSpecMimfSearch> fMimfSearch = NirSpecTemplateFieldFactory.makeMimfSearchField(this);
    private final NirSpecMimfExpSpec fExposure = new NirSpecMimfExpSpec(this);
    /**
     * Declared after fMimfSearch, so the calculateSubArray call that supplies the initial value
     * reads an already-initialised selection; the method reference is what the derived field
     * recomputes from later.
     */
    private final TinaCosiDerivedField<NirSpecInstrument.NirSpecSubarray> fSubarray = new TinaCosiDerivedField<>(this, "Subarray", calculateSubArray(), this::calculateSubArray);
    /**
     * Non-static inner instance, so its offsets follow this template's current search selection
     * and exposure apertures.
     */
    private final NirSpecMimfDither fDither = new NirSpecMimfDither();

    static {
        FormFactory.registerFormBuilder(NirSpecMimfTemplate.class, new NirSpecMimfTemplateFormBuilder<>());
        // Assigning the blank final DITHER_OFFSETS here, above its declaration, is legal Java
        // because the declaration has no initializer.
        DITHER_OFFSETS = JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRSPEC_MIMF);
    }

    /**
     * Offset lists keyed by the names getOffsets builds: "SQUARE", "MSAQ1Q4" and "MSAQ2Q3".
     */
    private static final Map<String, List<Point2D.Double>> DITHER_OFFSETS;

    public NirSpecMimfTemplate(String name) {
        super(name);
        // The shutters field belongs to the exposure but is listed here, so it appears next to the
        // search type and subarray.
        setProperties(new TinaField[]{fMimfSearch, fExposure.msaShutters, fSubarray});
        add(fExposure, true);
        fExposure.setEmbedded(true);
        add(fDither, true);
        fDither.setEmbedded(true);
        // Called last, after every field and child element exists, so CoSI setup sees the finished
        // object.
        Cosi.completeInitialization(this, NirSpecMimfTemplate.class);
    }

    /**
     * These accessors only forward to fExposure; the template keeps no exposure values of its own.
     */
    public Integer getNumberOfExposures() {
        return fExposure.getNumberOfExposures();
    }

    public void setNumberOfExposures(Integer nExpos) {
        fExposure.setNumberOfExposures(nExpos);
    }

    public String getNumberOfExposuresAsString() {
        return fExposure.getNumberOfExposuresAsString();
    }

    public void setNumberOfExposuresFromString(String nExposString) {
        fExposure.setNumberOfExposuresFromString(nExposString);
    }

    public NirSpecInstrument.NirSpecMimfSearch getMimfSearch() {
        return fMimfSearch.get();
    }

    public String getMimfSearchAsString() {
        return fMimfSearch.getValueAsString();
    }

    public void setMimfSearch(NirSpecInstrument.NirSpecMimfSearch mimfSearch) {
        fMimfSearch.set(mimfSearch);
    }

    public void setMimfSearchFromString(String mimfSearchString) {
        fMimfSearch.setValueFromString(mimfSearchString);
    }

    public MsaConfigurationProvider getMsaConfiguration() {
        return fExposure.getMsaConfiguration();
    }

    public String getMsaConfigurationAsSerializationString() {
        return fExposure.getMsaConfigurationAsSerializationString();
    }

    public void setMsaConfigurationFromSerializationString(String mostRecentMsaConfigurationSelectedAsString) {
        fExposure.setMsaConfigurationFromSerializationString(mostRecentMsaConfigurationSelectedAsString);
    }

    public NirSpecMimfExpSpec getExposure() {
        return this.fExposure;
    }

    public NirSpecInstrument.NirSpecReadoutPattern getReadoutPattern() {
        return fExposure.getReadoutPattern();
    }

    public String getReadoutPatternAsString() {
        return fExposure.getReadoutPatternAsString();
    }

    public void setReadoutPattern(NirSpecInstrument.NirSpecReadoutPattern readoutPattern) {
        fExposure.setReadoutPattern(readoutPattern);
    }

    public void setReadoutPatternFromString(String string) {
        fExposure.setReadoutPatternFromString(string);
    }

    public Integer getNumberOfGroups() {
        return fExposure.getNumberOfGroups();
    }

    public String getNumberOfGroupsAsString() {
        return fExposure.getNumberOfGroupsAsString();
    }

    public void setNumberOfGroups(Integer numberOfGroups) {
        fExposure.setNumberOfGroups(numberOfGroups);
    }

    public void setNumberOfGroupsFromString(String string) {
        fExposure.setNumberOfGroupsFromString(string);
    }

    public Integer getNumberOfIntegrations() {
        return fExposure.getNumberOfIntegrations();
    }

    public String getNumberOfIntegrationsAsString() {
        return fExposure.getNumberOfIntegrationsAsString();
    }

    public void setNumberOfIntegrations(Integer numberOfIntegrations) {
        fExposure.setNumberOfIntegrations(numberOfIntegrations);
    }

    public void setNumberOfIntegrationsFromString(String string) {
        fExposure.setNumberOfIntegrationsFromString(string);
    }

    public String getEtcId() {
        return fExposure.getEtcId();
    }

    public void setEtcId(String etc) {
        fExposure.setEtcId(etc);
    }

    @Override
    public NirSpecMimfDither getDither() {
        return fDither;
    }

    @Override
    public NirSpecInstrument.NirSpecSubarray getSubarray() {
        return fSubarray.get();
    }

    @Override
    public boolean canHaveMosaic() {
        // MIMF templates refuse mosaics outright.
        return false;
    }

    class NirSpecMimfDither extends AbstractTinaDocumentElement implements NirSpecDitherSpecification {

        @Override
        public Integer getNumber() {
            // This dither has no number of its own.
            return null;
        }

        @Override
        public int getNumSecondaryDithers() {
            // Fixed at one secondary position; all offsets count as primary dithers.
            return 1;
        }

        @Override
        public int getNumPrimaryDithers() {
            // The count equals the number of offsets; null is safe to pass because getOffsets
            // ignores its argument. With no search selected the result is 1.
            return getOffsets(null).size();
        }

        @Override
        public List<Point2D.Double> getOffsets(JwstExposureSpecification exposure) {
            String key;
            NirSpecInstrument.NirSpecMimfSearch mimfSearch = getMimfSearch();
            // With no search type, the dither falls back to a single zero offset.
            if (mimfSearch == null) {
                return ImmutableList.of(new Point2D.Double(0, 0));
            }
            switch (mimfSearch) {
                case SQUARE_AP:
                    // Each search type maps to one table key; quadrants 1 and 4 share an entry, as
                    // do 2 and 3.
                    key = "SQUARE";
                    break;
                case MSAQ1:
                case MSAQ4:
                    key = "MSAQ1Q4";
                    break;
                case MSAQ2:
                case MSAQ3:
                    key = "MSAQ2Q3";
                    break;
                default:
                    // Any other search type also gets just the zero offset.
                    return ImmutableList.of(new Point2D.Double(0, 0));
            }
            // The table values are in the OSS aperture's ideal frame, so they are converted before
            // being returned.
            return normalize(NirSpecMimfTemplate.DITHER_OFFSETS.get(key));
        }

        // Maps offsets given in the OSS aperture's ideal frame onto the exposure aperture's ideal frame.
        private List<Point2D.Double> normalize(List<Point2D.Double> offsets) {
            SiafEntry ossAperture = getExposure().getOssAperture();
            SiafEntry aperture = getExposure().getAperture();
            Coords vOssAp = new Coords(ossAperture.V2Ref, ossAperture.V3Ref);
            Coords vAp = new Coords(aperture.V2Ref, aperture.V3Ref);
            // Each offset goes to V2/V3 via the OSS aperture. It is made relative to that
            // aperture's reference point, then applied at the exposure aperture's reference point.
            // Finally it is converted into that aperture's ideal frame, so the shift is kept and
            // only the reference origin changes.
            return offsets.stream()
                    .map(ossAperture::idlToV)
                    .map(vCoords -> vCoords.subtract(vOssAp))
                    .map(vAp::addOffset)
                    .map(aperture::vToIdl)
                    .collect(Collectors.toList());
        }

        @Override
        public String getTypeName() {
            return "NIRSpec MIMF Dither";
        }

        public Element getDomElement() {
            throw new UnsupportedOperationException("This method has not been implemented.");
        }

        @Override
        public String toString() {
            // Shows the fixed type name wherever the element is printed.
            return getTypeName();
        }
    }

    private NirSpecInstrument.NirSpecSubarray calculateSubArray() {
        // SQUARE_AP selects SUB32; any other search type, including none, selects FULL.
        return (getMimfSearch() == NirSpecInstrument.NirSpecMimfSearch.SQUARE_AP)
                ? NirSpecInstrument.NirSpecSubarray.SUB32
                : NirSpecInstrument.NirSpecSubarray.FULL;
    }

    /**
     * With SQUARE_AP, shutters are cleared and locked. For other types, the field is unlocked only
     * when no MSA configuration is set. When no search type is chosen, the field is left as it is.
     */
    @CosiConstraint
    private void updateMsaShuttersConstraint() {
        NirSpecInstrument.NirSpecMimfSearch mimfSearch = getMimfSearch();
        if (mimfSearch != null) {
            if (mimfSearch == NirSpecInstrument.NirSpecMimfSearch.SQUARE_AP) {
                fExposure.msaShutters.setValue(null);
                fExposure.msaShutters.setEditable(false);
            } else {
                if (getMsaConfiguration() == null) {
                    fExposure.msaShutters.setEditable(true);
                }
            }
        }
    }

}
