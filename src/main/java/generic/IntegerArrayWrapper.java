package generic;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Wraps an int array so that it can be used as a key in hashed collections: equality and hash
 * code are those of the array's contents at the time of the call.
 */
public class IntegerArrayWrapper implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The wrapped array; it may be replaced or changed in place.
	 */
	public int[] array;

	public IntegerArrayWrapper(int[] pArray) {
		array = pArray;
	}

	@Override
	public boolean equals(Object pOther) {
		// Arrays.equals compares lengths, then elements in order; a null array equals only another
		// wrapper whose array is also null.
		return pOther instanceof IntegerArrayWrapper && Arrays.equals(array, ((IntegerArrayWrapper) pOther).array);
	}

	@Override
	public int hashCode() {
		// Changing the array in place changes this hash, so a wrapper must not be changed while it
		// is a key in a hashed collection.
		return Arrays.hashCode(array);
	}
}
