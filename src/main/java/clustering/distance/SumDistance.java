/*
 * Folds per-variable distances by plain addition. For example, 0.5, 1.0 and 0.0 give 1.5, and an
 * empty collection gives 0.0.
 */
package clustering.distance;

import java.util.Collection;

public class SumDistance extends DistanceAccumulator {
  private static final long serialVersionUID = 1L;
  
  @Override
  public double accumulate(Collection<Double> pValues) {
    double ret = 0.0;
    for (double currentValue: pValues) {
      ret += currentValue;
    }
    return ret;
  }
  
  @Override
  public Object clone() {
    return new SumDistance();
  }
  
  @Override
  public String toString() {
    return "SumDistance";
  }
}
