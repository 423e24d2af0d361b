-- The change-tracking tables of the ASSIST database (DatabaseConnector.DbPropertySet.ASSIST) that
-- HstDBUpdater reads and writes, for PostgreSQL (apt.db.type=POSTGRESQL).

-- DatabaseConnector checks the database it reached with "select db_name()".
create or replace function db_name() returns text as 'select current_database()' language sql;

create table if not exists proposals_processing (
    prop_id integer not null,
    entity_type char(1) not null,             -- P proposal, V visit, T target, L link set, B bright object
    visit_id varchar(3),
    target_number integer,
    link_set_id varchar(32),
    entity_deleted char(1) not null default 'N',
    prop_date_modified varchar(30),
    prop_rev_modified integer,
    prop_rev_af_generated integer,
    af_rev_generated integer,
    sw_ver_modified varchar(30)
);

-- sunit_id is the proposal number (5 digits) and the visit (2 characters), e.g. "01234A1".
create table if not exists su_track (
    sunit_id varchar(7) generated always as (lpad(prop_id::text, 5, '0') || lpad(visit_id, 2, ' ')) stored,
    prop_id integer not null,
    visit_id varchar(3) not null,
    status varchar(30),
    status_comment varchar(255),
    active_flag char(1),
    lrp_state varchar(30),
    est_orbits integer,
    vcw_required char(1),
    spss_prep_done char(1) default 'N'
);

create table if not exists target_track (
    prop_id integer not null,
    targ_name varchar(64),
    targ_num integer not null,
    visit_id varchar(3) not null
);

create table if not exists sci_review (
    prop_id integer not null,
    visit_id varchar(3) not null,
    si varchar(16) not null
);

create table if not exists spec_com_approval (
    prop_id integer not null,
    visit_id varchar(3) not null,
    decision varchar(30)
);

create table if not exists parallel_visit (
    prop_id integer not null,
    visit_id varchar(3) not null,
    obs_id varchar(32),
    opp_id varchar(32),
    orbit_num integer
);

create table if not exists parallel_readout (
    prop_id integer not null,
    visit_id varchar(3) not null
);

create table if not exists par_set (
    par_set_id varchar(32) not null,
    baselined char(1),
    base_date timestamp
);

create table if not exists par_orb_match (
    par_set_id varchar(32) not null,
    prop_id integer not null,
    visit_id varchar(3) not null,
    par_prop_id integer,
    par_visit_id varchar(3)
);

create table if not exists opportunity_orbit (
    par_set_id varchar(32) not null,
    prop_id integer not null,
    visit_id varchar(3) not null,
    opp_id varchar(32),
    orbit_num integer
);

-- The parallel opportunities of each par set that the opportunity server (033 OpportunityServerImpl) offers to pure
-- parallel proposals: an available one (status 'available', show_in_apt 'Y') of the latest baselined par set, with its
-- target and its orbits' visibilities (opportunity_orbit) and readouts (opportunity_readout); par_orb_match pairs an
-- observation's orbits with an opportunity's. The ID is the program number, "_", the opportunity in it ("12345_1").
create table if not exists par_opportunity (
    par_set_id varchar(32) not null,
    opp_id varchar(32) not null,
    target_descrip varchar(255),
    target_ra double precision,               -- degrees
    target_dec double precision,              -- degrees
    status varchar(30),
    show_in_apt char(1),
    cycle integer
);

alter table opportunity_orbit add column if not exists status varchar(30);
alter table opportunity_orbit add column if not exists avail_vis_dur integer;    -- seconds, 0 unbounded
alter table par_orb_match add column if not exists obs_id varchar(32);
alter table par_orb_match add column if not exists opp_id varchar(32);
alter table par_orb_match add column if not exists orbit_num integer;

create table if not exists opportunity_readout (
    par_set_id varchar(32) not null,
    opp_id varchar(32) not null,
    orbit_num integer not null,
    readout_start integer,
    readout_end integer
);

-- The special use of a visit (e.g. CALIBRATION) that the HST status server reports with its status.
create table if not exists restricted_visit (
    prop_id integer not null,
    visit_id varchar(3) not null,
    usage varchar(30)
);

-- A proposal's tracking row that the HST status server (033 StatusServerImpl, ProposalSizeQuery) reads:
-- its cycle, its staff edit number, its orbits, and the proposal it continues (cont_id).
create table if not exists prop_track (
    prop_id integer not null,
    cont_id integer,
    cycle integer,
    init_submit timestamp,
    belsavel_edit_number integer,
    curr_external_orbits integer,
    curr_internal_orbits integer,
    curr_parallel_orbits integer
);
