-- Stand-in for the database of the admissions system (another program's, which cannot be had):
-- only the tables and columns that brisatra.BrisaTra.start selects from, in their plainest form,
-- with a few applications (birth dates relative to the day of loading, so the ages stay those of
-- applicants). org/db/setup.sh loads it into the database "admissions".

CREATE TABLE courses (id integer PRIMARY KEY, name varchar(255));
CREATE TABLE approved_contests (id integer PRIMARY KEY, name varchar(255));
CREATE TABLE approved_contest_ranks (id integer PRIMARY KEY, approved_contest_id integer REFERENCES approved_contests, name varchar(255), bonus integer);
CREATE TABLE countries (id integer PRIMARY KEY, legacy_id varchar(10), name varchar(255));
CREATE TABLE counties (id integer PRIMARY KEY, name varchar(255));
CREATE TABLE degrees (id integer PRIMARY KEY, name varchar(255));
CREATE TABLE disabilities (id integer PRIMARY KEY, name varchar(255));
CREATE TABLE education_types (id integer PRIMARY KEY, name varchar(255));
CREATE TABLE exam_subjects (id integer PRIMARY KEY, name varchar(255));
CREATE TABLE faculties (id integer PRIMARY KEY, name varchar(255));
CREATE TABLE genders (id integer PRIMARY KEY, name varchar(255));
CREATE TABLE marital_statuses (id integer PRIMARY KEY, name varchar(255));
CREATE TABLE nationalities (id integer PRIMARY KEY, name varchar(255));
CREATE TABLE prev_occupations (id integer PRIMARY KEY, name varchar(255));
CREATE TABLE school_types (id integer PRIMARY KEY, name varchar(255));
CREATE TABLE schools (id integer PRIMARY KEY, name varchar(255), street varchar(255),
  city varchar(255), zip varchar(10), school_type_id integer REFERENCES school_types);

CREATE TABLE applications (
  id integer PRIMARY KEY,
  degree_id integer,
  faculty_id integer,
  submit_stamp timestamp,
  create_stamp timestamp,
  admitted boolean,
  admitted_course_id integer,
  state integer,
  operator_added boolean
);

CREATE TABLE undergraduate_applications (
  application_id integer PRIMARY KEY REFERENCES applications,
  birth_date date,
  gender_id integer,
  marital_status_id integer,
  disability_id integer,
  citizenship_id integer,
  nationality_id integer,
  county_id integer,
  zip varchar(10),
  edu_type_id integer,
  country_id integer,
  edu_completion_year varchar(4),
  edu_title varchar(255),
  prev_occupation_id integer,
  school_id integer REFERENCES schools,
  gpa1 double precision,
  gpa2 double precision,
  gpa3 double precision,
  gpa4 double precision,
  gpa5 double precision,
  gpa_final double precision
);

CREATE TABLE course_preferences (application_id integer REFERENCES applications, course_id integer, preference integer);
CREATE TABLE exams (application_id integer REFERENCES applications, exam_subject_id integer, result integer);
CREATE TABLE ranked_contests (application_id integer REFERENCES applications, contest_id integer, rank_id integer, accepted boolean);

INSERT INTO courses VALUES (1, 'Informatika'), (2, 'Počítačové systémy a siete');
INSERT INTO approved_contests VALUES (1, 'Matematická olympiáda'), (2, 'Olympiáda v informatike');
INSERT INTO approved_contest_ranks VALUES (1, 1, 'úspešný riešiteľ', 0), (2, 1, '1. miesto', 20), (3, 2, '1. miesto', 20);
INSERT INTO countries VALUES (1, 'SK', 'Slovenská republika'), (2, 'CZ', 'Česká republika');
INSERT INTO counties VALUES (1, 'Bratislavský kraj'), (2, 'Košický kraj'), (3, 'Žilinský kraj');
INSERT INTO degrees VALUES (1, 'bakalársky');
INSERT INTO disabilities VALUES (1, 'bez postihnutia'), (2, 'telesné postihnutie');
INSERT INTO education_types VALUES (1, 'úplné stredné všeobecné vzdelanie'), (2, 'úplné stredné odborné vzdelanie');
INSERT INTO exam_subjects VALUES (1, 'Matematika'), (2, 'Fyzika');
INSERT INTO faculties VALUES (1, 'FIIT');
INSERT INTO genders VALUES (1, 'muž'), (2, 'žena');
INSERT INTO marital_statuses VALUES (1, 'slobodný'), (2, 'ženatý / vydatá');
INSERT INTO nationalities VALUES (1, 'slovenská'), (2, 'maďarská');
INSERT INTO prev_occupations VALUES (1, 'študent strednej školy'), (2, 'zamestnaný');
INSERT INTO school_types VALUES (1, 'Gymnázium'), (2, 'Stredná odborná škola');
INSERT INTO schools VALUES
  (1, 'Gymnázium Jura Hronca', 'Novohradská 3', 'Bratislava', '82109', 1),
  (2, 'Stredná priemyselná škola elektrotechnická', NULL, 'Košice', '04001', 2);

INSERT INTO applications VALUES
  (1, 1, 1, '2008-03-03 10:15', '2008-02-20 09:00', true,  1,    2, false),
  (2, 1, 1, '2008-03-10 14:30', '2008-03-01 08:00', false, NULL, 2, false),
  (3, 1, 1, '2008-03-17 11:00', '2008-03-05 12:00', false, NULL, 2, true),
  (4, 1, 1, '2008-03-24 16:45', '2008-03-20 10:30', true,  2,    2, false),
  (5, 1, 1, '2008-04-02 08:20', '2008-04-01 19:00', false, NULL, 1, false),
  (6, 1, 1, '2008-04-14 13:05', '2008-04-10 15:10', true,  1,    2, false);

INSERT INTO undergraduate_applications VALUES
  (1, current_date - interval '19 years 3 months', 1, 1, 1, 1, 1, 1, '82105', 1, 1, '2008', NULL, 1, 1, 1.2, 1.5, 1.0, 1.3, 1.1, 1.22),
  (2, current_date - interval '21 years 1 month', 2, 1, 1, 1, 1, 2, '04011', 2, 1, '2007', NULL, 2, 2, 2.1, 2.4, 2.0, 2.2, 2.5, 2.24),
  (3, current_date - interval '31 years 5 months', 1, 2, 2, 2, 2, 2, '04022', 2, 2, '2001', 'Ing.', 2, 2, 1.8, 2.0, 1.9, 1.7, 2.2, 1.92),
  (4, current_date - interval '19 years 8 months', 2, 1, 1, 1, 1, 1, '81101', 1, 1, '2008', NULL, 1, 1, 1.0, 1.1, 1.0, 1.2, 1.0, 1.06),
  (5, current_date - interval '24 years 2 months', 2, NULL, NULL, 1, 1, 3, '01001', 1, 1, '1996', NULL, 2, 1, 3.0, 2.8, NULL, NULL, NULL, 2.9),
  (6, current_date - interval '17 years 10 months', 1, 1, 1, 1, 1, 2, '04001', 2, 1, '2008', NULL, 1, 2, 1.5, 1.4, 1.6, 1.5, 1.3, 1.46);

INSERT INTO course_preferences VALUES (1, 1, 1), (1, 2, 2), (2, 2, 1), (3, 1, 1), (3, 2, 2), (4, 2, 1), (6, 1, 1);
INSERT INTO exams VALUES (1, 1, 80), (1, 2, 70), (2, 1, 55), (4, 1, 90), (5, 2, 40), (6, 1, 75);
INSERT INTO ranked_contests VALUES (1, 1, 2, true), (3, 1, 2, false), (4, 1, 1, false), (6, 2, 3, true);
