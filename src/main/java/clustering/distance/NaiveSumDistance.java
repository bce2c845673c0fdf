/*
 * A sum distance that compares every field through its own NaiveFieldDistances. The result
 * therefore counts the variables whose two values are different references.
 */
package clustering.distance;

public class NaiveSumDistance extends SumDistance {
  private static final long serialVersionUID = 1L;
  
  NaiveFieldDistances distanceFunction = new NaiveFieldDistances();
  
  @Override
  public Object clone() {
    return new NaiveSumDistance();
  }
  
  @Override
  public FieldDistances getFieldDistanceMetric() {
    return distanceFunction;
  }
  
  @Override
  public String toString() {
    return "Naive Sum Distance";
  }
}
