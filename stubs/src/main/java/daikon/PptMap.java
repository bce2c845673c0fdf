// Stand-in for the invariant detector's set of program points (see README, "Stand-ins"): points by
// name, in the order they were added; it is what daikon.Daikon -o serializes.
package daikon;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;

public class PptMap implements Serializable {
  private static final long serialVersionUID = 1L;

  private final LinkedHashMap<String, PptTopLevel> m_points = new LinkedHashMap<String, PptTopLevel>();

  /** Adds a point, replacing any point of the same name. */
  public void add(PptTopLevel pPoint) {
    m_points.put(pPoint.name(), pPoint);
  }

  /** The point of that name, or null. */
  PptTopLevel get(String pName) {
    return m_points.get(pName);
  }

  public Collection<PptTopLevel> all_ppts() {
    return m_points.values();
  }
}
