/*
 * Builds a set of execution logs for an experiment environment from a Swing panel. The user sets
 * options, an environment file and an output file. Pressing run checks these, queues one Chicory
 * run for each control run and each class mutant, and runs them on a pool of JVM instances through
 * a map-reduce. The map step turns each named file set into log bytes. The reduce step folds each
 * result into one MutantLogs and reports progress to the console, and a background thread then
 * writes the finished MutantLogs to the output file.
 */
package experiment;

import configuration.CommandlineOption;
import configuration.OptionsTable;
import configuration.Settings;

import zalvidex.DaikonUtils;

import experiment.environment.ExperimentEnvironment;

import fs.FilesystemUtils;
import fs.SerializableFileFilter;

import generic.JvmInstancePool;
import generic.MapFunction;
import generic.MapReduce;
import generic.ReduceFunction;
import generic.Triple;
import generic.Tuple;
import generic.Vfs;

import gui_generic.FileSelection;
import gui_generic.ScrollableTextArea;
import gui_generic.ScrollableTextAreaStream;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import java_interop.ClassUtils;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import calrania.ClassMutation;

import utils.Utils;

public class MutantLogsBuilderView extends JPanel implements ActionListener
{
  private static final long serialVersionUID = 1L;

  /**
   * Non-null while a build is in progress. It is set on the event thread when a build starts and
   * reset by the build thread when the build ends, so it keeps a second build from starting.
   */
  Thread builderThread = null;

  /**
   * Map function for MutantLogs
   */
  public static class logMap extends MapFunction<Triple<String, Vfs, Settings>, Tuple<String, byte[]>>
  {
    @Override
    public Tuple<String, byte[]> map(Triple<String, Vfs, Settings> pParameters)
    {
      // Each run gets its own temporary directory holding a copy of the virtual file set, so
      // concurrent runs on the pool do not share files. The directory is removed after Chicory
      // returns the log bytes, and the log name is passed through unchanged as the tuple's first
      // element.
      File tempDir = FilesystemUtils.tempDir();
      FilesystemUtils.writeDir(tempDir, pParameters.y());
      Tuple<String, byte[]> ret = new Tuple<String, byte[]>(pParameters.x(), DaikonUtils.runChicory(tempDir, pParameters.z()));
      FilesystemUtils.rm(tempDir);
      return ret;
    }
  }

  /**
   * Reduce for MutantLogs
   */
  private class logReduce extends ReduceFunction<MutantLogs, Tuple<String, byte[]>>
  {
    @Override
    public MutantLogs reduce(MutantLogs addTo, Tuple<String, byte[]> pCompletedLog)
    {
      // A null log payload marks a failed run: it is reported but not added to the logs. A null
      // tuple is ignored entirely.
      if(pCompletedLog != null && pCompletedLog.y() != null)
      {
        addTo.addLog(pCompletedLog.x(), pCompletedLog.y());
        consoleOutput.append(System.lineSeparator() + "Completed: " + pCompletedLog.x());
      }
      else if(pCompletedLog != null)
      {
        consoleOutput.append(System.lineSeparator() + "Failed: " + pCompletedLog.x());
      }

      return addTo;
    }
  }

  Settings chicorySettings = DaikonUtils.chicoryRunnerDefaults();
  ScrollableTextArea consoleOutput = new ScrollableTextArea();
  OptionsTable optionsTable = new OptionsTable();
  JButton runButton = new JButton("run");
  JPanel runButtonPane = new JPanel();

  /**
   * Creates the panel which allows the user to build a log set using an experiment environment file
   */
  public MutantLogsBuilderView()
  {
    this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
    runButtonPane.setLayout(new BorderLayout());
    // Capping the height at the button's minimum height keeps the page-axis BoxLayout from
    // stretching the button pane, so spare height goes to the console and the options table.
    runButtonPane.setMaximumSize(new Dimension(Integer.MAX_VALUE, runButton.getMinimumSize().height));
    runButtonPane.add(runButton);

    //configure console to display execution output
    this.add(consoleOutput);

    //allow the user to configure various facets of the log building process
    chicorySettings.add(new CommandlineOption("number-of-threads",
        "Number of concurrent chicory threads",
        long.class, 8L));

    chicorySettings.add(new CommandlineOption("number-of-control-runs",
        "Number of runs of the base case (unmutated environment)",
        long.class, 10L));

    chicorySettings.add(new CommandlineOption("environment",
        "Environment file to generate logs for",
        FileSelection.class, new FileSelection(
            new SerializableFileFilter(".environment", "Environment file"),
            null, true, false)));

    chicorySettings.add(new CommandlineOption("output-logsfile",
        "Output file",
        FileSelection.class, new FileSelection(
            new SerializableFileFilter(".logs", "Logs file"),
            null, false, false)));

    optionsTable.setValues(chicorySettings);

    this.add(new JScrollPane(optionsTable));
    this.add(runButtonPane);
    runButton.addActionListener(this);
    
  }

