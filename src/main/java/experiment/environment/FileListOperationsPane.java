/*
 * Bottom row of the environment view: a path-prefix field followed by five buttons, all served by
 * one listener that turns clicks into calls on the parent EnvironmentView. The vertical layout
 * puts every component in one parallel group, so they share a single row, while the horizontal
 * sequential groups fix their left-to-right order. A file chooser is created on each click and
 * limited to directories, except for Add File, which asks for a single file. The chosen path and
 * the prefix text are passed to the view as they are.
 */
package experiment.environment;

import gui_generic.TextFieldPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

public class FileListOperationsPane extends JPanel implements ActionListener {
  /**
   * The view that every button click is forwarded to.
   */
  EnvironmentView  parentView; 
  /**
   * Its text is prepended to the stored name of each added file or folder entry.
   */
  TextFieldPanel   prefix;
  
  JButton addFileButton       = new JButton("Add File"); 
  JButton addFolderButton     = new JButton("Add Folder");
  JButton compileSourceButton = new JButton("Compile & save source");
  JButton extractMutantButton = new JButton("Extract mutants to");
  JButton extractToButton     = new JButton("Extract files to");
   
  FileListOperationsPane(EnvironmentView pParentView) {
    GroupLayout layout = new GroupLayout(this);  
    
    setLayout(layout);
    prefix = new TextFieldPanel("Added file path prefix:", true);
    parentView = pParentView;
    
    addFileButton.addActionListener(this);
    addFolderButton.addActionListener(this);
    compileSourceButton.addActionListener(this);
    extractMutantButton.addActionListener(this);
    extractToButton.addActionListener(this);
    
    layout.setAutoCreateGaps(true);
    layout.setAutoCreateContainerGaps(true);
    
    layout.setVerticalGroup(
        layout.createSequentialGroup()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
            .addComponent(prefix)
            .addComponent(addFileButton)
            .addComponent(addFolderButton)
            .addComponent(compileSourceButton)
            .addComponent(extractMutantButton)
            .addComponent(extractToButton)));
    
    layout.setHorizontalGroup(
        layout.createSequentialGroup()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
            .addComponent(prefix))
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
            .addComponent(addFileButton))
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
            .addComponent(addFolderButton))
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
            .addComponent(compileSourceButton))
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
            .addComponent(extractMutantButton))
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
            .addComponent(extractToButton)));
  }

  public void actionPerformed(ActionEvent pEvent) {
    // A fresh chooser on each click means no earlier selection or mode carries over.
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    
    if (pEvent.getSource() == extractToButton) {
      // Cancelling the dialog does nothing.
      if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
        parentView.extractFiles(fileChooser.getSelectedFile());
    }
    
    if (pEvent.getSource() == extractMutantButton) {
      if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
        parentView.extractMutants(fileChooser.getSelectedFile());
    }
    
    if (pEvent.getSource() == addFolderButton) {
      if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        parentView.addFolder(fileChooser.getSelectedFile(), prefix.getText());
    }
    
    if (pEvent.getSource() == addFileButton) {
      // Only Add File switches the chooser from directories to files.
      fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      
      if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        parentView.addFile(fileChooser.getSelectedFile(), prefix.getText());
    }
    
    // Compiling uses the editor text and needs no chooser.
    if (pEvent.getSource() == compileSourceButton) {
      parentView.compile();
    }
  }
}
