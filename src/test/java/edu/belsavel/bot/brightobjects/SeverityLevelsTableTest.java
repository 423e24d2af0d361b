package edu.belsavel.bot.brightobjects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import org.jdom.Element;
import org.junit.jupiter.api.Test;

/**
 * The bright object check judges an exposure against the severity limits of its detector table
 * whose attributes all match the exposure's parameters, and sums the targets' responses over the
 * field.
 */
class SeverityLevelsTableTest {

    /**
     * The pixel limits differ by spectralElement. The two global levels name none, and one of them
     * is marked as a warning.
     */
    private static final String LEVELS = "<SeverityLevels>"
            + "<SeverityLevel responseType='pixel' spectralElement='f115lp' name='Pixel' value='50' unitType='rate' units='counts'/>"
            + "<SeverityLevel responseType='pixel' spectralElement='f122m' name='Pixel' value='80' unitType='rate' units='counts'/>"
            + "<SeverityLevel responseType='global' name='Global' value='200000' unitType='rate' units='counts'/>"
            + "<SeverityLevel responseType='global' name='Global Warning' value='150000' unitType='rate' units='counts' warn='true'/>"
            + "</SeverityLevels>";

    /**
     * A sorted set of name=value pairs, so comparisons ignore the order of the returned levels.
     */
    private static Set<String> limits(SeverityLevelParameters[] levels) {
        Set<String> values = new TreeSet<>();
        for (SeverityLevelParameters level : levels) {
            values.add(level.getName() + "=" + level.getValue());
        }
        return values;
    }

    @Test
    void levelsMatchEveryAttributeOfTheExposure() throws Exception {
        Element root = BrightObjectUtilities.loadJdomFromXml(
                new ByteArrayInputStream(LEVELS.getBytes(StandardCharsets.UTF_8))).getRootElement();
        SeverityLevelsTable table = new SeverityLevelsTable(root);

        HashMap<String, String> exposure = new HashMap<>();
        // No level has a detector attribute, so this exposure key does not exclude any level.
        exposure.put("detector", "sbc");
        exposure.put("spectralElement", "f115lp");
        exposure.put("responseType", "pixel");
        // Only the f115lp pixel level matches; the f122m one is excluded by its spectralElement.
        assertEquals(Set.of("Pixel=50"), limits(table.getSeverityLevels(exposure)));

        exposure.put("responseType", "global");
        // Both global levels match, the warning level included, because neither names a spectral
        // element.
        assertEquals(Set.of("Global=200000", "Global Warning=150000"), limits(table.getSeverityLevels(exposure)));

        exposure.remove("spectralElement");
        exposure.put("responseType", "pixel");
        // Once the exposure has no spectralElement, no pixel level matches, since each pixel level
        // names one.
        assertTrue(limits(table.getSeverityLevels(exposure)).isEmpty());
    }

    @Test
    void fieldResponseSumsTheSharedResponseTypes() {
        // The field starts with the global type only. Types that are not in it, such as pixel, are
        // dropped when responses are added.
        DetectorCompoundResponse field = new DetectorCompoundResponse(new DetectorSimpleResponse[] {
            new DetectorSimpleResponse("global", 0, 0, 0, 0) });
        field.add(new DetectorCompoundResponse(new DetectorSimpleResponse[] {
            new DetectorSimpleResponse("global", 120.0, 12000.0, 1.0, 100.0),
            new DetectorSimpleResponse("pixel", 40.0, 4000.0, 0, 0) }));
        field.add(new DetectorCompoundResponse(new DetectorSimpleResponse[] {
            new DetectorSimpleResponse("global", 30.0, 3000.0, 1.0, 100.0) }));

        assertEquals(Arrays.asList("global"), Arrays.asList(field.getResponseTypes()));
        // Signal rate 0 + 120 + 30 = 150 and total signal 0 + 12000 + 3000 = 15000.
        assertEquals(150.0, field.getSignalRate("global"), 1e-9);
        assertEquals(15000.0, field.getTotalSignal("global"), 1e-9);
        // Background rate 0 + 1.0 + 1.0 = 2.
        assertEquals(2.0, field.getBackgroundRate("global"), 1e-9);
    }
}
