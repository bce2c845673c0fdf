package clustering.algorithm;

import clustering.LogAlgorithm;
import clustering.distance.DistanceAccumulator;

import configuration.CommandlineOption;
import configuration.Settings;

import daikon.VarInfo;

import zalvidex.Invocation;
import zalvidex.PptInfo;

import generic.IntegerArrayWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

import utils.Utils;

public class Clique extends LogSplitter {

    private static final long serialVersionUID = 1L;

    /**
     * The per-exit result of cliquesFor. The lists variables, comparisonBase, minDistance and
     * distanceStep are indexed in parallel by variable position.
     */
    class graph implements Serializable
    {
        private static final long serialVersionUID = 1L;
        // All cliques found. Set contains indices per [VarInfo]
        ArrayList<HashSet<IntegerArrayWrapper> >  cliques = new ArrayList<HashSet<IntegerArrayWrapper>>();
        // Base of comparisons, on variable
        ArrayList<Object>       comparisonBase = new ArrayList<Object>();
        // Metrics for creating clique indices
        ArrayList<Double>       distanceStep = new ArrayList<Double>();
        ArrayList<Double>       minDistance = new ArrayList<Double>();
        // Variables used. One sampling position per [VarInfo].
        ArrayList<VarInfo>      variables = new ArrayList<VarInfo>();
    };
    
    /**
     * A point. Has coordinates in N dimensions. N is calculated by
     * the actual data (variables) of (PptInfo).
     */
    class point implements Serializable
    {
        private static final long serialVersionUID = 1L;
        /**
         * 0 means unmarked. Clusters are numbered from 1.
         */
        int clusterNo = 0;
        int[] coordinates = new int[0];
        ArrayList<point> neighbours = new ArrayList<point>();
        /**
         * Number of samples merged into this grid cell.
         */
        int     numSamples = 1;
    }
    
    // Accumulates distances
    DistanceAccumulator         distanceMetric;
    // Cliques per return point (procedure, or exit)
    HashMap<String, graph>      graphByPoint = new HashMap<String, graph>();
    // Rand number generator for initializations
    transient Random            rand = new Random();
    // Setting for the sampling resolution per dimension
    int                 resolution = 3;
    // Minimum number (relative to the # of samples in (pInputPoint)) of samples
    // for a unit to be relevant 
    double              rho = 0.05;

    public Clique()
    {
        
    }
    
    public Clique(double pRho, long pResolution)
    {
        rho = pRho;
        resolution = (int)pResolution;
    }
    
