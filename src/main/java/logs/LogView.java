/*
 * Lays out a panel with the log tree, the log table and a find-and-replace panel, added in that
 * order. The tree is built from pModel after removeDerived and then removePrestate, and it feeds
 * the table through the table's model. saveFile writes the model field, which holds pModel as it
 * was passed in.
 */
package logs;

import zalvidex.LogIO;
import zalvidex.LogModel;
import zalvidex.LogOperations;

import gui_generic.LayoutUtils;

import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class LogView extends JPanel
{
	LogTable	table = new LogTable();
	LogTree		tree;
	LogModel	model;
	
	public LogView(LogModel pModel, String pNodeName)
	{
		setLayout(new GridBagLayout());
		
		model = pModel;
		
		// The table is created here before the tree takes its model, so the tree and this table
		// share the same LogTableModel.
		table = new LogTable();

		tree = new LogTree(table.getTableModel(), LogTreeBuilder.build_tree(LogOperations.removePrestate(LogOperations.removeDerived(pModel)), pNodeName));
		
		add(new JScrollPane(tree), LayoutUtils.GridConstraint(0,0,.25,1));
		
		add(new JScrollPane(table), LayoutUtils.GridConstraint(1,0,.6,1));
		
		add(new LogFindReplace(tree), LayoutUtils.GridConstraint(2,0,.15,1));
		
		setVisible(true);	
	}
	
	public LogTable getTable()
	{
		return table;
	}
	
	public LogTree getTree()
	{
		return tree;
	}
	
	public void saveFile(File pSaveTo)
	{
		LogIO.write(pSaveTo, model);
	}
}
