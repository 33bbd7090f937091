package org.solvitec.flextat.reportrepository.scriptlets;

import it.businesslogic.ireport.IReportScriptlet;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import net.sf.jasperreports.engine.JRScriptletException;

import org.solvitec.flextat.main.FXConnect;

/**
 * Builds the per-nationality names and counts and publishes them as both fields and series.
 */
public class FXReport5aScriptlet extends IReportScriptlet
{
	public void beforeReportInit() throws JRScriptletException
	{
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

		// A null nationality_id becomes the label "neuvedená", so names and counts stay the same
		// length.
		ResultSet resultSet1 = connector.select("select count(distinct application_id) as app_id, nationality_id from dat_stat_applications group by nationality_id");
		ResultSet resultSet2 = connector.select("select count(distinct application_id) as app_id, couty_id from dat_stat_applications group by couty_id order by couty_id");
		// The merges below rely on resultSet3 and resultSet4 listing counties in the same relative
		// order as resultSet2, hence the same ORDER BY in all three.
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
					// Counties passed over had no admitted rows and get 0.
					admitted_values.add(new Integer(0));
					chart3_values.add(new Integer(0));
					counter++;
				}

				//# vtedy ked uz hodnoty zhodne, tak ulozim do hodnot -->> idem do dalsej iteracie cyklu
				admitted_values.add(new Integer(rowCount));
				// chart3_values takes admitted values for every county first, then not-admitted
				// values.
				chart3_values.add(new Integer(rowCount));
				counter++;
			}

			//# zvysne labely doplnim nulami
			for(; counter<county_labels.size();counter++)
			{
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

		// Fields and series share the same nationality vectors.
		this.fields.put("Narodnosti_nazvy",nationality_labels);
		this.fields.put("Narodnosti_hodnoty",nationality_values);

		series.put("SERIE_Narodnosti_nazvy", nationality_labels);
		series.put("SERIE_Narodnosti_hodnoty", nationality_values);
	}

	/**
	 * Returns the named series. On first request it stores an empty vector, so callers never get
	 * null.
	 */
	public Vector getSerie(String serieName)
	{
		Vector v = (Vector) series.get(serieName);
		if (v == null)
		{
			v = new Vector();
			series.put(serieName,v);
		}
		return v;
	}
}
