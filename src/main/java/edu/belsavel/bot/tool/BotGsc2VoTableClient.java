/*
 * Configures the inherited GSC2 VOTable client to query the GSC 2.3 catalogue, labelled with the
 * ICRS frame.
 */
package edu.belsavel.bot.tool;

import edu.belsavel.apt.multimagcatalogclients.Gsc2VoTableClient;

import gov.nasa.gsfc.sea.science.DataSource;

public class BotGsc2VoTableClient extends Gsc2VoTableClient {

    public BotGsc2VoTableClient() {
        GSC2_DATA_SOURCE = new DataSource("GSC 2.3", "ICRS");
        fQueryCatalog = "GSC23";
    }

}
