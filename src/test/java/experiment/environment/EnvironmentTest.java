/*
 * Checks that an ExperimentEnvironment, driven through its EnvironmentView, takes a source folder,
 * compiles it, builds operator mutants, extracts files and mutants to disk, and keeps them across
 * a save and reopen. One environment is built once in the class setup and shared by the first
 * three tests, so those tests must only read it. The compile-error test builds its own
 * environment. assertCalcMutants derives the expected mutant sources by text replacement in CALC
 * and is reused for both the live and the reopened environment.
 */
package experiment.environment;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import javax.swing.tree.TreeNode;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import calrania.ClassMutation;
import compiler_utils.VfsCompiler;
import generic.Vfs;
import java_interop.ClassUtils;

/** Jobs 1 and 2: an environment's files, mutants, extraction, save and open (EnvironmentView). */
public class EnvironmentTest {
  /**
   * A class rule, so the folders made in the static setup live until every test has run.
   */
  @ClassRule public static TemporaryFolder tmp = new TemporaryFolder();
  /**
   * CALC holds exactly one "+" and one "<", so AORB gives four replacements of the first and ROR
   * five of the second: nine mutants, each differing from CALC in one spot.
   */
  static final String CALC = "package p;\npublic class Calc {\n"
      + "  public int add(int a, int b) { return a + b; }\n"
      + "  public boolean less(int x, int y) { return x < y; }\n}\n";
  /**
   * Shared by the first three tests, which read it but must not change it.
   */
  static EnvironmentView view;
  static ExperimentEnvironment env;

  /**
   * Takes alternating relative path and content arguments and writes each file under a fresh
   * temporary folder; an odd count throws on nameAndText[i + 1].
   */
  static File folder(String... nameAndText) throws Exception {
    File dir = tmp.newFolder();
    for (int i = 0; i < nameAndText.length; i += 2) {
      File f = new File(dir, nameAndText[i]);
      // Needed because names such as "p/Calc.java" carry a package folder that does not exist yet.
      f.getParentFile().mkdirs();
      Files.writeString(f.toPath(), nameAndText[i + 1]);
    }
    return dir;
  }

  @BeforeClass public static void generate() throws Exception {
    env = new ExperimentEnvironment();
    view = new EnvironmentView(env, "env");
    // An interface (with an operator in it) must be refused: it yields no mutants.
    view.addFolder(folder("p/Calc.java", CALC, "p/Shape.java",
        "package p;\npublic interface Shape {\n  default int area(int a, int b) { return a + b; }\n}\n"), "");
    // The expected counts in assertCalcMutants follow from these two operators and the single "+"
    // and "<" in CALC.
    view.buildMutants(new ArrayList<>(), Arrays.asList("AORB", "ROR"));
  }

  /** One mutant per occurrence and replacement, each changing the original in exactly one place. */
  static void assertCalcMutants(ExperimentEnvironment e, TreeNode root) {
    // One class mutation, because Shape is an interface and yields none.
    assertEquals(1, e.size());
    assertEquals(1, root.getChildCount());
    assertEquals("p.Calc", root.getChildAt(0).toString());
    ClassMutation cm = e.getClassMutant(0);
    assertEquals(CALC, cm.getOriginalSource());
    Set<String> expected = new HashSet<>();
    // "a + b" occurs once in CALC, so each expected source differs from it in that one place; 4 +
    // 5 = 9 distinct strings, matching the size checked below, so the set comparison also rules
    // out duplicates.
    for (String op : new String[] {"-", "*", "/", "%"})
      expected.add(CALC.replace("a + b", "a " + op + " b"));
    for (String op : new String[] {"<=", ">", ">=", "==", "!="})
      expected.add(CALC.replace("x < y", "x " + op + " y"));
    Set<String> actual = new HashSet<>();
    for (int i = 0; i < cm.getSize(); i++) {
      actual.add(cm.getSource(i));
      // Every mutant must also have compiled bytes, not only source.
      assertTrue(cm.getMutant(i).length > 0);
    }
    assertEquals(9, cm.getSize());
    assertEquals(9, root.getChildAt(0).getChildCount());
    assertEquals(expected, actual);
  }

