package it.businesslogic.ireport;

import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignQuery;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

/**
 * Stand-in for iReport's Report, the designer's model of a jrxml report (iReport itself is not
 * available): it loads a jrxml file into a JasperDesign and lets its query and fields be set.
 */
public class Report {

	private String filename;
	private JasperDesign design;

	public Report(String filename) throws JRException {
		this.filename = filename;
		this.design = JRXmlLoader.load(filename);
	}

	public String getFilename() {
		return filename;
	}

	public String getName() {
		return design.getName();
	}

	public String getQuery() {
		return design.getQuery() == null ? null : design.getQuery().getText();
	}

	public void setQuery(String query) {
		JRDesignQuery q = new JRDesignQuery();
		q.setText(query);
		design.setQuery(q);
	}

	public void addField(String name, String className) throws JRException {
		JRDesignField field = new JRDesignField();
		field.setName(name);
		field.setValueClassName(className);
		design.addField(field);
	}

	/** The report's fields, net.sf.jasperreports.engine.JRField items. */
	public List getFields() {
		return design.getFieldsList();
	}
}
