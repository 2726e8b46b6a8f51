/*
 * Drives the formation screen. It builds a background, four formation tiles, a selection frame, a
 * default mark and upgrade and enable buttons, then fills them from the formation JSON held in
 * GamingScenes.UserInfo. Initialize must run after construction, since it creates the draw items
 * that step, updateInfo and onUpdateData write to. step plays the entry animation, handles taps
 * and posts Formation.Enable or Formation.Upgrade requests, and onUpdateData applies each reply to
 * the shared user data and to the tiles. The selected tile index in mSel.UserDataInt0 and
 * mFormationID tie the current selection to those requests and replies.
 */
package com.dravitia.card.gamelogic.formation;

import android.os.Message;
import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.data.formationdata.FormationData;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.engines.advanceengine.info.InfoEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.interfaces.EngineInterface;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.sound.SoundEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;
import com.dravitia.game.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Formation scene logic built on BaseGameLogic; it owns four engines and a MainMenuLogic whose
 * result can end the scene.
 */
public class FormationLogic extends BaseGameLogic
{

	// -------------------------------GameObjectsEngine----------------//
	private GameObjectsEngine mBGEngine = null;
	/**
	 * Holds the middle panel, selection frame, tiles, info panel, coin and default mark; step
	 * checks its touch-up items for tile taps.
	 */
	private GameBtnEngine mFormationBtnEngine = null;
	/**
	 * Holds the upgrade and enable buttons; step checks its touch-up items before the tiles.
	 */
	private GameBtnEngine mBtnsEngine = null;
	/**
	 * Draws the keyed text entries (title, name, level, description, upgrade info) that updateInfo
	 * sets and removes by key.
	 */
	private InfoEngine mInfoEngine = null;

	/**
	 * Stepped every frame; a non-null result other than Show starts the exit toward that scene.
	 */
	private MainMenuLogic mMainmenu = null;

	// ===================BG==================//

	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;
	/**
	 * Back button item; step compares the first touched button's Id against its Id.
	 */
	private DrawItem mBackbtn = null;

	// ==================ZZList==================//
	private float mZZFirstX = 112;
	/**
	 * Tile i is centred at mZZFirstX + i * mZZSpaceX, so the four tiles sit at x = 112, 252, 392
	 * and 532.
	 */
	private float mZZSpaceX = 140;
	/**
	 * One tile per formation slot; each tile's UserData holds the formation JSONObject at the same
	 * index of the user's formation list.
	 */
	private DrawItem[] mZZList = null;
	/**
	 * Selection frame; its UserDataInt0 stores the selected tile index, which the upgrade tap and
	 * the Formation.Enable reply read.
	 */
	private DrawItem mSel = null;
	private DrawItem mInfoBg = null;

	private DrawItem mCoin = null;
	/**
	 * Mark placed on the top-right corner of the default formation's tile.
	 */
	private DrawItem mGou = null;

	private DrawItem mUperZZ = null;
	/**
	 * Enable button; it is greyed and untouchable while the shown formation is the default or is
	 * locked.
	 */
	private DrawItem mUseZZ = null;

	// =================other values==============//
	private int mDragIndex = -1;

	private FormationSelLogic mFormationSelLogic = null;
	/**
	 * FormationID of the formation last shown by updateInfo; sent as formationID in both requests
	 * and used to find the upgraded entry in the reply.
	 */
	private int mFormationID;

	@SuppressWarnings("unchecked")
	private HashMap<Integer, String> mFormationInitmap = null,
			mFormationChangemap = null;

	// ==================drag rebound==================//
	private int mDragReboundDistance = 50;
	private Vector2 mUpImpulse = null;
	private int mImpulseReboundDistance = 20;
	private Vector2 mPreDragedV = null;
	private Vector2 mCurDragedV = null;
	private Vector2 mCaMoveV = null;

	private Vector2 mPreDragedV0 = null;
	private Vector2 mCurDragedV0 = null;
	private Vector2 mCaMoveV0 = null;

	private Vector2 mReBound = null;

	private boolean mIsGridAea;
	private boolean mIsListAea;

	private boolean mIsZZReboundLeft;
	private boolean mIsZZReboundRight;

	private boolean mIsImpulseZZReboundLeft;
	private boolean mIsImpulseZZReboundRight;

	/**
	 * Engines handed to ScenesAnim for the scene transition; mBGEngine is not among them.
	 */
	@SuppressWarnings("rawtypes")
	private ArrayList<EngineInterface> engs = null;

