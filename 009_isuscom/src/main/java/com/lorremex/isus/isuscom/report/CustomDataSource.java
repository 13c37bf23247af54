/*
 * Adapts a collection of maps into a JasperReports data source by laying their entries out as
 * columns of a Swing table model. It hands row iteration and field lookup to a
 * JRTableModelDataSource over that model. Each map value must be a SortedMap, whose values fill
 * its column top to bottom in key order.
 */
package com.lorremex.isus.isuscom.report;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;

import javax.swing.table.DefaultTableModel;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

public class CustomDataSource implements JRDataSource {

	JRTableModelDataSource dataSource;

	Collection rawData;

	public CustomDataSource (Collection maps) {

		rawData = maps;
		DefaultTableModel model = new DefaultTableModel();
		// every key of every map becomes a column filled with the values
		// of the sorted map stored under that key
		Iterator allColIter = maps.iterator();
		while (allColIter.hasNext()) {
			Map col = (Map) allColIter.next();
			Iterator colIter = col.keySet().iterator();
			while (colIter.hasNext()) {
				String colName = (String) colIter.next();
				Collection colValues = ((SortedMap) col.get(colName)).values();
				// A column longer than the current rows adds rows, and a shorter one leaves its
				// remaining cells null, so the row count equals the longest column.
				model.addColumn(colName, colValues.toArray());
			}
		}
		dataSource = new JRTableModelDataSource(model);		
	}

	public boolean next() throws JRException {
		return dataSource.next();
	}

	public Object getFieldValue(JRField field) throws JRException {
		return dataSource.getFieldValue(field);
	}
}
