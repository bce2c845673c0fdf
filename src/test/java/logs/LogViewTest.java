/*
 * Exercises LogView over the sample trace by calling its tree, table and find/replace panel
 * directly, with no display, and checks each edit by saving the log and reading it back. A fresh
 * view is opened before every test. select walks the tree by node names, pressDelete sends the
 * Delete key to the tree, and saveAndReopen round-trips the model through a file.
 */
package logs;

import static org.junit.Assert.*;
import static zalvidex.LogIOTest.sample;

import daikon.VarInfo;
import gui_generic.ObjectTreeNode;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import utils.CsvWriter;
import zalvidex.*;

public class LogViewTest {
	/**
	 * A per-test rule, so each test saves into folders of its own.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Point names are this signature followed by ENTER or an exit such as EXIT9.
	 */
	static final String ADD = "Calc.add(int, int[]):::";
	LogView view;

	@Before
	public void open() throws Exception {
		view = new LogView(sample(), "sample.dtrace");
	}

	/**
	 * At each level it takes the first child whose text equals the name; a name with no match
	 * leaves the walk where it is, so the selection falls on the deepest node matched.
	 */
	ObjectTreeNode select(String... path) {
		ObjectTreeNode node = (ObjectTreeNode) view.getTree().getModel().getRoot();
		for (String name : path)
			for (int i = 0; i < node.getChildCount(); i++)
				if (node.getChildAt(i).toString().equals(name)) { node = (ObjectTreeNode) node.getChildAt(i); break; }
		view.getTree().setSelectionPath(new TreePath(node.getPath()));
		return node;
	}

	void pressDelete() {
		// Calls the tree's key handler directly, so the deletion happens before this method
		// returns.
		view.getTree().keyPressed(new KeyEvent(view.getTree(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
	}

	/**
	 * Assertions on the reopened model see what the saved file holds, not only the in-memory
	 * edits.
	 */
	LogModel saveAndReopen() throws Exception {
		File out = tmp.newFile();
		view.saveFile(out);
		return LogIO.readFile(out);
	}

	@Test
	public void findFillsResultsAndReplaceChangesTheSavedLog() throws Exception {
		// Component index 2 is the find/replace panel; the cast fails if the view's layout
		// changes.
		LogFindReplace find = (LogFindReplace) view.getComponent(2);
		find.functionName.setText(".*add.*");
		find.variableName.setText("x");
		find.variableValue.setText("3");
		find.findButton.doClick();
		// The function pattern matches both ENTER and EXIT9 of add, and each has one sample where
		// x is 3.
		assertEquals(2, find.resultsTable.getRowCount());
		assertEquals("3", find.resultsTable.getValueAt(1, 2));
		find.replaceValue.setText("31");
		find.replaceButton.doClick();
		PptInfo exit = saveAndReopen().getPoint(ADD + "EXIT9");
		assertEquals(31L, exit.getValue(1L, exit.getPpt().find_var_by_name("x")));
		// Only equal values are replaced: nonce 1 goes from 3 to 31, while nonce 2 keeps 4.
		assertEquals(4L, exit.getValue(2L, exit.getPpt().find_var_by_name("x")));
	}

	@Test
	public void tableEditRefusesInvalidValueExportsCsvAndDeletesRows() throws Exception {
		select("Calc.add(int, int[])", ADD + "EXIT9");
		LogTable table = view.getTable();
		LogTableModel model = table.getTableModel();
		int x = model.findColumn("x");
		// A static constant's column cannot be edited.
		assertFalse(table.isCellEditable(0, model.findColumn("Calc.LIMIT")));
		assertTrue(table.editCellAt(0, x));
		LogCellEditor editor = (LogCellEditor) table.getCellEditor();
		JTextField field = (JTextField) table.getEditorComponent();
		field.setText("12abc");
		assertFalse(editor.verifier.verify(field)); // stopCellEditing would refuse it (its dialog needs a display)
		field.setText("-42");
		// A valid negative number is accepted and stored as a Long.
		assertTrue(editor.stopCellEditing());
		assertEquals(-42L, model.getObjectAt(0, x));
		File csv = tmp.newFile("table.csv");
		assertTrue(CsvWriter.TableToCsv(csv.getPath(), model));
		// Writing to a folder path is reported as false rather than thrown.
		assertFalse("a folder cannot be written", CsvWriter.TableToCsv(tmp.getRoot().getPath(), model));
		List<String> lines = Files.readAllLines(csv.toPath());
		// A header plus one line for each of EXIT9's two samples.
		assertEquals(3, lines.size());
		assertTrue(lines.get(0).startsWith("Function,Nonce,") && lines.get(1).matches(".*EXIT9\"+,1,(.*,)?-42(,.*)?"));
		table.setRowSelectionInterval(0, 0);
		table.getActionMap().get("DeleteRow").actionPerformed(null);
		assertEquals(1, saveAndReopen().getPoint(ADD + "EXIT9").numPoints());
		// Reopens the view so the ENTER deletion starts from the unedited sample.
		open(); // an ENTER row deleted alone: its call is left out of the saved trace
		select("Calc.add(int, int[])", ADD + "ENTER");
		table = view.getTable();
		table.setRowSelectionInterval(0, 0);
		// Column 1 is the nonce. add's nonces are 1 and 2, so deleting nonce 1 leaves 3 - 1 = 2,
		// and deleting 2 leaves 1, at both ENTER and EXIT9.
		long deleted = Long.parseLong("" + table.getTableModel().getValueAt(0, 1));
		table.getActionMap().get("DeleteRow").actionPerformed(null);
		LogModel back = saveAndReopen();
		for (String point : new String[] {ADD + "ENTER", ADD + "EXIT9"})
			assertEquals(Collections.singleton(3 - deleted), back.getPoint(point).nonces());
		// greet's samples are untouched by deleting an add row.
		assertEquals(1, back.getPoint("Calc.greet(java.lang.String):::EXIT3").numPoints());
	}

	@Test
	public void deleteVariableAndInvocationThenSave() throws Exception {
		// Selecting variable x under EXIT9 and pressing Delete removes x; the loop below finds it
		// gone at ENTER too.
		select("Calc.add(int, int[])", ADD + "EXIT9", "x");
		pressDelete();
		// Selecting a function node deletes the whole invocation, which leaves both its ENTER
		// point and its function out of the saved log.
		select("Calc.greet(java.lang.String)");
		pressDelete();
		LogModel back = saveAndReopen();
		assertNull(back.getPoint("Calc.greet(java.lang.String):::ENTER"));
		assertNull(back.getFunction("Calc.greet(java.lang.String)"));
		for (String point : new String[] {"ENTER", "EXIT9"}) {
			PptInfo p = back.getPoint(ADD + point);
			assertNull(p.getPpt().find_var_by_name("x"));
			VarInfo arr = p.getPpt().find_var_by_name("arr");
			// The remaining variables keep their types, constant and values, so removing x does
			// not shift the other columns.
			assertEquals("int[] hashcode", arr.type + " " + arr.file_rep_type);
			assertEquals(5L, p.getPpt().find_var_by_name("Calc.LIMIT").constantValue());
			assertEquals(5678L, p.getValue(2L, arr));
		}
	}
}
