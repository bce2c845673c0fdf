/*
 * Compiles a tiny program and a mutant of it in memory, traces both through the log-building map,
 * then runs clustering experiments on those traces. buildLogs fills the shared MutantLogs once
 * before any test, and result() runs one random-split experiment on first use and caches it for
 * the tests that follow. The tests check the stored traces, that only the mutant's invariant fails
 * (in this JVM and in a pooled one), that a null result is skipped in the results table, that a
 * failed run clears the worker thread, and the LaTeX rows the tester prints.
 */
package experiment;

import static org.junit.Assert.*;

import clustering.LogSplit;
import clustering.algorithm.Clique;
import clustering.algorithm.KMedoidsSplit;
import clustering.algorithm.LogSplitter;
import clustering.algorithm.RandomSplit;
import clustering.distance.SumDistance;
import compiler_utils.VfsCompiler;
import configuration.Settings;
import daikon.inv.Invariant;
import fs.DevNullStream;
import generic.JvmInstancePool;
import generic.Triple;
import generic.Tuple;
import generic.Vfs;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.*;
import java_interop.ClassUtils;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import zalvidex.Invocation;
import zalvidex.LogModel;

/** Run > Build Logs (job 5), Run > Test clustering (job 6) and ExperimentTester (program 2). */
public class ExperimentJobsTest {
	@ClassRule public static TemporaryFolder tmp = new TemporaryFolder();
	static final File PREMAIN = new File("ChicoryPremain.jar"); // runChicory drops it in the working directory
	/**
	 * Read when the class loads, so removePremain deletes the jar only if this run created it.
	 */
	static boolean premainWasThere = PREMAIN.exists();
	static MutantLogs logs = new MutantLogs();
	static Settings dkSettings;
	static ExperimentResult result;

	static Vfs compile(String pReturn) {
		Vfs src = new Vfs();
		// twice runs for 1, 2 and 3, so each trace has three enter and three exit points; with 2 *
		// x the returns are 2, 4, 6, while 3 * x returns 3, 6, 9 and breaks return <= 6 at 9.
		src.put("Main.java", ("public class Main { static int twice(int x) { return " + pReturn + "; }\n"
				+ " public static void main(String[] a) { for (int i = 1; i <= 3; i++) twice(i); } }").getBytes());
		return VfsCompiler.Compile(src).y();
	}

	/** Build Logs' map on the clean program and on a mutant (the environment with one class replaced). */
	@BeforeClass public static void buildLogs() {
		// The mutant starts as a copy of the clean set and differs only in Main.class.
		Vfs clean = compile("2 * x"), mutant = new Vfs(clean);
		mutant.put("Main.class", compile("3 * x").get("Main.class"));
		Settings s = new MutantLogsBuilderView().optionsTable.getSettings();
		s.get("main-class").setValue("Main");
		// Both jobs share one Settings object.
		for (Triple<String, Vfs, Settings> job : Arrays.asList(new Triple<>("no_mutation_0", clean, s),
				new Triple<>("Main/AORB_1", mutant, s))) {
			Tuple<String, byte[]> named = new MutantLogsBuilderView.logMap().map(job);
			assertEquals(job.x(), named.x());
			assertNotNull("no trace for " + job.x(), named.y());
			logs.addLog(named.x(), named.y());
		}
		// A second clean entry reuses the same trace bytes, giving three logs: two clean and one
		// mutant.
		logs.addLog("no_mutation_1", logs.mutantLogs.get("no_mutation_0"));
		dkSettings = new ExperimentView().dkSettings;
	}

	@AfterClass public static void removePremain() {
		if (!premainWasThere) PREMAIN.delete();
	}

	static synchronized ExperimentResult result() {
		// The synchronized null check runs the experiment only once, however many tests ask for
		// it.
		if (result == null) result = LogClustering.testAlgorithm(dkSettings, new LogSplit(new RandomSplit(1)), logs);
		return result;
	}

	static List<String> texts(List<Invariant> pInvariants) {
		List<String> ret = new ArrayList<>();
		for (Invariant i : pInvariants) ret.add(i.toString());
		return ret;
	}

	@Test public void buildLogsStoresNamedTraces() {
		assertEquals(3, logs.noMutants());
		for (String name : new String[] {"no_mutation_0", "Main/AORB_1"}) {
			Invocation twice = logs.getLog(name).getFunction("Main.twice(int)");
			assertEquals(3, twice.getEnter().numPoints());
			assertEquals(3, twice.getExit(0).numPoints());
		}
		assertNull(logs.getLog("no_such_log"));
	}

