// Stand-in for the outside MSA planning library edu.belsavel.libmpt: the plans, catalogs and candidates of one planning session.
package edu.belsavel.libmpt;

public class MptContext {
}
