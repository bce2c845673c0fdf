package generic;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A virtual file set: relative file name to file contents. Names keep the order they were first
 * put in, so FilesystemUtils.writeDir writes a file added last after every other one (a later
 * spelling of the same path then overwrites the earlier one on disk).
 */
public class Vfs extends LinkedHashMap<String, byte[]> {
	private static final long serialVersionUID = 1L;

	/**
	 * Creates an empty file set.
	 */
	public Vfs() {
		super();
	}

	/**
	 * Creates a copy of the given file set, in its order. The file contents are shared, not
	 * copied.
	 */
	public Vfs(Vfs pToCopy) {
		// Later puts into either copy leave the other alone, but a byte array changed in place
		// shows in both.
		super(pToCopy);
	}

	/**
	 * Returns a copy of the file names, in order.
	 */
	public ArrayList<String> filenames() {
		// The list is separate from the map, so it may be changed or kept while the map changes.
		return new ArrayList<String>(keySet());
	}
}
