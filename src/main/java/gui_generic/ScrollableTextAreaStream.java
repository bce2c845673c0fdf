package gui_generic;

import java.io.OutputStream;

/**
 * Output stream whose bytes are appended, as text, to a ScrollableTextArea.
 */
public class ScrollableTextAreaStream extends OutputStream {
	/// Area the written text goes to
	ScrollableTextArea textArea;

	/**
	 * Constructor
	 * @param pTextArea Area the written text goes to
	 */
	public ScrollableTextAreaStream(ScrollableTextArea pTextArea) {
		textArea = pTextArea;
	}

	@Override
	public void write(int pByte) {
		// Every write goes straight to the area. Nothing is buffered, so flush has nothing left to
		// pass on.
		textArea.append(String.valueOf((char)pByte));
	}

	@Override
	public void write(byte[] pBytes, int pOffset, int pLength) {
		// Decoded with the platform charset, the one PrintStream uses to encode
		textArea.append(new String(pBytes, pOffset, pLength));
	}
}
