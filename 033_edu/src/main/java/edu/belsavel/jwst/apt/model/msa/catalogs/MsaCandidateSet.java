/*
 * Declares a named, iterable group of MSA sources tied to a catalog, plus a document-element
 * variant that can be renamed and holds nested sets.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.UIdGenerator;

import java.util.List;

public interface MsaCandidateSet extends MsaCatalogProvider, Iterable<MsaSource> {

	public static final UIdGenerator<MsaCandidateSet> CANDIDATE_SET_UID_GENERATOR = new UIdGenerator<MsaCandidateSet>() {

		@Override
		public String generateUID(MsaCandidateSet generateUIDFor) {
			// Uses the set's name as its UID, or "Unnamed Set" when the name is null, so sets with
			// the same name get equal UIDs.
			return generateUIDFor.getName() == null ? "Unnamed Set" : generateUIDFor.getName();
		}
	};

	public static final String NAME = "Name";
	public static final String CANDIDATE_SET = "Candidate Set";

	public List<MsaSource> getSources();

	public MsaCatalog getCatalog();

	public String getName();

	public interface TinaDocumentElementSet extends MsaCandidateSet, TinaDocumentElement {

		public void setName(String name);

		public Iterable<TinaDocumentElementSet> getSubSets();

	}

}
