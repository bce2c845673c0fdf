// Stand-in for a computed value of a variable (see README, "Stand-ins"): the value and its
// modified flag, as a sample holds them.
package daikon.derive;

public class ValueAndModified {
  public final Object value;
  public final int modified;

  public ValueAndModified(Object pValue, int pModified) {
    value = pValue;
    modified = pModified;
  }
}
