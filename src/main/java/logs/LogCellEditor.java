/*
 * Edits table cells as text. When the table is a LogTable, each edit gets a LogInputVerifier built
 * from the cell's model object, and a failing check keeps the editor open. The committed value is
 * whatever DaikonPropParser builds from the typed text, not the raw string.
 */
package logs;

import zalvidex.DaikonPropParser;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

public class LogCellEditor extends DefaultCellEditor {
	/**
	 * Set on the first LogTable edit and kept afterwards; while it is null, stopCellEditing
	 * commits with no check.
	 */
	LogInputVerifier verifier = null;

	public LogCellEditor() {
		super(new JTextField());
	}

	public Object getCellEditorValue() {
		return (new DaikonPropParser(((JTextField) getComponent()).getText()))
				.getValue();
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {

		if (!(table instanceof LogTable))
			return getComponent();
		else {
			LogTable logTable = (LogTable) table;
			LogTableModel model = (LogTableModel) logTable.getModel();

			// The incoming value is cast to String below, so cells edited in a LogTable must hold
			// a String or null.
			verifier = new LogInputVerifier(model.getObjectAt(row, column));
			((JTextField) getComponent()).setInputVerifier(verifier);
			((JTextField) getComponent()).setText((String) value);

			return getComponent();
		}
	}

	@Override
	public boolean stopCellEditing() {
		if (verifier == null) {
			return super.stopCellEditing();
		}
		// On invalid text, shouldYieldFocus shows a dialog, and returning false leaves the cell in
		// edit mode.
		if (!verifier.shouldYieldFocus((JComponent) getComponent())) {
			return false;
		}
		return super.stopCellEditing();
	}
}
