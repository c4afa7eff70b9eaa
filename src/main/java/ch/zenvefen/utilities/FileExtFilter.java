package ch.zenvefen.utilities;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files ending in "." + the given extension.
 */
public class FileExtFilter extends FileFilter {
	String m_ext = null;

	public FileExtFilter(String ext){
		m_ext = ext;
	}

	public boolean accept(File f){
		return f.isDirectory() || f.getName().endsWith("."+m_ext);
	}

	public String getDescription(){
		return "*."+m_ext+" files";
	}
}
