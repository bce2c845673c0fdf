package experiment;

import clustering.LogAlgorithm;
import clustering.LogSplit;
import clustering.algorithm.Clique;
import clustering.algorithm.KMedoidsSplit;
import clustering.algorithm.LogSplitter;
import clustering.algorithm.RandomSplit;
import clustering.distance.DistanceAccumulator;
import clustering.distance.NaiveSumDistance;
import clustering.distance.SemiNaiveSumDistance;
import clustering.distance.SumDistance;
import clustering.distance.field.FieldDistance;
import clustering.distance.field.HammingDistance;
import clustering.distance.field.ScaleDistance;

import configuration.CommandlineOption;
import configuration.OptionsTable;
import configuration.Settings;

import zalvidex.DaikonUtils;

import fs.SerializableFileFilter;

import generic.JvmInstancePool;
import generic.MapFunction;
import generic.MapReduce;
import generic.ReduceFunction;
import generic.Triple;

import gui_generic.FileSelection;
import gui_generic.LayoutUtils;
import gui_generic.ScrollableTextArea;
import gui_generic.ScrollableTextAreaStream;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import java_interop.ClassUtils;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import utils.Utils;

/**
 * Top level GUI for running experiments
 * 
 */
public class ExperimentView extends JPanel implements ActionListener {
	/**
	 * Map function used to apply all the logs against one algorithm
	 * 
	 */
	public static class experimentMapFunction extends
			MapFunction<Triple<File, Settings, LogSplit>, ExperimentResult> {
		/**
		 * Runs inside a pooled JVM: it loads the mutant logs from the file, then tests one
		 * splitter with the Daikon settings.
		 */
		@Override
		public ExperimentResult map(Triple<File, Settings, LogSplit> pMapTo) {
			return LogClustering.testAlgorithm(pMapTo.y(), pMapTo.z(),
					(MutantLogs) ClassUtils.objectFromFile(pMapTo.x()));
		}
	}