    /**
     * Do all the work for constructing/computing a set of cliques
     * for an exit point.
     */
    graph cliquesFor(PptInfo pInputPoint)
    {
        int     clusterNo = 1;
        graph   ret = new graph();
        boolean contained = false;
        Object  randomSample = null;
        boolean equalToCurrent = true;
        double  minDistance = Double.MAX_VALUE;
        // Smallest positive double, so the maximum starts just above zero rather than at a
        // negative value.
        double  maxDistance = Double.MIN_NORMAL;        
        ArrayList<point> graphPoints = new ArrayList<point>();
        // Truncated toward zero. With rho 0.05 and 50 samples this is 2, and a cell then needs
        // more than 2 samples to be relevant.
        int      relevanceTreshold = (int)(rho * pInputPoint.nonces().size());
        // One bucket per resolution step
        ArrayList<ArrayList<point> > pointBuckets = new ArrayList<ArrayList<point> >();
        
        // In the first step, we examine constants and non-constants
        // in this program exit. 
        for(VarInfo vCurrent: pInputPoint.getPpt().var_infos) {
            // Skip anything that got reduced to a constant
            if (!vCurrent.isStaticConstant()) {
                // Static constants carry no spread, so only the remaining variables become grid
                // dimensions.
                ret.variables.add(Utils.varCopyConstructor(vCurrent));
            }
        }
        // Now, for each variable remaining, randomly select an initial comparison (base) value
        for(VarInfo vCurrent: ret.variables) {
            randomSample = null;
            // Try up to 20 times to get a non-NULL value
            for (int i = 0; i < 20 && randomSample == null; i++) {
                // A nonce can yield a null value, so up to 20 draws are made. The base can still
                // end up null.
                Long nNew = Utils.getRandom(pInputPoint.nonces());
                if (nNew != null) {
                    randomSample = pInputPoint.getValue(nNew, vCurrent);
                }
            }
            // The base value may still be NULL here
            ret.comparisonBase.add(randomSample);
        }
        // Now, we calculate the sampling interval for each variable.
        // Note that we may use the same index for selection values
        // that are "similar" but not absolutely identical (see abstraction)
        for(int varIdx = 0; varIdx < ret.variables.size(); varIdx++) {
            VarInfo currentVariable = ret.variables.get(varIdx);
            minDistance = Double.MAX_VALUE;
            maxDistance = Double.MIN_NORMAL;
            // Now get distance from base to current value, update min/max.
            for (Long nCurrent: pInputPoint.nonces()) {
                Object  currentValue = pInputPoint.getValue(nCurrent, currentVariable);
                // Get distance between current value and the base value
                if (ret.comparisonBase.get(varIdx) != currentValue) {
                    minDistance = Math.min(minDistance, (distanceMetric.getFieldDistanceMetric().distance(ret.comparisonBase.get(varIdx), currentValue)));
                    maxDistance = Math.max(maxDistance, (distanceMetric.getFieldDistanceMetric().distance(ret.comparisonBase.get(varIdx), currentValue)));
                }
            }
            ret.minDistance.add(minDistance);
            // With min 1, max 7 and resolution 3, the step is 2. Distances in [1,3) go to cell 0,
            // [3,5) to cell 1, and [5,7] to cell 2, since 7 gives 3 and is clamped to 2. If max
            // equals min, the step is 0. The division then gives infinity or NaN, which the cast
            // and clamping map to resolution-1 or 0.
            ret.distanceStep.add((maxDistance - minDistance)/resolution);
        }
           
        // Map each sample to a point; merge samples that fall into the same cell
        for (Long nCurrent: pInputPoint.nonces()) {
            contained = false;
            point pNew = new point();
            for (int varIdx = 0; varIdx < ret.variables.size(); varIdx++) {
                VarInfo currentVariable = ret.variables.get(varIdx);
                // Get the current sample value
                Object  currentValue = pInputPoint.getValue(nCurrent, currentVariable);
                // Get distances
                double currentDistance = (distanceMetric.getFieldDistanceMetric().distance(ret.comparisonBase.get(varIdx), currentValue));
                // Get index of bucket to map to.
                int blockIndex = (int)Math.floor((currentDistance - ret.minDistance.get(varIdx))/ret.distanceStep.get(varIdx));
                // Normalize bar boundaries.
                blockIndex = Math.max(blockIndex, 0);
                // Clamping keeps every coordinate within 0..resolution-1, which the bucket lookup
                // below relies on.
                blockIndex = Math.min(blockIndex, resolution - 1);
                pNew.coordinates = Utils.append(pNew.coordinates, blockIndex);
            }
            // Now check position. Merge if required.
            for (point pCurrent: graphPoints) {
                // Linear scan over the existing cells, so merging costs up to O(samples × cells).
                equalToCurrent = true;
                // Now check all coordinates
                for (int cx = 0; cx < ret.variables.size(); cx++) {
                    if (pCurrent.coordinates[cx] != pNew.coordinates[cx]) {
                        equalToCurrent = false;
                        break;
                    }
                }
                // Merge, add one if equal.
                if (equalToCurrent) {
                    pCurrent.numSamples++;
                    contained = true;
                    break;
                }
            }
            if (!contained) {
                // The first sample in a new cell creates it with numSamples 1.
                graphPoints.add(pNew);
            }
        }
        // Create a bucket list (per resolution step)
        for (int i = 0; i < resolution; i++) {
            pointBuckets.add(new ArrayList<point>());
        }
        // Create neighbor groups (we create one dimension at a time)
        for (int vCurrentIndex = 0; vCurrentIndex < ret.variables.size(); vCurrentIndex++) {
            // Empty the buckets and fill them
            for (int i = 0; i < resolution; i++) {
                pointBuckets.get(i).clear();
            }
            // Spread points by coordinate/dimension.
            for (point pCurrent: graphPoints) {
                // Coordinates are already clamped, so the bucket index is always valid.
                pointBuckets.get(pCurrent.coordinates[vCurrentIndex]).add(pCurrent);
            }
            // Now construct neighbor graph. Since this is a linear chain, any point
            // found in an adjacent bucket will be connected.
            for (int i = 0; i < resolution; i++) {
                // Check if the current element (at i) in the list has neighbors
                for (point pCurrent: pointBuckets.get(i)) {
                    // Every bucket records its neighbours, the first and last included, so edges
                    // go both ways. Lists can hold the same neighbour again for each dimension in
                    // which the two cells are adjacent.
                    if (i > 0) {
                        for (point pNeighbour: pointBuckets.get(i - 1)) {
                            if (pNeighbour != pCurrent) {
                                pCurrent.neighbours.add(pNeighbour);                            
                            }
                        }
                    }
                    // And do the same for the part above (i + 1);
                    if (i < resolution - 1) {
                        for (point pNeighbour: pointBuckets.get(i + 1)) {
                            if (pNeighbour != pCurrent) {
                                pCurrent.neighbours.add(pNeighbour);
                            }
                        }
                    }
                }
            }
        }
        // Now, we have a graph of points of interest. Find connected components. Elements are
        // already connected (per dimension).
        for (point pCurrent: graphPoints) {
            // mark returns true only when a cell starts or is already in a cluster, so clusterNo
            // rises once per relevant component. Cells at or below the threshold stay at 0.
            if (mark(pCurrent, clusterNo, relevanceTreshold)) {
                clusterNo++;
            }
        }
        // Create cliques (one per cluster)
        for (int i = 1; i < clusterNo; i++) {
            // Clique i-1 holds cluster i, since cluster numbers start at 1.
            ret.cliques.add(new HashSet<IntegerArrayWrapper>());
        }
        // Now iterate through the set of points again and raster each one by cluster number.
        for (point pCurrent: graphPoints) {
            // Skip currently unmarked points
            if (pCurrent.clusterNo <= 0)
                continue;
            // Add it to the current cluster            
            ret.cliques.get(pCurrent.clusterNo - 1).add(new IntegerArrayWrapper(pCurrent.coordinates));
        }
            
        return ret;
    }
    
