// Stand-in for the invariant detector's value interning (see README, "Stand-ins"): equal values
// (strings, numbers, arrays by content) share one instance, so they can be compared by reference.
// Interned values are kept for the life of the JVM.
package daikon.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class Intern {
  /** The shared instance of every value interned so far, by value (arrays by content). */
  private static final Map<Object, Object> m_values = new HashMap<Object, Object>();

  /** Compares and hashes an array by its content. */
  private record ArrayKey(Object array) {
    @Override
    public boolean equals(Object pOther) {
      return pOther instanceof ArrayKey
          && Arrays.deepEquals(new Object[] {array}, new Object[] {((ArrayKey) pOther).array});
    }

    @Override
    public int hashCode() {
      return Arrays.deepHashCode(new Object[] {array});
    }
  }

  /** The shared instance equal to pValue (null stays null). */
  public static synchronized Object intern(Object pValue) {
    if (pValue == null) {
      return null;
    }
    return m_values.computeIfAbsent(pValue.getClass().isArray() ? new ArrayKey(pValue) : pValue,
        key -> pValue);
  }
}
