/*
 * Tests BrisaTra, which copies the admissions database into flexdb and loads a language file into
 * cis_messages. The first test runs main twice with the sample config and language files, then
 * checks row counts and some contents in flexdb over JDBC. Another test calls start directly on
 * connections it opened itself, and another parses a temporary language file inside a transaction
 * it rolls back. The last test launches BrisaTra in a child JVM to check its exit statuses. The
 * helpers rows and counts turn query results into sorted strings so they can be compared with
 * expected text.
 */
package brisatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * BrisaTra against the admissions stand-in (stubs/admissions) and flexdb, both loaded by
 * org/db/setup.sh. Runs in brisatra/, beside the sample config and language files.
 */
public class BrisaTraTest
{
    /**
     * Both databases are on the local PostgreSQL server; only missingLanguageFileIsReported opens
     * admissions, and it hands that connection to BrisaTra as the first connection.
     */
    private static final String ADMISSIONS = "jdbc:postgresql://127.0.0.1:5432/admissions";
    private static final String FLEXDB = "jdbc:postgresql://127.0.0.1:5432/flexdb";

    /**
     * Each call opens a new connection, which the caller closes or hands on.
     */
    private static Connection connect(String url) throws SQLException
    {
        return DriverManager.getConnection(url, "postgres", "");
    }

    /** Each row of the query as one string, columns joined by '|', sorted. */
    private static List rows(Connection con, String sql) throws SQLException
    {
        List result = new ArrayList();
        Statement st = con.createStatement();
        ResultSet rs = st.executeQuery(sql);
        // The column count is read once from the metadata, so every row string has the same number
        // of fields.
        int n = rs.getMetaData().getColumnCount();
        while (rs.next())
        {
            StringBuffer row = new StringBuffer();
            // JDBC columns are numbered from 1; a SQL NULL comes back from getString as null and
            // is appended as the text "null".
            for (int i = 1; i <= n; i++)
                row.append(i > 1 ? "|" : "").append(rs.getString(i));
            result.add(row.toString());
        }
        // Closing the statement also closes its result set.
        st.close();
        // Sorting makes comparisons independent of the order the database returns rows in.
        Collections.sort(result);
        return result;
    }

    /**
     * The query yields exactly one row, so get(0) holds the six counts in this column order, e.g.
     * "10|6|2|2|3|2".
     */
    private static String counts(Connection con) throws SQLException
    {
        return rows(con, "SELECT (SELECT count(*) FROM dat_stat_insert), (SELECT count(*) FROM cis_messages),"
                + " (SELECT count(*) FROM cis_school), (SELECT count(*) FROM cis_ranked_contest),"
                + " (SELECT count(*) FROM cis_approved_contest_rank), (SELECT count(*) FROM cis_gender)").get(0).toString();
    }

    @Test
    public void pumpCopiesTheAdmissionsAndASecondRunGivesTheSameCounts() throws Throwable
    {
        String[] args = { "brisatra-config.xml", "language-sk.xml" };
        BrisaTra.main(args);
        Connection flex = connect(FLEXDB);
        try
        {
            // 6 applications: application 1 has 2 preferences x 2 exams x 1 contest = 4 rows,
            // application 3 has 2 preferences and no exam = 2 rows, the other four 1 row each;
            // the sample language file has 6 messages; 2 schools, the second with a NULL street;
            // 2 ranked contests, 3 ranks.
            assertEquals("10|6|2|2|3|2", counts(flex));
            // The expected list is sorted, so the school whose name starts with G comes first; the
            // second name has no street part.
            assertEquals("[Gymnázium Jura Hronca, Novohradská 3, Bratislava 82109, "
                    + "Stredná priemyselná škola elektrotechnická, Košice 04001]",
                    rows(flex, "SELECT name FROM cis_school").toString());
            assertEquals("[1|Matematická olympiáda úspešný riešiteľ, 2|Matematická olympiáda 1. miesto, "
                    + "3|Olympiáda v informatike 1. miesto]",
                    rows(flex, "SELECT * FROM cis_approved_contest_rank").toString());
            assertTrue(rows(flex, "SELECT * FROM cis_messages").contains("login.title|Prihlásenie"));

            // a stray row must be gone after the second run: clear_database() empties first
            flex.createStatement().executeUpdate("INSERT INTO dat_stat_insert (application_id) VALUES (999)");
            BrisaTra.main(args);
            // With the stray row removed and the copy not doubled, the first count stays 10; a
            // copy added on top of the old rows plus the stray row would give 21.
            assertEquals("10|6|2|2|3|2", counts(flex));
        }
        finally
        {
            // Closed in finally, so a failed assertion does not leave the connection open.
            flex.close();
        }
    }

