/*
 * An OutputStream that silently discards every byte written to it.
 */
package fs;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Write-only /dev/null stream
 */
public class DevNullStream extends OutputStream{
	
	public DevNullStream() {
		super();
	}

	/**
	 * The inherited array write methods loop through here, discarding data too.
	 */
	@Override
	public void write(int pByteToWrite) throws IOException {}
	
	
}
