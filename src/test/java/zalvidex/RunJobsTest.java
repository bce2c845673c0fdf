/*
 * Integration tests that run Chicory and Daikon on a small program. The setup compiles Main, which
 * calls twice with 1 to 3, maps two identical jobs over a two-thread JVM pool with
 * ChicoryView.logMap, and reduces the returned gzipped traces into merged, which the later tests
 * share. Other tests cover a jar source with a ppt-select pattern, Daikon's invariants from
 * merged, Execution, and the DaikonView and OptionsTable option handling, which runs headless. The
 * premain jar is removed after the class only if the run created it.
 */
package zalvidex;

import static org.junit.Assert.*;

import compiler_utils.VfsCompiler;
import configuration.CommandlineOption;
import configuration.OptionsTable;
import configuration.OptionsTableModel;
import configuration.Settings;
import daikon.PptTopLevel;
import daikon.inv.Invariant;
import fs.DevNullStream;
import fs.FilesystemUtils;
import generic.JvmInstancePool;
import generic.MapReduce;
import generic.ReduceFunction;
import generic.Tuple;
import generic.Vfs;
import gui_generic.FileSelection;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.*;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import javax.swing.JTextField;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import processing.LogAppend;
import utils.Execution;
import utils.StreamReader;

/** Run > Chicory (job 7) and Run > Daikon (job 8) on a tiny program, compiled as ChicoryView does. */
public class RunJobsTest {
	/**
	 * A class rule, since compiled and merged are built once for every test.
	 */
	@ClassRule public static TemporaryFolder tmp = new TemporaryFolder();
	static Vfs compiled;
	static LogModel merged; // two pooled runs, reduced as ChicoryView does
	static final File PREMAIN = new File("ChicoryPremain.jar"); // runChicory drops it in the working directory
	/**
	 * Recorded at class load, before any run, so removePremain leaves a jar that was already
	 * there.
	 */
	static boolean premainWasThere = PREMAIN.exists();

	@AfterClass public static void removePremain() {
		if (!premainWasThere) PREMAIN.delete();
	}

	/** ChicoryView's per-run settings: runner defaults, main class set, chicory-runs forced to 1. */
	static Settings runSettings(String pPptSelect) {
		// remove returns the settings, so the chain goes on; chicory-runs is added back as 1 so
		// each pooled job traces one run.
		Settings s = DaikonUtils.chicoryRunnerDefaults().remove("chicory-runs");
		s.get("main-class").setValue("Main");
		// null keeps the default pattern, which traces every method.
		if (pPptSelect != null) s.get("--ppt-select-pattern=").setValue(pPptSelect);
		s.add(new CommandlineOption("chicory-runs", null, Long.class, 1L));
		return s;
	}

	/** What ChicoryView's private logReduce does. */
	static class Reduce extends ReduceFunction<LogModel, byte[]> {
		/**
		 * The bytes go through a temporary .dtrace.gz file because LogIO reads from files. A null
		 * log leaves pTo as it is, a null pTo starts from the first log, and later logs are
		 * appended into pTo.
		 */
		public LogModel reduce(LogModel pTo, byte[] pLog) {
			if (pLog == null) return pTo;
			File f = FilesystemUtils.tempFile(".dtrace.gz");
			FilesystemUtils.writeFile(f, pLog);
			LogModel m = LogIO.readFile(f);
			f.delete();
			if (pTo == null) return m;
			LogAppend.append(pTo, m);
			return pTo;
		}
	}

	@BeforeClass public static void traceTwice() throws Exception {
		File src = tmp.newFolder("src");
		Files.writeString(new File(src, "Main.java").toPath(),
				"public class Main { static int twice(int x) { return 2 * x; }\n"
				+ " public static void main(String[] a) { for (int i = 1; i <= 3; i++) twice(i); } }");
		// Compiles every source read from the folder; y() holds the class files.
		compiled = VfsCompiler.Compile(FilesystemUtils.readDir(src)).y();
		// The runs' standard output is discarded and their errors go to System.err.
		JvmInstancePool pool = new JvmInstancePool(new DevNullStream(), System.err);
		pool.setThreads(2);
		Tuple<Vfs, Settings> job = new Tuple<>(compiled, runSettings(null));
		// The same job twice, so merged should hold two runs of each method.
		merged = new MapReduce<Tuple<Vfs, Settings>, byte[], LogModel>(new ChicoryView.logMap(), new Reduce(), pool)
				.mapReduce(Arrays.asList(job, job), null);
	}

