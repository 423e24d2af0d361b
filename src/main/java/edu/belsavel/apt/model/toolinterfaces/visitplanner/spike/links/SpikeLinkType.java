/*
 * The two kinds of sequential link, each printing as its textual name, such as ":after". The main
 * method only prints both names.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links;

public enum SpikeLinkType {

    AFTER(SpikeLink.SPIKE_AFTER_NAME),
    ON_HOLD_FOR(SpikeLink.SPIKE_ONHOLDFOR_NAME);

    private String fTypeName;

    private SpikeLinkType(String aTypeName) {
        fTypeName = aTypeName;
    }

    public String toString() {
        return fTypeName;
    }

    /**
     * Prints "Test" and then each type's name.
     */
    public static void main(String[] aArgs) {
        
        System.out.println("Test");
        for (SpikeLinkType t : SpikeLinkType.values()) {
            System.out.println(t);
        }
    }
}
