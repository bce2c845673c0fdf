package logs;

import daikon.VarInfo;
import daikon.derive.ValueAndModified;

import zalvidex.PptInfo;

import generic.Tuple;

import gui_generic.ObjectTreeNode;

import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.table.AbstractTableModel;

import utils.Utils;

/**
 * Properties for the table which takes the information from a selected node on the tree.
 */
public class LogTableModel extends AbstractTableModel
{
	/**
	 * Variable names shown after the two fixed columns; index 2 of the table maps to columns[0].
	 */
	String[] columns;
		
	/**
	 * Each row pairs a program point with one sample nonce; the nonce selects which recorded
	 * sample the row shows.
	 */
	ArrayList<Tuple<PptInfo, Long>> data;
	ObjectTreeNode					parent;
		
	LogTableModel()
	{
		
	}
	
	public int getColumnCount() 
	{
		// Zero columns until setValues has run, so an empty table shows no headers.
		if (columns == null)
		{ 
			return 0;	
		}
		
		// Two fixed columns, Function and Nonce, come before the variable columns; three names
		// give five columns.
		return columns.length + 2;
	}
	
	public String getColumnName(int pColumn)
	{
		if (pColumn == 0)
		{
			return "Function";	
		}
		else if (pColumn == 1)
		{
			return "Nonce";	
		}
		
		// Column indexes from 2 up are offset by two into columns.
		return columns[pColumn - 2];
	}
	
	public Object getObjectAt(int pRowIndex, int pColumnIndex)
	{
		if (data == null || columns == null)
		{ 
			return null; 	
		}
		
		if (pColumnIndex == 1)
		{
			return data.get(pRowIndex).y();
		}
		else if (pColumnIndex == 0)
		{
			return data.get(pRowIndex).x().getPpt().name();
		}
				
		// A variable missing from this row's point yields an empty cell, since rows from different
		// points share one column set.
		VarInfo variable = data.get(pRowIndex).x().getPpt().find_var_by_name(columns[pColumnIndex - 2]);
		if (variable == null)
		{ 
			return null; 
		}
	
		Long nonce = data.get(pRowIndex).y();
		PptInfo point = data.get(pRowIndex).x();
		
		// Reads the value from the sample stored under this row's nonce.
		return variable.getValue(point.getSample(nonce).contents());
	}
	
	public int getRowCount()
	{
		if (data == null)
		{ 
			return 0;
		}
		
		return data.size();
	}
	
	/**
	 * Any failure while reading or formatting a cell shows as an empty cell instead of reaching
	 * the table.
	 */
	public Object getValueAt(int pRowIndex, int pColumnIndex)
	{
		try
		{
			return Utils.logValueToString(getObjectAt(pRowIndex, pColumnIndex));
		}
		catch (Exception e)
		{
			return null;
		}	
	}
	
	public boolean isCellEditable(int pRow, int pColumn)
	{
		//Uneditable if the model has not been initialized.
		if (data == null || columns == null)
		{ 
			return false;	
		}
		
		//Uneditable if in the Function column
		if (pColumn == 0)
		{
			return false;	
		}
		
		//Uneditable if in the Nonce column
		if (pColumn == 1)
		{ 
			return false;	
		}
		
		//Uneditable if VInfo cannot be found
		VarInfo variable = data.get(pRow).x().getPpt().find_var_by_name(columns[pColumn - 2]);
		if (variable == null)
		{
			return false;	
		}
		
		// Static constants are read-only cells.
		if (variable.isStaticConstant())
		{
			return false;	
		}
		
		return true;
	}
	
	public void removeRow(int pRowIndex)
	{
		// The sample is removed from the point before the row is dropped, since the row index is
		// needed to find both.
		data.get(pRowIndex).x().removeSample(data.get(pRowIndex).y());
		data.remove(pRowIndex);
		fireTableDataChanged();
	}
	
	public void setValueAt(Object pValue, int pRowIndex, int pColumnIndex)
	{
		if (data == null || columns == null)
		{ 
			return; 	
		}
			
		//Uneditable if in the Function column
		if (pColumnIndex == 0)
		{ 
			return;	
		}
		
		// Column 1 is not rejected above, so setting the Nonce column looks up columns[-1] and
		// throws.
		VarInfo variable = data.get(pRowIndex).x().getPpt().find_var_by_name(columns[pColumnIndex - 2]);
		if (variable == null || variable.isStaticConstant())
		{ 
			return;	
		}
		
		// The new value is written into the sample with a modified flag of 1.
		data.get(pRowIndex).x().setValue(variable, data.get(pRowIndex).y(), new ValueAndModified(pValue, 1));
		
		fireTableDataChanged();
	}
	
	/**
	 * Change the data to include the given variable names.
	 * @param pValues the data that will be represented by the table.
	 * @param pVariableNames The variables that will have column names in the table.
	 * @param pParentNode The tree node the data belongs to.
	 */
	void setValues(ArrayList<Tuple<PptInfo, Long>> pValues, HashSet<String> pVariableNames, ObjectTreeNode pParentNode)
	{
		// Sized array lets toArray fill it in place; the set's iteration order decides column
		// order.
		columns = new String[pVariableNames.size()];
		parent = pParentNode;
		
		//reform the values into a table model.
		data = pValues;
		columns = pVariableNames.toArray(columns);
		
		// Structure change makes the table rebuild its columns, not only its rows.
		fireTableStructureChanged();
	}
}
