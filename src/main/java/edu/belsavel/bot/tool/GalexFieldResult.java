/*
 * Holds one GALEX field-check outcome for a severity level. The concern is derived once in the
 * constructor from the level and parameters. The reason text is rebuilt on every call from the
 * count rate, formatted with a shared rate formatter, and converted to HTML when asked.
 */
package edu.belsavel.bot.tool;

import edu.belsavel.bot.brightobjects.DetectorCompoundResponse;
import edu.belsavel.bot.brightobjects.SeverityLevel;
import edu.belsavel.bot.brightobjects.SeverityLevelParameters;

import java.text.DecimalFormat;

public class GalexFieldResult implements BotCatalogFieldResult {
    private final BotGalexResult.Concern fConcern;
    private final double fGlobalCountRate;
    private final SeverityLevelParameters fParams;
    private final SeverityLevel fLevel;

    private static final DecimalFormat EXPONENTIAL_FORMAT = DetectorCompoundResponse.makeRateFormatter();

    public GalexFieldResult(SeverityLevel level, SeverityLevelParameters params, double globalCountRate) {
        fLevel = level;
        fParams = params;
        fGlobalCountRate = globalCountRate;

        fConcern = BotGalexResult.Concern.fromSeverityLevel(fLevel, fParams);
    }

    @Override
    public BotGalexResult.Concern getConcernEnum() {
        return fConcern;
    }

    @Override
    public String getReason(boolean asHtml) {
        // When GalexComputer builds this object, the count rate is the summed signal excess plus
        // the background, the same value the level was checked against.
        String message = BotComputationExecutor.getFieldCheckReason(fLevel, fParams, EXPONENTIAL_FORMAT.format(fGlobalCountRate));
        if (asHtml) return BotResult.convertToHtml(message);
        return message;
    }

    @Override
    public boolean isMovingTarget() {
        return false;
    }
}
