package com.dravitia.card.tool;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;
import org.json.JSONObject;

public class CardUtil {

    /**
     * Handles server replies. Only an SR of "OK" with a known respcode returns early. A non-OK
     * status, an unknown code, or an exception in a handler all reach the generic error report
     * with keys.Error.
     */
    public static SceneInterface listener = new SceneInterface() {
        @Override
        public void returnResponse(String respcode, final JSONObject response) throws GameException {
            Log.w("pym", "listener respcode" + respcode);
            ZCKeys keys;
            try {
                keys = JSON2ZCValueUtil.getSrFromJSON(response);
                try {
                    if (keys.SR.equals("OK")) {
                        if (ZCKeys.Facebook_Process.equals(respcode)) {
                            ErrorProcess.processGameErrorCode("facebook", GamingScenes.skillCalculate, keys.Error);
                            return;
                        } else if (ZCKeys.UnFacebook_Process.equals(respcode)) {
                            ErrorProcess.processGameErrorCode("unfacebook", GamingScenes.skillCalculate, keys.Error);
                            return;
                        } else if (ZCKeys.ImageProcess.equals(respcode)) {
                            System.out.println("上传分享图片成功");
                            if (CardScenes.instance != null) {
                                CardScenes.instance.startToPublish(keys.ImageId);
                            }
                            return;
                        } else if ("Skill_Calculate".equals(respcode)) {

                            if (!keys.IsDoubleTeam) {
                                GameStateManager.getInstance().getCurrentState().getGameLogic().processSkillCalResult(response);
                            } else {
                                GameStateManager.getInstance().getCurrentState().getGameLogic().processSkillCalResult2(response);
                            }


                            return;
                        } else if ("GetHeadImage_Process".equals(respcode)) {

                            // The bytes are saved before updateFriendHead runs, so a later
                            // getHeadImage for this id takes the local branch.
                            CardUtil.writeHeadImageToFile(keys.ImageId, keys.headImage);
                            GameStateManager.getInstance().getCurrentState().getGameLogic().updateFriendHead(keys.ImageId);

                            return;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                ErrorProcess.processGameErrorCode(respcode, GamingScenes.skillCalculate, keys.Error);
            } catch (GameException e) {
                // A reply that cannot be parsed into keys is reported with error code -3.
                ErrorProcess.processGameErrorCode(respcode, GamingScenes.skillCalculate, -3);
                e.printStackTrace();
            }
        }

        @Override
        public SceneEntity getSkillCalculate() {

            return null;
        }
    };


    /**
     * Order matters: the screen is saved as PNG, read back, scaled, and written over the same file
     * before loading as a texture. Failures are only printed, and no resource is registered.
     */
    public static void loadScreenshot(String screenshotid) {
        ErrorProcess.processGameErrorCode("正在截取战场画面...", Cardstart.mApp);
        try {
            Pixmap pixmap = getScreenshot(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
            FileHandle file = CardUtil.getScreenShotFile("screenshot.png");
            PixmapIO.writePNG(file, pixmap);
            byte[] bb = CardUtil.readScreenShotFile("screenshot.png");
            // Scaled to exactly 512x1024 whatever the screen aspect, so the region below covers
            // the whole texture.
            byte[] bb2 = CardUtil.processScreenShotScale(bb);
            CardUtil.writeScreenShotToFile("screenshot.png", bb2);
            Texture tt = new Texture(CardUtil.getScreenShotFile("screenshot.png"), Pixmap.Format.RGBA8888, false);
            tt.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            TextureRegion shot = new TextureRegion(tt, 0, 0, 512, 1024);
            ResourceEngine.getInstance().addTextureRegionResource(screenshotid, shot);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Reads the file left by loadScreenshot. A missing file or failed decode makes the scaler
     * throw inside its own catch, so null is returned.
     */
    public static String getScreenshotBase64() {
        byte[] bb = CardUtil.readScreenShotFile("screenshot.png");
        byte[] bb2 = CardUtil.processScreenShotScale2(bb);
        if (bb2 != null) return Base64.encodeToString(bb2, Base64.DEFAULT);
        return null;
    }

    public static void deleteHeadImageFromFile(String imageIDs) {
        String filepath = headImagePath(imageIDs);
        if (filepath == null) {
            return;
        }
        File f = new File(filepath);
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * Always returns null. The real result is a TextureRegion registered under imageIDs. With no
     * readable local file, the default image is registered under that id as a placeholder, and a
     * User.GetHeadImage request is queued. The listener later writes the file and calls
     * updateFriendHead. Names rejected by headImagePath also take the server path.
     */
    public static byte[] getHeadImage(String imageIDs, String defaultImg) throws GameException {
        byte[] bImage = readHeadImageFromFile(imageIDs);
        if (bImage == null) {
            TextureRegion t = ResourceEngine.getInstance().getTextureRegionResource(defaultImg);
            if (t != null) {
                ResourceEngine.getInstance().addTextureRegionResource(imageIDs, t);
            }
            PostEntity pe = new PostEntity("User.GetHeadImage", ""
                    + ((Cardstart) (Object) Cardstart.mApp).USERID, "1", "1");
            pe.addNameValuePair("imageIDs", "" + imageIDs);
            pe.setSceneInterface(listener);
            // The request goes through UIHandler, so this method returns before any response. The
            // reply arrives in the listener above with respcode GetHeadImage_Process.
            Message msg = new Message();
            msg.obj = pe;
            ((Cardstart) (Object) Cardstart.mApp).UIHandler.sendMessage(msg);
            Log.w("pym", "head image is from server");
        } else {
            TextureRegion t = ResourceEngine.getInstance().getTextureRegionResource(imageIDs);
            // A texture is built only when nothing is registered under this id yet, so repeated
            // calls do not create new textures.
            if (t == null) {
                Texture tt;
                TextureRegion head;
                tt = new Texture(CardUtil.getHeadImageFile(imageIDs), Pixmap.Format.RGBA8888, false);
                tt.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                // The 256x256 region matches the size produced by processHeadImageScale.
                head = new TextureRegion(tt, 0, 0, 256, 256);
                ResourceEngine.getInstance().addTextureRegionResource(imageIDs, head);
            }
            Log.w("pym", "head image is from local");
        }
        return null;
    }

    public static byte[] getHeadImage(String imageIDs) throws GameException {
        return getHeadImage(imageIDs, null);
    }

    public static boolean writeHeadImageToFile(String filename, byte[] data) {
        String filepath = headImagePath(filename);
        if (filepath == null) {
            return false;
        }
        return writeFile(filepath, data);
    }

    private static String headImagePath(String filename) {
        String dir = Cardstart.mApp.getFilesDir() + "/headimages";
        String filepath = dir + "/" + filename;
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(filepath).getCanonicalPath();
            // Only a canonical path strictly inside headimages is accepted, so names like "../x"
            // resolve outside and yield null. An empty name resolves to the directory itself and
            // is rejected too. The returned path is the joined one, not the canonical one.
            if (target.startsWith(base + File.separator)) {
                return filepath;
            }
        } catch (IOException e) {
        }
        return null;
    }

    public static boolean writeScreenShotToFile(String filename, byte[] data) {
        // The name is joined without the containment check used for head images. The callers shown
        // pass only "screenshot.png".
        String filepath = Cardstart.mApp.getFilesDir() + "/screenshots/" + filename;
        return writeFile(filepath, data);
    }

    public static byte[] readHeadImageFromFile(String filename) {
        String filepath = headImagePath(filename);
        if (filepath == null) {
            return null;
        }
        return readFileToByte(filepath);
    }

    public static byte[] readScreenShotFile(String filename) {
        String filepath = Cardstart.mApp.getFilesDir() + "/screenshots/" + filename;
        return readFileToByte(filepath);
    }

    /**
     * Unlike the read and write helpers, a rejected name throws here instead of returning null.
     */
    public static FileHandle getHeadImageFile(String filename) {
        String filepath = headImagePath(filename);
        if (filepath == null) {
            throw new IllegalArgumentException("invalid head image name: " + filename);
        }
        return new FileHandle(filepath);
    }

    public static FileHandle getScreenShotFile(String filename) {
        String filepath = Cardstart.mApp.getFilesDir() + "/screenshots/" + filename;
        return new FileHandle(filepath);
    }

    /**
     * Creates missing parent directories. Returns true only when write, flush and close all
     * succeed. A failed close returns false from the finally block even after a good write.
     */
    public static boolean writeFile(String filename, byte[] data) {
        boolean result = false;
        File file = new File(filename);
        File parentDir = file.getParentFile();
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        // The old file is removed first, so a failed write leaves a missing or partial file, not
        // the previous content.
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(filename);
            fout.write(data);
            fout.flush();
            result = true;
        } catch (IOException e) {
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    // a failed close counts as a failed write
                    return false;
                }
            }
        }
        return result;
    }

    public static void mkdirs(String pathName) {
        File f = new File(pathName);
        f.mkdirs();
    }

    /**
     * Returns null for a missing file, a failed allocation, an IOException, or a short read. An
     * empty file yields an empty array.
     */
    public static byte[] readFileToByte(String filename) {
        byte[] data = null;
        File file = new File(filename);
        if (file.exists()) {
            long len = file.length();
            try {
                data = new byte[(int) len];
            } catch (OutOfMemoryError e) {
                Log.e("pym", "readFileToByte new byte(length:" + len + ")error,cause by[" + e.getMessage() + "]");
                return null;
            } catch (Exception ee) {
                Log.e("pym", "readFileToByte new byte(length:" + len + ")error,cause by[" + ee.getMessage() + "]");
                return null;
            }
            FileInputStream fin = null;
            int r = 0;
            try {
                fin = new FileInputStream(file);
                r = (int) fin.read(data);
            } catch (IOException e) {
                data = null;
            } finally {
                if (fin != null) {
                    try {
                        fin.close();
                    } catch (IOException e) {
                    }
                }
            }
            // Only one read call is made. Fewer bytes than the file length, or -1, count as
            // failure.
            if (r != len) {
                data = null;
            }
        }
        return data;
    }

    public static byte[] processHeadImageScale(byte[] data) {
        Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
        Bitmap bm1 = Bitmap.createScaledBitmap(bm, 256, 256, true);
        byte[] mba = CardUtil.Bitmap2Bytes(bm1);
        // Both bitmaps are recycled only after compressing, since compress needs the pixels.
        bm.recycle();
        bm1.recycle();
        return mba;
    }

    public static byte[] processScreenShotScale(byte[] data) {
        Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
        Bitmap bm1 = Bitmap.createScaledBitmap(bm, 512, 1024, true);
        byte[] mba = CardUtil.Bitmap2Bytes(bm1);
        data = null;
        bm.recycle();
        bm1.recycle();
        return mba;
    }

    public static byte[] processScreenShotScale2(byte[] data) {
        byte[] mba = null;
        try {
            Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
            // Width 250, height keeps the screen aspect: a 720x1280 screen gives 250 x
            // round(1.7778 * 250) = 250 x 444.
            Bitmap bm1 = Bitmap.createScaledBitmap(bm, 250, Math.round((float) Gdx.graphics.getHeight() / (float) Gdx.graphics.getWidth() * 250.0f), true);
            mba = CardUtil.Bitmap2Bytes(bm1);
            bm.recycle();
            bm1.recycle();
        } catch (Exception e) {
        }
        return mba;
    }


    /**
     * An empty array returns null without decoding.
     */
    public static Bitmap Bytes2Bimap(byte[] b) {
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        }
        return null;
    }

    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG ignores the quality value, so 100 has no effect.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Levels 1 to 7 load a 256x256 region and level 8 a 512x512 one. Any other level loads
     * nothing, yet still returns and registers the name, e.g. "zhandou_buff9_halo". Returns null
     * on exception.
     */
    public static String getIMHaloRes(int imlevel) {
        String res = null;
        try {
            if (imlevel > 0 && imlevel < 8) {
                ResourceEngine.getInstance().loadTextureByResID("zhandou_buff" + imlevel, "halo", 0, 0, 256, 256);
            } else if (imlevel == 8) {
                ResourceEngine.getInstance().loadTextureByResID("zhandou_buff" + imlevel, "halo", 0, 0, 512, 512);
            }
            res = "zhandou_buff" + imlevel + "_halo";
            GameStateManager.getInstance().getCurrentState().getGameLogic().addImgRes(res);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return res;
    }

    /**
     * Friend cards return FriendImageID, loaded through getHeadImage. Others return
     * "CardTiny2-<id>_head", e.g. "CardTiny2-1101_head". Null on exception.
     */
    public static String getCardRes(JSONObject card) {
        String res = null;
        try {
            if (card.has("FriendImageID")) {
                res = card.getString("FriendImageID");
                CardUtil.getHeadImage(res);
            } else {
                int id = card.getInt("CardID");
                LoadHeadRes(id);
                res = "CardTiny2-" + id + "_head";
                GameStateManager.getInstance().getCurrentState().getGameLogic().addImgRes(res);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return res;
    }

    public static String getCardRes2(JSONObject card) {
        String res = null;
        try {
            if (card.has("FriendImageID")) {
                res = card.getString("FriendImageID");
                CardUtil.getHeadImage(res);
            } else {
                int id = card.getInt("CardID");
                LoadHeadRes2(id);
                res = "CardTiny2-" + id + "_head";
                GameStateManager.getInstance().getCurrentState().getGameLogic().addImgRes(res);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return res;
    }

    /**
     * The placeholder "tybg_haoyou_tubiao<PlatformType>" exists only when PlatformType is present.
     * FriendImageID wins over ImageID, and with neither the fixed "head_CardTiny-1101" is
     * returned.
     */
    public static String getFriendRes(JSONObject friend) {

        String res = null;
        String defaultRes = null;
        try {
            int platformType = 0;

            if (friend.has("PlatformType")) {
                platformType = friend.getInt("PlatformType");
                defaultRes = "tybg_haoyou_tubiao" + platformType;
            }
            if (friend.has("FriendImageID")) {
                res = friend.getString("FriendImageID");
                CardUtil.getHeadImage(res, defaultRes);
            } else if (friend.has("ImageID")) {
                res = friend.getString("ImageID");
                CardUtil.getHeadImage(res, defaultRes);
            } else {
                res = "head_CardTiny-1101";
            }


        } catch (Exception e) {

            e.printStackTrace();
        }
        return res;
    }


    public static String getSelfImgRes() {
        String res = null;
        try {
            res = GamingScenes.UserInfo.User.getString("HeadFileName");
            CardUtil.getHeadImage(res);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return res;
    }


    /**
     * Builds 4 sub draws, or 5 for a fragment: base frame, head, friend frame, outer frame,
     * fragment mark. SubDraws is assigned only at the end, so any exception keeps the old sub
     * draws. The size change may already have been applied by then.
     */
    public static void setCardProperty(DrawItem carddi, JSONObject card, boolean isFragment) {
        try {
            // UserDataBln4 marks the item as already enlarged, so repeated calls scale once: a
            // width of 100 becomes 107, not 114.49.
            if (!carddi.UserDataBln4) {
                carddi.Width = carddi.Width * 1.07f;
                carddi.Height = carddi.Height * 1.07f;
                carddi.ZCWidth = carddi.Width;
                carddi.ZCHeight = carddi.Height;
                // The card itself draws nothing, so only its sub draws show.
                carddi.GameResourceId = "";
                carddi.UserDataBln4 = true;
            }
            int starLevel = -1;
            boolean isElite = false;
            if (card != null) {
                starLevel = card.getInt("StarLevel");
                if (card.has("EliteLevel")) {
                    int eliteLevel = card.getInt("EliteLevel");
                    if (eliteLevel > 0) {
                        isElite = true;
                    }
                }

                if (card.has("SkillID")) {
                    String skillId = card.getString("SkillID");

                }
            }

            int lenth = 4;
            if (isFragment) {
                lenth = 5;
            }
            DrawItem[] subs = new DrawItem[lenth];
            subs[0] = new DrawItem();
            subs[0].Id = "bound1_sub";
            // Friend cards leave the base frame empty and use the friend frame in subs[2] instead.
            if (card.has("FriendImageID")) {
                subs[0].GameResourceId = "";
            } else {
                // Star level 5 always uses the plain frame, even for elite cards.
                if (isElite && starLevel != 5)
                    subs[0].GameResourceId = "cardprop_e" + starLevel;
                else
                    subs[0].GameResourceId = "cardprop_" + starLevel;
            }
            subs[0].ZCWidth = carddi.ZCWidth;
            subs[0].ZCHeight = carddi.ZCHeight;
            subs[0].SubCenterX = 0;
            subs[0].SubCenterY = 0;
            subs[0].IsShowDown = true;

            subs[1] = new DrawItem();
            subs[1].Id = "boundhead_sub";
            subs[1].GameResourceId = getCardRes2(card);

            if (card.has("FriendImageID")) {//如果是好友头像，则会缩小
                // A friend head is square at 95% of the card width and sits 3.5 lower on Y, e.g.
                // width 107 gives 101.65.
                subs[1].ZCWidth = carddi.ZCWidth * 0.95f;
                subs[1].ZCHeight = subs[1].ZCWidth;
                subs[1].SubCenterX = 0;
                subs[1].SubCenterY = -3.5f;
            } else {
                subs[1].ZCWidth = carddi.ZCWidth;
                subs[1].ZCHeight = carddi.ZCHeight;
                subs[1].SubCenterX = 0;
                subs[1].SubCenterY = 0;
            }
            subs[1].IsShowDown = true;

            subs[2] = new DrawItem();
            subs[2].Id = "bound2_sub";
            if (card.has("FriendImageID")) {
                if (isElite && starLevel != 5)
                    subs[2].GameResourceId = "cardprop_fe" + starLevel;
                else
                    subs[2].GameResourceId = "cardprop_f" + starLevel;
            } else {
                subs[2].GameResourceId = "";
            }
            subs[2].ZCWidth = carddi.ZCWidth;
            subs[2].ZCHeight = carddi.ZCHeight;
            subs[2].SubCenterX = 0;
            subs[2].SubCenterY = 0;
            subs[2].IsShowDown = true;

            //头像的框
            subs[3] = new DrawItem();
            subs[3].Id = "huabian_sub";
            // getInt throws when EliteLevel is absent, so such a card gets no new sub draws. Level
            // 2 gives "cardprop_hua2".
            subs[3].GameResourceId = "cardprop_hua" + card.getInt("EliteLevel");
            // The outer frame is 16% wider than the card and square, e.g. 107 gives 124.12.
            subs[3].ZCWidth = carddi.ZCWidth * 1.16f;
            subs[3].ZCHeight = subs[3].ZCWidth;
            subs[3].SubCenterX = 0;
            subs[3].SubCenterY = 0;
            subs[3].IsShowDown = true;
            if (isFragment) {
                subs[4] = new DrawItem();
                subs[4].Id = "fragment_sub";
                subs[4].GameResourceId = "item_fragment";
                subs[4].ZCWidth = carddi.ZCWidth;
                subs[4].ZCHeight = carddi.ZCHeight;
                // The fragment mark takes the card's own centre, while the other layers stay at
                // 0,0.
                subs[4].SubCenterX = carddi.SubCenterX;
                subs[4].SubCenterY = carddi.SubCenterY;
                subs[4].IsShowDown = true;
            }
            carddi.SubDraws = subs;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void setCardProperty(DrawItem carddi, JSONObject card) {
        setCardProperty(carddi, card, false);
    }

    /**
     * 设置子地図的属性，注意第subindex个地图为主的
     *
     * @param subs
     * @param card
     * @param subindex
     */
    public static int setSubCardProperty(DrawItem[] subs, JSONObject card, int subindex) {
        return setSubCardProperty(subs, card, subindex, false);
    }

    /**
     * Fills the caller's array from subindex+1, so the array needs 4 free slots after subindex, or
     * 5 for a fragment. Returns how many slots were used.
     */
    public static int setSubCardProperty(DrawItem[] subs, JSONObject card, int subindex, boolean isFragment) {
        int addLenth = 5;
        try {


            //主地图的描边和缩放值都比原来大上不少
            if (!subs[subindex].UserDataBln4) {
                subs[subindex].ZCWidth = subs[subindex].ZCWidth * 1.07f;
                subs[subindex].ZCHeight = subs[subindex].ZCHeight * 1.07f;
                subs[subindex].UserDataBln4 = true;
            }
            int starLevel = -1;
            boolean isElite = false;
            if (card != null) {
                starLevel = card.getInt("StarLevel");
                if (card.has("EliteLevel")) {
                    int eliteLevel = card.getInt("EliteLevel");
                    if (eliteLevel > 0) {
                        isElite = true;
                    }
                }

                if (card.has("SkillID")) {
                    String skillId = card.getString("SkillID");

                }
            }

            subs[subindex + 1] = new DrawItem();
            // The random suffix keeps ids distinct when several cards share one array.
            subs[subindex + 1].Id = "bound1_sub" + UUID.randomUUID();
            if (card == null || !card.has("FriendImageID")) {
                if (isElite && starLevel != 5)
                    subs[subindex + 1].GameResourceId = "cardprop_e" + starLevel;
                else
                    subs[subindex + 1].GameResourceId = "cardprop_" + starLevel;
                // With no card, the frame computed above is replaced by an empty resource.
                if (card == null) {
                    subs[subindex + 1].GameResourceId = "";
                }
            } else
                subs[subindex + 1].GameResourceId = "";
            subs[subindex + 1].ZCWidth = subs[subindex].ZCWidth;
            subs[subindex + 1].ZCHeight = subs[subindex].ZCHeight;
            subs[subindex + 1].SubCenterX = subs[subindex].SubCenterX;
            subs[subindex + 1].SubCenterY = subs[subindex].SubCenterY;
            subs[subindex + 1].IsShowDown = true;

            subs[subindex + 2] = new DrawItem();
            subs[subindex + 2].Id = "boundhead_sub" + UUID.randomUUID();
            if (card != null) {

                subs[subindex + 2].GameResourceId = getCardRes2(card);
            } else {
                subs[subindex + 2].GameResourceId = "";
            }
            if (card != null && card.has("FriendImageID")) {//如果是好友头像，则会缩小
                subs[subindex + 2].ZCWidth = subs[subindex].ZCWidth * 0.95f;
                subs[subindex + 2].ZCHeight = subs[subindex + 2].ZCWidth;
                subs[subindex + 2].SubCenterX = subs[subindex].SubCenterX;
                subs[subindex + 2].SubCenterY = subs[subindex].SubCenterY - 3.5f;
            } else {
                subs[subindex + 2].ZCWidth = subs[subindex].ZCWidth;
                subs[subindex + 2].ZCHeight = subs[subindex].ZCHeight;
                subs[subindex + 2].SubCenterX = subs[subindex].SubCenterX;
                subs[subindex + 2].SubCenterY = subs[subindex].SubCenterY;
            }
            subs[subindex + 2].IsShowDown = true;

            subs[subindex + 3] = new DrawItem();
            subs[subindex + 3].Id = "bound2_sub" + UUID.randomUUID();
            if (card != null && card.has("FriendImageID")) {
                if (isElite && starLevel != 5)
                    subs[subindex + 3].GameResourceId = "cardprop_fe" + starLevel;
                else
                    subs[subindex + 3].GameResourceId = "cardprop_f" + starLevel;
            } else {
                subs[subindex + 3].GameResourceId = "";
            }
            subs[subindex + 3].ZCWidth = subs[subindex].ZCWidth;
            subs[subindex + 3].ZCHeight = subs[subindex].ZCHeight;
            subs[subindex + 3].SubCenterX = subs[subindex].SubCenterX;
            subs[subindex + 3].SubCenterY = subs[subindex].SubCenterY;
            subs[subindex + 3].IsShowDown = true;

            //头像的框
            subs[subindex + 4] = new DrawItem();
            subs[subindex + 4].Id = "huabian_sub" + UUID.randomUUID();
            subs[subindex + 4].GameResourceId = "cardprop_hua" + card.getInt("EliteLevel");
            subs[subindex + 4].ZCWidth = subs[subindex].ZCWidth * 1.16f;
            subs[subindex + 4].ZCHeight = subs[subindex + 4].ZCWidth;
            subs[subindex + 4].SubCenterX = subs[subindex].SubCenterX;
            subs[subindex + 4].SubCenterY = subs[subindex].SubCenterY;
            subs[subindex + 4].IsShowDown = true;
            // Without a fragment only 4 slots were written, so 4 is returned.
            if (!isFragment) {
                addLenth = 4;
            } else {
                subs[subindex + 5] = new DrawItem();
                subs[subindex + 5].Id = "fragment_sub";
                subs[subindex + 5].GameResourceId = "item_fragment";
                subs[subindex + 5].ZCWidth = subs[subindex].ZCWidth;
                subs[subindex + 5].ZCHeight = subs[subindex].ZCHeight;
                subs[subindex + 5].SubCenterX = subs[subindex].SubCenterX;
                subs[subindex + 5].SubCenterY = subs[subindex].SubCenterY;
                subs[subindex + 5].IsShowDown = true;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return addLenth;
    }

}
