/*
 * Holds a map of program points, loads it from a serialized file and prunes it with
 * caller-supplied conditions. filterPpts swaps in a new map of the points a condition rejects,
 * while filterInvariants removes invariants from each point in place; filter_printed runs the
 * first, then the second on the new map. Every method locks this object, so a map swap cannot
 * interleave with a traversal.
 */
package zalvidex;

import daikon.FileIO;
import daikon.PptConditional;
import daikon.PptMap;
import daikon.PptTopLevel;
import daikon.VarInfo;
import daikon.inv.Invariant;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PptMapIO
{
  private PptMap points = new PptMap();

  public void filter_printed()
  {
    synchronized (this)
    {
      filterPpts(new PptCondition()
      {
        @Override
        public boolean Applies(PptTopLevel pPointTo)
        {
          // A point is dropped when it has no parent relations, has zero samples, or is a
          // conditional point.
          return pPointTo.parent_relations == null || pPointTo.num_samples() == 0 || pPointTo instanceof PptConditional;
        }
      });

      filterInvariants(new InvariantCondition()
      {
        @Override
        public boolean Applies(Invariant pInvariantTo)
        {
          return !pInvariantTo.isWorthPrinting();
        }
      });
    }
  }
  
  public void filterInvariants(InvariantCondition pFilter)
  {
    synchronized (this)
    {
      for (PptTopLevel currentPoint : getPoints().all_ppts())
      {
        // Created for each point, so remove_invs gets only that point's invariants.
        ArrayList<Invariant> to_remove = new ArrayList<Invariant>();
        for (Invariant currentInvariant : currentPoint.getInvariants())
        {
          if (pFilter.Applies(currentInvariant))
          {
            to_remove.add(currentInvariant);
          }
        }
        currentPoint.remove_invs(to_remove);
      }
    }
  }

  public void filterPpts(PptCondition pCondition)
  {
    // The old map is left untouched; the kept point objects are shared with it, not copied.
    PptMap new_points = new PptMap();
    synchronized (this)
    {
      for (PptTopLevel currentPoint : getPoints().all_ppts())
      {
        if (!pCondition.Applies(currentPoint))
        {
          new_points.add(currentPoint);
        }
      }
      setPoints(new_points);
    }
  }
  
  public void generateDerivedValues(LogModel pLogModel)
  {
    synchronized (this)
    {
      for (PptTopLevel currentPoint : getPoints().all_ppts())
      {
        // Cut off the :::xxx endings
        String currentFunctionName = currentPoint.name();
        if (currentPoint.name().contains(":::"))
        {
          // Only the text before the first ":::" is kept, so a point named "f():::ENTER" looks up
          // the function "f()".
          currentFunctionName = currentPoint.name.split(":::")[0];
        }
        
        Invocation currentFunction = pLogModel.getFunction(currentFunctionName);
        if (currentFunction == null)
        {
          System.err.println("Failed to find samples for function with name: " + currentFunctionName);
          // A point with no matching function is reported and skipped, and the rest are still
          // processed.
          continue;
        }

        // Add all the derived values to the samples
        for (Invariant currentInvariant : currentPoint.getInvariants())
        {
          for (VarInfo currentVariable : currentInvariant.ppt.var_infos)
          {
            currentFunction.DeriveVar(currentVariable, currentPoint.name());
          }
        }
      }
    }
  }

  public PptMap getPoints()
  {
    PptMap points;
    // Every lock is taken on this object, not on the map that setPoints replaces.
    synchronized (this)
    {
      points = this.points;
    }
    return points;
  }

  public boolean readFile(String pFileName)
  {
    synchronized (this)
    {
      try
      {
        setPoints(FileIO.read_serialized_pptmap(new File(pFileName), true));
        return true;
      }
      catch (IOException e)
      {
        // On a read failure the map is reset to empty rather than keeping the earlier points;
        // other exceptions still propagate.
        setPoints(new PptMap());
        return false;
      }
    }
  }

  public void setPoints(PptMap pNewPoints)
  {
    synchronized (this)
    {
      points = pNewPoints;
    }
  }
}
