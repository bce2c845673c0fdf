/*
 * Builds a panel with two option tables, one of traditional mutation operators and one of
 * class-level operators, plus a Generate button. The same two Settings objects fill the tables and
 * are read again when Generate is clicked, so the click sees whatever values those options hold at
 * that moment. On a click the enabled option names are gathered into two lists and passed to the
 * parent view's buildMutants, which does the actual generation.
 */
package experiment.environment;

import com.beust.jcommander.internal.Lists;

import configuration.CommandlineOption;
import configuration.OptionsTable;
import configuration.Settings;

import gui_generic.LayoutUtils;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Table for adding mutant generators to the current experiment
 */
public class MutantBuilderView extends JPanel implements ActionListener {
	
	/**
	 * The only event source actionPerformed reacts to; it is registered as the last step of the
	 * constructor.
	 */
	JButton buildButton = new JButton("Generate");
	JPanel buildPane = new JPanel();
	JLabel cmLabel = new JLabel("Class Mutants:");
	/**
	 * Shows cmSettings once the constructor binds it; the table object exists before the settings
	 * are built.
	 */
	OptionsTable cmMutantsTable = new OptionsTable();
	/**
	 * Null until the constructor runs; actionPerformed iterates it directly.
	 */
	Settings cmSettings;
	
	JPanel optionsPanel = new JPanel();
	JLabel tmLabel = new JLabel("Traditional Mutants:");
	OptionsTable tmMutantsTable = new OptionsTable();
	Settings tmSettings;
	/**
	 * Receives the two name lists on every Generate click, so it must not be null or the click
	 * throws NullPointerException.
	 */
	EnvironmentView parentView;
	
