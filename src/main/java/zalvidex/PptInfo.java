package zalvidex;

import daikon.PptTopLevel;
import daikon.VarInfo;
import daikon.derive.ValueAndModified;
import daikon.util.Intern;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import utils.Utils;

/**
 * A program point definition together with its list of samples, keyed by invocation nonce.
 */
public class PptInfo implements Cloneable, Serializable, Comparable<PptInfo>
{
  /**
   * Definition of the unique identifier for serialization.
   */
  private static final long serialVersionUID = 1L;


  /**
   * Position of this point in appearance order; compareTo sorts by it.
   */
  private final long order;
  private PptTopLevel pointDefinition;
  /**
   * The actual list of values for variables.
   */
  private final HashMap<Long, ValueTupleWrapper> values = new HashMap<Long, ValueTupleWrapper>();

  /**
   * Fields are set under the lock on values so other threads that take that lock see them fully
   * assigned.
   */
  public PptInfo(PptTopLevel pPointDefinition, long pAppearanceOrder)
  {
    synchronized (values)
    {
      pointDefinition = pPointDefinition;
      order = pAppearanceOrder;
    }
  }

  /**
   * Add a new sample.
   * @param pValues values of variables.
   * @param pNonce unique identfier of the invocation.
   */
  public void addSample(ValueTupleWrapper pValues, long pNonce)
  {
    synchronized (values)
    {
      // Intern the values so that equal values share memory
      for (int i = 0; i < pValues.contents().vals.length; i++)
      {
        // Writes the interned value back into the caller's tuple, so the caller's wrapper is
        // changed too, not a copy.
        pValues.contents().vals[i] = Intern.intern(pValues.contents().vals[i]);
      }
      // A sample already stored under the same nonce is replaced.
      values.put(pNonce, pValues);
    }
  }


  /**
   * Method to add a new variable to the list.
   * @param pVariableToAdd the new variable
   */
  public void addValue(VarInfo pVariableToAdd)
  {
    synchronized (values)
    {
      VarInfo[] variables = getPpt().var_infos;
      
      // A variable whose name is already present is ignored, so adding twice has no effect.
      if (getPpt().find_var_by_name(pVariableToAdd.name()) != null)
      {
        return;
      }
      
      pVariableToAdd = Utils.varCopyConstructor(pVariableToAdd);
      variables = Utils.append(variables, pVariableToAdd);
      
      // Add a new column in the values array
      if (!pVariableToAdd.isStaticConstant())
      {
        // Every existing sample gets a null value with modified flag 0 at the new last index;
        // value_index ends up equal to the old tuple length, which assumes all samples have the
        // same length.
        for (long currentNonce : nonces())
        {
          ValueTupleWrapper currentValues = values.get(currentNonce);
          pVariableToAdd.value_index = currentValues.contents().vals.length;
          
          currentValues.contents().vals = Utils.append(currentValues.contents().vals, (Object)null);
          currentValues.contents().mods = Utils.append(currentValues.contents().mods, 0);
        }
      }
      
      // The point definition is rebuilt from the enlarged array rather than changed in place.
      pointDefinition = Utils.pptNewVarInfoConstructor(getPpt(), variables);
    }
  }

  public void clear()
  {
    synchronized (values)
    {
      values.clear();
    }
  }
  
  /**
   * Overriden clone method.
   */
  @Override
  public PptInfo clone()
  {
    PptInfo ret;
    synchronized (values)
    {
      ret = cloneDefinition();

      // Samples are cloned before being added, so the copy shares no tuples with this point.
      for (long currentNonce : nonces())
      {
        ret.addSample(getSample(currentNonce).clone(), currentNonce);
      }
    }
    return ret;
  }

  /**
   * Creates a copy of the point definition without any samples.
   * @return the clone.
   */
  public PptInfo cloneDefinition()
  {
    PptInfo info;
    synchronized (values)
    {
      info = new PptInfo(Utils.pptCopyConstructor(pointDefinition), order);
    }
    return info;
  }
  
  @Override
  public int compareTo(PptInfo pAnotherPoint)
  {
    int i;
    // The other point's order is read before this point's lock is taken, so two threads comparing
    // the same points in opposite order never hold one lock each.
    long anotherOrder = pAnotherPoint.getOrder();
    synchronized (values)
    {
      // The long difference is cast to int, so orders more than about 2^31 apart can overflow and
      // give the wrong sign.
      i = (int)(getOrder() - anotherOrder);
    }
    return i;
  }

