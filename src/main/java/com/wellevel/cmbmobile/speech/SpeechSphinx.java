/*
 * Wraps a PocketSphinx recognizer and reports its speech events to a SpeechListener.
 * startRecognizer copies the bundled model assets to storage on a background thread, builds the
 * recognizer with one grammar search and one keyphrase search, and sends INIT when that succeeds.
 * After INIT, startListening picks one of the two searches by SpeechType. The library callbacks
 * then forward partial text, final text, and begin, end and key-phrase events to the listener. The
 * callbacks read the key phrase and the current listen type as shared state.
 */
package com.wellevel.cmbmobile.speech;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import edu.cmu.pocketsphinx.Assets;
import edu.cmu.pocketsphinx.Hypothesis;
import edu.cmu.pocketsphinx.RecognitionListener;
import edu.cmu.pocketsphinx.SpeechRecognizer;
import edu.cmu.pocketsphinx.SpeechRecognizerSetup;

import java.io.File;
import java.io.IOException;

public class SpeechSphinx implements RecognitionListener,  SpeechRInterface {

	
	private static final String TAG              = SpeechSphinx.class.getSimpleName();
	public static final int     TIME_OUT         = 5;
	private Context ctx = null;

	private SpeechListener speechListener = null;
	private SpeechRecognizer recognizer;
	/**
	 * Chooses which search startListening runs and gates KEYPHRASE_PASS. It starts as KEYWORD and
	 * changes only through startListening.
	 */
	private SpeechType mListenType = SpeechType.KEYWORD;

	/**
	 * Search names registered in setupRecognizer and passed again to startListening, so the two
	 * uses must match exactly.
	 */
	private static final String KEYWORD_SEARCH = "KEYWORD";
	private static final String STB_SEARCH = "STB";
	
	/**
	 * Phrase given to the keyphrase search and compared verbatim with every hypothesis.
	 */
	private String mKeyPhrase 				= null;



	/*
	 * Init function
	 */
	public SpeechSphinx(Context aContext, SpeechListener aListener, String keyPhase) {
		ctx = aContext;
		speechListener = aListener;
		mKeyPhrase	   = keyPhase;
	}