	@SuppressWarnings("unchecked")
	public FormationLogic(GameApplication app, SceneInterface mf, int scenetype)
			throws GameException
	{
		super( app, mf );
		mBGEngine = new GameObjectsEngine();
		mFormationBtnEngine = new GameBtnEngine();
		mBtnsEngine = new GameBtnEngine();
		mInfoEngine = new InfoEngine();

		mFormationChangemap = new HashMap<Integer, String>();
		mFormationInitmap = new HashMap<Integer, String>();

		// The selection logic becomes a child of this logic; the main menu is created here but
		// only shown in Initialize.
		mFormationSelLogic = new FormationSelLogic( mApp, mf );
		mMainmenu = new MainMenuLogic( mApp, mf, -3 );

		addChild( mFormationSelLogic );
		// All four engines are registered with the shared DrawEngine, whose Draw call at the end
		// of each step renders them.
		DrawEngine.getInstance().RegisterBaseEngine( mBGEngine );
		DrawEngine.getInstance().RegisterBaseEngine( mFormationBtnEngine );
		DrawEngine.getInstance().RegisterBaseEngine( mBtnsEngine );
		DrawEngine.getInstance().RegisterBaseEngine( mInfoEngine );
		engs = new ArrayList<EngineInterface>();
		engs.add( mFormationBtnEngine );
		engs.add( mBtnsEngine );
		engs.add( mInfoEngine );
		// scenetype is passed through to ScenesAnim unchanged.
		mScenesAnim = new ScenesAnim( engs, scenetype );
	}

