/*
 * Adapts the platform SpeechRecognizer to SpeechRInterface and reports status and text to a
 * SpeechListener. startRecognizer must run first, because it creates the recognizer that every
 * listening call uses; when recognition is unavailable it also offers an install dialog.
 * startListening posts a free-form request with partial results on the UI thread and clears
 * mGotResult. The recognizer callbacks then forward status events and text. mGotResult stops the
 * end results from delivering again after a partial result already produced a key phrase.
 */
package com.wellevel.cmbmobile.speech;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import java.util.ArrayList;

public class SpeechGoogle implements RecognitionListener,SpeechRInterface
{
	public static final String TAG = SpeechGoogle.class.getSimpleName();
	private SpeechRecognizer sr;
	private Activity mActivity = null;
    /**
     * Set once a key phrase has been delivered and cleared in startListening, so it spans one
     * listening session.
     */
    private boolean mGotResult = false;
    private SpeechListener speechListener;
    
    public SpeechGoogle(Activity activity,SpeechListener enabler)
    {
    	this.speechListener = enabler;
	    mActivity = activity;
    }

	@Override
	public void startRecognizer()
	{		
		Log.i(TAG, "StartRecognizer SpeechGoogle");
		// A new recognizer is created on each call, and stopRecognizer destroys it. The listening
		// methods use sr without a null check, so they require this method to have run.
		sr = SpeechRecognizer.createSpeechRecognizer(mActivity);
		sr.setRecognitionListener(this);
		
		if(!SpeechRecognizer.isRecognitionAvailable(mActivity)) 
		{
			// The recognizer is still created and registered when recognition is unavailable; the
			// dialog only offers the install.
			installGoogleVoiceSearch(mActivity);
		}	    
	}

	@Override
	public void stopRecognizer()
	{
		Log.i(TAG, "StopRecognizer SpeechGoogle");
		sr.destroy();
	}
	
