/*
 * Runs a modal dialog where the player picks how many fragments to buy with Coin (diamonds), then
 * confirms or cancels. The constructor loads the "buyFrag" atlas and builds the static frame.
 * show() adds the counter controls and registers the three engines with DrawEngine. step() turns
 * touch-up events into count changes or a final result. Prices come from getPrice, which charges
 * the difference between getPrice1's cumulative cost at the owned amount before and after the
 * purchase. Callers poll getResult(), which frees fonts and the atlas once the value is no longer
 * 0.
 */
package com.dravitia.card.dialog;

import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.game.engines.advanceengine.info.InfoEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.engines.singletonengine.sound.SoundEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.util.Util;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 购买替身碎片弹出框
 * 
 */
public class BuyReplaceFragmentDialog extends BaseDialog {
    // 返回结果,0表示未点击按钮，1表示确认，2表示取消
    private int result = -1;
    // 弹出框基本元素放此引擎
    private GameObjectsEngine mDialogEg = null;
    // 弹出框的按钮放置引擎
    private GameBtnEngine mDialogBtnEg = null;
    // 绘制label的引擎
    private InfoEngine mInfoEngine = null;
    // 黑色的背景
    private DrawItem mblackbg = null;
    // 弹出框的背景
    private DrawItem mdialogbg = null;
    // 确定按钮
    private DrawItem mOK = null;
    // 取消按钮
    private DrawItem mCancel = null;
    // 增减数量按钮
    private DrawItem mReduce1 = null;
    /**
     * Built in show(), not in the constructor, and matched by Id in step().
     */
    private DrawItem mReduce10 = null;
    private DrawItem mAdd1 = null;
    private DrawItem mAdd10 = null;
    // 当前购买碎片的数量
    private int mCurCount = 1;
    // 纹理信息
    private ArrayList<String> mFontRes = null;

