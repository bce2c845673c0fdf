package zalvidex;

import compiler_utils.VfsCompiler;

import configuration.CommandlineOption;
import configuration.OptionsTable;
import configuration.Settings;

import fs.FilesystemUtils;
import fs.RegexFileFilter;
import fs.SerializableFileFilter;

import generic.JvmInstancePool;
import generic.MapFunction;
import generic.MapReduce;
import generic.ReduceFunction;
import generic.Tuple;
import generic.Vfs;

import gui_generic.FileSelection;
import gui_generic.ScrollableTextArea;
import gui_generic.ScrollableTextAreaStream;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import processing.LogAppend;

/**
 * Panel that can be used to build a log using the chicory runner build into
 * Daikon.
 * 
 */
public class ChicoryView extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Writes the parameter file system to a temporary directory and runs
	 * chicory on it
	 * 
	 */
	public static class logMap extends MapFunction<Tuple<Vfs, Settings>, byte[]> {
		@Override
		public byte[] map(Tuple<Vfs, Settings> pParameters) {
			File tempDir = FilesystemUtils.tempDir();
			// The temporary directory gives each map call its own copy of the file system, so
			// concurrent runs never share class files or trace output.
			try {
				FilesystemUtils.writeDir(tempDir, pParameters.x());
				return DaikonUtils.runChicory(tempDir, pParameters.y());
			} finally {
				// The directory is removed before returning, also when runChicory throws.
				FilesystemUtils.rm(tempDir);
			}
		}
	}

	/**
	 * Build the log model from the serialized forms of the log
	 * 
	 */
	private class logReduce extends ReduceFunction<LogModel, byte[]> {
		@Override
		public LogModel reduce(LogModel addTo, byte[] pCompletedLog) {
			// A null result means the run produced no usable log, and the reduction then returns
			// the logs accumulated so far.
			if (pCompletedLog != null) {
				// The serialized log is written back to disk because LogIO reads from a file; the
				// .dtrace.gz suffix is kept so the file is read in that format.
				File fTmp = FilesystemUtils.tempFile(".dtrace.gz");
				FilesystemUtils.writeFile(fTmp, pCompletedLog);
				LogModel completedModel = LogIO.readFile(fTmp);
				fTmp.delete();
				// The first non-null log becomes the accumulator, and later logs are appended into
				// it.
				if (addTo == null) {
					return completedModel;
				}
				LogAppend.append(addTo, completedModel);
				return addTo;
			}
			return addTo;
		}
	}

	/**
	 * Volatile because the builder thread clears this field when it finishes, and the event thread
	 * reads it to refuse a second run while one is still going.
	 */
	volatile Thread builderThread = null;
	Settings chicorySettings = DaikonUtils.chicoryRunnerDefaults();
	ScrollableTextArea consoleOutput = new ScrollableTextArea();
	OptionsTable optionsTable = new OptionsTable();
	JButton runButton = new JButton("run");
	JPanel runButtonPane = new JPanel();

	/**
	 * Constructor that sets up the graphics
	 * 
	 */
	public ChicoryView() {
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		runButtonPane.setLayout(new BorderLayout());
		runButtonPane.setMaximumSize(new Dimension(Integer.MAX_VALUE,
				runButton.getMinimumSize().height));
		runButtonPane.add(runButton);

		// These options control only this panel and are added on top of the runner defaults; the
		// filter in actionPerformed keeps them out of the per-run settings.
		chicorySettings
				.add(new CommandlineOption("number-of-threads",
						"Number of concurrent chicory threads", long.class,
						new Long(8)));
		chicorySettings.add(new CommandlineOption("number-of-runs",
				"Number of chicory runs", long.class, new Long(10)));
		chicorySettings.add(new CommandlineOption("SourcePath",
				"Java path containing source directory or jar file",
				FileSelection.class, new FileSelection(
						new SerializableFileFilter(".jar", "Java archive (*.jar)"),
						null, true, true)));
		chicorySettings.add(new CommandlineOption("output-dtrace",
				"Output file", FileSelection.class, new FileSelection(
						new RegexFileFilter(".*.dtrace(.gz)?",
								"Dtrace file (*.dtrace.gz)"), null, false,
						false)));
		// The per-run chicory-runs option is taken out of the table, because every map call is
		// forced to one run and number-of-runs sets the total instead.
		chicorySettings = chicorySettings.remove("chicory-runs");
		optionsTable.setValues(chicorySettings);

		add(consoleOutput);
		add(new JScrollPane(optionsTable));
		add(runButtonPane);

		runButton.addActionListener(this);
	}

	/**
	 * This handles actions for this panel
	 * 
	 */
	public void actionPerformed(ActionEvent pEvent) {
		if (pEvent.getSource() == runButton) {
			if (builderThread != null) {
				JOptionPane.showMessageDialog(null, "Already running");
				return;
			}
			JvmInstancePool threadPool = new JvmInstancePool(
					new ScrollableTextAreaStream(consoleOutput),
					new ScrollableTextAreaStream(consoleOutput));
			// The option value is stored as a boxed Long, so it is unboxed to long and then
			// narrowed to int.
			threadPool
					.setThreads((int) ((long) ((Long) optionsTable
							.getSettings().get("number-of-threads").getValue())));
			final MapReduce<Tuple<Vfs, Settings>, byte[], LogModel> logBuilderReduce = new MapReduce<Tuple<Vfs, Settings>, byte[], LogModel>(
					new logMap(), new logReduce(), threadPool);
			// Both checks read chicorySettings, the object that was passed to the options table,
			// so they see the values the user edited.
			if (((FileSelection) chicorySettings.get("output-dtrace")
					.getValue()).getValue() == null) {
				JOptionPane.showMessageDialog(null,
						"You must specify a valid output file.");
				return;
			}
			if (((String) chicorySettings.get("main-class").getValue()).isEmpty()) {
				JOptionPane.showMessageDialog(null,
						"You must specify a valid main class.");
				return;
			}

			// Generate the default settings
			Settings runSettings = optionsTable.getSettings().filter(
					DaikonUtils.chicoryRunnerDefaults());
			// One chicory run per (non-thread concurrent) call to the chicory
			// wrapper
			runSettings.add(new CommandlineOption("chicory-runs", null, Long.class,
					new Long(1)));
			// Read the input source tree, and compile it.
			ArrayList<Tuple<Vfs, Settings>> logsToBuild = new ArrayList<Tuple<Vfs, Settings>>();
			Vfs fileSystem = FilesystemUtils.readDir(((FileSelection) optionsTable
					.getSettings().get("SourcePath").getValue()).getValue());
			Tuple<String, Vfs> compilerResult = VfsCompiler.Compile(fileSystem);
			// Print compiler output.
			consoleOutput.setText(compilerResult.x());
			// If compiling succeeded, use the newly compiled form, otherwise
			// assume everything is java runnable and attempt to run in anyway.
			if (compilerResult.y() != null) {
				fileSystem = compilerResult.y();
			}
			// Generate new tuples of the source tree with specific run settings
			// (not really the most efficient way to do this, but for now it
			// works.
			for (long i = 0; i < ((Long) optionsTable.getSettings()
					.get("number-of-runs").getValue()); i++) {
				logsToBuild.add(new Tuple<Vfs, Settings>(fileSystem, runSettings));
			}
			builderThread = new Thread() {
				public void run() {
					try {
						// A null start value lets the reduction use the first log it receives as the
						// result; if every run fails, builtLog stays null and nothing is written.
						LogModel builtLog = logBuilderReduce.mapReduce(logsToBuild,
								null);
						if (builtLog != null) {
							LogIO.write(((FileSelection) optionsTable.getSettings()
									.get("output-dtrace").getValue()).getValue(),
									builtLog);
						}
						consoleOutput.append(System.lineSeparator() + "Complete");
					} finally {
						// Cleared last, also when the build or the write throws, so the Already
						// running check stays active until the output file has been written.
						builderThread = null;
					}
				};
			};
			builderThread.start();
		}
	}
}
