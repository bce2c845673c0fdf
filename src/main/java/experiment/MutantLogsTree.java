package experiment;

import gui_generic.ObjectTreeNode;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Allows the user to view a mutantlogs object in tree form, selecting files, etc.
 * @see MutantLogsView
 *
 */
public class MutantLogsTree extends JTree implements TreeSelectionListener, KeyListener, MouseListener
{
  MutantLogs mutantLogs;
  MutantLogsView parentView;

  /**
   * Creates the tree to display
   * @param pMutantLogs MutantLogs structure to display
   * @param pName Name of the tree
   * @return Node to display
   */
  static ObjectTreeNode build(MutantLogs pMutantLogs, String pName)
  {
    // The root node references the whole MutantLogs. Each child references its log name as a
    // String, which mousePressed uses to choose what to open.
    ObjectTreeNode baseNode = new ObjectTreeNode(pName);
    baseNode.setReference(pMutantLogs);
      
    //add a node for the names
    for(int i = 0;i < pMutantLogs.noMutants();i++)
    {
      // Names are fetched by index. This relies on the key order staying the same while the tree
      // is built.
      ObjectTreeNode childNode = new ObjectTreeNode(pMutantLogs.getLogName(i));
      childNode.setReference(pMutantLogs.getLogName(i));
      baseNode.add(childNode);
    }

    return baseNode;
  }

  /**
   * Creates a viewing tree
   * @param pParentView Parent viewer
   * @param pMutantLogs Log format to view.
   * @param pName Name of log
   */
  public MutantLogsTree(MutantLogsView pParentView, MutantLogs pMutantLogs, String pName)
  {
    super(new DefaultTreeModel(build(pMutantLogs, pName)));
    mutantLogs = pMutantLogs;
    parentView = pParentView;
    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    addTreeSelectionListener(this);
    addKeyListener(this);
    this.addMouseListener(this);
  }

  @Override
  public void keyPressed(KeyEvent pEvent)
  {
  }

  @Override
  public void keyReleased(KeyEvent pEvent)
  {
  }

  @Override
  public void keyTyped(KeyEvent pEvent)
  {    
  }

  @Override
  public void mouseClicked(MouseEvent pEvent)
  {
  }

  @Override
  public void mouseEntered(MouseEvent pEvent)
  {
  }

  @Override
  public void mouseExited(MouseEvent pEvent)
  {
  }

  @Override
  public void mousePressed(MouseEvent pEvent)
  {
    // A double press on a name node opens that log. Pressing the root does nothing, since its
    // reference is not a String.
    if(pEvent.getClickCount() == 2)
    {
      DefaultMutableTreeNode mutableNode = (DefaultMutableTreeNode)getLastSelectedPathComponent();
      
      if(mutableNode == null)
        return;

      // Every node comes from build, so the cast to ObjectTreeNode holds for this tree's own
      // model.
      ObjectTreeNode customNode = (ObjectTreeNode)mutableNode;
      Object nodeReference = customNode.getReference();
      
      if(nodeReference == null)
        return;
      
      //view the log in the relevant child window.
      if(nodeReference instanceof String)
        this.parentView.viewLog((String)nodeReference);
    }
  }

  @Override
  public void mouseReleased(MouseEvent pEvent)
  {
  }

  @Override
  public void valueChanged(TreeSelectionEvent pEvent)
  {
  }
}