	/* (non-Javadoc)
	 * @see com.wellevel.cmbmobile.speech.SpeechRInterface#startRecognizer()
	 */
	public void startRecognizer() {
		// Asset syncing and model loading do file I/O, so they run off the UI thread, and
		// onPostExecute reports back on the UI thread.
		new AsyncTask<Void, Void, Exception>() {
			@Override
			protected Exception doInBackground(Void... params) {
				try {
					Assets assets = new Assets(ctx);
					File assetDir = assets.syncAssets();
					setupRecognizer(assetDir);
				} catch (IOException e) {
					return e;
				} catch (Exception e) {
					// Any failure becomes the task result instead of propagating out of the
					// background thread.
					return e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Exception result) {
				// On failure nothing is reported and recognizer may stay unset, so callers must
				// wait for INIT before startListening, stopListening, cancelListening or
				// stopRecognizer.
				if(result == null) {
					Log.i(TAG, "onPostExecute SpeechSphinx .. ");
					speechListener.speechStatus(SpeechListener.ListenerEvent.INIT);
				}
			}
		}.execute();

	}


	/* (non-Javadoc)
	 * @see com.wellevel.cmbmobile.speech.SpeechRInterface#stopRecognizer()
	 */
	public void stopRecognizer() {
		recognizer.stop();		
	}


	/*
	 * Below is overridden callback functions from SpeechSphinx Libraries
	 * ** SpeechSphinx Callbacks **
	 */
	
	@SuppressWarnings("deprecation")
	public void onPartialResult(Hypothesis hypothesis) {
		// Nothing is recognized yet.
		if(hypothesis == null)
			return;
		String text = hypothesis.getHypstr();
		Log.i(TAG, "OnPartialResult SpeechSphinx Text :: " + text + "getBestScore :: " + hypothesis.getBestScore());
		speechListener.onPartialResult(text);

		// The match is exact and case-sensitive, and it can fire before onResult, so one utterance
		// may report KEYPHRASE_PASS both here and in onResult.
		if (text.equals(mKeyPhrase) && (mListenType == SpeechType.KEYWORD)) {
			speechListener.speechStatus(SpeechListener.ListenerEvent.KEYPHRASE_PASS);
		}

	}

	/* (non-Javadoc)
	 * @see edu.cmu.pocketsphinx.RecognitionListener#onResult(edu.cmu.pocketsphinx.Hypothesis)
	 */
	@SuppressWarnings("deprecation")
	public void onResult(Hypothesis hypothesis) {
		Log.i(TAG, "OnResult SpeechSphinx .. ");

		if(hypothesis != null) {
			String text = hypothesis.getHypstr();
			
			// This is the same exact-match check as onPartialResult, and the final text is still
			// forwarded afterwards.
			if (text.equals(mKeyPhrase) && (mListenType == SpeechType.KEYWORD)) {
				speechListener.speechStatus(SpeechListener.ListenerEvent.KEYPHRASE_PASS);
			}
			
			speechListener.onFinalResult(text);
			Log.i(TAG, "Complete Result SpeechSphinx " + text);
		} else {
			// A null hypothesis still ends with an empty string, so every onResult call produces
			// one onFinalResult.
			speechListener.onFinalResult("");
		}
	
	}

	/* (non-Javadoc)
	 * @see edu.cmu.pocketsphinx.RecognitionListener#onBeginningOfSpeech()
	 */
	public void onBeginningOfSpeech() {
		speechListener.speechStatus(SpeechListener.ListenerEvent.BEGIN_SPEECH);
	}

	/* (non-Javadoc)
	 * @see edu.cmu.pocketsphinx.RecognitionListener#onEndOfSpeech()
	 */
	public void onEndOfSpeech() {
		speechListener.speechStatus(SpeechListener.ListenerEvent.END_OF_SPEECH);
		Log.i(TAG, "End of speech called");
	}
	
	/* (non-Javadoc)
	 * @see com.wellevel.cmbmobile.speech.SpeechRInterface#startListening(SpeechType)
	 */
	public synchronized void startListening(SpeechType type) {
		
		Log.i(TAG, "startListening type :: " +type);
		// Stopping first ends whatever search is running before the chosen one is started by name.
		recognizer.stop();
				
		mListenType = type;
		// A type other than KEYWORD or NORMAL leaves the recognizer stopped.
		if (mListenType == SpeechType.KEYWORD)
			recognizer.startListening(KEYWORD_SEARCH);
		else if (mListenType == SpeechType.NORMAL)
			recognizer.startListening(STB_SEARCH);
		
		Log.i(TAG, "Start Listening");
	}

	/* (non-Javadoc)
	 * @see com.wellevel.cmbmobile.speech.SpeechRInterface#stopListening()
	 */
	public void stopListening() {
		Log.i(TAG, "stopListening SpeechSphinx..");
		recognizer.stop();
	}

	/* (non-Javadoc)
	 * @see com.wellevel.cmbmobile.speech.SpeechRInterface#cancelListening()
	 */
	public void cancelListening() {
		recognizer.cancel();
	}	

	
	/*
	 * private API for Recognizing
	 * Setup SRecognizer here
	 */
	private void setupRecognizer(File assetsDir) {
		File modelsDir = new File(assetsDir, "models");
		
		// The acoustic model and dictionary are read from the models folder of the copied asset
		// tree, and raw audio logs go to the asset directory itself.
		recognizer = SpeechRecognizerSetup.defaultSetup()
				.setAcousticModel(new File(modelsDir, "hmm/en-us-semi-full-all"))
				.setDictionary(new File(modelsDir, "dict/cmu07a_stb_added.dic"))
				.setRawLogDir(assetsDir)

				.setKeywordThreshold(1e-20f) // Threshold to tune for keyphrase to balance between false alarms and misses 
				
				.getRecognizer();
		// Registering this object routes the recognizer's callbacks into the methods of this
		// class.
		recognizer.addListener(this);

		// Created grammar-based search
		File stbGrammar = new File(modelsDir, "grammar/stb.gram");
		// Both searches must exist before startListening refers to them by name.
		recognizer.addGrammarSearch(STB_SEARCH, stbGrammar);
		
		// Created keyphrase-activation search
		recognizer.addKeyphraseSearch(KEYWORD_SEARCH, mKeyPhrase);

	}

}
