-- Registers one shipped report: run by setup.sh with the psql variables name (the jrxml file
-- name without .jrxml) and bytes (the file in base64). The report row holds the jrxml, and a
-- tree node under the category 'Zostavy' points to it. A report not named below is shown
-- under its file name with an empty data source.
-- The scriptlets of the shipped reports come with the program, so no scriptlet file is stored:
-- scriptlet_type 2 (neither 0 = jar nor 1 = class) makes DBReport write no scriptlet file.

CREATE TEMP TABLE meta (report_name, label, detail, ds_type, scriptlet_name) AS VALUES
  ('Help', 'Privítanie', 'Úvodné informácie o nástroji FleXtat', 'empty', ''),
  ('JFreeChartReport', 'Koláčové grafy', 'Testovacia zostava', 'empty', ''),
  ('JFreeChartReport2', 'Stlpcové grafy', 'Testovacia zostava', 'empty', ''),
  ('JFreeChartReport3', 'Skladané grafy', 'Testovacia zostava', 'empty', ''),
  ('JFreeChartReport4', 'Spojnicové grafy', 'Testovacia zostava', 'empty', ''),
  ('flextat', 'FleXtat statistika', 'Testovacia zostava', 'empty', ''),
  ('test', 'FleXtat statistika DB', 'Testovacia zostava DB', 'DB', ''),
  ('report1', 'Report 1 DB', 'Testovacia zostava DB', 'scriptlet', 'org.solvitec.flextat.reportrepository.scriptlets.FXReport1Scriplet'),
  ('report3', 'Report 3 DB', 'Testovacia zostava DB', 'scriptlet', 'org.solvitec.flextat.reportrepository.scriptlets.FXReport3Scriptlet'),
  ('report4', 'Report 4 DB', 'Testovacia zostava DB', 'scriptlet', 'org.solvitec.flextat.reportrepository.scriptlets.FXReport4Scriptlet'),
  ('report5', 'Report 5 DB', 'Testovacia zostava DB', 'scriptlet', 'org.solvitec.flextat.reportrepository.scriptlets.FXReport5Scriptlet'),
  ('report6', 'Report 6 DB', 'Testovacia zostava DB', 'scriptlet', 'org.solvitec.flextat.reportrepository.scriptlets.FXReport6Scriptlet');

CREATE TEMP VIEW this_report AS
SELECT f.name, f.bytes, coalesce(m.label, f.name) AS label,
       coalesce(m.detail, 'Testovacia zostava') AS detail, coalesce(m.ds_type, 'empty') AS ds_type,
       coalesce(m.scriptlet_name, '') AS scriptlet_name
  FROM (SELECT :'name'::varchar AS name, :'bytes'::text AS bytes) f
  LEFT JOIN meta m ON m.report_name = f.name;

INSERT INTO cis_report (detail, report_name, scriptlet_name, scriptlet_type, ds_type, report_file)
SELECT detail, name, scriptlet_name, CASE WHEN scriptlet_name = '' THEN 0 ELSE 2 END, ds_type,
       decode(bytes, 'base64')
  FROM this_report;

INSERT INTO cis_tree (popis, upper_id, report_id)
SELECT label, (SELECT id FROM cis_tree WHERE popis = 'Zostavy' AND report_id IS NULL),
       currval('cis_report_id')
  FROM this_report;
