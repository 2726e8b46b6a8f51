/*
 * Loads, caches and frees the game's graphics resources: textures, texture-atlas packs, the
 * regions cut from them, bitmap fonts and particle effects. The single instance is built once by
 * Initialize, which must run before getInstance. Loading takes two steps. First, file paths or
 * descriptors are registered by id (loadAllTextureResourcePath, loadPack, loadAllFontResource,
 * loadAllParticalResource). Then a texture or atlas is created on first demand, and each region is
 * stored under the key "id_subid" for later lookup. The recycle methods dispose the GPU objects
 * and drop the matching map entries, in one case or in bulk.
 */
package com.dravitia.game.engines.singletonengine.resource;

import android.app.Application;
import android.os.Environment;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.dravitia.game.contants.GameContants;
import com.dravitia.game.engines.interfaces.EngineInterface;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.script.entries.subentries.FontObject;
import com.dravitia.game.engines.singletonengine.script.entries.subentries.ParticalObject;
import com.dravitia.game.exception.GameException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ResourceEngine implements EngineInterface {
	/**
	 * Android application, used only by getFileList to reach the asset manager. Each Initialize
	 * call replaces it.
	 */
	private static Application mApp=null;
	private static ResourceEngine mResourceEngine;
	/**
	 * Registered image file paths keyed by base file name. Entries for the external-storage copy
	 * hold an absolute path, which later selects an absolute file handle instead of an internal
	 * one.
	 */
	private HashMap<String, String> mTexturePathResource = null;
	private HashMap<String, String> mTexturePackPathResource = null;
	private HashMap<String, FontObject> mFontObjectResource = null;
	private HashMap<String, ParticalObject> mParticalObjectResource = null;
	private HashMap<String, BitmapFont> mBitmapFontResource = null;
	private HashMap<String, ParticleEffect> mParticalResource=null;
	private HashMap<String, Texture> mTextureResource=null;
	/**
	 * Regions keyed by "resid_subid" for textures and "packid_subid" for atlases. Callers may also
	 * add regions under any key.
	 */
	private HashMap<String, TextureRegion> mTextureRegionResource=null;
	private HashMap<String, TextureAtlas> mTextureAtlasResource=null;
	private HashMap<String, FreeTypeFontGenerator> mFreetypeGeneratorMap=null;
	/**
	 * CPU-side pixel copies of textures, kept so getTextureRegionPix can read single pixels
	 * without a GPU read-back.
	 */
	private HashMap<Texture,Pixmap> mTexturePixmap=null;
	/**
	 * Scale factors fixed when the singleton is first built. mScaleX is applied to fonts in
	 * loadAllFontResource.
	 */
	private float mScaleX=1.0f,mScaleY=1.0f;
	private ResourceEngine(float sx,float sy) {
		mTexturePathResource = new HashMap<String, String>();
		mTexturePackPathResource = new HashMap<String, String>();
		mFontObjectResource = new HashMap<String, FontObject>();
		mBitmapFontResource = new HashMap<String, BitmapFont>();
		mParticalObjectResource = new HashMap<String, ParticalObject>();
		mParticalResource=new HashMap<String, ParticleEffect>();
		mTextureResource=new HashMap<String, Texture>();
		mTextureAtlasResource=new HashMap<String, TextureAtlas>();
		mTextureRegionResource=new HashMap<String, TextureRegion>();
		mFreetypeGeneratorMap=new HashMap<String, FreeTypeFontGenerator>();
		mTexturePixmap=new HashMap<Texture,Pixmap>();
		mScaleX=sx;
		mScaleY=sy;
	}

	/**
	 * The scale arguments only take effect on the first call, or on the first call after Dispose,
	 * because later calls keep the existing instance and only replace mApp.
	 */
	public static boolean Initialize(Application app,float sx,float sy) throws GameException {
		if (mResourceEngine == null) {
			Log.d("ResourceEngine", "new ResourceEngine");

			mResourceEngine = new ResourceEngine(sx,sy);
		}
		mApp = app;
		return true;
	}

	public static ResourceEngine getInstance() throws GameException {
		if (mResourceEngine == null) {
			throw new GameException("ResourceEngine.getInstance",
					"ResourceEngine not initialized");
		}
		return mResourceEngine;
	}
	public void addNewFreetypeGenerator(String name,FreeTypeFontGenerator fg){
		mFreetypeGeneratorMap.put(name, fg);
	}
	public FreeTypeFontGenerator getFreeTypeFontGenerator(String name){
		return mFreetypeGeneratorMap.get(name);
	}
	/**
	 * Scans each directory twice: first in the APK assets, then under external storage plus
	 * GameContants.GameDir. The storage pass runs second, so a file there overrides an asset with
	 * the same base name.
	 */
	public boolean loadAllTextureResourcePath(ArrayList<String> pathlist)
			throws GameException {
		if (pathlist == null || pathlist.size() == 0)
			return false;
		try {
			for (String path : pathlist) {
				String[] filelist = getFileList(path, 0);
				if (filelist != null) {
					for (String filename : filelist) {
						// The key is the text before the first dot and the type is the text after
						// the last dot. For example, "hero.idle.png" registers as "hero" with type
						// png, and a name without a dot is skipped.
						String[] names = filename.split("\\.");
						if (names.length > 1) {
							if (isResourceFile(names[names.length - 1])) {
								mTexturePathResource.put(names[0], path
										+ File.separator + filename);
							} else if (isResourcePackFile(names[names.length - 1])) {
								mTexturePackPathResource.put(names[0], path
										+ File.separator + filename);
							}
						}
					}
				}
				String[] filelistsd = getFileList(path, 1);
				if (filelistsd != null) {
					for (String filename : filelistsd) {
						String[] names = filename.split("\\.");
						if (names.length > 1) {
							if (isResourceFile(names[names.length - 1])) {
								mTexturePathResource.put(names[0],
										Environment
												.getExternalStorageDirectory()
												+ GameContants.GameDir
												+ path
												+ File.separator
												+ filename);
							} else if (isResourcePackFile(names[names.length - 1])) {
								mTexturePackPathResource.put(names[0],
										Environment
												.getExternalStorageDirectory()
												+ GameContants.GameDir
												+ path
												+ File.separator
												+ filename);
							}
						}
					}
				}
			}
			return true;
		} catch (Exception e) {
			// Any I/O or listing failure, including a missing mApp, aborts the whole scan as a
			// GameException. Entries registered before the failure stay in the maps.
			throw new GameException(
					"ResourceEngine.loadAllBitMapResourcePath", e.getMessage());
		}
	}
	/**
	 * Prefers the external-storage copy when that file exists; otherwise the given path is stored
	 * unchanged and later opened as an internal file.
	 */
	public void loadPack(String packname, String path){
		String SDPath = Environment.getExternalStorageDirectory()
				+ GameContants.GameDir + path;
		File file = new File(SDPath);
		if (file.exists()) {
			path = SDPath;
		}
		mTexturePackPathResource.put(packname, path);
	}
	/**
	 * Every registered descriptor is rebuilt, not only those in fontlist. A font already loaded
	 * under the same id is disposed after its replacement is stored.
	 */
	public boolean loadAllFontResource(ArrayList<FontObject> fontlist) {
		if(fontlist == null || fontlist.size() == 0)
			return false;
		for (FontObject fo : fontlist) {
			mFontObjectResource.put(fo.Id, fo);
		}

		for (FontObject fo : mFontObjectResource.values()) {
			// Expects a glyph file FontFile+".fnt" and a page image FontFile+".png" side by side
			// in the internal assets.
			BitmapFont BMfont = new BitmapFont(Gdx.files.internal(fo.FontFile
					+ ".fnt"), Gdx.files.internal(fo.FontFile + ".png"), false);
            BMfont.setScale(mScaleX);
			BitmapFont old=mBitmapFontResource.put(fo.Id, BMfont);
			if(old!=null){
				old.dispose();
			}
		}
		return true;

	}
	public void addFontResource(String resid, BitmapFont arg_bf) {
		if (mBitmapFontResource != null) {
			mBitmapFontResource.put(resid, arg_bf);
			Log.d("resdebug", "loadff "
					+ resid);
		}
	}

	/**
	 * Like the font loader, this rebuilds effects for all registered descriptors and disposes any
	 * effect it replaces.
	 */
	public boolean loadAllParticalResource(ArrayList<ParticalObject> particallist) {
		if(particallist == null || particallist.size() == 0)
			return false;
		for (ParticalObject po : particallist) {
			mParticalObjectResource.put(po.Id, po);
		}

		for (ParticalObject po : mParticalObjectResource.values()) {
			ParticleEffect pe=new ParticleEffect();
			// Emitter images are resolved relative to the internal "data/" directory.
			pe.load(Gdx.files.internal(po.path), Gdx.files.internal("data/"));
			for(ParticleEmitter pem:pe.getEmitters()){
				float swm=pem.getSpawnWidth().getHighMin();
				float swh=pem.getSpawnWidth().getHighMax();
				float shm=pem.getSpawnHeight().getHighMin();
				float shh=pem.getSpawnHeight().getHighMax();
				float m=pem.getScale().getHighMin();
				float h=pem.getScale().getHighMax();
				try {
					// The high ranges are multiplied by the DrawEngine factors: the low end by
					// scaleX and the high end by scaleY. For example, a scale range of 1..2 with
					// factors 0.5 and 0.75 becomes 0.5..1.5. If DrawEngine.getInstance throws, the
					// exception is raised before the first setHigh, so this emitter keeps its file
					// values.
					pem.getScale().setHigh(DrawEngine.getInstance().getScaleX()*m, DrawEngine.getInstance().getScaleY()*h);
					pem.getSpawnWidth().setHigh(DrawEngine.getInstance().getScaleX()*swm,DrawEngine.getInstance().getScaleY()*swh);
					pem.getSpawnHeight().setHigh(DrawEngine.getInstance().getScaleX()*shm,DrawEngine.getInstance().getScaleY()*shh);
				} catch (GameException e) {
					e.printStackTrace();
				}
			}
			ParticleEffect old=mParticalResource.put(po.Id, pe);
			if(old!=null){
				old.dispose();
			}
			
		}
		return true;

	}


	/**
	 * Does nothing for an unregistered resid. The texture is created once per resid, and a region
	 * is created once per subid. A later call with the same subid but a different rectangle leaves
	 * the first region in place.
	 */
	public void loadTextureByResID(String resid,String subid,int x,int y,int width,int height) throws GameException{
		String path = mTexturePathResource.get(resid);
		if (path != null) {
			if (mTextureResource.get(resid) == null) {
				FileHandle file;
				// The absolute-path check matches the storage root prefixed by
				// loadAllTextureResourcePath. Any other path is treated as an asset.
				if (path.contains(Environment.getExternalStorageDirectory()
						.getAbsolutePath())) {
					file = Gdx.files.absolute(path);
				} else {
					file = Gdx.files.internal(path);
				}

				// RGBA8888 without mipmaps, filtered linearly for both minification and
				// magnification.
				Texture mTexture = new Texture(file, Pixmap.Format.RGBA8888, false);
				mTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				mTextureResource.put(resid, mTexture);
			
				Log.d("resdebug", "loadtt  "
						+ resid+" "+path);
			}
			Texture t=mTextureResource.get(resid);
			if(t!=null&&mTextureRegionResource.get(resid+"_"+subid)==null){
				TextureRegion tr=new TextureRegion(t,x,y,width,height);
				mTextureRegionResource.put(resid+"_"+subid, tr);
				Log.d("resdebug", "load "
						+ resid+"_"+subid);
			}
		}
	
	}
	
	/**
	 * Works like loadTextureByResID, but the whole pack is loaded as one atlas, and the region
	 * comes from the atlas by name, not by rectangle.
	 */
	public void loadTextureAtlasResByID(String packid,String subid) throws GameException{
		
		String path=mTexturePackPathResource.get(packid);
		if(path!=null){
			
			Log.d("path","packpath~ "+path);
			if (mTextureAtlasResource.get(packid) == null) {
				FileHandle file;
				if (path.contains(Environment.getExternalStorageDirectory()
						.getAbsolutePath())) {
					file = Gdx.files.absolute(path);
				} else {
					file = Gdx.files.internal(path);
				}
				TextureAtlas atlas=new TextureAtlas(file);
				for(Texture texture:atlas.getTextures()){
					texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				}
				mTextureAtlasResource.put(packid, atlas);
				Log.d("resdebug", "loadtta  "
						+ packid+" "+path);
			}
			TextureAtlas ta=mTextureAtlasResource.get(packid);
			if(ta!=null&&mTextureRegionResource.get(packid+"_"+subid)==null){
				// When the atlas has no region with this name, findRegion returns null, so the
				// stored entry reads as missing and a later call tries again.
				TextureAtlas.AtlasRegion ar=ta.findRegion(subid);
				
				mTextureRegionResource.put(packid+"_"+subid, ar);
				Log.d("resdebug", "load "
						+ packid+"_"+subid);
			}
		}
	}
	/**
	 * Takes one pixel copy per texture; a texture already present is skipped. A null argument is
	 * ignored.
	 */
	public void putTexturePixmap(Texture tre){
		if(tre!=null&&mTexturePixmap.get(tre)==null){
			tre.getTextureData().prepare();
			Pixmap pmp=tre.getTextureData().consumePixmap();
			mTexturePixmap.put(tre, pmp);
		}
	}
	/**
	 * x and y are relative to the region's top-left corner. For a region at (64,32), x=3 and y=5
	 * read texture pixel (67,37). The value is packed in the pixmap's format, and -1 means the key
	 * was not found. The pixel copy is made on first use if putTexturePixmap was not called.
	 */
	public int getTextureRegionPix(String trres,int x,int y){
		TextureRegion tr=mTextureRegionResource.get(trres);
		if(tr!=null){
			Pixmap pmp=mTexturePixmap.get(tr.getTexture());
			if(pmp==null){
				tr.getTexture().getTextureData().prepare();
				Pixmap pp=tr.getTexture().getTextureData().consumePixmap();
				mTexturePixmap.put(tr.getTexture(), pp);
				pmp=mTexturePixmap.get(tr.getTexture());
			}
			return pmp.getPixel(tr.getRegionX()+x, tr.getRegionY()+y);
		}
		return -1;
		
	}
	/**
	 * Returns null for a null or empty id or an unknown key; it never loads anything.
	 */
	public TextureRegion getTextureRegionResource(String gameresourceid) {
		try {
			if (gameresourceid == null || gameresourceid.equals("")) {
				return null;
			} else if (mTextureRegionResource.get(gameresourceid) != null) {
				return mTextureRegionResource.get(gameresourceid);
			}
		} catch (Exception e) {
			Log.e("ResourceEngine.getTextureRegionResource", "get "
					+ gameresourceid + " fail: " + e.getMessage());
		}
		return null;
	}

	/**
	 * Returns {width, height} of the region in pixels, or null under the same conditions as
	 * getTextureRegionResource.
	 */
	public int[] getTextureRegionResourceSize(String gameresourceid) {
		try {
			if (gameresourceid == null || gameresourceid.equals("")) {
				return null;
			} else if (mTextureRegionResource.get(gameresourceid) != null) {
				TextureRegion tr= mTextureRegionResource.get(gameresourceid);
				return new int[] {tr.getRegionWidth(),tr.getRegionHeight()};
			}
		} catch (Exception e) {
			Log.e("ResourceEngine.getBitmapResource", "get " + gameresourceid
					+ " fail: " + e.getMessage());
		}
		return null;
	}

	/**
	 * Stores the region under the given key, replacing any existing entry; a null region or empty
	 * key is ignored. It behaves the same as addTextureRegionResource.
	 */
	public void addTextureResource(String gameresourceid, TextureRegion tr) {
		try {
			if (gameresourceid == null || gameresourceid.equals("")
					) {
				return;
			} else if (tr!=null) {
				mTextureRegionResource.put(gameresourceid, tr);
			}
		} catch (Exception e) {
			Log.e("ResourceEngine.getTextureRegionResource", "get "
					+ gameresourceid + " fail: " + e.getMessage());
		}
	}

	public void addTextureRegionResource(String gameresourceid, TextureRegion tr) {
		try {
			if (gameresourceid == null || gameresourceid.equals("")
					) {
				return;
			} else if (tr!=null) {
				mTextureRegionResource.put(gameresourceid, tr);
			}
		} catch (Exception e) {
			Log.e("ResourceEngine.getTextureRegionResource", "get "
					+ gameresourceid + " fail: " + e.getMessage());
		}
	}

	/**
	 * Only the map entry is dropped; the texture or atlas the region came from stays loaded.
	 */
	public void removeTextureRegionByGameResID(String gameresourceid) {
		try {
			if (gameresourceid == null
					|| mTextureRegionResource.get(gameresourceid)==null||gameresourceid.equals("")) {
				return ;
			} else  {
				mTextureRegionResource.get(gameresourceid);
				mTextureRegionResource.remove(gameresourceid);
				Log.d("resdebug","recycleRegion~ "+gameresourceid);
			}
		} catch (Exception e) {
			Log.e("ResourceEngine.TextureRegionResource", "remove "
					+ gameresourceid + " fail: " + e.getMessage());
		}
	}


	/**
	 * Disposes the atlas and removes every region whose key starts with the pack id plus "_". The
	 * match is by prefix only, so for id "ui" a key such as "ui_extra_btn" is removed as well.
	 */
	public void recycleTexturePackByResID(String resourceid) {
		try {
			if (resourceid == null
				|| mTextureAtlasResource.get(resourceid)==null||resourceid.equals("")) {
			return ;
		} else  {
			mTextureAtlasResource.get(resourceid).dispose();
			mTextureAtlasResource.remove(resourceid);
			
			Iterator<String> i_iterator = mTextureRegionResource.keySet().iterator();
			while (i_iterator.hasNext()) {  
			    String key = i_iterator.next();
			    if(key.indexOf(resourceid+"_")==0){
			    	i_iterator.remove();
			    	// The iterator has already removed the entry, so this removal finds nothing.
			    	mTextureRegionResource.remove(key);
			    }
						
			}
			
		}
	} catch (Exception e) {
		Log.e("ResourceEngine.recycleTextureAtlas", "recycle " + resourceid
				+ " fail: " + e.getMessage());
	}
		
	}
	/**
	 * Only the texture is disposed. Regions cut from it are removed from the region map, and its
	 * path stays registered, so loadTextureByResID can load it again.
	 */
	public void recycleTextureByResID(String resourceid) {
		try {
			if (resourceid == null
					|| mTextureResource.get(resourceid)==null||resourceid.equals("")) {
				return ;
			} else  {
				Texture t=mTextureResource.get(resourceid);
				t.dispose();
				mTextureResource.remove(resourceid);
				// Regions are matched by texture identity, not by key, so this also catches
				// regions added by callers under other names.
				Iterator<TextureRegion> r_iterator = mTextureRegionResource.values().iterator();
				while (r_iterator.hasNext()) {
					TextureRegion tr = r_iterator.next();
					if (tr != null && tr.getTexture() == t) {
						r_iterator.remove();
					}
				}
				Log.d("resdebug","recycle~ "+resourceid);
			}
		} catch (Exception e) {
			Log.e("ResourceEngine.recycleTextureByResID", "recycle " + resourceid
					+ " fail: " + e.getMessage());
		}
	}
	public void recycleBMFontByResID(String resourceid) {
		try {
			if (resourceid == null
					|| mBitmapFontResource.get(resourceid)==null||resourceid.equals("")) {
				return ;
			} else  {
				BitmapFont bf=mBitmapFontResource.get(resourceid);
				// Marks the font as owning its page textures, so dispose frees them too. Removing
				// the descriptor as well stops getFontBitmapResource from rebuilding the font
				// later.
				bf.setOwnsTexture(true);
				bf.dispose();
				mFontObjectResource.remove(resourceid);
				mBitmapFontResource.remove(resourceid);
				Log.d("resdebug","rrrrrrrrrrrrrrrrrrrrrrrrr "+resourceid);
			}
		} catch (Exception e) {
			Log.e("ResourceEngine.recycleTextureByResID", "recycle " + resourceid
					+ " fail: " + e.getMessage());
		}
	}
	/**
	 * Descriptors are kept, so a later getFontBitmapResource call can rebuild any font disposed
	 * here.
	 */
	public void recycleAllFont() {
		try {
			
			for(BitmapFont font:mBitmapFontResource.values()){
				font.dispose();
			}
			mBitmapFontResource.clear();
			
			Log.d("resdebug","rrrrrrrrrrrrrrrrrrrrrrrrr ");
		} catch (Exception e) {
			Log.e("ResourceEngine.recycleTextureByResID", "recycle " 
					+ " fail: " + e.getMessage());
		}
	}
	/**
	 * Removing the descriptor as well stops getParticalResource from recreating the effect lazily.
	 */
	public void recycleParticalByResID(String resourceid) {
		try {
			if (resourceid == null
					|| mParticalResource.get(resourceid)==null||resourceid.equals("")) {
				return ;
			} else  {
				mParticalResource.get(resourceid).dispose();
				mParticalObjectResource.remove(resourceid);
				mParticalResource.remove(resourceid);
			}
		} catch (Exception e) {
			Log.e("ResourceEngine.recycleTextureByResID", "recycle " + resourceid
					+ " fail: " + e.getMessage());
		}
	}
	/**
	 * Frees textures and atlases and clears all regions but keeps the registered paths, so the
	 * same ids can be loaded again. Fonts and particles are left untouched.
	 */
	public void recycleTexture(){
		for(Texture t:mTextureResource.values()){
			if(t!=null){
				t.dispose();
			}
		}
		for(TextureAtlas ta:mTextureAtlasResource.values()){
			if(ta!=null){
				ta.dispose();
			}
		}
		mTextureResource.clear();
		mTextureAtlasResource.clear();
		mTextureRegionResource.clear();
	}
	/**
	 * Builds a debug list such as "a || b || ", with a trailing separator and no fixed order.
	 */
	public String getMemoryBitmapFontIDs(){
		String r="";
		for(String id:mBitmapFontResource.keySet()){
			r+=id+" || ";
		}
		return r;
	}
public String getMemoryAtlasIDs(){
	String r="";
	for(String id:mTextureAtlasResource.keySet()){
		r+=id+" || ";
	}
	return r;
	}
public String getMemoryTextureIDs(){
	String r="";
	for(String id:mTextureResource.keySet()){
		r+=id+" || ";
	}
	return r;
	}
	/**
	 * Unlike recycleTexture, this also clears the path registries and the font and particle
	 * descriptors. Resources cannot be reloaded until paths and descriptors are registered again.
	 */
	public void recycleAll() {
		for(Texture t:mTextureResource.values()){
			if(t!=null){
				t.dispose();
			}
		}
		mTexturePathResource.clear();
		mTexturePackPathResource.clear();
		mTextureResource.clear();
		mTextureRegionResource.clear();
		for(TextureAtlas ta:mTextureAtlasResource.values()){
			if(ta!=null){
				ta.dispose();
			}
		}
		mTextureAtlasResource.clear();
		for(BitmapFont font:mBitmapFontResource.values()){
			font.dispose();
		}
		mFontObjectResource.clear();
		mBitmapFontResource.clear();
		Log.d("resdebug","rrrrrrrrrrrrrrrrrrrrrrrrr ");
		for(ParticleEffect effect:mParticalResource.values()){
			effect.dispose();
		}
		mParticalObjectResource.clear();
		mParticalResource.clear();
	}

	/**
	 * Returns a cached font or builds one from its descriptor. A font built here is not scaled,
	 * unlike fonts from loadAllFontResource. The result is null for an empty or unknown id.
	 */
	public BitmapFont getFontBitmapResource(String resourceid) {

		BitmapFont BMfont = null;
		if (resourceid == null || resourceid.equals("") ) {

		} else if (mBitmapFontResource.get(resourceid) != null) {
			BMfont = mBitmapFontResource.get(resourceid);
		} else if (mFontObjectResource.get(resourceid) != null) {
			FontObject fo = mFontObjectResource.get(resourceid);
			BMfont = new BitmapFont(Gdx.files.internal(fo.FontFile + ".fnt"),
					Gdx.files.internal(fo.FontFile + ".png"), false);
			mBitmapFontResource.put(fo.Id, BMfont);
		}
		return BMfont;
	}

	

	/**
	 * Lazily builds the effect. The effect file is expected to hold an emitter named after the
	 * resource id. Only that emitter's scale range is changed, with the DrawEngine X factor
	 * applied to both ends.
	 */
	public ParticleEffect getParticalResource(String resourceid) {
		ParticleEffect pe = null;
		if (resourceid == null || resourceid.equals("") ) {

		} else if (mParticalResource.get(resourceid) != null) {
			pe = mParticalResource.get(resourceid);
		} else if (mParticalObjectResource.get(resourceid) != null) {
			ParticalObject po = mParticalObjectResource.get(resourceid);
			pe = new ParticleEffect();
			pe.load(Gdx.files.internal(po.path), Gdx.files.internal("data/"));
			ParticleEmitter pem=pe.findEmitter(resourceid);
			float m=pem.getScale().getHighMin();
			float h=pem.getScale().getHighMax();
					try {
						pem.getScale().setHigh(DrawEngine.getInstance().getScaleX()*m, DrawEngine.getInstance().getScaleX()*h);
					} catch (GameException e) {
						e.printStackTrace();
					}
			mParticalResource.put(po.Id, pe);
		}
		return pe;
	}

	@Override
	public void Pause() {
	}

	@Override
	public void Resume() {
	
	}

	/**
	 * Clears the singleton so the next Initialize builds a fresh instance with new scale factors;
	 * until then getInstance throws.
	 */
	@Override
	public void Dispose() {
		this.recycleAll();
		mResourceEngine = null;
	}

	/**
	 * Frees everything but keeps the instance, so getInstance still works afterwards.
	 */
	@Override
	public void Reset() {
		this.recycleAll();
	}

	// if type=0:assets list else sd list
	private static String[] getFileList(String path, int type)
			throws IOException {
		String[] fileList = null;
		if (type == 0) {
			fileList = mApp.getAssets().list(path);
		} else {
			String SDPath = Environment.getExternalStorageDirectory()
					+ GameContants.GameDir + path;
			File file = new File(SDPath);
			if (file.exists()) {
				fileList = file.list();
			}
		}
		return fileList;
	}

	/**
	 * Extension check is case-insensitive, so "PNG" and "png" both count as images.
	 */
	private static boolean isResourceFile(String subname) {
		return subname.equalsIgnoreCase("png")
				|| subname.equalsIgnoreCase("bmp")
				|| subname.equalsIgnoreCase("jpg")
				|| subname.equalsIgnoreCase("gif");
	}
	
	/**
	 * Texture-packer descriptor files end in "pack"; their images are loaded by TextureAtlas.
	 */
	private static boolean isResourcePackFile(String subname) {
		return subname.equalsIgnoreCase("pack");
	}

	@Override
	public void move(float dx, float dy) {
		
	}

	@Override
	public void scroll(float dx, float dy) {
		
	}

	

	
}
