/*
 * Table model in which each added ExperimentResult becomes one row. The four statistics are
 * computed once at insertion and kept in a parallel list. Both lists are changed and read under
 * the lock on values. Column 0 shows the algorithm name; columns 1 to 4 read the precomputed array
 * at index column - 1.
 */
package experiment;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Model which stores experiment results
 * 
 */
public class ExperimentResultsTableModel extends AbstractTableModel {
	ArrayList<double[]> computedValues = new ArrayList<double[]>();

	ArrayList<ExperimentResult> values = new ArrayList<ExperimentResult>();

	public void addValue(ExperimentResult pResult) {
		synchronized (values) {
			values.add(pResult);
			// Array order must match column names 1 to 4: average failures, detected percent,
			// distinct invariants, implications.
			computedValues.add(new double[] { 
				pResult.avgFailedInvariants(), 
				pResult.detectedMutants(),
				pResult.uniqueInvariants(),
				pResult.implicationInvariants()
			});
		}
		// Called after the lock is released; the whole structure is refreshed for each row added.
		fireTableStructureChanged();
	}

	public Class<?> getColumnClass(int pColumnIndex) {
		return super.getColumnClass(pColumnIndex);
	}

	public int getColumnCount() {
		return 5;
	}

	public String getColumnName(int pColumnIndex) {
		if (pColumnIndex == 0)
			return "Algorithm";
		else if (pColumnIndex == 1)
			return "Average False positives";
		else if (pColumnIndex == 2)
			return "% Of mutants detected";
		else if (pColumnIndex == 3)
			return "Distinct invariants";
		else if (pColumnIndex == 4)
			return "Implication invariants";
		return "";
	}

	public int getRowCount() {
		return values.size();
	}

	public Object getValueAt(int pResultIndex, int pColumnIndex) {

		synchronized (values) {
			if (pColumnIndex == 0)
				return values.get(pResultIndex).algorithm.getName();
			else
				return computedValues.get(pResultIndex)[pColumnIndex - 1];
		}
	}

	public boolean isCellEditable(int pRow, int pColumn) {
		return false;
	}
}