	@Override
	public void startListening(SpeechType type)
	{
	Log.i(TAG, "startListening SpeechGoogle");
	// SpeechRecognizer must be driven from the main thread, so the request is posted to the
	// activity's UI thread. mGotResult is reset there as well, just before the new session starts.
	mActivity.runOnUiThread(new Runnable() 
	{
		@Override
		public void run() 
		{
			mGotResult = false;
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
	        		RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
	                "Voice commands for your Set Top Box");
			// Partial results make onPartialResults fire during speech, so a short key phrase can
			// be acted on before the user stops talking.
			intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS,
	                true);
			intent.putExtra("calling_package", mActivity.getPackageName());
			    	    
			sr.startListening(intent);
				    
			Log.i(TAG,"startListening Intent Raised SpeechGoogle");
		}
    });
		
	}
	
	@Override
	public void stopListening()
	{
		Log.i(TAG, "stopListening SpeechGoogle");
		mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				sr.stopListening();
				Log.i(TAG, "stopListening called. SpeechGoogle");
			}
		});
	}
	
	@Override
	public void cancelListening()
	{
		sr.cancel();
	}
	@Override
	public void onBeginningOfSpeech()
	{
		speechListener.speechStatus(SpeechListener.ListenerEvent.BEGIN_SPEECH);
	}
	
	@Override
	public void onBufferReceived(byte[] buffer)
	{
	
	}
	
	@Override
	public void onEndOfSpeech()
	{
		speechListener.speechStatus(SpeechListener.ListenerEvent.END_OF_SPEECH);
		
	}
	
	@Override
	public void onError(int error)
	{
		Log.e("SpeechGoogle", "Error in speech recognition " + error);
		// The platform error code is only logged. The listener gets a generic ERROR, and
		// mGotResult is left unchanged.
		speechListener.speechStatus(SpeechListener.ListenerEvent.ERROR);
		
	}
	
	@Override
	public void onEvent(int eventType, Bundle params)
	{
	    
	}
	
	 @Override
	 public void onPartialResults(Bundle partialResults)
	 {
		
		Log.i(TAG, "onPartialResults");
	    String str = "";
	    ArrayList<String> data = partialResults
	                    .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
	    // A missing or empty partial list is ignored without any status event, unlike onResults,
	    // which reports ERROR.
	    if ((data == null) || (data.size() == 0)) 
	    {
	        return;
	    }   
	    
	    for(int i =0; i<data.size();i++)
	    {
	    	// Only the first alternative that is a key phrase in a session fires onFinalResult and
	    	// stopListening.
	    	Log.i(TAG, "Partial Result " + data.get(i));
	        str = data.get(i);
	     // Check if the result data is command which are recognised
	    	 if (!mGotResult && ParseSpeech.isValidCommand(str))
	        {
	        	mGotResult = true;
	        	Log.i(TAG, "Command from partial results :: " + str);
	        	speechListener.onFinalResult(str);
	            stopListening();
	        }    
	    }
	    // After the loop, str holds the last alternative examined, so the listener's partial text
	    // is the final list entry. It is sent even when a key phrase has already triggered
	    // onFinalResult.
	    Log.i(TAG, "Command from partial results SpeechGoogle :: " + str);
	    speechListener.onPartialResult(str);
		
	 }
	    
	@Override
	public void onReadyForSpeech(Bundle params)
	{
	    Log.i(TAG,"onReadyForSpeech SpeechGoogle ");
	}
	    
	    /*
	     * This is called when the voice search is complete.
	     */
	 public void onResults(Bundle results)
	 {
		 String str = "";
		// Skipped entirely once a partial result has delivered a key phrase. Otherwise the first
		// alternative that is a key phrase wins. If none is, the top-ranked alternative at index 0
		// is delivered, so a non-empty list always reaches onFinalResult. In that case mGotResult
		// stays false.
		if(!mGotResult){
	    
		    ArrayList<String> data = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		    
		    if(data==null || data.size()==0){
		    	speechListener.speechStatus(SpeechListener.ListenerEvent.ERROR);
		    	return;
		    	}
		    
		    for (int i = 0; i < data.size(); i++)
		    {
		        str = data.get(i);
		        // Check if the result data is command which are recognized
		    	if (ParseSpeech.isValidCommand(str))
		        {
		    		mGotResult = true;
		    		Log.i(TAG, "Command from final results :: " + str);
		    		speechListener.onFinalResult(str);
		            return;
		        }    
		    }
		    Log.i(TAG, "Command to final results SpeechGoogle :: " + str);        
		    str = data.get(0);
		    speechListener.onFinalResult(str);
		}
	 }           
	 
	 /**
	  * Same selection as the Bundle version, but the alternatives are read from an Intent's
	  * extras. A null Intent reports ERROR.
	  */
	 public void onResults(Intent results)
	 {
		 String str = "";
		if(!mGotResult){
	    
		    if (results==null)
		    {
		    	speechListener.speechStatus(SpeechListener.ListenerEvent.ERROR);
		    	}
		else
		{
		    ArrayList<String> data = results.getStringArrayListExtra(SpeechRecognizer.RESULTS_RECOGNITION);
		    
		    if(data==null || data.size()==0){
		    	speechListener.speechStatus(SpeechListener.ListenerEvent.ERROR);
		    	return;
		    	}
		    
		    for (int i = 0; i < data.size(); i++)
		    {
		        str = data.get(i);
		        // Check if the result data is command which are recognized
		    	if (ParseSpeech.isValidCommand(str))
		        {
		    		mGotResult = true;
		    		Log.i(TAG, "Command from final results :: " + str);
		    		speechListener.onFinalResult(str);
		            return;
		        }    
		    }
		    Log.i(TAG, "Command to final results SpeechGoogle :: " + str);        
		    str = data.get(0);
		    speechListener.onFinalResult(str);
		}
		}
	 }           
	    
	    @Override
	    public void onRmsChanged(float rmsdB)
	    {
	    }
	    
	  private static void installGoogleVoiceSearch(final Context ctx) 
      {
        // Builds a two-button prompt on the given context. Cancel only dismisses it.
        Dialog dialog = new AlertDialog.Builder(ctx)
                    .setMessage("For recognition it\u2019s necessary to install \"Google Voice Search\"")
                    .setTitle("Install Voice Search from Google Play?")
                    .setPositiveButton("Install",
                            new DialogInterface.OnClickListener()
                            {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which)
                                    {
                                        // Opens the market details page for the voice search
                                        // package with no-history and clear-when-task-reset flags.
                                        // Any exception from startActivity, such as no app
                                        // handling the market URI, is caught and ignored.
                                        try
                                        {
                                            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri
                                                        .parse("market://details?id=com.google.android.voicesearch"));
                                            marketIntent
                                                        .setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                                            ctx.startActivity(marketIntent); 
                                        } 
                                        catch (Exception ex) 
                                        {
                                        }
                                    }
                            }).setNegativeButton("Cancel", null).create();
            dialog.show();
	  }

}
