/*
 * Compares two strings position by position and scales the count by the longer length to the range
 * 0 to 1. Any other input is at distance 1.0.
 */
package clustering.distance.field;

public class HammingDistance extends FieldDistance {

  @Override
  public double distance(Object pFrom, Object pTo) {
    if ((pFrom instanceof String) && (pTo instanceof String)) {
      String sFrom = (String) pFrom;
      String sTo = (String) pTo;
      int minLength = Math.min(sFrom.length(), sTo.length());
      int maxLength = Math.max(sFrom.length(), sTo.length());
      if (maxLength == 0) {
        return 0.0;
      }
      // For example, "abc" and "abd" give 1/3, and "ab" and "abcd" give 2/4 = 0.5.
      int ret = maxLength - minLength; //Count the character differences
      for (int i = 0; i < minLength; ++i) {
        if (sFrom.charAt(i) != sTo.charAt(i)) {
          ret++;
        }
      }
      return (double) ret/maxLength;
    } else {
      return 1.0;
    }
  }

  @Override
  public boolean supports(Class<?> pType) {
    // Only an exact class match counts, and FieldDistances passes the value's runtime class.
    return (pType == String.class) || (pType == CharSequence.class);
  }

}
