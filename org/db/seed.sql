-- Seed of flexdb: the root category and one category under it, the three logins (password =
-- login) and the grants of the groups. Runs after schema.sql, statistics.sql and
-- fields_mapping.sql, so the grants reach every table of the schema.

INSERT INTO cis_tree (popis, upper_id, report_id) VALUES ('FleXtat', NULL, NULL);
INSERT INTO cis_tree (popis, upper_id, report_id)
SELECT 'Zostavy', id, NULL FROM cis_tree WHERE upper_id IS NULL AND report_id IS NULL;

-- Login roles outlive the database (setup.sh --reset), so they are made only when missing.
DO $$
DECLARE
  u record;
BEGIN
  FOR u IN SELECT * FROM (VALUES ('admin', 'admins', 'Adam', 'Administrátor'),
                                 ('editor', 'editors', 'Eva', 'Editorová'),
                                 ('reader', 'users', 'Rudolf', 'Čitateľ')) AS t(login, grp, fname, fsurname) LOOP
    IF NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = u.login) THEN
      EXECUTE format('CREATE ROLE %I LOGIN PASSWORD %L', u.login, u.login);
    END IF;
    EXECUTE format('GRANT %I TO %I', u.grp, u.login);
    INSERT INTO cis_users (username, fullname, fullsurname) VALUES (u.login, u.fname, u.fsurname);
  END LOOP;
END
$$;

-- users read everything
GRANT USAGE ON SCHEMA public TO users;
GRANT SELECT ON ALL TABLES IN SCHEMA public TO users;
GRANT SELECT ON ALL SEQUENCES IN SCHEMA public TO users;
-- editors also write the tree and the reports
GRANT INSERT, UPDATE, DELETE ON cis_tree, cis_report TO editors;
GRANT USAGE, UPDATE ON SEQUENCE cis_tree_id, cis_report_id TO editors;
-- admins also manage users
GRANT EXECUTE ON FUNCTION user_insert(text, text, text, text, text) TO admins;
GRANT EXECUTE ON FUNCTION user_update(text, text, text, text, text) TO admins;
GRANT EXECUTE ON FUNCTION user_remove(text) TO admins;
