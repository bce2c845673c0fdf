package logs;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import daikon.util.Triple;

/**
 * Model holding the matches of a log search: one row per (function, variable, value) triple.
 */
public class ResultsTableModel extends AbstractTableModel {
	/// Rows shown
	ArrayList<Triple<String, String, String>> values = new ArrayList<Triple<String, String, String>>();

	public int getColumnCount() {
		return 3;
	}

	public String getColumnName(int pColumnIndex) {
		if (pColumnIndex == 0)
			return "Function";
		else if (pColumnIndex == 1)
			return "Variable";
		else if (pColumnIndex == 2)
			return "Value";
		// Any index past the three columns gets an empty header.
		return "";
	}

	public int getRowCount() {
		return values.size();
	}

	public Object getValueAt(int pRowIndex, int pColumnIndex) {
		Triple<String, String, String> row = values.get(pRowIndex);

		// Any index other than 0 or 1 reads the value, so only indices 0 to 2 are meaningful.
		if (pColumnIndex == 0)
			return row.x();
		else if (pColumnIndex == 1)
			return row.y();
		else
			return row.z();
	}

	/**
	 * Replaces the rows shown
	 * @param pValues New rows, as returned by LogGrep.grep
	 */
	public void setValues(ArrayList<Triple<String, String, String>> pValues) {
		// The list is kept, not copied, so a later change to it alters the rows without notifying
		// the table.
		values = pValues;
		fireTableDataChanged();
	}
}
