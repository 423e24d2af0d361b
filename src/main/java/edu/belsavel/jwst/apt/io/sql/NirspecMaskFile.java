/*
 * Builds one row for the NIRSpec mask-file table from a program, observation and visit number, an
 * uploaded user file and its file type. The row stores the file's name, its content and a short
 * type code taken from the file type.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaMaskingTemplate;
import edu.belsavel.tina.model.fields.TinaFile;

public class NirspecMaskFile extends JwstAbstractDatabaseRecord {
	public NirspecMaskFile(int program,
			Integer obsNum,
			Integer visitNum,
			TinaFile.UserFile maskFile,
			NirSpecMsaMaskingTemplate.FileType fileType) {
		put("program", program);
		put("observation", obsNum);
		put("visit", visitNum);
		put("mask_filename", maskFile.name());
		put("mask_file_content", maskFile.content());
        // This switch expression has no default, so a new FileType constant will not compile until
        // it is given a code here.
        String type = switch(fileType) {
            case F171 -> "171";
	        case F365 -> "365";
        };
		put("type", type);
	}

	@Override
	public JwstDbTable getTable() {
		return JwstDbTable.NIRSPEC_MASK_FILES;
	}
}
