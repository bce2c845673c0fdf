/*
 * A field metric that skips arrays and handles all other values as FieldDistances does.
 */
package clustering.distance;

import java.io.Serializable;

public class SemiNaiveFieldDistances extends FieldDistances implements Serializable {
  private static final long serialVersionUID = 1L;
  
  @Override
  public double distance(Object pFrom, Object pTo) {
    // Only pFrom's type is checked, so an array there gives 0.0 whatever pTo holds.
    if ((pFrom instanceof Object[]) || (pFrom instanceof long[])) {
      return 0.0;
    } else {
      return  this.applyMetric(pFrom, pTo);
    }
  }
}
