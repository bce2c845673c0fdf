package gui_generic;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node showing a name and holding a reference to the object it stands for.
 */
public class ObjectTreeNode extends DefaultMutableTreeNode {
	/// Object the node stands for (null for none)
	Object reference;

	/**
	 * Constructor for a node without reference
	 * @param pName Name shown for the node
	 */
	public ObjectTreeNode(String pName) {
		this(pName, null);
	}

	/**
	 * Constructor
	 * @param pName Name shown for the node
	 * @param pReference Object the node stands for
	 */
	public ObjectTreeNode(String pName, Object pReference) {
		// The name becomes the node's user object, which the tree shows through toString.
		super(pName);
		reference = pReference;
	}

	/**
	 * @return Object the node stands for (null for none)
	 */
	public Object getReference() {
		return reference;
	}

	/**
	 * Sets the object the node stands for
	 * @param pReference New referenced object
	 */
	public void setReference(Object pReference) {
		// Changing the reference does not change the name shown and does not notify any tree
		// model.
		reference = pReference;
	}
}
