/*
 * Robolectric tests of voice control. Preferences are stored before the activity starts. Each test
 * then plays the recognisers' part: it feeds hypotheses to the Sphinx listener and results or
 * errors to the shadowed Android SpeechRecognizer, and reads the controller's private state back
 * by reflection. The helpers build on one another: ready() runs once the activity is up,
 * keyPhrase() starts from LISTEN_KEY, and say() follows keyPhrase() with a Google result.
 */
package com.wellevel.cmbmobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;

import com.wellevel.cmbmobile.asianet.R;
import com.wellevel.cmbmobile.speech.ParseSpeech;
import com.wellevel.cmbmobile.speech.ParseSpeech.CommandData;
import com.wellevel.cmbmobile.speech.ParseSpeech.VoiceCommands;
import com.wellevel.cmbmobile.speech.SpeechSphinx;
import com.wellevel.cmbmobile.ui.SettingsRemocon;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import edu.cmu.pocketsphinx.Hypothesis;

public class VoiceTest extends AppTestBase {

	/**
	 * commit() writes synchronously, so the values are stored before the activity reads them; type
	 * is "google" or "custom", the list entry values checked in the settings test.
	 */
	private static void voice(boolean on, String type, boolean alwaysOn) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("pref_voicerecog", on).putString("pref_voicerecog_type", type)
				.putBoolean("pref_voice_always_on", alwaysOn).commit();
	}

	private View voiceButton() {
		return main.findViewById(R.id.voiceBtn);
	}

	/**
	 * These getters read private fields by name, so renaming mSpeechController, speechSphinx or
	 * mState breaks the tests only at run time, not at compile time.
	 */
	private SpeechController speech() {
		return ReflectionHelpers.getField(main, "mSpeechController");
	}

	private SpeechSphinx sphinx() {
		return ReflectionHelpers.getField(speech(), "speechSphinx");
	}

	private String state() {
		return String.valueOf(ReflectionHelpers.<Object>getField(speech(), "mState"));
	}

	/** Waits for Sphinx's INIT, and turns speech replies on through the TTS check's result. */
	private void ready() throws Exception {
		// Without this result the controller is seen to stop at INIT_DONE, as in the settings
		// test, instead of reaching the LISTEN_KEY asserted here.
		shadowOf(main).receiveResult(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA),
				TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
		waitFor(() -> voiceButton().isEnabled());
		assertEquals("LISTEN_KEY", state());
	}

	/** What the phone's engine hears: the key phrase, as Sphinx hands it over. */
	private void keyPhrase() {
		sphinx().onPartialResult(new Hypothesis(SpeechController.KEY_PHRASE, 0));
		// Runs queued main-looper work before the state is checked.
		idle();
		assertEquals("LISTEN_COMMAND", state());
	}

	private static Bundle results(String... heard) {
		Bundle b = new Bundle();
		b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList(heard)));
		return b;
	}

	/** Key phrase, then Google hears the command; returns the spoken answer. */
	private String say(String command) {
		keyPhrase();
		// Goes to the most recently created recogniser. The text returned is the TTS instance's
		// last utterance, which would still be an earlier answer if this command spoke nothing.
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results(command));
		idle();
		assertEquals("LISTEN_KEY", state());
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
	}

	@Test
	public void settingsScreenTurnsVoiceOnAndOff() throws Exception {
		startMain();
		assertFalse(voiceButton().isEnabled());
		SettingsRemocon settings = Robolectric.buildActivity(SettingsRemocon.class).setup().get();
		CheckBoxPreference on = (CheckBoxPreference) settings.findPreference(SettingsRemocon.PrefVoiceRecog);
		ListPreference type = (ListPreference) settings.findPreference(SettingsRemocon.PrefVoiceRecogType);
		Preference always = settings.findPreference(SettingsRemocon.PrefVoiceAlwaysOn);
		assertFalse(always.isEnabled());
		assertEquals("Voice control", on.getTitle());
		assertArrayEquals(new CharSequence[] { "google", "custom" }, type.getEntryValues());

		on.setChecked(true);
		assertTrue(always.isEnabled());
		// Checking the box in the settings activity reaches the running main activity; with no TTS
		// check result delivered, the state stays at INIT_DONE.
		waitFor(() -> voiceButton().isEnabled());
		assertEquals("INIT_DONE", state());
		on.setChecked(false);
		idle();
		assertFalse(voiceButton().isEnabled());
		assertEquals("OFF", state());
	}

	@Test
	public void keyPhraseThenCommandSendsTheKeyAndAnswers() throws Exception {
		voice(true, "google", true);
		pickStb();
		ready();
		assertEquals("Remote key :VolumeUp", say("volume up"));
		assertEquals("device=1 drag=11 type=1 code=115 value=0", StbBox.nextKey(3000));

		// A real engine reports the reply from its own thread.
		keyPhrase();
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results("mute"));
		UtteranceProgressListener engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
				.getUtteranceProgressListener();
		// The callbacks finish on another thread and that thread is joined, yet the state stays
		// SPEAKING until idle(): the return to LISTEN_KEY has to run on the main looper.
		Thread reply = new Thread(() -> {
			engine.onStart("STB");
			engine.onDone("STB");
		});
		reply.start();
		reply.join();
		assertEquals("SPEAKING", state());
		idle();
		assertEquals("LISTEN_KEY", state());
	}

	@Test
	public void channelAndVolumeJumpsGoThroughTheGuideWithinRange() throws Exception {
		voice(true, "google", true);
		pickStb();
		ready();
		// A channel jump is refused until the guide has been opened.
		assertEquals("System not ready", say("channel 7"));

		press(main.findViewById(R.id.epgBtn));
		StbBox.expect("service type 1");
		waitFor(() -> ReflectionHelpers.getField(main, "conTryResult"));
		assertEquals(" Channel 7", say("channel 7"));
		StbBox.expect("channel changed to 7");
		// 99 is out of range for volume and 2001 for a channel; the spoken "twenty" becomes 20,
		// which passes.
		assertEquals("Sorry, value not in range", say("volume 99"));
		assertEquals("Sorry, value not in range", say("channel 2001"));
		assertEquals(" Volume changed to  20", say("volume twenty"));
		StbBox.expect("volume 20");
		// A phrase that is no command is looked up by name in the guide's channels.
		assertEquals("kids club found at channel 12", say("kids club"));
		StbBox.expect("channel changed to 12");
	}

	@Test
	public void recogniserErrorOrNothingHeardGoesBackToTheKeyPhrase() throws Exception {
		voice(true, "google", true);
		startMain();
		ready();
		keyPhrase();
		// An error here and, below, an empty result list both drop back to LISTEN_KEY.
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
		idle();
		assertEquals("LISTEN_KEY", state());

		keyPhrase();
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results());
		idle();
		assertEquals("LISTEN_KEY", state());
	}

	@Test
	public void sphinxHearsCommandsAndTimesOutAfterFiveSeconds() throws Exception {
		voice(true, "custom", true);
		pickStb();
		ready();
		// A null partial result must leave the state at LISTEN_KEY.
		sphinx().onPartialResult(null);
		keyPhrase();
		sphinx().onResult(new Hypothesis("volume down", 0));
		idle();
		assertEquals("device=1 drag=11 type=1 code=114 value=0", StbBox.nextKey(3000));

		keyPhrase();
		assertTrue(voiceButton().isPressed());
		// The command timeout lies between 4900 and 5100 ms: still listening at 4.9 s, and back to
		// the key phrase 200 ms later with the button released.
		idleFor(4900);
		assertEquals("LISTEN_COMMAND", state());
		idleFor(200);
		assertEquals("LISTEN_KEY", state());
		assertFalse(voiceButton().isPressed());
	}

	private static CommandData parse(String said) {
		CommandData data = new CommandData();
		ParseSpeech.toCommandData(said, data, null);
		return data;
	}

	/**
	 * said is the assertion message, so a failure names the phrase; a value of -1 means no number
	 * was taken.
	 */
	private static void parsed(String said, VoiceCommands cmd, int value, String... data) {
		CommandData d = parse(said);
		assertEquals(said, cmd, d.cmd);
		assertEquals(said, value, d.value);
		assertEquals(said, Arrays.asList(data), d.dataList);
	}

	@Test
	public void parseSpeechTurnsPhrasesIntoCommands() {
		parsed("Volume Up", VoiceCommands.VolumeUp, -1);
		parsed("go", VoiceCommands.OK, -1);
		// Extra words around a command are allowed. A channel takes figures or digits spoken one
		// by one ("one two" gives 12) but not "twelve", while volume also takes number words
		// ("twenty five" gives 25).
		parsed("please channel 45 now", VoiceCommands.ChannelJump, 45);
		parsed("channel one two", VoiceCommands.ChannelJump, 12);
		parsed("channel twelve", VoiceCommands.None, -1);
		parsed("volume 30", VoiceCommands.VolumeJump, 30);
		parsed("volume twenty five", VoiceCommands.VolumeJump, 25);
		parsed("volume twenty please", VoiceCommands.VolumeJump, 20);
		parsed("volume", VoiceCommands.None, -1);
		// App names go to dataList, "google" adds the rest of the phrase as a second entry, and a
		// phrase with no command becomes a Search of all of it.
		parsed("open youtube", VoiceCommands.Launch, -1, "youtube");
		parsed("google weather today", VoiceCommands.Launch, -1, "google", "weather today");
		parsed("facebook", VoiceCommands.Launch, -1, "facebook");
		parsed("play 3", VoiceCommands.ChannelJump, 3);
		parsed("news please", VoiceCommands.Search, -1, "news please");

		assertEquals(352, ParseSpeech.VoicetoKeyMap(VoiceCommands.OK));
		assertEquals(-1, ParseSpeech.VoicetoKeyMap(VoiceCommands.Launch));
		// Number words add up: "two hundred and five" gives 205 and a lone "hundred" gives 100.
		// Digit words join into 123, and "one ten" gives -1.
		assertEquals(205, ParseSpeech.NaturalWordToNumber("two hundred and five".split(" ")));
		assertEquals(100, ParseSpeech.NaturalWordToNumber(new String[] { "hundred" }));
		assertEquals(123, ParseSpeech.DiscreteWordToNumber("one two three".split(" ")));
		assertEquals(-1, ParseSpeech.DiscreteWordToNumber("one ten".split(" ")));
		// isValidCommand accepts "Channel Up" but not " channel up" with its leading space, nor
		// "channel 7".
		assertTrue(ParseSpeech.isValidCommand("Channel Up"));
		assertFalse(ParseSpeech.isValidCommand(" channel up"));
		assertFalse(ParseSpeech.isValidCommand("channel 7"));
		CommandData named = new CommandData();
		named.dataList.add("volume music");
		assertTrue(ParseSpeech.containsCommand(named));
	}
}