	/**
	 * Creates every draw item and adds it to its engine, shows the header and menu, then loads the
	 * formations; step and the update methods use these items, so this must run before the first
	 * step.
	 */
	@Override
	public void Initialize()
	{
		// =====================BG=========================//
		mBackground = new DrawItem();
		mBackground.Id = "formationbg";
		mBackground.GameResourceId = "tybg_bg";
		mBackground.Width = 640;
		mBackground.Height = 1140;
		mBackground.WorldCenterX = 320;
		mBackground.WorldCenterY = 480;

		mBg1 = new DrawItem();
		mBg1.Id = "formationbg1";
		mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
		mBg1.Width = 596;
		mBg1.Height = 665;
		mBg1.WorldCenterX = 320;
		mBg1.WorldCenterY = 475;

		// The full-screen background goes to mBGEngine and the panel to mFormationBtnEngine, so
		// only the panel is among the engines given to ScenesAnim.
		mBGEngine.addToDrawList( mBackground );
		mFormationBtnEngine.addToDrawList( mBg1 );
		// ============back btn =====================//
		mBackbtn = new DrawItem();
		mBackbtn.Id = "back_btn";
		mBackbtn.GameResourceId = "tybtn_btn_top_tongyong_L";
		mBackbtn.Width = 136;
		mBackbtn.Height = 52;
		mBackbtn.WorldCenterX = 132;
		mBackbtn.WorldCenterY = 776;
		mBackbtn.BtnTextGameResourceID = "ty_all28";
		mBackbtn.BtnText = "返回";
		mBackbtn.BtnTextColor = Util.colorFromHex( 0xFFF1ECC4 );
		mBackbtn.BtnDownTextColor = Util.colorFromHex( 0xFF5BE1FF );

		// ===================uper btn ==============//
		mUperZZ = new DrawItem();
		mUperZZ.Id = "uper_btn";
		mUperZZ.GameResourceId = "tybtn_tanchu_btn_tongyong";
		mUperZZ.Width = 181;
		mUperZZ.Height = 55;
		mUperZZ.WorldCenterX = 450;
		mUperZZ.WorldCenterY = 192;
		mUperZZ.EnableTouched = true;
		mUperZZ.BtnTextGameResourceID = "ty_all28";
		mUperZZ.BtnText = "升 级";
		mUperZZ.BtnTextColor = Util.colorFromHex( 0xFFF1ECC4 );
		mUperZZ.BtnTextOffsetY = 2;

		// ===================use btn ==============//
		mUseZZ = new DrawItem();
		// Starts greyed and untouchable with the already-enabled label; updateInfo resets these
		// for the formation actually shown.
		mUseZZ.Id = "use_btn";
		mUseZZ.Width = 181;
		mUseZZ.Height = 55;
		mUseZZ.WorldCenterX = 190;
		mUseZZ.WorldCenterY = 192;
		mUseZZ.EnableTouched = false;
		mUseZZ.BtnTextGameResourceID = "ty_all28";
		mUseZZ.BtnText = "已启用";
		mUseZZ.BtnTextColor = Util.colorFromHex( 0xFFF1ECC4 );
		mUseZZ.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
		mUseZZ.BtnTextOffsetY = 2;

		// ================= zzlist ====================//
		mSel = new DrawItem();
		// Starts over the first tile; updateInfo and tile taps move it to the selected tile.
		mSel.Id = "zz_sel";
		mSel.GameResourceId = "zhanzhen_zhanzhen_sel";
		mSel.Width = 124;
		mSel.Height = 133;
		mSel.WorldCenterX = mZZFirstX;
		mSel.WorldCenterY = 633.5f;

		mBtnsEngine.addToDrawList( mUperZZ );
		mBtnsEngine.addToDrawList( mUseZZ );
		mFormationBtnEngine.addToDrawList( mSel );

		// Exactly four tiles are built, each with its numbered image; initFormation swaps in the
		// locked image for locked formations.
		mZZList = new DrawItem[ 4 ];
		for ( int i = 0; i < mZZList.length; i++ )
		{
			mZZList[ i ] = new DrawItem();
			mZZList[ i ].Id = "zzid_" + i;
			mZZList[ i ].GameResourceId = "zhanzhen_zhanzhen00" + ( i + 1 );
			mZZList[ i ].Width = 112;
			mZZList[ i ].Height = 112;
			mZZList[ i ].WorldCenterY = 638;
			mZZList[ i ].WorldCenterX = mZZFirstX + i * mZZSpaceX;
			mZZList[ i ].EnableTouched = true;
			mFormationBtnEngine.addToDrawList( mZZList[ i ] );
		}

		// =================zz info =====================//

		mInfoBg = new DrawItem();
		mInfoBg.Id = "zhanzheninfobgid";
		mInfoBg.GameResourceId = "zhanzhen_zhanzhen_bg";
		mInfoBg.Width = 527;
		mInfoBg.Height = 324;
		mInfoBg.WorldCenterX = 320;
		mInfoBg.WorldCenterY = 404;

		mFormationBtnEngine.addToDrawList( mInfoBg );

		// ======================coin===========================//
		mCoin = new DrawItem();
		mCoin.Id = "coinid";
		mCoin.GameResourceId = "tybg_tubiao_youxibi";
		mCoin.Width = 49;
		mCoin.Height = 37;
		// Coin icon centred at (275, 328), beside the upgrade gold amount drawn at (297, 340).
		mCoin.WorldCenterX = 422 - 147;
		mCoin.WorldCenterY = 470 - 142;

		mFormationBtnEngine.addToDrawList( mCoin );

		mGou = new DrawItem();
		// The mark has no position yet; updateInfo places it when the shown formation is the
		// default.
		mGou.Id = "morenid";
		mGou.GameResourceId = "zhanzhen_zhanzhen_moren";
		mGou.Width = 36;
		mGou.Height = 36;
		mFormationBtnEngine.addToDrawList( mGou );

		MainHeadLogic.getInstance().show();
		mMainmenu.show();

		// Runs after every item exists, since updateInfo writes to the buttons, the frame, the
		// mark and the coin.
		initFormation();

		mPreDragedV = new Vector2();
		mCurDragedV = new Vector2();
		mCaMoveV = new Vector2();

		mPreDragedV.x = -999;
		mPreDragedV.y = -999;

		mPreDragedV0 = new Vector2();
		mCurDragedV0 = new Vector2();
		mCaMoveV0 = new Vector2();

		mReBound = new Vector2();
		mReBound.x = 50;

		mUpImpulse = new Vector2();
		mPreDragedV0.x = -999;
		mPreDragedV0.y = -999;

		// Starts the entry animation that step plays before it handles any touch; both listener
		// callbacks do nothing.
		mScenesAnim.initComing();
		mScenesAnim.setScenesAnimListener( new ScenesAnimListener()
		{

			@Override
			public void doWhenDoneOuting()
			{
			}

			@Override
			public void doWhenDoneComing()
			{
			}
		} );
	}

