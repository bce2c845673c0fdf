/*
 * Measures how far apart two value tuples recorded at one program point are. The field metric
 * gives one distance for each selected variable, and the subclass's accumulate() folds these into
 * a single number. The list of per-variable values is reused between calls, so distance() holds
 * its lock for the whole computation.
 */
package clustering.distance;

import clustering.LogAlgorithm;

import daikon.VarInfo;

import zalvidex.PptInfo;
import zalvidex.ValueTupleWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class DistanceAccumulator extends LogAlgorithm implements 
  Serializable, Cloneable {
  private static final long serialVersionUID = 1L;

  private final ArrayList<Double> accumulated = new ArrayList<>();
  
  volatile String cachedPptName = null;
  
  final Set<VarInfo> cachedVarInfos = Collections.synchronizedSet(new HashSet<VarInfo>());
  
  private FieldDistances fieldDistanceList = new FieldDistances();
  
  public abstract double accumulate(Collection<Double> pValues);
  
  @Override
  public abstract Object clone();
  
  public double distance(PptInfo pInfo, ValueTupleWrapper pValueOne, 
          ValueTupleWrapper pValueTwo) {
    synchronized (accumulated) {
      // Keeps only variables that carry values of their own, leaving out derived, prestate-derived
      // and static-constant variables.
      if (pInfo.name() != cachedPptName) {
        cachedVarInfos.clear();
        for (VarInfo currentVariable : pInfo.getPpt().var_infos) {
          if (!currentVariable.isDerived() &&
                  !currentVariable.isPrestateDerived() && !currentVariable.is_static_constant) {
            cachedVarInfos.add(currentVariable);
          }
        }
      }
      // Cleared on each call because the list is shared across calls and threads.
      accumulated.clear();
      for (VarInfo currentVariable : cachedVarInfos) {
        Object oDistanceFrom = currentVariable.getValue(pValueOne.contents());
        Object oDistanceTo = currentVariable.getValue(pValueTwo.contents());
        accumulated.add(getFieldDistanceMetric().distance(oDistanceFrom, oDistanceTo));
      }
      return accumulate(accumulated);
    }
  }
  
  public FieldDistances getFieldDistanceMetric() {
    return this.fieldDistanceList;
  }
  
  /**
   * Subclasses that override getFieldDistanceMetric() never read the value set here.
   */
  public void setFieldDistanceMetrics(FieldDistances fd) {
    this.fieldDistanceList = fd;
  }
  
  @Override
  public abstract String toString();
}
