package clustering;

import clustering.algorithm.LogSplitter;

import zalvidex.Invocation;
import zalvidex.LogModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class LogSplit implements Serializable {

    private static final long serialVersionUID = 1L;
    // One splitter per invocation name
    HashMap<String, LogSplitter>    conditions = new HashMap<String, LogSplitter>();
    LogSplitter                     splitter = null;
    
    public LogSplit(LogSplitter pSplitter)
    {
        // All access to splitter and conditions goes through this object's monitor, so instantiate
        // and split never see a half-rebuilt conditions map.
        synchronized(this) {
            splitter = pSplitter;
        }
    }
    
    public String getName()
    {
        synchronized(this) {
            return splitter.toString();
        }
    }
    
    public void instantiate(LogModel pModelWith)
    {
        synchronized(this) {
            // Clear current conditions
            conditions.clear();
            // Now instantiate per invocation
            for (Invocation iCurrent: pModelWith.functions()) {
                // Skip anything we have no information on.
                if (iCurrent.getEnter().numPoints() > 0) {
                    // Each invocation name gets its own clone, so instantiating one name does not
                    // overwrite the state held for another.
                    LogSplitter l = splitter.clone();
                    l.instantiate(iCurrent);
                    // A later invocation with the same name replaces the earlier entry.
                    conditions.put(iCurrent.name(), l);
                }
            }
        }
    }
    
    public ArrayList<LogModel> split(LogModel pModel)
    {
        synchronized(this) {
            // To return
            ArrayList<LogModel> ret = new ArrayList<LogModel>();
            // All current sub-runs
            ArrayList<ArrayList<Invocation> > logs = new ArrayList<ArrayList<Invocation>>();

            // For each invocation, split it
            for (Invocation i: pModel.functions()) {
                // Get corresponding conditions
                LogSplitter l = conditions.get(i.name());

                // Skip invocations that have no conditions.
                if (l == null)
                    continue;

                // Entry no of this list joins sub-run no. If invocation A splits into 3 pieces and
                // B into 2, there are 3 sub-runs, and the third holds only A's piece.
                ArrayList<Invocation> pieces = l.split(i);

                // Add to corresponding lists (updating lists if necessary)
                for (int no = 0; no < pieces.size(); no++) {
                    // logs grows to the length of the longest split seen so far.
                    if (no >= logs.size())
                        logs.add(new ArrayList<Invocation>());
                    logs.get(no).add(pieces.get(no));
                }
            }

            // No invocation had a condition, so no models are built.
            if (logs.size() == 0)
                return ret;

            // Now for each returned invocation list, construct one model.
            for (int i = 0; i < logs.size(); i++) {
                // Each model starts from pModel's definitions and receives only the invocations of
                // its own sub-run.
                LogModel l = pModel.cloneDefinitions();
                for (Invocation inv: logs.get(i)) {
                    l.addInvocation(inv);
                }
                ret.add(l);
            }
            return ret;
        }
    }
}
