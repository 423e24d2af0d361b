/*
 * Tree rules for an MSA observation folder that keep the inherited default behaviour unchanged.
 */
package edu.belsavel.jwst.apt.tree.msa;

import edu.belsavel.jwst.apt.model.msa.MsaObservationFolder;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class MsaObservationFolderTreeInfo extends AbstractTinaDocumentElementTreeRules<MsaObservationFolder> {
}
