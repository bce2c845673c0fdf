package gui_generic;

import java.io.File;
import java.io.Serializable;

import javax.swing.filechooser.FileFilter;

/**
 * Value of a file option: the chosen file and how to choose it (filter, open or save dialog, and
 * whether directories may be chosen). Serializable, so the filter must be a serializable one (or null).
 */
public class FileSelection implements Serializable {
	/**
	 * Writing a selection whose filter is not serializable throws, and the whole option value then
	 * fails to write.
	 */
	private static final long serialVersionUID = 1L;

	/// True if directories may be chosen as well as files
	boolean allowDirectories;

	/// Chosen file (null while none is chosen)
	File file;

	/// Filter for the files offered (null for all files)
	FileFilter filter;

	/// True if the file is read (open dialog), false if it is written (save dialog)
	boolean forOpening;

	/**
	 * Constructor
	 * @param pFilter Filter for the files offered (null for all files)
	 * @param pFile Initially chosen file (null for none)
	 * @param pForOpening True for an input file (open dialog), false for an output file (save dialog)
	 * @param pAllowDirectories True if directories may be chosen as well as files
	 */
	public FileSelection(FileFilter pFilter, File pFile, boolean pForOpening, boolean pAllowDirectories) {
		filter = pFilter;
		file = pFile;
		forOpening = pForOpening;
		allowDirectories = pAllowDirectories;
	}

	/**
	 * @return Chosen file (null while none is chosen)
	 */
	public File getValue() {
		return file;
	}

	/**
	 * Sets the chosen file
	 * @param pFile New file (null for none)
	 */
	public void setValue(File pFile) {
		// Only the file changes; the filter, the dialog kind and the directory flag stay as built.
		file = pFile;
	}

	/**
	 * @return Path of the chosen file ("" while none is chosen)
	 */
	@Override
	public String toString() {
		// The empty string stands for no file; FileSelectionBox.getValue turns it back into null.
		return (file == null) ? "" : file.getPath();
	}
}