    @Override
    public LogSplitter clone() 
    {
        // The new instance gets a fresh Random and a copy of rho and resolution.
        Clique c = new Clique(rho, resolution);
        // The metric is shared by reference; the clone keeps its own graphByPoint.
        c.setDistanceMetric(distanceMetric);
        return c;
    }

    @Override
    public Settings defaultSettings() 
    {
        Settings ret = new Settings();
        
        ret.add(new CommandlineOption(
                "min-rho", "Minimum rho (percentage of samples per relevant block)", Double.class, 
                new Double(0.05)));
        ret.add(new CommandlineOption(
                "max-rho", "Maximum rho (percentage of samples per relevant block)", Double.class, 
                new Double(0.05)));
        ret.add(new CommandlineOption("rho-step", "Increase rho from min to max by.", Double.class, 
                new Double(0.05)));
        // Resolution: number of divisions along each variable's axis.
        ret.add(new CommandlineOption("min-resolution", "Minimum resolution (divisions along axis)", Long.class, new Long(4)));
        ret.add(new CommandlineOption("max-resolution", "Maximum resolution (divisions along axis)", Long.class, new Long(4)));
        ret.add(new CommandlineOption("resolution-step", "Increase resolution from min to max by", Long.class, new Long(4)));
        return ret;
    }

    @Override
    public void instantiate(Invocation pInvocation) 
    {
            // First, clear this instance's graphs.
            graphByPoint.clear();
            // Now, calculate a graph for each exit point.
            for (PptInfo currentExit: pInvocation.getExits()) {
                // Graphs are keyed by exit name. split looks them up by the same key.
                graphByPoint.put(currentExit.name(), cliquesFor(currentExit));
            }
    }

    @Override
    public Collection<LogAlgorithm> instantiate(Settings pSettings)
    {
        ArrayList<LogAlgorithm>   ret = new ArrayList<LogAlgorithm>();
        // Get settings
        double currentRho = ((Double)pSettings.get("min-rho").getValue()).doubleValue();
        double maxRho = ((Double)pSettings.get("max-rho").getValue()).doubleValue();
        double rhoStep = ((Double)pSettings.get("rho-step").getValue()).doubleValue();
        long minResolution = ((Long)pSettings.get("min-resolution").getValue()).longValue();
        long maxResolution = ((Long)pSettings.get("max-resolution").getValue()).longValue();
        long resolutionStep = ((Long)pSettings.get("resolution-step").getValue()).longValue();
        
        // Both bounds are inclusive. A non-positive step gives the minimum only.
        for ( ; currentRho <= maxRho; currentRho += rhoStep) {
            for (long currentResolution = minResolution; currentResolution <= maxResolution; currentResolution += resolutionStep) {
                ret.add(new Clique(currentRho, currentResolution));
                if (resolutionStep <= 0)
                    break;
            }
            if (rhoStep <= 0)
                break;
        }
        return ret;
    }

