package ch.zenvefen.utilities;

/**
 * Writes numbers with a fixed width, e.g. masks as 8 hex digits or frame numbers as 8 decimal
 * digits.
 */
public class StringPrefix {

	/**
	 * The value written in the given radix as an unsigned 32-bit number, filled on the left with
	 * fill up to length characters. createPrefix(8,'0',0xFFFFFF00,16) gives "ffffff00".
	 */
	public static String createPrefix(int length, char fill, int value, int radix){
		StringBuilder prefix = new StringBuilder(Integer.toUnsignedString(value, radix));
		while (prefix.length() < length){
			prefix.insert(0, fill);
		}
		return prefix.toString();
	}
}