	/**
	 * Instantiates a mutant builder view.
	 *
	 * @param pParentView the parent view
	 */
	public MutantBuilderView(EnvironmentView pParentView){
		super();
		parentView = pParentView;

		// Fifteen traditional operators, each typed boolean.class; the trailing argument is true
		// for eight of them (AORB, AOIU, AODU, ROR, COR, SOR, LOR, ASRS). actionPerformed casts
		// every value to Boolean, so an option of another type added here would throw
		// ClassCastException on click.
		tmSettings = new Settings(Lists.newArrayList(new CommandlineOption[]{
				new CommandlineOption("AORB", "Arithmetic Operator Replacement (Binary)", boolean.class, true),
				new CommandlineOption("AORS", "Arithmetic Operator Replacement (Short-cut)", boolean.class, false),
				new CommandlineOption("AOIU", "Arithmetic Operator Insertion (Unary)", boolean.class, true),
				new CommandlineOption("AOIS", "Arithmetic Operator Insertion (Short-cut)", boolean.class, false),
				new CommandlineOption("AODU", "Arithmetic Operator Deletion (Unary)", boolean.class, true),
				new CommandlineOption("AODS", "Arithmetic Operator Deletion (Short-cut)", boolean.class, false),
				new CommandlineOption("ROR", "Rational Operator Replacement", boolean.class, true),
				new CommandlineOption("COR", "Conditional Operator Replacement", boolean.class, true),
				new CommandlineOption("COD", "Conditional Operator Deletion", boolean.class, false),
				new CommandlineOption("COI", "Conditional Operator Insertion", boolean.class, false),
				new CommandlineOption("SOR", "Shift Operator Replacement", boolean.class, true),
				new CommandlineOption("LOR", "Logical Operator Replacement", boolean.class, true),
				new CommandlineOption("LOI", "Logical Operator Insertion", boolean.class, false),
				new CommandlineOption("LOD", "Logical Operator Deletion", boolean.class, false),
				new CommandlineOption("ASRS", "Assignment Operator Replacement (short-cut)", boolean.class, true)
		}));

		// Twenty-eight class-level operators in five groups, all declared with a trailing false,
		// so none of them starts out set the way the traditional defaults do.
		cmSettings = new Settings(Lists.newArrayList(new CommandlineOption[]{
				new CommandlineOption("IHI", "Hiding variable insertion", boolean.class, false),
				new CommandlineOption("IHD", "Hiding variable deletion", boolean.class, false),
				new CommandlineOption("IOD", "Overriding method deletion", boolean.class, false),
				new CommandlineOption("IOP", "Overriding method calling position change", boolean.class, false),
				new CommandlineOption("IOR", "Overriding method rename", boolean.class, false),
				new CommandlineOption("ISI", "Super keyword insertion", boolean.class, false),
				new CommandlineOption("ISD", "Super keyword deletion", boolean.class, false),
				new CommandlineOption("IPC", "Explicit call to parent's constructor deletion", boolean.class, false),

				new CommandlineOption("PNC", "New method call with child class type", boolean.class, false),
				new CommandlineOption("PMD", "Member variable declaration with parent class type", boolean.class, false),
				new CommandlineOption("PPD", "Parameter variable declaration with child class type", boolean.class, false),
				new CommandlineOption("PCI", "Type cast operator insertion", boolean.class, false),
				new CommandlineOption("PCC", "Cast type change", boolean.class, false),
				new CommandlineOption("PCD", " Type cast operator deletion", boolean.class, false),
				new CommandlineOption("PRV", "Reference assignment with other compatible variable", boolean.class, false),

				new CommandlineOption("OMR", "Overloading method contents replace", boolean.class, false),
				new CommandlineOption("OMD", "Overloading method deletion", boolean.class, false),
				new CommandlineOption("OAN", " Arguments of overloading method call change", boolean.class, false),

				new CommandlineOption("JTI", "Java-specific this keyword insertion", boolean.class, false),
				new CommandlineOption("JTD", "Java-specific this keyword deletion", boolean.class, false),
				new CommandlineOption("JSI", "Java-specific static modifier insertion", boolean.class, false),
				new CommandlineOption("JSD", "Java-specific static modifier deletion", boolean.class, false),
				new CommandlineOption("JID", "Java-specific member variable initialization deletion", boolean.class, false),
				new CommandlineOption("JDC", "Java-supported default constructor creation", boolean.class, false),

				new CommandlineOption("EOA", "Java-specific reference assignment and content assignment replacement", boolean.class, false),
				new CommandlineOption("EOC", "Java-specific reference comparison and content assignment replacement", boolean.class, false),
				new CommandlineOption("EAM", "Java-specific accessor method change", boolean.class, false),
				new CommandlineOption("EMM", "Java-specific modifier method change", boolean.class, false)
		}));
		
		// Binding must come after both Settings exist, since setValues receives the same objects
		// that actionPerformed later reads.
		cmMutantsTable.setValues(cmSettings);
		tmMutantsTable.setValues(tmSettings);
		
		// Each label is placed with the same first argument as its own table (0 for traditional, 1
		// for class), pairing them; labels get 0.1 and tables 0.9 of the last weight.
		optionsPanel.setLayout(new GridBagLayout());
		optionsPanel.add(tmLabel, LayoutUtils.GridConstraint(0, 0, 0.5, 0.1));
		optionsPanel.add(cmLabel, LayoutUtils.GridConstraint(1, 0, 0.5, 0.1));
		// Wrapping in a scroll pane keeps the long lists usable when the panel is smaller than the
		// tables.
		optionsPanel.add(new JScrollPane(tmMutantsTable), LayoutUtils.GridConstraint(0, 1, 0.5, 0.9));
		optionsPanel.add(new JScrollPane(cmMutantsTable), LayoutUtils.GridConstraint(1, 1, 0.5, 0.9));

		// CENTER in a BorderLayout stretches the button to fill buildPane.
		buildPane.setLayout(new BorderLayout());
		buildPane.add(buildButton, BorderLayout.CENTER);
		
		// The options area takes 0.9 and the button strip 0.1 of the final weight argument, so the
		// tables get most of the space.
		this.setLayout(new GridBagLayout());
		this.add(optionsPanel, LayoutUtils.GridConstraint(0, 0, 1, 0.9));
		this.add(buildPane, LayoutUtils.GridConstraint(0, 1, 1, 0.1));
		
		// This panel is its own listener, so actionPerformed must filter by source.
		buildButton.addActionListener(this);
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent pEvent){
		// Fresh lists on each event mean nothing carries over between clicks.
		Object src = pEvent.getSource();
		ArrayList<String> enabledClassMutants = new ArrayList<String>();
		ArrayList<String> enabledTraditionalMutants = new ArrayList<String>();
		
		// Events from any other source are ignored and no lists are passed on.
		if(src == buildButton){
			for(CommandlineOption currentOption:cmSettings){
				// Unboxing a null value here throws NullPointerException; a value of false just
				// skips the option.
				if((Boolean)currentOption.getValue()){
					enabledClassMutants.add(currentOption.getParameterName());
				}
			}
			
			for(CommandlineOption currentOption:tmSettings){
				if((Boolean)currentOption.getValue()){
					enabledTraditionalMutants.add(currentOption.getParameterName());
				}
			}
			
			// Class names go first, traditional second; if nothing is enabled both lists are empty
			// but buildMutants is still called.
			parentView.buildMutants(enabledClassMutants, enabledTraditionalMutants);
		}
	}
	
}