  @Test public void generateMakesOneMutantPerOperatorReplacementAndRefusesInterfaces() {
    assertCalcMutants(env, (TreeNode) view.environmentTree.getModel().getRoot());
    // The compiled class is stored under its package path beside the source.
    assertNotNull("compiled class joins the files", env.getFile("p/Calc.class"));
  }

  @Test public void extractWritesFilesAndMutants() throws Exception {
    File files = tmp.newFolder(), mutants = tmp.newFolder();
    view.extractFiles(files);
    assertTrue(new File(files, "p/Calc.java").isFile() && new File(files, "p/Calc.class").isFile());
    view.extractMutants(mutants);
    File[] out = new File(mutants, "p.Calc").listFiles();
    // 18 = 9 mutants times a source and a class file each, in a folder named by the class's dotted
    // name.
    assertEquals(18, out.length);
    assertEquals(9, Arrays.stream(out).filter(f -> f.getName().endsWith(".class")).count());
  }

  /** Job 2: Save As and Open of a .environment keep the files and the mutants. */
  @Test public void saveAndOpenKeepsMutants() {
    File saved = new File(tmp.getRoot(), "x.environment");
    view.saveFile(saved);
    ExperimentEnvironment opened = (ExperimentEnvironment) ClassUtils.objectFromFile(saved);
    EnvironmentView reopened = new EnvironmentView(opened, saved.getName());
    assertCalcMutants(opened, (TreeNode) reopened.environmentTree.getModel().getRoot());
    // Compares the bytes of one compiled mutant, so the reopen must keep class files and not only
    // sources.
    assertArrayEquals(env.getClassMutant(0).getMutant(3), opened.getClassMutant(0).getMutant(3));
    // Sets, so the order of file names does not matter.
    assertEquals(new HashSet<>(env.filenames()), new HashSet<>(opened.filenames()));
  }

  /** Mend 5: a compile error is shown and the environment keeps its files, which extract writes two folders deep. */
  @Test public void compileErrorShowsMessageAndKeepsFiles() throws Exception {
    ExperimentEnvironment broken = new ExperimentEnvironment();
    EnvironmentView v = new EnvironmentView(broken, "broken");
    // The missing semicolon makes compilation fail; the "src/" argument is prefixed to each
    // relative path, as the next assertions show.
    v.addFolder(folder("q/Bad.java", "package q;\npublic class Bad { int f() { return 1 } }\n"), "src/");
    v.buildMutants(new ArrayList<>(), Arrays.asList("AORB"));
    // Only the source is kept: no class file and no mutants come from a failed compile.
    assertEquals(Arrays.asList("src/q/Bad.java"), broken.filenames());
    assertEquals(0, broken.size());
    // The empty task runs only after tasks queued earlier, so the text is set before it is read.
    javax.swing.SwingUtilities.invokeAndWait(() -> {}); // setText from this thread lands on the event thread
    assertTrue("compiler output: " + v.compilerOutput.getText(),
        v.compilerOutput.getText().contains("';' expected"));
    File out = tmp.newFolder();
    v.extractFiles(out);
    assertTrue(new File(out, "src/q/Bad.java").isFile());
  }

  /** A class compiles against a source of its package, and a default-package class against a package it imports. */
  @Test public void compileFindsEnvironmentClassesByPackageAndName() {
    Vfs files = new Vfs();
    files.put("q/Other.java", "package q;\npublic class Other { public static int one() { return 1; } }\n".getBytes());
    // The source names Other without an import, so it resolves only through q/Other.java in the
    // same package; y() holds the compile output.
    assertNotNull(VfsCompiler.Compile("q.Calc", "package q;\npublic class Calc { int f() { return Other.one(); } }\n".getBytes(), files).y());
    files.put("Main.java", "import q.*;\npublic class Main { int f() { return Other.one(); } }\n".getBytes());
    // The whole-Vfs overload: Main, in the default package, finds q.Other through its wildcard
    // import, and its class is keyed "Main.class".
    assertNotNull(VfsCompiler.Compile(files).y().get("Main.class"));
  }
}
