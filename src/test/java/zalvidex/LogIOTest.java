/*
 * Tests LogIO reading and writing of dtrace files, plain and gzipped, the removal of unsampled
 * definitions, the prestate and constant handling in LogOperations, deriving through Invocation,
 * and LogModel cloning, clearing and serialization. sample loads the shared test trace and is used
 * by the other test classes too. dump renders a whole model as text, so two models can be compared
 * by one string equality.
 */
package zalvidex;

import static org.junit.Assert.*;

import daikon.ProglangType;
import daikon.VarInfo;
import daikon.derive.Derivation;
import daikon.util.Intern;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import utils.Utils;

public class LogIOTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	public static File sampleFile() throws Exception {
		// Converting the resource URI to a File needs the resource to be a file on disk, not an
		// entry inside a jar.
		return new File(LogIOTest.class.getResource("/dtrace/sample.dtrace").toURI());
	}

	public static LogModel sample() throws Exception {
		return LogIO.readFile(sampleFile());
	}

	/** Points (by name), their types, parents, variables and values per nonce, as text. */
	public static String dump(LogModel m) throws Exception {
		StringBuilder b = new StringBuilder();
		List<PptInfo> points = new ArrayList<>(m.points());
		// Sorting by name makes the text independent of the model's point order.
		points.sort(Comparator.comparing(PptInfo::name));
		for (PptInfo p : points) {
			b.append(p.name()).append(' ').append(p.getPpt().type);
			p.getPpt().parent_relations.forEach(r -> b.append(" <").append(r.parent_ppt_name));
			for (VarInfo v : p.getPpt().var_infos)
				b.append("\n ").append(v.name()).append(' ').append(v.type).append(' ').append(v.file_rep_type)
					.append(v.is_static_constant ? " constant " + v.constantValue() : "");
			// The TreeSet lists the nonces in ascending order.
			for (long n : new TreeSet<>(p.nonces())) {
				b.append("\n #").append(n);
				for (VarInfo v : p.getPpt().var_infos) b.append(' ').append(Utils.logValueToString(p.getValue(n, v)));
			}
			b.append('\n');
		}
		return b.toString();
	}

	@Test
	public void roundTripKeepsPointsVariablesValuesAndConstant() throws Exception {
		String read = dump(sample());
		// ENTER has Calc:::OBJECT as its parent, a static constant of 5, and two samples whose
		// values follow in declaration order.
		assertTrue(read, read.contains("Calc.add(int, int[]):::ENTER ENTER <Calc:::OBJECT\n Calc.LIMIT int int constant 5\n"
			+ " x int int\n arr int[] hashcode\n arr[..] int[] int[]\n #1 5 3 1234 [1 2]\n #2 5 4 5678 [3]\n"));
		assertTrue(read, read.contains("#3 \"Al \\\"B\\\"\" \"Hi, Al\""));
		for (String name : new String[] {"out.dtrace", "out.dtrace.gz"}) {
			File out = tmp.newFile(name);
			LogIO.write(out, sample());
			// Both a plain and a ".gz" name must read back to the same dump as the original.
			assertEquals(name, read, dump(LogIO.readFile(out)));
		}
		// The written file uses CRLF line ends and a four-space indent for the constant line.
		assertTrue(new String(Files.readAllBytes(tmp.getRoot().toPath().resolve("out.dtrace"))).contains("    constant 5\r\n"));
	}

	/** Each parent relation of a point or a variable is written on a line of its own, with its own type. */
	@Test
	public void writeGivesEachParentRelationItsOwnLine() throws Exception {
		File in = tmp.newFile("parents.dtrace"), out = tmp.newFile("out.dtrace");
		// Adds a second point-level parent with another relation type, plus two parent lines under
		// the first declaration of variable x only.
		Files.write(in.toPath(), new String(Files.readAllBytes(sampleFile().toPath()))
			.replace("parent parent Calc:::OBJECT 1\r\n", "parent parent Calc:::OBJECT 1\r\nparent user Calc:::OBJECT 2\r\n")
			.replaceFirst("variable x\r\n", "variable x\r\n    parent Calc:::OBJECT 1\r\n    parent Calc:::OBJECT 2\r\n").getBytes());
		LogIO.write(out, LogIO.readFile(in));
		String text = new String(Files.readAllBytes(out.toPath()));
		assertTrue(text, text.contains("\nparent parent Calc:::OBJECT 1\r\nparent user Calc:::OBJECT 2\r\n"));
		assertTrue(text, text.contains("\n    parent Calc:::OBJECT 1\r\n    parent Calc:::OBJECT 2\r\n"));
	}

	@Test(expected = java.io.UncheckedIOException.class)
	public void writeThatFailsTellsTheCaller() throws Exception {
		// The folder "none" does not exist, so the write fails and the exception reaches the
		// caller.
		LogIO.write(new File(tmp.getRoot(), "none/out.dtrace"), sample());
	}

	@Test
	public void missingFileGivesNullAndTruncatedFileKeepsWhatWasRead() throws Exception {
		assertNull(LogIO.readFile(new File(tmp.getRoot(), "none.dtrace")));
		String text = new String(Files.readAllBytes(sampleFile().toPath()));
		File cut = tmp.newFile("cut.dtrace");
		// Cuts the file just before greet's string value, part way through its exit sample.
		Files.write(cut.toPath(), text.substring(0, text.indexOf("\"Hi, Al\"")).getBytes());
		LogModel m = LogIO.readFile(cut);
		// The samples read before the cut survive, both of add's exits and greet's enter among
		// them.
		assertEquals(2, m.getPoint("Calc.add(int, int[]):::EXIT9").numPoints());
		assertEquals(1, m.getPoint("Calc.greet(java.lang.String):::ENTER").numPoints());
	}

	@Test
	public void filterDropsUnsampledPointsButKeepsParents() throws Exception {
		// Points without samples are dropped, but Calc:::OBJECT stays as the parent of the kept
		// points, and the unused function goes.
		LogModel m = LogIO.filter_unused_ppt_definitions(sample());
		Set<String> names = new TreeSet<>();
		m.points().forEach(p -> names.add(p.name()));
		assertEquals("[Calc.add(int, int[]):::ENTER, Calc.add(int, int[]):::EXIT9, Calc.greet(java.lang.String):::ENTER, "
			+ "Calc.greet(java.lang.String):::EXIT3, Calc:::OBJECT]", names.toString());
		assertEquals(2, m.functions().size());
		assertNull(m.getFunction("Calc.unused()"));
	}

	@Test
	public void augmentAddsPrestateOnceAndRemoveConstantsDropsThem() throws Exception {
		LogModel m = sample();
		LogOperations.augmentForProcessing(m);
		// A second call must add nothing: the count below is the same as after one call.
		LogOperations.augmentForProcessing(m);
		PptInfo exit = m.getPoint("Calc.add(int, int[]):::EXIT9");
		assertEquals(9, exit.getPpt().var_infos.length);
		VarInfo origX = exit.getPpt().find_var_by_name("orig(x)");
		// orig(x) at nonce 2 takes x from ENTER under the same nonce, which is 4.
		assertEquals(4L, exit.getValue(2L, origX));
		assertEquals(5L, exit.getPpt().find_var_by_name("orig(Calc.LIMIT)").constantValue());
		LogOperations.removeConstants(m);
		for (PptInfo p : m.points())
			for (VarInfo v : p.getPpt().var_infos) assertFalse(v.name(), v.isStaticConstant());
		// Dropping constants leaves the other values where they were.
		assertEquals(4L, exit.getValue(2L, origX));
		m = sample();
		// With every EXIT9 sample removed, augmenting must still give orig(Calc.LIMIT) its
		// constant.
		m.getFunction("Calc.add(int, int[])").getExit(0).clear(); // no call left by this exit
		LogOperations.augmentForProcessing(m);
		assertEquals(5L, m.getPoint("Calc.add(int, int[]):::EXIT9").getPpt().find_var_by_name("orig(Calc.LIMIT)").constantValue());
	}

	@Test
	public void derivingAPrestateVariableAtAnExitAddsItFromTheEnterSamples() throws Exception {
		Invocation add = sample().getFunction("Calc.add(int, int[])");
		VarInfo arr = add.getEnter().getPpt().find_var_by_name("arr[..]");
		// Builds size(arr[..]) derived from arr[..], then its prestate orig(...) linked back to it
		// through postState.
		VarInfo size = new VarInfo("size(arr[..])", ProglangType.INT, ProglangType.INT, arr.comparability, false, null, arr.aux);
		size.derived = new Derivation(arr);
		VarInfo orig = new VarInfo(size.prestate_name(), ProglangType.INT, ProglangType.INT, arr.comparability, false, null, arr.aux);
		orig.postState = size;
		orig.derived = size.derived;
		// Deriving the prestate at the exit fills it from the ENTER samples: nonce 1 has [1 2], so
		// 2, and the size is also added at ENTER, where nonce 2's [3] gives 1.
		add.Derive(orig, add.getExit(0));
		assertEquals(2L, add.getExit(0).getValue(1L, orig));
		assertEquals(1L, add.getEnter().getValue(2L, size));
	}

	@Test
	public void addInvocationReplacesUnsampledDefinitionsAndClearForgetsFunctions() throws Exception {
		// The clone has the definitions without samples; adding an invocation must replace the
		// unsampled ENTER point rather than add a second one.
		LogModel m = sample().cloneDefinitions();
		m.addInvocation(sample().getFunction("Calc.add(int, int[])"));
		assertEquals(1, m.points().stream().filter(p -> p.name().equals("Calc.add(int, int[]):::ENTER")).count());
		m.clear();
		assertNull(m.getFunction("Calc.add(int, int[])"));
	}

	@Test
	public void storedSamplesReadBackInterned() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// A Java serialization round trip; a value read back must be the interned instance.
		new ObjectOutputStream(bytes).writeObject(sample());
		LogModel back = (LogModel) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		PptInfo enter = back.getPoint("Calc.add(int, int[]):::ENTER");
		Object arr = enter.getValue(1L, enter.getPpt().find_var_by_name("arr[..]"));
		assertSame(Intern.intern(arr), arr);
	}
}
