package com.dravitia.card.tool;

import android.util.SparseArray;
import com.dravitia.game.gamescene.SceneInterface;

/**
 * Holds shared static lookup tables and a default scene listener, with no instance state. All of
 * it is set up once, when the class is first loaded. The JVM runs that initialization once, before
 * any other thread can use the class, so the puts below need no locking even though SparseArray
 * does none. Loading the class calls SparseArray, so it needs the Android runtime or a library
 * that provides that class.
 */
public class CardUtil {

	/**
	 * Default listener whose callbacks all do nothing, for callers that need a SceneInterface but
	 * have no scene to report to. The field is public and not final, so any code can assign
	 * another listener, and every caller then sees whichever one was assigned last.
	 */
	public static SceneInterface  listener = new SceneInterface() {
		
		@Override
		public void onReplay() {
		}
		
		@Override
		public void onQuit() {
		}
		
		@Override
		public void onNext() {
		}
		
		@Override
		public void addScore(int score) {
		}
		
		@Override
		public int getScore() {
			return 0;
		}
	};
	
	
	/**
	 * Keyed by int id. SparseArray keeps its keys sorted and finds them by binary search, so the
	 * order the puts below are written in has no effect on lookups. get for an id with no entry
	 * returns null, so callers need a null check or a default for unknown ids.
	 */
	public static SparseArray<CutData> GirlCardcutMap = new SparseArray<CutData>();
	
	/**
	 * Uses the same style of int keys as GirlCardcutMap but is filled separately, with
	 * five-argument CutData values. The key sets of the two maps differ. For example, 3121 is only
	 * in GirlCardcutMap, so a hit in one map does not promise a hit in the other.
	 */
	public static SparseArray<CutData> GirlCutMap = new SparseArray<CutData>();
	
