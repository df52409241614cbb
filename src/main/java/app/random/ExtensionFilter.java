/*
 * Accepts file names ending in any registered suffix. The test ignores case because suffixes are
 * stored lowercased and each name is lowercased before comparing.
 */
package app.random;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Iterator;
import java.util.Vector;

public class ExtensionFilter implements FilenameFilter {
	private Vector suffixes = new Vector(4);

	public void addSuffix(String suffix) {
		// Null suffixes are ignored.
		if (suffix != null)
			suffixes.add(suffix.toLowerCase());
	}

	/**
	 * With no suffixes registered, every name is rejected.
	 */
	public boolean matchesSuffix(String fileName) {
		for (Iterator i = suffixes.iterator(); i.hasNext();) {
			String suffix = (String) i.next();
			if (fileName.toLowerCase().endsWith(suffix)) {
				return true;
			}
		}
		return false;
	}

	public boolean accept(File dir, String fileName) {
		return matchesSuffix(fileName);
	}
}
