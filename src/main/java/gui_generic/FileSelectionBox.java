package gui_generic;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Shows a FileSelection: its path in a text field, and a button choosing the file with a
 * JFileChooser set up as the selection says. The selection itself is not changed.
 */
public class FileSelectionBox extends JPanel implements ActionListener {
	/// Button opening the file chooser
	JButton chooseButton = new JButton("...");

	/// Field holding the path
	JTextField pathField = new JTextField();

	/// Selection shown
	FileSelection selection;

	/**
	 * Constructor
	 * @param pSelection Selection to show; null (an option whose file was cleared) shows an empty
	 *                   field and chooses with an open dialog over all files
	 */
	public FileSelectionBox(FileSelection pSelection) {
		// A default selection replaces null, so actionPerformed can read its fields without
		// checks.
		selection = (pSelection == null) ? new FileSelection(null, null, true, false) : pSelection;
		setLayout(new BorderLayout());
		// From here on the field holds the current value: typing in it changes what getValue
		// returns, while the selection's file stays as it was.
		pathField.setText(selection.toString());
		chooseButton.addActionListener(this);
		add(pathField, BorderLayout.CENTER);
		add(chooseButton, BorderLayout.LINE_END);
	}

	/**
	 * Opens the file chooser and puts the chosen path in the field. Inside a table, the edit is then
	 * stopped so the chosen file is stored at once.
	 */
	public void actionPerformed(ActionEvent pEvent) {
		JFileChooser chooser = new JFileChooser();
		int result;

		if (selection.filter != null)
			chooser.setFileFilter(selection.filter);
		if (selection.allowDirectories)
			chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		// The chooser starts at the path now in the field, which may differ from the selection's
		// file after editing.
		if (getValue() != null)
			chooser.setSelectedFile(getValue());

		if (selection.forOpening)
			result = chooser.showOpenDialog(this);
		else
			result = chooser.showSaveDialog(this);

		if (result == JFileChooser.APPROVE_OPTION) {
			// Only an approved choice changes the field; cancelling keeps the old text.
			pathField.setText(chooser.getSelectedFile().getPath());
			// The box may sit outside any table, so a null ancestor is expected; a table that is
			// not editing has no editor to stop.
			JTable table = (JTable)SwingUtilities.getAncestorOfClass(JTable.class, this);
			if ((table != null) && table.isEditing())
				table.getCellEditor().stopCellEditing();
		}
	}

	/**
	 * @return File whose path is in the field, or null when the field is empty
	 */
	public File getValue() {
		String path = pathField.getText();
		// Only an empty field means no file. The text is not trimmed, so a field of spaces gives a
		// File with that name.
		return path.isEmpty() ? null : new File(path);
	}
}
