/*
 * Scrolls announcement messages from right to left through a clipped horizontal strip centred at
 * (mX, mY). Entries wait in a queue ordered by level. obtainShowInfo pops the next entry not yet
 * played, and createAndAddDrawItem turns it into a text item in mEngine plus picture and link
 * items in mBtnEngine. Each frame, step moves both engines left, starts the next message once the
 * previous tail enters the strip, and drops the front item once it has left. show registers the
 * engines and seeds the first message; hidden unregisters them and recycles the fonts.
 */
package com.dravitia.card.tool;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.interfaces.EngineInterface;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AnnounceScrollBar {

	/**
	 * Recomputed on each touch-down while scrolling. It is true when the touch fell inside the
	 * strip, and it gates both button stepping and touch-up results.
	 */
	private boolean isViewArea;
	/**
	 * Suffix for the next item id ("contentItem" + n) and the position its font resource takes in
	 * mFontRes.
	 */
	private int mIndex = 0;
	/**
	 * Index of the leftmost item still on screen; step tests only this item for removal.
	 */
	private int mFrontIndex = 0;
	private int mSpeed;
	private boolean mIsShow = false;
	/**
	 * Ids of entries that have scrolled off, shared by every instance and capped at 64 by dropping
	 * the oldest; obtainShowInfo skips these ids.
	 */
	public static List<Integer> PlayedAnnounceList = new LinkedList<Integer>();

	private final PriorityQueue<Entry> mContentQueue;
	/**
	 * Entries on screen in display order. The head belongs to the front item, so removeItem moves
	 * its id into PlayedAnnounceList.
	 */
	private final LinkedList<Entry> mShowList;
	private final HashMap<String, List<Color>> mContentColorMap;
	private final GameObjectsEngine mEngine = new GameObjectsEngine();
	private final GameBtnEngine mBtnEngine = new GameBtnEngine();
	private final ArrayList<EngineInterface> mEngList = new ArrayList<EngineInterface>();
	private final ArrayList<String> mFontRes;
	private final int mX, mY, mWidth, mHeight, mInterval;
	/**
	 * Right end of the most recently created text item; it moves with the scroll and is compared
	 * with the strip edges.
	 */
	private int mLastX;

	public AnnounceScrollBar(int posX, int posY, int w, int h) {
		mEngList.add(mEngine);
		mEngList.add(mBtnEngine);

		mContentQueue = new PriorityQueue<Entry>();
		mShowList = new LinkedList<Entry>();
		mContentColorMap = new HashMap<String, List<Color>>();
		mFontRes = new ArrayList<String>();
		mX = posX;
		mY = posY;
		mWidth = w;
		mHeight = h;
		// Gap between consecutive messages, a third of the centre x: mX = 300 gives 100.
		mInterval = mX / 3;
	}

	public void addEntry(Entry entry) {
		addEntry(entry, null);
	}

	public void addEntry(Entry entry, List<Color> colorList) {
		mContentQueue.add(entry);
		// Once the queue reaches 64, the entry at its last position is removed, so at most 63 stay
		// queued.
		if (mContentQueue.size() >= 64) {
			mContentQueue.removeAt(mContentQueue.size() - 1);
		}
		mContentColorMap.put(entry.content, colorList);

		if (mIsShow) {
			// While visible, a new message starts at the strip centre if nothing is scrolling. If
			// something is scrolling and the last tail plus the gap is already inside the right
			// edge, it is placed one gap after that tail; step only appends while the queue is
			// non-empty.
			if (!canScroll()) {
				mFrontIndex = createAndAddDrawItem(obtainShowInfo(), -mWidth / 2);
			}
			else if ((mLastX + mInterval < mX + mWidth / 2) && (mContentQueue.size() > 0)) {
				// With mX = 300, mWidth = 400 and mInterval = 100, mLastX = 350 gives offset -(500
				// - 350 - 100) = -50. WorldCenterX is then 300 - 50 + 200 = 450, exactly mLastX +
				// mInterval.
				createAndAddDrawItem(obtainShowInfo(), -(mX + mWidth / 2 - mLastX - mInterval));
			}
		}
	}

	/**
	 * Entries below level 6 gain one count per call, and any entry whose count reaches 6 is
	 * dropped, so higher levels wait until shown. Removals are collected first so the queue isn't
	 * changed while it is being iterated.
	 */
	public void updateCount() {
		List<Entry> removeList = new ArrayList<Entry>();
		Iterator<Entry> iter = mContentQueue.iterator();
		while (iter.hasNext()) {
			Entry e = iter.next();
			if (e.level < 6) {
				e.count++;
			}
			if (e.count >= 6) {
				removeList.add(e);
			}
		}

		iter = removeList.iterator();
		while (iter.hasNext()) {
			Entry e = iter.next();
			mContentQueue.remove(e);
		}
	}

	public void clear() {
		mContentQueue.clear();
		mContentColorMap.clear();
	}

	/**
	 * Queries the button engine, but returns an empty list unless the last touch-down during
	 * scrolling was inside the strip.
	 */
	public ArrayList<DrawItem> getTouchUpItems(TouchEvent te, KeyEvent ke) {
		ArrayList<DrawItem> itemList = mBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
		if (!isViewArea) {
			itemList = new ArrayList<DrawItem>();
		}
		return itemList;
	}

	public EngineInterface getEngine() {
		return mEngine;
	}

	public void show() {
		// Pixels per step, taken from the frame time and capped at 3: a 0.016 s frame gives
		// round(1.6) = 2, and a 0.05 s frame gives 3. The value stays fixed until the next show.
		mSpeed = Math.round(100 * Gdx.graphics.getDeltaTime());
		mSpeed = mSpeed <= 3 ? mSpeed : 3;
		if (!mContentQueue.isEmpty()) {
			mFrontIndex = createAndAddDrawItem(obtainShowInfo(), -mX);
		}

		try {
			DrawEngine.getInstance().RegisterBaseEngine(mEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mBtnEngine);
			// Set only after both engines are registered, so a failed registration keeps addEntry
			// from creating items.
			mIsShow = true;
		}
		catch (GameException e) {
			e.printStackTrace();
			Log.d("ScrollView", "Error in DrawEngine.getInstance()\uff01");
		}
	}

	public void hidden() {
		Iterator<String> iter;
		try {
			iter = mFontRes.iterator();
			while (iter.hasNext()) {
				String fontRes = iter.next();
				ResourceEngine.getInstance().recycleBMFontByResID(fontRes);
			}
			DrawEngine.getInstance().RemoveBaseEngine(mEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mBtnEngine);
			mIsShow = false;
		}
		catch (GameException e) {
			e.printStackTrace();
			Log.d("ScrollView", "Error in DrawEngine.getInstance()\uff01");
		}
	}

	/**
	 * Does nothing once the newest message's right end has passed the left edge; addEntry or show
	 * restarts it by creating a new item.
	 */
	public void step(TouchEvent te, KeyEvent ke) {
		if (canScroll()) {
			Util.scrollEngines(mEngList, -mSpeed, 0);
			mLastX -= mSpeed;
			// The last message's tail is inside the right edge, so the next message starts one gap
			// beyond that edge.
			if ((mLastX <= mX + mWidth / 2) && (mContentQueue.size() > 0)) {
				createAndAddDrawItem(obtainShowInfo(), mInterval);
			}

			DrawItem item = mEngine.getDrawItem("contentItem" + mFrontIndex);
			// WorldCenterX plus the stored text width is the item's right end; once that is left
			// of the strip, the item goes.
			if (item.WorldCenterX + item.UserDataFlt2 < mX - mWidth / 2) {
				removeItem(item);
			}

			// check touch area;
			if ((te != null) && te.IsTouchDown) {
				isViewArea = checkViewArea(te);
			}
			else if ((te != null) && te.IsTouchUp) {

			}

			if (isViewArea) {
				mBtnEngine.step(te, ke);
			}
		}
	}

	/**
	 * Drops the front text item, its font and its linked button items, then advances mFrontIndex
	 * and records the head of mShowList as played.
	 */
	private void removeItem(DrawItem item) {
		mEngine.remove(item);
		try {
			ResourceEngine.getInstance().recycleBMFontByResID(mFontRes.get(mFrontIndex));
		}
		catch (GameException e) {
			e.printStackTrace();
		}
		ArrayList<String> idList = (ArrayList<String>)item.UserData4;
		for (String id : idList) {
			mBtnEngine.removeDrawItem(id);
		}
		mFrontIndex++;
		if (!mShowList.isEmpty()) {
			PlayedAnnounceList.add(mShowList.removeFirst().id);
			if (PlayedAnnounceList.size() > 64) {
				PlayedAnnounceList.remove(0);
			}
		}
	}

	private boolean canScroll() {
		return mLastX >= mX - mWidth / 2;
	}

	/**
	 * Returns the new item's index. An empty message returns the previous index (0 if none), so
	 * mFrontIndex still names the newest item; a GameException returns -1.
	 */
	private int createAndAddDrawItem(String msg, int offset) {
		int ret = -1;
		if (msg.length() <= 0) {
			ret = mIndex > 0 ? (mIndex - 1) : 0;
		}
		else {
			try {
				DrawItem item = new DrawItem();
				item.Id = "contentItem" + mIndex;
				item.Text = msg;
				String res = CardUtil.getFontResForPic(msg + mIndex, 26);
				mFontRes.add(mIndex, res);
				item.GameResourceId = res;
				item.TextWrapWidth = Integer.MAX_VALUE;
				// offset is measured from the strip's right edge: 0 starts the text there, and
				// -mWidth / 2 starts it at the centre.
				item.WorldCenterX = mX + offset + mWidth / 2;
				item.WorldCenterY = (CardUtil.getBitmapFontHeight(res, msg) / 2) + mY;
				addStencil(item);
				mEngine.addToDrawList(item);

				ArrayList<DrawItem> drawItemList = CardUtil.renderPicAndSuperLinkAndColorForText(item, res, mContentColorMap.get(msg));
				ArrayList<String> idList = new ArrayList<String>();
				if (drawItemList != null) {
					for (DrawItem temp : drawItemList) {
						temp.Id += item.Id;
						addStencil(temp);
						mBtnEngine.addToDrawList(temp);
						idList.add(temp.Id);
						temp.Width += 15;
						temp.Height += 30;
					}
				}
				// Width and id list are stored on the item for step's off-screen test and
				// removeItem's cleanup.
				float width = CardUtil.getBitmapFontWidth(res, item.Text);
				mLastX = (int)(item.WorldCenterX + width);
				item.UserDataFlt2 = width;
				item.UserData4 = idList;
				ret = mIndex++;
			}
			catch (GameException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	private boolean checkViewArea(TouchEvent te) {
		boolean colIn = te.TouchY > (mY - mHeight / 2) && te.TouchY < (mY + mHeight / 2);
		boolean rowIn = te.TouchX >(mX - mWidth / 2) && te.TouchX < (mX + mWidth / 2);
		return colIn && rowIn;
	}

	private String obtainShowInfo() {
		Entry e = null;
		if (!mContentQueue.isEmpty()) {
			do {
				// Played entries are popped and discarded. If the last one popped was also played,
				// an empty string is returned and nothing is shown.
				e = mContentQueue.remove();
			} while (!mContentQueue.isEmpty() && PlayedAnnounceList.contains(e.id));

			if ((e != null) && !PlayedAnnounceList.contains(e.id)) {
				mShowList.add(e);
				return e.content;
			}
			return "";
		}
		else {
			return "";
		}
	}

	private void addStencil(DrawItem item) {
		item.StencilRes = "mask_masksq";
		item.StencilWidth = mWidth;
		item.StencilHeight = mHeight;
		item.StencilWorldCenterX = mX;
		item.StencilWorldCenterY = mY;
	}

	public void setNoNeedDraw(boolean b) {
		mEngine.IsNoNeedToDraw = b;
		mBtnEngine.IsNoNeedToDraw = b;
	}

	public static class Entry implements Comparable<Entry> {
		public int id;
		public int level;
		public String content;
		/**
		 * Number of updateCount calls this entry has survived; reaching 6 drops it from the queue.
		 */
		public int count = 0;

		// higher level comes first
		@Override
		public int compareTo(Entry another) {
			// Level 5 against level 2 gives 2 - 5 = -3, so the level 5 entry sorts first.
			return another.level - level;
		}
	}
}
