package com.dravitia.card.gamescenes;

import com.badlogic.gdx.ApplicationListener;
import com.dravitia.card.conversation.ConversationLogic;
import com.dravitia.game.engines.interfaces.SensorInterface;
import com.dravitia.game.engines.interfaces.TouchInterface;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.exception.GameException;

/**
 * Static helpers that load and recycle texture atlases for individual game screens through
 * the resource engine.
 */
public class GamingScenes implements ApplicationListener, TouchInterface,
        SensorInterface {
    /**
     * 主页动画资源
     */
    public static void recycleMomoAnim() throws GameException {
        // Releases the whole momoanim group by its ID.
        ResourceEngine.getInstance().recycleTexturePackByResID("momoanim");
    }

    /**
     * 奖励
     *
     * @throws GameException
     */
    public static void loadReward() throws GameException {
        // Each entry is registered under the group ID "reward", and recycleReward releases the
        // group by that one ID, so the string must match exactly in both methods. A GameException
        // from any call ends the method after the earlier calls have already run.
        ResourceEngine.getInstance().loadTextureAtlasResByID("reward",
                "jiangli_bangding");
        ResourceEngine.getInstance().loadTextureAtlasResByID("reward",
                "jiangli_fenxiang");
        ResourceEngine.getInstance().loadTextureAtlasResByID("reward",
                "jiangli_jinxingzhong");
        ResourceEngine.getInstance().loadTextureAtlasResByID("reward",
                "jiangli_wancheng");
        // The names run from jiangli001 to jiangli009. The "00" is a fixed prefix, not padding, so
        // raising the bound past 9 would give "jiangli0010" rather than "jiangli010".
        for (int i = 1; i <= 9; i++) {
            ResourceEngine.getInstance().loadTextureAtlasResByID("reward",
                    "jiangli00" + i);
        }

        ResourceEngine.getInstance().loadTextureAtlasResByID("reward",
                "jiangli_yiwancheng");
    }

    public static void recycleReward() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("reward");
    }

    /**
     * 背景信息
     *
     * @throws GameException
     */
    public static void loadBG() throws GameException {
        // black and loadinfo both go under bg and are released together by recycleBG.
        ResourceEngine.getInstance().loadTextureAtlasResByID("bg",
                "black");
        ResourceEngine.getInstance().loadTextureAtlasResByID("bg",
                "loadinfo");
    }

    public static void recycleBG() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("bg");
    }

    /**
     * 好友
     *
     * @throws GameException
     */
    public static void loadFriend() throws GameException {
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "friend", "jingjichang_bg");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "friend", "yaoqing_tubiao1");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "friend", "yaoqing_tubiao2");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "friend", "yaoqing_tubiao3");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "friend", "jingjichang_paiming1");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "friend", "jingjichang_paiming2");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "friend", "jingjichang_paiming3");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "friend", "jingjichang_paiming4");
    }

    public static void recycleFriend() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("friend");
    }

    /**
     * 邀请好友
     *
     * @throws GameException
     */
    public static void loadInvite() throws GameException {
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "invite", "haoyou_fenxiang_bg");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "invite", "yaoqing_shuru_bg");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "invite", "yaoqing_shuru_shanchu");
        // yaoqing_tubiao1 to yaoqing_tubiao3 are also loaded by loadFriend under friend. Here they
        // sit under invite together with the "s" variants and yaoqing_tubiao4.
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "invite", "yaoqing_tubiao1");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "invite", "yaoqing_tubiao1s");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "invite", "yaoqing_tubiao2");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "invite", "yaoqing_tubiao2s");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "invite", "yaoqing_tubiao3");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "invite", "yaoqing_tubiao3s");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "invite", "yaoqing_tubiao4");
    }

    public static void recycleInvite() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("invite");
    }

    /**
     * 兵临城下
     *
     * @throws GameException
     */
    public static void loadImRaid() throws GameException {
        // This is the only entry in the imRaid group, so recycleImRaid releases just this one.
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "imRaid", "huodong12_top");
    }

    public static void recycleImRaid() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID(
                "imRaid");
    }

    /**
     * 战阵
     *
     * @throws GameException
     */
    public static void loadPosition() throws GameException {
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "position", "zhanzhen");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "position", "zhanzhen_guding");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "position", "zhanzhen_haoyou");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "position", "zhanzhen_suoding");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "position", "zhanzhen_tiaozheng");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "position", "zhanzhen_haoyou@down");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "position", "zhuye_duixing");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "position", "zhuye_huizhang");
    }

    public static void recyclePosition() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID(
                "position");
    }

    /**
     * 邮箱
     *
     * @throws GameException
     */
    public static void loadMail() throws GameException {
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "mail", "xinjian_jinru");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "mail", "xinjian_shangsheng");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "mail", "xinjian_weidu");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "mail", "xinjian_xiajiang");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "mail", "xinjian_yidu");
        // jingjichang_bg is also loaded by loadFriend under friend and by loadGirlCollection under
        // arena. Here it sits under mail, so recycleMail releases it with the rest of this screen.
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "mail", "jingjichang_bg");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "mail", "xinjian_fengexian");
    }

    public static void recycleMail() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("mail");
    }

    /**
     * 技能碎片
     *
     * @throws GameException
     */
    public static void loadChips() throws GameException {
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "chips", "jineng_tanchukuang_huadong1");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "chips", "jineng_tanchukuang_huadong2");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "chips", "jineng_tanchukuang_huadong3");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "chips", "jineng_tanchukuang_shuliang");
        // There is no padding here: the names run from jinengzhuanhuan1 to jinengzhuanhuan21.
        for (int i = 1; i <= 21; i++) {
            ResourceEngine.getInstance().loadTextureAtlasResByID(
                    "chips", "jinengzhuanhuan" + i);
        }
    }

    public static void recycleChips() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("chips");
    }

    /**
     * 聊天
     *
     * @throws GameException
     */
    public static void loadChat() throws GameException {
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "chat", "liaotian_bg");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "chat", "liaotian_fenge");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "chat", "liaotian_gonggao");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "chat", "liaotian_shuru");
    }

    public static void recycleChat() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("chat");
    }

    /**
     * 技能选择
     *
     * @throws GameException
     */
    public static void loadChipschoose() throws GameException {
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "chipschoose", "jineng_bg");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "chipschoose", "jineng_bgs");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "chipschoose", "jineng_tubiao_hui");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "chipschoose", "jineng_tubiao_liang");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "chipschoose", "jineng_zhuka_bg");
        // This entry goes under the whitecard group, not chipschoose, so only the whitecard call
        // in recycleChipschoose releases it.
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "whitecard", "CardDetail-white");
    }

    public static void recycleChipschoose() throws GameException {
        // Releases three groups: chipschoose and whitecard, which loadChipschoose fills, and
        // heti3bg, which loadChipschoose does not load.
        ResourceEngine.getInstance().recycleTexturePackByResID(
                "chipschoose");
        ResourceEngine.getInstance().recycleTexturePackByResID(
                "whitecard");
        ResourceEngine.getInstance().recycleTexturePackByResID("heti3bg");

    }

    /**
     * 徽章
     *
     * @throws GameException
     */
    public static void loadMedal() throws GameException {

        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "medal", "huizhang_line");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "medal", "huizhang_fengexian");
        // huizhang_jindu1 and huizhang_jindu2 are listed one by one; adding another needs its own
        // call.
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "medal", "huizhang_jindu1");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "medal", "huizhang_jindu2");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "medal", "huizhang_peidai");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "medal", "huizhang_zhandouli");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "medal", "mailcount");
    }

    public static void recycleMedal() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID(
                "medal");
    }

    /**
     * 剧情对话
     *
     * @throws GameException
     */
    public static void loadTalk() throws GameException {
        // Expressions are listed per character prefix (renwu3, renwu11, renwu18) with only the
        // numbers shown. There is no loop, so each new expression needs its exact name added.
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "biaoqing_bg");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu3_biaoqing2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu3_biaoqing5");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu3_biaoqing6");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu3_biaoqing7");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu3_biaoqing8");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu3_biaoqing11");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu3_biaoqing14");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu3_biaoqing17");

        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu11_biaoqing5");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu11_biaoqing6");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu11_biaoqing8");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu11_biaoqing11");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu11_biaoqing14");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu11_biaoqing16");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu11_biaoqing17");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu11_biaoqing18");

        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu18_biaoqing5");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu18_biaoqing6");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu18_biaoqing8");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu18_biaoqing11");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu18_biaoqing14");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu18_biaoqing17");

        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "tanchukuang_mingcheng");
        // "black" is also loaded under the bg group by loadBG. This entry belongs to talk and is
        // released by recycleTalk, not by recycleBG.
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "black");

    }

    public static void recycleTalk() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("talk");
        // Besides the talk group, this releases the character resource that ConversationLogic
        // names for each index from 1 to 26 (27 is excluded), one texture and one region at a time
        // rather than by group.
        for (int i = 1; i < 27; i++) {
            String res = ConversationLogic.getRenWuRes(i);
            // getRenWuRes must not return null here, because length() is called on the result. A
            // name without an underscore is skipped, and contains("_") alone already rules out the
            // empty string.
            if (res.length() > 0 && res.contains("_")) {
                // The texture ID is everything before the last underscore, and the full string is
                // passed as the region ID. For example, "a_b_c" recycles texture "a_b" and removes
                // region "a_b_c".
                int index = res.lastIndexOf("_");
                ResourceEngine.getInstance().recycleTextureByResID(
                        res.substring(0, index));
                ResourceEngine.getInstance()
                        .removeTextureRegionByGameResID(res);
            }
        }
    }

    /**
     * Runs the same per-character release as the loop in recycleTalk but leaves the talk group
     * loaded, so the entries from loadTalk stay registered.
     */
    public static void recycleTalkRenWu() throws GameException {
        for (int i = 1; i < 27; i++) {
            String res = ConversationLogic.getRenWuRes(i);
            if (res.length() > 0 && res.contains("_")) {
                int index = res.lastIndexOf("_");
                ResourceEngine.getInstance().recycleTextureByResID(
                        res.substring(0, index));
                ResourceEngine.getInstance()
                        .removeTextureRegionByGameResID(res);
            }
        }
    }

    /**
     * 网络加载
     *
     * @throws GameException
     */
    public static void loadWaiting() throws GameException {
        // Loads ten frames, wangluo1 to wangluo10, under the waiting group.
        for (int i = 1; i <= 10; i++) {
            ResourceEngine.getInstance().loadTextureAtlasResByID("waiting",
                    "wangluo" + i);
        }
    }

    public static void recycleWaiting() throws GameException {
        for (int i = 1; i <= 10; i++) {
            ResourceEngine.getInstance().recycleTexturePackByResID("waiting");
        }
    }

    /**
     * 更多按钮
     *
     * @throws GameException
     */
    public static void loadMore() throws GameException {
        // Loads gengduo_btn1 to gengduo_btn5 under the more group.
        for (int i = 1; i <= 5; i++) {
            ResourceEngine.getInstance().loadTextureAtlasResByID(
                    "more", "gengduo_btn" + i);
        }
    }

    public static void recycleMore() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID(
                "more");
    }

    /**
     * 技能图鉴
     */
    public static void loadSkillCollection() throws GameException {
        // huizhang_fengexian is also loaded under medal-free groups elsewhere: loadItemCollection
        // puts it under itemcoll. Here it sits under skillCollection and is released by
        // recycleSkillCollection.
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "skillCollection", "huizhang_fengexian");
        // Loads zhiye1 to zhiye4 after the separator entry, all under skillCollection.
        for (int i = 1; i <= 4; i++) {
            ResourceEngine.getInstance().loadTextureAtlasResByID(
                    "skillCollection", "zhiye" + i);
        }
    }

    public static void recycleSkillCollection() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID(
                "skillCollection");
    }

    /**
     * 主页按钮动画
     */
    public static void loadMomoBtnAnim() throws GameException {
        // Loads 22 frames, btn_chongzhi1 to btn_chongzhi22, all released together by
        // recycleMomoBtnAnim.
        for (int i = 1; i <= 22; i++) {
            ResourceEngine.getInstance().loadTextureAtlasResByID(
                    "momobtnanim", "btn_chongzhi" + i);
        }
    }

    public static void recycleMomoBtnAnim() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID(
                "momobtnanim");
    }

    /**
     * 骑士图鉴
     */
    public static void loadGirlCollection() throws GameException {
        ResourceEngine.getInstance().loadTextureAtlasResByID("girlcoll",
                "tujian_line1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("girlcoll",
                "tujian_line2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("girlcoll",
                "tujian_yinying");
        // This entry goes under the arena group, not girlcoll, so recycleGirlCollection has to
        // release both groups.
        ResourceEngine.getInstance().loadTextureAtlasResByID("arena",
                "jingjichang_bg");

    }

    public static void recycleGirlCollection() throws GameException {
        // loadGirlCollection puts its entries in both girlcoll and arena, so both IDs are released
        // here.
        ResourceEngine.getInstance().recycleTexturePackByResID("girlcoll");
        ResourceEngine.getInstance().recycleTexturePackByResID("arena");
    }


    /**
     * 技能碎片图鉴
     *
     * @throws GameException
     */
    public static void loadItemCollection() throws GameException {
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "itemcoll", "huizhang_fengexian");
    }

    public static void recycleItemCollection() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID(
                "itemcoll");
    }

    public static void loadFeedBack() throws GameException {
        ResourceEngine.getInstance().loadTextureAtlasResByID("feedback",
                "fankui_neirong");
        ResourceEngine.getInstance().loadTextureAtlasResByID("feedback",
                "fankui_xin");
        ResourceEngine.getInstance().loadTextureAtlasResByID("feedback",
                "fankui_xuanze");
        ResourceEngine.getInstance().loadTextureAtlasResByID("feedback",
                "fankui_xuanze_sel");
        ResourceEngine.getInstance().loadTextureAtlasResByID("feedback",
                "fankui_xuanze_suoding");
    }

    public static void recycleFeedBack() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("feedback");
    }

    public static void loadAccount() throws GameException {
        ResourceEngine.getInstance().loadTextureAtlasResByID("account",
                "shezhi_bangdingzhanghao");
        ResourceEngine.getInstance().loadTextureAtlasResByID("account",
                "shezhi_qiehuanzhanghao");
        ResourceEngine.getInstance().loadTextureAtlasResByID("account",
                "shezhi_bg");
        ResourceEngine.getInstance().loadTextureAtlasResByID("account",
                "shezhi_hot");
        ResourceEngine.getInstance().loadTextureAtlasResByID("account",
                "shezhi_new");
    }

    public static void recycleAccount() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("account");
    }

    public static void loadCodeExchange() throws GameException {

    }

    public static void recycleCodeExchange() throws GameException {

    }

    public static void loadDateImg() throws GameException {
        ResourceEngine.getInstance().loadTextureAtlasResByID("date", "qinmidu_bg1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("date", "qinmidu_bg1s");
        ResourceEngine.getInstance().loadTextureAtlasResByID("date", "huodong6_duihua0");
        ResourceEngine.getInstance().loadTextureAtlasResByID("date", "huodong6_duihua1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("date", "huodong6_xinxi");
        ResourceEngine.getInstance().loadTextureAtlasResByID("date", "huodong6_yuehui_bg0");
        ResourceEngine.getInstance().loadTextureAtlasResByID("date", "qinmidu_btn1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("date", "qinmidu_btn1@down");
        ResourceEngine.getInstance().loadTextureAtlasResByID("date", "qinmidu_yiyuehui");
        ResourceEngine.getInstance().loadTextureAtlasResByID("date", "vip_jiesuo1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("date", "vip_jiesuo2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("date", "yuehui_huadong1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("date", "yuehui_huadong2");
    }

    public static void recycleDateImg() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("date");
    }

    public static void loadFirstGift() throws GameException {
        // Loads libao1 to libao5, followed by two named entries in the same firstGift group.
        for (int i = 1; i <= 5; i++) {
            ResourceEngine.getInstance().loadTextureAtlasResByID(
                    "firstGift", "libao" + i);
        }
        ResourceEngine.getInstance().loadTextureAtlasResByID("firstGift", "libao_biaoti");
        ResourceEngine.getInstance().loadTextureAtlasResByID("firstGift", "libao_shouchongfanbei");

    }

    public static void recycleFirstGift() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("firstGift");
    }

    public static void loadGuideAnim() throws GameException {
        // The names contain a hyphen: yindao-1 to yindao-11.
        for (int i = 1; i <= 11; i++) {
            ResourceEngine.getInstance().loadTextureAtlasResByID("guideanim",
                    "yindao-" + i);
        }
    }

    public static void recycleGuideAnim() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("guideanim");
    }

    public static void loadUnlockAnim() throws GameException {
        // Loads jiesuo1 to jiesuo7 under unlockanim, released together by recycleUnlockAnim.
        for (int i = 1; i <= 7; i++) {
            ResourceEngine.getInstance().loadTextureAtlasResByID("unlockanim",
                    "jiesuo" + i);
        }
    }

    public static void recycleUnlockAnim() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("unlockanim");
    }

    public static void loadGuardQueen() throws GameException {
        ResourceEngine.getInstance().loadTextureAtlasResByID("guardQueen",
                "nvwang_paiming_line");
        ResourceEngine.getInstance().loadTextureAtlasResByID("guardQueen",
                "nvwang_shengli");
        ResourceEngine.getInstance().loadTextureAtlasResByID("guardQueen",
                "nvwang_shibai");
        ResourceEngine.getInstance().loadTextureAtlasResByID("guardQueen",
                "nvwang1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("guardQueen",
                "nvwang2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("guardQueen",
                "nvwang3");
        ResourceEngine.getInstance().loadTextureAtlasResByID("guardQueen",
                "nvwang4");
        ResourceEngine.getInstance().loadTextureAtlasResByID("guardQueen",
                "nvwang_paiming1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("guardQueen",
                "nvwang_paiming2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("guardQueen",
                "nvwang_paiming3");
        ResourceEngine.getInstance().loadTextureAtlasResByID("guardQueen",
                "nvwang_paiming4");
        ResourceEngine.getInstance().loadTextureAtlasResByID("guardQueen",
                "tubiao_youxibi");
        ResourceEngine.getInstance().loadTextureAtlasResByID("guardQueen",
                "nvwang_jiesuan_bg");
        ResourceEngine.getInstance().loadTextureAtlasResByID("guardQueen",
                "nvwang_jiesuan_bg2");
        // Loads nvwang_jiangli1 to nvwang_jiangli13. These are separate from the nvwang_paiming1
        // to nvwang_paiming4 entries listed above.
        for (int i = 1; i <= 13; i++) {
            ResourceEngine.getInstance().loadTextureAtlasResByID("guardQueen",
                    "nvwang_jiangli" + i);
        }
        // Loads nvwang_paihang1 to nvwang_paihang4 under the same guardQueen group.
        for (int i = 1; i <= 4; i++) {
            ResourceEngine.getInstance().loadTextureAtlasResByID("guardQueen",
                    "nvwang_paihang" + i);
        }

    }

    /**
     * Releases everything loadGuardQueen registered under guardQueen. Callers use this method name
     * exactly as spelled.
     */
    public static void recycleGuardGueen() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("guardQueen");
    }


}
