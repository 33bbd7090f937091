package org.solvitec.flextat.reportrepository.scriptlets;

import it.businesslogic.ireport.IReportScriptlet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import net.sf.jasperreports.engine.JRScriptletException;

import org.solvitec.flextat.main.FXConnect;

/**
 * Builds a running count of distinct applications from lower_date up to each step date, one point
 * every interval days.
 */
public class FXReport3Scriptlet extends IReportScriptlet {

    public void beforeReportInit() throws JRScriptletException {
        super.beforeReportInit();
        if(!isLoaded) setSeries();
    }

    private void setSeries()
    {
        // tymto budem plnit nazvy fakult
        Vector faculties = new Vector();

        faculties.add("FIIT");

        //# sem si ukladam hodnoty (pocet prijatych)
        Vector counts = new Vector();

        FXConnect connector = FXConnect.getReference();
        Connection connection = null;
        PreparedStatement pstmt = null;

        //# do tohto vektora si ulozim labels resp nazvy chart axisu
        Vector labels = new Vector();

        Date lower_date=null,upper_date=null;
        int interval=0;

        try
        {
            lower_date = this.getDateParameter("lower_date");
            upper_date = this.getDateParameter("upper_date");
            interval = this.getIntParameter("interval");
        }
        catch (JRScriptletException e)
        {
            // Without the dates and the interval there are no points: the series stay empty.
            e.printStackTrace();
            return;
        }

        //# spodna hranica
        GregorianCalendar start_cal_date = new GregorianCalendar(lower_date.getYear() + 1900, lower_date.getMonth(), lower_date.getDate());
        // The calendars keep only year, month and day of the parameters, so time of day is
        // dropped. The deprecated getYear counts from 1900, hence the +1900.
        java.sql.Date sql_start_date = new java.sql.Date(start_cal_date.getTimeInMillis());

        //# kokretne datumy z intervalu, ktore cyklom prehladavam (postupne)
        GregorianCalendar actual_cal_date = start_cal_date;
        // actual_cal_date is the same object as start_cal_date, so stepping it moves both.
        // sql_start_date was already taken above, so the lower bound stays fixed.
        java.sql.Date sql_actual_date = new java.sql.Date(actual_cal_date.getTimeInMillis());

        //# horna hranica
        GregorianCalendar end_cal_date = new GregorianCalendar(upper_date.getYear() + 1900, upper_date.getMonth(), upper_date.getDate());
        java.sql.Date sql_end_date = new java.sql.Date(end_cal_date.getTimeInMillis());

        //# spravim vektor datumov z intrervalu (odo-do)
        while(actual_cal_date.getTimeInMillis() < end_cal_date.getTimeInMillis())
        {
            // The end date itself is never a point. For example, lower 1st, upper 10th and
            // interval 3 give points on the 1st, 4th and 7th.
            int count = 0;
            sql_actual_date.setTime(actual_cal_date.getTimeInMillis());

            // datum zmenim na string, potrebujem ho ako labal
            java.util.Date actual_date = actual_cal_date.getTime();  // util.Date
            // Labels use the default locale's date format.
            DateFormat df = DateFormat.getDateInstance();
            String s = df.format(actual_date);
            labels.add(s);

            connection = connector.getConnection();
            //# aby som zhrnul rovnak entity (ziadost kandidata) ako jeden zaznam
            //# tak spocitam distinct application_id a toto dam ako count

            try
            {
                pstmt = connection.
                prepareStatement("SELECT count(distinct application_id) FROM dat_stat_applications WHERE submit_stamp BETWEEN ? AND ?");
                // Parameter 2 is the upper bound and parameter 1 the fixed start, so each count
                // includes all earlier points.
                pstmt.setDate(2,sql_actual_date); //# druhy je kotry je vacsi
                pstmt.setDate(1,sql_start_date); //# prvy je mensi
                ResultSet resultSet = pstmt.executeQuery();

                if(resultSet.next()) count = resultSet.getInt(1);
                pstmt.close();
            }
            catch (SQLException e2)
            {
                e2.printStackTrace();
            }

            // A failed query still adds 0, which keeps counts and labels the same length.
            counts.add(new Integer(count));
            actual_cal_date.add(Calendar.DAY_OF_MONTH,interval);
        }


        series.put("SERIE_Fakulty", faculties);
        series.put("SERIE_Datumy", labels);
        series.put("SERIE_Hodnoty", counts);

        this.fields.put("Datumy", labels);
        this.fields.put("Prijate", counts);
    }

    /**
     * Returns the named series. On first request it stores an empty vector, so callers never get
     * null.
     */
    public Vector getSerie(String serieName) {
    Vector v = (Vector) series.get(serieName);
        if (v == null) {
            v = new Vector();
            series.put(serieName,v);
        }
    return v;
  }
}
