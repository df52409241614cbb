package it.frb;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

/**
 * Filtro del file chooser: passano le cartelle e i file con una delle estensioni aggiunte.
 */
public class XmlFileFilter extends FileFilter {
	private Set<String> extensions = new HashSet<String>();
	private String description = "";

	public void addExtension(String extension) {
		extensions.add(extension.toLowerCase());
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public boolean accept(File f) {
		if (f.isDirectory())
			return true;
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 && extensions.contains(name.substring(dot + 1).toLowerCase());
	}
}
