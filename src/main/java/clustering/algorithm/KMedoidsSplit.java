package clustering.algorithm;

import clustering.LogAlgorithm;
import clustering.distance.DistanceAccumulator;

import com.beust.jcommander.internal.Lists;

import configuration.CommandlineOption;
import configuration.Settings;

import zalvidex.Invocation;
import zalvidex.PptInfo;
import zalvidex.ValueTupleWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * K medoid based partition.
 *
 */
public class KMedoidsSplit extends LogSplitter {

    private static final long   serialVersionUID = 1L;
    // Distance function used for medoid evaluation
    DistanceAccumulator distanceFunction = null;
    // optimize for this k.
    int kn = 1;
    // Actual medoids (per exit ppt 'name')
    HashMap<String, Set<ValueTupleWrapper> > medoids = new HashMap<String, Set<ValueTupleWrapper>>();
    // Random number generator for medoid sampling
    final Random                        rnd = new Random();

    
    /**
     * Create a splitter for the given number of clusters.
     * @param pK Number of clusters
     */
    public KMedoidsSplit(int pK)
    {
        // k. A value of 1 makes instantiate and split do nothing but pass the input through.
        kn = pK;
    }

    @Override
    public LogSplitter clone() {
        KMedoidsSplit ret;
        
        // Share the actual medoids. This is ok since the objects should be
        // immutable...
        synchronized (medoids) {
            // The medoids map is shared by reference with the clone. Both lock the same map
            // object, so their synchronized blocks exclude each other.
            ret = new KMedoidsSplit(kn);
            ret.setDistanceMetric(distanceFunction);
            ret.setMedoids(medoids);
            return ret;
        }
    }
    
    @Override
    public Settings defaultSettings()
    {
        Settings ret = new Settings();
        
        // Minimum number of clusters.
        ret.add(new CommandlineOption("min-k", "Minimum number of clusters", Long.class, Long.valueOf(1)));
        ret.add(new CommandlineOption("max-k", "Maximum number of clusters", Long.class, Long.valueOf(20)));
        ret.add(new CommandlineOption("k-step", "Increase k from min to max with this step.", Long.class, Long.valueOf(2)));
        return ret;
    }
    
     /** Calculate cost of given set of medoids on samples from (pointFor).
      *
      * @param pointFor Samples to evaluate goal function on
      * @param pMedoids Set of medoids to be evaluated
      * @return Sum of distances from each point in pointFor to its minimum distance medoid
     */
    double evaluateMedoids(PptInfo pointFor, Set<Long> pMedoids)
    {
        // Return de-facto, this is K medoid's totalCost.
        double ret = 0.0;
        // A null or empty medoid set scores Double.MAX_VALUE, so any real set beats it.
        double minimumDistance = 0.0;
        
        // Safety, don't allow null objects here
        if (pMedoids == null || pMedoids.size() == 0)
            return Double.MAX_VALUE;
                
        for (long i: pointFor.nonces()) {
            // Find minimum distance medoid
            minimumDistance = Double.MAX_VALUE;
            for (long n: pMedoids) {
                // Each sample counts only its distance to the nearest medoid.
                minimumDistance = Math.min(minimumDistance,
                    distanceFunction.distance(pointFor, 
                        pointFor.getSample(i), pointFor.getSample(n)));
            }
            ret += minimumDistance;
        }
        return ret;
    }

    /**
     * Notify this splitter of pending client data.
     *
     * @param pData Notify implementation of succeeding client data 
     * (split should operate on (pData))
     */
    @Override
    public void instantiate(Invocation pData) 
    {
        // With k 1 no medoids are computed, and split returns the input unchanged.
        synchronized(medoids) {
            // Stop here
            if (kn == 1)
                return;
            // Calculate medoids per each exit point (different points can
            // have different distribution). 
            for (PptInfo currentExit: pData.getExits()) {
                // Medoids are stored per exit name and replace any earlier set for that name.
                medoids.put(currentExit.name(), medoidsFor(currentExit));
            }
        }
    }

