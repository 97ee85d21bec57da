/*
 * Sets up a VideoView with a standard MediaController, loads the launching Intent's data URI and
 * starts playback at once; the completion listener finishes the activity.
 */
package tv.danmaku.ijk.media.demo;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.wellevel.cmbmobile.asianet.R;

/**
 * Plays the stream named by the Intent's data URI and closes when it ends.
 */
public class VideoPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);

		VideoView videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setMediaController(new MediaController(this));
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		// Only getData() is read, so a caller must put the stream URL in the Intent's data, not in
		// an extra.
		videoView.setVideoURI(getIntent().getData());
		videoView.start();
	}
}
