package configuration;

import gui_generic.FileSelection;
import gui_generic.FileSelectionBox;
import gui_generic.FloatingPointVerifier;
import gui_generic.IntegerVerifier;

import java.awt.Component;
import java.io.File;

import javax.swing.AbstractCellEditor;
import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

/** Table containing the options
 * 
 */
public class OptionsTable extends JTable implements TableModelListener {
	/**
	 * Draws the value column with the same component type used for editing, so checkboxes and file
	 * boxes look the same whether or not they are being edited.
	 */
	public static class CmdLineParamRenderer extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable pTableFor, Object pCellValue, boolean pIsSelected, boolean pHasFocus, int pRow, int pColumn) {
			JComponent ret = componentFor((CommandlineOption)pCellValue);
			ret.setBorder(getBorder());
			ret.setPreferredSize(getSize());
			return ret;
		}
	}
	public static class CommandlineParamEditor extends AbstractCellEditor implements TableCellEditor {
		private JComponent editorComponent;
		private InputVerifier editorVerifier;
		private Object originalValue;
		
		@Override
		public Object getCellEditorValue() {
			if (editorComponent!=null) {
				if ((editorVerifier!=null) && (!editorVerifier.verify(editorComponent)))
					return originalValue;
				else {
					// The verifier type decides the parse, so integer options come back as Long
					// and floating ones as Double, whatever the declared type is. These values
					// only differ from the default by reference.
					if (editorVerifier instanceof IntegerVerifier)
						return Long.parseLong(((JTextField)editorComponent).getText());
					else if (editorVerifier instanceof FloatingPointVerifier)
						return Double.parseDouble(((JTextField)editorComponent).getText());
					else if (editorComponent instanceof JCheckBox)
						return ((JCheckBox)editorComponent).isSelected();
					else if (editorComponent instanceof FileSelectionBox) {
						return ((FileSelectionBox)editorComponent).getValue();
					} else
						return ((JTextField)editorComponent).getText();
				}
			} else
				return originalValue;
		}
		
		@Override
		public Component getTableCellEditorComponent(JTable pTable, Object pValue, boolean pIsSelected, int pRow, int pColumn) {
			// Each edit builds a fresh component and remembers the value at its start, so a failed
			// check can return the value from before the edit.
			editorComponent = componentFor((CommandlineOption)pValue);
			editorVerifier = verifierFor((CommandlineOption)pValue);
			originalValue = ((CommandlineOption)pValue).getValue();
			return editorComponent;
		}
		
		@Override
		public boolean stopCellEditing() {
			// Keeps the editor open while the input fails verification.
			return (((editorVerifier == null) || editorVerifier.verify(editorComponent)) && super.stopCellEditing());
		}
	}
	
	/**
	 * Generates the most fitting component for the setting
	 * @param pValueFor Commandline option to get a component for
	 * @return New component displaying the option (be it checkbox in case of boolean parameters, text field in case of other parameters)
	 */
	static JComponent componentFor(CommandlineOption pValueFor) {
		Class<?> type = pValueFor.getParameterType();
		Object value = pValueFor.getValue();
	
		if ((type==null) || (type == Boolean.class) || (type == boolean.class)) {
			JCheckBox ret = new JCheckBox();
			// A flag whose value is null would fail unboxing here, so flags need a Boolean
			// default.
			ret.setSelected((Boolean)value);
			return ret;
		} else if  (type == FileSelection.class)
			return new FileSelectionBox((FileSelection)value);
		else if (type == File.class)
			return new FileSelectionBox(new FileSelection(null, (File)value, true, false));
		else {
			if (value==null)
				value = "";
			return new JTextField("" + value);
		}
	}
	
	/**
	 * Generates the most fitting verifier for the setting
	 * @param pValueFor Commandline option to get a component for
	 * @return Most appropriate verifier for the commandline option
	 */
	static InputVerifier verifierFor(CommandlineOption pValueFor) {
		Class<?> type = pValueFor.getParameterType(); 

		if ((type == Long.class) || (type == Integer.class) || (type == long.class) || (type == int.class))
			return new IntegerVerifier(Integer.MIN_VALUE, Integer.MAX_VALUE);
		else if ((type == Double.class) || (type == Float.class) || (type == double.class) || (type == float.class))
			return new FloatingPointVerifier(-Double.MAX_VALUE, Double.MAX_VALUE);
		else
			return null;
	}
	
	/**
	 * Constructor
	 */
	public OptionsTable() {
		// The value column is index 2, which requires the model's three columns to exist once
		// construction finishes.
		super(new OptionsTableModel());
		
		synchronized (this) {
			setAutoCreateColumnsFromModel(true);
			
			getColumnModel().getColumn(2).setCellEditor(new CommandlineParamEditor());
			getColumnModel().getColumn(2).setCellRenderer(new CmdLineParamRenderer());
			setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);
			// An edit still open when focus leaves the table (e.g. to a run button) is committed first.
			putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
			getModel().addTableModelListener(this);
		}
	}

	public Settings getSettings() {
		return ((OptionsTableModel)getModel()).getSettings();
	}
	
	/**
	 * Sets the current settings list
	 * @param pList New list to display
	 * @return Current object (i.e., this)
	 */
	public OptionsTable setValues(Settings pList) {
		synchronized (this) {
			// Stops any potentially ongoing edition in order to use new values
			editingStopped(null);
			
			// Sets the new contents
			((OptionsTableModel)getModel()).setContents(pList);
		}
		return this;
	}
}
