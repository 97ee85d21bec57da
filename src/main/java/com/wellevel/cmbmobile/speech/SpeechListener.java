package com.wellevel.cmbmobile.speech;

public interface SpeechListener 
{
	/**
	 * SpeechGoogle raises only BEGIN_SPEECH, END_OF_SPEECH and ERROR from these.
	 */
	public enum ListenerEvent
	{
		INIT,
		KEYPHRASE_PASS,
		END_OF_SPEECH,
		BEGIN_SPEECH,
		ERROR
	}
	
	//final results
	public void onFinalResult(String text);
		
	//partial results (SpeechGoogle)
	public void onPartialResult(String text);

	// Recognition listener status 
	public void speechStatus(ListenerEvent status);
}
