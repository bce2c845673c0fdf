/*
 * Main panel for one experiment environment, joining the mutant tree, the file tree, a source
 * editor, compiler output, the mutant builder and the file operations pane. Tree selections reach
 * showSource, which records the mutation and index that compile later writes edited source back
 * into. Button actions arrive as calls to the add, extract and compile methods, which read or
 * change the shared ExperimentEnvironment. The add methods reload the file tree afterwards.
 * buildMutants compiles the full file set, regenerates all mutants and reloads both trees.
 */
package experiment.environment;

import compiler_utils.VfsCompiler;

import fs.FilesystemUtils;

import generic.Tuple;
import generic.Vfs;

import gui_generic.LayoutUtils;
import gui_generic.ScrollableTextArea;
import gui_generic.TextFieldPanel;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.Collection;

import java_interop.ClassUtils;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import calrania.ClassMutation;

public class EnvironmentView extends JPanel {
  TextFieldPanel classNamePanel;
  ScrollableTextArea compilerOutput = new ScrollableTextArea();
  /**
   * Together with currentMutation, this names the mutant shown in programText. The pair stays null
   * until a mutant leaf is selected and becomes null again after the mutant tree reloads.
   */
  int currentMutantIndex = 0;
  ClassMutation currentMutation = null;
  JScrollPane entriesTreePanel;
  ExperimentEnvironment environment;
  EnvironmentTree environmentTree;
  FilesystemTree fsTree;
  JScrollPane fsTreePanel;
  JPanel mainPanel = new JPanel();
  MutantBuilderView mutantsView;
  FileListOperationsPane operationsPane;
  ScrollableTextArea programText   = new ScrollableTextArea();
  
  public EnvironmentView(ExperimentEnvironment pEnvironment, String pEnvironmentName) {
    mutantsView   = new MutantBuilderView(this);
    environment   = pEnvironment;
    environmentTree = new EnvironmentTree(this, pEnvironment, pEnvironmentName);
    fsTree = new FilesystemTree(pEnvironment, pEnvironmentName);
    operationsPane = new FileListOperationsPane(this);
    entriesTreePanel = new JScrollPane(environmentTree,   JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    fsTreePanel      = new JScrollPane(fsTree,            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    
    // BoxLayout ignores the BorderLayout constraints passed below, so the order of the add calls
    // alone stacks the grid, the mutant builder and the operations pane from top to bottom.
    setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
    mainPanel.setLayout(new GridBagLayout());
    fsTreePanel.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    entriesTreePanel.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    
    mainPanel.add(entriesTreePanel, LayoutUtils.GridConstraint(0, 0, 0.25, 0.5));
    mainPanel.add(programText,      LayoutUtils.GridConstraint(1, 0, 0.75, 0.5));
    mainPanel.add(fsTreePanel,      LayoutUtils.GridConstraint(0, 1, 0.25, 0.5));
    mainPanel.add(compilerOutput,   LayoutUtils.GridConstraint(1, 1, 0.75, 0.5));
    
    add(mainPanel, BorderLayout.PAGE_START);
    add(mutantsView);
    add(operationsPane, BorderLayout.PAGE_END);
    revalidate();
    repaint();
  }

  /**
   * The stored key is the prefix plus the bare file name, so prefix "src/" and file A.java give
   * "src/A.java"; the file's own directory is dropped.
   */
  public void addFile(File pSelectedFile, String pFilePrefix) {
    environment.addFile(pFilePrefix + pSelectedFile.getName(), FilesystemUtils.readFile(pSelectedFile));
    fsTree.reload();
  }

  /**
   * Each name read from the folder gets the same prefix before it is added.
   */
  public void addFolder(File pSelectedFile, String pFilePrefix) {
    Vfs files = FilesystemUtils.readDir(pSelectedFile);
    
    for (String name: files.keySet())
      environment.addFile(pFilePrefix + name, files.get(name));
    fsTree.reload();
  }

  public void buildMutants(Collection<String> pClassOperators, Collection<String> pTraditionalOperators) {
    // The whole file set is compiled first and its output shown; when compiling gave a file set it
    // replaces the files, so mutants are made from the compiled set.
    Tuple<String, Vfs> compileResult = VfsCompiler.Compile(environment.getFiles());
    compilerOutput.setText(compileResult.x());
    // With no file set (a compile error), mutants are still generated from the files as they are.
    if (compileResult.y() != null) {
      environment.setFiles(compileResult .y());
    }
    
    environment.generateMutants(pClassOperators, pTraditionalOperators);
    // Both trees are rebuilt because the mutants were replaced and the compiled file set may have
    // changed the list of files.
    environmentTree.reload();
    fsTree.reload();
  }
  
  /**
   * Does nothing until a mutant has been selected.
   */
  public void compile() {
    if (currentMutation == null)
      return;
    
    Tuple<String, byte[]> compilerResult = 
      VfsCompiler.Compile(currentMutation.getClassName(), programText.getText().getBytes(), environment.files);
    
    // The output is shown whether or not compiling succeeded.
    compilerOutput.setText(compilerResult.x());
    
    // The mutant's source and binary are stored only when bytes came back, so a failed compile
    // leaves the saved mutant unchanged.
    if (compilerResult.y() != null) {
      currentMutation.setSource(currentMutantIndex, programText.getText());
      currentMutation.setBinary(currentMutantIndex, compilerResult.y());
    }
  }

  public void extractFiles(File selectedFile) {
    environment.filesTo(selectedFile);
  }

  /**
   * Writes one directory per mutated class, named after the class, holding a .java and a .class
   * file for each mutant.
   */
  public void extractMutants(File pSelectedFile) {
    for (int i=0; i<environment.size(); i++) {
      final ClassMutation cm = environment.getClassMutant(i);
      final File classDir = new File(pSelectedFile, cm.getClassName());
      if (!classDir.exists())
        classDir.mkdir();

      for (int n=0; n<cm.getSize(); n++) {
        // Occurrences of the subdirectory character in the mutant name become hyphens, so each
        // mutant maps to a single file name directly inside its class directory.
        final String baseName = cm.mutantName(n).replace(FilesystemUtils.subdirCharacter(), "-");

        FilesystemUtils.writeFile(new File(classDir, baseName+".java"), cm.getSource(n).getBytes());
        FilesystemUtils.writeFile(new File(classDir, baseName+".class"), cm.getMutant(n));
      }
    }
  }

  /**
   * Writes the whole environment, files and mutants alike, as one object.
   */
  public void saveFile(File pFileTo) {
    ClassUtils.objectToFile(pFileTo, environment);
  }
  
  /**
   * A null class keeps the editor text but still clears the current mutant.
   */
  public void showSource(ClassMutation pMutatedClass, int pMutantIndex) {
    if (pMutatedClass != null)
      programText.setText(pMutatedClass.getSource(pMutantIndex));
    
    currentMutation   = pMutatedClass;
    currentMutantIndex = pMutantIndex;
  }
}
