/* Stand-in for the SEA library (gov.nasa.gsfc.sea, in no part and on no registry):
 * something drawn as a field-of-view VOTable, with the orient ranges at which it can be
 * scheduled. */
package gov.nasa.gsfc.sea.science;

import edu.belsavel.apt.model.OrientRange;

import java.util.List;

import org.jdom2.Namespace;

public interface VoTableBinding {

    /** The VOTable 1.1 namespace of the elements written. */
    Namespace VO_TABLE_NAMESPACE = VoTableUtil.VO_TABLE_NAMESPACE;

    void setSchedulableRanges(List<OrientRange> schedulableRanges);
}
