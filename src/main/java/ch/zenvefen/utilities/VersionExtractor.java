package ch.zenvefen.utilities;

/**
 * Turns a class's serialVersionUID into the version text shown to the user: the hundreds are the
 * major number and the last two digits the minor, so 410 gives "4.10".
 */
public class VersionExtractor {

	public static String getVersion(long serialVersionUID){
		return (serialVersionUID/100)+"."+StringPrefix.createPrefix(2,'0',(int)(serialVersionUID%100),10);
	}
}
