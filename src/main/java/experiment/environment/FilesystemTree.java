/*
 * Lists the environment's file names as leaves of a single-level Swing tree whose root refers to
 * the environment. Pressing Delete on a leaf removes that file from the environment and rebuilds
 * the tree, while selecting a node does nothing. Unlike the mutant tree, it keeps no link to the
 * view.
 */
package experiment.environment;

import gui_generic.ObjectTreeNode;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public class FilesystemTree extends JTree implements TreeSelectionListener, KeyListener  {
  ExperimentEnvironment environment;
  public static ObjectTreeNode build(ExperimentEnvironment pEnvironment, String pBaseName) {
    ObjectTreeNode baseNode = new ObjectTreeNode(pBaseName); 
    baseNode.setReference(pEnvironment);
    
    // Leaves follow the order that filenames returns, and each one refers to its name, which is
    // the key removeFile needs.
    for (String currentFile: pEnvironment.filenames()) {
      ObjectTreeNode childNode = new ObjectTreeNode(currentFile);
      
      childNode.setReference(currentFile);
      baseNode.add(childNode);
    }
    return baseNode;
  }
  
  FilesystemTree(ExperimentEnvironment pEnvironment, String pRootName) {
    super(new DefaultTreeModel(build(pEnvironment, pRootName)));
    environment = pEnvironment;
    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    addTreeSelectionListener(this);
    addKeyListener(this);
  }
  
  public ExperimentEnvironment export() {
    return null;  
  }
  
  @SuppressWarnings("unused")
  public String getName() {
    return ((DefaultTreeModel)getModel()).getRoot() + "";
  }
  
  /**
   * Reporting the full preferred size lets the scroll pane size its viewport to the whole list.
   */
  public Dimension getPreferredScrollableViewportSize() {
    return getPreferredSize();
  }
  
  public void keyPressed(KeyEvent pEvent) {
    DefaultMutableTreeNode selectedNode  = (DefaultMutableTreeNode) this.getLastSelectedPathComponent();
    if (selectedNode == null)
      return;

    ObjectTreeNode selectedCustomNode = (ObjectTreeNode)selectedNode;  
    ObjectTreeNode rootCustomNode     = (ObjectTreeNode)selectedNode.getRoot();
    Object currentNodeData = selectedCustomNode.getReference();
    
    if ((currentNodeData == null) && (selectedCustomNode == rootCustomNode))
      return;
    
    if (pEvent.getKeyCode() == KeyEvent.VK_DELETE) {
      // Only file leaves hold a String; the root refers to the environment, so it is skipped here.
      if (currentNodeData instanceof String) {
        environment.removeFile((String)currentNodeData);
        reload();
      }
    }
  }

  public void keyReleased(KeyEvent pEvent) {

  }

  public void keyTyped(KeyEvent pEvent) {
    
  }

  
  /**
   * Rebuilding rereads the file names, so additions and removals made elsewhere also appear.
   */
  public void reload() {
    setData(environment);
  }

  
  public void setData(ExperimentEnvironment pEnvironment) {
    ((DefaultTreeModel) getModel()).setRoot(build(pEnvironment, ((DefaultTreeModel) getModel()).getRoot().toString()));
  }
  
  public void valueChanged(TreeSelectionEvent pEvent) {
  }
}