  /**
   * Removes every variable for which pConditionBy applies, together with the variables that depend
   * on it.
   */
  public void FilterValues(VarCondition pConditionBy)
  {
    synchronized (values)
    {
      // Remove variables that match pConditionBy
      for (int variableIndex = 0; variableIndex < getPpt().var_infos.length; variableIndex++)
      {
        VarInfo currentVariable = getPpt().var_infos[variableIndex];
        if (pConditionBy.Applies(currentVariable))
        {
          removeValue(currentVariable);

          // This will remove all children variables and hence the base for-statement would use the wrong index (the value_index of each child
          // will have changed), so start over from the first variable.
          variableIndex = -1;
        }
      }
    }
  }

  /**
   * Returns -1 when the variable is not part of this point or no sample exists for pNonce.
   */
  public int getModified(Long pNonce, VarInfo pVariable)
  {
    synchronized (values)
    {
      VarInfo myVariable = pointDefinition.find_var_by_name(pVariable.name());
      if (myVariable == null)
      {
        return -1;
      }

      ValueTupleWrapper valuesFor = getSample(pNonce);
      if (valuesFor == null)
      {
        return -1;
      }

      return valuesFor.contents().getModified(myVariable);
    }
  }

  public long getOrder()
  {
    long order;
    synchronized (values)
    {
      order = this.order;
    }
    return order;
  }

  public PptTopLevel getPpt()
  {
    PptTopLevel pointDefinition;
    synchronized (values)
    {
      pointDefinition = this.pointDefinition;
    }
    return pointDefinition;
  }

  public ValueTupleWrapper getSample(long pNonce)
  {
    ValueTupleWrapper wrapper;
    synchronized (values)
    {
      wrapper = values.get(pNonce);
    }
    return wrapper;
  }
  
  /**
   * Returns null both when the variable or sample is missing and when the stored value is null.
   */
  public Object getValue(Long pNonce, VarInfo pVariable)
  {
    synchronized (values)
    {
      VarInfo myVariable = pointDefinition.find_var_by_name(pVariable.name());
      if (myVariable == null)
      {
        return null;
      }

      ValueTupleWrapper valuesFor = getSample(pNonce);
      if (valuesFor == null)
      {
        return null;
      }

      return valuesFor.contents().getValue(myVariable);
    }
  }

  /**
   * Simple accessor to the values.
   * @return the values.
   */
  public Collection<ValueTupleWrapper> getValues()
  {
    Collection<ValueTupleWrapper> collection;
    synchronized (values)
    {
      // This is a live view of the map, so reading it after the lock is released is not protected
      // by the lock.
      collection = values.values();
    }
    return collection;
  }

  /**
   * Simple accessor for the name.
   * @return name of this point.
   */
  public String name()
  {
    String s;
    synchronized (values)
    {
      s = getPpt().name();
    }
    return s;
  }

  public Set<Long> nonces()
  {
    Set<Long> set;
    synchronized (values)
    {
      // A copy in the map's order, so samples added or removed while a caller iterates over it
      // change neither.
      set = new LinkedHashSet<Long>(values.keySet());
    }
    return set;
  }
  
  /**
   * Simple accessor for number of points.
   * @return the point count.
   */
  public int numPoints()
  {
    int size;
    synchronized (values)
    {
      size = values.size();
    }
    return size;
  }

  public void removeSample(Long pNonce)
  {
    synchronized (values)
    {
      values.remove(pNonce);
    }
  }

