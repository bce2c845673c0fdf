/*
 * Shows a log as a single-selection tree whose nodes point at the model objects: the log at the
 * root, then invocations, their enter and exit points, and the variables of each point. Selecting
 * a node gathers (point, nonce) rows and variable-name columns and hands them to the shared
 * LogTableModel through setValues. Pressing Delete on a variable node removes that variable from
 * the invocation's points and rebuilds the point node. Pressing Delete on an invocation node
 * removes the invocation and its points from the LogModel.
 */
package logs;

import daikon.VarInfo;

import zalvidex.Invocation;
import zalvidex.LogModel;
import zalvidex.PptInfo;

import generic.Tuple;

import gui_generic.ObjectTreeNode;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A custom JTree which is a useable representation of a LogModel.
 */
public class LogTree extends JTree implements TreeSelectionListener, KeyListener
{	
	/**
	 * Same LogTableModel instance the table displays, so each setValues call here changes what the
	 * table shows.
	 */
	LogTableModel tableModel;
	
	LogTree(LogTableModel pModel, ObjectTreeNode base)
	{
		super(new DefaultTreeModel(base));
		
		tableModel = pModel;
		
		// Single selection matches valueChanged and keyPressed, which only ever read the last
		// selected node.
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		addTreeSelectionListener(this);
		addKeyListener(this);
	}

	public LogModel export()
	{
		// The root's reference is the LogModel given to LogTreeBuilder.build_tree, so edits made
		// through the tree and table are present in the returned object.
		return (LogModel)((ObjectTreeNode)getModel().getRoot()).getReference();
	}
	
	public String getName()
	{
		// String concatenation gives the root node's string form, or "null" when no root is set.
		return ((DefaultTreeModel) getModel()).getRoot() + "";
	}
	
	@Override
	public Dimension getPreferredScrollableViewportSize() 
	{
		return getPreferredSize();
	}
	
