package org.solvitec.flextat.reportrepository.scriptlets;

import it.businesslogic.ireport.IReportScriptlet;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import net.sf.jasperreports.engine.JRScriptletException;

import org.solvitec.flextat.main.FXConnect;

/**
 * Builds application counts per nationality and per county. The county counts are also split into
 * admitted and not admitted.
 */
public class FXReport5Scriptlet extends IReportScriptlet {
    public void beforeReportInit() throws JRScriptletException {
        super.beforeReportInit();
        if(!isLoaded) setSeries();
    }

    private void setSeries()
    {
        //# data rozdelim na admitted_values, not_admitted_values (prijati, neprijati)
        // a all_values (vsetci)

        Vector nationality_labels = new Vector();
        Vector nationality_values = new Vector();

        Vector county_labels = new Vector();
        Vector all_values = new Vector();

        //# do tretieho grafu
        Vector chart3_series = new Vector();
        Vector chart3_values = new Vector();

        Vector admitted_values = new Vector();
        Vector not_admitted_values = new Vector();

        chart3_series.add("Prijatí");
        chart3_series.add("Neprijatí");

        FXConnect connector = FXConnect.getReference();

        // The admitted and not-admitted merges rely on resultSet3 and resultSet4 listing counties
        // in the same relative order as resultSet2, hence the same ORDER BY in all three.
        ResultSet resultSet1 = connector.select("select count(distinct application_id) as app_id, nationality_id from dat_stat_applications group by nationality_id");
        ResultSet resultSet2 = connector.select("select count(distinct application_id) as app_id, couty_id from dat_stat_applications group by couty_id order by couty_id");
        ResultSet resultSet3 = connector.select("select count(distinct application_id) as app_id, couty_id from dat_stat_applications where (admitted=true) group by couty_id order by couty_id");
        ResultSet resultSet4 = connector.select("select count(distinct application_id) as app_id, couty_id from dat_stat_applications where (admitted=false) group by couty_id order by couty_id");

        String rowLabel = null;
        int rowCount = 0;
        int counter = 0;
        String listedLabel = null;

        try
        {
            while(resultSet1.next())
            {
                //# narodnost
                rowLabel = resultSet1.getString(2);

                //# prazdne policka su s hodnotou null
                if(rowLabel!=null)
                    nationality_labels.add(new String(rowLabel));
                else
                    nationality_labels.add("neuvedená");

                //# hodnota
                rowCount = resultSet1.getInt(1);
                nationality_values.add(new Integer(rowCount));
            }

            while(resultSet2.next())
            {
                //# kraj
                rowLabel = resultSet2.getString(2);

                //# prazdne policka su s hodnotou null
                if(rowLabel!=null)
                    county_labels.add(new String(rowLabel));
                else
                    county_labels.add("neuvedený");

                //# hodnota
                rowCount = resultSet2.getInt(1);
                // county_labels and all_values share one index, which every later county vector
                // follows.
                all_values.add(new Integer(rowCount));
            }

            //# vtedy ked by v takom kraji nikto neprily, tak sa to nenacita
            //# do vyslednej serie mi musia pri takom kraji padat 0
            // potrebujem si vzdy niekde preskocit a ostatym poslat 0 (nula), napr. tymto:

            while(resultSet3.next())
            {
                //# dalsia (akt) hodnota z hladacieho vysledku
                rowCount = resultSet3.getInt(1);
                // A null couty_id is the county "neuvedený", as in resultSet2.
                rowLabel = resultSet3.getString(2);
                if(rowLabel==null) rowLabel = "neuvedený";

                //# preskocene labely dostanu 0; predpoklada sa rovnake poradie ako v druhom resultsete
                for(listedLabel = (String)county_labels.get(counter); rowLabel != null && rowLabel.compareTo(listedLabel) != 0; listedLabel = (String)county_labels.get(counter))
                {
                    // Counties passed over had no rows in this query and get 0.
                    admitted_values.add(new Integer(0));
                    chart3_values.add(new Integer(0));
                    counter++;
                }

                //# vtedy ked uz hodnoty zhodne, tak ulozim do hodnot -->> idem do dalsej iteracie cyklu
                admitted_values.add(new Integer(rowCount));
                // chart3_values receives one admitted value per county, then one not-admitted
                // value per county. For example, counties X,Y give [admX, admY, notX, notY],
                // matching the order of chart3_series.
                chart3_values.add(new Integer(rowCount));
                counter++;
            }

            //# zvysne labely doplnim nulami
            for(; counter<county_labels.size();counter++)
            {
                // Pads so that admitted_values has county_labels.size() entries.
                admitted_values.add(new Integer(0));
                chart3_values.add(new Integer(0));
            }

            // The not-admitted merge starts from the first county again.
            counter = 0; //# daj to zase na nulu

            while(resultSet4.next())
            {
                //# dalsia (akt) hodnota z hladacieho vysledku
                rowCount = resultSet4.getInt(1);
                rowLabel = resultSet4.getString(2);
                if(rowLabel==null) rowLabel = "neuvedený";

                //# preskocene labely dostanu 0; predpoklada sa rovnake poradie ako v druhom resultsete
                for(listedLabel = (String)county_labels.get(counter); rowLabel != null && rowLabel.compareTo(listedLabel) != 0; listedLabel = (String)county_labels.get(counter))
                {
                    not_admitted_values.add(new Integer(0));
                    chart3_values.add(new Integer(0));
                    counter++;
                }
                //# vtedy ked uz hodnoty zhodne, tak ulozim do hodnot -->> idem do dalsej iteracie cyklu
                not_admitted_values.add(new Integer(rowCount));
                chart3_values.add(new Integer(rowCount));
                counter++;
            }

            //# zvysne labely doplnim nulami
            for(; counter<county_labels.size();counter++)
            {
                not_admitted_values.add(new Integer(0));
                chart3_values.add(new Integer(0));
            }

        } catch (SQLException e)
        {
            e.printStackTrace();
        }

        // Fields and series share the same vector objects. all_values is published under both
        // SERIE_Kraje_hodnoty and SERIE_Vsetci.
        this.fields.put("Kraj",county_labels);
        this.fields.put("Prijati",admitted_values);
        this.fields.put("Neprijati",not_admitted_values);
        this.fields.put("Spolu",all_values);

        series.put("SERIE_Narodnosti_nazvy", nationality_labels);
        series.put("SERIE_Narodnosti_hodnoty", nationality_values);

        series.put("SERIE_Kraje_nazvy", county_labels);
        series.put("SERIE_Kraje_hodnoty", all_values);

        series.put("SERIE_series_Rozdelenie", chart3_series);
        series.put("SERIE_values_Hodnoty", chart3_values);

        series.put("SERIE_Vsetci", all_values);
        series.put("SERIE_Prijati", admitted_values);
        series.put("SERIE_Neprijati", not_admitted_values);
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
