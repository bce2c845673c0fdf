package java_interop;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * JVM requires streams to have an object header. By default,
 * ObjectOutputStream writes the header by itself when constructed. To break
 * this behaviour, this subclass writes no header of its own, so that objects
 * can be appended to an existing stream.
 */
public class AppendableObjectOutputStream extends ObjectOutputStream {

	public AppendableObjectOutputStream(OutputStream out) throws IOException {
		super(out);
	}

	/**
	 * Writing no magic header lets objects follow an existing stream; reset() clears the
	 * written-object table, so later objects never refer back to earlier ones.
	 */
	@Override
	protected void writeStreamHeader() throws IOException {
		reset();
	}
}