  /**
   * Removes a variable (note that this also removes all children variables).
   * @param pVarToRemove the variable to remove
   */
  public void removeValue(VarInfo pVarToRemove)
  {
    int sampleSize = 0;
    VarInfo[] newVariables = new VarInfo[0];
    VarInfo[] oldVariables = new VarInfo[0];
    HashMap<String, VarInfo> varNameMap = new HashMap<String, VarInfo>();

    synchronized (values)
    {
      // Variables are matched by name, so a VarInfo from another point with the same name also
      // counts.
      if (pointDefinition.find_var_by_name(pVarToRemove.name()) == null)
      {
        return;
      }

      // Build list of variables that should remain
      for (VarInfo currentVariable : pointDefinition.var_infos)
      {
        // Names are mapped to this point's own VarInfo objects so that enclosing_var chains can be
        // followed through the current definition.
        varNameMap.put(currentVariable.name(), currentVariable);
      }

      for (VarInfo currentVariable : pointDefinition.var_infos)
      {
        // Check to see if currentVariable depends on pVarToRemove
        VarInfo vDependsOn = currentVariable.enclosing_var;
        while (vDependsOn != null)
        {
          // The loop ends with vDependsOn non-null only when some ancestor is named pVarToRemove;
          // the variable is then dropped with it.
          vDependsOn = varNameMap.get(vDependsOn.name());
          if (vDependsOn.name().compareTo(pVarToRemove.name()) == 0)
          {
            break;
          }
          vDependsOn = vDependsOn.enclosing_var;
        }

        if (!(currentVariable.name().compareTo(pVarToRemove.name()) == 0
            || vDependsOn != null))
        {
          newVariables = Utils.append(newVariables, Utils.varCopyConstructor(currentVariable));
          // oldVariables stays parallel to newVariables, so the copies' values are read through
          // the old value_index.
          oldVariables = Utils.append(oldVariables, currentVariable);
        }
      }

      // Assign new value indices to the remaining non-constant variables
      for (VarInfo currentVariable : newVariables)
      {
        if (!currentVariable.isStaticConstant())
        {
          // Remaining non-constant variables are numbered densely from 0 in declaration order; for
          // example, keeping a, constant c and b gives a=0, b=1 and tuples of length 2.
          currentVariable.value_index = sampleSize;
          sampleSize++;
        }
      }


      // Create new ValueTuples
      for (Long currentNonce : values.keySet())
      {
        ValueTupleWrapper currentSample = values.get(currentNonce);
        Object[] newValues = new Object[sampleSize];
        int[] newMods = new int[sampleSize];

        for (int currentVarIndex = 0; currentVarIndex < newVariables.length; currentVarIndex++)
        {
          VarInfo vNew = newVariables[currentVarIndex];
          VarInfo vOld = oldVariables[currentVarIndex];

          if (!vNew.isStaticConstant())
          {
            newValues[vNew.value_index] = Intern.intern(vOld.getValue(currentSample.contents()));
            newMods[vNew.value_index] = vOld.getModified(currentSample.contents());
          }
        }

        currentSample.contents().vals = newValues;
        currentSample.contents().mods = newMods;
      }
      // Tuples have been rewritten for the new indices, so the definition has to be swapped while
      // still under the lock.
      pointDefinition = Utils.pptNewVarInfoConstructor(getPpt(), newVariables);
    }
  }

  public void setValue(VarInfo pVariableFor, long pNonceFor, ValueAndModified pNewValue)
  {
    synchronized (values)
    {
      VarInfo currentVariable = pointDefinition.find_var_by_name(pVariableFor.name());
      if (currentVariable == null)
      {
        return;
      }
    
      // Static constants live in the definition, not in samples, so the value is set for every
      // nonce and pNonceFor is ignored.
      if (currentVariable.is_static_constant)
      {
        VarInfo[] newVariables = pointDefinition.var_infos;
        for (int currentVariableIndex = 0; currentVariableIndex < newVariables.length; currentVariableIndex++)
        {
          if (newVariables[currentVariableIndex].name().compareTo(pVariableFor.name()) == 0)
          {
            // Writes into the existing var_infos array before the point is rebuilt from it.
            newVariables[currentVariableIndex] = Utils.varNewConstConstructor(
                newVariables[currentVariableIndex], Intern.intern(pNewValue.value));
          }
        }
        pointDefinition = Utils.pptNewVarInfoConstructor(getPpt(), newVariables);
      }
      else
      {
        ValueTupleWrapper currentSample = values.get(pNonceFor);
        if (currentSample == null)
        {
          return;
        }
        currentSample.contents().mods[currentVariable.value_index] = pNewValue.modified;
        currentSample.contents().vals[currentVariable.value_index] = Intern.intern(pNewValue.value);
      }
    }
  }

  public void toString(Writer pWriterTo) throws IOException
  {
    synchronized (values)
    {
      for (long currentNonce : nonces())
      {
        toString(pWriterTo, currentNonce);
        pWriterTo.append(Utils.newline);
      }
    }
  }

  public void toString(Writer pWriterTo, long pNonceFor) throws IOException
  {
    synchronized (values)
    {
      pWriterTo.append(getPpt().name);
      pWriterTo.append(Utils.newline); // The newline after the name of the ppt
      pWriterTo.append("this_invocation_nonce");
      pWriterTo.append(Utils.newline);
      pWriterTo.append(Long.toString(pNonceFor));
      pWriterTo.append(Utils.newline);

      // Name, value and modified flag of each non-derived, non-constant variable
      for (VarInfo currentVariable : getPpt().var_infos)
      {
        // Each written variable becomes three lines: name, value and modified flag. Derived and
        // constant variables are left out.
        if (!currentVariable.isDerived() && !currentVariable.isPrestateDerived() && !currentVariable.isStaticConstant())
        {
          pWriterTo.append(currentVariable.name());
          pWriterTo.append(Utils.newline); // L1

          // pNonceFor must have a sample here; Invocation leaves out calls without an enter sample.
          Utils.logValueToString(pWriterTo, currentVariable.getValue(getSample(pNonceFor).contents()));
          pWriterTo.append(Utils.newline); // L2

          pWriterTo.append(Integer.toString(getSample(pNonceFor).contents().getModified(currentVariable)));
          pWriterTo.append(Utils.newline); // L3
        }
      }
    }
    
  }
}
