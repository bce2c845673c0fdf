/*
 * Splits one invocation's recorded samples at random among a fixed number of new invocations,
 * using neither the data nor any distance. The settings-driven factory builds one splitter per
 * cluster count in a configured range. split() then sends each enter and exit sample pair, matched
 * by nonce, to a randomly chosen cluster.
 */
package clustering.algorithm;

import clustering.LogAlgorithm;
import clustering.distance.DistanceAccumulator;

import com.beust.jcommander.internal.Lists;

import configuration.CommandlineOption;
import configuration.Settings;

import zalvidex.Invocation;
import zalvidex.PptInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;

public class RandomSplit extends LogSplitter {
  private static final long serialVersionUID = 1L;

  /**
   * Cluster count used by split(). It must be at least 1 once there are samples, since
   * Random.nextInt throws for a bound of zero or less.
   */
  volatile int numClusters = 1;
  
  public RandomSplit(int pNumClusters) {
    this.numClusters = pNumClusters;
  }

  @Override
  public LogSplitter clone() {
    return new RandomSplit(this.numClusters);
  }
  
  @Override
  public Settings defaultSettings() {
    Settings ret = new Settings();
    ret.add(new CommandlineOption("min-c", "Minimum number of clusters", 
        Long.class, 1L));
    ret.add(new CommandlineOption("max-c", "Maximum number of clusters", 
        Long.class, 20L));
    ret.add(new CommandlineOption("c-step", "Increase c from min to max with this step.", 
        Long.class, 2L));
    return ret;
  }
  
  /**
   * Nothing to prepare, because the split depends on no data.
   */
  @Override
  public void instantiate(Invocation pDataWith) {
  }
  
  @Override
  public Collection<LogAlgorithm> instantiate(Settings pSettingsWith) {
    ArrayList<LogAlgorithm> ret = new ArrayList<>();
    // With the defaults 1, 20 and 2 this yields splitters for 1, 3, 5, ..., 19 clusters; a step of
    // zero or less yields the minimum only.
    long currentNoClusters = (long)pSettingsWith.get("min-c").getValue(); 
    long maxNoClusters = (long)pSettingsWith.get("max-c").getValue(); 
    long noClustersStep = (long)pSettingsWith.get("c-step").getValue(); 
    while (currentNoClusters <= maxNoClusters) {
      ret.add(new RandomSplit((int)currentNoClusters));
      if (noClustersStep <= 0)
        break;
      currentNoClusters += noClustersStep;
    }
    return ret;
  }
  
  /**
   * Ignored, because clusters are chosen at random rather than by distance.
   */
  @Override
  public void setDistanceMetric(DistanceAccumulator pMetric) {
  }
  
  @Override
  public ArrayList<Invocation> split(Invocation pToSplit) {
    ArrayList<Invocation> ret = new ArrayList<>();
    // Unseeded, so two calls on the same input usually give different splits.
    Random rnd = new Random();
    //Catch special case to prevent expensive cloning of PPTs
    if (numClusters == 1) {
      // Returns the input object itself rather than a copy, so callers share it with the original.
      return new ArrayList<>(Lists.newArrayList(pToSplit));
    }
    for (int currentCluster = 0; currentCluster < numClusters; currentCluster++) {
      // Each cluster starts as cloneDefinitions() of the input, and the loop below adds the
      // samples. A cluster may end up with no samples at all.
      ret.add(pToSplit.cloneDefinitions());
    }
    for (PptInfo currentExit : pToSplit.getExits()) {
      for (long currentNonce : currentExit.nonces()) {
        // The enter sample and the exit sample with the same nonce go to the same cluster, so each
        // call's entry and exit stay paired. For example, with 3 clusters and nonces 7 and 8 on
        // one exit, each nonce independently gets an index from 0 to 2.
        Invocation iv = ret.get(rnd.nextInt(numClusters));
        iv.getEnter().addSample(pToSplit.getEnter().getSample(currentNonce).clone(), 
          currentNonce);
        iv.getExit(currentExit.name())
          .addSample(currentExit.getSample(currentNonce).clone(),
            currentNonce);
      }
    }
    return ret;
  }
  
  @Override
  public String toString() {
    return "Random split " + this.numClusters + " clusters";
  }
}
