package experiment;

import javax.swing.JTable;

/**
 * Table widget which displays experiment results
 * 
 */
public class ExperimentResultsTable extends JTable {

	public ExperimentResultsTable() {
		// The column count and names come from ExperimentResultsTableModel.
		super(new ExperimentResultsTableModel());
		setAutoCreateColumnsFromModel(true);
		setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);
	}

	/**
	 * Assumes the model is still an ExperimentResultsTableModel; the cast fails otherwise.
	 */
	public void addValue(ExperimentResult pValue) {
		// A job whose JVM failed gives null: it has no row (results.dat keeps it, ExperimentTester skips it).
		if (pValue != null) ((ExperimentResultsTableModel) getModel()).addValue(pValue);
	}

}
