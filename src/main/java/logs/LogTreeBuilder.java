/*
 * Turns a LogModel into a three-level tree under a named base node. Each invocation gets a node,
 * with the enter point (when present) first and then each exit. Each point has one child per
 * variable. Every node keeps its model object as its reference, and LogTree casts that reference
 * by the node's depth.
 */
package logs;

import daikon.VarInfo;

import zalvidex.Invocation;
import zalvidex.LogModel;
import zalvidex.PptInfo;

import gui_generic.ObjectTreeNode;

/**
 * Generates a tree structure which represents a LogModel.
 */
public class LogTreeBuilder
{
	public static ObjectTreeNode build_tree(LogModel pSource, String pBaseNodeName)
	{
		ObjectTreeNode baseNode = new ObjectTreeNode(pBaseNodeName);
		baseNode.setReference(pSource);

		for (Invocation currentFunction : pSource.functions())
		{
			baseNode.add(functionNode(currentFunction));	
		}

		return baseNode;
	}
	
	static ObjectTreeNode functionNode(Invocation pFunction)
	{
		ObjectTreeNode ret = new ObjectTreeNode(pFunction.name());
		ret.setReference(pFunction);
		
		// An invocation can lack an enter point, so only its exits are added.
		if (pFunction.getEnter() != null)
		{
			ret.add(pointNode(pFunction.getEnter()));
		}

		for (PptInfo currentPoint : pFunction.getExits())
		{
			ret.add(pointNode(currentPoint));
		}

		return ret;
	}
	
	static ObjectTreeNode pointNode(PptInfo pPoint)
	{
		ObjectTreeNode ret = new ObjectTreeNode(pPoint.name());
		ret.setReference(pPoint);

		for (VarInfo currentVariable : pPoint.getPpt().var_infos)
		{
			ObjectTreeNode childNode = new ObjectTreeNode(currentVariable.name());
			childNode.setReference(currentVariable);
			ret.add(childNode);
		}

		return ret;
	}
}