	static Object value(PptInfo pPoint, long pNonce, String pVar) {
		return pPoint.getValue(pNonce, pPoint.getPpt().find_var_by_name(pVar));
	}

	@Test public void chicoryRunsAreTracedAndMerged() {
		assertNotNull("no merged trace", merged);
		assertEquals(2, merged.functions().size());
		Invocation main = merged.getFunction("Main.main(java.lang.String[])");
		assertEquals(2, main.getEnter().numPoints());
		assertEquals(2, main.getExit(0).numPoints());
		Invocation twice = merged.getFunction("Main.twice(int)");
		assertEquals(1, twice.numExits());
		PptInfo enter = twice.getEnter(), exit = twice.getExit(0);
		// 3 calls in each of 2 runs gives 6, and their nonces must not collide.
		assertEquals(6, enter.numPoints()); // both runs' calls, nonces kept apart
		assertEquals(enter.nonces(), exit.nonces());
		List<Long> args = new ArrayList<>();
		for (long n : exit.nonces()) {
			// Under each nonce, the exit's argument equals the enter's, and the return is twice
			// it.
			long arg = (Long) value(exit, n, "arg0");
			assertEquals(arg, value(enter, n, "arg0"));
			assertEquals(2 * arg, value(exit, n, "return"));
			args.add(arg);
		}
		Collections.sort(args);
		// Each argument 1 to 3 appears once per run.
		assertEquals(Arrays.asList(1L, 1L, 2L, 2L, 3L, 3L), args);
	}

	/** A run that gave no log (null) leaves the logs reduced so far as they are. */
	@Test public void chicoryReduceKeepsLogsPastAFailedRun() throws Exception {
		File dtrace = new File(tmp.getRoot(), "kept.dtrace.gz");
		LogIO.write(dtrace, merged);
		// Reflection reaches the private inner class, whose constructor takes the enclosing
		// ChicoryView as its parameter.
		java.lang.reflect.Constructor<?> c = Class.forName("zalvidex.ChicoryView$logReduce").getDeclaredConstructor(ChicoryView.class);
		c.setAccessible(true);
		@SuppressWarnings("unchecked")
		ReduceFunction<LogModel, byte[]> reduce = (ReduceFunction<LogModel, byte[]>) c.newInstance(new ChicoryView());
		LogModel kept = reduce.reduce(null, Files.readAllBytes(dtrace.toPath()));
		// A null log must give back the very same model.
		assertSame(kept, reduce.reduce(kept, null));
	}