    /** A missing language file fails after the copy, as an XMLLanguageFileParserException. */
    @Test
    public void missingLanguageFileIsReported() throws Throwable
    {
        // Building BrisaTra directly and setting both connections means no config file is read.
        BrisaTra pump = new BrisaTra();
        pump.setConnection1(connect(ADMISSIONS));
        pump.setConnection2(connect(FLEXDB));
        try
        {
            pump.start("no-such-language.xml");
            // Reached only if start returns without throwing.
            fail("no exception");
        }
        catch (XMLLanguageFileParserException e)
        {
            assertTrue(e.getMessage().endsWith("IOException"));
        }
        finally
        {
            // finalize is called directly in finally, so it runs whether the test passes or fails
            // rather than being left to the garbage collector.
            pump.finalize();
        }
    }

    /** Messages over 200 characters are cut to 200; only the root's children are read. */
    @Test
    public void languageFileMessagesAreCut() throws Throwable
    {
        File file = File.createTempFile("language", ".xml");
        file.deleteOnExit();
        StringBuffer longText = new StringBuffer();
        // Twenty-five repeats of ten characters make 250 characters, 50 more than the 200 kept.
        for (int i = 0; i < 25; i++)
            longText.append("0123456789");
        FileWriter out = new FileWriter(file);
        out.write("<m><t key=\"long.message\">" + longText + "</t><t key=\"short.message\">Áno</t></m>");
        out.close();
        Connection flex = connect(FLEXDB);
        // Autocommit is off so the rollback in the finally block can undo the rows written through
        // this connection.
        flex.setAutoCommit(false);
        try
        {
            new XMLLanguageFileParser().parseXML(file.getPath(), flex);
            // LIKE '%.message' picks out the two test keys; length counts characters, so "Áno"
            // gives 3.
            assertEquals("[long.message|200, short.message|3]", rows(flex,
                    "SELECT key, length(message) FROM cis_messages WHERE key LIKE '%.message'").toString());
        }
        finally
        {
            flex.rollback();
            flex.close();
        }
    }

    /**
     * A separate JVM with the same Java home and class path runs BrisaTra, so its System.exit ends
     * the child and not the test run.
     */
    private static String run(int expectedExit, String... args) throws Exception
    {
        List command = new ArrayList();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add("brisatra.BrisaTra");
        Collections.addAll(command, args);
        // stderr is merged into stdout, so the returned text holds messages from either stream.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        InputStream in = p.getInputStream();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // All output is read until end of stream before waitFor, so the child never blocks on a
        // full pipe.
        for (int b = in.read(); b != -1; b = in.read())
            output.write(b);
        // The captured output is the assertion message, so a wrong status shows what the child
        // printed.
        assertEquals(output.toString("UTF-8"), expectedExit, p.waitFor());
        return output.toString("UTF-8");
    }

    /** Usage for a help flag first (exit -1); a missing config exits -2, a malformed one -3. */
    @Test
    public void usageAndConfigErrorsEndTheProcess() throws Exception
    {
        File broken = File.createTempFile("config", ".xml");
        broken.deleteOnExit();
        FileWriter out = new FileWriter(broken);
        // An unclosed element makes the file malformed XML.
        out.write("<brisatra><url1>");
        out.close();
        // Exit statuses are taken modulo 256, so -1, -2 and -3 reach the parent as 255, 254 and
        // 253.
        assertTrue(run(255, "--help", "language-sk.xml").startsWith("Pouzivanie"));
        assertTrue(run(254, "no-such-config.xml", "language-sk.xml").startsWith("Nenasiel sa subor"));
        assertTrue(run(253, broken.getPath(), "language-sk.xml").startsWith("Nepodarilo"));
    }
}