    @Override
    public Collection<LogAlgorithm> instantiate(Settings pSettings) 
    {
        ArrayList<LogAlgorithm>   ret = new ArrayList<LogAlgorithm>();
        // Get settings
        long currentK = ((Long)pSettings.get("min-k").getValue()).longValue();
        long maxK = ((Long)pSettings.get("max-k").getValue()).longValue();
        long kStep = ((Long)pSettings.get("k-step").getValue()).longValue();
        
        // Inclusive of max-k. The defaults 1..20 step 2 give k = 1, 3, ..., 19; a step of zero or
        // less gives min-k only.
        for ( ; currentK <= maxK; currentK += kStep) {
            ret.add(new KMedoidsSplit((int)currentK));
            if (kStep <= 0)
                break;
         }
        return ret;
    }

   /** Calculate optimal medoid coordinates (x_0 ... x_k) for exit/point 
        * (pExit). 
    * @param pExit Calculate medoids for this point.
    * @return A set of k medoids (correct as of this call).
    */
    Set<ValueTupleWrapper>  medoidsFor(PptInfo pExit)
    {
        double                  newQuality = Double.MAX_VALUE;
        double                   currentQuality = Double.MAX_VALUE;
        // medoids as sets of nonce numbers
        Set<Long>               retMedoids = new HashSet<Long>();
        Set<Long>               bestMedoids = new HashSet<Long>();
        Set<Long>               currentMedoids = new HashSet<Long>();
        Set<Long>               newMedoids = new HashSet<Long>();
        
        synchronized(medoids) {
            boolean medoidsChanged = false;
            // Return ValueTuple's
            HashSet<ValueTupleWrapper> ret = new HashSet<ValueTupleWrapper>();
            // Sized from nonces(), while the guard below checks numPoints().
            Long[] inputNonces = new Long[pExit.nonces().size()];
            // Don't operate on too few samples for k.
            if (kn > pExit.numPoints())
                return ret;

            pExit.nonces().toArray(inputNonces);

            // Three restarts.
            for (long restart = 0; restart < 3; restart++) {
                // Clear previous run
                currentMedoids.clear();
                
                // Grab random initial medoids
                while (currentMedoids.size() < kn) {
                    // A set ignores repeated draws, so this loops until kn distinct nonces are
                    // held. That needs at least kn distinct nonces.
                    currentMedoids.add(inputNonces[rnd.nextInt(inputNonces.length)]);
                }
                // Each restart measures its swaps against its own random start.
                currentQuality = evaluateMedoids(pExit, currentMedoids);

                // Sqrt of the number of samples for each pass.      
                for (long iteration = 0; iteration < Math.sqrt(inputNonces.length); iteration++) {

                    // See if we change any medoids
                    medoidsChanged = false;
                    // Set current medoids for comparison
                    bestMedoids = new HashSet<Long>(currentMedoids);
                    // We *always* look for k medoids for any set that is used in comparison. 
                    newMedoids = new HashSet<Long>(currentMedoids);

                    // For all medoids mO, swap out medoid mO with a new candidate mO'
                    for (long currentMedoid: currentMedoids) {
                        // Swap out current medoid.
                        newMedoids.remove(currentMedoid);

                        // Try a number of random replacements
                        for (long swapIteration = 0; swapIteration <= Math.sqrt(inputNonces.length); swapIteration++) {
                            long newMedoid = inputNonces[rnd.nextInt(inputNonces.length)];
                            // Try new medoid set. A candidate that is a medoid already is
                            // skipped, so the remove below never takes out a real medoid.
                            if (!newMedoids.add(newMedoid))
                                continue;
                            // Get new quality
                            newQuality = evaluateMedoids(pExit, newMedoids);
                                
                            // See if we can improve quality.
                            if (newQuality < currentQuality) {
                                // Copy over
                                bestMedoids.clear();
                                bestMedoids.addAll(newMedoids);
                                currentQuality =  newQuality;
                                // We were, after all, successful.
                                medoidsChanged = true;
                            }

                            // Remove again and try another medoid.
                            newMedoids.remove(newMedoid);
                        }
                        // Now, re-add the current medoid. To make sure that
                        // we only replace one element, and not cycle through
                        // the whole set.
                        newMedoids.add(currentMedoid);
                    }
                    // Continue refining values. Set medoids to best quality ones
                    currentMedoids = bestMedoids;
                    // Did we change anything?
                    if (!medoidsChanged) {
                        // Stops early when a full pass over all medoids found no improvement.
                        // Otherwise it runs for about sqrt(samples) passes.
                        break;
                    }                    
                }
                // Done sampling. If we're better than a previous restart, store the new medoids.
                // This also handles the first case (empty initial medoids set), since 
                // evaluating the empty set results in a distance of Double.MAX_VALUE (definition).
                if (evaluateMedoids(pExit, currentMedoids) < evaluateMedoids(pExit, retMedoids))
                    retMedoids = new HashSet<Long>(currentMedoids);
            }
        
            // Now convert to actual points, build up return set
            for (Long i: retMedoids) {
                // Medoids are returned as sample tuples, not nonces, so split compares samples to
                // tuples.
                ret.add(pExit.getSample(i));
            }                
            return ret;
        }
    }
    
