/*
 * Shows a full-screen intro video from the app's raw resources, with a blinking skip label, then
 * closes itself. On start, the music stream is muted or unmuted from the "music" flag in
 * "gamesetting", and skip, completion and pause all unmute it again. Pause saves the playback
 * position and resume seeks back to it. The resource engine is also initialized here with the draw
 * engine's scale factors.
 */
package com.dravitia.card;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import android.widget.VideoView;

import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;

public class OpenActivity extends Activity implements MediaPlayer.OnCompletionListener {
	private AudioManager audio = null;
	private VideoView vv;
	private TextView tv;
	private Animation animation = null;
	/**
	 * -1 means no saved position, and onResume only seeks when the value is 0 or more.
	 */
	private int mPositionWhenPaused = -1;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		audio = (AudioManager) Cardstart.mApp.getSystemService("audio");
		// Fades from opaque to clear over 600 ms; repeat count -1 repeats forever and mode 2
		// reverses, so one blink cycle takes 1.2 s.
		animation = new AlphaAnimation(1.0F, 0.0F);
		animation.setDuration(600);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(-1);
		animation.setRepeatMode(2);

		// Must come before setContentView, since window features cannot be requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Makes the volume keys adjust the music stream while this screen shows.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.open);

		// 安装开头视频
		vv = (VideoView) findViewById(R.id.surface);
		vv.setOnCompletionListener(this);

		// 跳过按钮
		tv = (TextView) findViewById(R.id.skipbtn);
		tv.setVisibility(View.INVISIBLE);
		tv.setClickable(true);
		tv.setFocusable(true);
		tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.clearAnimation();
				tv.setVisibility(View.GONE);
				vv.stopPlayback();
				audio.setStreamMute(AudioManager.STREAM_MUSIC, false);
				OpenActivity.this.finish();
			}

		});
		init();
	}

	private void init() {

		// 初始化将要加载的资源管理器
		try {
			ResourceEngine.Initialize(
					getApplication(),
					DrawEngine.getInstance().getScaleX(),
					DrawEngine.getInstance().getScaleY()
			);
		} catch (Exception e) {
			// The failure is only printed, so the video still plays if the engine fails to
			// initialize.
			e.printStackTrace();
		}

	}

	public void onCompletion(MediaPlayer arg0) {
		SharedPreferences openvideo = this.getApplication()
				.getSharedPreferences("openvideo", MODE_PRIVATE);
		// The seen flag is written only when the video ends on its own; skipping leaves it
		// unchanged.
		openvideo.edit().putBoolean("first", false).commit();
		audio.setStreamMute(AudioManager.STREAM_MUSIC, false);
		this.finish();
	}

	@Override
	protected void onStart() {
		tv.setVisibility(View.VISIBLE);
		tv.startAnimation(animation);
		// Defaults to true, so music is on when no setting has been saved.
		boolean musicEnabled = Cardstart.mApp.getSharedPreferences(
				"gamesetting", MODE_PRIVATE).getBoolean("music", true);
		if (musicEnabled) {
			audio.setStreamMute(AudioManager.STREAM_MUSIC, false);
		} else {
			audio.setStreamMute(AudioManager.STREAM_MUSIC, true);
		}
		String videoText = "android.resource://" + getPackageName()
				+ "/raw/open";
		vv.setVideoURI(Uri.parse(videoText));
		// Starting playback is posted as a main-thread message, so it runs after onStart has
		// returned.
		new Handler(this.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				vv.requestFocus();
				vv.start();
			}

		}.sendEmptyMessage(0);
		super.onStart();
	}

	@Override
	protected void onPause() {
		// The position must be read before pause so it can be restored in onResume.
		mPositionWhenPaused = vv.getCurrentPosition();
		vv.pause();
		audio.setStreamMute(AudioManager.STREAM_MUSIC, false);
		tv.clearAnimation();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mPositionWhenPaused >= 0) {
			vv.seekTo(mPositionWhenPaused);
			mPositionWhenPaused = -1;
		}
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			System.gc();
			AlertDialog.Builder bd = new AlertDialog.Builder(this);
			bd.setCancelable(false);
			bd.setTitle("萌酱岛");
			bd.setIcon(R.drawable.icon);
			bd.setMessage("确定要退出游戏吗?");
			bd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					OpenActivity.this.finish();
					// Also finishes the launching activity, so confirming quits the whole game.
					Cardstart.mApp.finish();
				}
			});
			bd.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			bd.show();
		}

		// Reports every key as unhandled, including back.
		return false;
	}
}
