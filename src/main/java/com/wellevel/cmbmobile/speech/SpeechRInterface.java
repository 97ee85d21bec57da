/*
 * Recognizer contract. SpeechGoogle needs startRecognizer before any listening call, and
 * stopRecognizer to release the recognizer.
 */
package com.wellevel.cmbmobile.speech;

public interface SpeechRInterface
{

    public enum SpeechType
    {
        KEYWORD,
        NORMAL
    }

    public void startListening(SpeechType t);

    void stopListening();

    void cancelListening();

    void startRecognizer();
    
    void stopRecognizer();
}