	/**
	 * Reduce function which adds all the results to an array
	 * 
	 */
	private class experimentReduceFunction extends
			ReduceFunction<ExperimentResult[], ExperimentResult> {
		public ExperimentResult[] reduce(ExperimentResult[] pReduceTo,
				final ExperimentResult pToReduce) {
			// The reduce step may run off the event thread, so table updates are posted to the
			// Swing thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					resultsTable.addValue(pToReduce);
				}
			});
			return Utils.append(pReduceTo, pToReduce);
		}
	}

	/**
	 * Drop list with all the log segment algorithms
	 */
	JComboBox algorithmList = new JComboBox();

	/**
	 * Table of settings used by the selected algorithm
	 */
	OptionsTable algoSettingsTable = new OptionsTable();

	/**
	 * Thread that runs the experiments
	 */
	volatile Thread builderThread = null;

	/**
	 * Drop list with all the distance metrics
	 */
	JComboBox distanceMetricList = new JComboBox();

	/**
	 * Settings used by daikon
	 */
	OptionsTable dkOptionsTable = new OptionsTable();

	/**
	 * Settings used by DaikonUtils when generating invariants
	 */
	Settings dkSettings = DaikonUtils.daikonDefaults();
	/**
	 * Functions used to compute partial sums and sums for distances between
	 * variables
	 */
	HashMap<String, FieldDistance> fieldDistanceFunctions = new HashMap<String, FieldDistance>();

	/**
	 * Settings for the selected distance metric
	 */
	OptionsTable metricSettingsTable = new OptionsTable();

	/**
	 * Table used to display algorithm results
	 */
	ExperimentResultsTable resultsTable = new ExperimentResultsTable();

	/**
	 * Start experiment
	 */
	JButton runAllButton = new JButton("run all algorithms");
	JButton runButton = new JButton("run");

	/**
	 * Text area used to display intermediate infos
	 */
	ScrollableTextArea specificOutput = new ScrollableTextArea();

	/**
	 * Table used to specify which distance functions will be used when
	 * calculating the distance between two logs
	 */
	OptionsTable variableDistanceMetricTable = new OptionsTable();

	/**
	 * Creates the entire GUI
	 */
	public ExperimentView() {
		JPanel comboPanel = new JPanel();
		JPanel settingsPanel = new JPanel();
		JPanel resultsPanel = new JPanel();
		JPanel dkOptionsPanel = new JPanel();
		GroupLayout layout = new GroupLayout(this);

		// initialize the field distance functions
		initFieldDistanceTable();

		// build algorithms
		addAlgorithm(new KMedoidsSplit(1));
		addAlgorithm(new RandomSplit(1));
		addAlgorithm(new Clique());

		// build distance metrics
		addDistanceMetric(new SemiNaiveSumDistance());
		addDistanceMetric(new NaiveSumDistance());
		addDistanceMetric(new SumDistance());

		// Daikon options that would conflict with how invariants are generated here are removed
		// before extra options are added.
		dkSettings = dkSettings.removeSettings(new String[] { "-o ", "--format",
				"--files_from filename=", "--server", "--config ",
				"--config_option name=" });
		dkSettings.add(new CommandlineOption("number-of-threads",
				"Number of concurrent experiment threads", long.class, 4L));
		dkSettings.add(new CommandlineOption("clustering-vm-memory",
				"Maximum amounth of memory used by the clustering jvm (recommended : 8192M )",
				String.class, "1336M"));
		// Inserted at index 0 so the logs file appears first in the options table.
		dkSettings.add(0, new CommandlineOption("logs", "Mutant logs file",
				FileSelection.class, new FileSelection(
						new SerializableFileFilter(".logs", "Logs file"), null,
						true, false)));
		dkOptionsTable.setValues(dkSettings);

		// build panels
		setLayout(layout);
		comboPanel.setLayout(new GridBagLayout());
		settingsPanel.setLayout(new GridBagLayout());
		resultsPanel.setLayout(new GridBagLayout());
		dkOptionsPanel.setLayout(new GridBagLayout());
		comboPanel.add(algorithmList, LayoutUtils.GridConstraint(0, 0, 0.5, 1.0));
		comboPanel.add(distanceMetricList, LayoutUtils.GridConstraint(1, 0, 0.5, 1.0));
		settingsPanel.add(new JScrollPane(algoSettingsTable), LayoutUtils.GridConstraint(0,
				0, 0.33, 1.0));
		settingsPanel.add(new JScrollPane(metricSettingsTable), LayoutUtils.GridConstraint(
				1, 0, 0.33, 1.0));
		settingsPanel.add(new JScrollPane(variableDistanceMetricTable),
				LayoutUtils.GridConstraint(2, 0, 0.34, 1.0));

		dkOptionsPanel.add(new JScrollPane(dkOptionsTable), LayoutUtils.GridConstraint(0, 0,
				1.0, 1.0));

		resultsPanel.add(new JScrollPane(resultsTable), LayoutUtils.GridConstraint(0, 0,
				0.6, 1.0));
		resultsPanel.add(specificOutput, LayoutUtils.GridConstraint(1, 0, 0.4, 1.0));

		comboPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 10));
		runButton.setMaximumSize(new Dimension(Integer.MAX_VALUE, 10));

		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);

		// set horizontal arrangements
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(comboPanel).addComponent(settingsPanel)
				.addComponent(dkOptionsPanel)
				.addComponent(runButton)
				.addComponent(resultsPanel));

		// set vertical arrangements
		layout.setVerticalGroup(layout
				.createSequentialGroup()
				.addGroup(
						layout.createParallelGroup(
								GroupLayout.Alignment.BASELINE).addComponent(
								comboPanel))
				.addGroup(
						layout.createParallelGroup(
								GroupLayout.Alignment.BASELINE).addComponent(
								settingsPanel))
				.addGroup(
						layout.createParallelGroup(
								GroupLayout.Alignment.BASELINE).addComponent(
								dkOptionsPanel))
				.addGroup(
						layout.createParallelGroup(
								GroupLayout.Alignment.BASELINE).addComponent(
								runButton))
				.addGroup(
						layout.createParallelGroup(
								GroupLayout.Alignment.BASELINE).addComponent(
								resultsPanel)));

		// register all input listeners
		algorithmList.addActionListener(this);
		distanceMetricList.addActionListener(this);
		runButton.addActionListener(this);

		// propagate changes to get default settings
		actionPerformed(new ActionEvent(algorithmList, 0, null));
		actionPerformed(new ActionEvent(distanceMetricList, 0, null));
	}

	/**
	 * Handles input
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(algorithmList)) {
			AlgorithmItem currentItem = (AlgorithmItem) algorithmList.getSelectedItem();

			algoSettingsTable.setValues(currentItem.getSettings());
			algoSettingsTable.repaint();
		} else if (e.getSource().equals(distanceMetricList)) {
			AlgorithmItem currentItem = (AlgorithmItem) distanceMetricList.getSelectedItem();

			metricSettingsTable.setValues(currentItem.getSettings());
			metricSettingsTable.repaint();
		} else if (e.getSource().equals(runButton)) {
			// Only one run at a time; builderThread is cleared when the worker finishes.
			if (builderThread != null) {
				JOptionPane.showMessageDialog(null, "Already running");
				return;
			}
			// create map/reduce used to run the operations
			final JvmInstancePool threadPool = new JvmInstancePool(
					new ScrollableTextAreaStream(specificOutput),
					new ScrollableTextAreaStream(specificOutput));
			final MapReduce<Triple<File, Settings, LogSplit>, ExperimentResult, ExperimentResult[]> mapReduce = new MapReduce<Triple<File, Settings, LogSplit>, ExperimentResult, ExperimentResult[]>(
					new experimentMapFunction(), new experimentReduceFunction(),
					threadPool);

			// this is what we have to test
			final ArrayList<Triple<File, Settings, LogSplit>> functionsToTest = new ArrayList<Triple<File, Settings, LogSplit>>();

			// list of all algorithms to apply
			ArrayList<LogAlgorithm> algorithms = new ArrayList<LogAlgorithm>();

			// list of all distance metrics to apply
			ArrayList<LogAlgorithm> distanceMetrics = new ArrayList<LogAlgorithm>();

			LogAlgorithm currentAlgorithm;

			// Commits cell edits still in progress, so the values read below include them.
			algoSettingsTable.editingStopped(null);
			metricSettingsTable.editingStopped(null);
			dkOptionsTable.editingStopped(null);
			variableDistanceMetricTable.editingStopped(null);

			// set up multithreading
			threadPool
					.setThreads((int) (long) ((Long) dkOptionsTable
							.getSettings().get("number-of-threads")
							.getValue()));
			threadPool.setMemory((String) dkOptionsTable.getSettings()
					.get("clustering-vm-memory").getValue());

			// populate the list of all algorithms which are to be tested
			for (int functionIndex = 0; functionIndex < algorithmList
					.getItemCount(); functionIndex++) {
				AlgorithmItem functionItem = (AlgorithmItem) algorithmList
						.getItemAt(functionIndex);
				Settings functionSettings = functionItem.getSettings();

				// Only items whose "enabled" option is checked are instantiated, each possibly
				// into several configurations.
				if ((Boolean) functionSettings.get("enabled").getValue()) {
					algorithms.addAll(((LogSplitter) functionItem.getObject())
							.instantiate(functionSettings));
				}
			}

			// build list of all selected metrics
			for (int functionIndex = 0; functionIndex < distanceMetricList
					.getItemCount(); functionIndex++) {
				AlgorithmItem functionItem = (AlgorithmItem) distanceMetricList
						.getItemAt(functionIndex);
				Settings functionSettings = functionItem.getSettings();

				if ((Boolean) functionSettings.get("enabled").getValue()) {
					distanceMetrics
							.addAll(((DistanceAccumulator) functionItem
									.getObject()).instantiate(functionSettings));
				}
			}

			// add all of the field distance functions to the distance metrics
			for (int i = 0; i < distanceMetrics.size(); i++) {
				DistanceAccumulator currentDistanceMetric = (DistanceAccumulator) distanceMetrics.get(i);
				// Every checked field distance function is added to each metric instance.
				for (CommandlineOption os : variableDistanceMetricTable
						.getSettings()) {
					if ((Boolean) os.getValue()) {
						currentDistanceMetric.getFieldDistanceMetric().add(
								fieldDistanceFunctions.get(os
										.getParameterName()));
					}
				}
			}

			// add all of the tests for each log-splitter and each distance
			// metric
			LogSplitter currentSplitter;
			DistanceAccumulator currentDistanceMetric;
			for (int i = 0; i < algorithms.size(); i++) {
				currentAlgorithm = algorithms.get(i);
				// Random splits take no distance metric, so they get one test each; other
				// splitters get a cloned instance per metric, so metrics are never shared.
				if (currentAlgorithm instanceof RandomSplit) {
					functionsToTest.add(new Triple<File, Settings, LogSplit>(
							((FileSelection) dkSettings.get("logs")
									.getValue()).getValue(), dkSettings,
							new LogSplit((LogSplitter) currentAlgorithm)));
				} else {
					for (int j = 0; j < distanceMetrics.size(); j++) {
						currentDistanceMetric = (DistanceAccumulator) distanceMetrics
								.get(j);
						currentSplitter = ((LogSplitter) currentAlgorithm)
								.clone();
						currentSplitter.setDistanceMetric(currentDistanceMetric);
						functionsToTest.add(new Triple<File, Settings, LogSplit>(
								((FileSelection) dkSettings
										.get("logs").getValue()).getValue(),
								dkSettings, new LogSplit(currentSplitter)));
					}
				}
			}
			// Shuffled so the long and short jobs mix across the pool's workers.
			Collections.shuffle(functionsToTest);
			// run all the algorithms in a separate thread
			builderThread = new Thread() {
				public void run() {
					// All results are written to results.dat, the file that ExperimentTester
					// reads. builderThread is cleared even if the run throws.
					try {
						ClassUtils.objectToFile(new File("results.dat"), mapReduce
								.mapReduce(functionsToTest,
										new ExperimentResult[0]));
					} finally {
						builderThread = null;
					}
				}
			};

			builderThread.start();
		}
	}

	/**
	 * Add the algorithm to the list of algorithms shown in the combo box
	 * 
	 * @param pAlgorithm
	 *            algorithm to add
	 */
	void addAlgorithm(LogSplitter pAlgorithm) {
		algorithmList.addItem(new AlgorithmItem(pAlgorithm));
	}

	/**
	 * Add the algorithm to the list of distance metrics shown in the combo box
	 * 
	 * @param pDistanceMetric
	 *            distance metric to add
	 */
	void addDistanceMetric(DistanceAccumulator pDistanceMetric) {
		distanceMetricList.addItem(new AlgorithmItem(pDistanceMetric));
	}

	/**
	 * Initialize the distance functions that are going to be used to calculate
	 * partial sums for the distance between two field's values
	 */
	void initFieldDistanceTable() {
		fieldDistanceFunctions.put("hamming distance", new HammingDistance());
		fieldDistanceFunctions.put("scale distance", new ScaleDistance());

		Settings fieldDistanceSettings = new Settings();

		// Option names must match the keys in fieldDistanceFunctions; the run code looks functions
		// up by parameter name.
		fieldDistanceSettings.add(new CommandlineOption("hamming distance",
				"Enable the hamming distance function for strings",
				boolean.class, true));
		fieldDistanceSettings
				.add(new CommandlineOption("scale distance",
						"Enable the scale distance function for numeric variables",
						boolean.class, true));

		variableDistanceMetricTable.setValues(fieldDistanceSettings);
	}
}
