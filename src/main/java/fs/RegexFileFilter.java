package fs;

import java.io.File;

/**
 * RegexFileFilter implements a very simple FileFilter for Java's simple GUI file selection objects.
 */
public class RegexFileFilter extends SerializableFileFilter{

	private static final long serialVersionUID = 1L;
	String pattern;
	String name;
	
	public RegexFileFilter(String pPattern, String pPatternName){
		pattern = pPattern;
		name = pPatternName;
	}
	
	
	@Override
	public boolean accept(File pPath){
		// Directories are always accepted so the chooser can still navigate. File names must match
		// the whole pattern.
		return (pPath.isDirectory() || pPath.getName().matches(this.pattern));
	}
	
	public String getDescription() {
		return name;
	}

}