    /**
     * Set distance function/metric.
     */
    @Override
    public void setDistanceMetric(DistanceAccumulator pMetric)
    {
        distanceFunction = pMetric;
    }
    
    /**
     * Set medoids. Internal use only.
     */
    private void setMedoids(HashMap<String, Set<ValueTupleWrapper>> pMedoids)
    {
        // Replaces the map reference. Synchronization then uses the shared map.
        medoids = pMedoids;
    }

    /**
     * Split pFor into multiple invocations.
     *
     * @param pFor Input Log. Not modified.
     * @return List of split invocations
     */
    @Override
    public ArrayList<Invocation> split(Invocation pFor)
    {
        int                     currentMedoid = 0;
        int                     minDistanceMedoid = 0;
        double                  currentDistance = Double.MAX_VALUE;
        double                  minimumDistance = Double.MAX_VALUE;
        ArrayList<Invocation>   ret = new ArrayList<Invocation>();

        // Assign set of nonces for each medoid
        synchronized(medoids) {
            // No computation here. Return the input
            if (kn == 1)
                return new ArrayList<Invocation>(Lists.newArrayList(pFor));

            // Always kn slots, even when fewer medoids were found. The result can contain empty
            // invocations.
            for (int kCurrent = 0; kCurrent < kn; kCurrent++) {
                ret.add(pFor.cloneDefinitions());
            }

            // For each exit point in pFor, determine the medoid that is closest,
            // assign the invocation to one of the invocations in ret accordingly
            for (PptInfo currentExit: pFor.getExits()) {
                // Is there something to examine here?
                Set<ValueTupleWrapper> medoidsForCurrentExit = medoids.get(currentExit.name());
                // Exits without computed medoids are left out of every slot.
                if (medoidsForCurrentExit == null)
                    continue;
                // For each point in the given exit, find medoid
                for (long currentNonce: currentExit.nonces()) {
                    // Find out which medoid is closest to the given nonce/tuple.
                    currentMedoid = 0;
                    minDistanceMedoid = 0;
                    currentDistance = minimumDistance;
                    minimumDistance = Double.MAX_VALUE;
                    // Find out the closest medoid via the given distance metric.
                    for (ValueTupleWrapper currentMedoidValues: medoidsForCurrentExit) {
                        currentDistance = distanceFunction.distance(currentExit, 
                                       currentExit.getSample(currentNonce), 
                                       currentMedoidValues);
                        // Set current closest medoid index accordingly
                        if (currentDistance < minimumDistance) {
                            // The index follows the set's iteration order. If the set is empty,
                            // every sample goes to slot 0.
                            minDistanceMedoid = currentMedoid;
                            minimumDistance   = currentDistance;
                        }    
                        // Advance medoid index
                        currentMedoid++;
                    } 
                    // Now add the current nonce of the current exit of pFor to the minDistanceMedoid's exit
                    ret.get(minDistanceMedoid).getExit(currentExit.name()).addSample(currentExit.getSample(currentNonce), currentNonce);
                    // Add enter setting to this medoid as well.
                    ret.get(minDistanceMedoid).getEnter().addSample(pFor.getEnter().getSample(currentNonce), currentNonce);
                }
            }    
            // Each sample goes with its enter sample of the same nonce to the slot of its nearest
            // medoid.
            return ret;
        }
    }
        
    @Override
    public String toString()
    {
        synchronized (medoids) {
            return "K medoids " + kn + " clusters " + " with " + distanceFunction.toString() + " as distance metric";
        }
    }
}
