package com.quanovo.secura.magicvault_lite.tools;

import android.app.Activity;

import java.util.ArrayList;

/**
 * CustomGrid2's grid over a list of files instead of an array of paths.
 */
public class CustomGrid extends CustomGrid2 {

	public CustomGrid(Activity c, ArrayList<MyFiles> files, int LoadType) {
		super(c, paths(files), LoadType);
	}

	private static String[] paths(ArrayList<MyFiles> files) {
		String[] paths = new String[files.size()];
		for (int i = 0; i < paths.length; i++) {
			paths[i] = files.get(i).getPath();
		}
		return paths;
	}
}
