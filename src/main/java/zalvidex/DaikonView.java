/*
 * Swing panel for setting Daikon options and running Daikon in the background. The constructor
 * takes the Daikon defaults, drops the file and server options, puts output and input file
 * choosers in front, and shows the result in an options table between an output area and a run
 * button. Pressing run checks that both files are chosen, clears the output and starts one worker
 * thread that calls DaikonUtils.runDaikon. runnerThread stays non-null until that thread ends,
 * which blocks a second run.
 */
package zalvidex;

import configuration.CommandlineOption;
import configuration.OptionsTable;
import configuration.Settings;

import fs.RegexFileFilter;
import fs.SerializableFileFilter;

import gui_generic.FileSelection;
import gui_generic.LayoutUtils;
import gui_generic.ScrollableTextArea;
import gui_generic.ScrollableTextAreaStream;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import utils.StreamReader;

public class DaikonView extends JPanel implements ActionListener
{
    OptionsTable dkOptionsTable = new OptionsTable();

    Settings dkSettings = DaikonUtils.daikonDefaults();

    JButton runAllButton = new JButton("run all algorithms");

    JButton runButton = new JButton("run");

    JPanel runButtonPane = new JPanel();

    /**
     * Set on the event thread and cleared by the worker, hence volatile so each thread sees the
     * other's write.
     */
    volatile Thread runnerThread;

    ScrollableTextArea specificOutput = new ScrollableTextArea();

    OptionsTable variableDistanceMetricTable = new OptionsTable();

    public DaikonView()
    {
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

        runButtonPane.setLayout(new BorderLayout());
        runButtonPane.add(runButton);
        // Caps the pane at the button's minimum height so the vertical box layout does not stretch
        // the button.
        runButtonPane.setMaximumSize(new Dimension(Integer.MAX_VALUE, runButton
                .getMinimumSize().height));

        JPanel dkOptionsPanel = new JPanel();

        // Daikon Options
        {
            // Hide file and server related options from the user
            dkSettings = dkSettings.removeSettings(new String[] { "-o ",
                    "--format", "--files_from filename=", "--server",
                    "--config ", "--config_option name=" });

            dkSettings.add(0, new CommandlineOption("logs",
                    "Mutant logs file", FileSelection.class,
                    new FileSelection(new RegexFileFilter(".*.dtrace(.gz)?",
                            "Dtrace file (*.dtrace.gz)"), null, true, false)));

            // Both choosers go in at index 0, so this one ends up first, then the input chooser,
            // then the remaining options.
            dkSettings.add(0, new CommandlineOption("invariants",
                    "Binary invariant output file", FileSelection.class,
                    new FileSelection(new SerializableFileFilter(".inv.gz",
                            "Invariant file (*.inv.gz)"), null, false, false)));

            dkOptionsTable.setValues(dkSettings);

            dkOptionsPanel.setLayout(new GridBagLayout());

            dkOptionsPanel.add(new JScrollPane(dkOptionsTable),
                    LayoutUtils.GridConstraint(0, 0, 1, 1));

            runButton.setMaximumSize(new Dimension(Integer.MAX_VALUE, 10));
            runButton.addActionListener(this);
        }

        // With the page-axis layout this order stacks the output area, the options and the run
        // button from top to bottom.
        this.add(specificOutput);
        this.add(dkOptionsPanel);
        this.add(runButtonPane);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {

        if (e.getSource().equals(runButton))
        {
            // A press during a run only shows a message; the worker's finally block clears the
            // field so a later press can start a new run.
            if (runnerThread != null)
            {
                JOptionPane.showMessageDialog(null, "Already running");
                return;
            }

            // The output file is checked before the input file, so with neither chosen only the
            // output message appears.
            if (((FileSelection) dkSettings.get("invariants").getValue()).getValue() == null)
            {
                JOptionPane.showMessageDialog(null,
                        "You must specify a valid output file.");
                return;
            }

            if (((FileSelection) dkSettings.get("logs").getValue()).getValue() == null)
            {
                JOptionPane.showMessageDialog(null,
                        "You must specify a valid input file.");
                return;
            }

            specificOutput.setText("");

            runnerThread = new Thread()
            {
                @Override
                public void run()
                {

                    try
                    {
                        // The settings are filtered against a fresh set of defaults, and two
                        // StreamReaders over the same text area are passed, so both streams end up
                        // in the one output view.
                        DaikonUtils.runDaikon(
                                ((FileSelection) dkSettings.get("invariants")
                                        .getValue()).getValue(),
                                ((FileSelection) dkSettings.get("logs").getValue())
                                        .getValue(), dkSettings
                                        .filter(DaikonUtils.daikonDefaults()),
                                new StreamReader(new ScrollableTextAreaStream(
                                        specificOutput)), new StreamReader(
                                        new ScrollableTextAreaStream(specificOutput)));
                    }
                    finally
                    {
                        // Also reached when runDaikon throws, so a failed run does not block
                        // every later run.
                        runnerThread = null;
                    }
                }
            };
            runnerThread.start();

        }

    }
}
