/*
 * A sum distance that ignores array variables. It compares other fields through the functions in
 * its own SemiNaiveFieldDistances list.
 */
package clustering.distance;

public class SemiNaiveSumDistance extends SumDistance {
  private static final long serialVersionUID = 1L;
  
  SemiNaiveFieldDistances distanceFunction = new SemiNaiveFieldDistances();
  
  @Override
  public Object clone() {
    return new SemiNaiveSumDistance();
  }
  
  @Override
  public FieldDistances getFieldDistanceMetric() {
    return distanceFunction;
  }
  
  @Override
  public String toString() {
    return "Semi-Naive Sum Distance";
  }
}
