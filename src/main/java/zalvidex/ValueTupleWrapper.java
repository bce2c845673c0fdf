/*
 * Makes a Daikon value tuple serializable by keeping it in a transient field and writing its value
 * and modified arrays by hand. Values are interned both on construction and on deserialization, so
 * equal values share one object either way.
 */
package zalvidex;

import daikon.ValueTuple;
import daikon.util.Intern;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ValueTupleWrapper implements Serializable, Cloneable
{
  /**
   * Definition of the unique identifier for serialization.
   */
  private static final long serialVersionUID = 1L;
  private transient ValueTuple m_tuple;

  public ValueTupleWrapper(ValueTuple pTupleFor)
  {
    // Interning is done in place, so the caller's tuple array is changed as well.
    for (int currentValueIndex = 0; currentValueIndex < pTupleFor.vals.length; currentValueIndex++)
    {
      pTupleFor.vals[currentValueIndex] = Intern.intern(pTupleFor.vals[currentValueIndex]);
    }
    m_tuple = pTupleFor;
  }

  @Override
  public ValueTupleWrapper clone()
  {
    try
    {
      return new ValueTupleWrapper(m_tuple.clone());
    }
    catch (Exception ex)
    {
      // Any failure while copying yields null, so callers of clone must check for it.
      return null;
    }
  }

  /**
   * @return the m_tuple
   */
  public ValueTuple contents()
  {
    return m_tuple;
  }

  private void readObject(ObjectInputStream pStreamFrom) throws ClassNotFoundException, IOException
  {
    synchronized (this)
    {
      pStreamFrom.defaultReadObject();
      Object[] readValues = (Object[]) pStreamFrom.readObject();
      int[] readMods = (int[]) pStreamFrom.readObject();
      // Interned as the constructor does, so read values compare by reference too.
      for (int currentValueIndex = 0; currentValueIndex < readValues.length; currentValueIndex++)
      {
        readValues[currentValueIndex] = Intern.intern(readValues[currentValueIndex]);
      }
      m_tuple = new ValueTuple(readValues, readMods);
    }
    
  }

  private void writeObject(ObjectOutputStream pStreamTo) throws IOException
  {
    synchronized (this)
    {
      // The values array must be written before the modified flags, because readObject reads them
      // back in that order.
      pStreamTo.writeObject(m_tuple.vals);
      pStreamTo.writeObject(m_tuple.mods);
    }
  }

}
