/*
 * Gives the distance between two field values and tests which value classes it handles.
 */
package clustering.distance.field;

import clustering.LogAlgorithm;

import java.io.Serializable;

public abstract class FieldDistance extends LogAlgorithm implements Serializable {
  public abstract double distance(Object pOne, Object pTwo);
  public abstract boolean supports(Class<?> pType);
}
