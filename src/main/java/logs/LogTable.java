/*
 * JTable over a LogTableModel that deletes the selected rows on the Delete key, edits every cell
 * through LogCellEditor, and keeps its natural size inside a scroll pane.
 */
package logs;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.Scrollable;

public class LogTable extends JTable implements Scrollable {
	LogTable() {
		super(new LogTableModel());

		ActionMap actionMap = this.getActionMap();
		InputMap inputMap = this
				.getInputMap(JComponent.WHEN_FOCUSED);

		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "DeleteRow");

		actionMap.put("DeleteRow", new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				int[] selectedRows = getSelectedRows();

				for (int i = 0; i < selectedRows.length; i++) {
					// Selected indices come in ascending order, and each earlier removal shifts
					// later rows up by one, so each index is reduced by i. For example, selecting
					// rows 2 and 5 removes row 2, then row 4, which was row 5.
					getTableModel().removeRow(selectedRows[i] - i);
				}
			}
		});
		// Cell editor
		setDefaultEditor(Object.class, new LogCellEditor());
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setAutoCreateColumnsFromModel(true);
	}

	/**
	 * Returning false in both directions, with auto-resize off, keeps the table at its own size,
	 * so an enclosing scroll pane scrolls instead of squeezing the columns.
	 */
	@Override
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		return false;
	}

	/**
	 * The cast holds because the constructor installs a LogTableModel; setting any other model
	 * type would make this throw.
	 */
	public LogTableModel getTableModel() {
		return (LogTableModel) getModel();
	}
}
