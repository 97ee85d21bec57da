/*
 * Stand-in for pocketsphinx's Assets (edu.cmu.pocketsphinx), which is not served in a form that
 * runs here. It only names a folder of the app that exists; no model files are copied.
 */
package edu.cmu.pocketsphinx;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class Assets {
	private final Context context;

	public Assets(Context context) {
		this.context = context;
	}

	public File syncAssets() throws IOException {
		File dir = context.getFilesDir();
		if (dir == null || !dir.isDirectory()) {
			throw new IOException("no files folder");
		}
		return dir;
	}
}
