/*
 * Draws each frame with one libGDX SpriteBatch. It maps a fixed design resolution onto the device
 * screen with one uniform scale and a centring offset, and may fill the margins with bars. Each
 * frame it asks every registered base engine for the draw items inside the camera view, and every
 * registered filter engine edits those lists in place. Each item is then drawn as a stencil-masked
 * sprite, a line segment, a particle effect, wrapped text, or a texture with back sub items, front
 * sub items and button text. A single static instance is built by Initialize, returned by
 * getInstance and released by Dispose. The batch, the shared tint mDrawColor and the previous line
 * point are shared by all items drawn in one frame.
 */
package com.dravitia.game.engines.singletonengine.draw.opengl;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.interfaces.BaseEngineInterface;
import com.dravitia.game.engines.interfaces.EngineInterface;
import com.dravitia.game.engines.interfaces.FilterEngineInerface;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps its one instance in a static field. All scale, camera, list and texture state lives in
 * that instance, which callers reach through getInstance.
 */
public class DrawEngine implements EngineInterface{
	/**
	 * Null until Initialize succeeds, and null again after Dispose; getInstance throws while it is
	 * null.
	 */
	private static DrawEngine mDrawEngine = null;

	private ScrollPane sp = null;
	private Stage stg = null;
	
	/**
	 * Returns the camera built in the constructor with the design resolution. Its offsets and
	 * mZoom feed every screen position that Draw computes.
	 */
	public DrawCamera getCamera(){
		return mDCamera;	
	}
	
	private float mScreenWidth = 0F;
	private float mScreenHeight = 0F;
	/**
	 * The design resolution in which item world coordinates and sizes are given.
	 */
	private float mResolutionWidth = 0F;
	private float mResolutionHeight = 0F;
	/**
	 * The constructor sets the X and Y scales to the same value in every branch, so sprites keep
	 * their aspect ratio on any screen.
	 */
	private float mScaleX = 0.0F;
	private float mScaleY = 0.0F;
	/**
	 * Margin in screen pixels that centres the scaled design area. In each aspect branch at least
	 * one axis gets 0, and the other is never negative, so bars appear on at most one pair of
	 * sides.
	 */
	private float mScaleOffsetX = 0.0F;
	private float mScaleOffsetY = 0.0F;

	private Matrix mx = null;
	private Paint mBitmapPaint = null;
	private Paint mLinePaint = null;
	private Paint mEdgePaint = null;
	/**
	 * Screen centre of the previous line-point item drawn in this frame. The value (-1,-1) means
	 * there is no earlier point yet.
	 */
	private PointF mPreLinePoint = null;
	private DrawCamera mDCamera = null;
	/**
	 * The single batch used for every draw. It is open from the begin at the start of Draw to the
	 * end at its close, and it is ended and restarted around stencil work to flush pending
	 * sprites.
	 */
	private SpriteBatch mSBDraw = null;
	/**
	 * Stretched over the margin bars at the end of Draw.
	 */
	private Texture mTextureBlack = null;
	private Texture mTextureWhite = null;
	private Texture mTextureMask = null;
		
	/**
	 * Starts as the caller's flag. The constructor forces it true in the two aspect cases that
	 * leave top and bottom bars in landscape or side bars in portrait.
	 */
	private boolean mIsUseEdge;// 如果使用edge模式，则使用纯黑色图片来填充
	/**
	 * Base engines are queried in registration order each frame, and later engines paint over
	 * earlier ones. add does not check for duplicates, so an engine registered twice is queried
	 * and drawn twice.
	 */
	private ArrayList<BaseEngineInterface> mEngineList = null;
	/**
	 * Every filter runs, in registration order, on each base engine's item list before any of its
	 * items are drawn.
	 */
	private ArrayList<FilterEngineInerface> mFilterEngineList = null;
	/**
	 * Only its alpha is written in this class, by useWhiteMask and useBlackMask.
	 */
	private Color mMaskColor = null;
	/**
	 * One tint reused for every textured sprite. Its r, g, b and a are overwritten just before
	 * each setColor, so no item inherits another's tint.
	 */
	private Color mDrawColor = null;
	/**
	 * Opaque white, so tinting the bar texture with it leaves the texture's own colours unchanged.
	 */
	private Color mEdgeColor = null;
	
	private Color mFontColor= null;
	/**
	 * Counts the frames skipped since the last frame that was drawn.
	 */
	private int jumpcount;
	/**
	 * Number of frames to skip between drawn frames; 0 or less draws every frame.
	 */
	private int mJumpDraw= 0;
	/**
	 * Only -1 (off) and 0 (on) are assigned in this class.
	 */
	private int whitemask;
	private int blackmask;
	
	/**
	 * Stores the sizes, builds the batch and camera, derives scale and offsets from the two aspect
	 * ratios, then loads the bar and mask textures. Any failure leaves as one GameException.
	 */
	private DrawEngine(int resolutionwidth, int resolutionheight, int screenwidth, int screenheight,boolean isUseEdge ) throws GameException {
		super();
		try{
		this.mIsUseEdge = isUseEdge;
		this.mEngineList = new ArrayList<BaseEngineInterface>();
		this.mFilterEngineList = new ArrayList<FilterEngineInerface>();
		this.mScreenWidth = screenwidth ;
		this.mScreenHeight = screenheight ;
		this.mResolutionWidth = resolutionwidth;
		this.mResolutionHeight = resolutionheight;
		this.mMaskColor = new Color(1.0F,1.0F,1.0F,1.0F);
		this.mDrawColor = new Color(1.0F,1.0F,1.0F,1.0F);
		this.mFontColor = new Color(1.0F,1.0F,1.0F,1.0F);
		this.mEdgeColor = new Color(1.0F,1.0F,1.0F,1.0F);
		this.mx = new Matrix();
		// (-1,-1) is the sentinel that Draw tests to decide whether a line point has a
		// predecessor.
		this.mPreLinePoint = new PointF(-1.0F,-1.0F);
		whitemask =-1;
		blackmask = -1;
		mSBDraw = new SpriteBatch();
		
		// The camera works in design units, so its offsets are independent of the device screen
		// size.
		mDCamera = new DrawCamera((int)this.mResolutionWidth, (int)this.mResolutionHeight);
		// Cleared on a bad screen size. Both aspect branches below test it first, so a zero side
		// never reaches the ratio divisions.
		boolean ifdrawengineintialized = true;
		
			if( this.mScreenWidth <=0 || this.mScreenHeight <=0)
			{
				ifdrawengineintialized = false;
			}
			// Landscape here includes square screens, because width >= height.
			if(ifdrawengineintialized && this.mScreenWidth >= this.mScreenHeight)
			{
				// 横屏
				if( (this.mScreenWidth/this.mScreenHeight) == 
						(this.mResolutionWidth/this.mResolutionHeight))
				{
					// （宽高的比例等于资源屏幕的宽高比例）填满屏幕，
					//scaleX,scaleY按照比例换算
					this.mScaleX = this.mScreenWidth/this.mResolutionWidth;
					// The ratios match, so one scale fills the whole screen with no margin. For
					// example, a 1600x960 screen with an 800x480 design gives scale 2 and offsets
					// 0.
					this.mScaleY = this.mScaleX;
					this.mScaleOffsetX =0.0F;
					this.mScaleOffsetY =0.0F;
					
				}
				else if( (this.mScreenWidth/this.mScreenHeight) <  
						(this.mResolutionWidth/this.mResolutionHeight))
				{
					//(宽高的比例小于资源屏幕的宽高比例）宽铺满，上下留黑边
					//以设备宽度和资源宽度的比例来计算scaleX,从而得出scaley的上下的偏移量
					this.mScaleX = this.mScreenWidth/this.mResolutionWidth;
					// The screen is relatively taller than the design, so width decides the scale
					// and the rest is split above and below. For example, 1024x768 against 800x480
					// gives scale 1.28 and offsetY (768 - 480*1.28)/2 = 76.8.
					this.mScaleOffsetX = 0.0F;
					this.mScaleY = this.mScaleX;
					this.mScaleOffsetY = (this.mScreenHeight - this.mResolutionHeight * this.mScaleY)/2 ;
					// This case always gets the top and bottom bars, whatever flag was passed in.
					this.mIsUseEdge = true;
				}
				else 
				{
					//(宽高的比例大于资源屏幕的宽高比例）高铺满，左右留黑边
					//以设备高度和资源高度的比例来计算scaleY，从而得出左右的scalex偏移量
					this.mScaleY = this.mScreenHeight/this.mResolutionHeight;
					this.mScaleOffsetY = 0.0F;
					this.mScaleX = this.mScaleY;
					this.mScaleOffsetX = (this.mScreenWidth - this.mResolutionWidth * this.mScaleX)/2 ;
					
				}
			}
			else if(ifdrawengineintialized && this.mScreenHeight > this.mScreenWidth)
			{
				// Portrait compares height/width ratios, the mirror of the landscape tests.
				if( (this.mScreenHeight/this.mScreenWidth) ==
						(this.mResolutionHeight/this.mResolutionWidth))
				{
					this.mScaleY = this.mScreenHeight/this.mResolutionHeight;
					this.mScaleX = this.mScaleY;
					this.mScaleOffsetX =0.0F;
					this.mScaleOffsetY =0.0F;
				}
				else if( (this.mScreenHeight/this.mScreenWidth) <  
						(this.mResolutionHeight/this.mResolutionWidth))
				{
					
					// The screen is relatively wider than the design in portrait, so height
					// decides the scale. For example, 768x1024 against 480x800 gives scale 1.28
					// and offsetX (768 - 614.4)/2 = 76.8, and the side bars are forced on.
					this.mScaleY = this.mScreenHeight/this.mResolutionHeight;
					this.mScaleX = this.mScaleY;
					this.mScaleOffsetX = (this.mScreenWidth - this.mResolutionWidth * this.mScaleX)/2 ;
					this.mScaleOffsetY = 0.0F;
					
					this.mIsUseEdge = true;
				}
				else 
				{
					
					// The screen is relatively taller, so width decides the scale. For example,
					// 720x1280 against 480x800 gives scale 1.5 and offsetY (1280 - 1200)/2 = 40;
					// bars appear only if the caller asked for them.
					this.mScaleX = this.mScreenWidth/this.mResolutionWidth;
					this.mScaleOffsetX = 0.0F;
					this.mScaleY = this.mScaleX;
					this.mScaleOffsetY = (this.mScreenHeight - this.mResolutionHeight * this.mScaleX)/2 ;
				}
			}
			else
			{
				// Reached only when the size check already cleared the flag, since the two
				// branches above cover every positive size.
				ifdrawengineintialized = false;
			}
			if(!ifdrawengineintialized)
			{
				throw new GameException("DrawEngine","DrawEngine initialized with error");
			}
	
			// Each texture is read from the internal assets in RGBA8888 without mipmaps. A file
			// that cannot be read throws, and the catch below turns that into GameException.
			FileHandle fhblack = Gdx.files.internal("data/black.png");
			mTextureBlack = new Texture(fhblack, Pixmap.Format.RGBA8888, false);
			FileHandle fhwhite = Gdx.files.internal("data/white.png");
			mTextureWhite = new Texture(fhwhite, Pixmap.Format.RGBA8888, false);
			// The mask texture is a second texture built from the same file as the white one.
			FileHandle fhmask = Gdx.files.internal("data/white.png");
			mTextureMask = new Texture(fhmask, Pixmap.Format.RGBA8888, false);
		}catch(Exception e)
		{
			// Wraps every exception, including the GameException thrown above, in a new one with
			// the same text. Callers therefore see one message for both a bad screen size and a
			// failed load.
			throw new GameException("DrawEngine","DrawEngine initialized with error");
		}
	}
	 