    /**
     * Mark all points m connected to (pCurrentPoint) as being of no. (pCurrentCluster),
     * if importance N_k(m) > (pRelevanceTreshold).  
     */
    private boolean mark(point pCurrentPoint, int pCurrentCluster, int pRelevanceTreshold)
    {
        // Already marked with this cluster.
        if (pCurrentPoint.clusterNo == pCurrentCluster)
            return true;
        // See whether this point is unmarked currently and
        // has more than given treshold frequency (N_k > (pRelevanceTreshold))
        if (pCurrentPoint.clusterNo <= 0 && pCurrentPoint.numSamples > pRelevanceTreshold) {
            // Recursion depth can reach the size of a component. Neighbours at or below the
            // threshold are neither marked nor traversed further.
            pCurrentPoint.clusterNo = pCurrentCluster;
            // Visit all neighbors that have more than treshold
            // frequency (N_k)
            if (pCurrentPoint.numSamples > pRelevanceTreshold) {
                // Visit all neighbors
                for (point n: pCurrentPoint.neighbours) {
                    // Set cluster ID on neighbors
                    mark(n, pCurrentCluster, pRelevanceTreshold);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void setDistanceMetric(DistanceAccumulator pMetric) {
        distanceMetric = pMetric;
    }

    @Override
    public ArrayList<Invocation> split(Invocation pToSplit) 
    {
        int                                 currentCluster = 0;
        boolean                             addedToReturn = false;
        ArrayList<Invocation>               ret = new ArrayList<Invocation>();
        
        for (String sKey: graphByPoint.keySet()) {
            graph gCurrent = graphByPoint.get(sKey);
            // Find N (number of clusters + 1) invocations. The last invocation
            // holds noise data, i.e. data that could not be assigned to
            // any cluster.
            while (ret.size() <= gCurrent.cliques.size()) {
                // ret gets one more slot than the largest clique count of any exit. An exit's
                // unmatched samples go to the slot equal to its own clique count.
                ret.add(pToSplit.cloneDefinitions());
            }
        }
            
        // Now we have one sub-invocation for each cluster (and a +1 for
        // noise/unknown). We add sample points now, exit by exit.
        for (PptInfo currentExit: pToSplit.getExits()) {
            graph gCurrent = graphByPoint.get(currentExit.name());
            // May happen if new Exits are added that we haven't seen
            if (gCurrent == null)
                continue;
            // One index array and wrapper are reused per exit. contains must therefore hash the
            // array's contents at the time of the call.
            int currentIndices[] = new int[gCurrent.variables.size()];
            IntegerArrayWrapper currentWrapper = new IntegerArrayWrapper(currentIndices);
            // The index vector is allocated only once per exit and overwritten
            // for each sample.
            synchronized(graphByPoint) {
                for (long nonce: currentExit.nonces()) {
                    // Now, for this nonce, visit the exit point and find out which "combined"
                    // cluster we can assign the whole invocation to.
                    for (int currentVarIndex = 0; currentVarIndex < gCurrent.variables.size(); currentVarIndex++) {
                        VarInfo vCurrent = gCurrent.variables.get(currentVarIndex);
                        Object  currentValue = currentExit.getValue(nonce, vCurrent);
                        // Get distances
                        double currentDistance = (distanceMetric.getFieldDistanceMetric().distance(gCurrent.comparisonBase.get(currentVarIndex), currentValue));
                        // Get index of bucket to map to.
                        int blockIndex = (int)((currentDistance - gCurrent.minDistance.get(currentVarIndex))/gCurrent.distanceStep.get(currentVarIndex));
                        // Normalize bar boundaries.
                        blockIndex = Math.max(blockIndex, 0);
                        // Same clamping as in cliquesFor, so indices match the stored clique
                        // coordinates.
                        blockIndex = Math.min(blockIndex, resolution - 1);
                        currentIndices[currentVarIndex] = blockIndex; 
                    }
                    currentWrapper.array = currentIndices;

                    currentCluster = 0;
                    addedToReturn = false;
                    // See if current set of points is contained in a clique. If so, put
                    // the sample called by the given nonce in the corresponding data structure.
                    for (HashSet<IntegerArrayWrapper> cp: gCurrent.cliques) {
                        if (cp.contains(currentWrapper)) {
                            // The slot index equals the clique's position in the list. The enter
                            // sample with the same nonce goes with it.
                            ret.get(currentCluster).getExit(currentExit.name()).addSample(currentExit.getSample(nonce), nonce);
                            ret.get(currentCluster).getEnter().addSample(pToSplit.getEnter().getSample(nonce), nonce);
                            addedToReturn = true;
                            break;
                        }
                        currentCluster++;
                    }
                    if (!addedToReturn) {
                        // A sample in no clique goes to the noise slot.
                        ret.get(gCurrent.cliques.size()).getExit(currentExit.name()).addSample(currentExit.getSample(nonce), nonce);
                        ret.get(gCurrent.cliques.size()).getEnter().addSample(pToSplit.getEnter().getSample(nonce), nonce);                    
                    }
                }
            }
        }
        // Empty slots are kept, so slot j is the same clique in every split.
        return ret;
    }
    

    @Override
    public String toString() 
    {
        // Requires that a distance metric is set.
        return "CLIQUE rho=" + rho + " resolution=" + resolution + " with " + distanceMetric.toString() + " as distance metric";
    }
    
}
