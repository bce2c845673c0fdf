package clustering;

import static org.junit.Assert.*;

import clustering.algorithm.*;
import clustering.distance.*;
import clustering.distance.field.*;
import configuration.Settings;
import experiment.AlgorithmItem;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import zalvidex.*;

/** Job 6: the splitters over the distance metrics, built as ExperimentView builds them. */
public class ClusteringTest {
  /**
   * A fresh folder per test holds the generated trace file.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  // Two functions, f and g (nonces + 6), each with two value groups: x (= return) near 200 for
  // nonces 0-2 and near 2000 for nonces 3-5.
  static final long[] X = {200, 201, 202, 2000, 2001, 2002};

  /**
   * The parameter shadows the field X. Each sample's nonce is its index, and g's samples come
   * after f's.
   */
  LogModel trace(long... X) throws Exception {
    String decl = "  variable x\n    var-kind variable\n    dec-type int\n    rep-type int\n    comparability 22\n";
    StringBuilder s = new StringBuilder("decl-version 2.0\nvar-comparability none\n\n");
    for (String fn : new String[] {"f", "g"})
      s.append("ppt p.C." + fn + "(int):::ENTER\nppt-type enter\n" + decl + "\nppt p.C." + fn + "(int):::EXIT9\nppt-type exit\n"
          + decl + "  variable return\n    var-kind return\n    dec-type int\n    rep-type int\n    comparability 22\n\n");
    // Sample n belongs to f for n below X.length and to g otherwise, with x = X[n % X.length]. For
    // six values, f gets nonces 0-5 and g gets 6-11.
    for (int n = 0; n < 2 * X.length; n++) {
      String ppt = "p.C." + (n < X.length ? "f" : "g") + "(int):::";
      long x = X[n % X.length];
      String sample = "\nthis_invocation_nonce\n" + n + "\nx\n" + x + "\n1\n";
      // Enter and exit carry the same nonce, which pairs them; the return value equals x.
      s.append(ppt + "ENTER" + sample + "\n" + ppt + "EXIT9" + sample + "return\n" + x + "\n1\n\n");
    }
    File f = new File(tmp.newFolder(), "t.dtrace");
    Files.writeString(f.toPath(), s);
    return LogIO.readFile(f);
  }

  /** ExperimentView's path: settings of the AlgorithmItem, instantiate, clone, metric with field distances. */
  static LogSplit build(LogSplitter proto, DistanceAccumulator metric, Object... settings) {
    AlgorithmItem item = new AlgorithmItem(proto);
    Settings s = item.getSettings();
    for (int i = 0; i < settings.length; i += 2)
      s.get((String) settings[i]).setValue(settings[i + 1]);
    // With each minimum equal to its maximum, the settings must give exactly one splitter.
    List<LogAlgorithm> all = new ArrayList<>(proto.instantiate(s));
    assertEquals(1, all.size());
    // The splitter is cloned as ExperimentView does, so the test works on the copy rather than the
    // instantiated one.
    LogSplitter splitter = ((LogSplitter) all.get(0)).clone();
    // Every build adds both field distances, so a metric passed to two builds would get them
    // twice.
    metric.getFieldDistanceMetric().add(new HammingDistance());
    metric.getFieldDistanceMetric().add(new ScaleDistance());
    splitter.setDistanceMetric(metric);
    return new LogSplit(splitter);
  }

  /** Splits as LogClustering does; checks every sample of both functions lands in exactly one cluster, enter with exit. */
  List<Set<Long>> split(LogSplit split) throws Exception {
    return split(split, X);
  }

  List<Set<Long>> split(LogSplit split, long... X) throws Exception {
    LogModel log = trace(X);
    // The split is fitted to the trace before augmentation, then splits that same trace.
    split.instantiate(log);
    LogOperations.augmentForProcessing(log);
    List<Set<Long>> clusters = new ArrayList<>();
    Set<Long> all = new TreeSet<>();
    for (LogModel m : split.split(log))
      for (Invocation inv : m.functions()) {
        // Only the first exit is checked; each function in the trace has a single exit point.
        Set<Long> nonces = new TreeSet<>(inv.getExits().get(0).nonces());
        assertEquals(nonces, new TreeSet<>(inv.getEnter().nonces()));
        for (Long n : nonces)
          assertTrue("sample in two clusters", all.add(n));
        // Empty clusters are dropped, so the returned size counts only clusters that hold samples.
        if (!nonces.isEmpty())
          clusters.add(nonces);
      }
    // This needs X to have six values: 2 functions times 6 samples give nonces 0 to 11.
    assertEquals(new TreeSet<>(Arrays.asList(0L, 1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L, 10L, 11L)), all);
    return clusters;
  }

