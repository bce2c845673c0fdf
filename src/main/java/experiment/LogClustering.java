package experiment;

import clustering.LogSplit;

import configuration.Settings;

import daikon.PptTopLevel;
import daikon.inv.Invariant;

import zalvidex.DaikonUtils;
import zalvidex.InvariantUtils;
import zalvidex.Invocation;
import zalvidex.LogIO;
import zalvidex.LogModel;
import zalvidex.LogOperations;
import zalvidex.PptMapIO;

import fs.DevNullStream;
import fs.FilesystemUtils;

import generic.Tuple;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import utils.StreamReader;

/**
 * Trains invariants on clusters of a control log, then checks every log in a MutantLogs set
 * against the invariants of the cluster with the same index.
 */
public class LogClustering
{
  /**
   * Given a particular clustering algorithm an
   * a set of pre-generated logs from various program variations
   * test a clustering algorithm for false positives.
   * @param pDaikonSettings Set of arguments to run daikon with.
   * @param pAlgorithm Algorithm to use.
   * @param pLogs Set of logs to cluster.
   * @return A structure containing the results of the analysis.
   */
  static ExperimentResult testAlgorithm(Settings pDaikonSettings, LogSplit pAlgorithm, MutantLogs pLogs)
  {
    ExperimentResult ret = new ExperimentResult();
    File tempLog = FilesystemUtils.tempFile(".dtrace.gz");
    File tempInv = FilesystemUtils.tempFile(".inv.gz");
    ArrayList<Invariant> currentList = new ArrayList<Invariant>();
    ArrayList<PptMapIO> invariantClusters = new ArrayList<PptMapIO>();
    ArrayList<LogModel> trainingClusters = new ArrayList<LogModel>();
    ArrayList<LogModel> testClusters = new ArrayList<LogModel>();
    System.out.println("Testing algorithm: " + pAlgorithm.getName());
    
    //Split the training log according to the given algorithm
    LogModel trainingLog = pLogs.getLog("no_mutation_0");
    // The algorithm is instantiated from the control log "no_mutation_0" only, so every later
    // split uses that log's clustering. That log must exist in pLogs.
    pAlgorithm.instantiate(trainingLog);
    LogOperations.augmentForProcessing(trainingLog);
    trainingClusters = pAlgorithm.split(trainingLog);
    
    //train on each cluster
    for(int i = 0;i < trainingClusters.size();i++)
    {
      // currentList is reused across iterations, so it is cleared here and copied before being
      // stored in ret.
      currentList.clear();
      
      try
      {
        // Removes the previous cluster's trace and invariant files so Daikon starts from fresh
        // files each iteration. A failed delete is ignored.
        tempInv.delete();
        tempLog.delete();
      }
      catch(Exception e)
      {
        
      }
      
      PptMapIO invariantListIO = new PptMapIO();
      LogIO.write(tempLog, trainingClusters.get(i));
      
      DaikonUtils.runDaikon(
          tempInv,
          tempLog,
          pDaikonSettings,
          new StreamReader(new DevNullStream()),
          new StreamReader(System.out));
      
      // Invariants are read back from the file Daikon just wrote, and only printed invariants are
      // kept.
      invariantListIO.readFile(tempInv.getAbsolutePath());
      invariantListIO.filter_printed();
      invariantClusters.add(invariantListIO);
      
      for(PptTopLevel currentPoint : invariantListIO.getPoints().all_ppts())
        for(Invariant currentInvariant : currentPoint.getInvariants())
          currentList.add(currentInvariant);
      
      // The key is the cluster index i. This is the same index that invariantClusters and the test
      // clusters below use.
      ret.invariants.put(i, new ArrayList<Invariant>(currentList));
    }

    ret.algorithm = pAlgorithm;
    
    //test each set of logs for faults
    for(int i = 0;i < pLogs.noMutants();i++)
    {
      String currentLogName = pLogs.getLogName(i);
      LogModel currentLog = pLogs.getLog(i);
      LogOperations.augmentForProcessing(currentLog);
      
      //split according to the algorithm
      testClusters = pAlgorithm.split(currentLog);
      
      ret.failedInvariants.put(currentLogName, new HashMap<Integer, ArrayList<Invariant>>());
      
      //test each cluster against the relevant continuum of invariants
      for(int j = 0;j < testClusters.size();j++)
      {
        currentList.clear();
        LogModel currentCluster = testClusters.get(j);
        // Test cluster j is paired with training cluster j by position.
        LogOperations.generateDerivedValues(currentCluster, invariantClusters.get(j).getPoints());
        ArrayList<Tuple<String, Invariant>> invalidatedInvariants = testModel(currentCluster, invariantClusters.get(j));
        
        for(Tuple<String, Invariant> t : invalidatedInvariants)
          currentList.add(t.y());
        
        // This stores a copy, because currentList is cleared for the next cluster.
        ret.failedInvariants.get(currentLogName).put(j, new ArrayList<Invariant>(currentList));
      }
    }
    
    return ret;
  }

  /**
   * Given a particular combination of logs and invariants, find all of the invalidated invariants
   * @param pModelToTest Logs to test
   * @param pInvariants Set of invariants clustered at different program point group descriptions.
   * @return List of invariants invalidated by the trace. Format is Tuple<TestOutput, Invariant>
   */
  static ArrayList<Tuple<String, Invariant>> testModel(LogModel pModelToTest, PptMapIO pInvariants)
  {
    // Returns an empty list when no invariant fails. Each invariant adds at most one entry.
    ArrayList<Tuple<String, Invariant>> ret = new ArrayList<Tuple<String, Invariant>>();
    
    //foreach invariant
    for(PptTopLevel currentPoint : pInvariants.getPoints().all_ppts())
    {
      for(Invariant currentInvariant : currentPoint.getInvariants())
      {
        //test each invocation
        for(Invocation currentInvocation : pModelToTest.functions())
        {
          //if we are in the correct invocation...
          if(currentInvocation.name().contentEquals(currentPoint.name().split(":::")[0]))
          {
            Tuple<Boolean, String> evaluation = InvariantUtils.EvaluateInvariant(currentInvariant, currentInvocation);
            
            //if it failed...
            if(evaluation.x() == false)
            {
              //if this is a real invariant failure, not a language dependent fault...
              if(!evaluation.y().contains("Failed to instantiate variable"))
                ret.add(new Tuple<String, Invariant>(evaluation.y(), currentInvariant));
              //stop evaluating...
              break;
            }
          }
        }
      }
    }
    
    return ret;
  }  
}
