/*
 * Builds chart series and field vectors, once per load, from three grouped counts of distinct
 * applications per ranked_contest_id, counting only rows with an approved contest rank and a
 * positive bonus: all, admitted, and not admitted. The first query fixes the contest list and its
 * order. The other two are aligned against that list by a shared cursor that inserts zeros for the
 * contests they skip. beforeReportInit triggers the build, and getSerie hands out the stored
 * vectors by name.
 */
package org.solvitec.flextat.reportrepository.scriptlets;

import it.businesslogic.ireport.IReportScriptlet;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import net.sf.jasperreports.engine.JRScriptletException;

import org.solvitec.flextat.main.FXConnect;

public class FXReport6Scriptlet extends IReportScriptlet{
	
	
	/**
	 * Runs setSeries, after the parent's own initialization, only while isLoaded is false.
	 */
	public void beforeReportInit() throws JRScriptletException{
	  super.beforeReportInit();
	  if(!isLoaded)
	    setSeries();
	}
	
	private void setSeries(){

		Vector sutaze = new Vector();
		Vector idSutaze = new Vector();
		Vector rozdelenia = new Vector();
		Vector hodnoty = new Vector();
		Vector spolu = new Vector();
		Vector prijati = new Vector();
		Vector neprijati = new Vector();

		rozdelenia.add("Prijati");
		rozdelenia.add("Neprijati");
	
		FXConnect connector = FXConnect.getReference();
	
		
		ResultSet resultSet1=connector.select(
				"select count(distinct application_id) as app_id, ranked_contest_id " +
				"from dat_stat_applications " +    
				"where ((approved_contest_rank_id is not null) and (approved_contest_rank_bonus > 0)) group by ranked_contest_id " +
				"order by ranked_contest_id");
		
		ResultSet resultSet2=connector.select(	
				"select count(distinct application_id) as app_id, ranked_contest_id " +
				"from dat_stat_applications " +    					
				"where ((admitted=true) and (approved_contest_rank_id is not null) and (approved_contest_rank_bonus > 0)) group by ranked_contest_id " +
				"order by ranked_contest_id"	);
		
		ResultSet resultSet3=connector.select(
				"select count(distinct application_id) as app_id, ranked_contest_id " + 
				"from dat_stat_applications " +    
				"where ((admitted=false) and (approved_contest_rank_id is not null) and (approved_contest_rank_bonus > 0)) group by ranked_contest_id " +
				"order by ranked_contest_id");	
		
		String rowLabel = null;
		int rowCount = 0;
		int i = 0;
		String listedLabel = null;
		

		try {
			while(resultSet1.next()){
				rowLabel = resultSet1.getString(2);
				sutaze.add(new String(rowLabel));
				// idSutaze numbers the contests 1, 2, 3 in query order rather than holding
				// database ids.
				idSutaze.add(new Integer(idSutaze.size()+1));
				rowCount = resultSet1.getInt(1);
				spolu.add(new Integer(rowCount));
			}
			
			while(resultSet2.next()){
			  
				rowCount = resultSet2.getInt(1);
				rowLabel = resultSet2.getString(2);
				
				  // Walks i forward through sutaze until it reaches this row's contest, adding a 0
				  // for each contest passed. For example, sutaze [A,B,C] with admitted rows A=5
				  // and C=2 gives prijati [5,0,2]. This relies on all three queries sharing the
				  // same order.
				  listedLabel = (String) sutaze.get(i);
				  // fill zeros for contests with no admitted applications
				  while(rowLabel.compareTo(listedLabel)!= 0){
					prijati.add(new Integer(0));
					hodnoty.add(new Integer(0));
					i++;
					listedLabel = (String) sutaze.get(i);
				  }
				prijati.add(new Integer(rowCount));
				hodnoty.add(new Integer(rowCount));
				i++;
			}
			// Pads the contests after the last admitted row with zeros, so prijati has one entry
			// per contest.
			for(; i < sutaze.size();i++){
			  prijati.add(new Integer(0));
			  hodnoty.add(new Integer(0));
			}
			
			// The cursor restarts for the not-admitted pass while hodnoty keeps growing, so
			// hodnoty ends with all admitted counts followed by all not-admitted counts: 2n
			// entries for n contests.
			i = 0;
			while(resultSet3.next()){
				rowCount = resultSet3.getInt(1);
				rowLabel = resultSet3.getString(2);
				listedLabel = (String) sutaze.get(i);
				// fill zeros for contests with no rejected applications
				while(rowLabel.compareTo(listedLabel)!= 0){
					neprijati.add(new Integer(0));
					hodnoty.add(new Integer(0));
					i++;
					listedLabel = (String)sutaze.get(i);
				}
				neprijati.add(new Integer(rowCount));
				hodnoty.add(new Integer(rowCount));
				i++;
			}
			for(; i < sutaze.size(); i++){
			  neprijati.add(new Integer(0));
			  hodnoty.add(new Integer(0));
			}
				
		} catch (SQLException e) {
			e.printStackTrace();
		}

		series.put("SERIE_Sutaze_kategorie", idSutaze);
		series.put("SERIE_Rozdelenia", rozdelenia);
		series.put("SERIE_Hodnoty", hodnoty);
		series.put("SERIE_Vsetci", spolu);
		series.put("SERIE_Prijati", prijati);
		series.put("SERIE_Neprijati", neprijati);
			
		
		fields.put("IdSutaze",idSutaze);
		fields.put("Sutaze", sutaze);
		fields.put("Prijati", prijati);
		fields.put("Neprijati", neprijati);
		fields.put("Spolu", spolu); 

	}
	
	/**
	 * Returns the requested series. If the series does not exist it builds a new one.
	 */
	public Vector getSerie( String serieName ){
		Vector v = (Vector)series.get(serieName);
		if (v == null){
			v = new Vector();
			series.put(serieName, v);
		}
		return v;
	}
	
}