	static{
		// Every entry in this block passes 128 and 480 as the last two arguments, and only the
		// first two vary from id to id.
		GirlCardcutMap.put(5246, new CutData(264,279,128,480));
		GirlCardcutMap.put(5245, new CutData(220,249,128,480));
		GirlCardcutMap.put(5244, new CutData(262,250,128,480));
		GirlCardcutMap.put(5243, new CutData(218,265,128,480));
		GirlCardcutMap.put(5242, new CutData(232,357,128,480));
		GirlCardcutMap.put(5241, new CutData(258,263,128,480));
		GirlCardcutMap.put(5235, new CutData(281,256,128,480));
		GirlCardcutMap.put(5234, new CutData(285,285,128,480));
		GirlCardcutMap.put(5233, new CutData(154,281,128,480));
		GirlCardcutMap.put(5232, new CutData(225,289,128,480));
		GirlCardcutMap.put(5228, new CutData(338,275,128,480));
		GirlCardcutMap.put(5227, new CutData(269,332,128,480));
		GirlCardcutMap.put(5226, new CutData(288,261,128,480));
		GirlCardcutMap.put(5225, new CutData(293,289,128,480));
		GirlCardcutMap.put(5224, new CutData(211,253,128,480));
		GirlCardcutMap.put(5223, new CutData(185,257,128,480));
		GirlCardcutMap.put(5222, new CutData(235,271,128,480));
		GirlCardcutMap.put(5221, new CutData(277,295,128,480));
		GirlCardcutMap.put(5220, new CutData(284,257,128,480));
		GirlCardcutMap.put(5148, new CutData(317,340,128,480));
		GirlCardcutMap.put(5147, new CutData(313,283,128,480));
		GirlCardcutMap.put(5146, new CutData(338,309,128,480));
		GirlCardcutMap.put(5145, new CutData(299,283,128,480));
		GirlCardcutMap.put(5144, new CutData(281,252,128,480));
		GirlCardcutMap.put(5143, new CutData(272,297,128,480));
		GirlCardcutMap.put(5142, new CutData(299,319,128,480));
		GirlCardcutMap.put(5141, new CutData(243,310,128,480));
		GirlCardcutMap.put(5135, new CutData(289,298,128,480));
		GirlCardcutMap.put(5133, new CutData(255,274,128,480));
		GirlCardcutMap.put(5132, new CutData(259,246,128,480));
		GirlCardcutMap.put(5128, new CutData(251,289,128,480));
		GirlCardcutMap.put(5127, new CutData(249,263,128,480));
		GirlCardcutMap.put(5126, new CutData(340,316,128,480));
		GirlCardcutMap.put(5125, new CutData(157,276,128,480));
		GirlCardcutMap.put(5124, new CutData(217,270,128,480));
		GirlCardcutMap.put(5123, new CutData(256,273,128,480));
		GirlCardcutMap.put(5122, new CutData(206,251,128,480));
		GirlCardcutMap.put(5121, new CutData(242,301,128,480));
		GirlCardcutMap.put(5120, new CutData(259,252,128,480));
		GirlCardcutMap.put(5115, new CutData(232,251,128,480));
		GirlCardcutMap.put(4245, new CutData(329,241,128,480));
		GirlCardcutMap.put(4239, new CutData(234,251,128,480));
		GirlCardcutMap.put(4238, new CutData(233,370,128,480));
		GirlCardcutMap.put(4237, new CutData(347,261,128,480));
		GirlCardcutMap.put(4236, new CutData(191,409,128,480));
		GirlCardcutMap.put(4235, new CutData(276,255,128,480));
		GirlCardcutMap.put(4234, new CutData(285,285,128,480));
		GirlCardcutMap.put(4233, new CutData(154,281,128,480));
		GirlCardcutMap.put(4232, new CutData(225,289,128,480));
		GirlCardcutMap.put(4231, new CutData(332,290,128,480));
		GirlCardcutMap.put(4230, new CutData(246,350,128,480));
		GirlCardcutMap.put(4229, new CutData(234,285,128,480));
		GirlCardcutMap.put(4228, new CutData(208,282,128,480));
		GirlCardcutMap.put(4227, new CutData(234,272,128,480));
		GirlCardcutMap.put(4226, new CutData(258,268,128,480));
		GirlCardcutMap.put(4225, new CutData(229,291,128,480));
		GirlCardcutMap.put(4224, new CutData(202,252,128,480));
		GirlCardcutMap.put(4223, new CutData(342,254,128,480));
		GirlCardcutMap.put(4222, new CutData(295,272,128,480));
		GirlCardcutMap.put(4221, new CutData(272,306,128,480));
		GirlCardcutMap.put(4220, new CutData(246,252,128,480));
		GirlCardcutMap.put(4148, new CutData(326,350,128,480));
		GirlCardcutMap.put(4140, new CutData(286,310,128,480));
		GirlCardcutMap.put(4139, new CutData(269,285,128,480));
		GirlCardcutMap.put(4138, new CutData(271,262,128,480));
		GirlCardcutMap.put(4137, new CutData(224,259,128,480));
		GirlCardcutMap.put(4136, new CutData(242,310,128,480));
		GirlCardcutMap.put(4135, new CutData(252,297,128,480));
		GirlCardcutMap.put(4134, new CutData(191,306,128,480));
		// 5134 is put twice with the same value. A put on a key that is already present replaces
		// the stored value instead of adding a second entry, so the map holds one 5134 entry and
		// size() counts it once.
		GirlCardcutMap.put(5134, new CutData(191,306,128,480));
		GirlCardcutMap.put(5134, new CutData(191,306,128,480));
		GirlCardcutMap.put(4133, new CutData(256,273,128,480));
		GirlCardcutMap.put(4132, new CutData(257,249,128,480));
		GirlCardcutMap.put(4131, new CutData(298,268,128,480));
		GirlCardcutMap.put(4130, new CutData(278,241,128,480));
		GirlCardcutMap.put(4129, new CutData(382,303,128,480));
		GirlCardcutMap.put(4128, new CutData(244,291,128,480));
		GirlCardcutMap.put(4127, new CutData(293,260,128,480));
		GirlCardcutMap.put(4126, new CutData(222,328,128,480));
		GirlCardcutMap.put(4125, new CutData(426,273,128,480));
		GirlCardcutMap.put(4124, new CutData(221,262,128,480));
		GirlCardcutMap.put(4123, new CutData(319,257,128,480));
		GirlCardcutMap.put(4122, new CutData(210,247,128,480));
		GirlCardcutMap.put(4121, new CutData(307,308,128,480));
		GirlCardcutMap.put(4120, new CutData(265,252,128,480));
		GirlCardcutMap.put(4119, new CutData(289,325,128,480));
		GirlCardcutMap.put(4118, new CutData(256,297,128,480));
		GirlCardcutMap.put(4117, new CutData(260,295,128,480));
		GirlCardcutMap.put(4116, new CutData(263,282,128,480));
		GirlCardcutMap.put(4115, new CutData(280,259,128,480));
		GirlCardcutMap.put(4114, new CutData(243,287,128,480));
		GirlCardcutMap.put(4113, new CutData(260,294,128,480));
		GirlCardcutMap.put(4102, new CutData(313,259,128,480));
		GirlCardcutMap.put(4101, new CutData(253,270,128,480));
		GirlCardcutMap.put(3245, new CutData(221,249,128,480));
		GirlCardcutMap.put(3231, new CutData(340,300,128,480));
		GirlCardcutMap.put(3230, new CutData(257,356,128,480));
		GirlCardcutMap.put(3229, new CutData(306,294,128,480));
		GirlCardcutMap.put(3228, new CutData(325,271,128,480));
		GirlCardcutMap.put(3227, new CutData(269,332,128,480));
		GirlCardcutMap.put(3226, new CutData(290,270,128,480));
		GirlCardcutMap.put(3225, new CutData(290,294,128,480));
		GirlCardcutMap.put(3224, new CutData(206,254,128,480));
		GirlCardcutMap.put(3223, new CutData(205,259,128,480));
		GirlCardcutMap.put(3222, new CutData(235,271,128,480));
		GirlCardcutMap.put(3221, new CutData(273,300,128,480));
		GirlCardcutMap.put(3220, new CutData(291,255,128,480));
		GirlCardcutMap.put(3148, new CutData(318,352,128,480));
		GirlCardcutMap.put(3131, new CutData(301,302,128,480));
		GirlCardcutMap.put(3130, new CutData(280,259,128,480));
		GirlCardcutMap.put(3129, new CutData(132,286,128,480));
		GirlCardcutMap.put(3128, new CutData(247,295,128,480));
		GirlCardcutMap.put(3127, new CutData(247,265,128,480));
		GirlCardcutMap.put(3126, new CutData(347,317,128,480));
		GirlCardcutMap.put(3125, new CutData(145,278,128,480));
		GirlCardcutMap.put(3124, new CutData(220,270,128,480));
		GirlCardcutMap.put(3123, new CutData(317,253,128,480));
		GirlCardcutMap.put(3122, new CutData(208,257,128,480));
		GirlCardcutMap.put(3121, new CutData(232,300,128,480));
		GirlCardcutMap.put(3120, new CutData(241,250,128,480));
		GirlCardcutMap.put(3119, new CutData(236,333,128,480));
		GirlCardcutMap.put(3118, new CutData(269,297,128,480));
		GirlCardcutMap.put(3117, new CutData(275,302,128,480));
		GirlCardcutMap.put(3116, new CutData(275,302,128,480));
		GirlCardcutMap.put(3115, new CutData(229,264,128,480));
		GirlCardcutMap.put(3114, new CutData(253,288,128,480));
		GirlCardcutMap.put(3113, new CutData(264,290,128,480));
		GirlCardcutMap.put(3112, new CutData(276,318,128,480));
		GirlCardcutMap.put(3111, new CutData(324,257,128,480));
		GirlCardcutMap.put(3110, new CutData(321,270,128,480));
		GirlCardcutMap.put(3109, new CutData(267,334,128,480));
		GirlCardcutMap.put(3108, new CutData(262,262,128,480));
		GirlCardcutMap.put(3107, new CutData(276,262,128,480));
		GirlCardcutMap.put(3106, new CutData(201,275,128,480));
		GirlCardcutMap.put(3105, new CutData(272,274,128,480));
		GirlCardcutMap.put(3104, new CutData(264,339,128,480));
		GirlCardcutMap.put(3103, new CutData(283,280,128,480));
		GirlCardcutMap.put(3102, new CutData(306,261,128,480));
		GirlCardcutMap.put(3101, new CutData(254,267,128,480));
		GirlCardcutMap.put(2231, new CutData(344,300,128,480));
		GirlCardcutMap.put(2119, new CutData(286,330,128,480));
		GirlCardcutMap.put(2118, new CutData(255,302,128,480));
		GirlCardcutMap.put(2117, new CutData(254,299,128,480));
		GirlCardcutMap.put(2116, new CutData(260,310,128,480));
		GirlCardcutMap.put(2114, new CutData(244,280,128,480));
		GirlCardcutMap.put(2113, new CutData(256,285,128,480));
		GirlCardcutMap.put(2112, new CutData(237,283,128,480));
		GirlCardcutMap.put(2111, new CutData(182,255,128,480));
		GirlCardcutMap.put(2110, new CutData(317,266,128,480));
		GirlCardcutMap.put(2109, new CutData(260,283,128,480));
		GirlCardcutMap.put(2108, new CutData(262,263,128,480));
		GirlCardcutMap.put(2106, new CutData(332,263,128,480));
		GirlCardcutMap.put(2107, new CutData(267,262,128,480));
		GirlCardcutMap.put(2105, new CutData(242,272,128,480));
		GirlCardcutMap.put(2104, new CutData(275,327,128,480));
		GirlCardcutMap.put(2103, new CutData(267,281,128,480));
		GirlCardcutMap.put(2102, new CutData(295,258,128,480));
		GirlCardcutMap.put(2101, new CutData(252,280,128,480));
		GirlCardcutMap.put(1112, new CutData(293,274,128,480));
		GirlCardcutMap.put(1111, new CutData(324,257,128,480));
		GirlCardcutMap.put(1110, new CutData(318,268,128,480));
		GirlCardcutMap.put(1109, new CutData(260,267,128,480));
		GirlCardcutMap.put(1108, new CutData(260,267,128,480));
		GirlCardcutMap.put(1107, new CutData(250,263,128,480));
		GirlCardcutMap.put(1106, new CutData(191,267,128,480));
		GirlCardcutMap.put(1105, new CutData(272,269,128,480));
		GirlCardcutMap.put(1104, new CutData(267,343,128,480));
		GirlCardcutMap.put(1103, new CutData(256,283,128,480));
		// Five-digit ids share this map with the four-digit ones, and the int keys hold both
		// without any conversion.
		GirlCardcutMap.put(13120, new CutData(307,303,128,480));
		GirlCardcutMap.put(12120, new CutData(316,296,128,480));
		GirlCardcutMap.put(11120, new CutData(316,296,128,480));
		GirlCardcutMap.put(13119, new CutData(228,302,128,480));
		GirlCardcutMap.put(12119, new CutData(228,302,128,480));
		GirlCardcutMap.put(11119, new CutData(228,302,128,480));
		GirlCardcutMap.put(13118, new CutData(250,294,128,480));
		GirlCardcutMap.put(12118, new CutData(279,295,128,480));
		GirlCardcutMap.put(11118, new CutData(265,293,128,480));
		GirlCardcutMap.put(11117, new CutData(215,283,128,480));
		GirlCardcutMap.put(12117, new CutData(311,268,128,480));
		GirlCardcutMap.put(13117, new CutData(217,276,128,480));
		GirlCardcutMap.put(13116, new CutData(315,300,128,480));
		GirlCardcutMap.put(12116, new CutData(315,300,128,480));
		GirlCardcutMap.put(11116, new CutData(315,300,128,480));
		GirlCardcutMap.put(11115, new CutData(259,252,128,480));
		GirlCardcutMap.put(12115, new CutData(268,247,128,480));
		GirlCardcutMap.put(13115, new CutData(263,254,128,480));
		GirlCardcutMap.put(13114, new CutData(274,258,128,480));
		GirlCardcutMap.put(12114, new CutData(250,255,128,480));
		GirlCardcutMap.put(11114, new CutData(278,264,128,480));
		GirlCardcutMap.put(13113, new CutData(293,274,128,480));
		GirlCardcutMap.put(12113, new CutData(319,266,128,480));
		GirlCardcutMap.put(11113, new CutData(294,270,128,480));
		GirlCardcutMap.put(13112, new CutData(230,269,128,480));
		GirlCardcutMap.put(12112, new CutData(230,269,128,480));
		GirlCardcutMap.put(11112, new CutData(230,269,128,480));
		GirlCardcutMap.put(13111, new CutData(178,277,128,480));
		GirlCardcutMap.put(12111, new CutData(178,277,128,480));
		GirlCardcutMap.put(11111, new CutData(178,277,128,480));
		GirlCardcutMap.put(13110, new CutData(283,274,128,480));
		GirlCardcutMap.put(12110, new CutData(244,270,128,480));
		GirlCardcutMap.put(11110, new CutData(285,270,128,480));
		GirlCardcutMap.put(13109, new CutData(266,284,128,480));
		GirlCardcutMap.put(12109, new CutData(266,284,128,480));
		GirlCardcutMap.put(11109, new CutData(266,284,128,480));
		GirlCardcutMap.put(13108, new CutData(243,284,128,480));
		GirlCardcutMap.put(12108, new CutData(243,284,128,480));
		GirlCardcutMap.put(11108, new CutData(243,284,128,480));
		GirlCardcutMap.put(13107, new CutData(275,281,128,480));
		GirlCardcutMap.put(12107, new CutData(267,296,128,480));
		GirlCardcutMap.put(11107, new CutData(272,282,128,480));
		GirlCardcutMap.put(13106, new CutData(234,291,128,480));
		GirlCardcutMap.put(12106, new CutData(258,283,128,480));
		GirlCardcutMap.put(11106, new CutData(234,291,128,480));
		GirlCardcutMap.put(13105, new CutData(255,313,128,480));
		GirlCardcutMap.put(12105, new CutData(255,313,128,480));
		GirlCardcutMap.put(11105, new CutData(255,313,128,480));
		GirlCardcutMap.put(13104, new CutData(360,276,128,480));
		GirlCardcutMap.put(12104, new CutData(108,275,128,480));
		GirlCardcutMap.put(11104, new CutData(362,276,128,480));
		GirlCardcutMap.put(13103, new CutData(284,250,128,480));
		GirlCardcutMap.put(12103, new CutData(245,256,128,480));
		GirlCardcutMap.put(11103, new CutData(282,256,128,480));
		GirlCardcutMap.put(13102, new CutData(243,241,128,480));
		GirlCardcutMap.put(12102, new CutData(295,241,128,480));
		GirlCardcutMap.put(11102, new CutData(243,241,128,480));
		// These three puts repeat keys set just above with the same values, so they leave the map
		// unchanged. If either group were edited on its own, these later lines would decide the
		// result, because the last put for a key is the one kept.
		GirlCardcutMap.put(13102, new CutData(243,241,128,480));
		GirlCardcutMap.put(12102, new CutData(295,241,128,480));
		GirlCardcutMap.put(11102, new CutData(243,241,128,480));
		GirlCardcutMap.put(13101, new CutData(309,271,128,480));
		GirlCardcutMap.put(12101, new CutData(198,271,128,480));
		GirlCardcutMap.put(11101, new CutData(309,271,128,480));
		// From here on, keys are put out of numeric order. SparseArray inserts each key at its
		// sorted position and shifts the later entries, so this costs a little extra work at class
		// load but does not change what get returns.
		GirlCardcutMap.put(3149, new CutData(201,285,128,480));
		GirlCardcutMap.put(5161, new CutData(318,295,128,480));
		GirlCardcutMap.put(4160, new CutData(352,273,128,480));
		GirlCardcutMap.put(4162, new CutData(205,275,128,480));
		GirlCardcutMap.put(5163, new CutData(244,275,128,480));
		GirlCardcutMap.put(5247, new CutData(244,290,128,480));
		GirlCardcutMap.put(5248, new CutData(350,290,128,480));
		GirlCardcutMap.put(5249, new CutData(189,294,128,480));
		GirlCardcutMap.put(5250, new CutData(236,323,128,480));
		GirlCardcutMap.put(5251, new CutData(176,272,128,480));
		GirlCardcutMap.put(5252, new CutData(163,272,128,480));
		GirlCardcutMap.put(5253, new CutData(257,377,128,480));
		GirlCardcutMap.put(5254, new CutData(313,284,128,480));
		GirlCardcutMap.put(5255, new CutData(238,290,128,480));
		GirlCardcutMap.put(5256, new CutData(238,305,128,480));
	}
	
