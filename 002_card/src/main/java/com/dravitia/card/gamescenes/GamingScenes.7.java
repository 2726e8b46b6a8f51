package com.dravitia.card.gamescenes;
import android.content.SharedPreferences;

import com.badlogic.gdx.ApplicationListener;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.engines.interfaces.SensorInterface;
import com.dravitia.game.engines.interfaces.TouchInterface;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each static loadX registers atlas entries under one pack ID, and the matching recycleX releases
 * that whole pack by the same ID. An entry added to a load method needs no change in its recycle
 * method, as long as it uses the same pack ID.
 */
public class GamingScenes implements ApplicationListener,TouchInterface,SensorInterface {

    private static GameApplication mApp=null;
    private   SceneInterface mScene=null;
    /**
     * The calls run in order, so a GameException from any load stops the rest, including loadBoss.
     * Entries loaded before the failure stay in their packs.
     */
    public static void loadActivity() throws GameException
    {
        // The loop bounds are inclusive, giving "boss1" through "boss4" in the activity pack.
        for(int i=1;i<=4;i++)
        {
            ResourceEngine.getInstance().loadTextureAtlasResByID("activity","boss"+i);
        }
        // The loop loads "huodong_tubiao1" through "huodong_tubiao15", which is 15 entries.
        for(int i=1;i<=15;i++)
        {
            ResourceEngine.getInstance().loadTextureAtlasResByID("activity","huodong_tubiao"+i);
        }
        // The dailyhead entries are loaded only here, and recycleActivity releases them.
        ResourceEngine.getInstance().loadTextureAtlasResByID("dailyhead","huodong9_top");
        ResourceEngine.getInstance().loadTextureAtlasResByID("dailyhead","huodong10_top");
        ResourceEngine.getInstance().loadTextureAtlasResByID("dailyhead","huodong11_top");
        // The boss pack is loaded as part of the activity set. recycleActivity releases it again
        // through recycleBoss.
        loadBoss();
    }
    /**
     * This releases the three packs that loadActivity fills: activity, dailyhead and boss. If an
     * earlier recycle throws, the later packs are not released.
     */
    public static void recycleActivity() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("activity");
        ResourceEngine.getInstance().recycleTexturePackByResID("dailyhead");
        recycleBoss();
    }
    public static void loadBoss() throws GameException {
        ResourceEngine.getInstance().loadTextureAtlasResByID("boss","boss_xuetiao0");
        ResourceEngine.getInstance().loadTextureAtlasResByID("boss","boss_xuetiao1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("boss","boss_xuetiao2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("boss","boss_xuetiao3");
        ResourceEngine.getInstance().loadTextureAtlasResByID("boss","boss_xuetiao4");
        ResourceEngine.getInstance().loadTextureAtlasResByID("boss","boss_renwu0");
        ResourceEngine.getInstance().loadTextureAtlasResByID("boss","boss_xiaoguo");
        ResourceEngine.getInstance().loadTextureAtlasResByID("boss","boss_chenggong");
        ResourceEngine.getInstance().loadTextureAtlasResByID("boss","boss_shijian");
        ResourceEngine.getInstance().loadTextureAtlasResByID("boss","boss_zuihou");
        ResourceEngine.getInstance().loadTextureAtlasResByID("boss","boss_jiesuan");
    }
    /**
     * This releases everything loadBoss registered, whether it was called directly or through
     * loadActivity.
     */
    public static void recycleBoss() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("boss");
    }
    public static void loadBattleVS() throws GameException {
        ResourceEngine.getInstance().loadTextureAtlasResByID("battlevs","beijing-0");
        ResourceEngine.getInstance().loadTextureAtlasResByID("battlevs","zhandou_bg1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("battlevs","zhandou_bg2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("battlevs","zhandou_bg3");
        ResourceEngine.getInstance().loadTextureAtlasResByID("battlevs","zhandou_bg4");
        ResourceEngine.getInstance().loadTextureAtlasResByID("battlevs","zhandou_bg5");
        ResourceEngine.getInstance().loadTextureAtlasResByID("battlevs","zhandou_vs1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("battlevs","zhandou_vs2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("battlevs","zhandou_vs3");
        ResourceEngine.getInstance().loadTextureAtlasResByID("battlevs","zhandou_vs4");
        // The loop loads "vs-0" through "vs-37", which is 38 entries, on top of the ten named ones
        // above.
        for(int i=0;i<=37;i++)
        {
            ResourceEngine.getInstance().loadTextureAtlasResByID("battlevs","vs-"+i);
        }
    }
    /**
     * This releases the named backgrounds and all 38 "vs-" entries together.
     */
    public static void recycleBattleVS() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("battlevs");
    }
    public static void loadRecharge() throws GameException {
        ResourceEngine.getInstance().loadTextureAtlasResByID("recharge","chongzhi_shouchong");
        ResourceEngine.getInstance().loadTextureAtlasResByID("recharge","chongzhitiao1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("recharge","chongzhitiao2");

        ResourceEngine.getInstance().loadTextureAtlasResByID("recharge","vip-chakan");
        ResourceEngine.getInstance().loadTextureAtlasResByID("recharge","vip-wenzi");
        ResourceEngine.getInstance().loadTextureAtlasResByID("recharge","vip-tequan");
        // The loop loads "vip2-0" through "vip2-13", which is 14 entries.
        for(int i=0;i<=13;i++)
        {
            ResourceEngine.getInstance().loadTextureAtlasResByID("recharge","vip2-"+i);
        }
        // The loop loads "vip-tequan1" through "vip-tequan20". The unsuffixed "vip-tequan" is
        // loaded separately above.
        for(int i=1;i<=20;i++)
        {
            ResourceEngine.getInstance().loadTextureAtlasResByID("recharge","vip-tequan"+i);
        }
    }
    /**
     * This releases all of the recharge pack, including both numbered series.
     */
    public static void recycleRecharge() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("recharge");
    }
    public static void loadBall() throws GameException {
        ResourceEngine.getInstance().loadTextureAtlasResByID("ball","huodong14_bg");
        ResourceEngine.getInstance().loadTextureAtlasResByID("ball","huodong14_suipian_bg");
        ResourceEngine.getInstance().loadTextureAtlasResByID("ball","huodong15_bg");
        ResourceEngine.getInstance().loadTextureAtlasResByID("ball","shuijingqiu_renwu1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("ball","shuijingqiu_renwu2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("ball","shuijingqiu_renwu3");
        ResourceEngine.getInstance().loadTextureAtlasResByID("ball","shuijingqiu_renwu4");
        ResourceEngine.getInstance().loadTextureAtlasResByID("ball","shuijingqiu_1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("ball","shuijingqiu_2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("ball","yuandan_guangmang");
    }
    public static void recycleBall() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("ball");
    }

    public static void loadGrab() throws GameException {
        ResourceEngine.getInstance().loadTextureAtlasResByID("grab","jingjichang_bg");
        ResourceEngine.getInstance().loadTextureAtlasResByID("grab","replace");
    }
    public static void recycleGrab() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("grab");
    }

    public static void loadFragment() throws GameException {
        ResourceEngine.getInstance().loadTextureAtlasResByID("fragment","suipian_wanneng");
        ResourceEngine.getInstance().loadTextureAtlasResByID("fragment","suipian_wanneng_sel");
        ResourceEngine.getInstance().loadTextureAtlasResByID("fragment","suipian_weicouqi");
    }
    public static void recycleFragment() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("fragment");
    }

    /**
     * Any exception ends the loop and is swallowed, so cards after a failing entry are left
     * unrecycled. A null CardList does nothing. Each entry must hold an integer "CardID".
     */
    public static void recycleAllSmallCard(){
        try {
            if (UserInfo.CardList != null)
                for (int i = 0; i < UserInfo.CardList.length(); i++) {
                    CardUtil.recycleHeadRes2(UserInfo.CardList.getJSONObject(i).getInt("CardID"));
                }
        }catch (Exception e){}
    }

    public static void loadCardDetail() throws GameException {
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","qinmidu");
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing_gong");
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing_xue");

        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing-c1");   //产地
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing-d1");   //类型
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing-f1");   //分数条
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing-i1");   //位置条
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing-r1");   //人气
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing-xing0");  //星级
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing-xing1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing-xing2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing-xing3");
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing-xing4");
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing-xing5");

        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing-zhenying1");//阵营
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing-zhenying2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing-zhenying3");
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing-zhenying4");

        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","kapai_biankuang_jingying1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","kapai_biankuang_jingying2");

        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","liaotian");   //聊天

        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing-fenge1");   //分割条
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing-fenge2");

        // Because the left operand is a String, i and j are joined as text, not added. For
        // example, i=3, j=2 gives "jineng032", and i=12, j=4 gives "jineng0124". That is 20 x 5 =
        // 100 entries in all.
        for(int i=1;i<=20;i++)
            for(int j=0;j<5;j++)
                ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","jineng0"+i+j);
    }
    /**
     * This releases the whole carddetail pack, including the 100 "jineng0" entries.
     */
    public static void recycleCardDetail() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("carddetail");
    }
    public static void loadOpenGirl() throws GameException {
        ResourceEngine.getInstance().loadTextureAtlasResByID("opengirl","girl3-1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("opengirl","girl3-2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("opengirl","girl3-4");
    }
    public static void recycleOpenGirl() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("opengirl");
    }
    public static void loadNewYearGift() throws GameException {
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","jiangli1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","jiangli2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","jiangli3");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","jiangli4");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","jiangli5");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","jiangli6");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","jiangli7");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","jiangli8");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","jiangli9");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","jiangli10");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","jiangli11");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","jiangli12");

        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","yuandan_xue");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","yuandan_baiguang");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","yuandan_bg");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","yuandan_btn1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","yuandan_btn1@down");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","yuandan_btn2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","yuandan_btn2@down");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","yuandan_guangmang");
    }
    public static void recycleNewYearGift() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("newyeargift");
    }
    public static void loadRankList() throws GameException {
        ResourceEngine.getInstance().loadTextureAtlasResByID("paihangbang","paihangbang_bg");
        ResourceEngine.getInstance().loadTextureAtlasResByID("paihangbang","paihangbang_line1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("paihangbang","paihangbang_line2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("paihangbang","paihangbang_mingpian");
        ResourceEngine.getInstance().loadTextureAtlasResByID("paihangbang","paihangbang_zongbang");
    }
    public static void recycleRankList() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("paihangbang");
    }
    public static void loadQmShop() throws GameException {
        // The name "bg" is also used in loadMeteor. The two are told apart only by their pack IDs,
        // "qmshop" and "meteor".
        ResourceEngine.getInstance().loadTextureAtlasResByID("qmshop","bg");
        ResourceEngine.getInstance().loadTextureAtlasResByID("qmshop","huodong5_huode1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("qmshop","huodong5_huode2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("qmshop","huodong5_huode3");
    }
    public static void recycleQmShop() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("qmshop");
    }

    public static void loadMeteor() throws GameException {
        ResourceEngine.getInstance().loadTextureAtlasResByID("meteor","bg");
    }
    public static void recycleMeteor() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("meteor");
    }

    public static void loadImmission() throws GameException {
        ResourceEngine.getInstance().loadTextureAtlasResByID("immission","huodong13_top");
        ResourceEngine.getInstance().loadTextureAtlasResByID("immission","huodong13_btn1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("immission","huodong13_btn2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("immission","huodong13_tubiao1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("immission","huodong13_tubiao2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("immission","huodong13_tubiao3");
    }
    public static void recycleImmission() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("immission");
    }

    public static void loadLove() throws GameException {
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "biaobai_bg1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "biaobai_btn");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "biaobai_btn_sel");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "biaobai_bumanzu");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "biaobai_manzu");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "qinmidu_bg1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "qinmidu_bg1s");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "qinmidu_biaobai");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "qinmidu_biaobai_guding");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "qinmidu_biaobai@down");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "qinmidu_duihua1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "qinmidu_duihua3");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "qinmidu_songliwu");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "qinmidu_songliwu@down");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "qinmidu_songliwu_guding");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "songliwu_bg1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "songliwu_dianji");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "songliwu_fenge");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "songliwu_jiacheng");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "tubiao_qinmi");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "xuanliwu_bg2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "xuanliwu_bg1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "xuanliwu_huadong");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "xuanliwu_huadong@down");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "qinmidu_btn1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "qinmidu_btn1@down");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "lianai_buff");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "lianai_buff_sel");

        ResourceEngine.getInstance().loadTextureAtlasResByID("love","huodong6_xinxi");

        // These names repeat ones in loadCardDetail but are requested under the "love" pack, so
        // loadLove lists them itself.
        ResourceEngine.getInstance().loadTextureAtlasResByID("love","xiangqing-c1");   //产地
        ResourceEngine.getInstance().loadTextureAtlasResByID("love","xiangqing-d1");   //类型
        ResourceEngine.getInstance().loadTextureAtlasResByID("love","xiangqing-f1");   //分数条
        ResourceEngine.getInstance().loadTextureAtlasResByID("love","xiangqing-i1");   //位置条
        ResourceEngine.getInstance().loadTextureAtlasResByID("love","xiangqing-r1");   //人气
        ResourceEngine.getInstance().loadTextureAtlasResByID("love","xiangqing-a1");   //人气底纹
        ResourceEngine.getInstance().loadTextureAtlasResByID("love","xiangqing-h1");   //lv底纹


        // The bound is exclusive, so this loads "huodong-1" through "huodong-17", which is 17
        // entries.
        for(int i=1;i<18;i++)
        {
            ResourceEngine.getInstance().loadTextureAtlasResByID("love", "huodong-" + i);
        }
    }
    /**
     * This releases the whole love pack, including the "huodong-" series and the repeated
     * "xiangqing-" names.
     */
    public static void recycleLove() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("love");
    }

    /**
     * This returns true exactly when a scene is held. No sound state is checked here.
     */
    public boolean isSoundEngineLoaded() {
        return mScene!=null;
    }
    /**
     * All fields are public static, so this holds one set of account and session values that is
     * shared across the whole process.
     */
    public static class UserAccountInfo{
        public static boolean SDKLoginLocked=false;
        public static String SDKTokenId=null;//SDK返回的Token
        public static String SDKNNuid=null;//SDK登录返回的用户ID
        public static String SDKChannelId=null;//SDK登录返回的渠道号
        public static String SDKRegisterTime=null;//SDK登录返回的注册时间
        public static String SDKInfo=null;//SDK登录返回的信息
        public static String SDKState=null;
        public static long Timestamp;
        public static String GameVersion="";
        public static String Nickname="";
        public static String Token=null;
        public static JSONObject Role=null;//角色信息
        public static JSONObject Account=null;//账号消息
        public static JSONObject Server=null;//服务器消息
        public static JSONArray Messages=null;//消息列表
        /**
         * This runs when UserAccountInfo is first initialized, which is the first time any of its
         * fields is touched. It calls mApp.getSharedPreferences at that point, so mApp must be
         * non-null before any field of this class is first read or written.
         */
        public static SharedPreferences Useracount=mApp.getSharedPreferences("useraccount", mApp.MODE_PRIVATE);//存储公共信息

    }
}
