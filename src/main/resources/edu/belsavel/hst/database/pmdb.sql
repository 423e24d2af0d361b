-- The planning and scheduling tables of the PMDB database (DatabaseConnector.DbPropertySet.PMDB, settings
-- apt.db.pmdb.*) that the HST status server (033 StatusServerImpl) reads for a visit's status, execution time and
-- roll, for PostgreSQL (apt.db.pmdb.type=POSTGRESQL). It may share the ASSIST database (assist.sql).

-- DatabaseConnector checks the database it reached with "select db_name()".
create or replace function db_name() returns text as 'select current_database()' language sql;

-- A scheduling unit (visit) on a calendar or SMS: sunit_id is the proposal (5 digits) and the visit (2 characters),
-- e.g. "0471201"; beg_tim its start in seconds from 1980-01-01, sched_roll its scheduled roll in degrees,
-- sunit_status its state (above 2 once scheduled), offbase 'Y' when it left the calendar.
create table if not exists wistat_sunit (
    sunit_id varchar(7) not null,
    ccl_name varchar(32) not null,
    ccl_vers varchar(8) not null,
    sunit_status integer,
    beg_tim bigint,
    sched_roll double precision,
    offbase char(1) default 'N'
);

-- The calendars and SMSs of each base (the flight base is named by pm_constants.global_name, e.g. GLOBAL).
create table if not exists wbase_cat (
    base_name varchar(32) not null,
    cc_or_sms_na varchar(32) not null,
    cc_or_sms_vn varchar(8) not null
);

create table if not exists pm_constants (
    global_name varchar(32) not null
);

-- The weeks visits are reserved in.
create table if not exists qsched_pool (
    sunit_id varchar(7) not null,
    week_id varchar(16)
);
