/*
 * Stand-in for pocketsphinx's SpeechRecognizer (edu.cmu.pocketsphinx). It hears nothing by itself:
 * it keeps its listeners and named searches and which search is running. stop() ends the running
 * search with "nothing heard" (onResult(null) on the main thread); cancel() ends it silently.
 */
package edu.cmu.pocketsphinx;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechRecognizer {
	private final List<RecognitionListener> listeners = new ArrayList<RecognitionListener>();
	private final Map<String, Object> searches = new HashMap<String, Object>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String activeSearch;

	public void addListener(RecognitionListener listener) {
		listeners.add(listener);
	}

	public void addGrammarSearch(String name, File grammar) {
		searches.put(name, grammar);
	}

	public void addKeyphraseSearch(String name, String phrase) {
		searches.put(name, phrase);
	}

	public boolean startListening(String searchName) {
		if (!searches.containsKey(searchName)) {
			throw new IllegalArgumentException("no search " + searchName);
		}
		activeSearch = searchName;
		return true;
	}

	public boolean stop() {
		if (activeSearch == null) {
			return false;
		}
		activeSearch = null;
		final List<RecognitionListener> targets = new ArrayList<RecognitionListener>(listeners);
		mainHandler.post(new Runnable() {
			public void run() {
				for (RecognitionListener l : targets) {
					l.onResult(null);
				}
			}
		});
		return true;
	}

	public boolean cancel() {
		boolean wasActive = activeSearch != null;
		activeSearch = null;
		return wasActive;
	}
}