	@Override
	public void Pause() {
		// Pausing only logs; no GL or list state changes.
		Log.d("DrawEngine.Pause()", "Pause");
	}

	@Override
	public void Dispose() {
		// Empties both engine lists and drops the static instance, so Initialize can build a fresh
		// engine. It then disposes the batch and the black and white textures.
		this.mEngineList.clear();
		this.mFilterEngineList.clear();
		mDrawEngine = null;
		if(mSBDraw != null)
		{
			mSBDraw.dispose();
		}
		if(mTextureBlack != null)
		{
			mTextureBlack.dispose();
		}
		if(mTextureWhite != null)
		{
			mTextureWhite.dispose();
		}
	}

	@Override
	public void Reset() {
		// Empties both engine lists but keeps scale, camera, batch and textures, so drawing can
		// resume once engines are registered again.
		this.mEngineList.clear();
		this.mFilterEngineList.clear();
	}
	
	/**
	 * Only the first call that builds the engine returns true. Later calls return false and ignore
	 * their arguments until Dispose. A screen side that is not positive or a texture that does not
	 * load throws GameException and leaves no engine.
	 */
	public static boolean Initialize(int resolutionwidth, int resolutionheight, int screenwidth, int screenheight,boolean isuseEdge) throws GameException{
		boolean ifsucc = false;
		if(mDrawEngine == null){
			Log.d("DrawEngine","new DrawEngine");
			// If the constructor throws, the static field stays null, so a later call can try
			// again with other sizes.
			mDrawEngine = new DrawEngine(resolutionwidth,resolutionheight,screenwidth , screenheight ,isuseEdge);
			ifsucc = true;
		}
		return ifsucc;
	}

	public static DrawEngine getInstance() throws GameException{
		// Throws before the first successful Initialize and after Dispose.
		if(mDrawEngine == null){
			throw new GameException("DrawEngine.getInstance","DrawEngine not initialized");
		}
		return mDrawEngine;
	}

	public void RegisterBaseEngine(BaseEngineInterface engine) {
		// Null is ignored. The list order is draw order, so an engine registered later draws on
		// top.
		if (engine != null) {
			this.mEngineList.add(engine);
		}

	}

	public void RemoveBaseEngine(BaseEngineInterface engine) {
		if (engine != null) {
			// remove(Object) takes out only the first matching entry, so an engine added twice
			// stays registered once.
			if(this.mEngineList.contains(engine)){
				this.mEngineList.remove(engine);
			}
		}

	}
	
	public void RemoveAnimEngine(FilterEngineInerface engine){
		if(engine!=null){
			// Removes the first matching entry from the filter list, not the base list.
			this.mFilterEngineList.remove(engine);
		}
	}
	
	public boolean ContainsBaseEngine(BaseEngineInterface engine){
		boolean result = false;
		// Null always gives false.
		if(engine !=null){
			result = this.mEngineList.contains(engine);
		}
		return result;
	}

	public void ClearBaseEngine(){
		this.mEngineList.clear();
	}
	
	public void ClearFilterEngine(){
		this.mFilterEngineList.clear();
	}
	
	public void RegisterFilterEngine(FilterEngineInerface engine){
		if(engine != null){
			this.mFilterEngineList.add(engine);
		}
	}
	
