/*
 * Lists the multi-accumulation tables known to Roman. Each constant loads its details from the
 * RomanPrdManager singleton, looked up by its own constant name. Every getter reads that stored
 * entry, so the only logic the enum adds is the science-table test and the filtering of legal
 * resultants.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.roman.prd.RomanPrdManager;

import java.util.List;

public enum RomanMultiAccumTable {

    IM_60_6_S,
    IM_66_6,
    IM_76_7_S,
    IM_85_7,
    IM_95_7,
    IM_101_7,
    IM_107_7,
    IM_107_8_S,
    IM_120_8,
    IM_135_8,
    IM_152_9,
    IM_171_10,
    IM_193_11,
    IM_193_14_S,
    IM_225_13,
    IM_250_14,
    IM_284_14,
    IM_294_16,
    IM_307_16,
    IM_360_16,
    IM_409_16,
    IM_420_16,
    IM_460_16,
    IM_500_16,
    IM_550_16,
    IM_600_16,
    IM_650_16,
    IM_700_16,
    IM_750_16,
    IM_800_16,
    IM_900_16,
    IM_950_16,
    IM_1000_16,
    SP_100_6,
    SP_150_9,
    SP_190_12,
    SP_250_13,
    SP_300_16,
    SP_350_16,
    SP_400_16,
    SP_450_16,
    SP_500_16,
    SP_600_16,
    SP_700_16,
    SP_800_16,
    SP_900_16,
    SP_1000_16,
    DEFOCUS_MOD,
    DEFOCUS_LRG,
    IM_DIAGNOSTIC,
    SP_DIAGNOSTIC,
    DROP_10_OF_11,
    DROP_4_OF_5,
    DROP_3_OF_4,
    DROP_2_OF_3,
    DROP_1_OF_2,

    ;

    private final RomanPrdManager.MultiAccumPrdEntry fTableInfo;

    /**
     * Runs once for each constant during enum initialization. The constant's name is the lookup
     * key, so renaming a constant changes which entry it finds.
     */
    RomanMultiAccumTable() {
        fTableInfo = RomanPrdManager.getInstance().getMultiAccumPrdEntry(name());
    }

    public RomanPrdManager.MultiAccumResultant getResultantFromString(String theInfoText) {
        return getPrdInfo().getResultantFromString(theInfoText);
    }

    public String getTableName() {
        return getPrdInfo().getTableName();
    }

    public int getTableNumber() {
        return getPrdInfo().getTableNumber();
    }

    public boolean isScienceTable() {
        // Table numbers up to and including 9000 count as science tables. For example, 9000 is a
        // science table and 9001 is not.
        return getTableNumber() <= 9_000;
    }

    public int getMinResultants() {
        return getPrdInfo().getMinResultants();
    }

    public RomanPrdManager.MultiAccumObservingMode getObservingMode() {
        return getPrdInfo().getfObservingMode();
    }

    public int getFswSlot() {
        return getPrdInfo().getFswSlot();
    }

    public String getTableDescription() {
        return getPrdInfo().getTableDescription();
    }

    private RomanPrdManager.MultiAccumPrdEntry getPrdInfo() {
        return fTableInfo;
    }

    public List<RomanPrdManager.MultiAccumResultant> getLegalResultants() {
        // Keeps only resultants with a non-zero instruction ID, in the order the entry lists them.
        // toList returns an unmodifiable list.
        return getPrdInfo().getResultants().stream().filter(RomanPrdManager.MultiAccumResultant::hasNonZeroInstructionId).toList();
    }

}
