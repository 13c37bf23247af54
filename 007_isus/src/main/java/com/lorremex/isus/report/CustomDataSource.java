package com.lorremex.isus.report;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;

import javax.swing.table.DefaultTableModel;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

/**
 * Adapts a collection of maps to a JasperReports data source by building a single table model.
 * Each key becomes a column; its SortedMap values become the rows, in key order.
 */
public class CustomDataSource implements JRDataSource {
	JRTableModelDataSource dataSource;
	Collection rawData;
	
	public CustomDataSource(Collection maps) {
		// we will accept a collection of hash maps and turn it into
		// one table model that jasper reports can process
		rawData = maps;
		
		DefaultTableModel model = new DefaultTableModel();
		Iterator allColIter = maps.iterator();
		
		while (allColIter.hasNext()) {
			// each hash map represents a different group of columns in our output report
			// the key in our map is the title of the column, and the contents are sorted
			// values underneath
			Map col = (Map)allColIter.next();
			Iterator colIter = col.keySet().iterator();
			while (colIter.hasNext()) {
				String colName = (String)colIter.next();
				
				// convert our sorted map into a collection that we can turn into an array
				Collection colValues = ((SortedMap)col.get(colName)).values();
				// Columns may differ in length; the model grows to the longest, and shorter
				// columns read as null in the extra rows.
				model.addColumn(colName, colValues.toArray());
			}
		}
		
		// No rewind is exposed, so one instance serves a single fill.
		dataSource = new JRTableModelDataSource(model);
	}

	@Override
	public boolean next() throws JRException {
		return dataSource.next();
	}

	@Override
	public Object getFieldValue(JRField field) throws JRException {
		return dataSource.getFieldValue(field);
	}

}