	public void moveCameraByTag(DrawItem tagdi){
		// Acts only when the camera has a tag id and it equals this item's Id.
		if(this.mDCamera.getTagID() != null &&  tagdi != null){
			if(this.mDCamera.getTagID().equals(tagdi.Id)){
				// The first sighting only records the position. Later calls move the camera by the
				// change since the previous call. For example, a move from (100,50) to (110,50)
				// calls movePerFrameByTag(10,0,110,50). An item whose recorded coordinate is
				// exactly -1 counts as not yet seen.
				if(mDCamera.mPreCameraTagPoint.x != -1 && mDCamera.mPreCameraTagPoint.y != -1){
					this.mDCamera.movePerFrameByTag(tagdi.WorldCenterX - mDCamera.mPreCameraTagPoint.x, 
							tagdi.WorldCenterY - mDCamera.mPreCameraTagPoint.y,tagdi.WorldCenterX,
							tagdi.WorldCenterY);
				}
				mDCamera.mPreCameraTagPoint.x = tagdi.WorldCenterX;
				mDCamera.mPreCameraTagPoint.y = tagdi.WorldCenterY;
			}
		}
	}
	/**
	 * 
	 * 跳帧绘制
	 * 
	 * @param jump
	 */
	public void setJumpDraw(int jump){
		// A value N makes Draw return early N times and then draw once. For example, with N = 2
		// and the count at 0, calls 1 and 2 raise the count and return, and call 3 resets it and
		// draws, so one frame in three is drawn.
		this.mJumpDraw = jump;
	}
	public void setJumpDrawOff(){
		// jumpcount is left as it is, so turning skipping on again continues from the old count.
		this.mJumpDraw = 0;
	}
	/**
	 * Renders one frame: it clears, queries, filters and draws every visible item, paints the
	 * margin bars, closes the batch and lets the camera advance any shake.
	 */
	public void Draw() throws GameException {
		// Skipped frames return before anything is cleared or drawn, so particles, line state and
		// camera shake also pause for them.
		if(mJumpDraw>0){
			if(jumpcount<mJumpDraw){
				jumpcount++;
				return;
			}else{
				jumpcount = 0;
			}
		}
		// Clears only the colour buffer. The stencil buffer is cleared after each masked item
		// instead.
		Gdx.graphics.getGL10().glClear(GL10.GL_COLOR_BUFFER_BIT);
		// Resets the line sentinel so the first line point of this frame does not join a point
		// from the previous frame.
		this.mPreLinePoint.x = -1.0F;
		this.mPreLinePoint.y = -1.0F;
		
		mSBDraw.begin();
		// Each engine is asked for items in a design rectangle widened by the bar offsets and
		// shifted by the camera. For example, with camera offset 0, offsetX 40 and width 800, the
		// X range is -40 to 840. A null list skips both filtering and drawing for that engine.
		for (BaseEngineInterface bei : this.mEngineList) {
			// Get the objects need to be displayed from per engine in engine
			// list;
			ArrayList<DrawItem> itemlist = bei.QueryItemsForDraw(this.mDCamera.getOffsetX() - this.mScaleOffsetX, 
					this.mDCamera.getOffsetY() - this.mScaleOffsetY, 
					this.mResolutionWidth + this.mScaleOffsetX + this.mDCamera.getOffsetX(), 
					this.mResolutionHeight + this.mScaleOffsetY + this.mDCamera.getOffsetY());
		
			// filter the images to be drawn
			if (itemlist != null) {
				// Filters change the list in place, so they can drop, reorder or edit items before
				// drawing.
				for(FilterEngineInerface fi :this.mFilterEngineList){
					fi.processDrawItemList(itemlist);
				}
				// draw the image one by one
				for (DrawItem item : itemlist) {
					// draw main item
					if (item.IsDraw) {
						// Keeps zoom centred on the design area. For example, width 800 and zoom
						// 0.5 give fZoomOffsetX = 800*0.5/2 = 200, and zoom 1 gives 0.
						float fZoomOffsetX = this.mResolutionWidth *(1 - this.mDCamera.mZoom) /2.0F;
						float fZoomOffsetY = this.mResolutionHeight *(1 - this.mDCamera.mZoom) /2.0F;
						// Screen centre = (draw offset + world centre - camera offset * opposite
						// coefficient) * scale * zoom + zoom offset + bar offset. For example,
						// world 100, camera 20, coefficient 1, scale 1.5, zoom 1 and bar 40 give
						// (100 - 20)*1.5 + 40 = 160. A coefficient of 0 pins the item to the
						// screen regardless of the camera.
						item.ScreenDrawCenterX = (item.DrawOffsetCenterX + item.WorldCenterX - this.mDCamera.getOffsetX() * item.OpositeCoefficientX)
								* this.mScaleX * this.mDCamera.mZoom + fZoomOffsetX + this.mScaleOffsetX;
						item.ScreenDrawCenterY = (item.DrawOffsetCenterY + item.WorldCenterY - this.mDCamera.getOffsetY() * item.OpositeCoefficientY)
								* this.mScaleY * this.mDCamera.mZoom + fZoomOffsetY + this.mScaleOffsetY;
						// A negative item size is kept here and replaced by the region's own pixel
						// size just before the texture is drawn.
						float itemDrawWidth = item.Width * this.mScaleX * this.mDCamera.mZoom;
						float itemDrawHeight = item.Height * this.mScaleY * this.mDCamera.mZoom;
						// The batch takes the bottom-left corner, so half the drawn size is
						// subtracted from the centre.
						float x = item.ScreenDrawCenterX - itemDrawWidth / 2.0F;
						float y = item.ScreenDrawCenterY - itemDrawHeight/ 2.0F;
						//stencil mask filter
						TextureRegion trStencil = null;
						if (item.StencilRes != null){
							// Ending and restarting the batch flushes the sprites drawn so far, so
							// they are rendered before the stencil state changes.
							this.mSBDraw.end();
							this.mSBDraw.begin();
							String resourceName = item.StencilRes;
							trStencil = ResourceEngine.getInstance().getTextureRegionResource(resourceName);
							
							if (trStencil != null) {
								Gdx.gl10.glEnable(GL10.GL_STENCIL_TEST);
								
								// With the alpha test, fully transparent texels are discarded, so
								// the mask follows the texture's shape rather than its rectangle.
								if(item.StencilIsAlphaTest) {
									Gdx.gl10.glEnable(GL10.GL_ALPHA_TEST);
									Gdx.gl10.glAlphaFunc(GL10.GL_GREATER, 0.0f);
								}
								
								// Every fragment of the mask passes and writes 1 into the stencil
								// buffer.
								Gdx.gl10.glStencilFunc(GL10.GL_ALWAYS  , 1,0xFFFFFF);
								Gdx.gl10.glStencilOp(GL10.GL_REPLACE, GL10.GL_REPLACE, GL10.GL_REPLACE);
								Gdx.gl10.glColorMask(false, false, false, false); // disable writing to color buffer
								// draw to stencil buffer
								item.StencilScreenDrawCenterX = (item.StencilDrawOffsetCenterX 
										+ item.StencilWorldCenterX - this.mDCamera.getOffsetX() * item.StencilOpositeCoefficientX)
										* this.mScaleX * this.mDCamera.mZoom + fZoomOffsetX + this.mScaleOffsetX;
								item.StencilScreenDrawCenterY = (item.StencilDrawOffsetCenterY 
										+ item.StencilWorldCenterY - this.mDCamera.getOffsetY() * item.StencilOpositeCoefficientY)
										* this.mScaleY * this.mDCamera.mZoom + fZoomOffsetY + this.mScaleOffsetY;	
								// The mask position and size use the same formula as the item,
								// applied to the Stencil fields.
								float stencilDrawWidth = item.StencilWidth * this.mScaleX * this.mDCamera.mZoom;
								float stencilDrawHeight = item.StencilHeight * this.mScaleY * this.mDCamera.mZoom;
								float stencilX = item.StencilScreenDrawCenterX - stencilDrawWidth/2.0F;
								float stencilY = item.StencilScreenDrawCenterY - stencilDrawHeight/2.0F;
								// A white tint keeps the mask texture's own alpha, so a faded tint
								// left by an earlier item cannot thin the mask under the alpha
								// test.
								this.mSBDraw.setColor(Color.WHITE);
								this.mSBDraw.draw(trStencil, stencilX, stencilY, stencilDrawWidth / 2,
										stencilDrawHeight / 2, stencilDrawWidth,
										stencilDrawHeight, 1, 1, 0);
								// Flushes the mask draw while colour writes are still off, before
								// they are turned back on.
								this.mSBDraw.end();
								this.mSBDraw.begin();
								// enable color
								Gdx.gl10.glColorMask(true, true, true, true);
								// KEEP leaves the mask unchanged while the item itself is drawn.
								Gdx.gl10.glStencilOp(GL10.GL_KEEP, GL10.GL_KEEP, GL10.GL_KEEP);
								// pass test depending on the stencil value 1
								if(item.StencilIsNOTEQP){
									Gdx.gl10.glStencilFunc(GL10.GL_NOTEQUAL, 1, 0xFF);
								}
								else{
									Gdx.gl10.glStencilFunc(GL10.GL_EQUAL, 1, 0xFF);
								}
							}						
						}else {
							// An unmasked item turns off the tests that a masked item before it
							// left enabled.
							Gdx.gl10.glDisable(GL10.GL_STENCIL_TEST);
							Gdx.gl10.glDisable(GL10.GL_ALPHA_TEST);
						}
						// for line 
						if (item.IsLinePoint) {
							// The first point has no predecessor, so it is only recorded.
							if (!(this.mPreLinePoint.x == -1 || this.mPreLinePoint.y == -1)) {
								String resourceName = item.GameResourceId;
								TextureRegion trline = ResourceEngine.getInstance().getTextureRegionResource(resourceName);
								// Skipping here also skips recording this point, so the next line
								// point joins the one before it.
								if (trline == null) {
									continue;
								}

								// The segment sprite is 12 design units across and as tall as its
								// region, both scaled by scale and zoom.
								float linewidth = 12 * this.mScaleX
										* this.mDCamera.mZoom;// 临时取一个宽度 12
								float lineheight = (trline.getRegionHeight()) * this.mScaleY
										* this.mDCamera.mZoom;
								// The sprite is centred on the midpoint between the two screen
								// points.
								float centerx = (item.ScreenDrawCenterX + this.mPreLinePoint.x) / 2.0F;
								float centery = (item.ScreenDrawCenterY + this.mPreLinePoint.y) / 2.0F;
								float lineDrawOffsetLeftBottomX = centerx - linewidth / 2.0F;
								float lineDrawOffsetLeftBottomY = centery - lineheight/ 2.0F;
								// The slope goes through atan into degrees. For example, from
								// (100,100) to (200,200) the slope is 1, atan gives 45 and
								// AngleDgree is -45. Equal x values give an infinite float slope,
								// and atan then yields ±90.
								float radient = (item.ScreenDrawCenterY - this.mPreLinePoint.y)
										/ (item.ScreenDrawCenterX - this.mPreLinePoint.x);
								item.AngleDgree = -(float) Math
										.toDegrees((double) Math.atan(radient));
								// The rotation passed is -AngleDgree, the atan angle itself,
								// counter-clockwise in libGDX.
								this.mSBDraw
										.draw(
												trline,
												lineDrawOffsetLeftBottomX,
												lineDrawOffsetLeftBottomY,
												item.Origin == null ? linewidth / 2.0F : item.Origin.x,
												item.Origin == null ? lineheight / 2.0F : item.Origin.y,
												linewidth,
												lineheight,
												1,
												1,
												-item.AngleDgree);

							}
							// Records this point as the predecessor for the next line point in
							// this frame.
							this.mPreLinePoint.x = item.ScreenDrawCenterX;
							this.mPreLinePoint.y = item.ScreenDrawCenterY;

						} else if (item.IsPartical) {
							// 粒子效果
							ParticleEffect pe = ResourceEngine.getInstance()
									.getParticalResource(item.GameResourceId);
							// A particle resource that is not found draws nothing for this item.
							if (pe != null) {

								// 粒子特效，修改对应发射器的角度
								if (item.isMutiPartical == false) {
									// Only for a single-emitter effect, whose emitter is looked up
									// under the same name as the resource id.
									ParticleEmitter pl = pe.findEmitter(item.GameResourceId);
									if (pl != null) {
										// An angle of 0 leaves the emitter's own range. Otherwise
										// both ends of the high and low ranges are set to 180 -
										// angle, so every particle leaves in one direction; for
										// example, AngleDgree 30 gives 150.
										if (item.AngleDgree != 0) {
											pl.getAngle().setHigh(
													180 - item.AngleDgree,
													180 - item.AngleDgree);
											pl.getAngle().setLow(
													180 - item.AngleDgree,
													180 - item.AngleDgree);
										}
									}
								}

								// The effect is placed at the item's bottom-left corner, not its
								// centre.
								pe.setPosition(x, y);
								// The effect advances by the frame's delta time, so it only moves
								// on frames that are drawn.
								pe.draw(this.mSBDraw, Gdx.graphics.getDeltaTime());

							}
						}
						else if (item.Text != null && item.GameResourceId != null  && ResourceEngine.getInstance().getFontBitmapResource(item.GameResourceId)!= null) {
							BitmapFont bmfont = ResourceEngine.getInstance().getFontBitmapResource(item.GameResourceId);
							if (bmfont != null) {
								// The font scale is the per-font factor from Util.fscale times the
								// item's TextScale.
								bmfont.setScale(Util.fscale(item.GameResourceId)
										* item.TextScale);
							}
							if(item.IsOutLine){
								
								    // coloroutline is the item's OutlineColor object itself, so
								    // its alpha is overwritten there. The alpha is Alpha*0.8
								    // clamped to 0..1; for example, Alpha 0.5 gives 0.4 and Alpha
								    // 1.5 gives 1.2, clamped to 1.
								    Color coloroutline = item.OutlineColor;
								    item.coloroutline = item.OutlineColor;
								    item.coloroutline.a = item.Alpha * 0.8f;
								    if(item.coloroutline.a <= 0.0F){
								    	item.coloroutline.a = 0.0F;
								    }
								    if(item.coloroutline.a >= 1.0F){
								    	 item.coloroutline.a = 1.0F;
								    }
                                   
								    bmfont.setColor(coloroutline);

									// The text is drawn four times, moved up, down, left and right
									// by Outlinebound screen pixels, before the main text goes on
									// top, which forms an outline. The wrap width is in design
									// units, scaled to the screen.
									bmfont.drawWrapped(
											this.mSBDraw,
											item.Text,
											item.ScreenDrawCenterX,
											item.ScreenDrawCenterY + item.Outlinebound,
											item.TextWrapWidth
													* this.mScaleX);
									bmfont.drawWrapped(
											this.mSBDraw,
											item.Text,
											item.ScreenDrawCenterX,
											item.ScreenDrawCenterY - item.Outlinebound,
											item.TextWrapWidth
													* this.mScaleX);
									
									bmfont.drawWrapped(
											this.mSBDraw,
											item.Text,
											item.ScreenDrawCenterX
													- item.Outlinebound,
											item.ScreenDrawCenterY,
											item.TextWrapWidth
													* this.mScaleX);
									bmfont.drawWrapped(
											this.mSBDraw,
											item.Text,
											item.ScreenDrawCenterX
													+ item.Outlinebound,
											item.ScreenDrawCenterY,
											item.TextWrapWidth
													* this.mScaleX);
									// The underline gets the same four offset passes, shifted down
									// by UnderLineOffset scaled to the screen.
									if(item.IsUnderline){
										String underline = getUnderline(bmfont, item.Text);
										if(underline != null){
												bmfont.drawWrapped(
														this.mSBDraw,
														underline,
														item.ScreenDrawCenterX,
														item.ScreenDrawCenterY + item.Outlinebound + item.UnderLineOffset * this.mScaleY,
														item.TextWrapWidth
																* this.mScaleX);
												bmfont.drawWrapped(
														this.mSBDraw,
														underline,
														item.ScreenDrawCenterX,
														item.ScreenDrawCenterY - item.Outlinebound + item.UnderLineOffset * this.mScaleY,
														item.TextWrapWidth
																* this.mScaleX);
												bmfont.drawWrapped(
														this.mSBDraw,
														underline,
														item.ScreenDrawCenterX
																- item.Outlinebound,
														item.ScreenDrawCenterY + item.UnderLineOffset * this.mScaleY,
														item.TextWrapWidth
																* this.mScaleX);
												bmfont.drawWrapped(
														this.mSBDraw,
														underline,
														item.ScreenDrawCenterX
																+ item.Outlinebound,
														item.ScreenDrawCenterY + item.UnderLineOffset * this.mScaleY,
														item.TextWrapWidth
																* this.mScaleX);
										}
									}
							}
							// Draws the main text, in the item's colour, last so that it sits over
							// the outline passes.
							drawText(item,bmfont);
						} 
						else  {
							// Items without a resource id are skipped here, together with their
							// sub items and button text.
							if(item.GameResourceId == null)
							{
								continue;
							}
							// back sub items, drawn below the main item
							if (item.BackSubDraws != null) {
							// Back sub items are drawn before the main texture, so they appear
							// beneath it.
							for (DrawItem bsubitem : item.BackSubDraws) {
								// A sub item is drawn only when it is visible itself and its
								// parent shows sub items.
								if (bsubitem.IsDraw&& item.IsShowSub) {
									// The sub centre is the parent centre plus SubCenter, scaled
									// by the parent's Width/ZCWidth. For example, parent Width
									// 200, ZCWidth 100 and SubCenterX 10 place it 20 units right.
									bsubitem.WorldCenterX = item.WorldCenterX + bsubitem.SubCenterX*item.Width/item.ZCWidth;
									bsubitem.WorldCenterY = item.WorldCenterY + bsubitem.SubCenterY*item.Height/item.ZCHeight;
									// The parent's draw offset is added to the sub's own, so the
									// whole group shifts together.
									bsubitem.ScreenDrawCenterX = (item.DrawOffsetCenterX + bsubitem.DrawOffsetCenterX 
											+ bsubitem.WorldCenterX 
											- this.mDCamera.getOffsetX() * bsubitem.OpositeCoefficientX)
											* this.mScaleX * this.mDCamera.mZoom + fZoomOffsetX + this.mScaleOffsetX;
									bsubitem.ScreenDrawCenterY = (item.DrawOffsetCenterY + bsubitem.DrawOffsetCenterY
											+ bsubitem.WorldCenterY
											- this.mDCamera.getOffsetY() * bsubitem.OpositeCoefficientY)
											* this.mScaleY * this.mDCamera.mZoom + fZoomOffsetY + this.mScaleOffsetY;
									// The sub's size scales by the same parent ratio. For example,
									// a sub ZCWidth of 40 under a parent ratio of 2 gives Width
									// 80.
									bsubitem.Width = bsubitem.ZCWidth * item.Width/item.ZCWidth;
									bsubitem.Height = bsubitem.ZCHeight * item.Height/item.ZCHeight;
									
									// 设置子节点的旋转中心，就可以随对应的元素一起旋转了
									if(bsubitem.UseSubAngle == false){
										if(bsubitem.Origin == null){
											bsubitem.Origin = new PointF();
										}
										bsubitem.Origin.x = (item.WorldCenterX - (bsubitem.WorldCenterX - bsubitem.Width/2.0F)) * this.mScaleX * this.mDCamera.mZoom;
										bsubitem.Origin.y = (item.WorldCenterY - (bsubitem.WorldCenterY - bsubitem.Height/2.0F)) * this.mScaleY * this.mDCamera.mZoom;
										
										bsubitem.AngleDgree = item.AngleDgree;
									}
									
									float subitemDrawWidth = bsubitem.Width * this.mScaleX * this.mDCamera.mZoom;
									float subitemDrawHeight = bsubitem.Height * this.mScaleY * this.mDCamera.mZoom;
									float subitemx = bsubitem.ScreenDrawCenterX - subitemDrawWidth /2.0F ;
									float subitemy = bsubitem.ScreenDrawCenterY - subitemDrawHeight / 2.0F;
									// Text sub items use the sub's font, scaled by the parent's
									// size ratio rather than by TextScale.
									if (bsubitem.Text != null && bsubitem.GameResourceId != null
											&& ResourceEngine.getInstance()
											.getFontBitmapResource(bsubitem.GameResourceId) != null) {
										BitmapFont bmffont = ResourceEngine.getInstance().getFontBitmapResource(bsubitem.GameResourceId);
										if(bmffont != null){
											bmffont.setScale(Util.fscale(bsubitem.GameResourceId) * item.Width/item.ZCWidth);
										}
										// The outline passes use Color.DARK_GRAY. The alpha is
										// written into the parent's OutlineColor, which
										// coloroutline now refers to.
										if(bsubitem.IsOutLine){							
											bsubitem.coloroutline = item.OutlineColor;
											bsubitem.coloroutline.a = bsubitem.Alpha *0.5F;
											bmffont.setColor(Color.DARK_GRAY);
											bmffont.drawWrapped(
													this.mSBDraw,
													bsubitem.Text,
													bsubitem.ScreenDrawCenterX,
													bsubitem.ScreenDrawCenterY
															+ bsubitem.Outlinebound,
													bsubitem.TextWrapWidth
															* this.mScaleX);
											bmffont.drawWrapped(
													this.mSBDraw,
													bsubitem.Text,
													bsubitem.ScreenDrawCenterX,
													bsubitem.ScreenDrawCenterY
															- bsubitem.Outlinebound,
													bsubitem.TextWrapWidth
															* this.mScaleX);
											bmffont.drawWrapped(
													this.mSBDraw,
													bsubitem.Text,
													bsubitem.ScreenDrawCenterX
															+ bsubitem.Outlinebound,
													bsubitem.ScreenDrawCenterY,
													bsubitem.TextWrapWidth
															* this.mScaleX);
											bmffont.drawWrapped(
													this.mSBDraw,
													bsubitem.Text,
													bsubitem.ScreenDrawCenterX
															- bsubitem.Outlinebound,
													bsubitem.ScreenDrawCenterY,
													bsubitem.TextWrapWidth
															* this.mScaleX);
     
								              if(bsubitem.IsUnderline){
								            	  String underline = getUnderline(bmffont, bsubitem.Text);
								            	  if(underline != null){
													bmffont.drawWrapped(
															this.mSBDraw,
															underline,
															bsubitem.ScreenDrawCenterX,
															bsubitem.ScreenDrawCenterY
																	+ bsubitem.Outlinebound + bsubitem.UnderLineOffset * this.mScaleY,
															bsubitem.TextWrapWidth
																	* this.mScaleX);
													bmffont.drawWrapped(
																this.mSBDraw,
																underline,
																bsubitem.ScreenDrawCenterX,
																bsubitem.ScreenDrawCenterY
																		- bsubitem.Outlinebound + bsubitem.UnderLineOffset * this.mScaleY,
																bsubitem.TextWrapWidth
																		* this.mScaleX);
													bmffont.drawWrapped(
																this.mSBDraw,
																underline,
																bsubitem.ScreenDrawCenterX
																		+ bsubitem.Outlinebound,
																bsubitem.ScreenDrawCenterY + bsubitem.UnderLineOffset * this.mScaleY,
																bsubitem.TextWrapWidth
																		* this.mScaleX);
													bmffont.drawWrapped(
																this.mSBDraw,
																underline,
																bsubitem.ScreenDrawCenterX
																		- bsubitem.Outlinebound,
																bsubitem.ScreenDrawCenterY + bsubitem.UnderLineOffset * this.mScaleY,
																bsubitem.TextWrapWidth
																		* this.mScaleX);
								            	  }

                                            }
										}
										drawText(bsubitem,bmffont);
									} else if (bsubitem.GameResourceId != null) {
										String resourceName1 = bsubitem.GameResourceId;
										TextureRegion backsubtr = ResourceEngine.getInstance().getTextureRegionResource(resourceName1);
										if (backsubtr != null) {

											// flip toggles the region, so the same call after
											// drawing restores it for the next item that uses that
											// region.
											if(bsubitem.FilpY||bsubitem.FlipX)
											{
												backsubtr.flip(bsubitem.FlipX, bsubitem.FilpY);
											}
											// Down darkens the tint: Light 1.0 becomes 0.7 on each
											// channel, while alpha comes straight from Alpha.
											this.mDrawColor.a = bsubitem.Alpha;
											if (bsubitem.Down) {
												this.mDrawColor.r = bsubitem.Light * 0.7F;
												this.mDrawColor.g = bsubitem.Light * 0.7F;
												this.mDrawColor.b = bsubitem.Light * 0.7F;
											} else {
												this.mDrawColor.r = bsubitem.Light;
												this.mDrawColor.g = bsubitem.Light;
												this.mDrawColor.b = bsubitem.Light;
											}
											this.mSBDraw.setColor(this.mDrawColor);
									
											this.mSBDraw
													.draw(
															backsubtr,
															subitemx,
															subitemy,
															bsubitem.Origin == null ? subitemDrawWidth / 2.0F : bsubitem.Origin.x,
															bsubitem.Origin == null ? subitemDrawHeight / 2.0F : bsubitem.Origin.y,
															subitemDrawWidth,
															subitemDrawHeight,
															1,
															1,
															-bsubitem.AngleDgree);
											if(bsubitem.FilpY||bsubitem.FlipX)
											{
												backsubtr.flip(bsubitem.FlipX, bsubitem.FilpY);
											}
										}
										// Button text on a back sub is centred on it. The font
										// takes the top of the text as y, so adding half the text
										// height centres it vertically; the offsets are design
										// units scaled to the screen.
										if(bsubitem.BtnText != null){
											BitmapFont btnfont = ResourceEngine.getInstance().getFontBitmapResource(bsubitem.BtnTextGameResourceID);
											if(btnfont != null){
												btnfont.setScale(Util.fscale(bsubitem.BtnTextGameResourceID) * item.Width/item.ZCWidth);
												float subBtnTextWidth = btnfont.getBounds(bsubitem.BtnText).width;
												float subBtnTextHeight = btnfont.getBounds(bsubitem.BtnText).height;
												float subBtnTextX = bsubitem.ScreenDrawCenterX
														- subBtnTextWidth / 2.0F
														+ bsubitem.BtnTextOffsetX
														* this.mScaleX;
												float subBtnTextY = bsubitem.ScreenDrawCenterY
														+ subBtnTextHeight / 2.0F
														+ bsubitem.BtnTextOffsetY
														* this.mScaleY;
												// The button outline uses the parent's OutlineColor
												// with alpha Alpha*0.5.
												if(bsubitem.IsOutLine){
													bsubitem.coloroutline = item.OutlineColor;
													bsubitem.coloroutline.a = bsubitem.Alpha * 0.5f;
													btnfont.setColor(bsubitem.coloroutline);
													btnfont.draw(this.mSBDraw, bsubitem.BtnText,
															subBtnTextX, subBtnTextY + bsubitem.Outlinebound);
													btnfont.draw(this.mSBDraw, bsubitem.BtnText,
															subBtnTextX, subBtnTextY - bsubitem.Outlinebound);
													btnfont.draw(this.mSBDraw, bsubitem.BtnText,
															subBtnTextX - bsubitem.Outlinebound, subBtnTextY);
													btnfont.draw(this.mSBDraw, bsubitem.BtnText,
															subBtnTextX + bsubitem.Outlinebound, subBtnTextY);
													if(bsubitem.IsUnderline){
														String underline = getUnderline(btnfont, bsubitem.BtnText);
														if(underline != null){
															btnfont.draw(this.mSBDraw, underline,
																	subBtnTextX,
																	subBtnTextY + bsubitem.Outlinebound
																			+ bsubitem.UnderLineOffset * this.mScaleY);
															btnfont.draw(this.mSBDraw, underline,
																	subBtnTextX,
																	subBtnTextY - bsubitem.Outlinebound
																			+ bsubitem.UnderLineOffset * this.mScaleY);
															btnfont.draw(this.mSBDraw, underline,
																	subBtnTextX - bsubitem.Outlinebound,
																	subBtnTextY + bsubitem.UnderLineOffset * this.mScaleY);
															btnfont.draw(this.mSBDraw, underline,
																	subBtnTextX + bsubitem.Outlinebound,
																	subBtnTextY + bsubitem.UnderLineOffset * this.mScaleY);
														}
													}
												}
												// Draws the button text over its outline, in the
												// sub's button colour.
												drawBtnText(bsubitem, btnfont, subBtnTextX, subBtnTextY);
											}
										}
									}
								}
							}
							}
							
							String resourceName = item.GameResourceId;
							// The main texture is drawn after the back subs and before the front
							// subs.
							TextureRegion tr = ResourceEngine.getInstance().getTextureRegionResource(resourceName);

							if (tr != null) {
								if(item.FilpY||item.FlipX)
								{
									tr.flip(item.FlipX, item.FilpY);
								}
								// A negative scaled size falls back to the region's unscaled pixel
								// size. For example, Width -1 with a 64-pixel region draws 64
								// pixels wide.
								if (itemDrawWidth < 0F || itemDrawHeight < 0F) {
									itemDrawWidth = tr.getRegionWidth();
									itemDrawHeight = tr.getRegionHeight();
								}
								this.mDrawColor.a = item.Alpha;
								if (item.Down) {
									this.mDrawColor.r = item.Light * 0.7F;
									this.mDrawColor.g = item.Light * 0.7F;
									this.mDrawColor.b = item.Light * 0.7F;
								} else {
									this.mDrawColor.r = item.Light;
									this.mDrawColor.g = item.Light;
									this.mDrawColor.b = item.Light;
								}
								this.mSBDraw.setColor(this.mDrawColor);
								
									// Uses the item's Origin as the pivot if set, else its centre,
									// and rotates by -AngleDgree.
									this.mSBDraw.draw(tr, x, y, 
										item.Origin == null ? itemDrawWidth / 2.0F:item.Origin.x,
										item.Origin == null ? itemDrawHeight / 2.0F : item.Origin.y, 
										itemDrawWidth, itemDrawHeight, 
										1, 1, -item.AngleDgree);
								if(item.FilpY||item.FlipX)
								{
									tr.flip(item.FlipX, item.FilpY);
								}
							}
							
							// 子节点效果
							if (item.SubDraws != null) {
							// Front sub items are drawn after the main texture, so they appear on
							// top of it.
							for (DrawItem subitem : item.SubDraws) {
								// 子节点效果绘制
								if (subitem.IsDraw &&item.IsShowSub) {
									subitem.WorldCenterX = item.WorldCenterX + subitem.SubCenterX*item.Width/item.ZCWidth;
									subitem.WorldCenterY = item.WorldCenterY + subitem.SubCenterY*item.Height/item.ZCHeight;
									subitem.ScreenDrawCenterX = (item.DrawOffsetCenterX + subitem.DrawOffsetCenterX + subitem.WorldCenterX 
											- this.mDCamera.getOffsetX() * subitem.OpositeCoefficientX)
											* this.mScaleX * this.mDCamera.mZoom + fZoomOffsetX + this.mScaleOffsetX;
									subitem.ScreenDrawCenterY = (item.DrawOffsetCenterY + subitem.DrawOffsetCenterY + subitem.WorldCenterY
											- this.mDCamera.getOffsetY() * subitem.OpositeCoefficientY)
											* this.mScaleY * this.mDCamera.mZoom + fZoomOffsetY + this.mScaleOffsetY;
									subitem.Width = subitem.ZCWidth * item.Width/item.ZCWidth;
									subitem.Height = subitem.ZCHeight * item.Height/item.ZCHeight;
									// 设置子节点的旋转中心，就可以随对应的元素一起旋转了
									if(subitem.Origin == null){
										subitem.Origin = new PointF();
									}
									// The pivot is the parent's centre, from the sub item's corner, in screen pixels.
									subitem.Origin.x = (item.WorldCenterX - (subitem.WorldCenterX - subitem.Width/2.0F)) * this.mScaleX * this.mDCamera.mZoom;
									subitem.Origin.y = (item.WorldCenterY - (subitem.WorldCenterY - subitem.Height/2.0F)) * this.mScaleY * this.mDCamera.mZoom;
									
									subitem.AngleDgree = item.AngleDgree;
									float subitemDrawWidth = subitem.Width * this.mScaleX * this.mDCamera.mZoom;
									float subitemDrawHeight = subitem.Height * this.mScaleY * this.mDCamera.mZoom;
									float subitemx = subitem.ScreenDrawCenterX - subitemDrawWidth / 2.0F;
									float subitemy = subitem.ScreenDrawCenterY - subitemDrawHeight/ 2.0F;
									if (subitem.Text != null && subitem.GameResourceId != null
											&& ResourceEngine.getInstance().getFontBitmapResource(subitem.GameResourceId) != null) {
										BitmapFont bmffont = ResourceEngine.getInstance().getFontBitmapResource(subitem.GameResourceId);
										if(bmffont != null){
											// The font scale follows the parent's size ratio, the
											// same as for back text subs.
											bmffont.setScale(Util.fscale(subitem.GameResourceId) * item.Width/item.ZCWidth);
										float dx = subitem.ScreenDrawCenterX;
										float dy = subitem.ScreenDrawCenterY;
													
											if(subitem.IsOutLine){

												subitem.coloroutline = item.OutlineColor;
												subitem.coloroutline.a = subitem.Alpha * 0.5f;
												// The outline passes use Color.DARK_GRAY, while the
												// alpha goes into the parent's OutlineColor.
												bmffont.setColor(Color.DARK_GRAY);
												bmffont.drawWrapped(
														this.mSBDraw,
														subitem.Text,
														dx,
														dy
																+ subitem.Outlinebound,
														subitem.TextWrapWidth
																* this.mScaleX);
												bmffont.drawWrapped(
														this.mSBDraw,
														subitem.Text,
														dx  ,
														dy
																- subitem.Outlinebound,
														subitem.TextWrapWidth
																* this.mScaleX);
												bmffont.drawWrapped(
														this.mSBDraw,
														subitem.Text,
														dx
																+ subitem.Outlinebound,
														dy,
														subitem.TextWrapWidth
																* this.mScaleX);
												bmffont.drawWrapped(
														this.mSBDraw,
														subitem.Text,
														dx
																- subitem.Outlinebound,
														dy,
														subitem.TextWrapWidth
																* this.mScaleX);
						     
												if(subitem.IsUnderline){
													String underline = getUnderline(bmffont, subitem.Text);
													if(underline != null){
														bmffont.drawWrapped(
																this.mSBDraw,
																underline,
																dx, 
																dy
																	+ subitem.Outlinebound
																	+ subitem.UnderLineOffset
																	* this.mScaleY,
																subitem.TextWrapWidth
																		* this.mScaleX);
													
														bmffont.drawWrapped(
																this.mSBDraw,
																underline,
																dx, 
																dy
																	- subitem.Outlinebound
																	+ subitem.UnderLineOffset
																	* this.mScaleY,
																subitem.TextWrapWidth
																		* this.mScaleX);
														bmffont.drawWrapped(
																this.mSBDraw,
																underline,
																dx
																		+ subitem.Outlinebound,
																subitem.ScreenDrawCenterY
																		+ subitem.UnderLineOffset
																		* this.mScaleY,
																subitem.TextWrapWidth
																		* this.mScaleX);
												
														bmffont.drawWrapped(
																this.mSBDraw,
																underline,
																dx
																		- subitem.Outlinebound,
																dy
																		+ subitem.UnderLineOffset
																		* this.mScaleY,
																subitem.TextWrapWidth
																		* this.mScaleX);
													}
												}
											}
											// END OUTLINE

											drawText(subitem,bmffont);
										}
											
									} else if (subitem.GameResourceId != null) {
										String resourceName1 = subitem.GameResourceId;
										TextureRegion trsub = ResourceEngine.getInstance().getTextureRegionResource(resourceName1);
										if (trsub != null) {
											if(subitem.FilpY||subitem.FlipX)
											{
												trsub.flip(subitem.FlipX, subitem.FilpY);
											}
											this.mDrawColor.a = subitem.Alpha;
											if (subitem.Down) {
												this.mDrawColor.r = subitem.Light * 0.7F;
												this.mDrawColor.g = subitem.Light * 0.7F;
												this.mDrawColor.b = subitem.Light * 0.7F;

											} else {
												this.mDrawColor.r = subitem.Light;
												this.mDrawColor.g = subitem.Light;
												this.mDrawColor.b = subitem.Light;
											}
											this.mSBDraw.setColor(this.mDrawColor);
											this.mSBDraw.draw(trsub, subitemx, 
													subitemy,
													subitem.Origin == null ? subitemDrawWidth / 2.0F:subitem.Origin.x,
													subitem.Origin == null ? subitemDrawHeight / 2.0F : subitem.Origin.y, 
													subitemDrawWidth,
													subitemDrawHeight, 1, 1,
													-subitem.AngleDgree);
											if(subitem.FilpY||subitem.FlipX)
											{
												trsub.flip(subitem.FlipX, subitem.FilpY);
											}
										}
										// Button text on a front sub is centred by default, with
										// the top-of-text y rule used for back subs.
										if(subitem.BtnText != null){
											BitmapFont btnfont = ResourceEngine.getInstance().getFontBitmapResource(subitem.BtnTextGameResourceID);
											if(btnfont != null){
												btnfont.setScale(Util.fscale(subitem.BtnTextGameResourceID) * item.Width/item.ZCWidth);
												float subBtnTextWidth = btnfont.getBounds(subitem.BtnText).width;
												float subBtnTextHeight = btnfont.getBounds(subitem.BtnText).height;
												float subBtnTextX = subitem.BtnTextOffsetX * this.mScaleX
														+ (subitem.ScreenDrawCenterX - subBtnTextWidth / 2.0F);
												float subBtnTextY = subitem.ScreenDrawCenterY
														+ subBtnTextHeight / 2.0F
														+ subitem.BtnTextOffsetY * this.mScaleY;
												// 1: left aligned, 2: right aligned
												if(subitem.BtnTextPosition == 1){
													// For example, a sub centred at 200 and 100 pixels
													// wide puts left-aligned text at x 150, and
													// right-aligned text ending at 250 minus its width.
													subBtnTextX = subitem.BtnTextOffsetX * this.mScaleX
															+ (subitem.ScreenDrawCenterX - subitemDrawWidth / 2.0F);
												}else if(subitem.BtnTextPosition == 2){
													subBtnTextX = subitem.BtnTextOffsetX * this.mScaleX
															+ (subitem.ScreenDrawCenterX + subitemDrawWidth / 2.0F - subBtnTextWidth);
												}
												// The text passes are offset by the parent's
												// Outlinebound, the underline passes by the sub's
												// own.
												if(subitem.IsOutLine){
													subitem.coloroutline = item.OutlineColor;
													subitem.coloroutline.a = subitem.Alpha * 0.5f;
													btnfont.setColor(subitem.coloroutline);
													btnfont.draw(this.mSBDraw, subitem.BtnText,
															subBtnTextX, item.Outlinebound + subBtnTextY);
													btnfont.draw(this.mSBDraw, subitem.BtnText,
															subBtnTextX, subBtnTextY - item.Outlinebound);
													btnfont.draw(this.mSBDraw, subitem.BtnText,
															subBtnTextX - item.Outlinebound, subBtnTextY);
													btnfont.draw(this.mSBDraw, subitem.BtnText,
															item.Outlinebound + subBtnTextX, subBtnTextY);
													if(subitem.IsUnderline){
														String underline = getUnderline(btnfont, subitem.BtnText);
														if(underline != null){
															btnfont.draw(this.mSBDraw, underline,
																	subBtnTextX,
																	subitem.Outlinebound + subBtnTextY
																			+ subitem.UnderLineOffset * this.mScaleY);
															btnfont.draw(this.mSBDraw, underline,
																	subBtnTextX,
																	subBtnTextY - subitem.Outlinebound
																			+ subitem.UnderLineOffset * this.mScaleY);
															btnfont.draw(this.mSBDraw, underline,
																	subBtnTextX - subitem.Outlinebound,
																	subitem.UnderLineOffset * this.mScaleY + subBtnTextY);
															btnfont.draw(this.mSBDraw, underline,
																	subitem.Outlinebound + subBtnTextX,
																	subitem.UnderLineOffset * this.mScaleY + subBtnTextY);
														}
													}
												}
												// Draws the sub's button text over its outline.
												drawBtnText(subitem, btnfont, subBtnTextX, subBtnTextY);
											}
										}
									}
								}
							}
							}
								
								// 绘制按钮文字
								if(item.BtnText != null){
									// The main item's button text is scaled only by Util.fscale,
									// not by the item's size ratio.
									BitmapFont btnfont = ResourceEngine.getInstance().getFontBitmapResource(item.BtnTextGameResourceID);
									if(btnfont != null){
										btnfont.setScale(Util.fscale(item.BtnTextGameResourceID));
									}
									if(btnfont != null){
										float btnTextWidth = btnfont.getBounds(item.BtnText).width;
										float btnTextHeight = btnfont.getBounds(item.BtnText).height;
										// Centres the text horizontally. For example, item centre
										// 400 and text width 60 give x 370 plus the scaled X
										// offset.
										float btnTextX = item.BtnTextOffsetX * this.mScaleX
												+ (item.ScreenDrawCenterX - btnTextWidth / 2.0F);
										float btnTextY = item.ScreenDrawCenterY
												+ btnTextHeight / 2.0F
												+ item.BtnTextOffsetY * this.mScaleY;
										// 1: left aligned, 2: right aligned
										if(item.BtnTextPosition == 1){
											btnTextX = item.BtnTextOffsetX * this.mScaleX
													+ (item.ScreenDrawCenterX - itemDrawWidth / 2.0F);
										}else if(item.BtnTextPosition == 2){
											btnTextX = item.BtnTextOffsetX * this.mScaleX
													+ (item.ScreenDrawCenterX + itemDrawWidth / 2.0F - btnTextWidth);
										}
										if(item.IsOutLine){
											  // As with text items, coloroutline is the item's
											  // OutlineColor object, here with alpha Alpha*0.5 and
											  // no clamping.
											  Color coloroutline = item.OutlineColor;
											  item.coloroutline = item.OutlineColor;
											  item.coloroutline.a = item.Alpha * 0.5f;
											  btnfont.setColor(coloroutline);

												btnfont.draw(
														this.mSBDraw,
														item.BtnText,
														btnTextX, 
														item.Outlinebound + btnTextY);
												btnfont.draw(
														this.mSBDraw,
														item.BtnText,
														btnTextX,
														btnTextY - item.Outlinebound);
												btnfont.draw(
														this.mSBDraw,
														item.BtnText,
														btnTextX - item.Outlinebound,
														btnTextY);
												btnfont.draw(
														this.mSBDraw,
														item.BtnText,
														item.Outlinebound + btnTextX,
														btnTextY);
												if(item.IsUnderline){
													String underline = getUnderline(btnfont, item.BtnText);
													if(underline != null){
														btnfont.draw(
																this.mSBDraw,
																underline,
																btnTextX,
																item.Outlinebound + btnTextY + item.UnderLineOffset * this.mScaleY);
														btnfont.draw(
																	this.mSBDraw,
																	underline,
																	btnTextX,
																	btnTextY - item.Outlinebound + item.UnderLineOffset * this.mScaleY);
														btnfont.draw(
																	this.mSBDraw,
																	underline,
																	btnTextX - item.Outlinebound,
																	item.UnderLineOffset * this.mScaleY + btnTextY);
														btnfont.draw(
																	this.mSBDraw,
																	underline,
																	item.Outlinebound + btnTextX,
																	item.UnderLineOffset * this.mScaleY + btnTextY);
											            }
												}
										}

										// Draws the button text over its outline.
										drawBtnText(item, btnfont, btnTextX, btnTextY);
										
									}
								}
						}
						  // 必须每次都置为透明清除一下
						if (item.StencilRes != null){
			
							// Flushes this item's sprites while its stencil test still applies,
							// then zeroes the stencil buffer so the next mask starts empty. The
							// test stays enabled until an unmasked item or the bar drawing turns
							// it off.
							this.mSBDraw.end();
							this.mSBDraw.begin();
							Gdx.gl10.glClear(GL10.GL_STENCIL_BUFFER_BIT);
						}
						
					}

				}
			}

		}
		
		if (this.mIsUseEdge) {
			// A masked item drawn last leaves the stencil test on, and the bars are outside its mask.
			Gdx.gl10.glDisable(GL10.GL_STENCIL_TEST);
			// Side bars cover x 0 to offsetX and a strip of the same width from offsetX + design
			// width * scale. For example, on 1280x720 against 800x480 they span 0 to 40 and 1240
			// to 1280, each stretched from the whole black texture.
			if (this.mScaleOffsetX > 0.0F) {
				this.mSBDraw.setColor(mEdgeColor);
				this.mSBDraw.draw(mTextureBlack, 0, 0, 0, 0, this.mScaleOffsetX,
						this.mScreenHeight, 1.0F, 1.0F, 0, 0, 0,
						mTextureBlack.getWidth(), mTextureBlack.getHeight(),
						false, false);
				this.mSBDraw
						.draw(mTextureBlack, this.mScaleOffsetX
								+ this.mResolutionWidth * this.mScaleX, 0, 0, 0,
								this.mScaleOffsetX, this.mScreenHeight, 1.0F,
								1.0F, 0, 0, 0, mTextureBlack.getWidth(),
								mTextureBlack.getHeight(), false, false);
			}

			// Bars run along the bottom and top; the batch's y axis points up. For example,
			// 1024x768 against 800x480 gives bars 76.8 high at y 0 and y 691.2.
			if (this.mScaleOffsetY > 0.0F) {
				this.mSBDraw.setColor(mEdgeColor);
				this.mSBDraw.draw(mTextureBlack, 0, 0, 0, 0, this.mScreenWidth,
						this.mScaleOffsetY, 1.0F, 1.0F, 0, 0, 0,
						mTextureBlack.getWidth(), mTextureBlack.getHeight(),
						false, false);
				this.mSBDraw
						.draw(mTextureBlack, 0, this.mScaleOffsetY
								+ this.mResolutionHeight * this.mScaleY, 0, 0,
								this.mScreenWidth, this.mScaleOffsetY, 1.0F,
								1.0F, 0, 0, 0, mTextureBlack.getWidth(),
								mTextureBlack.getHeight(), false, false);
			}
		
		}
		// Closing the batch flushes the last sprites and bars to the screen.
		mSBDraw.end();
		// After the frame, the camera advances its shake, along X only when isShakingX says so and
		// on both axes otherwise.
		if(this.mDCamera.isShacking() && this.mDCamera.isShakingX() == true){
			this.mDCamera.shakeX();
		}
		else if(this.mDCamera.isShacking() && this.mDCamera.isShakingX() == false){
			this.mDCamera.shake();
		}

	}
	public void useWhiteMask(){
		// Only the first call takes effect: it makes the shared mask colour transparent and marks
		// the white mask as on. Later calls do nothing while it stays at 0.
		if(whitemask == -1){
			mMaskColor.a = 0;
			whitemask = 0;
		}
	}
	public boolean isWhiteMasking(){
		// True once useWhiteMask has run.
		return whitemask != -1;
	}
	
