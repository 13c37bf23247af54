/*
 * Shows FrameStats objects as rows of a read-only Swing table, one row per map entry in ascending
 * key order. The constructor copies the given map into a new TreeMap, so later adds or removes on
 * the caller's map leave the rows unchanged, while the FrameStats objects stay shared. getValueAt
 * and setValueAt both find a row by using its index as the map key, then pick a counter by column
 * number.
 */
package com.lorremex.shared.ui.acquisition;

import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

public class FrameStatsTableModel extends AbstractTableModel {

    private Class[] columnClasses = {String.class, Integer.class, Integer.class, Integer.class,
        Integer.class, Integer.class, Integer.class, Integer.class, Integer.class};

    private String[] columnNames = {"Frame Id", "Read", "Errors", "CheckSum Errors",
        "Counter Errors", "Status Errors", "Fittting Errors"};

    /**
     * The collection of frame acquisition profiles
     */
    private SortedMap<Integer, FrameStats> frameStatsData = new TreeMap<Integer, FrameStats>();

    public FrameStatsTableModel(SortedMap<Integer, FrameStats> frameStats) {
        frameStatsData = copyFrameStats(frameStats);
    }

    /**
     * Create a copy of the given profiles
     *
     * @return SortedMap<Integer, FrameStats>
     */
    private SortedMap<Integer, FrameStats> copyFrameStats(SortedMap<Integer, FrameStats> frameStats) {
        // Only the map is new; putAll copies references, so setValueAt changes the caller's
        // FrameStats objects.
        SortedMap<Integer, FrameStats> profileList = new TreeMap<Integer, FrameStats>();
        profileList.putAll(frameStats);
        return profileList;
    }

    @Override
    public String getColumnName(int column) {
            return columnNames[column];
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return frameStatsData.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        FrameStats rowStats = getRowStats(rowIndex);
        Object value = null;
        // Any column outside 0 to 6 matches no case and yields null.
        switch (columnIndex) {
            case 0:
                value = rowStats.getFrameId();
                break;
            case 1:
                value = rowStats.getFramesRead();
                break;
            case 2:
                // Sums all five error counters, including range errors, which have no column of
                // their own; 1 checksum error plus 2 range errors shows as 3.
                value = rowStats.getTotalFrameErrors();
                break;
            case 3:
                value = rowStats.getChecksumErrors();
                break;
            case 4:
                value = rowStats.getCounterErrors();
                break;
            case 5:
                value = rowStats.getStatusErrors();
                break;
            case 6:
                value = rowStats.getFittingErrors();
                break;
        }
        return value;
    }

    public FrameStats getRowStats(int row) {
        // Gives null when no entry is keyed by this row index.
        return frameStatsData.get(row);
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        FrameStats stats = frameStatsData.get(rowIndex);
        // Columns 0 and 2 have no setter, so writes to them only fire the refresh.
        switch (columnIndex) {
            case 1:
                stats.setFramesRead((Integer) aValue);
                break;
            case 3:
                stats.setChecksumErrors((Integer) aValue);
                break;
            case 4:
                stats.setCounterErrors((Integer) aValue);
                break;
            case 5:
                stats.setStatusErrors((Integer) aValue);
                break;
            case 6:
                stats.setFittingErrors((Integer) aValue);
                break;
        }
        fireTableDataChanged();
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return columnClasses[columnIndex];
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // With no editable cells, setValueAt is reached only by direct calls.
        return false;
    }
}
