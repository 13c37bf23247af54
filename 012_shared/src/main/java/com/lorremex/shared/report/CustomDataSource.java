/*
 * Adapts a collection of maps into a JasperReports data source. Each map entry becomes a table
 * column named by its key and filled with the values of a sorted map. Row iteration and field
 * lookup are delegated to a table-model data source built once in the constructor.
 */
package com.lorremex.shared.report;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;

import javax.swing.table.DefaultTableModel;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

//## ---------------------------------------------------------------------------
public class CustomDataSource implements JRDataSource {
  
  //## ---------------------------------------------------------------------------
  JRTableModelDataSource dataSource;
  
  Collection rawData;
  
  //## ---------------------------------------------------------------------------
  public CustomDataSource(Collection maps) {
    
    rawData = maps;
    DefaultTableModel model = new DefaultTableModel();
    
    Iterator allColIter = maps.iterator();
    
    while (allColIter.hasNext()) {
      
      Map col = (Map)allColIter.next();
      Iterator colIter = col.keySet().iterator();
      
      while (colIter.hasNext()){
        String colName = (String)colIter.next();
        // Each value must be a SortedMap, so a column's cells follow its key order. Any other type
        // fails with ClassCastException.
        Collection colValues = ((SortedMap)col.get(colName)).values();
        // Columns from all maps go into one model in iteration order. A repeated name adds a
        // second column instead of merging with the first.
        model.addColumn(colName, colValues.toArray());
      }
    }
    dataSource = new JRTableModelDataSource(model);
  }
  
  //## ---------------------------------------------------------------------------
  @Override
  public boolean next() throws JRException {
    
    return dataSource.next();
  }
  
  //## ---------------------------------------------------------------------------
  @Override
  public Object getFieldValue(JRField jrf) throws JRException {
    
    return dataSource.getFieldValue(jrf);
  }
}
