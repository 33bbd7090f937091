-- fleXtat part of flexdb: the report tree, the reports, the users and the units the test
-- report selects. setup.sh runs this first, then statistics.sql, fields_mapping.sql, seed.sql.

-- Group roles of fleXtat users. Roles are shared by the whole cluster, so they are made only
-- when missing. editors have what users have, admins what editors have.
DO $$
BEGIN
  IF NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = 'users') THEN
    CREATE ROLE users NOLOGIN;
  END IF;
  IF NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = 'editors') THEN
    CREATE ROLE editors NOLOGIN;
  END IF;
  IF NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = 'admins') THEN
    CREATE ROLE admins NOLOGIN;
  END IF;
END
$$;
GRANT users TO editors;
GRANT editors TO admins;

CREATE SEQUENCE cis_report_id;
CREATE TABLE cis_report (
  id integer PRIMARY KEY DEFAULT nextval('cis_report_id'),
  detail varchar(255),
  report_name varchar(255),
  scriptlet_name varchar(255),
  scriptlet_type integer,
  ds_type varchar(20),
  report_file bytea,
  scriptlet_file bytea
);
ALTER SEQUENCE cis_report_id OWNED BY cis_report.id;

-- Categories have no report_id; the root category has neither upper_id nor report_id.
-- DBTree inserts by position, so the column order is fixed. Deleting a category takes its whole
-- subtree, and deleting a report takes every node that points to it.
CREATE SEQUENCE cis_tree_id;
CREATE TABLE cis_tree (
  id integer PRIMARY KEY DEFAULT nextval('cis_tree_id'),
  popis varchar(255),
  upper_id integer REFERENCES cis_tree (id) ON DELETE CASCADE,
  report_id integer REFERENCES cis_report (id) ON DELETE CASCADE
);
ALTER SEQUENCE cis_tree_id OWNED BY cis_tree.id;

-- fleXtat users are login roles; their names are kept here.
CREATE TABLE cis_users (
  username varchar(63) PRIMARY KEY,
  fullname varchar(255),
  fullsurname varchar(255)
);

-- Each user with the group (users, editors or admins) it is a direct member of.
CREATE VIEW cis_users_groups AS
SELECT u.username, u.fullname, u.fullsurname, g.rolname AS usergroup
  FROM cis_users u
  JOIN pg_roles r ON r.rolname = u.username
  JOIN pg_auth_members m ON m.member = r.oid
  JOIN pg_roles g ON g.oid = m.roleid AND g.rolname IN ('users', 'editors', 'admins');

-- Creating, changing and dropping login roles: the server quotes the names and passwords.
-- They run with their owner's rights, so admins can manage users; they touch only the three
-- groups and the logins listed in cis_users.
CREATE FUNCTION user_insert(login text, pass text, fname text, fsurname text, grp text)
RETURNS void AS $$
BEGIN
  IF grp NOT IN ('users', 'editors', 'admins') THEN
    RAISE EXCEPTION 'unknown group %', grp;
  END IF;
  INSERT INTO cis_users (username, fullname, fullsurname) VALUES (login, fname, fsurname);
  EXECUTE format('CREATE ROLE %I LOGIN PASSWORD %L IN ROLE %I', login, pass, grp);
END
$$ LANGUAGE plpgsql SECURITY DEFINER SET search_path = public, pg_temp;

-- An empty or null password keeps the old one.
CREATE FUNCTION user_update(login text, pass text, fname text, fsurname text, grp text)
RETURNS void AS $$
BEGIN
  IF grp NOT IN ('users', 'editors', 'admins') THEN
    RAISE EXCEPTION 'unknown group %', grp;
  END IF;
  UPDATE cis_users SET fullname = fname, fullsurname = fsurname WHERE username = login;
  IF NOT FOUND THEN
    RAISE EXCEPTION 'unknown user %', login;
  END IF;
  IF pass IS NOT NULL AND pass <> '' THEN
    EXECUTE format('ALTER ROLE %I PASSWORD %L', login, pass);
  END IF;
  EXECUTE format('REVOKE users, editors, admins FROM %I', login);
  EXECUTE format('GRANT %I TO %I', grp, login);
END
$$ LANGUAGE plpgsql SECURITY DEFINER SET search_path = public, pg_temp;

CREATE FUNCTION user_remove(login text) RETURNS void AS $$
BEGIN
  DELETE FROM cis_users WHERE username = login;
  IF NOT FOUND THEN
    RAISE EXCEPTION 'unknown user %', login;
  END IF;
  EXECUTE format('DROP ROLE %I', login);
END
$$ LANGUAGE plpgsql SECURITY DEFINER SET search_path = public, pg_temp;

REVOKE ALL ON FUNCTION user_insert(text, text, text, text, text) FROM PUBLIC;
REVOKE ALL ON FUNCTION user_update(text, text, text, text, text) FROM PUBLIC;
REVOKE ALL ON FUNCTION user_remove(text) FROM PUBLIC;

-- Selected by the report "FleXtat statistika DB" (select * from units;).
CREATE TABLE units (
  id integer PRIMARY KEY,
  name varchar(255)
);
INSERT INTO units (id, name) VALUES
  (1, 'Fakulta elektrotechniky a informatiky'),
  (2, 'Strojnícka fakulta'),
  (3, 'Stavebná fakulta'),
  (4, 'Fakulta chemickej a potravinárskej technológie');