	public void useBlackMask(){
		// Only the first call takes effect. It shares mMaskColor with the white mask, so either
		// call zeroes the same alpha.
		if(blackmask == -1){
			mMaskColor.a = 0;
			blackmask = 0;
		}
	}
	public boolean isBlackMasking(){
		// True once useBlackMask has run.
		return blackmask != -1;
	}
	/**
	 * The draw engine does nothing on move.
	 */
	@Override
	public void move(float x, float y) {

	}

	/**
	 * The draw engine does nothing on scroll.
	 */
	@Override
	public void scroll(float x, float y) {

	}


	@Override
	public void Resume() {
		// Resuming only logs; no GL or list state changes.
		Log.d("DrawEngine.Resume()", "Resumed");
	}
	
	/**
	 * Builds a run of underscores at least as wide as the text in this font. It returns null when
	 * an underscore has no width, because the loop below could then never reach a positive width.
	 */
	private static String getUnderline(BitmapFont bmfont,String fonttext){
		if(bmfont.getBounds("_").width <= 0){
			return null;
		}
		float w = bmfont.getBounds(fonttext).width;
		String underline = "";
		// Grows one underscore at a time until the run is at least as wide as the text. For
		// example, 50-pixel text with 8-pixel underscores gives 7 of them, 56 pixels. Empty text
		// still yields one underscore, because the loop runs once before testing.
		do {
			underline += "_";
		} while (bmfont.getBounds(underline).width < w);
		return underline;
		
	}
	
	
	/**
	 * Builds a fresh cache for each call, adds the wrapped text and optional underline, applies
	 * any per-range colours, and draws through the open batch.
	 */
	private void drawText(DrawItem item,BitmapFont bmfont){
		// Writes the item's Alpha into its own colour object before using it.
		item.color.a = item.Alpha;
		BitmapFontCache cache  = new BitmapFontCache(bmfont);
		cache.setColor(item.color);
		// Wraps at TextWrapWidth design units, scaled to screen pixels.
		cache.addWrappedText(item.Text, item.ScreenDrawCenterX, item.ScreenDrawCenterY, item.TextWrapWidth* this.mScaleX);
		
		if(item.IsUnderline){
			String underline = getUnderline(bmfont, item.Text);
			if(underline != null){
				// The underline is placed UnderLineOffset design units, scaled to the screen, from
				// the text.
				cache.addWrappedText(underline,item.ScreenDrawCenterX,
						item.ScreenDrawCenterY + item.UnderLineOffset* this.mScaleY, 
						item.TextWrapWidth* this.mScaleX);
			}
		}
		// Each entry colours the glyphs between x and y used as start and end indices, with its
		// alpha overwritten by the item's Alpha. Underline glyphs are in the same cache, so ranges
		// can reach them.
		if(item.TextColorSpecialMap != null){
			Iterator<Map.Entry<Point,Color>> i = item.TextColorSpecialMap.entrySet().iterator();
			Map.Entry<Point,Color> e = null;
			while(i.hasNext()){
				e = i.next();
				e.getValue().a = item.Alpha;
				cache.setColor(e.getValue(), e.getKey().x, e.getKey().y);
			}
		}
		cache.draw(mSBDraw);
		
	}
	
