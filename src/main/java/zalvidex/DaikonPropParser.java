package zalvidex;

import utils.Utils;

/**
 * This class is used for parsing properties files used by daikon. The classes
 * attempts to mimic the tcl parisng as closely as is needed for parsing the
 * daikon files/ option files.
 * 
 */
public class DaikonPropParser {
	volatile String rest = null;
	volatile Object value = null;

	/**
	 * This function throws the daikon parser
	 * at a character string. Throwing as much as it parse as possible into
	 * java values.
	 * 
	 * @param pToParse
	 *            The string to parse.
	 */
	public DaikonPropParser(String pToParse) {
		// The parser does all its work in the constructor: value holds the parsed object, and rest
		// holds the unconsumed text that follows it.
		synchronized (this) {
			long lRet = 0;
			String sRet = "";
			if (pToParse.length() == 0) {
				value = null;
				rest = pToParse;
				return;
			}
			if (pToParse.startsWith("[")) {
				Object[] arrayRet = new Object[0];
				pToParse = pToParse.substring(1);
				while (pToParse.length() > 0) {
					if (pToParse.startsWith("]")) {
						pToParse = pToParse.substring(1);
						value = arrayRet;
						rest = pToParse;
						return;
					}
					// Only one space is skipped between elements, so "[1 2]" parses to {1, 2}.
					if (pToParse.startsWith(" ")) {
						pToParse = pToParse.substring(1);
					}
					DaikonPropParser elementParser;
					// Each element is parsed recursively, and its rest becomes the input for the
					// next element.
					elementParser = new DaikonPropParser(pToParse);
					arrayRet = Utils.append(arrayRet, elementParser.value);
					pToParse = elementParser.rest;
				}
				// Input ran out before the closing bracket; the non-empty rest makes isValidParse
				// return false.
				value = null;
				rest = "error";
				return;
			}
			if (pToParse.startsWith("\"")) {
				pToParse = pToParse.substring(1);
				while (true) {
					// Input ran out before the closing quote; as for an unclosed array, the
					// non-empty rest makes isValidParse return false.
					if (pToParse.length() == 0) {
						value = null;
						rest = "error";
						return;
					}
					if (pToParse.startsWith("\"")) {
						pToParse = pToParse.substring(1);
						break;
					} else if (pToParse.startsWith("\\\"")) {
						pToParse = pToParse.substring(2);
						sRet += "\"";
					} else if (pToParse.startsWith("\\")) {
						// A backslash escape keeps the next character literally; a lone trailing
						// backslash is dropped.
						if (pToParse.length() >= 2) {
							sRet += pToParse.charAt(1);
							pToParse = pToParse.substring(2);
						} else {
							pToParse = pToParse.substring(1);
						}
					} else {
						sRet += pToParse.charAt(0);
						pToParse = pToParse.substring(1);
					}
				}
				value = sRet;
				rest = pToParse;
				return;
			} else if (Character.isDigit(pToParse.charAt(0))) {
				while ((pToParse.length() > 0)
						&& Character.isDigit(pToParse.charAt(0))) {
					// The digits build the value in base 10, for example "42" gives 4, then 4*10+2
					// = 42; long overflow is not checked.
					lRet *= 10;
					lRet += Character.getNumericValue(pToParse.charAt(0));
					pToParse = pToParse.substring(1);
				}
				value = lRet;
				rest = pToParse;
				return;
			} else if (pToParse.charAt(0) == '-') {
				pToParse = pToParse.substring(1);
				while ((pToParse.length() > 0)
						&& Character.isDigit(pToParse.charAt(0))) {
					lRet *= 10;
					// Subtracting each digit builds the negative value directly, for example "-42"
					// gives -4, then -40-2 = -42; a bare "-" gives 0.
					lRet -= Character.getNumericValue(pToParse.charAt(0));
					pToParse = pToParse.substring(1);
				}
				value = lRet;
				rest = pToParse;
				return;
			} else if (pToParse.startsWith("nonsensical")) {
				value = null;
				// The word nonsensical is 11 characters long; it is consumed and parsed as null,
				// just like "null".
				rest = pToParse.substring(11);
				return;
			} else if (pToParse.startsWith("null")) {
				value = null;
				rest = pToParse.substring(4);
				return;
			} else {
				// Unrecognized input is consumed entirely with a null value, so isValidParse
				// reports success for it.
				rest = "";
				value = null;
				return;
			}
		}
	}

	DaikonPropParser(final String pRest, final Object pValue) {
		synchronized (this) {
			rest = pRest;
			value = pValue;
		}
	}

	/**
	 * Get the value from the parser.
	 * 
	 * @return Java equivalent to the value specified in the string
	 */
	public Object getValue() {
		synchronized (this) {
			return value;
		}
	}

	/**
	 * Returns if the parse used all the data
	 * 
	 * @return True if the all the data string passed in was used.
	 */
	public boolean isValidParse() {
		synchronized (this) {
			return rest.length() == 0;
		}
	}
}