	@Test public void jarSourceTracesAndPptSelectPatternNarrows() throws Exception {
		File jar = tmp.newFile("prog.jar");
		// A jar holding only the compiled Main class, read and compiled like a source folder.
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new JarEntry("Main.class"));
			out.write(compiled.get("Main.class"));
		}
		Vfs fromJar = VfsCompiler.Compile(FilesystemUtils.readDir(jar)).y();
		// The pattern limits tracing to twice; map is called directly, without the pool.
		byte[] trace = new ChicoryView.logMap().map(new Tuple<>(fromJar, runSettings("Main\\.twice.*")));
		assertNotNull("jar source gave no trace", trace);
		LogModel m = new Reduce().reduce(null, trace);
		assertEquals(1, m.functions().size());
		// One run calls twice three times.
		assertEquals(3, m.getFunction("Main.twice(int)").getEnter().numPoints());
	}

	@Test public void daikonWritesInvariantsOfEachPoint() throws Exception {
		File dtrace = new File(tmp.getRoot(), "merged.dtrace.gz"), inv = new File(tmp.getRoot(), "merged.inv.gz");
		LogIO.write(dtrace, merged);
		Settings s = DaikonUtils.daikonDefaults();
		s.get("daikon-memory-size").setValue("256M"); // a JVM size, never a Daikon argument
		DaikonUtils.runDaikon(inv, dtrace, s, new StreamReader(new DevNullStream()), new StreamReader(System.err));
		PptMapIO io = new PptMapIO();
		// readFile reports success as a boolean rather than throwing.
		assertTrue("no .inv.gz written", io.readFile(inv.getAbsolutePath()));
		Map<String, Set<String>> byPoint = new HashMap<>();
		for (PptTopLevel p : io.getPoints().all_ppts()) {
			Set<String> texts = new HashSet<>();
			for (Invariant i : p.getInvariants()) texts.add(i.toString());
			byPoint.put(p.name(), texts);
		}
		// Daikon reports one combined EXIT per method, without the exit number.
		assertEquals(new HashSet<>(Arrays.asList("Main.main(java.lang.String[]):::ENTER",
				"Main.main(java.lang.String[]):::EXIT", "Main.twice(int):::ENTER", "Main.twice(int):::EXIT")),
				byPoint.keySet());
		assertEquals(new HashSet<>(Arrays.asList("arg0 >= 1", "arg0 <= 3")), byPoint.get("Main.twice(int):::ENTER"));
		// The bounds come from the arguments 1 to 3 and the returns 2 to 6 in merged.
		assertEquals(new HashSet<>(Arrays.asList("arg0 >= 1", "arg0 <= 3", "return >= 2", "return <= 6")),
				byPoint.get("Main.twice(int):::EXIT"));
	}

	/** The runs' Execution: its output is all copied on return, and a binary that cannot start gives -1, no exit code. */
	@Test public void executionCopiesAllOutputAndTellsAFailedStart() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The last number must already be in the stream when runBinary returns, so the whole
		// output was copied.
		assertEquals(0, new Execution(new StreamReader(out), new StreamReader(System.err)).runBinary(new String[] {"seq", "100000"}));
		assertTrue(out.toString().endsWith("\n100000" + System.lineSeparator()));
		// A binary that cannot be started gives -1.
		assertEquals(-1, new Execution(new StreamReader(out), new StreamReader(System.err)).runBinary(new String[] {"no-such-binary"}));
	}

	/** Run > Daikon stops with its message while the input file is not chosen (never, or emptied); a file chosen again is stored. */
	@Test public void daikonRunNeedsAChosenInputFile() {
		DaikonView view = new DaikonView();
		OptionsTableModel options = (OptionsTableModel) view.dkOptionsTable.getModel();
		File dtrace = new File(tmp.getRoot(), "in.dtrace");
		// Row 0 is the output file and row 1 the input; column 2 holds the value.
		options.setValueAt(new File(tmp.getRoot(), "out.inv.gz"), 0, 2);
		// The first attempt has no input at all; the second has one chosen and then emptied.
		for (int attempt = 0; attempt < 2; attempt++) {
			try {
				view.actionPerformed(new ActionEvent(view.runButton, ActionEvent.ACTION_PERFORMED, "run"));
				fail("the run started without an input file");
			} catch (HeadlessException message) { // the check's message dialog
			}
			assertNull(view.runnerThread);
			options.setValueAt(dtrace, 1, 2);
			options.setValueAt(null, 1, 2); // the cell emptied
		}
		options.setValueAt(dtrace, 1, 2);
		// The "logs" setting wraps the chosen File in a FileSelection, and the same File object
		// must come back.
		assertSame(dtrace, ((FileSelection) view.dkSettings.get("logs").getValue()).getValue());
	}

	/** An options cell takes 0 for a floating option (Daikon's --conf_limit=) and starts a plain file option from its file. */
	@Test public void optionCellsTakeZeroAndKeepTheFile() {
		OptionsTable.CommandlineParamEditor editor = new OptionsTable.CommandlineParamEditor();
		CommandlineOption conf = DaikonUtils.daikonDefaults().get("--conf_limit=");
		((JTextField) editor.getTableCellEditorComponent(null, conf, true, 0, 2)).setText("0");
		assertEquals(0.0, editor.getCellEditorValue());
		File dtrace = new File(tmp.getRoot(), "in.dtrace");
		// Opening the editor on a File option must start it with that option's file.
		editor.getTableCellEditorComponent(null, new CommandlineOption("input", null, File.class, dtrace), true, 0, 2);
		assertEquals(dtrace, editor.getCellEditorValue());
	}

	/** A Daikon run that throws (here a flag left without a value) leaves the panel free for the next run. */
	@Test public void daikonRunThatThrowsAllowsTheNextRun() throws Exception {
		DaikonView view = new DaikonView();
		OptionsTableModel options = (OptionsTableModel) view.dkOptionsTable.getModel();
		options.setValueAt(new File(tmp.getRoot(), "t.inv.gz"), 0, 2);
		options.setValueAt(new File(tmp.getRoot(), "t.dtrace"), 1, 2);
		// A flag with no value, which the test expects to make the run throw.
		view.dkSettings.get("--noversion").setValue(null);
		view.actionPerformed(new ActionEvent(view.runButton, ActionEvent.ACTION_PERFORMED, "run"));
		Thread run = view.runnerThread;
		// Waits for the run, if one started, before checking that the panel cleared its thread.
		if (run != null) run.join();
		assertNull(view.runnerThread);
	}
}
