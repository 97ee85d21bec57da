/*
 * Stand-in for pocketsphinx's RecognitionListener (edu.cmu.pocketsphinx), with the callbacks that
 * the app implements.
 */
package edu.cmu.pocketsphinx;

public interface RecognitionListener {
	void onBeginningOfSpeech();

	void onEndOfSpeech();

	void onPartialResult(Hypothesis hypothesis);

	void onResult(Hypothesis hypothesis);
}
