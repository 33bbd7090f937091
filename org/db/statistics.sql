-- Statistics part of flexdb: the tables BrisaTra fills, the messages, and the view the
-- scriptlets and the plug-in read.

CREATE TABLE cis_admitted_course (id integer PRIMARY KEY, name varchar(255));
CREATE TABLE cis_approved_contest_rank (id integer PRIMARY KEY, name varchar(255));
CREATE TABLE cis_citizenship (id integer PRIMARY KEY, name varchar(255));
CREATE TABLE cis_country (id integer PRIMARY KEY, name varchar(255));
CREATE TABLE cis_county (id integer PRIMARY KEY, name varchar(255));
CREATE TABLE cis_degree (id integer PRIMARY KEY, name varchar(255));
CREATE TABLE cis_disability (id integer PRIMARY KEY, name varchar(255));
CREATE TABLE cis_edu_type (id integer PRIMARY KEY, name varchar(255));
CREATE TABLE cis_exam_subject (id integer PRIMARY KEY, name varchar(255));
CREATE TABLE cis_faculty (id integer PRIMARY KEY, name varchar(255));
CREATE TABLE cis_gender (id integer PRIMARY KEY, name varchar(255));
CREATE TABLE cis_marital_status (id integer PRIMARY KEY, name varchar(255));
CREATE TABLE cis_nationality (id integer PRIMARY KEY, name varchar(255));
CREATE TABLE cis_prefered_course (id integer PRIMARY KEY, name varchar(255));
CREATE TABLE cis_prev_occupation (id integer PRIMARY KEY, name varchar(255));
CREATE TABLE cis_ranked_contest (id integer PRIMARY KEY, name varchar(255));
CREATE TABLE cis_school (id integer PRIMARY KEY, name varchar(255));
CREATE TABLE cis_school_type (id integer PRIMARY KEY, name varchar(255));

-- One row per application, course preference, exam and ranked contest; column order as
-- BrisaTra.start binds them.
CREATE TABLE dat_stat_insert (
  application_id integer,
  degree_id integer,
  faculty_id integer,
  submit_stamp timestamp,
  create_stamp timestamp,
  admitted boolean,
  admitted_course_id integer,
  state integer,
  operator_added boolean,
  birth_date timestamp,
  gender_id integer,
  marital_status_id integer,
  disability_id integer,
  citizenship_id integer,
  nationality_id integer,
  county_id integer,
  city_id integer,
  zip varchar(10),
  edu_type_id integer,
  country_id integer,
  edu_completion_year varchar(4),
  edu_title varchar(255),
  prev_occupation_id integer,
  school_id integer,
  gpa1 double precision,
  gpa2 double precision,
  gpa3 double precision,
  gpa4 double precision,
  gpa5 double precision,
  gpa_final double precision,
  prefered_course_id integer,
  preference integer,
  exam_subject_id integer,
  exam_result integer,
  school_type_id integer,
  school_zip varchar(10),
  ranked_contest_id integer,
  approved_contest_rank_id integer,
  approved_contest_rank_bonus integer,
  contest_accepted boolean
);

CREATE TABLE cis_messages (key varchar(255), message varchar(200));

-- Empties what BrisaTra fills, so that a second run starts clean.
CREATE FUNCTION clear_database() RETURNS void AS $$
  DELETE FROM dat_stat_insert;
  DELETE FROM cis_messages;
  DELETE FROM cis_admitted_course;
  DELETE FROM cis_approved_contest_rank;
  DELETE FROM cis_citizenship;
  DELETE FROM cis_country;
  DELETE FROM cis_county;
  DELETE FROM cis_degree;
  DELETE FROM cis_disability;
  DELETE FROM cis_edu_type;
  DELETE FROM cis_exam_subject;
  DELETE FROM cis_faculty;
  DELETE FROM cis_gender;
  DELETE FROM cis_marital_status;
  DELETE FROM cis_nationality;
  DELETE FROM cis_prefered_course;
  DELETE FROM cis_prev_occupation;
  DELETE FROM cis_ranked_contest;
  DELETE FROM cis_school;
  DELETE FROM cis_school_type;
$$ LANGUAGE sql;

-- The applications as the reports read them: the ids the scriptlets group or compare by
-- name are given as names (county_id is read as couty_id).
CREATE VIEW dat_stat_applications AS
SELECT d.application_id,
       dg.name AS degree_id,
       f.name AS faculty_id,
       d.submit_stamp,
       d.create_stamp,
       d.admitted,
       ac.name AS admitted_course_id,
       d.state,
       d.birth_date,
       g.name AS gender_id,
       ms.name AS marital_status_id,
       ds.name AS disability_id,
       ci.name AS citizenship_id,
       n.name AS nationality_id,
       co.name AS couty_id,
       d.zip,
       et.name AS edu_type_id,
       cn.name AS country_id,
       d.edu_completion_year,
       d.edu_title,
       po.name AS prev_occupation_id,
       s.name AS school_id,
       d.gpa1, d.gpa2, d.gpa3, d.gpa4, d.gpa5, d.gpa_final,
       pc.name AS prefered_course_id,
       d.preference,
       es.name AS exam_subject_id,
       d.exam_result,
       st.name AS school_type_id,
       rc.name AS ranked_contest_id,
       d.approved_contest_rank_id,
       d.approved_contest_rank_bonus,
       d.contest_accepted
  FROM dat_stat_insert d
  LEFT JOIN cis_degree dg ON dg.id = d.degree_id
  LEFT JOIN cis_faculty f ON f.id = d.faculty_id
  LEFT JOIN cis_admitted_course ac ON ac.id = d.admitted_course_id
  LEFT JOIN cis_gender g ON g.id = d.gender_id
  LEFT JOIN cis_marital_status ms ON ms.id = d.marital_status_id
  LEFT JOIN cis_disability ds ON ds.id = d.disability_id
  LEFT JOIN cis_citizenship ci ON ci.id = d.citizenship_id
  LEFT JOIN cis_nationality n ON n.id = d.nationality_id
  LEFT JOIN cis_county co ON co.id = d.county_id
  LEFT JOIN cis_edu_type et ON et.id = d.edu_type_id
  LEFT JOIN cis_country cn ON cn.id = d.country_id
  LEFT JOIN cis_prev_occupation po ON po.id = d.prev_occupation_id
  LEFT JOIN cis_school s ON s.id = d.school_id
  LEFT JOIN cis_prefered_course pc ON pc.id = d.prefered_course_id
  LEFT JOIN cis_exam_subject es ON es.id = d.exam_subject_id
  LEFT JOIN cis_school_type st ON st.id = d.school_type_id
  LEFT JOIN cis_ranked_contest rc ON rc.id = d.ranked_contest_id;
