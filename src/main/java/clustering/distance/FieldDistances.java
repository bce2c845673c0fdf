/*
 * An ordered list of per-type distance functions that compares two recorded values. Arrays are
 * compared element by element and scaled to the range 0 to 1. Other values go to the first
 * function that supports their class, with a fallback of 0 or 1.
 */
package clustering.distance;

import clustering.distance.field.FieldDistance;

import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;

public class FieldDistances extends CopyOnWriteArrayList<FieldDistance> implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * If only one value is null, the result is the maximal distance 1.0. Functions are tried in list
   * order, and the first whose supports() accepts the runtime class of pFrom wins, so pTo may be
   * of another type. With no match, the result is 0.0 only when both are the same reference.
   */
  double applyMetric(Object pFrom, Object pTo) {
    if ((pFrom==null) && (pTo==null)) {
      return 0.0;
    }
    if ((pFrom==null) || (pTo==null)) {
      return 1.0;
    }
    for (int currentIndex = 0; currentIndex < this.size(); ++currentIndex) {
      FieldDistance currentDistanceFunction = this.get(currentIndex);
      if (currentDistanceFunction.supports(pFrom.getClass())) {
        return currentDistanceFunction.distance(pFrom, pTo);
      }
    }
    return (pFrom==pTo)?0.0:1.0;
  }
  
  public double distance(Object pFrom, Object pTo) {
    double ret = 0.0;
    if ((pFrom instanceof long[]) && (pTo instanceof long[])) {
      long[] longArrayFrom = (long[]) pFrom;
      long[] longArrayTo = (long[]) pTo;
      int minLength = Math.min(longArrayFrom.length, longArrayTo.length);
      int maxLength = Math.max(longArrayFrom.length, longArrayTo.length);
      // Each element missing from the shorter array counts as distance 1. For example, lengths 3
      // and 2 with element distances 0 and 0.5 give (1 + 0 + 0.5) / 3 = 0.5.
      ret = maxLength - minLength;
      for (int valueIndex = 0; valueIndex < minLength; ++valueIndex) {
        // The longs are boxed to Long here, so only a function that supports Long.class handles
        // them.
        ret += applyMetric(longArrayFrom[valueIndex], longArrayTo[valueIndex]);
      }
      // Two empty arrays are equal
      if (maxLength > 0) {
        ret /= maxLength;
      }
    } else if ((pFrom instanceof Object[]) && (pTo instanceof Object[])) {
        Object[] objectArrayFrom = (Object[]) pFrom;
        Object[] objectArrayTo = (Object[]) pTo;
        int minLength = Math.min(objectArrayFrom.length, objectArrayTo.length);
        int maxLength = Math.max(objectArrayFrom.length, objectArrayTo.length);
        ret = maxLength - minLength;
        for (int valueIndex = 0; valueIndex < minLength; ++valueIndex) {
          ret += applyMetric(objectArrayFrom[valueIndex], objectArrayTo[valueIndex]);
        }
        // Two empty arrays are equal
        if (maxLength > 0) {
          ret /= maxLength;
        }
      } else {
        ret = applyMetric(pFrom, pTo);
      }
    return ret;
  }
}
