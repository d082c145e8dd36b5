/*
 * Accepts every directory, so FileLister's walk can recurse, and any file whose name ends with one
 * of the given suffixes, compared case-sensitively.
 */
package com.quanovo.secura.magicvault_lite.tools;

import java.io.File;
import java.io.FileFilter;

class FileTypesFilter implements FileFilter {

	String[] types; 

	FileTypesFilter(String[] types) { 
		this.types = types; 
	}

	@Override
	public boolean accept(File f) {

		if (f.isDirectory()) { 
			return true; 
		}

		for (String type : types) {
			if (f.getName().endsWith(type)) {
				return true; 
			}
		}
		return false; 
	}
}
