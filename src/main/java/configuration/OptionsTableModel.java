package configuration;

import gui_generic.FileSelection;

import java.io.File;

import javax.swing.table.AbstractTableModel;

/**
 * Model holding the options for a specific object. Manages edition of options, and transfer from a parameter/name
 */
public class OptionsTableModel extends AbstractTableModel {
	/* ==============
	 * MEMBERS
	 * ============== */
	/// List of settings it displays/holds
	Settings settingsList = new Settings();
	
	/* ==============
	 * FUNCTIONS
	 * ============== */
	@Override
	public Class<?> getColumnClass(int pColumnIndex) {
		// Locks the list reference current at entry. setContents swaps that reference, so later
		// callers lock a different object.
		synchronized (settingsList) {
			return super.getColumnClass(pColumnIndex);
		}
	}
	
	@Override
	public int getColumnCount() {
		// Columns are fixed: 0 name, 1 description, 2 the CommandlineOption itself, which the
		// renderer and editor draw.
		return 3;
	}
	
	@Override
	public String getColumnName(int col) {
		if (col == 0)
			return "Option";
		else if (col == 1)
			return "Description";
		else if (col == 2)
			return "Value";
		return "";
	}
	
	@Override
	public int getRowCount() {
		synchronized (settingsList) {
			return settingsList.size();
		}
	}

	public Settings getSettings() {
		return settingsList;
	}
	
	/**
	 * Retrieves the class for the cell on the row passed as parameter
	 * @param pRowIndex Index of the row to retrieve the type for
	 * @return Type for the second column of row passed as parameter
	 */
	public Class<?> getType(int pRowIndex) {
		synchronized (settingsList) {
			return settingsList.get(pRowIndex).getParameterType();
		}	
	}
	
	@Override
	public Object getValueAt(int pSettingIndex, int pColumnIndex) {
		synchronized (settingsList) {
			if (pColumnIndex == 0) {
				return settingsList.get(pSettingIndex).getParameterName();
			} else if (pColumnIndex == 1) {
				return settingsList.get(pSettingIndex).getParameterDescription();
			} else
				return settingsList.get(pSettingIndex);
		}
	}
	
	@Override
	public boolean isCellEditable(int pRow, int pColumn) {
		if (pColumn == 0)
			return false;
		else if (pColumn == 1)
			return false;
		else
			return true;
	}

	
	/**
	 * Sets the new contents for the Settings
	 * @param pSettingsList New list of settings to be displayed
	 */
	void setContents(Settings pSettingsList) {
		synchronized (settingsList) {
			settingsList = pSettingsList;
			fireTableDataChanged();
		}
	}
	
	@Override
	public void setValueAt(Object pNewValue, int pSettingIndex, int pColumnIndex) {
		synchronized (settingsList) {
			if (pColumnIndex < 2)
				return;
			else {
				/// If the new value is a File (or null, an emptied file cell), then we must make it the value of the FileSelection instanced within the current collection
				if (pNewValue instanceof File || (pNewValue == null && settingsList.get(pSettingIndex).getValue() instanceof FileSelection))
					// If the type is file, replace the actual file
					if (settingsList.get(pSettingIndex).valueType==File.class)
						settingsList.get(pSettingIndex).setValue(pNewValue);
					else
						((FileSelection)settingsList.get(pSettingIndex).getValue()).setValue((File)pNewValue);
				else
					settingsList.get(pSettingIndex).setValue(pNewValue);
			}
		}
	}
}
