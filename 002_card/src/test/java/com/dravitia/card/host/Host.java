package com.dravitia.card.host;

import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.VideoView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.dravitia.card.Cardstart;
import com.dravitia.card.LauncherActivity;
import com.dravitia.card.LoadingLogic;
import com.dravitia.card.OpenActivity;
import com.dravitia.card.R;
import com.dravitia.card.commu.CommuService;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.interfaces.BaseEngineInterface;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.stubs.gpu.GpuStandIn;

/**
 * The host's part of the program's start, as a phone would do it: builds the activities the app
 * starts, binds its service, draws the launcher's views, drives the game's frames through the GPU
 * stand-in, plays touches, typed text and waits, and prints what the screen shows.
 */
public class Host {

	/** Milliseconds of the clock per frame (30 frames a second). */
	static final long FRAME_MS = 33;

	final PrintStream out;
	ActivityController<LauncherActivity> launcher;
	Cardstart game;
	CommuService service;
	String scene = "";
	String toast = null;
	Dialog dialog = null;
	List<String> screen = new ArrayList<>();

	public Host(PrintStream out) {
		this.out = out;
	}

	/** The server stand-in's settings, from the app's own assets. */
	public static Properties settings() throws Exception {
		Properties p = new Properties();
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("server.properties")) {
			p.load(in);
		}
		return p;
	}

	/** Starts the program at its launcher and runs until the game's activity draws its first frame. */
	public void start() throws Exception {
		// the device's media player knows every sound and video it is given, each an hour long: the
		// shadow player doubles a looping track's pending events at each end, so none may end in a run
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// the phone's identity, which the game sends at login
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("860000000000001");
		shadowOf(phone).setSubscriberId("460000000000001");
		shadowOf(phone).setSimSerialNumber("89860000000000000001");
		// the phone is on WiFi, so the launcher downloads updates without asking
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
		for (int i = 0; i < 600 && game == null; i++) {
			idle(100);
			drawLauncher(launcher.get());
			Intent next = shadowOf(launcher.get()).getNextStartedActivity();
			if (next != null && Cardstart.class.getName().equals(next.getComponent().getClassName())) {
				startGame(next);
			}
		}
		if (game == null) {
			throw new IllegalStateException("the launcher did not start the game");
		}
	}

	/** The launcher's logo animation ends when its view is drawn past its duration. */
	public static void drawLauncher(Activity a) throws InterruptedException {
		Thread.sleep(20);
		View logo = a.findViewById(R.id.loadingLogo);
		Animation anim = logo == null ? null : logo.getAnimation();
		if (anim != null && !anim.hasEnded()) {
			long now = android.view.animation.AnimationUtils.currentAnimationTimeMillis();
			anim.getTransformation(now, new Transformation());
			anim.getTransformation(now + anim.getDuration() + 1, new Transformation());
		}
	}

	void startGame(Intent intent) throws Exception {
		service = Robolectric.buildService(CommuService.class).create().get();
		IBinder binder = service.onBind(intent);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), CommuService.class), binder);
		game = Robolectric.buildActivity(Cardstart.class, intent).setup().get();
		idle(0);
		GpuStandIn.surfaceCreated(game);
		out.println("activity Cardstart");
		frames(1);
	}

	/** The intro video plays to its end, as the device's player would. */
	void playIntro(Intent intent) {
		OpenActivity open = Robolectric.buildActivity(OpenActivity.class, intent).setup().get();
		idle(0);
		VideoView video = (VideoView) open.findViewById(R.id.surface);
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		idle(0);
		out.println("intro played, finishing=" + open.isFinishing());
	}

	/** Runs the main looper and lets the clock go on by the given milliseconds. */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Draws n frames; between frames the main looper runs and replies from the network arrive. */
	public void frames(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			Intent next = shadowOf(game).getNextStartedActivity();
			if (next != null) {
				out.println("activity " + next.getComponent().getShortClassName());
				if (OpenActivity.class.getName().equals(next.getComponent().getClassName())) {
					playIntro(next);
				}
			}
			GpuStandIn.drawFrame(game);
			Thread.sleep(2);
			idle(FRAME_MS);
			awaitNetwork();
			report();
		}
	}

	/**
	 * Waits (up to 20 s) until the requests the game has posted are sent and answered, as on a
	 * network faster than a frame, so a run does not depend on the machine's speed.
	 */
	void awaitNetwork() throws Exception {
		Field q = CommuService.class.getDeclaredField("mQueue");
		Field w = CommuService.class.getDeclaredField("mWorker");
		q.setAccessible(true);
		w.setAccessible(true);
		Object queue = q.get(service);
		Thread worker = (Thread) w.get(service);
		for (int i = 0; i < 2000; i++) {
			synchronized (queue) {
				// the worker waits on the queue only when it is empty and nothing is being sent
				if (((List<?>) queue).isEmpty() && worker.getState() == Thread.State.WAITING) {
					return;
				}
			}
			Thread.sleep(10);
		}
	}

	/** Waits (in frames) until the scene is the given one; false when it never came. */
	public boolean waitFor(String wanted, int maxFrames) throws Exception {
		for (int i = 0; i < maxFrames && !wanted.equals(scene); i++) {
			frames(1);
		}
		return wanted.equals(scene);
	}

	/** A player waits while the game shows it awaits a reply (at most some 300 frames). */
	public void settle() throws Exception {
		for (int i = 0; i < 300 && LoadingLogic.getInstance().isLoading(); i++) {
			Thread.sleep(10);
			frames(1);
		}
	}

	public void touch(int x, int y) throws Exception {
		settle();
		out.println("touch " + x + " " + y);
		game.touchDown(x, y, 0, 0);
		frames(1);
		// a finger's tap lasts about 100 ms of the real clock (PageViewer takes a shorter press for no click)
		Thread.sleep(100);
		game.touchUp(x, y, 0, 0);
		frames(2);
	}

	/** A slow drag (10 px a frame, no fling) from one point to another, as a finger scrolls a list. */
	public void drag(int x1, int y1, int x2, int y2) throws Exception {
		out.println("drag " + x1 + " " + y1 + " " + x2 + " " + y2);
		game.touchDown(x1, y1, 0, 0);
		frames(1);
		int n = Math.max(1, Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1)) / 10);
		for (int i = 1; i <= n; i++) {
			game.touchDragged(x1 + (x2 - x1) * i / n, y1 + (y2 - y1) * i / n, 0);
			frames(1);
		}
		game.touchUp(x2, y2, 0, 0);
		frames(2);
	}

	/** A finger pressed at x1,y1, moved to x2,y2 in four steps and lifted there (a swipe). */
	public void swipe(int x1, int y1, int x2, int y2) throws Exception {
		out.println("swipe " + x1 + " " + y1 + " " + x2 + " " + y2);
		game.touchDown(x1, y1, 0, 0);
		frames(1);
		for (int i = 1; i <= 4; i++) {
			game.touchDragged(x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0);
			frames(1);
		}
		game.touchUp(x2, y2, 0, 0);
		frames(2);
	}

	/** Typed text goes into the open input dialog, which is then confirmed. */
	public void type(String text) throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		EditText input = d == null ? null : (EditText) d.findViewById(R.id.inputtext);
		if (input == null) {
			throw new IllegalStateException("no input dialog is open");
		}
		out.println("type " + text);
		input.setText(text);
		((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		frames(2);
	}

	/** Presses the given button of the open dialog (-1 positive, -2 negative). */
	public void dialogButton(int which) throws Exception {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		out.println("dialog button " + which);
		d.getButton(which).performClick();
		idle(0);
		frames(2);
	}

	/** The player comes back to the game from another app (WeChat after a share) with a new intent. */
	public void returnToGame() throws Exception {
		out.println("return");
		Method onNewIntent = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
		onNewIntent.setAccessible(true);
		onNewIntent.invoke(game, new Intent(game, Cardstart.class));
		idle(0);
		frames(2);
	}

	public void back() throws Exception {
		out.println("back");
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(0);
		frames(2);
	}

	/** Plays an input file: "touch X Y", "drag X1 Y1 X2 Y2", "type TEXT", "wait FRAMES", "until SCENE FRAMES", "button N", "back", "return", "show". */
	public void play(InputStream input) throws Exception {
		BufferedReader r = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
		String line;
		while ((line = r.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] w = line.split("\\s+", 2);
			String arg = w.length > 1 ? w[1] : "";
			switch (w[0]) {
			case "touch": {
				String[] xy = arg.split("\\s+");
				touch(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
				break;
			}
			case "drag": {
				String[] xy = arg.split("\\s+");
				drag(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]), Integer.parseInt(xy[2]), Integer.parseInt(xy[3]));
				break;
			}
			case "swipe": {
				String[] xy = arg.split("\\s+");
				swipe(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]), Integer.parseInt(xy[2]), Integer.parseInt(xy[3]));
				break;
			}
			case "type":
				type(arg);
				break;
			case "wait":
				settle();
				frames(Integer.parseInt(arg));
				settle();
				break;
			case "until": {
				String[] a = arg.split("\\s+");
				if (!waitFor(a[0], Integer.parseInt(a[1]))) {
					out.println("scene " + a[0] + " did not come");
				}
				break;
			}
			case "button":
				dialogButton(Integer.parseInt(arg));
				break;
			case "back":
				back();
				break;
			case "return":
				returnToGame();
				break;
			case "show":
				printScreen();
				break;
			default:
				throw new IllegalArgumentException("unknown input line: " + line);
			}
		}
	}

	public String scene() {
		return scene;
	}

	public String toast() {
		return toast;
	}

	/** The name of the game's current scene class, as the game holds it. */
	String currentScene() throws Exception {
		Field f = Cardstart.class.getDeclaredField("GamingScenesIns");
		f.setAccessible(true);
		Object gs = f.get(game);
		Field s = gs.getClass().getDeclaredField("mScene");
		s.setAccessible(true);
		Object sc = s.get(gs);
		return sc == null ? "" : sc.getClass().getSimpleName().replaceFirst("^Game", "");
	}

	/** The draw items the engines would draw now: id, resource and text. */
	@SuppressWarnings("unchecked")
	public List<String> visibleItems() throws Exception {
		List<String> items = new ArrayList<>();
		DrawEngine de = DrawEngine.getInstance();
		Field f = DrawEngine.class.getDeclaredField("mEngineList");
		f.setAccessible(true);
		for (BaseEngineInterface e : new ArrayList<>((List<BaseEngineInterface>) f.get(de))) {
			List<DrawItem> list = e.QueryItemsForDraw(-1000, -1000, 2000, 2000);
			if (list == null) {
				continue;
			}
			for (DrawItem d : new ArrayList<>(list)) {
				if (d != null && d.IsDraw) {
					items.add(describe(d));
				}
			}
		}
		return items;
	}

	static String describe(DrawItem d) {
		StringBuilder b = new StringBuilder();
		b.append(d.Id).append(' ').append(d.GameResourceId == null ? "" : d.GameResourceId);
		// where a touch hits it: screen coordinates, y down
		b.append(" @").append((int) (d.WorldCenterX + d.DrawOffsetCenterX)).append(',')
				.append(GpuStandIn.HEIGHT - (int) (d.WorldCenterY + d.DrawOffsetCenterY));
		String text = d.Text != null ? d.Text : d.BtnText;
		if (text != null && !text.isEmpty()) {
			b.append(" \"").append(text.replace('\n', ' ')).append('"');
		}
		return b.toString();
	}

	public void printScreen() throws Exception {
		out.println("screen " + scene + ":");
		for (String s : screen) {
			out.println("  " + s);
		}
	}

	/** Prints what changed: the scene, toasts and dialogs. */
	void report() throws Exception {
		String sc = currentScene();
		if (!sc.equals(scene)) {
			scene = sc;
			out.println("scene " + scene);
		}
		screen = visibleItems();
		String t = ShadowToast.getTextOfLatestToast();
		if (t != null && !t.equals(toast)) {
			toast = t;
			out.println("toast " + t);
		}
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d != dialog && d.isShowing()) {
			dialog = d;
			out.println("dialog " + shadowOf(d).getTitle());
		}
	}
}

