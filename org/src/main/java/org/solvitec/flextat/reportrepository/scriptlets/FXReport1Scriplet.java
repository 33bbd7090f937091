/*
 * Builds the data for an age-and-gender report: age borders come from report parameters, one
 * database query yields each application's gender and age in whole years, and the applicants are
 * counted per age band for men and women. The counts and matching band labels are then published
 * into the inherited series and fields maps. beforeReportInit starts the work only while isLoaded
 * is false, and getCategoryNames builds labels that line up index for index with the count
 * vectors.
 */
package org.solvitec.flextat.reportrepository.scriptlets;

import it.businesslogic.ireport.IReportScriptlet;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import net.sf.jasperreports.engine.JRScriptletException;

import org.solvitec.flextat.main.FXConnect;

public final class FXReport1Scriplet extends IReportScriptlet {
    public void beforeReportInit() throws JRScriptletException {
        super.beforeReportInit();
        if(!isLoaded) setSeries();
    }

    /**
     * Helper to set series content
     */

    private void setSeries()
    {
        //# vektor hranic
        Vector borders = new Vector();

        //# pocet hranic
        int borderCount = 0;
        try
        {
            // If the lookup fails, there are no borders to count by: the series stay empty.
            borderCount = this.getIntParameter("Border_Count");
        }
        catch(JRScriptletException e1)
        {
            e1.printStackTrace();
            return;
        }

        //# pocty muzov a zien v jednotlivych vekovych kategoriach
        Vector men = new Vector();
        // After the loop, men and women each have borderCount+1 slots: slot 0 for ages below the
        // first border, slot i for ages in [border i-1, border i), and slot borderCount for ages
        // at or above the last border.
        Vector women = new Vector();

        try
        {
            for(int i=0;i<borderCount;i++)
            {
                //# pridaj hranicu ako cislo
                borders.add(new Integer(getIntParameter("Border_" + i)));
                men.add(new Integer(0));
                women.add(new Integer(0));
            }
            men.add(new Integer(0)); //# jedno policko navyse pre vek nad poslednou hranicou
            women.add(new Integer(0));
        }
        catch(JRScriptletException e)
        {
            // A missing border leaves the vectors short of borderCount: the series stay empty.
            e.printStackTrace();
            return;
        }

        //# vek a pohlavie, zoskupene podla aplikacie, aby sa kazda ziadost zaratala iba raz
        FXConnect connector = FXConnect.getReference();
        ResultSet resultSet = connector.select("SELECT gender_id, date_part('year',age(birth_date)) FROM dat_stat_applications group by application_id, gender_id,birth_date");

        boolean match=false;
        try
        {
            while(resultSet.next())
            {
                match = false;
                // Column 2 is the age in whole years and column 1 the gender; the age is read as a
                // double and compared with the int borders.
                double age = resultSet.getDouble(2);
                String gender = resultSet.getString(1);

                // Example with borders 18, 25, 30: age 20 falls in [18,25) at i=1 and goes to slot
                // 1, and age 27 falls in [25,30) at i=2 and goes to slot 2.
                for(int i=1;i<borderCount;i++)
                {
                    Integer lower = (Integer)borders.get(i-1);
                    Integer upper = (Integer)borders.get(i);

                    if(age >= lower.intValue() && age < upper.intValue())
                    {
                        match = true;
                        // Only the exact string "muž" counts as a man; a null or any other gender
                        // value is counted in women.
                        if(gender!=null && gender.equals("muž"))
                        {
                            int count = ((Integer)men.get(i)).intValue();
                            men.setElementAt(new Integer(count+1),i);
                        }
                        else
                        {
                            int count = ((Integer)women.get(i)).intValue();
                            women.setElementAt(new Integer(count+1),i);
                        }
                    }
                }

                //# vek mimo hranic: pod prvou alebo nad poslednou
                if(!match)
                {
                    Integer lower = (Integer)borders.get(0);
                    Integer upper = (Integer)borders.get(borderCount-1);

                    // Continuing the example: age 17 goes to slot 0, and age 30 is not below 30,
                    // so it fails every inner band and lands in slot 3.
                    if(age < lower.intValue())
                    {
                        if(gender!=null && gender.equals("muž"))
                        {
                            int count = ((Integer)men.get(0)).intValue();
                            men.setElementAt(new Integer(count+1),0);
                        }
                        else
                        {
                            int count = ((Integer)women.get(0)).intValue();
                            women.setElementAt(new Integer(count+1),0);
                        }
                    }

                    else if(age >= upper.intValue())
                    {
                        if(gender!=null && gender.equals("muž"))
                        {
                            int count =((Integer)men.get(borderCount)).intValue();
                            men.setElementAt(new Integer(count+1),borderCount);
                        }
                        else
                        {
                            int count =((Integer)women.get(borderCount)).intValue();
                            women.setElementAt(new Integer(count+1),borderCount);
                        }
                    }
                }
            }

            //# nazvy serii (pohlavia)
            Vector genders = new Vector();
            genders.add("Muži");
            genders.add("Ženy");
            // These statements sit inside the try, so an SQLException while reading rows leaves
            // series and fields without these entries.
            this.series.put("SERIE_Pohlavia", genders);

            Vector categoryNames = getCategoryNames(borders);

            // Holds all men slots first and then all women slots, 2*(borderCount+1) entries; with
            // three borders, men fill indexes 0-3 and women fill 4-7.
            Vector values = new Vector();
            for(int i=0;i<=borderCount;i++)
            {
                values.add(men.get(i));
            }
            for(int i=0;i<=borderCount;i++)
            {
                values.add(women.get(i));
            }
            this.series.put("SERIE_Hodnoty",values);

            fields.put("Kategoria",categoryNames);
            fields.put("Muzi",men);
            fields.put("Zeny",women);
        }catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns borders.size()+1 labels, the same length as men and women: "do" plus the first
     * border, one "low - high" label per adjacent pair, and "nad" plus the last border. For 18,
     * 25, 30 that gives "do 18rokov", "18 - 25rokov", "25 - 30rokov" and "nad 30rokov".
     */
    private Vector getCategoryNames(Vector borders)
    {
        Vector result = new Vector();
        Integer value = (Integer)borders.get(0);
        result.add("do "+value.intValue()+"rokov");

        for(int i=1; i<borders.size(); i++)
        {
            final Integer value1 = (Integer)borders.get(i-1);
            final Integer value2 = (Integer)borders.get(i);
            result.add(""+value1+" - "+value2+"rokov");
        }

        value = (Integer)borders.get(borders.size()-1);
        result.add("nad "+value.intValue()+"rokov");

        return result;
    }

    public void beforeDetailEval() throws JRScriptletException {
        super.beforeDetailEval();
    }
}
