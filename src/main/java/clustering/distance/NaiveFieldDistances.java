/*
 * A field metric that ignores type. Two values are at distance 0.0 only when they are the same
 * reference, and 1.0 otherwise, arrays included.
 */
package clustering.distance;

import java.io.Serializable;

public class NaiveFieldDistances extends FieldDistances implements Serializable {
  private static final long serialVersionUID = 1L;
  
  @Override
  double applyMetric(Object pFrom, Object pTo) {
    return (pFrom!=pTo)?1.0:0.0;
  }
  
  @Override
  public double distance(Object pFrom, Object pTo) {
    return applyMetric(pFrom, pTo);
  }
}
