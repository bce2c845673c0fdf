/*
 * Panel for searching and rewriting the entries of a LogTree. Find and Replace both export the
 * tree's current data and pass it, with the function, variable and value filters, to LogGrep or
 * LogReplace. Find fills the results table with the matches. Replace builds a new tree from the
 * rewritten data and loads it back into the same LogTree under its old name. Export writes the
 * results table to CSV.
 */
package logs;

import zalvidex.DaikonPropParser;

import gui_generic.TextFieldPanel;

import java.awt.ComponentOrientation;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import processing.LogGrep;
import processing.LogReplace;

import utils.CsvWriter;

public class LogFindReplace extends JPanel implements ActionListener {
	JPanel buttonsPanel = new JPanel();
	JButton exportButton = new JButton("Export");
	JButton findButton = new JButton("Find");

	TextFieldPanel functionName = new TextFieldPanel("Function:", true);
	JLabel headerLabel = new JLabel("Find/Replace in log");
	LogTree logTree = null;
	JButton replaceButton = new JButton("Replace");
	TextFieldPanel replaceValue = new TextFieldPanel("Replace with:", true);
	JScrollPane resultsPanel;
	/**
	 * Filled only by Find; Replace does not refresh it, so it can still list values from before
	 * the last replacement.
	 */
	JTable resultsTable = new JTable(new ResultsTableModel());
	JPanel searchPanel = new JPanel();
	TextFieldPanel variableName = new TextFieldPanel("Variable:", true);
	TextFieldPanel variableValue = new TextFieldPanel("Value:", true);

	public LogFindReplace(LogTree tree) {
		this.logTree = tree;

		resultsTable.setAutoCreateColumnsFromModel(true);
		resultsPanel = new JScrollPane(resultsTable);

		// Layout formatting
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		searchPanel.setLayout(new BoxLayout(searchPanel, BoxLayout.PAGE_AXIS));
		buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.LINE_AXIS));

		// Layout setup
		findButton.addActionListener(this);
		replaceButton.addActionListener(this);
		exportButton.addActionListener(this);
		buttonsPanel.add(findButton);
		buttonsPanel.add(replaceButton);
		buttonsPanel.add(exportButton);
		searchPanel.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		searchPanel.add(headerLabel);
		searchPanel.add(functionName);
		searchPanel.add(variableName);
		searchPanel.add(variableValue);
		searchPanel.add(replaceValue);
		searchPanel.add(buttonsPanel);

		// Default data setup
		functionName.setText(".*");
		variableName.setText(".*");
		variableValue.setText(".*");

		// Adding to self
		this.add(searchPanel);
		this.add(resultsPanel);
	}

	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == findButton) {
			((ResultsTableModel) resultsTable.getModel())
					.setValues(LogGrep.grep(logTree.export(),
							functionName.getText(), variableName.getText(),
							variableValue.getText()));
		}
		if (event.getSource() == replaceButton) {
			// The replacement text is run through DaikonPropParser first, so the log receives a
			// parsed value rather than the raw typed string.
			logTree.setData(LogTreeBuilder.build_tree(LogReplace.replace(
					logTree.export(), functionName.getText(), variableName
							.getText(), variableValue.getText(),
					(new DaikonPropParser(replaceValue.getText())).getValue()),
					logTree.getName()));
		}

		if (event.getSource() == exportButton) {
			CsvWriter.TableToCsvDiag(resultsTable.getModel());
		}
	}
}
