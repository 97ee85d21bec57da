/*
 * Stand-in for pocketsphinx's SpeechRecognizerSetup (edu.cmu.pocketsphinx). It keeps the settings
 * the app gives and hands out a recognizer; no acoustic model is loaded.
 */
package edu.cmu.pocketsphinx;

import java.io.File;

public class SpeechRecognizerSetup {
	File acousticModel, dictionary, rawLogDir;
	float keywordThreshold;

	public static SpeechRecognizerSetup defaultSetup() {
		return new SpeechRecognizerSetup();
	}

	public SpeechRecognizerSetup setAcousticModel(File model) {
		acousticModel = model;
		return this;
	}

	public SpeechRecognizerSetup setDictionary(File dictionary) {
		this.dictionary = dictionary;
		return this;
	}

	public SpeechRecognizerSetup setRawLogDir(File dir) {
		rawLogDir = dir;
		return this;
	}

	public SpeechRecognizerSetup setKeywordThreshold(float threshold) {
		keywordThreshold = threshold;
		return this;
	}

	public SpeechRecognizer getRecognizer() {
		return new SpeechRecognizer();
	}
}
