package gui_generic;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Text area inside a scroll pane. Changes made from other threads are passed to the event
 * dispatch thread, in the order they were made.
 */
public class ScrollableTextArea extends JScrollPane {
	/// Area holding the text
	JTextArea textArea = new JTextArea();

	/**
	 * Constructor
	 */
	public ScrollableTextArea() {
		setViewportView(textArea);
	}

	/**
	 * Adds text at the end of the area
	 * @param pText Text to add
	 */
	public void append(final String pText) {
		onEventThread(new Runnable() {
			public void run() {
				// The queued change holds pText, so it appends exactly the text given, even if the
				// caller moves on.
				textArea.append(pText);
			}
		});
	}

	/**
	 * @return Maximum size, at least as tall as the tallest sibling's: a box layout shares spare
	 *         height by maximum size, so the area gets its share beside a panel too
	 */
	@Override
	public Dimension getMaximumSize() {
		Dimension ret = super.getMaximumSize();
		if (getParent() != null)
			for (Component sibling : getParent().getComponents())
				if (!(sibling instanceof ScrollableTextArea))
					ret.height = Math.max(ret.height, sibling.getMaximumSize().height);
		return ret;
	}

	/**
	 * @return Text currently in the area
	 */
	public String getText() {
		// This reads the area directly, so from another thread it may not yet show changes still
		// queued by append or setText.
		return textArea.getText();
	}

	/**
	 * Replaces the text in the area
	 * @param pText New text
	 */
	public void setText(final String pText) {
		onEventThread(new Runnable() {
			public void run() {
				textArea.setText(pText);
			}
		});
	}

	/**
	 * Runs the change at once on the event dispatch thread, or queues it there from other threads
	 * @param pChange Change to run
	 */
	void onEventThread(Runnable pChange) {
		// On the event thread the change runs before the call returns, so it stays in order with
		// other changes made there directly.
		if (SwingUtilities.isEventDispatchThread())
			pChange.run();
		else
			SwingUtilities.invokeLater(pChange);
	}
}
