package com.dravitia.card.gamescenes;

import com.badlogic.gdx.ApplicationListener;
import com.dravitia.game.engines.interfaces.SensorInterface;
import com.dravitia.game.engines.interfaces.TouchInterface;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.exception.GameException;

/**
 * Static helpers that register named regions under a texture pack id and release whole packs by
 * id. No call is wrapped, so a GameException part-way through a load leaves the regions registered
 * before it in place and skips the rest.
 */
public class GamingScenes implements ApplicationListener, TouchInterface,SensorInterface {

	public static void loadTyBtn() throws GameException {
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"huodong_zuanshi");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"qinmidu_btn");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"qinmidu_btn@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"qinmidu_btn_gray");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"btn_top_tongyong_L");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"btn_top_tongyong_L@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"btn_top_tongyong_R");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"btn_top_tongyong_R@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"liebiao_tongyong");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"liebiao_tongyong@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"liebiao_tongyong_guding");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"zhuye_zhanzhen_btn");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"zhuye_zhanzhen_btn_gray");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"zhuye_zhanzhen_btn@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"tanchu_btn_tongyong");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"tanchu_btn_tongyong@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"tanchu_btn_tongyong_gray");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"shengji_btn_xiao");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"shengji_btn_xiao@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"shengji_btn_xiao_gray");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"xiangqing_guanbi");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"xiangqing_guanbi@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"xiangqing_jiantou1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"xiangqing_jiantou2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"shezhi_huadong");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"shezhi_huadong3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"xinjian_jinru");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"jineng_tanchukuang_huadong1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"jineng_tanchukuang_huadong2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"jineng_tanchukuang_huadong3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"jineng_tanchukuang_shuliang");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"shangcheng_jia");
		ResourceEngine.getInstance()
				.loadTextureAtlasResByID("tybtn", "shangcheng_jia_gray");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"shangcheng_jia@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"shangcheng_jian");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"shangcheng_jian_gray");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"shangcheng_jian@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"shangcheng_shurukuang");
	};
	
	/**
	 * 加载主界面头部
	 * 
	 * @throws GameException
	 */
	public static void loadMainHead() throws GameException {
		// 加载贴图
		ResourceEngine.getInstance().loadTextureAtlasResByID("mainhead",
				"zhujie_top_bg");
		// zhujie_top_jindu, zhujie_top_jingyan and zhujie_top_tili are also registered under
		// "battlereport" by loadBattleReport.
		ResourceEngine.getInstance().loadTextureAtlasResByID("mainhead",
				"zhujie_top_jindu");
		ResourceEngine.getInstance().loadTextureAtlasResByID("mainhead",
				"zhujie_top_jingyan");
		ResourceEngine.getInstance().loadTextureAtlasResByID("mainhead",
				"zhujie_top_tili");
		ResourceEngine.getInstance().loadTextureAtlasResByID("mainhead",
				"zhujiemian_youjian");
		ResourceEngine.getInstance()
				.loadTextureAtlasResByID("mainhead", "mailcount");
	}

	/**
	 * 加载主界面-底部
	 * 
	 * @throws GameException
	 */
	public static void loadMainMenu() throws GameException {
		// 加载主界面下方的菜单
		ResourceEngine.getInstance().loadTextureAtlasResByID("mainmenu",
				"zhuye_btn_suoding");
		ResourceEngine.getInstance().loadTextureAtlasResByID("mainmenu",
				"zhujie_btn_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("mainmenu",
				"zhuye_btn_nav0");
		ResourceEngine.getInstance().loadTextureAtlasResByID("mainmenu",
				"zhuye_btn_zhuye_sel1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("mainmenu",
				"zhuye_btn_zhuye_sel2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("mainmenu",
				"zhuye_btn_nav1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("mainmenu",
				"zhuye_btn_nav2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("mainmenu",
				"zhuye_btn_nav3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("mainmenu",
				"zhuye_btn_nav4");
		ResourceEngine.getInstance().loadTextureAtlasResByID("mainmenu",
				"zhuye_btn_nav5");
		// zhujiemian_youjian is also registered under "mainhead" by loadMainHead.
		ResourceEngine.getInstance().loadTextureAtlasResByID("mainmenu",
				"zhujiemian_youjian");
	}

	/**
	 * 合体贴图
	 * 
	 * @throws GameException
	 */
	public static void loadHeti() throws GameException {
		// These four go under "heti", while the card image below goes under its own "whitecard"
		// id. recycleHeti releases both ids.
		ResourceEngine.getInstance().loadTextureAtlasResByID("heti",
				"heti_daoju_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("heti",
				"heti_renwu");
		ResourceEngine.getInstance().loadTextureAtlasResByID("heti",
				"heti_zhuka_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("heti",
				"heti_zhuka_bgs");
		
		//伙伴大图
		ResourceEngine.getInstance().loadTextureAtlasResByID("whitecard","CardDetail-white");
	}

	/**
	 * Besides "heti", this also releases heti1bg, heti2bg, heti3bg and hetiitem, which loadHeti
	 * never registers. It also releases whitecard, so CardDetail-white is released by this call as
	 * well.
	 */
	public static void recycleHeti() throws GameException {
		ResourceEngine.getInstance().recycleTexturePackByResID("heti");
		ResourceEngine.getInstance().recycleTexturePackByResID("whitecard");
		// heti2bg is released by recycleMomo too.
		ResourceEngine.getInstance().recycleTexturePackByResID("heti2bg");
		ResourceEngine.getInstance().recycleTexturePackByResID("heti1bg");
		ResourceEngine.getInstance().recycleTexturePackByResID("heti3bg");
		ResourceEngine.getInstance().recycleTexturePackByResID("hetiitem");
	}
	
	/**
	 * 果汁动画
	 * 
	 * @throws GameException
	 */
	public static void loadJuice() throws GameException {
		ResourceEngine.getInstance().loadTextureAtlasResByID("juice",
				"huodong1_tili1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("juice",
				"huodong1_tili2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("juice",
				"huodong2_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("juice",
				"huodong2_wenzi1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("juice",
				"huodong2_wenzi2");
	}

	public static void recycleJuice() throws GameException {
		ResourceEngine.getInstance().recycleTexturePackByResID("juice");
	}

	/**
	 * 接吻画面
	 * 
	 * @throws GameException
	 */
	public static void loadKiss() throws GameException {
		ResourceEngine.getInstance().loadTextureAtlasResByID("kiss",
				"huodong3_bg");
		// Frame names are the bare numbers "1" to "13", built by i + "", after the background
		// region.
		for (int i = 1; i <= 13; i++) {
			ResourceEngine.getInstance().loadTextureAtlasResByID("kiss",
					i + "");
		}
	}

	public static void recycleKiss() throws GameException {
		ResourceEngine.getInstance().recycleTexturePackByResID("kiss");
	}

	public static void loadItem() throws GameException {
		for (int i = 1; i <= 4; i++) {
			ResourceEngine.getInstance().loadTextureAtlasResByID("item",
					"biaobaidaoju" + i);
		}
		// Loads qinmidaoju1 to qinmidaoju3 after biaobaidaoju1 to biaobaidaoju4.
		for (int i = 1; i <= 3; i++) {// 亲密度道具
			ResourceEngine.getInstance().loadTextureAtlasResByID("item",
					"qinmidaoju" + i);
		}
		// Each lettered group (a, c, d, f, h, i, r) has three names numbered 1 to 3.
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"a1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"a2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"a3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"c1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"c2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"c3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"d1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"d2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"d3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"f1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"f2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"f3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"h1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"h2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"h3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"i1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"i2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"i3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"r1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"r2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"r3");
		// Inclusive bound, so daoju1 through daoju25 are registered.
		for (int i = 1; i <= 25; i++) {
			ResourceEngine.getInstance().loadTextureAtlasResByID("item",
					"daoju" + i);
		}
		// Covers daoju101 through daoju109 only. Names daoju26 to daoju100 are never registered by
		// this method.
		for (int i = 101; i <= 109; i++) {
			ResourceEngine.getInstance().loadTextureAtlasResByID("item",
					"daoju" + i);
		}
		for (int i = 1; i <= 20; i++) {
			for (int j = 0; j < 5; j++) {
				// Builds "jineng_xinpian0" + i + j. For example, i=1, j=0 gives
				// "jineng_xinpian010" and i=12, j=3 gives "jineng_xinpian0123". A one-digit i
				// yields three trailing digits and a two-digit i yields four, so the 20 x 5 = 100
				// names never collide.
				ResourceEngine.getInstance().loadTextureAtlasResByID("item",
						"jineng_xinpian0" + i + j);
			}
		}
		// 碎片
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"fragment");
	}

	public static void loadBattleReport() throws GameException {
		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"qinmidu");
		// Adds qinmidu1 to qinmidu26 alongside the plain "qinmidu" loaded just before.
		for (int i = 1; i <= 26; i++) {
			ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
					"qinmidu" + i);
		}
		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"shengji_dongtai1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"shengji_dongtai2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"shengji_dongtai3");
		// These three names are also registered under "mainhead" by loadMainHead; here they are
		// added to the "battlereport" pack.
		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"zhujie_top_jindu");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"zhujie_top_jingyan");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"zhujie_top_tili");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"tubiao_youxibi");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"tubiao_tili");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"shangcheng_tubiao");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"shengji_exp");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"xing");

		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"tanchu_bg_tongyong");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"yaoqing_biankuang");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"yindao_jineng");

		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"anniu");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"anniu@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"anniu_gray");

	}

	/***************************************************************************
	 * 副本相关
	 **************************************************************************/
	/**
	 * 副本
	 * 
	 * @throws GameException
	 */
	public static void loadFuben() throws GameException {
		ResourceEngine.getInstance().loadTextureAtlasResByID("fuben",
				"fuben_btn_zhandou");
		ResourceEngine.getInstance().loadTextureAtlasResByID("fuben",
				"fuben_btn_zhandou@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("fuben",
				"fuben_xing1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("fuben",
				"fuben_xing2");

		ResourceEngine.getInstance().loadTextureAtlasResByID("fuben",
				"fuben_liebiao_xiala0");
		ResourceEngine.getInstance().loadTextureAtlasResByID("fuben",
				"fuben_liebiao_xiala1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("fuben",
				"fuben_liebiao_xiala2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("fuben",
				"fuben_liebiao_xiala3");

		ResourceEngine.getInstance().loadTextureAtlasResByID("fuben",
				"nixi_tubiao1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("fuben",
				"nixi_tubiao2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("fuben",
				"nixi_tubiao3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("fuben",
				"nixi_tubiao4");
	}

	public static void recycleFuben() throws GameException {
		ResourceEngine.getInstance().recycleTexturePackByResID("fuben");
	}

	/**
	 * 卡牌属性相关
	 * 
	 * @throws GameException
	 */
	public static void loadhead() throws GameException {
		// The bare names "1" to "5" and "f1" to "f3" also appear under "kiss" and "item"; here
		// they are registered under "cardprop".
		ResourceEngine.getInstance().loadTextureAtlasResByID("cardprop", "1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("cardprop", "2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("cardprop", "3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("cardprop", "4");
		ResourceEngine.getInstance().loadTextureAtlasResByID("cardprop", "5");
		ResourceEngine.getInstance().loadTextureAtlasResByID("cardprop", "f1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("cardprop", "f2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("cardprop", "f3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("cardprop", "f4");
		ResourceEngine.getInstance().loadTextureAtlasResByID("cardprop", "f5");
		ResourceEngine.getInstance().loadTextureAtlasResByID("cardprop", "e3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("cardprop", "e4");
		ResourceEngine.getInstance().loadTextureAtlasResByID("cardprop", "fe3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("cardprop", "fe4");
		ResourceEngine.getInstance().loadTextureAtlasResByID("cardprop", "hua1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("cardprop", "hua2");
		for (int i = 1; i <= 20; i++) {
			for (int j = 0; j < 5; j++) {
				// Same scheme as the chip names in loadItem, but with a "jineng1_" prefix and
				// under "cardprop". For example, i=20, j=4 gives "jineng1_xinpian0204", which
				// makes 100 names in all.
				ResourceEngine.getInstance().loadTextureAtlasResByID("cardprop",
						"jineng1_xinpian0" + i + j);
			}
		}
	}
	
	/**
	 * 加载竞技场相关资源
	 * 
	 * @throws GameException
	 */
	public static void loadArena() throws GameException {
		ResourceEngine.getInstance().loadTextureAtlasResByID("arena",
				"jingjichang_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("arena",
				"jingjichang_paiming1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("arena",
				"jingjichang_paiming2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("arena",
				"jingjichang_paiming3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("arena",
				"jingjichang_paiming4");
		ResourceEngine.getInstance().loadTextureAtlasResByID("arena",
				"jingjichang_ziji");
	}
	/**
	 * loadArena and loadArenaExchange both register under "arena", so this call releases regions
	 * added by either of them.
	 */
	public static void recycleArena() throws GameException{
		ResourceEngine.getInstance().recycleTexturePackByResID("arena");
	}

	public static void loadArenaExchange() throws GameException{
		// Registers only the background, reusing the same pack id as loadArena.
		ResourceEngine.getInstance().loadTextureAtlasResByID("arena",
				"jingjichang_bg");
	}
	
	/**
	 * Releases the whole "arena" pack, so the regions loadArena registered under the same id are
	 * released too, not only jingjichang_bg.
	 */
	public static void recycleArenaExchange() throws GameException{
		ResourceEngine.getInstance().recycleTexturePackByResID("arena");
	}
	
	/**
	 * 加载商城
	 * @throws GameException
	 */
	public static void loadShop() throws GameException{
		
		ResourceEngine.getInstance().loadTextureAtlasResByID("shop", "shangcheng_momo");
		ResourceEngine.getInstance().loadTextureAtlasResByID("shop", "shangcheng_tili");
		ResourceEngine.getInstance().loadTextureAtlasResByID("shop", "shangcheng_vip");
		ResourceEngine.getInstance().loadTextureAtlasResByID("shop", "yindao_zhezhao1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("shop", "shangcheng_shouchong");
	}

	public static void recycleShop() throws GameException{
		ResourceEngine.getInstance().recycleTexturePackByResID("shop");
	}
	
	/***************************************************************************
	 * 技能
	 **************************************************************************/
	public static void loadSkillMain () throws GameException {
		// Inclusive bound, so jineng_bg0 to jineng_bg4 are registered, five regions in all.
		for (int i = 0; i <= 4; i++) {
			ResourceEngine.getInstance().loadTextureAtlasResByID("chipMain",
					"jineng_bg" + i);
		}
		ResourceEngine.getInstance().loadTextureAtlasResByID("chipMain",
				"jineng_weikaiqi");
	}
	
	public static void recycleSkillMain () throws GameException {
		ResourceEngine.getInstance().recycleTexturePackByResID("chipMain");
	}
	
	/***************************************************************************
	 * 新年BOSS
	 **************************************************************************/
	public static void loadNewYearRaid () throws GameException {
		//新年BOSS
		ResourceEngine.getInstance().loadTextureAtlasResByID("newYearRaid",
				"fuben_top_yuandan");
		ResourceEngine.getInstance().loadTextureAtlasResByID("newYearRaid",
				"fuben_yuandan_jindu1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("newYearRaid",
				"fuben_yuandan_jindu2");
		
		ResourceEngine.getInstance().loadTextureAtlasResByID("newYearRaid",
				"fuben_yuandan_xue1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("newYearRaid",
				"fuben_yuandan_xue2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("newYearRaid",
				"fuben_yuandan_xue3");
	}
	
	public static void recycleNewYearRaid () throws GameException {
		ResourceEngine.getInstance().recycleTexturePackByResID("newYearRaid");
	}
	
	/***************************************************************************
	 * 摸摸
	 **************************************************************************/
	/**
	 * 摸摸
	 * @throws GameException
	 */
	public static void loadMomo() throws GameException {
		
		ResourceEngine.getInstance().loadTextureAtlasResByID("momo",
				"combo2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("momo",
				"combo4");
		ResourceEngine.getInstance().loadTextureAtlasResByID("momo",
				"momo_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("momo",
				"momo_btn1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("momo",
				"momo_btn2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("momo",
				"momo_btn3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("momo",
				"momo_btn4");
		ResourceEngine.getInstance().loadTextureAtlasResByID("momo",
				"momo_btn5");
		ResourceEngine.getInstance().loadTextureAtlasResByID("momo",
				"momo_btn6");
		ResourceEngine.getInstance().loadTextureAtlasResByID("momo",
				"momo_buff");
		// These names start at 0 and use a hyphen, giving xiangqing-xing0 to xiangqing-xing5, six
		// regions in all.
		for (int i = 0; i <= 5; i++) {
			ResourceEngine.getInstance().loadTextureAtlasResByID("momo",
					"xiangqing-xing" + i);
		}
		// The other two loops start at 1, giving kapai_momokuang1 to kapai_momokuang5 and
		// momo_bichu1 to momo_bichu6.
		for (int i = 1; i <= 5; i++) {
			ResourceEngine.getInstance().loadTextureAtlasResByID("momo",
					"kapai_momokuang" + i);
		}
		for (int i = 1; i <= 6; i++) {
			ResourceEngine.getInstance().loadTextureAtlasResByID("momo",
					"momo_bichu" + i);
		}
	}

	/**
	 * Besides "momo", this releases momokp, momohb, momoxx, momonew and heti2bg, none of which
	 * loadMomo registers. The "momoanim" pack from loadMomoAnim is not in this list.
	 */
	public static void recycleMomo() throws GameException{
		ResourceEngine.getInstance().recycleTexturePackByResID("momo");
		ResourceEngine.getInstance().recycleTexturePackByResID("momokp");
		ResourceEngine.getInstance().recycleTexturePackByResID("momohb");
		ResourceEngine.getInstance().recycleTexturePackByResID("momoxx");
		ResourceEngine.getInstance().recycleTexturePackByResID("momonew");
		ResourceEngine.getInstance().recycleTexturePackByResID("heti2bg");
	}
	
	/**
	 * 摸摸动画+确认
	 * @throws GameException
	 */
	public static void loadMomoAnim() throws GameException {
		// This id is separate from "momo" and is not released by recycleMomo.
		ResourceEngine.getInstance().loadTextureAtlasResByID("momoanim",
				"momokuang2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("momoanim",
				"queren");
	}
}