	/**
	 * Draws button text at a position already computed by the caller, in BtnTextColor with alpha
	 * BtnTextColorA, applying the same per-range colours as drawText.
	 */
	private void drawBtnText(DrawItem item,BitmapFont bmfont,float x,float y){
	
		// Overwrites the alpha of the item's BtnTextColor object.
		item.BtnTextColor.a = item.BtnTextColorA;
		BitmapFontCache cache  = new BitmapFontCache(bmfont);
		cache.setColor(item.BtnTextColor);
		cache.addText(item.BtnText, x, y);
		
		if(item.TextColorSpecialMap != null){
			Iterator<Map.Entry<Point,Color>> i = item.TextColorSpecialMap.entrySet().iterator();
			Map.Entry<Point,Color> e = null;
			while(i.hasNext()){
				e = i.next();
				e.getValue().a = item.BtnTextColorA;
				cache.setColor(e.getValue(), e.getKey().x, e.getKey().y);
			}
		}
		// The text is drawn before the underline, each from its own cache.
		cache.draw(mSBDraw);
		
		if(item.IsUnderline){
			String underline = getUnderline(bmfont, item.BtnText);
			if(underline != null){
				// The underline uses a separate cache at the same x and y as the text, with no
				// UnderLineOffset. The special colour ranges are applied to its glyphs as well.
				BitmapFontCache cacheline  = new BitmapFontCache(bmfont);
				cacheline.setColor(item.BtnTextColor);
				cacheline.addText(underline, x, y);
				
				if(item.TextColorSpecialMap != null){
					Iterator<Map.Entry<Point,Color>> i = item.TextColorSpecialMap.entrySet().iterator();
					Map.Entry<Point,Color> e = null;
					while(i.hasNext()){
						e = i.next();
						e.getValue().a = item.BtnTextColorA;
						cacheline.setColor(e.getValue(), e.getKey().x, e.getKey().y);
					}
				}
				cacheline.draw(mSBDraw);
			}
		
		}
		
	}
	

	/**
	 * Width of each side bar in screen pixels; 0 when there are no side bars.
	 */
	public float getScaleOffsetX() {
		return mScaleOffsetX;
	}

	/**
	 * Height of each top or bottom bar in screen pixels; 0 when there are none.
	 */
	public float getScaleOffsetY() {
		return mScaleOffsetY;
	}

	/**
	 * Screen pixels per design unit; equal to getScaleY after construction.
	 */
	public float getScaleX() {
		return mScaleX;
	}

	public float getScaleY() {
		return mScaleY;
	}

	/**
	 * Device screen size in pixels, as passed to Initialize.
	 */
	public float getScreenWidth() {
		return mScreenWidth;
	}

	public float getScreenHeight() {
		return mScreenHeight;
	}

	/**
	 * The design resolution, truncated to int.
	 */
	public int getResolutionWidth() {
		return (int)mResolutionWidth;
	}

	public int getResolutionHeight() {
		return (int)mResolutionHeight;
	}
}
