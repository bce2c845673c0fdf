/*
 * Shows an experiment's mutants as a three-level Swing tree: a root that refers to the
 * environment, one node per mutated class, and one leaf per mutant that refers to its index paired
 * with its class. Selecting a leaf passes that class and index to the owning EnvironmentView for
 * display and editing. Pressing Delete removes the selected mutant or class from the environment.
 * The tree is then rebuilt from scratch and the view's current mutant is cleared.
 */
package experiment.environment;

import generic.Tuple;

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

import calrania.ClassMutation;

public class EnvironmentTree extends JTree implements TreeSelectionListener, KeyListener  {
  
  ExperimentEnvironment environment;
  EnvironmentView parentView;
  
  /**
   * Example: an environment holding two mutated classes, the first with three mutants, yields a
   * root with two children, and the first child has leaves for indexes 0, 1 and 2.
   */
  public static ObjectTreeNode build(ExperimentEnvironment pEnvironment, String pName) {
    ObjectTreeNode baseNode = new ObjectTreeNode(pName); 
    baseNode.setReference(pEnvironment);
    
    for (int classIndex=0; classIndex<pEnvironment.size(); classIndex++) {
      ClassMutation currentClass = pEnvironment.getClassMutant(classIndex);
      ObjectTreeNode currentClassNode = new ObjectTreeNode(currentClass.getClassName()); 
      currentClassNode.setReference(currentClass);
      
      for (int mutantIndex=0; mutantIndex<currentClass.getSize(); mutantIndex++) {
        ObjectTreeNode currentMutantNode = new ObjectTreeNode(currentClass.mutantName(mutantIndex));
        // The leaf keeps the position counted here, and reload re-runs this loop, so positions
        // match the class's current contents after a removal.
        currentMutantNode.setReference(new Tuple<>(mutantIndex, currentClass));
        currentClassNode.add(currentMutantNode);
      }
      baseNode.add(currentClassNode);
    }
    return baseNode;
  }
  
  EnvironmentTree(EnvironmentView pParentView, ExperimentEnvironment pEnvironment, String pRootName) {
    super(new DefaultTreeModel(build(pEnvironment, pRootName)));
    parentView = pParentView;
    environment = pEnvironment;
    // Single selection means both listeners act on exactly one node, the last one selected.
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
   * Reporting the full preferred size lets the enclosing scroll pane size its viewport to the
   * whole tree.
   */
  public Dimension getPreferredScrollableViewportSize() {
    return getPreferredSize();
  }
  
  @SuppressWarnings("unchecked")
  public void keyPressed(KeyEvent pEvent) {
    DefaultMutableTreeNode node  = (DefaultMutableTreeNode) this.getLastSelectedPathComponent();
    if (node == null)
      return;

    ObjectTreeNode currentNode = (ObjectTreeNode)node;  
    ObjectTreeNode root        = (ObjectTreeNode)node.getRoot();
    Object nodeData = currentNode.getReference();
    
    // Nodes without a reference are ignored, and so is the root, so Delete can never remove the
    // environment itself.
    if ((nodeData == null) || (currentNode == root))
      return;
    
    if (pEvent.getKeyCode() == KeyEvent.VK_DELETE) {
      // A mutant leaf removes one mutant from its class, while a class node drops the whole class
      // from the environment's list.
      if (nodeData instanceof Tuple) {
        Tuple<Integer, ClassMutation>nodeDataTuple = (Tuple<Integer, ClassMutation>) nodeData;
        nodeDataTuple.y().removeMutant(nodeDataTuple.x().intValue());
      }
      
      if (nodeData instanceof ClassMutation) {
        environment.removeMutants((ClassMutation)nodeData);
      }
      
      // Rebuilding renumbers the remaining mutant leaves to match what is left after the removal.
      reload();
    }
  }

  public void keyReleased(KeyEvent pEvent) {

  }

  public void keyTyped(KeyEvent pEvent) {
    
  }

  
  /**
   * Passing null to showSource leaves the editor text as it is but forgets the current mutant, so
   * a later compile does nothing until a new leaf is selected.
   */
  public void reload() {
    setData(environment);
    parentView.showSource(null, 0);
  }

  
  /**
   * The new root takes the current root's string form as its name.
   */
  public void setData(ExperimentEnvironment pEnvironment) {
    ((DefaultTreeModel) getModel()).setRoot(build(pEnvironment, ((DefaultTreeModel) getModel()).getRoot().toString()));
  }
  
  public void valueChanged(TreeSelectionEvent pEvent) {
    DefaultMutableTreeNode node  = (DefaultMutableTreeNode) this.getLastSelectedPathComponent();
    if (node == null)
      return;
    
    ObjectTreeNode selectedNode = (ObjectTreeNode)node;
    Object selectedObject = selectedNode.getReference();
    
    if (selectedObject == null)
      return;
    
    // Only mutant leaves update the view; selecting the root or a class node changes nothing.
    if (selectedObject instanceof Tuple) {
      @SuppressWarnings("unchecked")
      Tuple<Integer, ClassMutation> selectedData = (Tuple<Integer, ClassMutation>) selectedObject;
      
      parentView.showSource(selectedData.y(), selectedData.x().intValue());
    }
  }
}