	static void checkFlagsOnlyTheMutant(ExperimentResult r) {
		assertNotNull(r);
		// One invariant list is expected; the checks below read entry 0 of each log's failures.
		assertEquals(1, r.invariants.size());
		assertTrue(texts(r.invariants.get(0)).contains("return <= 6"));
		assertEquals(Collections.emptyList(), r.failedInvariants.get("no_mutation_0").get(0));
		assertEquals(Collections.emptyList(), r.failedInvariants.get("no_mutation_1").get(0));
		assertEquals(Arrays.asList("return <= 6"), texts(r.failedInvariants.get("Main/AORB_1").get(0)));
		// The one mutant fails an invariant, so 1 of 1 mutants gives 100.
		assertEquals(100.0, r.detectedMutants(), 0);
	}

	@Test public void clusteringTestFlagsOnlyTheMutant() {
		checkFlagsOnlyTheMutant(result());
	}

	@Test public void clusteringTestRunsInPooledJvm() {
		File logsFile = new File(tmp.getRoot(), "run.logs");
		// The job carries only this file's path, so the logs are written out for the other JVM to
		// read.
		ClassUtils.objectToFile(logsFile, logs);
		JvmInstancePool pool = new JvmInstancePool(new DevNullStream(), System.err);
		checkFlagsOnlyTheMutant(pool.run(new ExperimentView.experimentMapFunction(),
				new Triple<File, Settings, LogSplit>(logsFile, dkSettings, new LogSplit(new RandomSplit(1)))));
	}

	/** A job whose JVM failed gives null: the results table shows the other results only. */
	@Test public void failedJobGetsNoResultsRow() {
		ExperimentResultsTable table = new ExperimentResultsTable();
		// null stands for a job whose JVM failed; it must add no row.
		table.addValue(null);
		table.addValue(result());
		assertEquals(1, table.getRowCount());
		assertEquals(100.0, table.getValueAt(0, 2));
	}

	/** Test clustering: a run whose worker throws (no threads to run on) lets the next run start. */
	@Test public void failedClusteringRunAllowsTheNext() throws Exception {
		ExperimentView view = new ExperimentView();
		view.dkSettings.get("number-of-threads").setValue(0L);
		view.actionPerformed(new ActionEvent(view.runButton, ActionEvent.ACTION_PERFORMED, "run"));
		Thread worker = view.builderThread;
		// builderThread may already be null if the run ended before it was read.
		if (worker != null) worker.join();
		assertNull(view.builderThread);
	}

	@Test public void testerPrintsOneLatexRowPerResult() {
		File dat = new File("results.dat");
		// Skips rather than overwriting a file that the finally block would delete.
		Assume.assumeFalse("results.dat already in the working directory", dat.exists());
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			// The null in the middle gives no row, so four rows are expected: two random splits,
			// then the two splitters below.
			List<ExperimentResult> results = new ArrayList<>(Arrays.asList(result(), null, result()));
			for (LogSplitter splitter : new LogSplitter[] {new Clique(0.05, 4), new KMedoidsSplit(3)}) {
				splitter.setDistanceMetric(new SumDistance());
				ExperimentResult r = new ExperimentResult();
				r.algorithm = new LogSplit(splitter);
				r.invariants = result().invariants;
				r.failedInvariants = result().failedInvariants;
				results.add(r);
			}
			ClassUtils.objectToFile(dat, results.toArray(new ExperimentResult[0]));
			System.setOut(new PrintStream(printed, true));
			ExperimentTester.buildResultsLaTeX();
		} finally {
			// Restores stdout and removes the file even if building the rows throws.
			System.setOut(out);
			dat.delete();
		}
		String row = "Random split & 1 clusters &  -  & 100.0 & 0 & 0.0 & 0 & NaN";
		// Puts a slot for the algorithm cells and the metric name in place of the first three
		// cells, e.g. CLIQUE & rho=0.05 resolution=4 & SumDistance & 100.0 & ...
		String metricRow = row.replace("Random split & 1 clusters &  - ", "%s & SumDistance");
		assertEquals(Arrays.asList(row, row, String.format(metricRow, "CLIQUE & rho=0.05 resolution=4"),
				String.format(metricRow, "K medoids & 3")), Arrays.asList(printed.toString().trim().split("\\R")));
	}
}
