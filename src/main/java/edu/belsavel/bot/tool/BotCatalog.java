/*
 * Lists the two supported catalogs, and each one carries its canonical name string.
 */
package edu.belsavel.bot.tool;

public enum BotCatalog {

    GALEX("GALEX"), GSC2("GSC2");

    private final String fCannonName;

    private BotCatalog(String cannonName) {
        fCannonName = cannonName;
    }

    public String toCannonicalString() {
        return(fCannonName);
    }

    
    
}