  /**
   * f's low and high groups are nonces 0-2 and 3-5; g's are 6-8 and 9-11.
   */
  static final Set<Set<Long>> GROUPS = new HashSet<>(Arrays.asList(
      new TreeSet<>(Arrays.asList(0L, 1L, 2L)), new TreeSet<>(Arrays.asList(3L, 4L, 5L)),
      new TreeSet<>(Arrays.asList(6L, 7L, 8L)), new TreeSet<>(Arrays.asList(9L, 10L, 11L))));

  @Test public void kMedoidsSeparatesTwoValueGroups() throws Exception {
    // k is fixed at 2 per function, so 2 functions give the four groups.
    assertEquals(GROUPS, new HashSet<>(split(build(new KMedoidsSplit(1), new SumDistance(),
        "min-k", 2L, "max-k", 2L))));
    // Every metric keeps every sample.
    for (DistanceAccumulator m : new DistanceAccumulator[] {new NaiveSumDistance(), new SemiNaiveSumDistance()})
      split(build(new KMedoidsSplit(1), m, "min-k", 2L, "max-k", 2L));
  }

  /** A swap candidate that is a medoid already takes no medoid out: each of the k medoids keeps its own cluster. */
  @Test public void kMedoidsKeepsKMedoids() throws Exception {
    // Repeated twenty times so that an occasional lost medoid is likely to show. 5 medoids per
    // function times 2 functions give 10 clusters.
    for (int run = 0; run < 20; run++)
      assertEquals(2 * 5, split(build(new KMedoidsSplit(1), new SumDistance(), "min-k", 5L, "max-k", 5L)).size());
  }

  @Test public void cliqueGroupsCloseSamples() throws Exception {
    assertEquals(GROUPS, new HashSet<>(split(build(new Clique(), new SemiNaiveSumDistance()))));
  }

  /** A run of close values is one cluster per function, whichever of its cells comes first, edge cells included. */
  @Test public void cliqueKeepsAConnectedRunInOneCluster() throws Exception {
    // Values 100 to 150 in steps of 10 must give one cluster for f and one for g.
    assertEquals(2, split(build(new Clique(), new SemiNaiveSumDistance(), "min-resolution", 3L, "max-resolution", 3L),
        100, 110, 120, 130, 140, 150).size());
  }

  /** LogClustering pairs cluster j of a mutant log with training cluster j, so a Clique keeps its slots in every split. */
  @Test public void cliqueSplitsEveryTraceIntoTheTrainingSlots() throws Exception {
    LogSplit split = build(new Clique(), new SemiNaiveSumDistance());
    // The mutant's values spread differently, yet must fall into as many clusters as the training
    // trace.
    LogModel training = trace(X), mutant = trace(200, 201, 202, 400, 1000, 2000);
    // Only the training trace instantiates the split; the mutant is just split with it.
    split.instantiate(training);
    LogOperations.augmentForProcessing(training);
    LogOperations.augmentForProcessing(mutant);
    assertEquals(split.split(training).size(), split.split(mutant).size());
  }

  @Test public void randomSplitKeepsEverySample() throws Exception {
    // At most 3 clusters per function, and fewer when a random cluster gets no sample, since empty
    // clusters are dropped.
    assertTrue(split(build(new RandomSplit(1), new SumDistance(), "min-c", 3L, "max-c", 3L)).size() <= 2 * 3);
  }

  /** Scale distance stays within [0,1] for zeros and negative numbers. */
  @Test public void scaleDistanceOfZerosAndNegatives() {
    ScaleDistance scale = new ScaleDistance();
    // Two zeros must give 0, not NaN.
    assertEquals(0.0, scale.distance(0, 0), 0);
    assertEquals(0.5, scale.distance(-10L, -5L), 1e-9);
    assertEquals(1.0, scale.distance(-5.0, 5.0), 0);
  }

  /** The settings ranges give one Clique per rho and resolution pair. */
  @Test public void cliqueSettingsGiveEveryCombination() {
    Settings s = new AlgorithmItem(new Clique()).getSettings();
    s.get("max-rho").setValue(0.1);
    s.get("min-resolution").setValue(3L);
    s.get("resolution-step").setValue(1L);
    // These ranges must give four combinations; the settings not set here keep their defaults.
    assertEquals(4, new Clique().instantiate(s).size());
  }
}
