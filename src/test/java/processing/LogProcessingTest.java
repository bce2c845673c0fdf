/*
 * Tests the log processing operations on the sample trace: grep by function, variable and value
 * patterns, in-place replace, appending logs with nonce renumbering, and CSV export. rows turns
 * grep triples into sorted "point|variable|value" strings, so a whole result compares as one
 * string whatever order grep returns.
 */
package processing;

import static org.junit.Assert.*;
import static zalvidex.LogIOTest.sample;

import daikon.util.Triple;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import utils.CsvWriter;
import utils.StringUtils;
import zalvidex.*;

public class LogProcessingTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	static final String ADD = "Calc.add(int, int[]):::";

	/**
	 * Joins each triple's three parts with "|" and sorts them; the list's toString gives the
	 * bracketed, comma-separated form the assertions spell out.
	 */
	static String rows(List<Triple<String, String, String>> found) {
		List<String> r = new ArrayList<>();
		found.forEach(t -> r.add(t.x() + "|" + t.y() + "|" + t.z()));
		Collections.sort(r);
		return r.toString();
	}

	@Test
	public void grepMatchesRegexOrLiteralAndEmptyIsWildcard() throws Exception {
		LogModel m = sample();
		// Both add points have one sample where x is 4.
		assertEquals("[" + ADD + "ENTER|x|4, " + ADD + "EXIT9|x|4]", rows(LogGrep.grep(m, ".*add.*", "x", "4")));
		// An empty value pattern matches every value: two samples at each of the two add points
		// give 4.
		assertEquals(4, LogGrep.grep(m, ".*add.*", "x", "").size());
		// names and values that are no working regex match literally
		assertEquals("[" + ADD + "ENTER|arr[..]|[1 2]]", rows(LogGrep.grep(m, ADD + "ENTER", "arr[..]", "[1 2]")));
		assertEquals(1, LogGrep.grep(m, ".*", "return", "\"Hi, Al\"").size());
		// empty or null function and variable patterns are wildcards too
		int all = LogGrep.grep(m, ".*", ".*", "").size();
		// Empty and null patterns must select exactly what ".*" and an empty value do.
		assertEquals(all, LogGrep.grep(m, "", "", "").size());
		assertEquals(all, LogGrep.grep(m, null, null, null).size());
	}

	@Test
	public void replaceChangesOnlyEqualValuesAndEmptyReplacesAll() throws Exception {
		// Only x values equal to 3 become 30, at nonce 1 of both points, and the model passed in
		// is returned changed.
		LogModel m = LogReplace.replace(sample(), ".*add.*", "x", "3", 30L);
		assertEquals("[" + ADD + "ENTER|x|30, " + ADD + "ENTER|x|4, " + ADD + "EXIT9|x|30, " + ADD + "EXIT9|x|4]",
			rows(LogGrep.grep(m, ".*", "x", "")));
		// An empty value matches every return, so both EXIT9 samples become 0.
		LogReplace.replace(m, ".*EXIT9", "return", "", 0L);
		assertEquals("[" + ADD + "EXIT9|return|0, " + ADD + "EXIT9|return|0]", rows(LogGrep.grep(m, ".*EXIT9", "return", "")));
	}

	@Test
	public void appendRenumbersKnownFunctionsAddsUnknownOnesAndWritesBack() throws Exception {
		// Builds a target log without greet: its function, its ENTER point and all its exits are
		// removed.
		LogModel full = sample();
		Invocation greet = full.getFunction("Calc.greet(java.lang.String)");
		full.functions().remove(greet);
		full.points().remove(greet.getEnter());
		full.points().removeAll(greet.getExits());
		LogModel to = new LogModel(full.points(), full.functions());
		LogModel run = sample();
		// The first log is appended into and returned.
		LogModel all = LogAppend.appendAll(new ArrayList<>(Arrays.asList(to, run)));
		assertSame(to, all);
		run.clear(); // as DaikonUtils.runChicory does after appending a run
		// An empty list gives null.
		assertNull(LogAppend.appendAll(new ArrayList<>()));
		File out = tmp.newFile("all.dtrace");
		LogIO.write(out, all);
		LogModel back = LogIO.readFile(out);
		PptInfo enter = back.getPoint(ADD + "ENTER"), exit = back.getPoint(ADD + "EXIT9");
		// The target keeps add's nonces 1 and 2, and the appended run's two calls are expected
		// under 3 and 4.
		assertEquals(new TreeSet<>(Arrays.asList(1L, 2L, 3L, 4L)), new TreeSet<>(enter.nonces()));
		assertEquals(enter.nonces(), exit.nonces());
		assertEquals("[" + ADD + "EXIT9|x|3, " + ADD + "EXIT9|x|3, " + ADD + "EXIT9|x|4, " + ADD + "EXIT9|x|4]",
			rows(LogGrep.grep(back, ".*EXIT9", "x", "")));
		for (long n : exit.nonces()) // enter and exit stay paired under the new nonces
			assertEquals(enter.getValue(n, enter.getPpt().find_var_by_name("arr")), exit.getValue(n, exit.getPpt().find_var_by_name("arr")));
		// greet, unknown to the target, is expected to be added with nonce 3.
		assertEquals(Collections.singleton(3L), back.getPoint("Calc.greet(java.lang.String):::EXIT3").nonces());
	}

	@Test
	public void logToCsvWritesOneLinePerSampleWithNonsensicalForMissingVariables() throws Exception {
		File out = tmp.newFile("log.csv");
		CsvWriter.LogToCsv(out, sample());
		List<String> lines = Files.readAllLines(out.toPath());
		assertEquals(6, lines.size());
		for (String line : lines) {
			// Every line is expected to end with a trailing comma.
			assertTrue(line, line.endsWith(","));
			// The already quoted string value is quoted again for CSV, with each inner quote
			// doubled, and a variable absent at a point is written as "nonsensical".
			if (line.contains("Al")) assertTrue(line, line.contains("nonsensical") && line.contains("\"\"\"Al \\\"\"B\\\"\"\"\"\""));
		}
		StringWriter field = new StringWriter();
		StringUtils.CsvEscape(field, "a\nb"); // a line break stays inside its quoted field
		assertEquals("\"a\nb\"", field.toString());
	}
}
