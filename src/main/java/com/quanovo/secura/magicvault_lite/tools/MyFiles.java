/*
 * Extends File with a per-file check flag for selection screens. Both listFiles variants are
 * overridden so children come back as MyFiles, which keeps that flag available throughout a
 * recursive walk.
 */
package com.quanovo.secura.magicvault_lite.tools;

import java.io.File;
import java.io.FileFilter;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class MyFiles extends File {

	boolean Checkstate = false;

	public MyFiles(File dir, String name) {
		super(dir, name);
	}

	public MyFiles(String path) {
		super(path);
	}

	public MyFiles(String dirPath, String name) {
		super(dirPath, name);

	}

	public MyFiles(URI uri) {
		super(uri);
	}

	public void setCheckstate(boolean data) {
		Checkstate = data;
	}

	public boolean getCheckstate() {
		return Checkstate;
	}

	@Override
	public MyFiles[] listFiles(FileFilter filter) {
		// Lists first, then filters. A null filter returns every child, and a path that cannot be
		// listed gives null.
		MyFiles[] files = listFiles();
		if (filter == null || files == null) {
			return files;
		}
		List<MyFiles> result = new ArrayList<MyFiles>(files.length);
		for (MyFiles file : files) {
			if (filter.accept(file)) {
				result.add(file);
			}
		}
		return result.toArray(new MyFiles[result.size()]);
	}

	@Override
	public MyFiles[] listFiles() {
		return filenamesToFiles(list());
	}

	/**
	 * Each name is resolved against this directory, so the children carry full paths.
	 */
	private MyFiles[] filenamesToFiles(String[] filenames) {
		if (filenames == null) {
			return null;
		}

		int count = filenames.length;
		MyFiles[] result = new MyFiles[count];
		for (int i = 0; i < count; i++) {
			result[i] = new MyFiles(this, filenames[i]);
		}
		return result;
	}
}
