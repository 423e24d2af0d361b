/**
 * The ORB and Stub types used by OrbInit come from the edu.belsavel.cobra module required here.
 */
module edu.belsavel.hst.orbitplanner.trans
{
    requires edu.belsavel.cobra;

}