	static{
		
		// Almost every entry here passes 580, 637 and 100 as the last three arguments, and the
		// first two vary from id to id. As in the block above, a key that is put more than once
		// keeps only the value from its last put. When changing an id, check every line with that
		// key, not only the first one found.
		GirlCutMap.put(1103, new CutData(583,358,580,637,100));
		GirlCutMap.put(2103, new CutData(583,358,580,637,100));
		GirlCutMap.put(3103, new CutData(583,358,580,637,100));
		GirlCutMap.put(1104, new CutData(596,442,580,637,100));
		GirlCutMap.put(2104, new CutData(596,415,580,637,100));
		GirlCutMap.put(3104, new CutData(596,415,580,637,100));
		GirlCutMap.put(1105, new CutData(597,360,580,637,100));
		GirlCutMap.put(2105, new CutData(597,360,580,637,100));
		GirlCutMap.put(3105, new CutData(597,360,580,637,100));
		GirlCutMap.put(1106, new CutData(560,360,580,637,100));
		GirlCutMap.put(2106, new CutData(611,360,580,637,100));
		GirlCutMap.put(3106, new CutData(611,360,580,637,100));
		GirlCutMap.put(3107, new CutData(569,375,580,637,100));
		GirlCutMap.put(2107, new CutData(617,384,580,637,100));
		GirlCutMap.put(1107, new CutData(592,382,580,637,100));
		GirlCutMap.put(3108, new CutData(599,318,580,637,100));
		GirlCutMap.put(2108, new CutData(605,335,580,637,100));
		GirlCutMap.put(1108, new CutData(587,318,580,637,100));
		GirlCutMap.put(1109, new CutData(545,388,580,637,100));
		GirlCutMap.put(2109, new CutData(575,406,580,637,100));
		GirlCutMap.put(3109, new CutData(568,360,580,637,100));
		GirlCutMap.put(2110, new CutData(644,394,580,637,100));
		GirlCutMap.put(3110, new CutData(664,399,580,637,100));
		GirlCutMap.put(1110, new CutData(660,365,580,637,100));
		GirlCutMap.put(1111, new CutData(665,367,580,637,100));
		GirlCutMap.put(2111, new CutData(574,387,580,637,100));
		GirlCutMap.put(3111, new CutData(655,388,580,637,100));
		GirlCutMap.put(3112, new CutData(651,374,580,637,100));
		GirlCutMap.put(2112, new CutData(604,375,580,637,100));
		GirlCutMap.put(1112, new CutData(621,389,580,637,100));
		GirlCutMap.put(4101, new CutData(596,392,580,637,100));
		GirlCutMap.put(3101, new CutData(604,371,580,637,100));
		GirlCutMap.put(2101, new CutData(596,370,580,637,100));
		GirlCutMap.put(4102, new CutData(680,408,580,637,100));
		GirlCutMap.put(3102, new CutData(672,375,580,637,100));
		GirlCutMap.put(2102, new CutData(682,371,580,637,100));
		GirlCutMap.put(3113, new CutData(636,375,580,637,100));
		GirlCutMap.put(4113, new CutData(623,377,580,637,100));
		GirlCutMap.put(2113, new CutData(647,383,580,637,100));
		GirlCutMap.put(3114, new CutData(602,364,580,637,100));
		GirlCutMap.put(4114, new CutData(621,364,580,637,100));
		GirlCutMap.put(2114, new CutData(662,377,580,637,100));
		GirlCutMap.put(4116, new CutData(625,385,580,637,100));
		GirlCutMap.put(3116, new CutData(621,352,580,637,100));
		GirlCutMap.put(2116, new CutData(604,389,580,637,100));
		GirlCutMap.put(2117, new CutData(590,435,580,637,100));
		GirlCutMap.put(3117, new CutData(590,435,580,637,100));
		GirlCutMap.put(4117, new CutData(590,435,580,637,100));
		GirlCutMap.put(2118, new CutData(614,366,580,637,100));
		GirlCutMap.put(3118, new CutData(611,354,580,637,100));
		GirlCutMap.put(4118, new CutData(614,387,580,637,100));
		GirlCutMap.put(2119, new CutData(574,423,580,637,100));
		GirlCutMap.put(3119, new CutData(576,439,580,637,100));
		GirlCutMap.put(4119, new CutData(576,459,580,637,100));
		GirlCutMap.put(4231, new CutData(638,363,580,637,100));
		GirlCutMap.put(3231, new CutData(679,354,580,637,100));
		GirlCutMap.put(2231, new CutData(679,354,580,637,100));
		GirlCutMap.put(5115, new CutData(624,370,580,637,100));
		GirlCutMap.put(4115, new CutData(624,370,580,637,100));
		GirlCutMap.put(3115, new CutData(624,370,580,637,100));
		// These repeat the three puts just above with identical values, so they replace each
		// stored value with an equal one and add no entries.
		GirlCutMap.put(5115, new CutData(624,370,580,637,100));
		GirlCutMap.put(4115, new CutData(624,370,580,637,100));
		GirlCutMap.put(3115, new CutData(624,370,580,637,100));
		GirlCutMap.put(5120, new CutData(626,362,580,637,100));
		GirlCutMap.put(4120, new CutData(626,362,580,637,100));
		GirlCutMap.put(3120, new CutData(626,362,580,637,100));
		GirlCutMap.put(5121, new CutData(549,433,580,637,100));
		GirlCutMap.put(4120, new CutData(647,434,580,637,100));
		GirlCutMap.put(3120, new CutData(549,433,580,637,100));
		GirlCutMap.put(5122, new CutData(520,398,580,637,100));
		GirlCutMap.put(4122, new CutData(513,419,580,637,100));
		GirlCutMap.put(3122, new CutData(520,398,580,637,100));
		GirlCutMap.put(5123, new CutData(597,432,580,637,100));
		GirlCutMap.put(4123, new CutData(614,422,580,637,100));
		GirlCutMap.put(3123, new CutData(618,419,580,637,100));
		GirlCutMap.put(5124, new CutData(551,420,580,637,100));
		GirlCutMap.put(4124, new CutData(551,383,580,637,100));
		GirlCutMap.put(3124, new CutData(560,363,580,637,100));
		GirlCutMap.put(5125, new CutData(450,426,580,637,100));
		GirlCutMap.put(4125, new CutData(680,425,580,637,100));
		GirlCutMap.put(3125, new CutData(450,426,580,637,100));
		GirlCutMap.put(5126, new CutData(631,423,580,637,100));
		GirlCutMap.put(4126, new CutData(680,425,580,637,100));
		GirlCutMap.put(3126, new CutData(450,426,580,637,100));
		GirlCutMap.put(5127, new CutData(591,371,580,637,100));
		GirlCutMap.put(4127, new CutData(611,400,580,637,100));
		GirlCutMap.put(3127, new CutData(591,371,580,637,100));
		GirlCutMap.put(5128, new CutData(602,398,580,637,100));
		GirlCutMap.put(4128, new CutData(602,398,580,637,100));
		GirlCutMap.put(3128, new CutData(602,398,580,637,100));
		GirlCutMap.put(3129, new CutData(478,395,580,637,100));
		GirlCutMap.put(4129, new CutData(734,445,580,637,100));
		GirlCutMap.put(3130, new CutData(608,376,580,637,100));
		GirlCutMap.put(4130, new CutData(608,400,580,637,100));
		GirlCutMap.put(3131, new CutData(705,497,500,637,100));
		GirlCutMap.put(4131, new CutData(711,495,580,637,100));
		GirlCutMap.put(3148, new CutData(647,500,580,637,100));
		GirlCutMap.put(4148, new CutData(609,517,580,637,100));
		GirlCutMap.put(5148, new CutData(647,500,580,637,100));
		GirlCutMap.put(3149, new CutData(529,417,580,637,100));
		GirlCutMap.put(3220, new CutData(608,362,580,637,100));
		GirlCutMap.put(4220, new CutData(650,356,580,637,100));
		GirlCutMap.put(5220, new CutData(608,362,580,637,100));
		GirlCutMap.put(3221, new CutData(621,412,580,637,100));
		GirlCutMap.put(4221, new CutData(609,417,580,637,100));
		GirlCutMap.put(5221, new CutData(608,417,580,637,100));
		GirlCutMap.put(3222, new CutData(581,375,580,637,100));
		GirlCutMap.put(4222, new CutData(664,385,580,637,100));
		GirlCutMap.put(5222, new CutData(581,375,580,637,100));
		GirlCutMap.put(3224, new CutData(596,384,580,637,100));
		GirlCutMap.put(4224, new CutData(623,383,580,637,100));
		GirlCutMap.put(5224, new CutData(602,361,580,637,100));
		GirlCutMap.put(3225, new CutData(564,423,580,637,100));
		GirlCutMap.put(4225, new CutData(564,424,580,637,100));
		GirlCutMap.put(5225, new CutData(593,430,580,637,100));
		GirlCutMap.put(3226, new CutData(660,366,580,637,100));
		GirlCutMap.put(4226, new CutData(607,358,580,637,100));
		GirlCutMap.put(5226, new CutData(660,366,580,637,100));
		GirlCutMap.put(3227, new CutData(584,426,580,637,100));
		GirlCutMap.put(4227, new CutData(614,425,580,637,100));
		GirlCutMap.put(5227, new CutData(614,425,580,637,100));
		GirlCutMap.put(3228, new CutData(646,405,580,637,100));
		GirlCutMap.put(4228, new CutData(671,405,580,637,100));
		GirlCutMap.put(5228, new CutData(671,405,580,637,100));
		GirlCutMap.put(4229, new CutData(558,370,580,637,100));
		GirlCutMap.put(3228, new CutData(650,358,580,637,100));
		GirlCutMap.put(4230, new CutData(680,447,580,637,100));
		GirlCutMap.put(3230, new CutData(674,432,580,637,100));
		GirlCutMap.put(4229, new CutData(558,370,580,637,100));
		GirlCutMap.put(3228, new CutData(650,358,580,637,100));
		GirlCutMap.put(3245, new CutData(567,413,580,637,100));
		GirlCutMap.put(4245, new CutData(594,406,580,637,100));
		GirlCutMap.put(5245, new CutData(589,434,580,637,100));
		// 3245, 4245 and 5245 appear here and again further down with the same values as their
		// first puts, so the map keeps one entry for each with that value.
		GirlCutMap.put(3245, new CutData(567,413,580,637,100));
		GirlCutMap.put(4245, new CutData(594,406,580,637,100));
		GirlCutMap.put(5245, new CutData(589,434,580,637,100));
		GirlCutMap.put(4139, new CutData(627,409,580,637,100));
		GirlCutMap.put(4160, new CutData(734,445,580,637,100));
		GirlCutMap.put(4136, new CutData(531,441,580,637,100));
		GirlCutMap.put(5234, new CutData(603,433,580,637,100));
		GirlCutMap.put(4234, new CutData(603,433,580,637,100));
		GirlCutMap.put(5135, new CutData(633,415,580,637,100));
		GirlCutMap.put(4135, new CutData(577,427,580,637,100));
		// These repeat earlier identical puts for 5234 and 4234 and leave those entries as they
		// were.
		GirlCutMap.put(5234, new CutData(603,433,580,637,100));
		GirlCutMap.put(4234, new CutData(603,433,580,637,100));
		GirlCutMap.put(3223, new CutData(553,424,580,637,100));
		GirlCutMap.put(4223, new CutData(682,430,580,637,100));
		GirlCutMap.put(5223, new CutData(559,450,580,637,100));
		GirlCutMap.put(3245, new CutData(567,413,580,637,100));
		GirlCutMap.put(4245, new CutData(594,406,580,637,100));
		GirlCutMap.put(5245, new CutData(589,434,580,637,100));
		GirlCutMap.put(4132, new CutData(618,393,580,637,100));
		GirlCutMap.put(5132, new CutData(624,395,580,637,100));
		GirlCutMap.put(4133, new CutData(640,378,580,637,100));
		GirlCutMap.put(5133, new CutData(640,378,580,637,100));
		GirlCutMap.put(4134, new CutData(536,430,580,637,100));
		GirlCutMap.put(5134, new CutData(536,430,580,637,100));
		GirlCutMap.put(4137, new CutData(582,450,580,637,100));
		GirlCutMap.put(4138, new CutData(571,380,580,637,100));
		GirlCutMap.put(4140, new CutData(581,404,580,637,100));
		GirlCutMap.put(4137, new CutData(582,450,580,637,100));
		GirlCutMap.put(5232, new CutData(600,392,580,637,100));
		GirlCutMap.put(4232, new CutData(571,395,580,637,100));
		GirlCutMap.put(4233, new CutData(471,450,580,637,100));
		GirlCutMap.put(5233, new CutData(481,450,580,637,100));
		GirlCutMap.put(5235, new CutData(615,383,580,637,100));
		GirlCutMap.put(4235, new CutData(615,383,580,637,100));
		GirlCutMap.put(4236, new CutData(500,445,580,637,100));
		GirlCutMap.put(4237, new CutData(671,391,580,637,100));
		GirlCutMap.put(4238, new CutData(620,540,580,637,100));
		GirlCutMap.put(4239, new CutData(594,405,580,637,100));
		GirlCutMap.put(5141, new CutData(611,411,580,637,100));
		GirlCutMap.put(5142, new CutData(641,436,580,637,100));
		GirlCutMap.put(5235, new CutData(615,383,580,637,100));
		GirlCutMap.put(5143, new CutData(570,442,580,637,100));
		GirlCutMap.put(5144, new CutData(600,407,580,637,100));
		GirlCutMap.put(5145, new CutData(660,443,580,637,100));
		GirlCutMap.put(5146, new CutData(686,472,580,637,100));
		GirlCutMap.put(5147, new CutData(647,370,580,637,100));
		GirlCutMap.put(5161, new CutData(620,430,580,637,100));
		GirlCutMap.put(5241, new CutData(620,383,580,637,100));
		GirlCutMap.put(5242, new CutData(572,430,580,637,100));
		GirlCutMap.put(5243, new CutData(550,376,580,637,100));
		GirlCutMap.put(5244, new CutData(616,398,580,637,100));
		GirlCutMap.put(5246, new CutData(635,396,580,637,100));
		
		// The five-digit ids begin here and, as in GirlCardcutMap, share the map with the
		// four-digit ones.
		GirlCutMap.put(13101, new CutData(611,411,580,637,100));
		GirlCutMap.put(12101, new CutData(566,371,580,637,100));
		GirlCutMap.put(11101, new CutData(651,374,580,637,100));
		GirlCutMap.put(13102, new CutData(587,380,580,637,100));
		GirlCutMap.put(12102, new CutData(608,377,580,637,100));
		GirlCutMap.put(11102, new CutData(681,416,580,637,100));
		GirlCutMap.put(13103, new CutData(615,388,580,637,100));
		GirlCutMap.put(12103, new CutData(571,395,580,637,100));
		GirlCutMap.put(11103, new CutData(598,402,580,637,100));
		GirlCutMap.put(13104, new CutData(717,402,580,637,100));
		GirlCutMap.put(12104, new CutData(492,410,580,637,100));
		GirlCutMap.put(11104, new CutData(717,402,580,637,100));
		GirlCutMap.put(13105, new CutData(556,422,580,637,100));
		GirlCutMap.put(12105, new CutData(560,410,580,637,100));
		GirlCutMap.put(11105, new CutData(553,396,580,637,100));
		GirlCutMap.put(13106, new CutData(624,400,580,637,100));
		GirlCutMap.put(12106, new CutData(614,396,580,637,100));
		GirlCutMap.put(11106, new CutData(621,376,580,637,100));
		GirlCutMap.put(13107, new CutData(618,390,580,637,100));
		GirlCutMap.put(12107, new CutData(618,390,580,637,100));
		GirlCutMap.put(11107, new CutData(618,390,580,637,100));
		GirlCutMap.put(13108, new CutData(597,441,580,637,100));
		GirlCutMap.put(12108, new CutData(582,416,580,637,100));
		GirlCutMap.put(11108, new CutData(582,416,580,637,100));
		GirlCutMap.put(13109, new CutData(638,354,580,637,100));
		GirlCutMap.put(12109, new CutData(638,354,580,637,100));
		GirlCutMap.put(11109, new CutData(628,335,580,637,100));
		GirlCutMap.put(13110, new CutData(667,375,580,637,100));
		GirlCutMap.put(12110, new CutData(636,385,580,637,100));
		GirlCutMap.put(11110, new CutData(667,375,580,637,100));
		GirlCutMap.put(13111, new CutData(525,379,580,637,100));
		GirlCutMap.put(12111, new CutData(525,379,580,637,100));
		GirlCutMap.put(11111, new CutData(525,379,580,637,100));
		GirlCutMap.put(13112, new CutData(525,400,580,637,100));
		GirlCutMap.put(12112, new CutData(500,389,580,637,100));
		GirlCutMap.put(11112, new CutData(520,402,580,637,100));
		GirlCutMap.put(13113, new CutData(625,423,580,637,100));
		GirlCutMap.put(12113, new CutData(583,405,580,637,100));
		GirlCutMap.put(11113, new CutData(583,405,580,637,100));
		GirlCutMap.put(13114, new CutData(670,382,580,637,100));
		GirlCutMap.put(12114, new CutData(596,388,580,637,100));
		GirlCutMap.put(11114, new CutData(670,382,580,637,100));
		GirlCutMap.put(13115, new CutData(632,369,580,637,100));
		GirlCutMap.put(12115, new CutData(632,369,580,637,100));
		GirlCutMap.put(11115, new CutData(632,369,580,637,100));
		GirlCutMap.put(13116, new CutData(672,418,580,637,100));
		GirlCutMap.put(12116, new CutData(696,396,580,637,100));
		GirlCutMap.put(11116, new CutData(676,402,580,637,100));
		GirlCutMap.put(13117, new CutData(529,400,580,637,100));
		GirlCutMap.put(12117, new CutData(640,456,580,637,100));
		GirlCutMap.put(11117, new CutData(560,405,580,637,100));
		GirlCutMap.put(13118, new CutData(609,428,580,637,100));
		GirlCutMap.put(12118, new CutData(632,428,580,637,100));
		GirlCutMap.put(11118, new CutData(613,430,580,637,100));
		GirlCutMap.put(13119, new CutData(552,445,580,637,100));
		GirlCutMap.put(12119, new CutData(566,457,580,637,100));
		GirlCutMap.put(11119, new CutData(564,433,580,637,100));
		GirlCutMap.put(13120, new CutData(660,392,580,637,100));
		GirlCutMap.put(12120, new CutData(660,392,580,637,100));
		GirlCutMap.put(11120, new CutData(660,392,580,637,100));
		
		
		// These ids (4162, 5163 and 5247 to 5256) also have entries at the end of GirlCardcutMap,
		// so each of them resolves in both maps.
		GirlCutMap.put(4162, new CutData(514,392,580,637,100));
		GirlCutMap.put(5163, new CutData(544,392,580,637,100));
		GirlCutMap.put(5247, new CutData(528,392,580,637,100));
		GirlCutMap.put(5248, new CutData(610,392,580,637,100));
		GirlCutMap.put(5249, new CutData(525,344,580,637,100));
		GirlCutMap.put(5250, new CutData(579,355,580,637,100));
		GirlCutMap.put(5251, new CutData(479,349,580,637,100));
		GirlCutMap.put(5252, new CutData(470,349,580,637,100));
		GirlCutMap.put(5253, new CutData(542,402,580,637,100));
		GirlCutMap.put(5254, new CutData(572,371,580,637,100));
		GirlCutMap.put(5255, new CutData(620,371,580,637,100));
		GirlCutMap.put(5256, new CutData(557,342,580,637,100));
		
	}
}
