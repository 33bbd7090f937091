package org.solvitec.flextat.reportrepository.scriptlets;

import it.businesslogic.ireport.IReportScriptlet;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import net.sf.jasperreports.engine.JRScriptletException;

import org.solvitec.flextat.main.FXConnect;

/**
 * Builds the total, not-admitted and admitted application counts per school type.
 */
public class FXReport4Scriptlet extends IReportScriptlet {

    public void beforeReportInit() throws JRScriptletException {
        super.beforeReportInit();
        if(!isLoaded) setSeries();
    }

    private void setSeries()
    {
        Vector not_admitted_values = new Vector();
        Vector admitted_values = new Vector();
        Vector all_values = new Vector();

        Vector labels = new Vector();

        FXConnect connector = FXConnect.getReference();

        // The merges below rely on resultSet2 and resultSet3 listing school types in the same
        // relative order as resultSet1, hence the same ORDER BY in all three.
        ResultSet resultSet1 = connector.select("select count(distinct application_id), school_type_id from dat_stat_applications group by school_type_id order by school_type_id");
        ResultSet resultSet2 = connector.select("select count(distinct application_id), school_type_id from dat_stat_applications where admitted=false group by school_type_id order by school_type_id");
        ResultSet resultSet3 = connector.select("select count(distinct application_id), school_type_id from dat_stat_applications where admitted=true group by school_type_id order by school_type_id");

        String rowLabel = null;
        int rowCount = 0;
        int counter = 0;
        String listedLabel = null;

        try
        {
            //# az potom, po tom co ziskam vsetky labely, tak dorobim hodnony (jednotlive vektory labels-values
            // by mali mat rovnaky pocet a musia sediet ich zoznamy v referenciach)

            while(resultSet1.next())
            {
                //# typ skoly
                rowLabel = resultSet1.getString(2);
                // labels and all_values grow together. Their index is the slot used by the other
                // two series.
                labels.add(new String(rowLabel));

                //# hodnoty vytiahnem
                rowCount = resultSet1.getInt(1);
                all_values.add(new Integer(rowCount));
            }

            //# vtedy ked by v takej skole nikto neprily, tak sa to nenacita
            //# do vyslednej serie mi musia pri takom type skoly padat 0
            // potrebujem si vzdy niekde preskocit a ostatym poslat 0 (nula), napr. tymto:

            while(resultSet2.next())
            {
                //# dalsia (akt) hodnota z hladacieho vysledku
                rowCount = resultSet2.getInt(1);
                rowLabel = resultSet2.getString(2);

                //# preskocene labely dostanu 0; predpoklada sa rovnake poradie ako v prvom resultsete
                for(listedLabel = (String)labels.get(counter);rowLabel.compareTo(listedLabel) != 0; listedLabel = (String)labels.get(counter))
                {
                    // Walks labels forward until it reaches this row's school type. Each type
                    // passed over had no rows here and gets 0. For example, labels A,B,C with a
                    // row only for C give 0,0,n.
                    not_admitted_values.add(new Integer(0));
                    counter++;
                }
                //# vtedy ked uz hodnoty zhodne, tak ulozim do hodnot -->> idem do dalsej iteracie cyklu
                not_admitted_values.add(new Integer(rowCount));
                // counter now points past the matched label.
                counter++;
            }

            //# zvysne labely doplnim nulami
            for(;counter<labels.size();counter++)
            {
                // Pads so that not_admitted_values has exactly labels.size() entries.
                not_admitted_values.add(new Integer(0));
            }

            // The admitted merge starts from the first label again.
            counter = 0; //# daj to zase na nulu
            while(resultSet3.next())
            {
                //# dalsia (akt) hodnota z hladacieho vysledku
                rowCount = resultSet3.getInt(1);
                rowLabel = resultSet3.getString(2);

                for(listedLabel = (String)labels.get(counter);rowLabel.compareTo(listedLabel) != 0; listedLabel = (String)labels.get(counter))
                {
                    admitted_values.add(new Integer(0));
                    counter++;
                }
                //# vtedy ked uz hodnoty zhodne, tak ulozim do hodnot -->> idem do dalsej iteracie cyklu
                admitted_values.add(new Integer(rowCount));
                counter++;
            }

            for(;counter<labels.size();counter++)
            {
                admitted_values.add(new Integer(0));
            }

        }catch (SQLException e)
        {
            e.printStackTrace();
        }

        this.series.put("SERIE_Prijati_hodnoty", admitted_values);
        this.series.put("SERIE_Neprijati_hodnoty", not_admitted_values);
        this.series.put("SERIE_Vsetci_hodnoty", all_values);

        Vector newLabels = new Vector();
        newLabels.add("Gymnázium");
        newLabels.add("Stredná odborná škola");
        newLabels.add("Stredné odborné učilište");
        newLabels.add("Stredné umelecká škola");
        newLabels.add("Iné");

        // The label series holds the school_type_id values as read from resultSet1.
        this.series.put("SERIE_Nazvy", labels);

        this.fields.put("Skoly", labels);
        this.fields.put("Prijati", admitted_values);
        this.fields.put("Neprijati", not_admitted_values);
        this.fields.put("Spolu",all_values);
    }

    /**
     * Returns the named series, storing and returning an empty vector when it is absent.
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
