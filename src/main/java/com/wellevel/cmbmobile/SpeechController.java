/*
 * Adds voice control to the remote: a Sphinx recognizer waits for the key phrase, then the chosen
 * engine (Google or Sphinx) takes one command. The command is turned into a remote key event, a
 * channel or volume request, or a channel-name search, and the result is spoken back. The shared
 * field mState carries the flow from key listening through command listening and speaking back to
 * key listening, and recognizer callbacks, text-to-speech callbacks, the timer and the voice
 * button all read and move it. Preference changes switch voice control on or off, change the
 * engine or toggle always-on listening. Spoken replies are heard only after setTTSOn has been
 * called.
 */
package com.wellevel.cmbmobile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.wellevel.cmbmobile.asianet.R;
import com.wellevel.cmbmobile.epg.Program;
import com.wellevel.cmbmobile.speech.ParseSpeech;
import com.wellevel.cmbmobile.speech.SpeechGoogle;
import com.wellevel.cmbmobile.speech.SpeechListener;
import com.wellevel.cmbmobile.speech.SpeechRInterface;
import com.wellevel.cmbmobile.speech.SpeechRInterface.SpeechType;
import com.wellevel.cmbmobile.speech.SpeechSphinx;
import com.wellevel.cmbmobile.ui.CircleButton;
import com.wellevel.cmbmobile.ui.SettingsRemocon;
import com.wellevel.cmbmobile.ui.UIController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SpeechController implements  SpeechListener, TextToSpeech.OnInitListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Partial results only need to contain this phrase, while a final result must equal it
     * exactly, so a partial "hey box" starts a command but a final "hey box" does not.
     */
    public static final String KEY_PHRASE = "box";
    public static final String TAG = SpeechController.class.getSimpleName();
    /**
     * INIT_DONE means waiting for a button press, LISTEN_KEY means waiting for the key phrase, and
     * SPEAKING is set when a spoken reply starts so that its end leads back to key listening.
     */
    public enum ListenerState {INIT_DONE,LISTEN_KEY,SPEAKING,LISTEN_COMMAND,GOT_COMMAND,LISTEN_UTT_DONE, TIMED_OUT, INIT, OFF, LISTEN_ERROR};
    public enum SpeechImp {SPEECH_GOOGLE, SPEECH_SPHINX};

    private MainActivity mActivityMain;
    private UIController mUIController;
    /**
     * Both engines are built and started together in init and cleared together in noSpeech; null
     * means voice control is off.
     */
    private SpeechRInterface speechSphinx, speechGoogle;
    private TextToSpeech mTTS;
    private boolean mTTSOn;
    private UtteranceProgress mUtterance;
    private boolean mIsSpeechOn = false;
    private boolean mIsSpeechAlwaysOn = false;
    private SpeechImp mSpeechImp = SpeechImp.SPEECH_SPHINX;
    private TimerCallback mTimer;
    /**
     * Last recognized text of the current command; speechStatus only stops command listening on
     * END_OF_SPEECH when this is non-empty.
     */
    private String mCurrentResult = "";
    private ToneGenerator mToneG;

    private ListenerState mState = ListenerState.INIT;

    public SpeechController(MainActivity aMain,UIController uiController) {
        mActivityMain = aMain;
        mUIController = uiController;
        mUtterance = new SpeechController.UtteranceProgress();
        // A single five-second countdown that restarts with every command listen; only its finish
        // is used.
        mTimer = new TimerCallback(5000,5000);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mActivityMain);
        sharedPref.registerOnSharedPreferenceChangeListener(this);
        // The voice button stays disabled until a recognizer reports INIT through speechStatus.
        boolean prefenceStatus = sharedPref.getBoolean(SettingsRemocon.PrefVoiceRecog, false);
        Log.i(TAG, "Voice recognition feature boolean :: " + prefenceStatus);
        CircleButton voiceBtn = (CircleButton)mActivityMain.findViewById(R.id.voiceBtn);
        voiceBtn.setEnabled(false);

        if(prefenceStatus)
        {
            mIsSpeechOn = false;
            init();
        }
        else
        {
            noSpeech();
        }

    }

    private void init()
    {

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mActivityMain);
        // An empty default means any stored value other than the Google one selects Sphinx below.
        String syncConnPrefType = sharedPref.getString(SettingsRemocon.PrefVoiceRecogType, "");
        Log.i("SpeechController", "syncConnPrefType " + syncConnPrefType);

        // Sphinx is created whatever the type, because key-phrase listening always goes through
        // it.
        speechSphinx = new SpeechSphinx(mActivityMain, this,KEY_PHRASE);
        speechSphinx.startRecognizer();
        speechGoogle = new SpeechGoogle(mActivityMain,this);
        speechGoogle.startRecognizer();

        CircleButton voiceBtn = (CircleButton)mActivityMain.findViewById(R.id.voiceBtn);
        voiceBtn.setEnabled(false);
        voiceBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the release is acted on, and only while idle or waiting for the key phrase,
                // so a press during a command or a reply starts nothing.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // User lifted finger off button
                    if(mState == ListenerState.LISTEN_KEY || mState == ListenerState.INIT_DONE)
                    {
                        cancelListening();
                        startListening(SpeechType.NORMAL);

                    }
                }

                // performClick keeps click handling and accessibility events working, since
                // returning true consumes every touch event.
                v.performClick();
                return true;
            }
        });

        if(syncConnPrefType.equals(mActivityMain.getString(R.string.pref_voice_google)))
        {
            mSpeechImp = SpeechImp.SPEECH_GOOGLE;
        }
        else
        {
            mSpeechImp = SpeechImp.SPEECH_SPHINX;
        }

        mIsSpeechAlwaysOn = sharedPref.getBoolean(SettingsRemocon.PrefVoiceAlwaysOn, false);
        mIsSpeechOn = sharedPref.getBoolean(SettingsRemocon.PrefVoiceRecog, false);

    }

    private void noSpeech()
    {
        // Cancelling first stops the timer and any current session before the recognizers are torn
        // down.
        cancelListening();
        if(speechSphinx != null){
            speechSphinx.stopRecognizer();
        }

        // init() starts the Google recognizer whatever the type, so it is stopped whatever the
        // type, and both references are cleared.
        if(speechGoogle != null)
            speechGoogle.stopRecognizer();

        speechSphinx = null;
        speechGoogle = null;
        mState = ListenerState.OFF;
        mActivityMain.findViewById(R.id.voiceBtn).setEnabled(false);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // The passed preferences are ignored and the default ones are read again, so all values
        // come from one store.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mActivityMain);
        boolean prefenceStatus = sharedPref.getBoolean(SettingsRemocon.PrefVoiceRecog, false);
        String syncConnPrefType = sharedPref.getString(SettingsRemocon.PrefVoiceRecogType, "");
        Log.i(TAG, "Preferences Voice :: " + prefenceStatus + " Type :: " + syncConnPrefType);
        // Each branch returns, so a single change only touches the setting it names.
        if(key.equals(SettingsRemocon.PrefVoiceRecog))
        {
            if(!prefenceStatus)
            {
                noSpeech();
            }
            else if(prefenceStatus)
            {
                init();
            }
            return;
        }


        if(key.equals(SettingsRemocon.PrefVoiceRecogType))
        {
            // A value matching neither the Google nor the custom string leaves the current engine
            // unchanged, unlike init, where anything but Google means Sphinx.
            if(syncConnPrefType.equals(mActivityMain.getString(R.string.pref_voice_google)))
            {
                mSpeechImp = SpeechImp.SPEECH_GOOGLE;
            }
            else if(syncConnPrefType.equals(mActivityMain.getString(R.string.pref_voice_custom)))
            {
                mSpeechImp = SpeechImp.SPEECH_SPHINX;
            }

            return;
        }

        if(key.equals(SettingsRemocon.PrefVoiceAlwaysOn))
        {
            // Turning the option off does not cancel a key-phrase session already running; the
            // next startListening(KEYWORD) just waits for the button.
            mIsSpeechAlwaysOn = sharedPref.getBoolean(SettingsRemocon.PrefVoiceAlwaysOn, false);
            // With voice control off there is no recognizer to start.
            if(mIsSpeechAlwaysOn && speechSphinx != null)
            {
                startListening(SpeechType.KEYWORD);
            }
            return;
        }

    }

    @Override
    public void onInit(int status) {

        //		The status will be one of TextToSpeech.SUCCESS or TextToSpeech.ERROR.

        if (status == TextToSpeech.SUCCESS) {
            mTTSOn = true;
            if (mTTS.isLanguageAvailable(Locale.getDefault()) == TextToSpeech.LANG_AVAILABLE)
                mTTS.setLanguage(Locale.getDefault());
            else if(mTTS.isLanguageAvailable(Locale.ENGLISH) == TextToSpeech.LANG_AVAILABLE)
                mTTS.setLanguage(Locale.ENGLISH);
            else
                mTTS.setLanguage(Locale.US);
        }
        else
        {
            mTTSOn = false;
        }
    }

    public void setTTSOn()
    {
        // A repeated call replaces the engine, so the earlier one is shut down.
        if(mTTS != null)
            mTTS.shutdown();
        // This object receives onInit, which may clear mTTSOn again if the engine fails to start.
        mTTS = new TextToSpeech(mActivityMain, this);
        mTTS.setOnUtteranceProgressListener(mUtterance);
        mTTSOn = true;
    }

    /**
     * Replies are queued with QUEUE_ADD behind any pending speech; the fixed utterance ID lets
     * UtteranceProgress follow each reply.
     */
    public void speak(String command)
    {
        if(mTTSOn)
        {
            HashMap<String, String> myHash = new HashMap<String, String>();
            myHash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "STB");
            myHash.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_NOTIFICATION));
            mTTS.speak(command, TextToSpeech.QUEUE_ADD,myHash);
        }
    }


    public void speechToCommand(String command)
    {
        Log.i(TAG, "Got command " + command);
        // Setting GOT_COMMAND first lets UtteranceProgress.onStart move to SPEAKING once the reply
        // begins.
        mState = ListenerState.GOT_COMMAND;

        ParseSpeech.CommandData cmdData = new ParseSpeech.CommandData();
        ParseSpeech.toCommandData(command,cmdData, mActivityMain);
        short val = ParseSpeech.VoicetoKeyMap(cmdData.cmd);

        Log.i(TAG, "Command :: " + cmdData.cmd.name() + " Value :: " + cmdData.value);

        // Out-of-range values are rejected before any toast or key event, for example a channel
        // jump to 2500 or a volume jump to 60.
        if(cmdData.cmd == ParseSpeech.VoiceCommands.ChannelJump)
        {
            if(cmdData.value < 0 || cmdData.value > 2000)
            {
                speak("Sorry, value not in range");
                return;
            }
        }
        else if(cmdData.cmd == ParseSpeech.VoiceCommands.VolumeJump)
        {
            if(cmdData.value < 0 || cmdData.value > 50)
            {
                speak("Sorry, value not in range");
                return;
            }
        }

        Toast.makeText(mActivityMain,command, Toast.LENGTH_SHORT).show();

        // A command that maps to a remote key is sent as a key event and needs no RTMCtrl; every
        // other command does.
        if(val != KeyCode.KEY_NONE)
        {
            mActivityMain.sendEventMessage(val);
            speak("Remote key :" + cmdData.cmd.name());
        }
        else if(mUIController.RTMCtrl == null)
        {
            speak("System not ready");
            return;
        }
        else if(cmdData.cmd == ParseSpeech.VoiceCommands.ChannelJump && mUIController.RTMCtrl != null)
        {
            // Channel jumps send the number with 0 as the second argument; volume jumps send the
            // level with 2.
            mUIController.RTMCtrl.requestRetransmission(cmdData.value, 0);
            speak(" Channel " + cmdData.value);
        }
        else if(cmdData.cmd == ParseSpeech.VoiceCommands.ChannelRandom && mUIController.RTMCtrl != null)
        {
            mUIController.RTMCtrl.requestRetransmission(1, 0);
            speak(" Random channel ");
        }
        else if(cmdData.cmd == ParseSpeech.VoiceCommands.VolumeJump && mUIController.RTMCtrl != null)
        {
            mUIController.RTMCtrl.requestRetransmission(cmdData.value, 2);
            speak(" Volume changed to  " + cmdData.value);
        }
        else
        {
            // Searching by channel or program name only happens with the Google engine; Sphinx
            // results that match nothing are reported as invalid.
            if(mSpeechImp == SpeechImp.SPEECH_GOOGLE)
            {
                Log.i(TAG, "Searching among channels for speech google");

                int chNum = -1;
                try {
                    chNum = getChannel(cmdData);
                    Log.i(TAG, "Found channel :: " + chNum);
                } catch (NumberFormatException e) {
                    // A channel number that cannot be parsed counts the same as no match.
                    chNum = -1;
                }

                if(chNum != -1)
                {
                    // A match is tuned only when the phrase holds no command word, so a command is
                    // not taken for a channel name.
                    if(!ParseSpeech.containsCommand(cmdData))
                    {
                        mUIController.RTMCtrl.requestRetransmission(chNum, 0);
                        speak(cmdData.dataList.get(0) + " found at channel " + chNum);
                        return;
                    }
                }

                speak("Command " + command + "not valid");
            }
            else
            {
                speak("Command " + command + "not valid");
            }
        }

    }

    @Override
    public void onPartialResult(String text) {
        Log.i(TAG, "onPartialResult "+ text);
        // With Sphinx, a partial result containing the key phrase switches straight to command
        // listening.
        if(mState == ListenerState.LISTEN_KEY && text.contains(KEY_PHRASE))
        {
            mState = ListenerState.LISTEN_COMMAND;
            cancelListening();
            startListening(SpeechType.NORMAL);

            return;
        }
        else if(mState == ListenerState.LISTEN_COMMAND)
        {

            if(ParseSpeech.isValidCommand(text))
            {
                // with Sphinx the partial result is only kept, not acted upon
                if(mSpeechImp != SpeechImp.SPEECH_SPHINX)
                {
                    cancelListening();
                    speechToCommand(text);
                }

            }
            mCurrentResult = text;
        }
    }

    @Override
    public void onFinalResult(String str) {
        Log.i(TAG, "onFinalResult " + str);
        String text = str.trim();
        // An empty result, for example silence, sends the flow back to key-phrase listening
        // whatever the state.
        if(text.length() == 0) {
            mState = ListenerState.LISTEN_KEY;
            cancelListening();
            startListening(SpeechType.KEYWORD);
            return;
        }


        //get the final result
        if(mState == ListenerState.LISTEN_KEY)
        {
            if(text.equals(KEY_PHRASE)){
                mState = ListenerState.LISTEN_COMMAND;
                cancelListening();
                startListening(SpeechType.NORMAL);
                return;
            }
        }
        else if(mState == ListenerState.LISTEN_COMMAND)
        {
            mCurrentResult = text;
            cancelListening();
            speechToCommand(text);
            return;
        }
        else if(mState == ListenerState.TIMED_OUT)
        {
            mCurrentResult = text;
            cancelListening();
            speechToCommand(text);
            return;
        }
    }


    public void startListening(SpeechType type)
    {
        Log.i(TAG, "startListening " + type.name());
        mCurrentResult = "";
        // Without always-on listening, nothing listens for the key phrase; the state waits in
        // INIT_DONE for the voice button.
        if(type == SpeechType.KEYWORD){

            mUIController.pressVoiceButton(false);

            if(!mIsSpeechAlwaysOn)
            {
                mState = ListenerState.INIT_DONE;
            }
            else
            {
                mState = ListenerState.LISTEN_KEY;
                speechSphinx.startListening(SpeechType.KEYWORD);
            }
            return;
        }
        else if(type == SpeechType.NORMAL){

            // Only Sphinx gets a beep to show command listening has begun.
            if(mSpeechImp == SpeechImp.SPEECH_SPHINX)
                beep();

            // Cancelling before starting restarts the full five seconds for each command.
            mTimer.cancel();
            mTimer.start();

            mState = ListenerState.LISTEN_COMMAND;
            mUIController.pressVoiceButton(true);

            if(mSpeechImp == SpeechImp.SPEECH_GOOGLE)
            {
                speechGoogle.startListening(SpeechType.NORMAL);
            }
            else{
                speechSphinx.startListening(SpeechType.NORMAL);
            }
            return;
        }

    }

    public void stopListening()
    {
        Log.i(TAG, "stopListening");
        mTimer.cancel();
        // The Sphinx recognizer must exist here; Google is stopped only when it is the chosen
        // engine.
        speechSphinx.stopListening();
        if(mSpeechImp == SpeechImp.SPEECH_GOOGLE)
        {
            speechGoogle.stopListening();
        }
        mUIController.pressVoiceButton(false);
    }

    public void cancelListening()
    {
        Log.i(TAG, "cancelListening");
        mTimer.cancel();
        // Null checks let this run from noSpeech even when voice control was never set up.
        if(speechSphinx != null)
        {
            speechSphinx.cancelListening();
        }
        if(mSpeechImp == SpeechImp.SPEECH_GOOGLE && speechGoogle != null)
        {
            speechGoogle.cancelListening();
        }
    }

    @Override
    public void speechStatus(ListenerEvent status) {
        Log.i(TAG, "speechStatus :: " + status.name() + " State :: " + mState.name());

        if(status == ListenerEvent.INIT)
        {
            // Readiness of a recognizer starts key listening and is the only place the voice
            // button is enabled.
            mState = ListenerState.LISTEN_KEY;
            startListening(SpeechType.KEYWORD);
            CircleButton voiceBtn = (CircleButton)mActivityMain.findViewById(R.id.voiceBtn);
            voiceBtn.setEnabled(true);
            return;
        }
        else if(status == ListenerEvent.END_OF_SPEECH)
        {
            // End of speech ends command listening only when some text was heard; silence is left
            // to the timer or a later final result.
            if(mCurrentResult.length() != 0 && mState == ListenerState.LISTEN_COMMAND)
            {
                stopListening();
                mCurrentResult = "";
            }
        }
        else if(status == ListenerEvent.ERROR)
        {
            // Errors while waiting for the key phrase are ignored; only errors during a command
            // return to key listening.
            if(mState == ListenerState.LISTEN_COMMAND || mState == ListenerState.TIMED_OUT)
            {
                mState = ListenerState.LISTEN_ERROR;
                Toast.makeText(mActivityMain,"Error in speech detection", Toast.LENGTH_LONG).show();
                cancelListening();
                startListening(SpeechType.KEYWORD);
            }

        }
    }

    private class UtteranceProgress extends UtteranceProgressListener
    {
        // The engine reports on its own thread, so onDone and onError go on in the main thread,
        // where the views and recognizers are driven.
        @Override
        public void onDone(String utteranceId) {
            mActivityMain.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("MainActivity", "Utterance onDone State :: " + mState.name());
                    if(mState == ListenerState.SPEAKING)
                    {
                        mState = ListenerState.LISTEN_UTT_DONE;
                        startListening(SpeechType.KEYWORD);
                    }
                }
            });
        }

        @Override
        public void onError(String utteranceId) {
            mActivityMain.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("MainActivity", "Utterance onError");
                    if(mState == ListenerState.SPEAKING)
                    {
                        mState = ListenerState.LISTEN_KEY;
                        startListening(SpeechType.KEYWORD);
                    }
                }
            });
        }

        @Override
        public void onStart(String utteranceId) {
            // Called without switching to the main thread, so it only changes the state and starts
            // no listening.
            Log.i("MainActivity", "Utterance onStart State :: " + mState.name());
            // A reply that starts in any other state, such as key listening, does not set
            // SPEAKING, so its end restarts nothing.
            if(mState == ListenerState.LISTEN_COMMAND || mState == ListenerState.TIMED_OUT || mState == ListenerState.GOT_COMMAND)
            {
                mState = ListenerState.SPEAKING;
            }
        }

    }

    /**
     * Returns the first channel whose name, then the first program whose name, contains the first
     * spoken word group, or -1 if nothing matches or no data was parsed. Spaces are removed on
     * both sides but only list names are lowercased; for example "star movies" becomes
     * "starmovies" and matches a channel named "Star Movies HD".
     */
    private int getChannel(ParseSpeech.CommandData cmdData) throws NumberFormatException
    {
        int chNum = -1;
        ArrayList<Program> chList = mUIController.programArray;
        String val,channel;
        if(cmdData.dataList.size() >= 1)
        {
            channel = cmdData.dataList.get(0);
            channel = channel.replaceAll("\\s+","");

            for(Program p :chList)
            {
                val = p.getChnlName().toLowerCase(Locale.getDefault());
                val = val.replaceAll("\\s+","");
                if(val.contains(channel))
                {
                    // Integer.parseInt throws NumberFormatException for a non-numeric channel
                    // number, which speechToCommand catches.
                    chNum = Integer.parseInt(p.getChnlNumber());
                    return chNum;
                }
            }

            // Program names are searched only after no channel name matched, so channel names take
            // precedence.
            for(Program p :chList)
            {
                val = p.getProgramName().toLowerCase(Locale.getDefault());
                val = val.replaceAll("\\s+","");
                if(val.contains(channel))
                {
                    chNum = Integer.parseInt(p.getChnlNumber());
                    return chNum;
                }
            }
        }
        return chNum;
    }

    private class TimerCallback extends CountDownTimer
    {

        public TimerCallback(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The Google engine ends its own sessions, so the timeout only applies to Sphinx.
            if(mSpeechImp == SpeechImp.SPEECH_SPHINX)
            {
                callTimedOut();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

    }
    private void callTimedOut()
    {
        // Only a command still being listened for times out; a reply or a finished command is left
        // alone.
        if(mState == ListenerState.LISTEN_COMMAND)
        {
            Log.i(TAG, "callTimedOut");
            mState = ListenerState.TIMED_OUT;
            // Stopping with the state set to TIMED_OUT lets onFinalResult still handle any final
            // text.
            stopListening();
        }
    }

    /**
     * Passes an activity result to the Google recognizer, only when Google is the chosen engine
     * and voice control is on.
     */
    public void activityResultToG(Intent data)
    {
        if(mSpeechImp == SpeechImp.SPEECH_GOOGLE && speechGoogle != null)
        {
            ((SpeechGoogle)speechGoogle).onResults(data);
        }
    }

    public void beep()
    {
        try{
            // One generator serves every beep.
            if(mToneG == null)
                mToneG = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
            mToneG.startTone(ToneGenerator.TONE_PROP_BEEP);
        }catch (Exception e)
        {
            Log.e(TAG, "Unable to play tone in beep ");
            e.printStackTrace();
        }
    }

}
