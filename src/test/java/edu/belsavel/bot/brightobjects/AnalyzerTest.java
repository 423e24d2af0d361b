package edu.belsavel.bot.brightobjects;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The bright object check of a field: each catalog star's count rates scale from the response
 * tables by its V magnitude, each star is judged against its detector's limits, and the field is
 * judged by the sum over its stars.
 */
class AnalyzerTest {

    /**
     * Reference G2V star at V = 15: pixel rate 10 against a limit of 50, global rate 1000 against
     * 10050. Only the global type is a field response type, so only global rates are summed over
     * the field.
     */
    private static final String ACS_TABLE = "<BrightObjectInstrumentTable name='ACS'>"
            + "<BrightObjectDetectorTable name='SBC' catalog='GSC2'>"
            + "<ReferenceParameters><ApertureRadius value='30'/></ReferenceParameters>"
            + "<SeverityLevels>"
            + "<SeverityLevel responseType='pixel' name='Pixel' value='50' unitType='rate' units='counts'/>"
            + "<SeverityLevel responseType='global' name='Global' value='10050' unitType='rate' units='counts'/>"
            + "</SeverityLevels>"
            + "<ResponseTable responseType='pixel' units='counts'>"
            + "<ReferenceParameters><VMagnitude value='15'/></ReferenceParameters>"
            + "<Response spectralType='G2V' value='10'/></ResponseTable>"
            + "<ResponseTable responseType='global' units='counts'>"
            + "<ReferenceParameters><VMagnitude value='15'/></ReferenceParameters>"
            + "<Response spectralType='G2V' value='1000'/></ResponseTable>"
            + "<FieldResponseTypes><FieldResponseType>global</FieldResponseType></FieldResponseTypes>"
            + "</BrightObjectDetectorTable></BrightObjectInstrumentTable>";

    /**
     * Spectral type G2V matches the only Response in the tables; the V magnitude is the one value
     * a test varies.
     */
    private static BrightObjectTarget star(String name, double vMag) throws Exception {
        String xml = "<BrightObjectTarget name='" + name + "'><RightAscension>10.0</RightAscension>"
                + "<Declination>20.0</Declination><SpectralType>G2V</SpectralType>"
                + "<Magnitude bandpass='V' value='" + vMag + "'/></BrightObjectTarget>";
        return new BrightObjectTarget(BrightObjectUtilities.loadJdomFromXml(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getRootElement());
    }

    @Test
    void starsAndFieldAreJudgedByTheirScaledRates(@TempDir Path dir) throws Exception {
        System.setProperty("apt.debug", "false");
        Path acs = dir.resolve("acs.xml");
        Files.writeString(acs, ACS_TABLE);
        // The combined table names the instrument table by path, so the file must be written
        // before the lookup table is built.
        String combined = "<CombinedInstrumentsTable><BrightObjectInstrumentTable file='" + acs + "'/></CombinedInstrumentsTable>";
        HstBrightObjectLookupTable table = HstBrightObjectLookupTable.getLookupTable(
                new ByteArrayInputStream(combined.getBytes(StandardCharsets.UTF_8)), "test");

        HstExposureDescription exposure = new HstExposureDescription();
        exposure.setProperty(ExposureDescription.INSTRUMENT_PROPERTY, "ACS");
        exposure.setProperty(ExposureDescription.DETECTOR_PROPERTY, "SBC");
        exposure.setExposureTime(100.0);

        // 2.5 magnitudes brighter than the tables' reference star: ten times its rates
        BrightObjectTarget bright = star("BOT-TARGET-GSC2-1", 12.5);
        BrightObjectTarget faint = star("BOT-TARGET-GSC2-2", 17.5);
        FieldAnalysis analysis = new Analyzer(table).createFieldAnalysis(
                new BrightObjectTarget[] { bright, faint }, exposure);

        Map<String, SeverityLevel> pixel = new HashMap<>();
        // The analyses come back as a map, so verdicts are collected by target name rather than
        // relying on iteration order.
        for (ObjectAnalysis object : analysis.getObjectAnalyses().values()) {
            pixel.put(object.getTarget().getName(), object.getSeverityLevelsChecks("pixel")[0]);
            // Rates scale by 10^(0.4 × (15 − V)): 1000 × 10 = 10000 for V = 12.5 and 1000 / 10 =
            // 100 for V = 17.5.
            assertEquals(object.getTarget() == bright ? 10000.0 : 100.0, object.getResponse().getSignalRate("global"), 1e-6);
        }
        // Pixel rate 10 × 10 = 100 is over the limit of 50; the faint star's 10 / 10 = 1 is under
        // it.
        assertEquals(SeverityLevel.SEVERITY_LEVEL_EXCEEDED, pixel.get("BOT-TARGET-GSC2-1"));
        assertEquals(SeverityLevel.SEVERITY_LEVEL_OKAY, pixel.get("BOT-TARGET-GSC2-2"));

        // neither star alone passes the global limit, their sum does
        assertEquals(10100.0, analysis.getFieldResponse().getSignalRate("global"), 1e-6);
        // 10000 + 100 = 10100 is over 10050. There is one verdict because global is the only field
        // response type.
        assertArrayEquals(new SeverityLevel[] { SeverityLevel.SEVERITY_LEVEL_EXCEEDED }, analysis.getSeverityLevelsChecks());
        // The ApertureRadius of 30 is read as arcseconds: 30 / 60 = 0.5 arcminutes.
        assertEquals(0.5, table.getApertureRadiusArcMinutes(exposure), 1e-9);
    }
}
