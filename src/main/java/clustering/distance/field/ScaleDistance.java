/*
 * Gives the relative distance between two boxed numbers, capped at 1, after widening both values
 * to double.
 */
package clustering.distance.field;

public class ScaleDistance extends FieldDistance {
  /**
   * Any other type, such as a Short or null, counts as 0.0. Comparing such a value with 4
   * therefore gives 1.0.
   */
  double convert(Object pToConvert) {
    if (pToConvert instanceof Integer) {
      return (int) pToConvert;
    } else if (pToConvert instanceof Double) {
      return (double) pToConvert;
    } else if (pToConvert instanceof Float) {
      return (float) pToConvert;
    } else if (pToConvert instanceof Long) {
      return (long) pToConvert;
    } else {
      return 0.0;
    }
  }
  
  @Override
  public double distance(Object pFrom, Object pTo) {
    double vFrom = convert(pFrom);
    double vTo = convert(pTo);
    double vMin = Math.min(vFrom, vTo); 
    double vMax = Math.max(vFrom, vTo);
    double vScale = Math.max(Math.abs(vFrom), Math.abs(vTo));
    // Relative difference, e.g. 5 and 10 (or -5 and -10) give 0.5. Two zeros give 0, and values of
    // opposite signs give at most 1.
    return (vScale == 0) ? 0 : Math.min((vMax-vMin)/vScale, 1);
  }

  @Override
  public boolean supports(Class<?> pType) {
    // Primitive classes are listed too, though a boxed value's getClass() always reports its
    // wrapper class.
    return (pType == float.class) || (pType == Float.class) ||
            (pType == Double.class) || (pType == double.class) ||
            (pType == Integer.class) || (pType == int.class) || 
            (pType == Long.class) || (pType == long.class);
  }
}
