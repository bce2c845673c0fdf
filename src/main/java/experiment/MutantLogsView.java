/*
 * Shows a MutantLogs set: a scrollable tree of its log names sits beside a panel that holds the
 * currently viewed log. The tree calls viewLog with a log name to load that log into the panel.
 */
package experiment;

import gui_generic.LayoutUtils;

import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import logs.LogView;

/**
 * Allows viewing of MutantLogs objects.
 *
 */
public class MutantLogsView extends JPanel
{
  LogView clientView = null;
  MutantLogsTree logsTree = null;
  JPanel logViewPanel = new JPanel();
  MutantLogs mutantLogs;
  JScrollPane treePane;
  JPanel upperPanel = new JPanel();

  public MutantLogsView(MutantLogs pLogs, String pName)
  {
    this.mutantLogs = pLogs;
    this.logsTree = new MutantLogsTree(this, pLogs, pName);
    this.treePane = new JScrollPane(this.logsTree);
    this.setLayout(new GridBagLayout());
    this.upperPanel.setLayout(new GridBagLayout());
    logViewPanel.setLayout(new GridBagLayout());
    this.upperPanel.add(this.treePane, LayoutUtils.GridConstraint(0, 0, .15, 1.0));
    this.upperPanel.add(this.logViewPanel, LayoutUtils.GridConstraint(1, 0, .85, 1.0));
    this.add(this.upperPanel, LayoutUtils.GridConstraint(0, 0, 1.0, 1.0));
  }
  
  public MutantLogs getMutantLogs()
  {
    return mutantLogs;
  }

  public LogView getViewingLog()
  {
    return clientView;
  }
  
  /**
   * Only one LogView is shown at a time. The previous view is removed, then the named log is
   * fetched from mutantLogs and added in its place. Revalidate and repaint make Swing lay out and
   * redraw the changed panel.
   */
  public void viewLog(String ref)
  {
    if(clientView != null)
      this.logViewPanel.remove(clientView);
  
    clientView = new LogView(mutantLogs.getLog(ref), ref);
    this.logViewPanel.add(clientView, LayoutUtils.GridConstraint(0, 0, 1.0, 1.0));
    this.logViewPanel.revalidate();
    this.logViewPanel.repaint();
  }
}