  @Override
  public void actionPerformed(ActionEvent pEvent)
  {
    // Each check below shows a dialog and returns before any pool or thread is started, so a
    // rejected request leaves builderThread null.
    if(pEvent.getSource() == runButton)
    {
      // Only one build may run; builderThread is cleared when the build finishes.
      if(builderThread != null)
      {
        JOptionPane.showMessageDialog(null, "Already running");
        return;
      }
      
      if(((FileSelection)chicorySettings.get("environment").getValue()).getValue() == null)
      {
        JOptionPane.showMessageDialog(null, "You must specify an environment file.");
        return;
      }

      // The selected environment file is deserialized here and cast to ExperimentEnvironment
      // further down; a null result means it could not be read.
      final Object environment = ClassUtils.objectFromFile(((FileSelection)chicorySettings.get("environment").getValue()).getValue());

      if(environment == null)
      {
        JOptionPane.showMessageDialog(null, "You must specify a valid environment file.");
        return;
      }

      // The pooled JVMs send both their output and error streams to the console area.
      final JvmInstancePool threadPool = new JvmInstancePool(new ScrollableTextAreaStream(consoleOutput), new ScrollableTextAreaStream(consoleOutput));
      // The option holds a Long, so it is unboxed and then narrowed to an int thread count.
      threadPool.setThreads((int)(long)((Long)optionsTable.getSettings().get("number-of-threads").getValue()));
      final MapReduce<Triple<String, Vfs, Settings>, Tuple<String, byte[]>, MutantLogs> logBuilderReduce = new MapReduce<Triple<String, Vfs, Settings>, Tuple<String, byte[]>, MutantLogs>(new logMap(), new logReduce(), threadPool);
      final ExperimentEnvironment executionEnvironment = (ExperimentEnvironment)environment;

      if(((FileSelection)chicorySettings.get("output-logsfile").getValue()).getValue() == null)
      {
        JOptionPane.showMessageDialog(null, "You must specify a valid output file.");
        return;
      }

      // The main class read from the Chicory settings must be one of the environment's class
      // names.
      if(!Utils.safeContains(executionEnvironment.classNames(), (String)chicorySettings.get("main-class").getValue()))
      {
        JOptionPane.showMessageDialog(null, "You must specify a valid main class.");
        return;
      }

      // The same Settings object is passed to every queued run.
      final Settings mSettings = optionsTable.getSettings();
      final ArrayList<Triple<String, Vfs, Settings>> logsToBuild = new ArrayList<Triple<String, Vfs, Settings>>();

      //make the runs of the base program
      for(long i = 0;i < (Long)optionsTable.getSettings().get("number-of-control-runs").getValue();i++)
      {
        // Control runs use the unmodified environment files and are named no_mutation_0,
        // no_mutation_1 and so on; with the default of 10 this queues no_mutation_0 through
        // no_mutation_9.
        logsToBuild.add(new Triple<String, Vfs, Settings>("no_mutation_" + i, new Vfs(executionEnvironment.getFiles()), mSettings));
      }

      //make the runs of each mutant
      for(int i = 0;i < executionEnvironment.size();i++)
      {
        ClassMutation currentMutatedClass = executionEnvironment.getClassMutant(i);

        //make the run of each ClassMutation
        for(int n = 0;n < currentMutatedClass.getSize();n++)
        {
          // Each mutant log is named with the class name, a slash and the mutant name. Its file
          // set is a fresh copy of the environment files, with the mutant's class bytes put at the
          // class's path.
          String currentName = currentMutatedClass.getClassName() + "/" + currentMutatedClass.mutantName(n);
          Vfs fs = new Vfs(executionEnvironment.getFiles());
          fs.put(currentMutatedClass.classPath(), currentMutatedClass.getMutant(n));
          logsToBuild.add(new Triple<String, Vfs, Settings>(currentName, fs, mSettings));
        }
      }

      // Shuffling changes only the order in which runs are dispatched. Each result carries its own
      // name, so the reduce step does not rely on list position.
      Collections.shuffle(logsToBuild);
      builderThread = new Thread()
      {
        @Override
        public void run()
        {
          MutantLogs builtLogs = new MutantLogs();
          // builderThread is cleared even if the build throws.
          try
          {
            // Every queued triple runs through logMap on the pool, and the results are folded into
            // builtLogs. The whole set is serialized to the chosen output file only after
            // mapReduce returns.
            builtLogs = logBuilderReduce.mapReduce(logsToBuild, builtLogs);
            ClassUtils.objectToFile(((FileSelection)chicorySettings.get("output-logsfile").getValue()).getValue(), builtLogs);
            consoleOutput.append(System.lineSeparator() + "Complete");
          }
          finally
          {
            builderThread = null;
          }
        }
      };
      builderThread.start();
    }
  }
}
