/*
 * Copies lookup tables and flattened application records from one PostgreSQL database into
 * another, then loads message texts from an XML language file into the second database. main reads
 * the XML config named by the first argument into rootElement, pulls the two sets of URL, user and
 * password out of it with findXMLElement, and opens both connections. start then reads through
 * connection1 and writes through connection2, and finalize closes both. The calls must run in that
 * order: the search needs rootElement from readConfig, and start needs both connections set.
 */
package brisatra;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class BrisaTra
{
    /**
     * Root of the parsed config document; null until readConfig succeeds, and main searches it for
     * the connection settings.
     */
    Element rootElement;

    /**
     * Source connection; start reads every table through it by way of executeQuery.
     */
    void setConnection1(Connection c)
    {
        this.connection1 = c;
    }

    /**
     * Target connection; start clears and fills it, and the language file is written to it too.
     */
    void setConnection2(Connection c)
    {
        this.connection2 = c;
    }

    Element getRootElement()
	{
		return rootElement;
	}

    /**
     * Parses the config file into rootElement. Any read or parse failure ends the whole process
     * instead of returning, so code after this call can count on rootElement being set.
     */
    public String readConfig(String filePath)
    {
    	SAXBuilder builder = new SAXBuilder();
    	// no external entities are resolved while reading the file
    	builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    	builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	try
    	{
            // The file path is handed to the builder as a system id, so a relative path resolves
            // against the working directory.
            Document doc = builder.build(filePath);
            rootElement = doc.getRootElement();
    	}
    	catch(java.io.IOException e)
    	{
            // Exit code -2 means the file could not be read, -3 (below) means it could not be
            // parsed; -1 in main is the usage case.
            System.out.println("Nenasiel sa subor");
            System.exit(-2);
    	}
    	catch(org.jdom.JDOMException e)
    	{
            System.out.println("Nepodarilo sa buildnut subor");
            System.exit(-3);
    	}
        // Every path that returns gives null; main ignores the result and reads rootElement
        // instead.
        return null;
    }

    /**
     * Depth-first, pre-order search for the first element with the wanted name, starting at and
     * including currentElement. getValue returns the concatenated text of the element and all its
     * descendants. For <db><url1>x</url1></db> and "url1" the result is "x"; with no match it is
     * null.
     */
    private String findXMLElement(Element currentElement, String wantedElement)
    {
    	String foundElementValue = null;
    	if(wantedElement.equals(currentElement.getName()))
            return currentElement.getValue();
    	else
    	{
            List children = currentElement.getChildren();
            Iterator iterator = children.iterator();
            // The loop stops at the first child subtree that yields a value, so the earliest match
            // in document order wins over later duplicates.
            while(iterator.hasNext() && foundElementValue == null)
            {
                Element child = (Element) iterator.next();
                foundElementValue = findXMLElement(child, wantedElement);
            }
    	}

    	return foundElementValue;
    }

    /**
     * connection1 is the source and connection2 the target; both are set by main and closed by
     * finalize.
     */
    Connection connection1, connection2;
    /**
     * Created fresh on each start call and used once at its end.
     */
    XMLLanguageFileParser parser;


    /**
     * Expects two arguments: the config file path and the language file path. Failures after the
     * config is read are printed with a stack trace, not rethrown.
     */
    public static void main(String args[]) throws BrisaTraException
    {

    	// A first argument of "/?" or "--help" shows usage even when two arguments are given;
    	// fewer than two arguments also lands here and exits with -1.
    	if( args.length < 2 || args[0].compareTo("/?") == 0 || args[0].compareTo("--help") == 0)
    	{
            System.out.println("Pouzivanie : \n/? alebo --help - tento vypis\n[cesta k XML config suboru] [cesta k XML language suboru] - spustenie pumpy");
            System.exit(-1);
    	}

    	BrisaTra pump = new BrisaTra();
        pump.readConfig(args[0]);

    	// A missing element yields null here, and that null is passed as is to
    	// DriverManager.getConnection below.
    	String url1 = pump.findXMLElement(pump.getRootElement(), "url1");
        String user1 = pump.findXMLElement(pump.getRootElement(), "user1");
        String password1 = pump.findXMLElement(pump.getRootElement(), "password1");

        String url2 = pump.findXMLElement(pump.getRootElement(), "url2");
        String user2 = pump.findXMLElement(pump.getRootElement(), "user2");
        String password2 = pump.findXMLElement(pump.getRootElement(), "password2");
    
        
    	try
        {

            // Loads the PostgreSQL JDBC driver class so DriverManager can hand out connections for
            // the URLs read above.
            Class.forName("org.postgresql.Driver");

            // The source connection is opened first; if the target one fails, the SQLException
            // handler below runs and start is never reached.
            pump.setConnection1(DriverManager.getConnection(url1, user1, password1));
            pump.setConnection2(DriverManager.getConnection(url2, user2, password2));

            pump.start(args[1]);
            // The connections are closed only when start returns normally; an exception from start
            // skips this call.
            pump.finalize();



        }
        catch ( ClassNotFoundException ex )
        {
            System.out.println("BrisaTra.BrisaTra() - ClassNotFoundException - JDBC driver class not found");
            ex.printStackTrace();
        }
        catch( SQLException ex )
        {
            System.out.println("BrisaTra.BrisaTra() - SQLException - connection creation error");
            ex.printStackTrace();
        }
        catch( BrisaTraException e)
        {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
        catch( XMLLanguageFileParserException e)
        {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
        
    }




    /**
     * Runs a query on connection1 only and returns its open ResultSet, wrapping any SQLException
     * in BrisaTraException with the original as cause.
     */
    private ResultSet executeQuery( String query ) throws BrisaTraException
    {
        try
        {
            PreparedStatement stmt = connection1.prepareStatement( query );
            return stmt.executeQuery();
        }
        catch ( SQLException ex )
        {
            throw new BrisaTraException( "BrisaTra.executeQuery() - statement creation error", ex );
        }
        
    }

    /**
     * Copies each source table into its target in the order below, then loads the language file.
     * Under the JDBC default of auto-commit each insert is committed alone, so a failure part-way
     * leaves earlier rows in the target. SQL errors from the copy and from parseXML both surface
     * as BrisaTraException. The parser's other failures become XMLLanguageFileParserException.
     */
    public void start(String XMLLanguageFilePath) throws BrisaTraException, XMLLanguageFileParserException, SQLException
    {
        // Reassigned to a new prepared statement for each row written; only the latest one is
        // held.
        PreparedStatement stmt2 = null;

        parser = new XMLLanguageFileParser();

        try
        {
        	
            // The database function clear_database runs on the target before any insert.
            stmt2 = connection2.prepareStatement( "SELECT * FROM clear_database();" );
            stmt2.executeQuery();

            
            // Each copy below follows the same pattern: read id and text ordered by id from the
            // source, then insert each row as a two-column row into the matching cis_ table on the
            // target.
            ResultSet rs = executeQuery( "SELECT courses.id, courses.name FROM courses ORDER BY courses.id;" );

            while (rs.next())
            {
            	
            	stmt2 = connection2.prepareStatement( "INSERT INTO cis_admitted_course VALUES(?,?);");
            	stmt2.setInt(1, rs.getInt(1));
            	stmt2.setString(2, rs.getString(2));
            	stmt2.executeUpdate();
            	

            }
            
            // The stored text is the contest name, a space and the rank name, so "Olympiad" and
            // "Gold" give "Olympiad Gold". A NULL part is concatenated by Java as the text "null".
            rs = executeQuery("SELECT approved_contest_ranks.id, approved_contests.name, approved_contest_ranks.name FROM approved_contest_ranks INNER JOIN approved_contests ON approved_contest_ranks.approved_contest_id = approved_contests.id ORDER BY approved_contest_ranks.id");
            
            while(rs.next())
            {
            	stmt2 = connection2.prepareStatement( "INSERT INTO cis_approved_contest_rank VALUES(?,?)");
            	stmt2.setInt(1, rs.getInt(1));
            	stmt2.setString(2, rs.getString(2) + " " + rs.getString(3));
            	stmt2.executeUpdate();
            }
            
            // countries is read twice: this pass stores legacy_id in cis_citizenship, and the next
            // stores name in cis_country, both under the same id.
            rs= executeQuery("SELECT countries.id, countries.legacy_id FROM countries ORDER BY countries.id");
            
            while(rs.next())
            {
            	stmt2 = connection2.prepareStatement( "INSERT INTO cis_citizenship VALUES(?,?)");
            	stmt2.setInt(1, rs.getInt(1));
            	stmt2.setString(2, rs.getString(2));
            	stmt2.executeUpdate();
            }
            
            rs= executeQuery("SELECT countries.id, countries.name FROM countries ORDER BY countries.id");
            
            while(rs.next())
            {
            	stmt2 = connection2.prepareStatement( "INSERT INTO cis_country VALUES(?,?)");
            	stmt2.setInt(1, rs.getInt(1));
            	stmt2.setString(2, rs.getString(2));
            	stmt2.executeUpdate();
            }
            
            rs= executeQuery("SELECT counties.id, counties.name FROM counties ORDER BY counties.id");
            
            while(rs.next())
            {
            	stmt2 = connection2.prepareStatement( "INSERT INTO cis_county VALUES(?,?)");
            	stmt2.setInt(1, rs.getInt(1));
            	stmt2.setString(2, rs.getString(2));
            	stmt2.executeUpdate();
            }
            
            rs= executeQuery("SELECT degrees.id, degrees.name FROM degrees ORDER BY degrees.id");
            
            while(rs.next())
            {
            	stmt2 = connection2.prepareStatement( "INSERT INTO cis_degree VALUES(?,?)");
            	stmt2.setInt(1, rs.getInt(1));
            	stmt2.setString(2, rs.getString(2));
            	stmt2.executeUpdate();
            }
            
            rs= executeQuery("SELECT disabilities.id, disabilities.name FROM disabilities ORDER BY disabilities.id");
            
            while(rs.next())
            {
            	stmt2 = connection2.prepareStatement( "INSERT INTO cis_disability VALUES(?,?)");
            	stmt2.setInt(1, rs.getInt(1));
            	stmt2.setString(2, rs.getString(2));
            	stmt2.executeUpdate();
            }
            
            rs= executeQuery("SELECT education_types.id, education_types.name FROM education_types ORDER BY education_types.id");
            
            while(rs.next())
            {
            	stmt2 = connection2.prepareStatement( "INSERT INTO cis_edu_type VALUES(?,?)");
            	stmt2.setInt(1, rs.getInt(1));
            	stmt2.setString(2, rs.getString(2));
            	stmt2.executeUpdate();
            }
            
            rs= executeQuery("SELECT exam_subjects.id, exam_subjects.name FROM exam_subjects ORDER BY exam_subjects.id");
            
            while(rs.next())
            {
            	stmt2 = connection2.prepareStatement( "INSERT INTO cis_exam_subject VALUES(?,?)");
            	stmt2.setInt(1, rs.getInt(1));
            	stmt2.setString(2, rs.getString(2));
            	stmt2.executeUpdate();
            }
            
            rs= executeQuery("SELECT faculties.id, faculties.name FROM faculties ORDER BY faculties.id");
            
            while(rs.next())
            {
            	stmt2 = connection2.prepareStatement( "INSERT INTO cis_faculty VALUES(?,?)");
            	stmt2.setInt(1, rs.getInt(1));
            	stmt2.setString(2, rs.getString(2));
            	stmt2.executeUpdate();
            }
            
            rs= executeQuery("SELECT genders.id, genders.name FROM genders ORDER BY genders.id");
            
            while(rs.next())
            {
            	stmt2 = connection2.prepareStatement( "INSERT INTO cis_gender VALUES(?,?)");
            	stmt2.setInt(1, rs.getInt(1));
            	stmt2.setString(2, rs.getString(2));
            	stmt2.executeUpdate();
            }
            
            rs= executeQuery("SELECT marital_statuses.id, marital_statuses.name FROM marital_statuses ORDER BY marital_statuses.id");
            
            while(rs.next())
            {
            	stmt2 = connection2.prepareStatement( "INSERT INTO cis_marital_status VALUES(?,?)");
            	stmt2.setInt(1, rs.getInt(1));
            	stmt2.setString(2, rs.getString(2));
            	stmt2.executeUpdate();
            }
            
            rs= executeQuery("SELECT nationalities.id, nationalities.name FROM nationalities ORDER BY nationalities.id");
            
            while(rs.next())
            {
            	stmt2 = connection2.prepareStatement( "INSERT INTO cis_nationality VALUES(?,?)");
            	stmt2.setInt(1, rs.getInt(1));
            	stmt2.setString(2, rs.getString(2));
            	stmt2.executeUpdate();
            }
            
            // courses is read a second time so cis_prefered_course gets the same rows as
            // cis_admitted_course above.
            rs= executeQuery("SELECT courses.id, courses.name FROM courses ORDER BY courses.id");
            
            while(rs.next())
            {
            	stmt2 = connection2.prepareStatement( "INSERT INTO cis_prefered_course VALUES(?,?)");
            	stmt2.setInt(1, rs.getInt(1));
            	stmt2.setString(2, rs.getString(2));
            	stmt2.executeUpdate();
            }
            
            rs= executeQuery("SELECT prev_occupations.id, prev_occupations.name FROM prev_occupations ORDER BY prev_occupations.id");
            
            while(rs.next())
            {
            	stmt2 = connection2.prepareStatement( "INSERT INTO cis_prev_occupation VALUES(?,?)");
            	stmt2.setInt(1, rs.getInt(1));
            	stmt2.setString(2, rs.getString(2));
            	stmt2.executeUpdate();
            }
            
            // GROUP BY collapses the ranked_contests rows to one per contest that appears in it,
            // joined with that contest's name.
            rs= executeQuery("SELECT ranked_contests.contest_id, approved_contests.name FROM ranked_contests INNER JOIN approved_contests ON ranked_contests.contest_id = approved_contests.id GROUP BY ranked_contests.contest_id, approved_contests.name ORDER BY ranked_contests.contest_id");
            
            while(rs.next())
            {
            	stmt2 = connection2.prepareStatement( "INSERT INTO cis_ranked_contest VALUES(?,?)");
            	stmt2.setInt(1, rs.getInt(1));
            	stmt2.setString(2, rs.getString(2));
            	stmt2.executeUpdate();
            }
            
            // The stored name is name, street, city and zip, with empty or NULL parts skipped. "School",
            // "Main 1", "Town", "12345" gives "School, Main 1, Town 12345"; with an empty street
            // it gives "School, Town 12345".
            rs = executeQuery("SELECT schools.id, schools.name, schools.street, schools.city, schools.zip FROM schools ORDER BY schools.id");
            
            while(rs.next())
            {
            	String schoolName = rs.getString(2);
            	
            	// The null test comes first so equals is never called on a NULL column; a part
            	// that is null or "" is left out.
            	if(rs.getString(3) != null && !(rs.getString(3).equals("")))
            		schoolName = schoolName + ", " + rs.getString(3);
            	if(rs.getString(4) != null && !(rs.getString(4).equals("")))
            		schoolName = schoolName + ", " + rs.getString(4);
            	// The zip joins the city with a space, not a comma, matching the format shown
            	// above.
            	if(rs.getString(5) != null && !(rs.getString(5).equals("")))
            		schoolName = schoolName + " " + rs.getString(5);
            	
            	stmt2 = connection2.prepareStatement( "INSERT INTO cis_school VALUES(?,?)");
            	stmt2.setInt(1, rs.getInt(1));
            	stmt2.setString(2, schoolName);
            	stmt2.executeUpdate();
            }
            
            rs = executeQuery("SELECT school_types.id, school_types.name FROM school_types ORDER BY school_types.id");
            
            while(rs.next())
            {
            	stmt2 = connection2.prepareStatement( "INSERT INTO cis_school_type VALUES(?,?)");
            	stmt2.setInt(1, rs.getInt(1));
            	stmt2.setString(2, rs.getString(2));
            	stmt2.executeUpdate();
            }
            
            // Builds one flat row per combination of an application's course preference, exam and
            // ranked contest, because those three are LEFT JOINs. An application with 2
            // preferences, 3 exams and 1 contest yields 2×3×1 = 6 rows; with none of them it still
            // yields one row with NULLs there. The INNER JOINs drop undergraduate applications
            // whose applications or schools row is missing. The application zip is aliased appzip
            // so the label "zip" below refers only to schools.zip.
            rs = executeQuery("SELECT public.applications.id, public.applications.degree_id, public.applications.faculty_id, public.applications.submit_stamp, public.applications.create_stamp, public.applications.admitted, public.applications.admitted_course_id, public.applications.state, public.applications.operator_added, public.undergraduate_applications.birth_date, public.undergraduate_applications.gender_id, public.undergraduate_applications.marital_status_id, public.undergraduate_applications.disability_id, public.undergraduate_applications.citizenship_id, public.undergraduate_applications.nationality_id, public.undergraduate_applications.county_id, public.undergraduate_applications.zip AS appzip, public.undergraduate_applications.edu_type_id, public.undergraduate_applications.country_id, public.undergraduate_applications.edu_completion_year, public.undergraduate_applications.edu_title, public.undergraduate_applications.prev_occupation_id, public.undergraduate_applications.school_id, public.undergraduate_applications.gpa1, public.undergraduate_applications.gpa2, public.undergraduate_applications.gpa3, public.undergraduate_applications.gpa4, public.undergraduate_applications.gpa5, public.undergraduate_applications.gpa_final, public.course_preferences.course_id, public.course_preferences.preference, public.exams.exam_subject_id, public.exams.result, public.schools.school_type_id, public.schools.zip, public.ranked_contests.contest_id, public.ranked_contests.rank_id, public.approved_contest_ranks.bonus, public.ranked_contests.accepted FROM (((((public.undergraduate_applications INNER JOIN public.applications ON public.undergraduate_applications.application_id=public.applications.id) LEFT JOIN public.course_preferences ON public.applications.id=public.course_preferences.application_id) LEFT JOIN public.exams ON public.applications.id=public.exams.application_id) INNER JOIN public.schools ON public.undergraduate_applications.school_id=public.schools.id) LEFT JOIN public.ranked_contests ON public.applications.id=public.ranked_contests.application_id) LEFT JOIN public.approved_contest_ranks ON public.ranked_contests.rank_id=public.approved_contest_ranks.id");
            
            while(rs.next())
            {
            	// 21 placeholders plus 19 gives the 40 that are filled by index 1 to 40 below.
            	stmt2 = connection2.prepareStatement( "INSERT INTO dat_stat_insert VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?," +
            			"?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
            	
            	stmt2.setInt(1, rs.getInt("id"));// public.applications.id
				stmt2.setInt(2, rs.getInt("degree_id"));// public.applications.degree_id,
				stmt2.setInt(3, rs.getInt("faculty_id"));// public.applications.faculty_id,
				stmt2.setTimestamp(4, rs.getTimestamp("submit_stamp"));// public.applications.submit_stamp,
				stmt2.setTimestamp(5, rs.getTimestamp("create_stamp"));// public.applications.create_stamp,
				stmt2.setBoolean(6, rs.getBoolean("admitted"));// public.applications.admitted,
				
				// getInt returns 0 for SQL NULL, so a NULL or 0 id is written as NULL here. For
				// example, admitted_course_id NULL gives 0 and then NULL in the target, while 5
				// stays 5. The same test guards the other optional ids below.
				if(rs.getInt("admitted_course_id") == 0)
					stmt2.setNull(7, java.sql.Types.INTEGER);// public.applications.admitted_course_id,
					else
				stmt2.setInt(7, rs.getInt("admitted_course_id"));// public.applications.admitted_course_id,
				
				stmt2.setInt(8, rs.getInt("state"));// public.applications.state,
				stmt2.setBoolean(9, rs.getBoolean("operator_added"));// public.applications.operator_added,
				// A timestamp is read for birth_date, so a date column arrives with a midnight
				// time part.
				stmt2.setTimestamp(10, rs.getTimestamp("birth_date"));// public.undergraduate_applications.birth_date,

				if(rs.getInt("gender_id") == 0)
				{
					stmt2.setNull(11, java.sql.Types.INTEGER);// public.undergraduate_applications.gender_id,
				}
				else
				stmt2.setInt(11, rs.getInt("gender_id"));// public.undergraduate_applications.gender_id,
				
				if(rs.getInt("marital_status_id") == 0)
				stmt2.setNull(12, java.sql.Types.INTEGER);// public.undergraduate_applications.marital_status_id,
				else
				stmt2.setInt(12, rs.getInt("marital_status_id"));// public.undergraduate_applications.marital_status_id,
				
				if(rs.getInt("disability_id") == 0)
				stmt2.setNull(13, java.sql.Types.INTEGER);// public.undergraduate_applications.disability_id,
				else
				stmt2.setInt(13, rs.getInt("disability_id"));// public.undergraduate_applications.disability_id,
				
				if(rs.getInt("citizenship_id") == 0)
				stmt2.setNull(14, java.sql.Types.INTEGER);// public.undergraduate_applications.citizenship_id,
				else
				stmt2.setInt(14, rs.getInt("citizenship_id"));// public.undergraduate_applications.citizenship_id,
				
				// Unlike the ids around it, nationality_id is written as is, so a NULL source
				// value arrives as 0; school_id, course_id, exam_subject_id, result and
				// school_type_id behave the same way.
				stmt2.setInt(15, rs.getInt("nationality_id"));// public.undergraduate_applications.nationality_id,
				
				if(rs.getInt("county_id") == 0)
				stmt2.setNull(16, java.sql.Types.INTEGER);// public.undergraduate_applications.county_id,
				else
				stmt2.setInt(16, rs.getInt("county_id"));// public.undergraduate_applications.county_id,
				
				stmt2.setInt(17, 0);// city, always 0
				stmt2.setString(18, rs.getString("appzip"));// public.undergraduate_applications.zip,
				
				if(rs.getInt("edu_type_id") == 0)
				stmt2.setNull(19, java.sql.Types.INTEGER);// public.undergraduate_applications.edu_type_id,
				else
				stmt2.setInt(19, rs.getInt("edu_type_id"));// public.undergraduate_applications.edu_type_id,
				
				if(rs.getInt("country_id") == 0)
				stmt2.setNull(20, java.sql.Types.INTEGER);// public.undergraduate_applications.country_id,
				else
				stmt2.setInt(20, rs.getInt("country_id"));// public.undergraduate_applications.country_id,
				
				stmt2.setString(21, rs.getString("edu_completion_year"));// public.undergraduate_applications.edu_completion_year,
				stmt2.setString(22, rs.getString("edu_title"));// public.undergraduate_applications.edu_title,
				
				if(rs.getInt("prev_occupation_id") == 0)
				stmt2.setNull(23, java.sql.Types.INTEGER);// public.undergraduate_applications.prev_occupation_id,
				else
				stmt2.setInt(23, rs.getInt("prev_occupation_id"));// public.undergraduate_applications.prev_occupation_id,
				
				stmt2.setInt(24, rs.getInt("school_id"));// public.undergraduate_applications.school_id,
				// getDouble returns 0.0 for a NULL grade, so a missing gpa is stored as 0.0.
				stmt2.setDouble(25, rs.getDouble("gpa1"));// public.undergraduate_applications.gpa1,
				stmt2.setDouble(26, rs.getDouble("gpa2"));// public.undergraduate_applications.gpa2,
				stmt2.setDouble(27, rs.getDouble("gpa3"));// public.undergraduate_applications.gpa3,
				stmt2.setDouble(28, rs.getDouble("gpa4"));// public.undergraduate_applications.gpa4,
				stmt2.setDouble(29, rs.getDouble("gpa5"));// public.undergraduate_applications.gpa5,
				stmt2.setDouble(30, rs.getDouble("gpa_final"));// public.undergraduate_applications.gpa_final,
				stmt2.setInt(31, rs.getInt("course_id"));// public.course_preferences.course_id,
				
				if(rs.getInt("preference") == 0)
				stmt2.setNull(32, java.sql.Types.INTEGER);// public.course_preferences.preference,
				else
				stmt2.setInt(32, rs.getInt("preference"));// public.course_preferences.preference,
				
				stmt2.setInt(33, rs.getInt("exam_subject_id"));// public.exams.exam_subject_id,
				stmt2.setInt(34, rs.getInt("result"));// public.exams.result,
				stmt2.setInt(35, rs.getInt("school_type_id"));// public.schools.school_type_id,
				stmt2.setString(36, rs.getString("zip"));// public.schools.zip,
				
				if(rs.getInt("contest_id") == 0)
				stmt2.setNull(37, java.sql.Types.INTEGER);// public.ranked_contests.contest_id,
				else
				stmt2.setInt(37, rs.getInt("contest_id"));// public.ranked_contests.contest_id,
				
				if(rs.getInt("rank_id") == 0)
				stmt2.setNull(38, java.sql.Types.INTEGER);// public.ranked_contests.rank_id,
				else
				stmt2.setInt(38, rs.getInt("rank_id"));// public.ranked_contests.rank_id,
				
				// The contest bonus is read as an int, so any fractional part is dropped, and a
				// bonus of 0 is stored as NULL just like a missing one.
				if(rs.getInt("bonus") == 0)
				stmt2.setNull(39, java.sql.Types.INTEGER);// public.approved_contest_ranks.bonus,
				else
				stmt2.setInt(39, rs.getInt("bonus"));// public.approved_contest_ranks.bonus,
				
				// getBoolean returns false for NULL, so rows without a ranked contest store
				// accepted as false.
				stmt2.setBoolean(40, rs.getBoolean("accepted"));// public.ranked_contests.accepted
				
				stmt2.executeUpdate();
            }
            
            // Runs only after every table above has been copied; the messages go to the target
            // through connection2.
            parser.parseXML(XMLLanguageFilePath, connection2);

        }
        catch (java.sql.SQLException ex1)
        {
        	// The handlers below are only reached through parseXML's declared exceptions; the copy
        	// itself can only raise SQLException.
        	throw new BrisaTraException( "BrisaTra.start() - SQLException", ex1 );
        }
        catch (ClassNotFoundException e)
        {
        	throw new XMLLanguageFileParserException( "XMLLanguageFileParser.parseXML - ClassNotFoundException", e );
        }
        catch (JDOMException e)
        {
        	throw new XMLLanguageFileParserException( "XMLLanguageFileParser.parseXML - JDOMException", e );
        }
        catch (IOException e)
        {
        	throw new XMLLanguageFileParserException( "XMLLanguageFileParser.parseXML - IOException", e );
        }
    }

    /**
     * Runs a statement that returns no rows, on connection1 when connectionID is 1 and on
     * connection2 for any other value. A SQLException is wrapped in BrisaTraException.
     */
    private void executeUpdate( String update, int connectionID ) throws BrisaTraException
    {
        PreparedStatement stmt = null;
        try
        {
            if ( connectionID == 1 )
                stmt = connection1.prepareStatement( update );
            else
                stmt = connection2.prepareStatement( update );
            stmt.executeUpdate();
        }
        catch ( SQLException ex )
        {
            throw new BrisaTraException( "BrisaTra.executeUpdate() - SQL error", ex );
        }
    }

    /**
     * Declared public so main can call it directly to close both connections. This legally
     * overrides Object.finalize because BrisaTraException extends Throwable.
     */
    public void finalize() throws BrisaTraException
    {
        try
        {
            // If closing the source fails, the exception is thrown before the target connection is
            // closed.
            connection1.close();
            connection2.close();
        }
        catch ( SQLException ex )
        {
            throw new BrisaTraException( "BrisaTra.finalize() - connection closing error", ex );
        }
    }

}
