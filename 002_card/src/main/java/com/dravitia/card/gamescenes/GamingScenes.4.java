package com.dravitia.card.gamescenes;

import com.badlogic.gdx.ApplicationListener;
import com.dravitia.game.engines.interfaces.SensorInterface;
import com.dravitia.game.engines.interfaces.TouchInterface;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.exception.GameException;

/**
 * Only static helpers are shown here. Each load method registers atlas regions under a pack ID,
 * and a matching recycle method releases whole packs by that ID.
 */
public class GamingScenes implements ApplicationListener, TouchInterface,
		SensorInterface {
	/**
	 * 回收阵型
	 * @throws GameException
	 */
	public static void recycleFormation() throws GameException {
		ResourceEngine.getInstance().recycleTexturePackByResID("formation");
		ResourceEngine.getInstance().recycleTexturePackByResID("zhanzhen");
	}

	public static void loadGirl() throws GameException {
	}
	
	public static void recycleGirl() throws GameException {
	}
	
	/**
	 * In each call the first argument is the pack ID and the second is the region name.
	 * recycleUpdate later frees everything under "update" and "whitecard" in one call per pack. A
	 * region added here under a new pack ID must also be added to recycleUpdate.
	 */
	public static void loadUpdate() throws GameException {
		ResourceEngine.getInstance().loadTextureAtlasResByID("update",
				"shengji_dongtai0");
		ResourceEngine.getInstance().loadTextureAtlasResByID("update",
				"shengji_dongtai1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("update",
				"shengji_zhuka_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("update",
						"shengji_zhuka_bgs");
		ResourceEngine.getInstance().loadTextureAtlasResByID("update",
				"zhuye_kapai_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("update",
				"shengji_exp");
		ResourceEngine.getInstance().loadTextureAtlasResByID("update",
				"shengji_jingyan1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("update",
				"shengji_jingyan2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("whitecard","CardDetail-white");
	}

	public static void recycleUpdate() throws GameException {
		ResourceEngine.getInstance().recycleTexturePackByResID("update");
		ResourceEngine.getInstance().recycleTexturePackByResID("kpsj");
		ResourceEngine.getInstance().recycleTexturePackByResID("whitecard");
	}

	/**
	 * This is the widest battle release. It covers standalone textures with their suffixed
	 * regions, the magic and buff packs, and every battle-related pack. The calls run in sequence,
	 * so if a GameException is thrown partway through, the items before it are already released
	 * and the items after it are not.
	 */
	public static void recycleBatlle() throws GameException {
		// The bound is inclusive, so zhandou1 through zhandou29 are released. Each one is released
		// together with the region registered under the same ID plus "_bg".
		for (int i = 1; i <= 29; i++) {
			ResourceEngine.getInstance().recycleTextureByResID("zhandou" + i);
			ResourceEngine.getInstance().removeTextureRegionByGameResID("zhandou" + i + "_bg");
		}
		
		// This releases packs magic0 through magic50 (51 packs), and then magic100 separately. Any
		// magic pack numbered from 51 to 99 is not touched here.
		for (int i = 0; i < 51; i++) {
			ResourceEngine.getInstance().recycleTexturePackByResID("magic" + i);
		}
		ResourceEngine.getInstance().recycleTexturePackByResID("magic100");
		// The range is buff2 through buff8, so seven packs. Neither buff0 nor buff1 is released.
		for (int i = 2; i < 9; i++) {
			ResourceEngine.getInstance().recycleTexturePackByResID("buff" + i);
		}
		// The upper bound is exclusive, so this covers CardSkill-1103 through CardSkill-5246,
		// which is 4144 IDs. Each standalone texture is released along with the region registered
		// under the same ID plus "_atk".
		for (int i = 1103; i <5247; i++) {
			ResourceEngine.getInstance()
					.recycleTextureByResID("CardSkill-" + i);
			ResourceEngine.getInstance().removeTextureRegionByGameResID("CardSkill-" + i+"_atk");
		}
		// This covers CardSkill-11101 through CardSkill-14135, which is 3035 IDs. It uses the same
		// texture and "_atk" region pairing as the range above.
		for (int i = 11101; i <14136; i++) {
			ResourceEngine.getInstance()
					.recycleTextureByResID("CardSkill-" + i);
			ResourceEngine.getInstance().removeTextureRegionByGameResID("CardSkill-" + i+"_atk");
		}
		ResourceEngine.getInstance().recycleTexturePackByResID("smoke0");
		ResourceEngine.getInstance().recycleTexturePackByResID("battle");
		ResourceEngine.getInstance().recycleTexturePackByResID("battlereport");
		ResourceEngine.getInstance().recycleTexturePackByResID("battledie");
		ResourceEngine.getInstance().recycleTexturePackByResID("battlectc");
		ResourceEngine.getInstance().recycleTexturePackByResID("battlectcl");
		ResourceEngine.getInstance().recycleTexturePackByResID("xue");
		ResourceEngine.getInstance().recycleTexturePackByResID("levelupd");
		ResourceEngine.getInstance().recycleTexturePackByResID("levelupZ");
		ResourceEngine.getInstance().recycleTexturePackByResID("wind");
		ResourceEngine.getInstance().recycleTexturePackByResID("winZ");
		ResourceEngine.getInstance().recycleTexturePackByResID("faild");
		ResourceEngine.getInstance().recycleTexturePackByResID("failZ");
		
		// Each result texture is freed together with the region registered under its ID plus a
		// short suffix.
		ResourceEngine.getInstance().recycleTextureByResID("zhandoushengli");
		ResourceEngine.getInstance().removeTextureRegionByGameResID("zhandoushengli_sl");
		ResourceEngine.getInstance().recycleTextureByResID("zhandoushengji");
		ResourceEngine.getInstance().removeTextureRegionByGameResID("zhandoushengji_sj");
		ResourceEngine.getInstance().recycleTextureByResID("zhandoushibai");
		ResourceEngine.getInstance().removeTextureRegionByGameResID("zhandoushibai_sb");
	}
	
	/**
	 * This does the same as recycleBatlle, except that it keeps the zhandou and CardSkill
	 * textures, the "battle" pack and the three result textures loaded.
	 */
	public static void recycleBatlle2() throws GameException {
		for (int i = 0; i < 51; i++) {
			ResourceEngine.getInstance().recycleTexturePackByResID("magic" + i);
		}
		ResourceEngine.getInstance().recycleTexturePackByResID("magic100");
		for (int i = 2; i < 9; i++) {
			ResourceEngine.getInstance().recycleTexturePackByResID("buff" + i);
		}
		ResourceEngine.getInstance().recycleTexturePackByResID("smoke0");
		ResourceEngine.getInstance().recycleTexturePackByResID("battlereport");
		ResourceEngine.getInstance().recycleTexturePackByResID("battledie");
		ResourceEngine.getInstance().recycleTexturePackByResID("battlectc");
		ResourceEngine.getInstance().recycleTexturePackByResID("battlectcl");
		ResourceEngine.getInstance().recycleTexturePackByResID("xue");
		ResourceEngine.getInstance().recycleTexturePackByResID("levelupd");
		ResourceEngine.getInstance().recycleTexturePackByResID("levelupZ");
		ResourceEngine.getInstance().recycleTexturePackByResID("wind");
		ResourceEngine.getInstance().recycleTexturePackByResID("winZ");
		ResourceEngine.getInstance().recycleTexturePackByResID("faild");
		ResourceEngine.getInstance().recycleTexturePackByResID("failZ");
	}
	
	/**
	 * This releases less than recycleBatlle2. It also keeps the buff packs and the "battlereport"
	 * pack loaded.
	 */
	public static void recycleBatlle3() throws GameException {
		for (int i = 0; i < 51; i++) {
			ResourceEngine.getInstance().recycleTexturePackByResID("magic" + i);
		}
		ResourceEngine.getInstance().recycleTexturePackByResID("magic100");
		ResourceEngine.getInstance().recycleTexturePackByResID("smoke0");
		ResourceEngine.getInstance().recycleTexturePackByResID("battledie");
		ResourceEngine.getInstance().recycleTexturePackByResID("battlectc");
		ResourceEngine.getInstance().recycleTexturePackByResID("battlectcl");
		ResourceEngine.getInstance().recycleTexturePackByResID("xue");
		ResourceEngine.getInstance().recycleTexturePackByResID("levelupd");
		ResourceEngine.getInstance().recycleTexturePackByResID("levelupZ");
		ResourceEngine.getInstance().recycleTexturePackByResID("wind");
		ResourceEngine.getInstance().recycleTexturePackByResID("winZ");
		ResourceEngine.getInstance().recycleTexturePackByResID("faild");
		ResourceEngine.getInstance().recycleTexturePackByResID("failZ");
	}

	/**
	 * The battle report is loaded first. After that, regions go into the "battle", "magic1" and
	 * "battledie" packs, and the recycleBatlle variants release those packs later.
	 */
	public static void loadBattle() throws GameException {
		loadBattleReport();// 战报
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"bloodslot");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle", "blood");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle", "white");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle", "red");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle", "black");

		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"bloodslot");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"blood1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"blood2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"blood3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"blood4");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"blood5");
		
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou4");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou5");
		
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandoue3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandoue4");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandouf1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandouf2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandouf3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandouf4");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandouf5");
		
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandoufe3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandoufe4");
		
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou1d");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou2d");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou3d");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou4d");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou5d");
		
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle", "shade");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle", "comu");
		
		//boss提示
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou_boss1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou_boss2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou_boss3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"jineng1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"jineng2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"jineng3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"jineng4");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"jineng5");
		
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"jinenge3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"jinenge4");
		//速度
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou_sudu1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou_sudu2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou_sudu3");
		
		
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou_sudu1@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou_sudu2@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou_sudu3@down");
		
		// This registers zdfd-0 through zdfd-9.
		for (int i = 0; i < 10; i++) {
			ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
					"zdfd-" + i);
		}
		// Frame indices start at 0, so this registers magic1_attack_0-0 through magic1_attack_0-4.
		for (int i = 0; i < 5; i++) {// 攻击者特效
			ResourceEngine.getInstance().loadTextureAtlasResByID("magic1",
					"magic1_attack_0-" + i);
		}
		// There are 17 frames, from magic1_attacked_0-0 to magic1_attacked_0-16.
		for (int i = 0; i < 17; i++) {
			ResourceEngine.getInstance().loadTextureAtlasResByID("magic1",
					"magic1_attacked_0-" + i);
		}
		// There are 16 frames, from dead_0-0 to dead_0-15, all in the "battledie" pack.
		for (int i = 0; i < 16; i++) {
			ResourceEngine.getInstance().loadTextureAtlasResByID("battledie",
					"dead_0-" + i);
		}
	}

	public static void loadTyBg() throws GameException {
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"zhuye_yemian1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"zhuye_yemian2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"zhuye_you");

		// The bound is inclusive, so this registers haoyou_tubiao1 through haoyou_tubiao3.
		for (int i = 1; i <= 3; i++) {
			ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
					"haoyou_tubiao" + i);
		}
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"haoyou_sousuo");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"haoyou_touxiang_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"haoyou_touxiang_bg2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "black");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "white");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "red");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "comu");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "bg");

		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"zhongjian_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"meizhi_zhongjian_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"liebiao_xuanze_sel_tongyong");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"liebiao_xuanze_tongyong");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"liebiao_guding_tongyong");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"tubiao_youxibi");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"tanchu_bg_tongyong");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"tanchu_bg_tongyong@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "line");

		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"xiangqing_gong");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"xiangqing_xue");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"tubiao_xue");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"xiangqing_xue");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"tubiao_xing");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"tubiao_gong");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"jiangli_fenge");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"shangcheng_tubiao");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"tubiao_tili");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"liebiaodi_fengexian");
		
		ResourceEngine.getInstance().loadTextureAtlasResByID("mask", "masksq");
		ResourceEngine.getInstance().loadTextureAtlasResByID("mask",
				"maskcircle");
		ResourceEngine.getInstance().loadTextureAtlasResByID("mask",
				"circleconver");
		ResourceEngine.getInstance().loadTextureAtlasResByID("mask",
				"yindao_zhezhao");
		ResourceEngine.getInstance().loadTextureAtlasResByID("mask",
				"yindao_zhezhao2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"yaoqing_biankuang");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"tujian_yinying");

		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"jineng_tanchukuang_new");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"jingjichang_paiming1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"jingjichang_paiming2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"jingjichang_paiming3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"jingjichang_paiming4");

		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "a1s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "a2s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "a3s");

		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "c1s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "c2s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "c3s");

		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "d1s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "d2s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "d3s");

		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "f1s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "f2s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "f3s");

		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "h1s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "h2s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "h3s");

		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "i1s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "i2s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "i3s");

		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "r1s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "r2s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "r3s");

		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"fuben_liebiao");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"fuben_liebiao@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"fuben_liebiao_gray");
		
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg","yindao_jineng");
		
		//升级别的s
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"sj1s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"sj2s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"sj3s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"xueqiu");
		
		
		//加载小技能
		for (int i = 1; i <= 20; i++) {
			
			for (int j = 0; j < 5; j++) {
				// The ID is "jineng1_xinpian0" followed by i and then j. For example, i=1, j=0
				// gives "jineng1_xinpian010", and i=20, j=4 gives "jineng1_xinpian0204". That
				// makes 100 regions in the tybg pack.
				ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
						"jineng1_xinpian0"+i+j);
			}
		}
		//加载徽章
		for (int i = 1; i <= 23; i++) {
			for (int j = 1; j <=5; j++){
				// Each ID is i followed directly by the single digit j, so i=1, j=2 gives
				// "huizhang-12" and "huizhang12", and i=23, j=5 gives "huizhang-235". Because j
				// never exceeds 5, no two (i, j) pairs produce the same string. The loop registers
				// 23 × 5 × 2 = 230 regions.
				ResourceEngine.getInstance().loadTextureAtlasResByID("tybg","huizhang-"+i+j);
				ResourceEngine.getInstance().loadTextureAtlasResByID("tybg","huizhang"+i+j);
			}			
		}
		
		// The bound is inclusive, so this registers vip1-0 through vip1-13, which is 14 regions.
		for (int i = 0; i <= 13; i++) {
			ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
					"vip1-" + i);
		}
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"zhuye_qinmidu");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"leixing1s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"leixing2s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"kapai_xingxing1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"kapai_xingxing2");
		
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"zuanshi");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"jingbi");

		// These nested loaders run only after all the tybg and mask regions above are registered.
		// If any earlier call throws, none of them run.
		loadMainHead();// 主场景的头像
		loadMainMenu();
		loadWaiting();
		loadGuideAnim();
	}

	/**
	 * This releases whole packs in one call each. Every region loaded into tybg, including the
	 * badge, skill and vip regions, is freed here.
	 */
	public static void recycleTyBg() throws GameException {
		ResourceEngine.getInstance().recycleTexturePackByResID("tybg");
		ResourceEngine.getInstance().recycleTexturePackByResID("mainhead");
		ResourceEngine.getInstance().recycleTexturePackByResID("mainmenu");
	}

	public static void recycleTyBtn() throws GameException {
		ResourceEngine.getInstance().recycleTexturePackByResID("tybtn");
	}

	
}
