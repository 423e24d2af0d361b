/**
 * Declares the SQL export module, the modules it requires and its one exported package.
 */
module edu.belsavel.apt.io.sql {
    requires edu.belsavel.apt.utilities;
    requires com.google.common;
    requires JwstDates;
    requires joda.time;
    requires edu.belsavel.siaf;
    requires edu.belsavel.utilities;

    exports edu.belsavel.apt.io.sql;
}
