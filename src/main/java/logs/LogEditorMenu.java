/*
 * Builds the editor's single File menu and turns each click into a call on the owning LogEditor.
 * Plain items map straight to one LogEditor method. Open and Save As go through a file chooser,
 * and the selected filter, not the file name, decides the format. Save As first asks the editor
 * for the current view type, so it offers only formats that view can write, and appends a missing
 * extension before handing the file over.
 */
package logs;

import fs.RegexFileFilter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class LogEditorMenu extends JMenuBar implements ActionListener {
	JMenuItem closeButton = new JMenuItem("Close", KeyEvent.VK_C);
	JMenuItem csvButton = new JMenuItem("CSV", KeyEvent.VK_V);
	JMenuItem chicoryButton = new JMenuItem("Chicory");
	JMenuItem daikonButton = new JMenuItem("Daikon");
	/**
	 * The three filters are built once in the constructor and compared by identity against the
	 * chooser's selected filter, so each must stay a single shared instance.
	 */
	FileFilter dtraceFilter = null;
	FileFilter environmentFilter = null;
	JMenuItem exportMenu = new JMenu("Export As");
	JMenu fileMenu = new JMenu("File");

	JMenuItem clusteringMenu = new JMenuItem("Cluster testing");
	JMenuItem testClusteringMenu = new JMenuItem("Test clustering");

	JMenuItem logsBuilder = new JMenuItem("Build Logs file");
	FileFilter logsOutFilter;
	JMenuItem newEnvironment = new JMenuItem("New Environment");
	JMenuItem newMenu = new JMenu("New");
	JMenuItem openButton = new JMenuItem("Open", KeyEvent.VK_O);
	LogEditor parentEditor;

	JMenuItem quitButton = new JMenuItem("Quit", KeyEvent.VK_Q);
	JMenuItem runMenu = new JMenu("Run");
	JMenuItem saveButton = new JMenuItem("Save As", KeyEvent.VK_S);

	LogEditorMenu(LogEditor parentEditor) {

		dtraceFilter = new RegexFileFilter(".*.dtrace(.gz)?",
				"Dtrace file (*.dtrace.gz)");
		logsOutFilter = new FileNameExtensionFilter(
				"Mutant logs database (*.logs)", "logs");
		environmentFilter = new FileNameExtensionFilter(
				"Environment file (*.environment)", "environment");

		this.parentEditor = parentEditor;

		// Every item that does something registers this menu as its listener; actionPerformed
		// tells them apart by comparing the event source.
		closeButton.addActionListener(this);
		openButton.addActionListener(this);
		saveButton.addActionListener(this);
		csvButton.addActionListener(this);
		quitButton.addActionListener(this);
		newEnvironment.addActionListener(this);
		logsBuilder.addActionListener(this);
		testClusteringMenu.addActionListener(this);
		chicoryButton.addActionListener(this);
		daikonButton.addActionListener(this);

		fileMenu.add(newMenu);
		newMenu.add(newEnvironment);
		fileMenu.add(openButton);
		fileMenu.add(saveButton);
		fileMenu.add(exportMenu);
		exportMenu.add(csvButton);

		fileMenu.addSeparator();

		fileMenu.add(runMenu);
		runMenu.add(logsBuilder);
		runMenu.add(testClusteringMenu);
		runMenu.add(chicoryButton);
		runMenu.add(daikonButton);

		fileMenu.add(closeButton);
		fileMenu.add(quitButton);

		this.add(fileMenu);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// A new chooser is made for each click, so no filter choice carries over between dialogs.
		// With the accept-all filter disabled, the selected filter is always one of those added
		// below, which the filter comparisons rely on.
		final JFileChooser fc = new JFileChooser();
		fc.setAcceptAllFileFilterUsed(false);
		int returnVal;
		Object eventSource = event.getSource();

		// Exits immediately, without asking or saving the open view.
		if (eventSource == quitButton) {
			System.exit(0);
		}

		// Close
		if (eventSource == closeButton) {
			parentEditor.closeFile();
		}

		if (eventSource == chicoryButton) {
			parentEditor.newChicory();
		}

		if (eventSource == daikonButton) {
			parentEditor.newDaikon();
		}

		if (eventSource == newEnvironment) {
			parentEditor.newEnvironment();
		}

		if (eventSource == logsBuilder) {
			parentEditor.newLogs();
		}

		// Open
		if (eventSource == openButton) {
			fc.addChoosableFileFilter(environmentFilter);
			fc.addChoosableFileFilter(dtraceFilter);
			fc.addChoosableFileFilter(logsOutFilter);
			returnVal = fc.showOpenDialog(this.getParent());
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File selectedFile = fc.getSelectedFile();

				// The chosen filter decides how the file is read, whatever its actual extension;
				// for example, a .logs file opened with the dtrace filter goes to openDtrace.
				if (fc.getFileFilter() == dtraceFilter) {
					parentEditor.openDtrace(selectedFile);
				}
				if (fc.getFileFilter() == environmentFilter) {
					parentEditor.openEnvironment(selectedFile);
				}
				if (fc.getFileFilter() == logsOutFilter) {
					parentEditor.openDatabase(selectedFile);
				}
			}
		}

		// Save
		if (eventSource == saveButton && parentEditor.getViewType() != null) {
			File selectedFile;
			switch (parentEditor.getViewType()) {
			case ENVIRONMENT:
				fc.addChoosableFileFilter(environmentFilter);
				returnVal = fc.showSaveDialog(this);
				if (returnVal != JFileChooser.APPROVE_OPTION) {
					return;
				}
				selectedFile = fc.getSelectedFile();
				// For example, "setup" becomes "setup.environment"; a name that already ends that
				// way is kept unchanged.
				if (!selectedFile.getName().endsWith(".environment")) {
					selectedFile = new File(selectedFile.toString()
							+ ".environment");
				}
				parentEditor.saveEnvironment(selectedFile);
				break;

			case LOG:
				// Selecting location to save
				fc.addChoosableFileFilter(dtraceFilter);
				returnVal = fc.showSaveDialog(this);
				if (returnVal != JFileChooser.APPROVE_OPTION) {
					return;
				}
				selectedFile = fc.getSelectedFile();

				// Names ending in ".dtrace" or ".dtrace.gz" are kept as typed; anything else gets
				// ".dtrace.gz", so "run" is saved as "run.dtrace.gz".
				if (!selectedFile.getName().endsWith(".dtrace.gz")
						&& !selectedFile.getName().endsWith(".dtrace")) {
					selectedFile = new File(selectedFile.toString()
							+ ".dtrace.gz");

				}
				parentEditor.saveDtrace(selectedFile);
				break;

			case LOGS:
				fc.addChoosableFileFilter(logsOutFilter);
				fc.addChoosableFileFilter(dtraceFilter);
				returnVal = fc.showSaveDialog(this);
				if (returnVal != JFileChooser.APPROVE_OPTION) {
					return;
				}
				selectedFile = fc.getSelectedFile();

				// The chosen filter picks the format: the logs filter writes the whole database,
				// and the dtrace filter writes only the log currently shown in that view.
				if (fc.getFileFilter() == logsOutFilter) {
					if (!selectedFile.getName().endsWith(".logs")) {
						selectedFile = new File(selectedFile.toString()
								+ ".logs");
					}
					parentEditor.saveDatabase(selectedFile);

				} else {
					if (!selectedFile.getName().endsWith(".dtrace.gz")
							&& !selectedFile.getName().endsWith(".dtrace")) {
						selectedFile = new File(selectedFile.toString()
								+ ".dtrace.gz");
					}
					parentEditor.saveDtrace(selectedFile);
				}
				break;
			default:
				break;
			}
		}
		if (eventSource == testClusteringMenu) {
			parentEditor.newClustering();
		}

		// Exports only when a single-log view is open; see LogEditor.saveTable.
		if (eventSource == csvButton) {
			parentEditor.saveTable();
		}
	}
}
