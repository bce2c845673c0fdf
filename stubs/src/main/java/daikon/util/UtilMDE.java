// Stand-in for the invariant detector's utility class (see README, "Stand-ins"): only the class
// lookup that configuration.DaikonConfigFile uses.
package daikon.util;

public final class UtilMDE {
  public static Class<?> classForName(String pClassName) throws ClassNotFoundException {
    // Unlike UtilMDE, which also accepts primitive names such as "int", this stub does not.
    return Class.forName(pClassName);
  }
}