    /**
     * Loads the atlas before building the items that reference its textures; a load failure is
     * printed and construction continues with the same items.
     */
    public BuyReplaceFragmentDialog() {
        try {
            loadResource();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mFontRes = new ArrayList<String>();
        mDialogEg = new GameObjectsEngine();
        mDialogBtnEg = new GameBtnEngine();
        mInfoEngine = new InfoEngine();

        mblackbg = new DrawItem();
        mdialogbg = new DrawItem();
        mOK = new DrawItem();
        mCancel = new DrawItem();
        // The 640x1140 overlay at 0.8 alpha spans the whole 640-wide layout and dims what lies
        // behind the dialog.
        mblackbg.Id = "dialog_bbg";
        mblackbg.GameResourceId = "tybg_black";
        mblackbg.Width = 640;
        mblackbg.Height = 1140;
        mblackbg.WorldCenterX = mblackbg.Width / 2;
        mblackbg.WorldCenterY = 480;
        mblackbg.Alpha = 0.8f;

        mdialogbg.Id = "dialog_bg";
        mdialogbg.GameResourceId = "tybg_tanchu_bg_tongyong";
        mdialogbg.Width = 536;
        mdialogbg.Height = 335;
        // Centred on the 640-wide layout; at height 335 it spans y 352.5 to 687.5, the band that
        // holds the buttons at 404 and the title at 670.
        mdialogbg.WorldCenterX = 640 / 2;
        mdialogbg.WorldCenterY = 520;// 弹出框放在屏幕正中间偏上位置

        // 把弹出框基本元素放到引擎中去
        mDialogEg.addToDrawList(mblackbg);
        mDialogEg.addToDrawList(mdialogbg);

        mOK.Id = "dialogok";
        mOK.GameResourceId = "tybtn_tanchu_btn_tongyong";
        mOK.Width = 181;
        mOK.Height = 55;
        mOK.WorldCenterX = 440;
        mOK.WorldCenterY = 404;
        mOK.EnableTouched = true;
        // 确定按钮上字体
        mOK.BtnTextGameResourceID = "ty_all28";
        mOK.BtnText = "确    定";
        mDialogBtnEg.addToDrawList(mOK);
        mCancel.Id = "dialogCancel";
        mCancel.GameResourceId = "tybtn_tanchu_btn_tongyong";
        mCancel.Width = 181;
        mCancel.Height = 55;
        // Cancel at x 200 and OK at 440 sit 120 either side of the centre line at 320.
        mCancel.WorldCenterX = 200;
        mCancel.WorldCenterY = 404;
        mCancel.EnableTouched = true;
        // 取消按钮上字体
        mCancel.BtnText = "取    消";
        // Unlike OK's shared "ty_all28", this generated font id is recorded in mFontRes so
        // doDispose recycles it.
        String strResID = CardUtil.getFontRes(mCancel.BtnText, 28);
        mCancel.BtnTextGameResourceID = strResID;
        mFontRes.add(strResID);
        mDialogBtnEg.addToDrawList(mCancel);
        String title = "提\b示";
        String titleRes = CardUtil.getFontRes(title, 28);
        mFontRes.add(titleRes);

        try {
            // x is 320 minus half the rendered width, which centres the title; a 60-wide title,
            // for example, starts at 290.
            mInfoEngine.setInfoText("buyReplaceFragmentTitle", titleRes, titleRes, Util.colorFromHex(0xffffffff),
                    640 / 2 - CardUtil.getBitmapFontWidth(titleRes, titleRes) / 2, 670,
                    0, 0);
        } catch (GameException e) {
            e.printStackTrace();
        }
    }

    public DrawItem getDialogbg() {
        return mdialogbg;
    }

    public DrawItem getOK() {
        return mOK;
    }

    /** 显示弹出框 */
    @Override
    public void show() {
        // 初始化之前，清空上一次的结果
        result = 0;
        // Each call builds new count-tip and price labels, the price icon, the four step buttons
        // and the count box, and records new font ids for doDispose.
        try {

            String label = "请输入购买替身碎片数量:";
            String resID = CardUtil.getFontRes(label);
            mFontRes.add(resID);
            mInfoEngine.setInfoText("buyCountTip", resID, label, Util.colorFromHex(0xffffffff), 118,
                    604, 0, 0);
            label = "花费";
            resID = CardUtil.getFontRes(label);
            mFontRes.add(resID);
            mInfoEngine.setInfoText("priceTip", resID, label, Util.colorFromHex(0xffffffff), 640 / 2 - 89,
                    470, 0, 0);
            DrawItem priceIcon = new DrawItem();
            priceIcon.Id = "priceIcon";
            priceIcon.GameResourceId = "tybg_zuanshi";
            priceIcon.Width = 34;
            priceIcon.Height = 28;
            priceIcon.WorldCenterX = 313;
            priceIcon.WorldCenterY = 460;
            mDialogEg.addToDrawList(priceIcon);
            // The -10, -1, +1 and +10 buttons sit at x 125, 221, 421 and 520 around the count box
            // centred at 320.
            mReduce10 = new DrawItem();
            mReduce10.Id = "reduce10";
            mReduce10.GameResourceId = "buyFrag_tubiao_zuo2";
            mReduce10.Width = 63;
            mReduce10.Height = 66;
            mReduce10.WorldCenterX = 125;
            mReduce10.WorldCenterY = 522;
            mReduce10.EnableTouched = true;
            mReduce1 = new DrawItem();
            mReduce1.Id = "reduce1";
            mReduce1.GameResourceId = "buyFrag_tubiao_zuo1";
            mReduce1.Width = 63;
            mReduce1.Height = 66;
            mReduce1.WorldCenterX = 221;
            mReduce1.WorldCenterY = 522;
            mReduce1.EnableTouched = true;
            mAdd1 = new DrawItem();
            mAdd1.Id = "add1";
            mAdd1.GameResourceId = "buyFrag_tubiao_you1";
            mAdd1.Width = 63;
            mAdd1.Height = 66;
            mAdd1.WorldCenterX = 421;
            mAdd1.WorldCenterY = 522;
            mAdd1.EnableTouched = true;
            mAdd10 = new DrawItem();
            mAdd10.Id = "add10";
            mAdd10.GameResourceId = "buyFrag_tubiao_you2";
            mAdd10.Width = 63;
            mAdd10.Height = 66;
            mAdd10.WorldCenterX = 520;
            mAdd10.WorldCenterY = 522;
            mAdd10.EnableTouched = true;
            mDialogBtnEg.addToDrawList(mAdd1);
            mDialogBtnEg.addToDrawList(mAdd10);
            mDialogBtnEg.addToDrawList(mReduce1);
            mDialogBtnEg.addToDrawList(mReduce10);
            DrawItem count_bg = new DrawItem();
            count_bg.Id = "count_bg";
            count_bg.GameResourceId = "buyFrag_qiangnimei_tanchukuang_shuliang";
            count_bg.Width = 81;
            count_bg.Height = 44;
            count_bg.WorldCenterX = 640 / 2;
            count_bg.WorldCenterY = 522;
            mDialogEg.addToDrawList(count_bg);
            // Runs before registration, so the count and price labels already exist when the info
            // engine first draws.
            updateView();
            // step() removes these same three engines when OK or Cancel closes the dialog.
            DrawEngine.getInstance().RegisterBaseEngine(mDialogEg);
            DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
            DrawEngine.getInstance().RegisterBaseEngine(mDialogBtnEg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached even when building the controls threw, because the exception is caught above.
        super.show();
    }

    /**
     * 更新界面
     */
    private void updateView() {
        try {
            // The count is re-centred on x 320 by subtracting half its bitmap-font width, so it
            // stays centred as digits are added; the price is left-aligned at x 330, just right of
            // the diamond icon at 313.
            mInfoEngine.setInfoText("buyReplaceFragmentCount", "ty_all26", String.valueOf(mCurCount), Util
                    .colorFromHex(0xff33cef5), 640 / 2
                    - CardUtil.getBitmapFontWidth("ty_all26", String.valueOf(mCurCount)) / 2, 536, 0, 0);
            mInfoEngine.setInfoText("priceText", "ty_all26", String.valueOf(getPrice(mCurCount)), Util
                    .colorFromHex(0xff00e4ff), 330, 470, 0, 0);
        } catch (GameException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新购买数量
     * 
     * @param count
     *            改变的值
     */
    private void updateCount(int count) {
        try {
            // The candidate count is priced first; mCurCount changes only through one of the three
            // branches below, and a JSONException reading Coin leaves it as it was.
            int temCount = mCurCount + count;
            int price = getPrice(temCount);
            int hasCoin = GamingScenes.UserInfo.User.getInt("Coin");
            // Accepts the candidate when it costs something and the Coin balance covers it.
            if (price > 0 && hasCoin >= price) {
                mCurCount = temCount;
                updateView();
            } else if (hasCoin < price) {
                // 钻石不足时，取钻石足够购买的最大数量
                for (int i = temCount; i >= mCurCount; i--) {
                    price = getPrice(i);
                    if (hasCoin >= price) {
                        mCurCount = i;
                        updateView();
                        break;
                    }
                }
            } else if (price <= 0) {
                // 减少后的数量没有价格时，则把购买的数量设置为0
                mCurCount = 0;
                updateView();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Can be 0 after the minus buttons.
     */
    public int getCount() {
        return mCurCount;
    }

    /** 每一步进行触控检测 */
    @Override
    public void step(TouchEvent te, KeyEvent ke) {
        // Touch-down is ignored. Only a touch-up over a button acts, and only the first item
        // TouchedUpItems reports is used.
        if (te != null && te.IsTouchDown) {// touchdown不产生结果
        } else if (te != null && te.IsTouchUp) {
            ArrayList<DrawItem> at = mDialogBtnEg.TouchedUpItems(te.TouchX, te.TouchY);
            if (at != null && at.size() > 0) {
                try {
                    // The click sound plays for any button hit, before dispatch.
                    SoundEngine.getInstance().playSound("sound_btn");
                } catch (GameException e) {
                    e.printStackTrace();
                }
                if (at.get(0).Id.equals(mOK.Id)) {
                    // 点击确定按钮后，返回1
                    result = 1;
                    try {
                        // Unregistering hides the dialog at once; fonts and the atlas are freed
                        // later, when getResult is read.
                        DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
                        DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
                        DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (at.get(0).Id.equals(mCancel.Id)) {
                    // 点击取消按钮后，返回2
                    result = 2;
                    try {
                        DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
                        DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
                        DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (at.get(0).Id.equals(mAdd1.Id)) {// +1
                    updateCount(1);
                } else if (at.get(0).Id.equals(mAdd10.Id)) {// +10
                    updateCount(10);
                } else if (at.get(0).Id.equals(mReduce1.Id)) {// -1
                    updateCount(-1);
                } else if (at.get(0).Id.equals(mReduce10.Id)) {// -10
                    updateCount(-10);
                }
            }
        }
        // The button engine is stepped every frame with the raw events, including null and
        // touch-down ones.
        mDialogBtnEg.step(te, ke);
    }

    @Override
    public int getResult() {
        // 获取结果后，执行资源的释放
        if (result != 0) {
            // Any value other than 0, including the -1 held before show(), triggers recycling.
            doDispose();
        }
        return result;
    }

    /** 资源释放 */
    private void doDispose() {
        try {
            // Recycles every font id gathered by the constructor and by show(), then the whole
            // buyFrag atlas loaded in loadResource.
            for (String str : mFontRes) {
                ResourceEngine.getInstance().recycleBMFontByResID(str);
            }
            ResourceEngine.getInstance().recycleTexturePackByResID("buyFrag");
        } catch (GameException e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算购买数量需要的价格
     * 
     * @param count
     *            新增的购买数量
     * @return 该数量需要增加的钻石总数
     */
    public static int getPrice(int count) {
        // Stays 0 if reading RCAmount throws; updateCount treats 0 as a non-positive price and
        // sets the count to 0.
        int price = 0;
        int nHas;
        try {
            // 已经拥有的替身碎片数量
            nHas = GamingScenes.UserInfo.User.getInt("RCAmount");
            // The cost of buying count more is the cumulative cost at nHas+count minus that at
            // nHas. For example, owning 2 and buying 1 costs getPrice1(3) - getPrice1(2) = 70 - 30
            // = 40.
            price = getPrice1(nHas + count) - getPrice1(nHas);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return price;
    }

    /**
     * 获取每次购买的价格
     * 
     * @param n
     *            已购买的数量
     * @return 购买总数量为n所需要的钻石数量
     */
    public static int getPrice1(int n) {
        // Gives the cumulative cost of the first n. The first costs 10 and the k-th adds 20*(k-1),
        // so n = 1, 2, 3, 4 give 10, 30, 70, 130. The n == 1 branch matches the general formula,
        // and int overflow starts at n = 14655.
        if (n < 1) {
            return 0;
        } else if (n == 1) {
            return 10;
        } else {
            return n * 10 * (n - 1) + 10;
        }
    }

    private void loadResource() throws GameException {
        // 页面独有的资源
        ResourceEngine.getInstance().loadTextureAtlasResByID("buyFrag", "qiangnimei_tanchukuang_shuliang");
        ResourceEngine.getInstance().loadTextureAtlasResByID("buyFrag", "tubiao_you1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("buyFrag", "tubiao_you1@down");
        ResourceEngine.getInstance().loadTextureAtlasResByID("buyFrag", "tubiao_you2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("buyFrag", "tubiao_you2@down");
        ResourceEngine.getInstance().loadTextureAtlasResByID("buyFrag", "tubiao_zuo1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("buyFrag", "tubiao_zuo1@down");
        ResourceEngine.getInstance().loadTextureAtlasResByID("buyFrag", "tubiao_zuo2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("buyFrag", "tubiao_zuo2@down");
    }
}