	/**
	 * Sets the centred title, then walks the user's formation list: each entry becomes the
	 * UserData of the tile at the same index, locked entries get the locked image, and an entry
	 * flagged IsDefault is passed to updateInfo so the screen opens on it. Any exception is
	 * printed and swallowed, leaving later tiles unfilled.
	 */
	private void initFormation()
	{
		try
		{

			// x is 320 minus half the bitmap font width of the text, which centres the title on a
			// 640-wide screen.
			mInfoEngine.setInfoText( "zztab", "ty_all28", "队  形",
					Util.colorFromHex( 0xFFFFFFFF ),
					320 - CardUtil.getBitmapFontWidth( "ty_all28", "队  形" )
							/ 2, 787, 0, 0 );
			JSONArray flist = GamingScenes.UserInfo.FormationsList;
			for ( int i = 0; i < flist.length(); i++ )
			{

				JSONObject f = flist.getJSONObject( i );
				mZZList[ i ].UserData = f;

				boolean isunlock = f.getBoolean( "Unlock" );
				boolean isdefault = f.getBoolean( "IsDefault" );

				if ( !isunlock )
				{
					mZZList[ i ].GameResourceId = "zhanzhen_zhanzhen000";
				}

				// If several entries were flagged default, the last one processed would be the one
				// left on screen.
				if ( isdefault )
				{
					updateInfo( f, i );
				}
			}
		} catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	/**
	 * Shows one formation: it reads the JSON fields, sets mFormationID, enables or greys both
	 * buttons, moves the frame to tile i and rewrites the info panel texts by key. Name and
	 * description come from FormationInfoMap keyed by FormationID; a missing JSON field throws
	 * JSONException to the caller.
	 */
	private void updateInfo( JSONObject f, int i ) throws JSONException
	{
		boolean canupgrade = f.getBoolean( "CanUpgrade" );
		int improve = f.getInt( "Improve" );
		int level = f.getInt( "Level" );
		int fid = f.getInt( "FormationID" );
		int uperuserlevel = f.getInt( "UpgradeUserLevel" );
		int upercoin = f.getInt( "UpgradeGold" );
		int uperimprove = 0;
		uperimprove = f.getInt( "UpgradeImprove" );
		boolean isunlock = f.getBoolean( "Unlock" );
		boolean isdefault = f.getBoolean( "IsDefault" );

		boolean isMaxLevel = f.getBoolean( "IsMaxLevel" );

		mFormationID = fid;

		FormationData fd = GamingScenes.UserInfo.FormationInfoMap.get( fid );
		String fname = fd.Name;
		String fdes = fd.Des;

		// These checks run in order and later ones win: a maximum-level formation is greyed and
		// relabelled even when CanUpgrade is true, and a default formation shows the
		// already-enabled label whatever its lock state.
		if ( canupgrade && isunlock )
		{
			mUperZZ.EnableTouched = true;
			mUperZZ.GameResourceId = "tybtn_tanchu_btn_tongyong";
		} else
		{
			mUperZZ.EnableTouched = false;
			mUperZZ.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
		}
		if ( isMaxLevel )
		{
			mUperZZ.EnableTouched = false;
			mUperZZ.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
			mUperZZ.BtnText = "已满级";
		} else
		{
			mUperZZ.BtnText = "升 级";
		}
		if ( !isunlock )
		{
			mUseZZ.EnableTouched = false;
			mUseZZ.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
			mUseZZ.BtnText = "启 用";
		} else
		{
			mUseZZ.EnableTouched = true;
			mUseZZ.GameResourceId = "tybtn_tanchu_btn_tongyong";
			mUseZZ.BtnText = "启 用";
		}
		if ( isdefault )
		{
			mUseZZ.EnableTouched = false;
			mUseZZ.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
			mUseZZ.BtnText = "已启用";
		}

		// The frame and its stored index follow i, which must be a valid index into mZZList.
		mSel.WorldCenterX = mZZList[ i ].WorldCenterX;
		mSel.UserDataInt0 = i;
		if ( isdefault )
		{
			// Half the tile size is added on both axes, putting the mark on the tile's top-right
			// corner; for tile 1 that is (252 + 56, 638 + 56) = (308, 694).
			mGou.WorldCenterX = mZZList[ i ].WorldCenterX + mZZList[ i ].Width
					/ 2;
			mGou.WorldCenterY = mZZList[ i ].WorldCenterY + mZZList[ i ].Height
					/ 2;
			mInfoEngine.setInfoText( "mr", "ty_all26", "(默认队形)",
					Util.colorFromHex( 0xFFFFDC93 ), 280, 540, 0, 0 );
		} else
		{
			mInfoEngine.removeInfoText( "mr" );
		}

		// A null description becomes empty so the replace calls below have a string to work on.
		if ( fdes == null )
		{
			fdes = "";
		}

		// Locked formations show LockDes instead. For unlocked ones, DescribePara "5,2,3" puts
		// Improve into {X}, 2 into {Y} and 3 into {Z}; a first value of "0" deletes {X} instead.
		if ( !isunlock )
		{
			fdes = fd.LockDes;
		} else if ( f.has( "DescribePara" ) )
		{
			// three comma-separated values that fill the {X}, {Y} and {Z}
			// placeholders of the description
			String desp = f.getString( "DescribePara" );
			Log.d( "zbh", "des~~ " + desp );
			if ( desp != null && desp.split( "," ).length == 3 )
			{
				if ( desp.split( "," )[ 0 ].equals( "0" ) )
				{
					fdes = fdes.replace( "{X}", "" );
				} else
				{
					fdes = fdes.replace( "{X}", String.valueOf( improve ) );
				}

				// A second value of "0" keeps only the text before the first Chinese full stop and
				// appends a sentence saying all team slots are open, so {Y} and {Z} are not
				// filled.
				if ( desp.split( "," )[ 1 ].equals( "0" ) )
				{
					fdes = fdes.split( "。" )[ 0 ];
					fdes = fdes + "。队伍位已全部开放。";
				} else
				{
					fdes = fdes.replace( "{Y}", desp.split( "," )[ 1 ] );
					fdes = fdes.replace( "{Z}", desp.split( "," )[ 2 ] );
				}
			}
		}

		// The font resource is chosen from the text and size and added to the inherited mFontRes
		// list; each call of updateInfo adds more entries.
		String fontRes = CardUtil.getFontRes( fd.Name, 28 );
		mFontRes.add( fontRes );

		mInfoEngine.setInfoText( "zzmz", fontRes, fd.Name,
				Util.colorFromHex( 0xFFFFDC93 ), 75, 540, 0, 0 );

		// Other formations show Lv.level and keep the enable button at x 190 beside the visible
		// upgrade button; formation 6 centres it at x 320.
		if ( fid != 6 )
		{
			String str = "Lv." + level;
			mInfoEngine.setInfoText( "zxlevel", "ty_all28", str,
					Util.colorFromHex( 0xFFFFDC93 ), 205, 540, 0, 0 );
			mUperZZ.Alpha = 1;
			mUperZZ.BtnTextColorA = 1;
			mUseZZ.WorldCenterX = 190;
		} else
		{
			// formation 6 has no levels: hide the upgrade button
			mInfoEngine.removeInfoText( "zxlevel" );
			mUperZZ.Alpha = 0;
			mUperZZ.BtnTextColorA = 0;
			mUperZZ.EnableTouched = false;
			mUseZZ.WorldCenterX = 320;
		}

		// Formations that are neither 6 nor at maximum level get the full upgrade panel: required
		// player level, gold, next-level effect and the coin icon.
		if ( fid != 6 && !f.getBoolean( "IsMaxLevel" ) )
		{
			fontRes = CardUtil.getFontRes( fdes, 26 );
			mFontRes.add( fontRes );
			mInfoEngine.setInfoText( "zxdes", fontRes, fdes,
					Util.colorFromHex( 0xFF76C0D1 ), 80, 501, 490, 0, 0 );

			mInfoEngine.setInfoText( "sjxx", "ty_all26", "升级信息",
					Util.colorFromHex( 0xFFFFDC93 ), 75, 412, 0, 0 );
			mInfoEngine.setInfoText( "sxwjdj", "ty_all26", "所需玩家等级:",
					Util.colorFromHex( 0xFF70D5ED ), 84, 376, 0, 0 );
			mInfoEngine.setInfoText( "sxjbsl", "ty_all26", "所需金币数量:",
					Util.colorFromHex( 0xFF70D5ED ), 84, 340, 0, 0 );
			mInfoEngine.setInfoText( "sxsjxg", "ty_all26", "下一级效果:",
					Util.colorFromHex( 0xFF70D5ED ), 84, 304, 0, 0 );
			mInfoEngine
					.setInfoText( "sxwjdjn", "ty_all26", "Lv." + uperuserlevel,
							Util.colorFromHex( 0xFFFFFFFF ), 257, 376, 0, 0 );

			// When the required level exceeds the player's current level, the same key is
			// rewritten in another colour, replacing the text set just above.
			if ( uperuserlevel > GamingScenes.UserInfo.User.getInt( "Level" ) )
			{
				mInfoEngine
						.setInfoText( "sxwjdjn", "ty_all26", "Lv."
								+ uperuserlevel, Util
								.colorFromHex( 0xFFFA783B ), 257, 376, 0, 0 );
			}
			mInfoEngine.setInfoText( "sxjbsln", "ty_all26", "" + upercoin, Util
					.colorFromHex( 0xFFFCC94C ), 297, 340, 0, 0 );
			// The effect line names attack for formation 2, health for 3 and critical for 5, each
			// with UpgradeImprove; other IDs get only the lead-in text.
			String dd = "提升队伍";
			if ( fid == 2 )
			{
				dd += "攻击力" + uperimprove + "%";
			} else if ( fid == 3 )
			{
				dd += "生命值" + uperimprove + "%";
			} else if ( fid == 5 )
			{
				dd += "暴击" + uperimprove;
			}
			mInfoEngine.setInfoText( "sxsjxgn", "ty_all26", dd, Util
					.colorFromHex( 0xFFFFFFFF ), 228, 304, 0, 0 );
			mCoin.Alpha = 1;
		} else
		{
			// Formation 6 or a maximum-level formation keeps the description and heading, replaces
			// the level line with a cannot-upgrade or maximum-level note, and drops the other
			// upgrade texts and the coin.
			String fontRes1 = CardUtil.getFontRes( fdes, 26 );
			mFontRes.add( fontRes1 );
			mInfoEngine.setInfoText( "zxdes", fontRes1, fdes, Util
					.colorFromHex( 0xFF76C0D1 ), 80, 501, 490, 0, 0 );
			mInfoEngine.setInfoText( "sjxx", "ty_all26", "升级信息",
					Util.colorFromHex( 0xFFFFDC93 ), 75, 412, 0, 0 );
			if ( fid == 6 )
			{
				mInfoEngine.setInfoText( "sxwjdj", "ty_all26", "该队形不能升级。",
						Util.colorFromHex( 0xFF70D5ED ), 84, 376, 0, 0 );
			}
			if ( f.getBoolean( "IsMaxLevel" ) )
			{
				mInfoEngine.setInfoText( "sxwjdj", "ty_all26", "该队形已升至满级。",
						Util.colorFromHex( 0xFF70D5ED ), 84, 376, 0, 0 );
			}
			mInfoEngine.removeInfoText( "sxjbsl" );
			mInfoEngine.removeInfoText( "sxsjxg" );
			mInfoEngine.removeInfoText( "sxwjdjn" );
			mInfoEngine.removeInfoText( "sxjbsln" );
			mInfoEngine.removeInfoText( "sxsjxgn" );
			mCoin.Alpha = 0;
		}

		// Locked formations lose every upgrade text, the heading included; each removal is guarded
		// by hasInfo.
		if ( !isunlock )
		{
			if ( mInfoEngine.hasInfo( "sjxx" ) )
				mInfoEngine.removeInfoText( "sjxx" );
			if ( mInfoEngine.hasInfo( "sxwjdj" ) )
				mInfoEngine.removeInfoText( "sxwjdj" );
			if ( mInfoEngine.hasInfo( "sxjbsl" ) )
				mInfoEngine.removeInfoText( "sxjbsl" );
			if ( mInfoEngine.hasInfo( "sxsjxg" ) )
				mInfoEngine.removeInfoText( "sxsjxg" );
			if ( mInfoEngine.hasInfo( "sxwjdjn" ) )
				mInfoEngine.removeInfoText( "sxwjdjn" );
			if ( mInfoEngine.hasInfo( "sxjbsln" ) )
				mInfoEngine.removeInfoText( "sxjbsln" );
			if ( mInfoEngine.hasInfo( "sxsjxgn" ) )
				mInfoEngine.removeInfoText( "sxsjxgn" );

			mCoin.Alpha = 0;
		}
	}

	/**
	 * Called each frame. While the entry animation runs it only steps and draws it; once the exit
	 * has started it steps that until done and then sets isOver; otherwise it handles a touch-up,
	 * steps the engines and menu, and draws. Any exception is logged and swallowed, so the rest of
	 * that frame's work is skipped.
	 */
	@Override
	public void step( TouchEvent te, KeyEvent ke )
	{
		try
		{

			if ( !mScenesAnim.IsComingFinish )
			{

				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
				return;
			}

			if ( mScenesAnim.IsStartOut )
			{
				if ( mScenesAnim.stepOuting() )
				{
					isOver = true;
				}
				DrawEngine.getInstance().Draw();
				return;
			}

			if ( te != null && te.IsTouchUp )
			{

				// Button taps are matched by the Id of the first touched item only.
				ArrayList<DrawItem> at = mBtnsEngine.TouchedUpItems( te.TouchX,
						te.TouchY );
				if ( at != null && at.size() > 0 )
				{
					if ( at.get( 0 ).Id.equals( mBackbtn.Id ) )
					{

						try
						{
							SoundEngine.getInstance().playSound( "sound_btn" );
						} catch ( GameException e )
						{
							e.printStackTrace();
						}

						mWhichScene = GameStateManager.GameScene.Main;
						mScenesAnim.IsStartOut = true;
						mScenesAnim.setAnimtype( 0 );

					} else if ( at.get( 0 ).Id.equals( mUseZZ.Id ) )
					{

						try
						{
							SoundEngine.getInstance().playSound( "sound_btn" );
						} catch ( GameException e )
						{
							e.printStackTrace();
						}
						// Asks the server to make mFormationID the default; onUpdateData handles
						// the reply.
						PostEntity pe = new PostEntity( "Formation.Enable", ""
								+ ( ( Cardstart ) mApp ).USERID, "1", "1" );
						pe.addNameValuePair( "formationID", "" + mFormationID );
						sendMsg( pe );
					} else if ( at.get( 0 ).Id.equals( mUperZZ.Id ) )
					{

						try
						{
							SoundEngine.getInstance().playSound( "sound_btn" );
						} catch ( GameException e )
						{
							e.printStackTrace();
						}

						// The gold check uses the UpgradeGold on the selected tile's JSON; with
						// enough gold an upgrade request is posted, otherwise a toast message goes
						// to the app's handler.
						JSONObject ff = ( JSONObject ) mZZList[ mSel.UserDataInt0 ].UserData;
						if ( GamingScenes.UserInfo.User.getInt( "Gold" ) >= ff
								.getInt( "UpgradeGold" ) )
						{
							PostEntity pe = new PostEntity(
									"Formation.Upgrade", ""
											+ ( ( Cardstart ) mApp ).USERID,
									"1", "1" );
							pe.addNameValuePair( "formationID", mFormationID
									+ "" );
							sendMsg( pe );
						} else
						{
							Message msg = new Message();
							msg.what = Cardstart.SHOWDTOAST;
							msg.obj = "金币不够";
							msg.arg1 = 0;
							( ( Cardstart ) mApp ).myHandler
									.sendMessage( msg );
						}

					}
				}
				// A tapped tile, locked or not, makes the frame visible, moves it there and shows
				// that formation; an updateInfo error is printed and the frame still moves.
				ArrayList<DrawItem> fat = mFormationBtnEngine.TouchedUpItems(
						te.TouchX, te.TouchY );
				// only the first touched item is handled
				for ( DrawItem di : fat )
				{
					for ( int i = 0; i < mZZList.length; i++ )
					{
						if ( di.Id.equals( mZZList[ i ].Id ) )
						{
							try
							{
								SoundEngine.getInstance().playSound(
										"sound_btn" );
							} catch ( GameException e )
							{
								e.printStackTrace();
							}

							mSel.Alpha = 1;
							mSel.WorldCenterX = mZZList[ i ].WorldCenterX;
							mSel.UserDataInt0 = i;
							try
							{
								JSONObject sfd = ( JSONObject ) mZZList[ i ].UserData;
								updateInfo( sfd, i );
							} catch ( Exception e )
							{
								e.printStackTrace();
							}
							break;
						}
					}
					break;
				}
			} else if ( te != null && te.IsTouchDown )
			{
			} else if ( te != null && te.IsTouchDragged )
			{
			}

			// The engines and menu are stepped after touch handling on every frame that reaches
			// here, including frames with no touch.
			mBtnsEngine.step( te, ke );

			mFormationBtnEngine.step( te, ke );

			mMainmenu.step( te, ke );

			// A menu result of Show keeps the scene; any other non-null scene starts the exit
			// toward it.
			if ( mMainmenu.getResult() != null
					&& mMainmenu.getResult() != GameStateManager.GameScene.Show )
			{
				mScenesAnim.IsStartOut = true;
				mWhichScene = mMainmenu.getResult();
				// Main uses animation type 0, like the back button; any other target uses type 2.
				if ( mWhichScene == GameStateManager.GameScene.Main )
				{
					mScenesAnim.setAnimtype( 0 );
				} else
				{
					mScenesAnim.setAnimtype( 2 );
				}
			}

			DrawEngine.getInstance().Draw();
		} catch ( Exception e )
		{
			Log.d( "eeee", String.valueOf( e.getMessage() ) );
			e.printStackTrace();
		}
	}

	/**
	 * Applies a server reply. An Error field is passed to ErrorProcess and nothing else changes;
	 * Formation.Enable and Formation.Upgrade update the screen and the shared data in
	 * GamingScenes.UserInfo; other commands are ignored.
	 */
	@Override
	protected void onUpdateData( ResponseEntity resey ) throws JSONException
	{
		JSONObject resjson = resey.getResponseJSONObj();
		if ( resjson.has( "Error" ) )
		{
			ErrorProcess.processGameErrorCode(
					resjson.getString( "Error" ), mApp );

		} else if ( resey.getCmd().equals( "Formation.Enable" ) )
		{
			// The tile read from mSel.UserDataInt0 is taken to be the formation just enabled, so
			// the button, mark and default label are set for it.
			mUseZZ.EnableTouched = false;
			mUseZZ.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
			mUseZZ.BtnText = "已启用";
			mGou.WorldCenterX = mZZList[ mSel.UserDataInt0 ].WorldCenterX
					+ mZZList[ mSel.UserDataInt0 ].Width / 2;
			mGou.WorldCenterY = mZZList[ mSel.UserDataInt0 ].WorldCenterY
					+ mZZList[ mSel.UserDataInt0 ].Height / 2;
			mInfoEngine.setInfoText( "mr", "ty_all26", "(默认队形)",
					Util.colorFromHex( 0xFFFFDC93 ), 280, 540, 0, 0 );

			// The reply's formation list replaces the shared list; each entry is stored in
			// FormationsMap under its FormationID as a string, becomes DefaultFormation if
			// flagged, and becomes the UserData of the tile at its index.
			JSONObject result = resey.getResponseJSONObj();
			JSONArray jobjsft = result.getJSONArray( "Formations" );
			GamingScenes.UserInfo.FormationsList = jobjsft;
			for ( int i = 0; i < jobjsft.length(); i++ )
			{
				JSONObject jobj = jobjsft.getJSONObject( i );
				GamingScenes.UserInfo.FormationsMap.put(
						jobj.getString( "FormationID" ), jobj );

				if ( jobj.getBoolean( "IsDefault" ) )
				{
					GamingScenes.UserInfo.DefaultFormation = jobj;
				}

				mZZList[ i ].UserData = jobj;
			}
		} else if ( resey.getCmd().equals( "Formation.Upgrade" ) )
		{
			JSONObject result = resey.getResponseJSONObj();

			// The reply's user object replaces the shared one and the header is refreshed from it.
			GamingScenes.UserInfo.User = result.getJSONObject( "User" );
			MainHeadLogic.getInstance().initUserInfo( true );
			JSONObject jobj = result.getJSONObject( "Formation" );
			// The FormationsMap key is the ID as a string, as in the Enable handler.
			GamingScenes.UserInfo.FormationsMap.put( mFormationID + "", jobj );
			if ( GamingScenes.UserInfo.FormationsList != null )
			{
				JSONArray fl = GamingScenes.UserInfo.FormationsList;
				for ( int i = 0; i < fl.length(); i++ )
				{
					// Only the list entry whose FormationID matches is replaced; the tile at that
					// index gets the new JSON, and updateInfo redraws the panel for the selected
					// tile.
					if ( fl.getJSONObject( i ).getInt( "FormationID" ) == mFormationID )
					{
						fl.put( i, jobj );
						if ( jobj.getBoolean( "IsDefault" ) )
						{
							GamingScenes.UserInfo.DefaultFormation = jobj;
						}
						mZZList[ i ].UserData = jobj;
						updateInfo( jobj, mSel.UserDataInt0 );
						break;
					}
				}
			}
			// The success text goes through ErrorProcess.processGameErrorCode, the same call used
			// for error codes.
			ErrorProcess.processGameErrorCode( "队形升级成功!", mApp );
		}
	}

}
