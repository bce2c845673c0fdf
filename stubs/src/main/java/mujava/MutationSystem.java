// Stand-in for the mutant generator's global settings (see README, "Stand-ins"): holds the paths
// the generators read and tells which kind of class a class is. It keeps no other state and records
// no class hierarchy.
package mujava;

import java.io.File;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;

public class MutationSystem {
  /** Folder holding the source of the class to mutate. */
  public static String SRC_PATH;
  /** Root of the mutants. */
  public static String MUTANT_PATH;
  /** Home of the mutants. */
  public static String MUTANT_HOME;
  /** Simple name of the class to mutate. */
  public static String CLASS_NAME;
  /** Base folder of the code to mutate. */
  public static String DIR_NAME;
  /** Class path the class is loaded from and the mutants are compiled against. */
  public static String CLASS_PATH;
  /** Folder for the original classes. */
  public static String ORIGINAL_PATH;
  /** Root of the class-level mutants. */
  public static String CLASS_MUTANT_PATH;
  /** Root of the traditional mutants. */
  public static String TRADITIONAL_MUTANT_PATH;
  /** Root of the exception mutants (the stand-in makes none). */
  public static String EXCEPTION_MUTANT_PATH;

  /**
   * Sets every path to its default under a base folder.
   *
   * @param pBase the base folder
   */
  public static void setJMutationPaths(String pBase) {
    SRC_PATH = new File(pBase, "src").getPath();
    CLASS_PATH = new File(pBase, "classes").getPath();
    MUTANT_HOME = new File(pBase, "mutants").getPath();
    MUTANT_PATH = MUTANT_HOME;
    ORIGINAL_PATH = new File(MUTANT_HOME, "original").getPath();
    CLASS_MUTANT_PATH = new File(MUTANT_HOME, "class").getPath();
    TRADITIONAL_MUTANT_PATH = new File(MUTANT_HOME, "traditional").getPath();
    EXCEPTION_MUTANT_PATH = new File(MUTANT_HOME, "exception").getPath();
  }

  /**
   * Loads a class from CLASS_PATH and tells its kind.
   *
   * @param pClassName the full name of the class
   * @return 0 for an interface, 1 for an abstract class, 2 for an applet, 6 for a GUI class (a
   *         java.awt.Component) and 3 for any other class
   * @throws Exception if the class cannot be loaded
   */
  @SuppressWarnings("removal")
  public static int getClassType(String pClassName) throws Exception {
    try (URLClassLoader loader = new URLClassLoader(new URL[] {new File(CLASS_PATH).toURI().toURL()})) {
      final Class<?> type = loader.loadClass(pClassName);
      if (type.isInterface())
        return 0;
      if (Modifier.isAbstract(type.getModifiers()))
        return 1;
      if (java.applet.Applet.class.isAssignableFrom(type))
        return 2;
      if (java.awt.Component.class.isAssignableFrom(type))
        return 6;
      return 3;
    }
  }

  /** Records the class hierarchy; the stand-in's class operators need none of it, so it does nothing. */
  public static void recordInheritanceRelation() {
  }
}
