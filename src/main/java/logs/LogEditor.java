/*
 * Keeps one working panel at a time inside the main window and routes the menu's open, new, save
 * and close requests to it. Every open and new path ends in setView, which swaps the frame's
 * content pane. The save methods check the current panel's type before writing and show a dialog
 * when that panel cannot produce the requested format. Load failures return without changing the
 * view.
 */
package logs;

import daikon.FileIO;

import zalvidex.ChicoryView;
import zalvidex.DaikonView;
import zalvidex.LogIO;
import zalvidex.LogModel;

import experiment.ExperimentView;
import experiment.MutantLogs;
import experiment.MutantLogsBuilderView;
import experiment.MutantLogsView;
import experiment.environment.EnvironmentView;
import experiment.environment.ExperimentEnvironment;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import java_interop.ClassUtils;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import utils.CsvWriter;

public class LogEditor {

	static public enum ViewType {
		ENVIRONMENT, LOG, LOGS
	}

	static public void main(String[] args) {
		JFrame frame = new JFrame("Dtrace Viewer");
		frame.setSize(400, 400);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent ev) {
				System.exit(0);
			}
		});

		// Global switch on Daikon's FileIO, set before the editor is built so every trace read or
		// written from the menu sees it.
		FileIO.new_decl_format = true;
		new LogEditor(frame);
	}

	JFrame frame;
	JPanel view = null;

	public LogEditor(JFrame frame) {
		this.frame = frame;
		this.frame.setJMenuBar(new LogEditorMenu(this));
		frame.setVisible(true);
	}

	public void closeFile() {
		frame.setContentPane(new JPanel());
		frame.getContentPane().revalidate();
		frame.getContentPane().repaint();
		view = null;
	}

	/**
	 * Maps the current panel to the kind the menu switches on; any other panel, or none, yields
	 * null, which the menu treats as nothing to save.
	 */
	public ViewType getViewType() {
		if (view instanceof LogView)
			return ViewType.LOG;
		else if (view instanceof MutantLogsView)
			return ViewType.LOGS;
		else if (view instanceof EnvironmentView) {
			return ViewType.ENVIRONMENT;
		}
		return null;
	}

	public void newChicory() {
		setView(new ChicoryView());
	}

	public void newClustering() {
		setView(new ExperimentView());
	}

	public void newDaikon() {
		setView(new DaikonView());
	}

	public void newEnvironment() {
		setView(new EnvironmentView(new ExperimentEnvironment(),
				"New environment"));
	}

	public void newLogs() {
		setView(new MutantLogsBuilderView());
	}

	public void openDatabase(File file) {
		// objectFromFile prints a stack trace and returns null when the file cannot be read or
		// deserialized. That case and a file holding some other type are both ignored, leaving the
		// current view in place.
		Object logsObject = ClassUtils.objectFromFile(file);
		if (logsObject == null || !(logsObject instanceof MutantLogs)) {
			return;
		}

		setView(new MutantLogsView((MutantLogs) logsObject, file.getName()));
	}

	public void openDtrace(File file) {
		// A null model means the trace could not be loaded, so the current view stays.
		LogModel model = LogIO.readFile(file);
		if (model == null) {
			return;
		}

		setView(new LogView(model, file.getName()));
	}

	public void openEnvironment(File file) {
		Object environment = ClassUtils.objectFromFile(file);
		if (environment == null || !(environment instanceof ExperimentEnvironment)) {
			return;
		}
		setView(new EnvironmentView((ExperimentEnvironment) environment, file
				.getName()));
	}

	public void saveDatabase(File file) {
		if (!(view instanceof MutantLogsView)) {
			JOptionPane.showMessageDialog(null,
					"This output filetype is incompatible with the current data.");
			return;
		}
		ClassUtils.objectToFile(file, ((MutantLogsView) view).getMutantLogs());
	}

	public void saveDtrace(File file) {
		if (!(view instanceof LogView) && !(view instanceof MutantLogsView)) {
			JOptionPane.showMessageDialog(null,
					"This output filetype is incompatible with the current data.");
			return;
		}

		if (view instanceof LogView) {
			((LogView) view).saveFile(file);
		}

		// A logs database view saves only the log it is currently showing; with none selected,
		// nothing is written and no message appears.
		if (view instanceof MutantLogsView) {
			MutantLogsView mv = (MutantLogsView) view;
			if (null != mv.getViewingLog()) {
				mv.getViewingLog().saveFile(file);
			}
		}
	}

	public void saveEnvironment(File file) {
		if (!(view instanceof EnvironmentView)) {
			JOptionPane.showMessageDialog(null,
					"This output filetype is incompatible with the current data.");
			return;
		}
		((EnvironmentView) view).saveFile(file);
	}

	/**
	 * Only a single-log view has a table to export; for any other view this does nothing.
	 */
	public void saveTable() {
		if (view instanceof LogView) {
			CsvWriter.TableToCsvDiag(((LogView) view).getTable().getTableModel());
		}
	}

	/**
	 * Null is ignored, keeping the current view. Revalidate and repaint are needed because the
	 * content pane is swapped after the frame is already visible.
	 */
	public void setView(JPanel panel) {

		if (panel == null) {
			return;
		}

		if (view != null) {
			frame.setContentPane(new JPanel());
			view = null;
		}
		view = panel;
		frame.setContentPane(panel);
		frame.revalidate();
		frame.repaint();
	}

}