	public void keyPressed(KeyEvent pEvent)
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)getLastSelectedPathComponent();
		
		if (node == null)
		{ 
			return; 	
		}
		
		ObjectTreeNode currentNode = (ObjectTreeNode) node;
		ObjectTreeNode currentNodeParent = (ObjectTreeNode) (node.getParent());
		// Stays null for the root and its direct children, which have no grandparent.
		ObjectTreeNode currentNodeParentParent = 
			currentNodeParent == null ? null : (ObjectTreeNode)currentNodeParent.getParent();
		
		ObjectTreeNode root = (currentNodeParentParent == null) ? null : 
			(ObjectTreeNode)node.getRoot();
		
		DefaultTreeModel treeModel = (DefaultTreeModel) getModel();
		
		Object nodeData = currentNode.getReference();
		
		if (nodeData == null && currentNode == root)
		{	
			return;
		}
		
		if (pEvent.getKeyCode() == KeyEvent.VK_DELETE)
		{	
			// At variable depth the parent node holds the PptInfo and the grandparent holds the
			// Invocation. Deleting from an exit removes the variable from the enter point and from
			// every exit; deleting from the enter point touches only the enter point.
			if (nodeData instanceof VarInfo)
			{
				PptInfo point = (PptInfo) currentNodeParent.getReference();
				Invocation invocation = (Invocation) currentNodeParentParent.getReference();

				if (point.getPpt().is_exit())
				{
					if (invocation.getEnter() != null)
					{
						invocation.getEnter().removeValue((VarInfo) nodeData);
					}
					
					for (PptInfo currentExit : invocation.getExits())
					{
						currentExit.removeValue((VarInfo) nodeData);
					}
				}
				else
				{
					invocation.getEnter().removeValue((VarInfo) nodeData);
				}
				
				// The point node is rebuilt from var_infos after the removal instead of just
				// dropping the child node, and it is appended last among the invocation's
				// children. Selecting it then fires valueChanged, which refreshes the table.
				treeModel.removeNodeFromParent(currentNodeParent);

				ObjectTreeNode newNode = new ObjectTreeNode(point.name(), point);
				
				for (VarInfo currentVariable : point.getPpt().var_infos)
				{
					newNode.add(new ObjectTreeNode(currentVariable.name(), currentVariable));
				}
					
				currentNodeParentParent.add(newNode);
				
				treeModel.reload(currentNodeParentParent);
				
				TreePath currentPath = new TreePath(treeModel.getPathToRoot(newNode));
				this.setSelectionPath(currentPath);
				this.scrollPathToVisible(currentPath);
			}
			
			if (nodeData instanceof PptInfo)
			{
				((ObjectTreeNode)currentNodeParent.getParent()).getReference();
			}

			// At invocation depth the parent node holds the LogModel. Each exit is cleared before
			// it leaves the model's point list, and the invocation is removed from functions.
			if (nodeData instanceof Invocation)
			{
				Invocation invocation = (Invocation) nodeData;
				LogModel parentModel = (LogModel) currentNodeParent.getReference();
				
				parentModel.points().remove(invocation.getEnter());
				
				for (PptInfo currentPoint : invocation.getExits())
				{
					currentPoint.clear();
					parentModel.points().remove(currentPoint);
				}

				parentModel.functions().remove(invocation);
				treeModel.removeNodeFromParent(currentNode);
			}
			
			treeModel.reload(currentNodeParentParent);
		}
				
	}
	
	/**
	 * Empty because only key presses are handled, but KeyListener requires this method.
	 */
	public void keyReleased(KeyEvent pEvent)
	{
	
	}
	
	public void keyTyped(KeyEvent pEvent)
	{
	
	}
	
	/**
	 * Replaces the root only; the table keeps its old rows until the next selection.
	 */
	public void setData(ObjectTreeNode pRoot)
	{
		((DefaultTreeModel) getModel()).setRoot(pRoot);
	}
	
	/**
	 * Based on the selected item, update the LogTableModel accordingly.
	 * @param pEvent The TreeSelectionEvent that caused this function to be invoked.
	 */
	public void valueChanged(TreeSelectionEvent pEvent)
	{
		// A HashSet holds the columns, so a name that appears in several points becomes one
		// column, and its iteration order sets the column order.
		HashSet<String> variableNames = new HashSet<String>();
		ArrayList<Tuple<PptInfo, Long>> values = new ArrayList<Tuple<PptInfo, Long>>();
		
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)getLastSelectedPathComponent();
		if (node == null)
		{ 
			return; 
		}
		
		ObjectTreeNode currentNode = (ObjectTreeNode) node;
		ObjectTreeNode parentNode = currentNode;
		
		Object selectedNodeObject = currentNode.getReference();
		
		if (selectedNodeObject == null)
		{	
			return;
		}
		
		//If the item selected was a function
		if (selectedNodeObject instanceof Invocation)
		{	
			// Rows list every enter nonce first, then the nonces of each exit in turn.
			Invocation selectedFunction = (Invocation) selectedNodeObject;
			
			for (PptInfo currentPoint : selectedFunction.getExits())
			{
				for (VarInfo currentVariable : currentPoint.getPpt().var_infos)
				{
					if (!currentVariable.isDerived() && !currentVariable.isPrestate())
					{
						variableNames.add(currentVariable.name());
					}
				}
			}
			
			// An invocation without an enter point (see LogTreeBuilder) shows its exits only.
			if (selectedFunction.getEnter() != null)
			{
				for (VarInfo currentVariable : selectedFunction.getEnter().getPpt().var_infos)
				{
					if (!currentVariable.isDerived() && !currentVariable.isPrestate())
					{
						variableNames.add(currentVariable.name());
					}
				}
				
				for (Long currentNonce : selectedFunction.getEnter().nonces())
				{
					values.add(new Tuple<PptInfo, Long>(selectedFunction.getEnter(), currentNonce));
				}
			}
			
			for (PptInfo currentPoint : selectedFunction.getExits())
			{
				for (Long currentNonce : currentPoint.nonces())
				{
					values.add(new Tuple<PptInfo, Long>(currentPoint, currentNonce));
				}
			}
			
			parentNode = currentNode;
		}
				
		//If the item selected was an enter or exit point.
		if (selectedNodeObject instanceof PptInfo)
		{	
			// The table's parent becomes the invocation node above the point.
			PptInfo selectedPoint = (PptInfo) selectedNodeObject;
			
			for (VarInfo currentVariable : selectedPoint.getPpt().var_infos)
			{
				if (!currentVariable.isDerived() && !currentVariable.isPrestate())
				{	
					variableNames.add(currentVariable.name());
				}		
			}
			
			for (Long currentNonce : selectedPoint.nonces())
			{
				values.add(new Tuple<PptInfo, Long>(selectedPoint, currentNonce));
			}
			
			parentNode = (ObjectTreeNode) node.getParent();
		}
		
		//If the item selected was a variable.
		if (selectedNodeObject instanceof VarInfo)
		{	
			// Only the chosen variable becomes a column, with one row per nonce of its point. For
			// example, variable x under a point with nonces 3 and 7 gives columns Function, Nonce,
			// x and two rows.
			VarInfo selectedVariable = (VarInfo) selectedNodeObject;
			
			variableNames.add(selectedVariable.name());
			
			currentNode = (ObjectTreeNode) node.getParent();
			parentNode = (ObjectTreeNode) currentNode.getParent();
			// After this reassignment the selection holds a PptInfo, so the LogModel branch below
			// is skipped.
			selectedNodeObject = currentNode.getReference();
			
			PptInfo selectedPoint = (PptInfo) currentNode.getReference();
			
			for (Long currentNonce : selectedPoint.nonces())
			{
				values.add(new Tuple<PptInfo, Long>(selectedPoint, currentNonce));
			}
		}
		
		//If the item selected was a log.
		if (selectedNodeObject instanceof LogModel)
		{	
			// Columns are the union of non-derived, non-prestate names over all invocations. For
			// example, an enter point plus one exit with nonces 1 and 2 gives rows enter/1,
			// exit/1, enter/2, exit/2.
			LogModel logModel = (LogModel) selectedNodeObject;
			
			for (Invocation currentInvocation : logModel.functions())
			{
				for (PptInfo currentExit : currentInvocation.getExits())
					{
					for (VarInfo currentVariable : currentExit.getPpt().var_infos)
					{
						if (!currentVariable.isDerived() && !currentVariable.isPrestate())
						{
							variableNames.add(currentVariable.name());
						}
					}
						
				}
				
				if (currentInvocation.getEnter() != null)
				{
					for (VarInfo currentVariable : currentInvocation.getEnter().getPpt().var_infos)
					{
						if (!currentVariable.isDerived() && !currentVariable.isPrestate())
						{
							variableNames.add(currentVariable.name());
						}
					}
				}
				
				// Each exit nonce adds two rows, the enter point (if any) and the exit under the
				// same nonce, so paired calls sit next to each other.
				for (PptInfo currentExit : currentInvocation.getExits())
				{
					for (Long currentNonce : currentExit.nonces())
					{
						if (currentInvocation.getEnter() != null)
						{
							values.add(new Tuple<PptInfo, Long>(currentInvocation.getEnter(), currentNonce));
						}
						values.add(new Tuple<PptInfo, Long>(currentExit, currentNonce));
					}
				}
			}
			parentNode = currentNode;
		}
		
		// setValues replaces the data and fires a structure change, so the table rebuilds its
		// columns on every selection.
		tableModel.setValues(values, variableNames, parentNode);
	}
}
