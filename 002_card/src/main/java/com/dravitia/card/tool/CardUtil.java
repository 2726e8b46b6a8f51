/*
 * Static helpers for a card game built on Android and libGDX. They read the signed-in player's
 * JSON state in GamingScenes.UserInfo, build layered DrawItem trees for cards, and turn inline
 * text markup into coloured spans, icons and tappable links. They also load and release named
 * texture and font resources through ResourceEngine, and store head images and screenshots under
 * the app's files directory. All members are static; the shared state is the static listener, two
 * cut-data tables filled at class load, the ResourceEngine caches and the per-font scale that each
 * metric call sets. Text markup has to go through renderPicAndSuperLinkAndColorForText, which runs
 * colour collection, link replacement, icon replacement and span colouring in that order, so each
 * later step indexes the text the earlier ones produced.
 */
package com.dravitia.card.tool;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.gamelogic.data.medaldata.MedalData;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;
import com.dravitia.game.util.Util;
import com.jaltanex.api.API;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardUtil {

	/**
	 * Shared reply handler for requests that are sent without a scene: sendMsg here, the
	 * User.Sync requests in GamingScenes.resume and getHeadImage. ResponseSceneListener (same
	 * package) handles User.GetHeadImage, User.Sync, User.PlayStory, Share.GetContent, Share.Share
	 * and User.Binding replies and queues the UI work on GamingScenes.UserInfo.MsgList and
	 * PostResponseMsgList, which GamingScenes.render drains. The field is public and not final, so
	 * any code can assign another listener, and every caller then sees whichever one was assigned
	 * last.
	 */
	public static SceneInterface listener = new ResponseSceneListener();
	
	
	/**
	 * Maps an int id to a four-argument CutData and is filled by the first static block below when
	 * the class loads. SparseArray.get returns null for an id that was never put, so callers must
	 * handle a miss. The map is public and mutable, so anything written into it later is seen by
	 * every reader.
	 */
	public static SparseArray<CutData> GirlCardcutMap = new SparseArray<CutData>();
	
	/**
	 * Uses the same style of int keys as GirlCardcutMap but is filled separately, with
	 * five-argument CutData values. The key sets of the two maps are kept separately, so a hit in
	 * one map does not promise a hit in the other.
	 */
	public static SparseArray<CutData> GirlCutMap = new SparseArray<CutData>();
	
	static{
		// Every entry here passes 128 and 480 as its last two CutData arguments. SparseArray.put
		// overwrites, so a key listed more than once, such as 5134, 13102, 12102 or 11102, keeps
		// the value of its last put; here the repeated puts carry identical values.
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
		// The five-digit keys from 11101 to 13120 begin here, in groups of three that share their
		// last three digits. Within a group the values sometimes match and sometimes differ, so
		// each key needs its own entry.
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
		GirlCardcutMap.put(13102, new CutData(243,241,128,480));
		GirlCardcutMap.put(12102, new CutData(295,241,128,480));
		GirlCardcutMap.put(11102, new CutData(243,241,128,480));
		GirlCardcutMap.put(13101, new CutData(309,271,128,480));
		GirlCardcutMap.put(12101, new CutData(198,271,128,480));
		GirlCardcutMap.put(11101, new CutData(309,271,128,480));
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
		
		// Entries here use the five-argument CutData constructor. Repeated keys such as 5115, 3245
		// and 4229 are put again with identical values, so the later put leaves the same data in
		// place.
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
		GirlCutMap.put(5115, new CutData(624,370,580,637,100));
		GirlCutMap.put(4115, new CutData(624,370,580,637,100));
		GirlCutMap.put(3115, new CutData(624,370,580,637,100));
		GirlCutMap.put(5120, new CutData(626,362,580,637,100));
		GirlCutMap.put(4120, new CutData(626,362,580,637,100));
		GirlCutMap.put(3120, new CutData(626,362,580,637,100));
		GirlCutMap.put(5121, new CutData(549,433,580,637,100));
		GirlCutMap.put(4121, new CutData(647,434,580,637,100));
		GirlCutMap.put(3121, new CutData(549,433,580,637,100));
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
		GirlCutMap.put(3229, new CutData(650,358,580,637,100));
		GirlCutMap.put(4230, new CutData(680,447,580,637,100));
		GirlCutMap.put(3230, new CutData(674,432,580,637,100));
		GirlCutMap.put(4229, new CutData(558,370,580,637,100));
		GirlCutMap.put(3229, new CutData(650,358,580,637,100));
		GirlCutMap.put(3245, new CutData(567,413,580,637,100));
		GirlCutMap.put(4245, new CutData(594,406,580,637,100));
		GirlCutMap.put(5245, new CutData(589,434,580,637,100));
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
		
		// The five-digit keys from 11101 to 13120 are the same ones added to GirlCardcutMap, so an
		// id in this range finds an entry in both maps.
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
		
		
		// Every id in this last group also has an entry in the last block of GirlCardcutMap.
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

	/**
	 * Returns true as soon as an entry of OActivities has Type 5; a null array gives false. An
	 * entry whose Type is missing or not an int throws JSONException, which is printed and makes
	 * the method return false even when a later entry would have matched.
	 */
	public static boolean isSLMBCC() {
		try {
			if(GamingScenes.UserInfo.OActivities!=null) {
				for(int i = 0;i<GamingScenes.UserInfo.OActivities.length();i++) {
					JSONObject job = GamingScenes.UserInfo.OActivities.getJSONObject(i);
					if(job.getInt("Type") == 5) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	/**
	 * Same scan as isSLMBCC, looking for Type 9 instead, with the same null and error handling.
	 */
	public static boolean isPrayOpen() {
		try {
			if(GamingScenes.UserInfo.OActivities!=null) {
				for(int i = 0;i<GamingScenes.UserInfo.OActivities.length();i++) {
					JSONObject job = GamingScenes.UserInfo.OActivities.getJSONObject(i);
					if(job.getInt("Type") == 9) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	

	/**
	 * Same scan for Type 6. closeTimeShop rewrites those entries to -1 in place, so after it runs
	 * this returns false until OActivities is replaced with fresh data.
	 */
	public static boolean hasTimeShop(){
		try {
			if(GamingScenes.UserInfo.OActivities!=null) {
				for(int i = 0;i<GamingScenes.UserInfo.OActivities.length();i++) {
					JSONObject job = GamingScenes.UserInfo.OActivities.getJSONObject(i);
					if(job.getInt("Type") == 6) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Unlike the checks above it does not stop at the first hit: every Type 6 entry in the shared
	 * array is set to -1, and the entries stay in the array. If an entry lacks an int Type, the
	 * loop stops there and entries already changed keep their new value.
	 */
	public static void closeTimeShop() {
		try {
			if(GamingScenes.UserInfo.OActivities != null) {
				for(int i = 0;i<GamingScenes.UserInfo.OActivities.length();i++) {
					JSONObject job = GamingScenes.UserInfo.OActivities.getJSONObject(i);
					if(job.getInt("Type") == 6) {
						job.put("Type", -1);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the default formation's Power, or 0 when that field is missing or not an int. Only
	 * JSONException is caught, so a null DefaultFormation throws to the caller.
	 */
	public static int getPower() {
		int p = 0;
		try {
			p = GamingScenes.UserInfo.DefaultFormation.getInt("Power");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return p;
	}


	public static boolean isNewYearActivityOpen() {
		// Looks for an entry with Type 4, with the same null and error handling as isSLMBCC; the
		// array reference is read once into a local before the loop.
		JSONArray acts = GamingScenes.UserInfo.OActivities;
		if(acts != null) {
			try {
				int len = acts.length();
				for(int i = 0; i < len; i++) {
					JSONObject act = acts.getJSONObject(i);
					if(act.getInt("Type")==4) {
						return true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}


	/**
	 * 是否绑定社交平台
	 */
	public static boolean isBoundToSocialPlatform(){
		try {
			// Any nonzero BindingState counts as bound; a missing field prints the error and gives
			// false.
			return GamingScenes.UserInfo.User.getInt("BindingState") != 0;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}


	/**
	 * Level of the current user, or 0 when the field is missing. handleBossBattleTime calls this
	 * once per entry, so with a missing Level only entries whose LowLevel is 0 or below pass its
	 * check.
	 */
	public static int getUserLevel() {
		int level = 0;
		try {
			level = GamingScenes.UserInfo.User.getInt("Level");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return level;
	}


	/**
	 * VipLevel of the current user, or 0 when the field is missing.
	 */
	public static int getUserVipLevel() {
		int vipLevel = 0;
		try {
			vipLevel = GamingScenes.UserInfo.User.getInt("VipLevel");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vipLevel;
	}


	/**
	 * True only when NVLAmount equals 0. A missing field leaves the default false, so a failed
	 * read never reports the top level.
	 */
	public static boolean isMaxVipLevel() {
		boolean vipLevel = false;
		try {
			vipLevel = GamingScenes.UserInfo.User.getInt("NVLAmount") == 0;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vipLevel;
	}


	/**
	 * The comparison is inclusive: with Gold 100, a cost of 100 gives true and 101 gives false. A
	 * missing Gold field gives false.
	 */
	public static boolean isGoldEnoughToBuy(int cost) {
		boolean goldenough = false;
		try {
			int gold = GamingScenes.UserInfo.User.getInt("Gold");
			goldenough = gold >= cost;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return goldenough;
	}


	/**
	 * Same inclusive test against Coin instead of Gold.
	 */
	public static boolean isCoinEnoughToBuy(int cost) {
		boolean coinenough = false;
		try {
			int coin = GamingScenes.UserInfo.User.getInt("Coin");
			coinenough = coin >= cost;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return coinenough;
	}


	/**
	 * Reads APPrice from the user object and checks it with isCoinEnoughToBuy; if APPrice is
	 * missing the result is false and Coin is never read.
	 */
	public static boolean isCoinEnoughToBuyAP() {
		boolean coinenough = false;
		try {
			int needcoin = GamingScenes.UserInfo.User.getInt("APPrice");
			coinenough = isCoinEnoughToBuy(needcoin);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return coinenough;
	}


	/**
	 * Updates the per-boss open flags in bossBattleStatusMap from a server list and sets
	 * ISNEWDAIILY. State 1 for a boss not yet marked opens it, sets the flag and ends the whole
	 * scan, so at most one newly opened boss is handled per call. State 0 for a boss marked open
	 * closes it and clears the flag, and State 2 changes nothing. Example: for [A state 1
	 * unmarked, B state 0 marked] the call marks A and stops, leaving B marked until a later call.
	 */
	public static void handleBossBattleTime(JSONArray bossBattleTimes) {
		int len = bossBattleTimes.length();
		SparseBooleanArray map = GamingScenes.UserInfo.bossBattleStatusMap;
		for(int i = 0; i < len; i++) {
			try {
				JSONObject bossBattleTime = bossBattleTimes.getJSONObject(i);
				// Entries whose LowLevel is above the user's level are skipped whatever their
				// State. A missing LowLevel throws and ends the loop through the catch below.
				if(CardUtil.getUserLevel() >= bossBattleTime.getInt("LowLevel")) {
					int state = bossBattleTime.getInt("State");
					int bossId = bossBattleTime.getInt("BossID");
					// State 2 entries are skipped without touching the map or the flag.
					if (state == 2) {
						continue;
					}
					if (state == 1) {
						Boolean open = map.get(bossBattleTime.getInt("BossID"));

						// SparseBooleanArray.get returns false for a boss id that was never put,
						// so a boss seen for the first time counts as not open and is opened here.
						if (open == null || !open) {
							GamingScenes.UserInfo.ISNEWDAIILY = true;
							map.put(bossId, true);
							// The break leaves every later entry unprocessed until the next call,
							// including entries that would open or close another boss.
							break;
						} else {
							continue;
						}
					}
					// A closing boss that was never marked open is ignored, so ISNEWDAIILY is
					// cleared only for a boss this code had opened. Unlike State 1, closing does
					// not stop the scan.
					if (state == 0) {
						Boolean open = map.get(bossBattleTime.getInt("BossID"));
						if (open == null || !open) {
							continue;
						} else {
							GamingScenes.UserInfo.ISNEWDAIILY = false;
							map.put(bossId, false);
						}
					}
				}
			} catch (JSONException e) {
				// A malformed entry stops the scan; flags already changed for earlier entries are
				// kept.
				e.printStackTrace();
				break;
			}
		}
	}


	/**
	 * True once the card list holds 250 or more entries; 249 cards still leave room.
	 */
	public static boolean checkCardsFull(){
		return GamingScenes.UserInfo.CardList.length() >= 250;
	}


	/**
	 * sample "xxxxxxx$yyyy$zzzzzz$uuuuu$"
	 */
	public static void setSpecialColor(DrawItem di, String text){
		// Delegates with one fixed default colour built by Util.colorFromHex, so every marked span
		// gets the same colour.
		setSpecialColor(di, text, Util.colorFromHex(-16718593L));
	}


	/**
	 * @sample xxxxxxx$yyyy$zzzzzz$uuuuu$"
	 */
	public static void setSpecialColor(DrawItem di, String text, Color sc) {
		// Each $...$ span becomes one Point in TextColorSpecialMap, all mapped to sc, and the
		// stored text has its dollar signs removed so the points index the stripped text. With no
		// span the text is stored as given and the map is set to null, which also drops colours
		// left from an earlier call on this item.
		List<Point> pList = findTextWithSpecialColor(text);
		if (!pList.isEmpty()) {
			HashMap<Point, Color> map = new HashMap<Point, Color>();
			for (Point p : pList) {
				map.put(p, sc);
			}
			// replaceAll removes every $, including an unpaired one that formed no span; the
			// positions from findTextWithSpecialColor already assume two removed characters for
			// each earlier span.
			text = text.replaceAll("\\$", "");
			di.Text = text;
			di.TextColorSpecialMap = map;
		}else{
			di.Text = text;
			di.TextColorSpecialMap = null;
		}
	}


	/**
	 * @sample xxxxxxx$yyyy$zzzzzz$uuuuu$"
	 */
	public static void setSpecialColor(DrawItem di, String text, List<Color> cList) {
		// Like the single-colour overload, except that the i-th span takes its own colour from
		// cList; the list comes from newColocList in span order.
		List<Point> pList = findTextWithSpecialColor(text);
		if (!pList.isEmpty()) {
			HashMap<Point, Color> map = new HashMap<Point, Color>();
			int len = pList.size();
			for (int i = 0; i < len; i++) {
				// Spans past the end of cList reuse its last colour: three spans with two colours
				// get colours 0, 1 and 1. An empty cList cannot be indexed here and throws, so
				// callers pass a non-empty list.
				map.put(pList.get(i), cList.get(i > cList.size() - 1? cList.size() - 1 : i));
			}
			text = text.replaceAll("\\$", "");
			di.Text = text;
			di.TextColorSpecialMap = map;
		}else{
			di.Text = text;
			di.TextColorSpecialMap = null;
		}
	}


	/**
	 * Returns one Point per $...$ span, where x is the span's first character and y the index just
	 * past its last one, both counted in the text with every $ removed and with newlines not
	 * counted. Example: for ab$cd$ef$gh$ the matches run from 2 to 6 and from 8 to 12, giving
	 * (2,4) and (6,8), which select cd and gh in abcdefgh.
	 */
	public static ArrayList<Point> findTextWithSpecialColor(String text){
		ArrayList<Point> pList = new ArrayList<Point>();
		// The lazy .+? ends each span at the next $, so $a$b$c$ yields $a$ and $c$ rather than one
		// long span; a span needs at least one character between its dollars.
		Pattern pattern = Pattern.compile("\\$.+?\\$");  
		Matcher match = pattern.matcher(text);
		int start = 0;
		int end = 0;
		int transferCharCount = 0;
		int preEnd = 0;

		while(match.find()){
			start = match.start();
			end = match.end();
			Log.d("JordanLee", "start:" + start + "  end:" + end);
			Log.d("JordanLee", "find:----String:" + text.substring(start, end));
			// Newlines between the previous span's end and this span's start are added first, so x
			// is shifted only by newlines that come before the span.
			transferCharCount += getTransferCharCount(text.substring(preEnd, start));

			// Each earlier span lost two $ characters, hence pList.size() * 2; for the second span
			// of ab$cd$ef$gh$ this gives 8 - 2 - 0 = 6.
			int x = match.start() - pList.size() * 2 - transferCharCount;
			transferCharCount += getTransferCharCount(text.substring(start, end));
			// Newlines inside the span are added before y is computed, and the extra 2 removes
			// this span's own two dollars: 12 - 2 - 2 - 0 = 8 for the second span above.
			int y = match.end() - pList.size() * 2 - 2 - transferCharCount;
			Log.d("JordanLee", "x: " + x + "  y:" + y);
			pList.add(new Point(x, y));
			preEnd = end;
		}
		return pList;
	}


	/**
	 * Counts only the '\n' character; a '\r' is not counted.
	 */
	private static int getTransferCharCount(String str) {
		int count = 0;
		int start = 0;
		int len = str.length();
		while (start < len) {
			if (str.charAt(start) == '\n') {
				count += 1;
			}
			start ++;
		}
		return count;
	}


	/**
	 *  处理文本中的超级链接
	 */
	private static String setTextSuperLink(DrawItem di, String fontres, boolean issub){
		// Turns each ^JSON^ link in di.Text into its Data.Name and adds one touchable DrawItem per
		// link, centred over where the name is drawn. The JSON needs an int Type and a Data object
		// with a string Name, and the parsed object becomes the link item's UserData. Positions
		// are measured on a copy where icon marks are single placeholders and dollar signs are
		// gone, so prefix widths match the text after the later steps. A failure prints the
		// exception and leaves that link and all later ones unreplaced.
		try {
			if(di!=null && di.Text!=null) {
				String tmp = di.Text;
				tmp = replaceIconMarkToBlank(tmp);//删除原有的图标标识
				tmp = replaceColorMark(tmp);//删除颜色标识

				// Each replacement shortens tmp while the matcher keeps indexing the string it was
				// created on; offsetlength holds the total length change so far, which maps an old
				// match index onto the current tmp.
				int offsetlength=0;

				Pattern p = Pattern.compile("\\^.+?\\^" );
				Matcher m = p.matcher(tmp);
				while(m.find()) {
					int start = m.start()+offsetlength;
					int end = m.end()+offsetlength;
					//获取超级链接文字
					String linkcontent0 = tmp.substring(start, end);
					String linkcontent = linkcontent0.replaceAll("\\^","");
					linkcontent = Util.replaceBlank(linkcontent);

					Log.d("super", "3  " + linkcontent);

					// Content that is not valid JSON throws here, which ends processing of this
					// link and every later one.
					JSONObject jobj = new JSONObject(linkcontent);

					Log.d("super", "4  " + linkcontent);

					// The value is unused, but the call throws when Type is missing or not an int,
					// so such a link is rejected the same way as invalid JSON.
					jobj.getInt("Type");
					JSONObject data = jobj.getJSONObject("Data");
					String name = data.getString("Name");

					String prestr = tmp.substring(0, start);
					// Width of all text before the link, in design units; the lines below split it
					// into a row and a column.
					float width =  getBitmapFontWidth(fontres, prestr);
					float lh = getBitmapFontLineHeight(fontres);

					// The row is the prefix width divided by the wrap width, truncated, and the
					// column is the remainder. Example: prefix 250, wrap 200, line height 30 and a
					// 40 by 20 name give offsetY = 1 * 30 + 10 = 40 and offsetX = 50 + 20 = 70, so
					// the link centre sits 70 to the right of and 40 below the text item's
					// position.
					float offsetY = (int)(width/di.TextWrapWidth)*lh + getBitmapFontHeight(fontres, name)/2f;
					float offsetX = width%di.TextWrapWidth + getBitmapFontWidth(fontres, name)/2f ;

					//添加新节点到文本内容中
					if(di.TextSuperLinkItems==null) {
						di.TextSuperLinkItems = new ArrayList<DrawItem>();
					}
					DrawItem tsli = new DrawItem();//专用作处理文本超级链接
					// Sub-items are placed with the Sub* fields and ZC sizes, top-level items with
					// the World* fields and Width and Height; issub chooses which set is written.
					if(issub) {
						tsli.SubEnableTouched = true;
						tsli.SubCenterX = di.SubCenterX+offsetX;//1左面的边界，2居中
						tsli.SubCenterY = di.SubCenterY-offsetY;//1表示下面边界，2居中
						tsli.ZCWidth = getBitmapFontWidth(fontres, name);
						tsli.ZCHeight = getBitmapFontHeight(fontres, name);
					}else {
						tsli.EnableTouched = true;
						tsli.WorldCenterX = di.WorldCenterX+offsetX;//1左面的边界，2居中
						tsli.WorldCenterY = di.WorldCenterY-offsetY;//1表示下面边界，2居中

						tsli.Width = getBitmapFontWidth(fontres, name);
						tsli.Height = getBitmapFontHeight(fontres, name);
					}

					// The offsets are stored so updatePicAndSuperLinkPositionForText can move the
					// link with its text later. The Id ends with offsetlength, which is 0 for the
					// first link and the running length change for each later one.
					tsli.UserData = jobj;
					tsli.Id = "^superlink^" + offsetlength;
					tsli.TextSuperLinkOffsetX = offsetX;
					tsli.TextSuperLinkOffsetY = -offsetY;

					di.TextSuperLinkItems.add(tsli);

					//重置筛选字符串
					offsetlength += name.length()-linkcontent0.length();
					// replaceFirst hits the current link because earlier ones are already
					// replaced. di.Text still holds its $ and icon marks, so both strings are
					// updated separately and the returned di.Text keeps those marks for the later
					// steps.
					tmp = tmp.replaceFirst("\\^.+?\\^", name);
					di.Text = di.Text.replaceFirst("\\^.+?\\^", name);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// di.Text is returned after success and after a failure alike, rewritten as far as the
		// loop got.
		return di.Text;
	}


	/**
	 * Replaces the /Z and /G icon marks with a placeholder character.
	 */
	private static String replaceIconMarkToBlank(String text){
		// Each two-character mark becomes the single character \b, the same placeholder renderPic
		// later writes into di.Text, so widths measured on this copy line up with the final text.
		text = text.replaceAll("/Z", "\b");//钻石替换为空字符
		text = text.replaceAll("/G", "\b");//银币替换为空字符

		return text;
	}


	/**
	 * Removes every $, paired or not, so the measured text matches what setSpecialColor finally
	 * stores.
	 */
	private static String replaceColorMark(String text){
		text = text.replaceAll("\\$", "");

		return text;
	}


	/**
	 * Adds an icon item for every occurrence of the given mark and replaces the marks with a placeholder character.
	 */
	private static String renderPic(DrawItem di, String fontres, String type, boolean isSub) throws Exception{
		// Works on a copy without dollar signs so widths match the final text. Icons are kept only
		// when di.TextIcons already exists, which renderPicAndSuperLinkAndColorForText ensures
		// before calling. type is used as a regular expression in split and replaceAll; /Z and /G
		// contain no special characters, so they match literally.
		String tmp = di.Text;

		tmp = replaceColorMark(tmp);
		// The limit -1 keeps trailing empty pieces, so a mark at the very end still counts: a/Zb/Z
		// splits into a, b and an empty piece, which gives two icons.
		String[] str_z = tmp.split(type, -1);
		String prestr = "";
		// The loop gives one icon per mark. After each icon, a
		// placeholder is appended to the prefix so later icons are measured past it.
		for(int i=0; i<str_z.length-1; i++) {
			// prestr grows by one piece per mark and gets a \b after each icon, so the second icon
			// is measured past the first icon's placeholder.
			prestr += str_z[i];
			float width =  getBitmapFontWidth(fontres, prestr);

			Log.d("JordanLee", String.valueOf(getBitmapFontLineHeight(fontres)));
			Log.d("JordanLee", String.valueOf(getBitmapFontHeight(fontres, "\b")));

			float lh = getBitmapFontLineHeight(fontres);

			// Same row and column arithmetic as for links, with the width and height of one \b as
			// the icon box.
			float offsetY = (int)(width/di.TextWrapWidth)*lh + getBitmapFontHeight(fontres, "\b")/2f;
			float offsetX = width%di.TextWrapWidth + getBitmapFontWidth(fontres, "\b")/2f ;

			DrawItem icon = new DrawItem();
			// Ids are the mark plus a running index, for example /Zicon_id0 and /Zicon_id1.
			icon.Id = type + "icon_id" + i;
			icon.TextIconOffsetX = offsetX;
			icon.TextIconOffsetY = -offsetY;
			if(isSub) {
				icon.SubCenterX = di.SubCenterX+offsetX;//1左面的边界，2居中
				icon.SubCenterY = di.SubCenterY-offsetY;//1表示下面边界，2居中
				// The /Z icon is as wide as the placeholder and 28/34 of that as tall, so a
				// 17-unit placeholder gives a 14-unit-high icon; the /G icon is square.
				if(type.equals("/Z")) {
					icon.GameResourceId = "tybg_zuanshi";
					icon.ZCWidth = getBitmapFontWidth(fontres, "\b");//icon size equal blank-blank size
					icon.ZCHeight = icon.ZCWidth * 28.0F / 34.0F;
				}else if(type.equals("/G")) {
					icon.GameResourceId = "tybg_jingbi";
					icon.ZCWidth = getBitmapFontWidth(fontres, "\b");//icon size equal blank-blank size
					icon.ZCHeight = icon.ZCWidth;
				}				
			}else {
				icon.WorldCenterX = di.WorldCenterX+offsetX;//1左面的边界，2居中
				icon.WorldCenterY = di.WorldCenterY-offsetY;//1表示下面边界，2居中
				if(type.equals("/Z")) {
					icon.GameResourceId = "tybg_zuanshi";
					icon.Width = getBitmapFontWidth(fontres, "\b");//icon size equal blank-blank size
					icon.Height = icon.Width * 28.0F / 34.0F;
				}else if(type.equals("/G")) {
					icon.GameResourceId = "tybg_jingbi";
					icon.Width = getBitmapFontWidth(fontres, "\b");//icon size equal blank-blank size
					icon.Height = icon.Width;
				}
			}
			// Without an existing list the computed icon is dropped, though the mark is still
			// replaced below.
			if(di.TextIcons!=null) {
				di.TextIcons.add(icon);
			}
			prestr += "\b";
		}
		// All marks of this type become \b, the same placeholder the measurements assumed.
		di.Text = di.Text.replaceAll(type, "\b");
		return di.Text;
	}


	/**
	 * Builds the colour list for the $...$ spans in order of appearance, before any markup is
	 * removed. A span whose whole content is a ^JSON^ link gets its colour from the link; any
	 * other span takes the next unused entry of preColors. A plain span with no colour left adds
	 * nothing, so later colours move onto earlier spans when setSpecialColor pairs them. Returns
	 * null when no colour was added.
	 */
	private static ArrayList<Color> newColocList(String text, List<Color> preColors)throws JSONException{
		ArrayList<Color> clists = null;

		Pattern pt = Pattern.compile("\\$.+?\\$" );
		Matcher mt = pt.matcher(text);
		int index = 0;
		while(mt.find()) {
			String stext = text.substring(mt.start(), mt.end());
			Pattern spt = Pattern.compile("\\$.+?\\$" );
			Matcher smt = spt.matcher(stext);
			if(smt.find()) {
				String linkcontent0 = stext.substring(smt.start(), smt.end());
				String linkcontent = linkcontent0.replaceAll("\\$","");
				// matches needs the whole span content to be one link, so $^{...}^$ counts as a
				// link while a span with other words around a link does not.
				boolean isLinkContent = linkcontent.matches("\\^.+?\\^");
				if(isLinkContent) {
					linkcontent = linkcontent.replaceAll("\\^","");
					Log.d("super", linkcontent);
					JSONObject jobj = new JSONObject(linkcontent);
					Log.d("super", "2  " + linkcontent);
					int type = jobj.getInt("Type");
					Color c = null;
					// Type 1 links always get one fixed colour; any other type needs
					// Data.StarLevel, which is looked up in MedalData.colormap.
					if(type==1) {
						c = Util.colorFromHex(-10690049L);//aqua blue
					}else{
						JSONObject data = jobj.getJSONObject("Data");
						int rank = data.getInt("StarLevel");
						// A StarLevel with no entry in colormap makes get return null and intValue
						// throw, which the caller catches and prints.
						c = Util.colorFromHex(MedalData.colormap.get(rank).intValue());
					}

					if(clists==null) {
						clists = new ArrayList<Color>();
					}
					clists.add(c);
				}else {
					// index counts plain spans only, so links do not use up preColors: with
					// preColors [c0, c1] and spans plain, link, plain the list becomes c0, the
					// link colour, c1.
					if(preColors!=null && preColors.size()>index) {
						Color c = preColors.get(index);
						index++;

						if(clists==null) {
							clists = new ArrayList<Color>();
						}
						clists.add(c);
					}
				}
			}
		}

		// null rather than an empty list when no span produced a colour; the caller treats both
		// the same.
		return clists;
	}


	/**
	 * 获取文本中叼带的图标与超级链接，返回的是icon与超级链接的集合，没有为null，支持\n换行
	 */
	public static ArrayList<DrawItem> renderPicAndSuperLinkAndColorForText(DrawItem di, String fontres, List<Color> preColors, boolean isSub){	
		try {
			// The steps run in a fixed order: colours are read from the raw text first, because
			// link detection needs the $ and ^ marks; links are replaced next, then /Z and then /G
			// icons; span positions come last, from the text with the other marks gone. Any
			// exception is printed and, for a non-null di, the items gathered so far are still
			// returned.
			if(di!=null && di.Text!=null) {
				//解析特殊颜色 与 超级链接颜色
				//追加特殊颜色
				ArrayList<Color> list = newColocList(di.Text, preColors);
				//处理超级链接
				di.Text = setTextSuperLink(di, fontres, isSub);
				String text = di.Text;

				// Each icon type creates TextIcons when missing so that renderPic keeps its icons;
				// text takes the result of each step, so the last step's text is what gets
				// coloured.
				if(di.Text.contains("/Z")) {
					if(di.TextIcons==null) {
						di.TextIcons = new ArrayList<DrawItem>();
					}	        
					text = renderPic(di, fontres, "/Z", isSub);
				}

				if(di.Text.contains("/G")) {
					if(di.TextIcons==null) {
						di.TextIcons = new ArrayList<DrawItem>();
					}
					text = renderPic(di, fontres, "/G", isSub);
				}
				// With no link or preset colours, every span falls back to the single default
				// colour.
				if (list == null || list.isEmpty()) {
					setSpecialColor(di, text);
				} else {
					setSpecialColor(di, text, list);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns icons first, then links, in one new list, or null when the item has neither. The
		// lists stay attached to di, so a later call on the same item returns them again.
		ArrayList<DrawItem> items = null;

		if(di.TextIcons!=null) {
			items = new ArrayList<DrawItem>();
			items.addAll(di.TextIcons);
		}

		if(di.TextSuperLinkItems!=null) {
			if(items==null) {
				items = new ArrayList<DrawItem>();
			}
			items.addAll(di.TextSuperLinkItems);
		}

		return items;	
	}


	/**
	 * 获取文本中叼带的图标与超级链接，返回的是icon与超级链接的集合，没有为null，支持\n换行
	 */
	public static ArrayList<DrawItem> renderPicAndSuperLinkAndColorForText(DrawItem di, String fontres, List<Color> preColors){	
		// Top-level overload: positions are written to the World* fields.
		return renderPicAndSuperLinkAndColorForText(di, fontres, preColors, false);
	}


	/**
	 * Re-applies the offsets stored by the render step after di has moved, so icons and links
	 * follow the text without measuring again. The stored Y offsets are already negative, which is
	 * why they are added here while the render step subtracted.
	 */
	public static void updatePicAndSuperLinkPositionForText(DrawItem di, String fontres, boolean isSub){
		try {
			if(di!=null && di.Text!=null) {
				if(di!=null && di.Text!=null) {
					if(di.TextIcons!=null) {
						if(isSub) {
							Iterator<DrawItem> it = di.TextIcons.iterator();
							while(it.hasNext()) {
								DrawItem icon = it.next();
								icon.SubCenterX = di.SubCenterX+icon.TextIconOffsetX;//1左面的边界，2居中
								icon.SubCenterY = di.SubCenterY+icon.TextIconOffsetY;//1表示下面边界，2居中
							}
						}else {
							Iterator<DrawItem> it = di.TextIcons.iterator();
							while(it.hasNext()) {
								DrawItem icon = it.next();
								icon.WorldCenterX = di.WorldCenterX+icon.TextIconOffsetX;//1左面的边界，2居中
								icon.WorldCenterY = di.WorldCenterY+icon.TextIconOffsetY;//1表示下面边界，2居中
							}
						}
					}

					if(di.TextSuperLinkItems!=null) {
						if(isSub) {
							Iterator<DrawItem> it = di.TextSuperLinkItems.iterator();
							while(it.hasNext()) {
								DrawItem tsli = it.next();
								tsli.SubCenterX = di.SubCenterX+tsli.TextSuperLinkOffsetX;//1左面的边界，2居中
								tsli.SubCenterY = di.SubCenterY+tsli.TextSuperLinkOffsetY;//1表示下面边界，2居中
							}
						}else {
							Iterator<DrawItem> it = di.TextSuperLinkItems.iterator();
							while(it.hasNext()) {
								DrawItem tsli = it.next();
								tsli.WorldCenterX = di.WorldCenterX+tsli.TextSuperLinkOffsetX;//1左面的边界，2居中
								tsli.WorldCenterY = di.WorldCenterY+tsli.TextSuperLinkOffsetY;//1表示下面边界，2居中
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns the cached font as it is, with whatever scale the last metric call left on it.
	 */
	public static BitmapFont getBitmapFont(String res) throws GameException {
		return ResourceEngine.getInstance().getFontBitmapResource(res);
	}


	/**
	 * Each metric helper first sets the shared font's scale to Util.fscale(res), which also
	 * changes how that cached font draws elsewhere, then divides by the draw engine's X scale to
	 * turn screen pixels into design units.
	 */
	public static float getBitmapFontLineHeight(String res) throws GameException {
		BitmapFont bf = ResourceEngine.getInstance().getFontBitmapResource(res);
		bf.setScale(Util.fscale(res));
		return bf.getLineHeight() / DrawEngine.getInstance().getScaleX();
	}


	/**
	 * Width of str on a single line, in the same design units.
	 */
	public static float getBitmapFontWidth(String res, String str) throws GameException {
		BitmapFont bf = ResourceEngine.getInstance().getFontBitmapResource(res);
		bf.setScale(Util.fscale(res));
		return bf.getBounds(str).width / DrawEngine.getInstance().getScaleX();
	}


	public static float getBitmapFontHeight(String res, String str) throws GameException{
		BitmapFont bf = ResourceEngine.getInstance().getFontBitmapResource(res);
		bf.setScale(Util.fscale(res));
		return bf.getBounds(str).height / DrawEngine.getInstance().getScaleX();
	}


	/**
	 * The wrap width is given in design units and multiplied by the X scale before libGDX wraps,
	 * so the measurement runs in screen pixels; the result is converted back.
	 */
	public static float getBitmapFontWrapWidth(String res, String str, int wrapwidth) throws GameException {
		BitmapFont bf = ResourceEngine.getInstance().getFontBitmapResource(res);
		bf.setScale(Util.fscale(res));
		return bf.getWrappedBounds(str, wrapwidth*DrawEngine.getInstance().getScaleX()).width / DrawEngine.getInstance().getScaleX();
	}


	/**
	 * Height of str wrapped at wrapwidth, with the same unit conversions as the width version.
	 */
	public static float getBitmapFontWrapHeight(String res, String str, int wrapwidth) throws GameException {
		BitmapFont bf = ResourceEngine.getInstance().getFontBitmapResource(res);
		bf.setScale(Util.fscale(res));
		return bf.getWrappedBounds(str, wrapwidth*DrawEngine.getInstance().getScaleX()).height / DrawEngine.getInstance().getScaleX();
	}


	/**
	 * Creates a new BitmapFontCache on every call, so each caller holds its own cache over the
	 * shared font.
	 */
	public static BitmapFontCache getBitmapFontCatch(String res) throws GameException {
		BitmapFont bf = ResourceEngine.getInstance().getFontBitmapResource(res);
		return new BitmapFontCache(bf);
	}

	/**
	 * Converts through PNG bytes: the Bitmap is compressed and libGDX decodes the bytes into a new
	 * Pixmap, so the result does not depend on the Bitmap afterwards.
	 */
	public static Pixmap bitmapToPixmap(Bitmap bmp) {  
		byte[] targetb = Bitmap2Bytes(bmp);  
		return new Pixmap(targetb, 0, targetb.length);  
	} 


	/**
	 *  Returns an image the size of the specified width and height, containing
	 *         the specified position of the screen. Y is flipped if specified.
	 */
	private static Pixmap getScreenshot(int x, int y, int w, int h, boolean flipY) {
		// Alignment 1 makes GL pack rows without padding, so the buffer holds exactly w * 4 bytes
		// per row as the copy below expects.
		Gdx.gl.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1);
		Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
		ByteBuffer pixels = pixmap.getPixels();
		// GL returns rows starting at the bottom of the screen, written straight into the Pixmap's
		// buffer.
		Gdx.gl.glReadPixels(x, y, w, h, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, pixels);

		final int numBytes = w * h * 4;
		byte[] lines = new byte[numBytes];
		// Flipping copies source row h - i - 1 into row i of a temporary array, then writes it
		// back: with h = 3, rows 2, 1 and 0 become rows 0, 1 and 2, which puts the top of the
		// screen first.
		if (flipY) {
			final int numBytesPerLine = w * 4;
			for (int i = 0; i < h; i++) {
				((Buffer) pixels).position((h - i - 1) * numBytesPerLine);
				pixels.get(lines, i * numBytesPerLine, numBytesPerLine);
			}
			((Buffer) pixels).clear();
			pixels.put(lines);
		} else {
			((Buffer) pixels).clear();
			pixels.get(lines);
		}

		return pixmap;
	}

    /**
     * Captures the whole screen, stores it as screenshots/screenshot.png, rescales that file to
     * 512 by 1024 and registers it as a texture region under screenshotid. The file is left in
     * place for getScreenshotBase64, so this has to run first. Any failure is printed and no
     * region is added; the on-screen notice is shown before the capture starts.
     */
    public static void loadScreenshot(String screenshotid) {
        ErrorProcess.processGameErrorCode("正在截取战场画面...", Cardstart.mApp);
        try {
            // Reads the full back buffer with flipping, so the saved image is upright.
            Pixmap pixmap = getScreenshot(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
            FileHandle file = CardUtil.getScreenShotFile("screenshot.png");
            try {
                PixmapIO.writePNG(file, pixmap);
            } finally {
                // The Pixmap is freed even when writing the PNG fails.
                pixmap.dispose();
            }
            byte[] bb = CardUtil.readScreenShotFile("screenshot.png");
            // The file is replaced with a 512 by 1024 version whatever the screen size, matching
            // the region cut below.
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
     * Reads the file left by loadScreenshot and scales it to 250 pixels wide with the screen's
     * aspect ratio; returns null when the file is missing or cannot be decoded. Example: a 1080 by
     * 1920 screen gives a height of round(1920 / 1080 * 250) = 444.
     */
    public static String getScreenshotBase64() {
        byte[] bb = CardUtil.readScreenShotFile("screenshot.png");
        byte[] bb2 = CardUtil.processScreenShotScale2(bb);
        if (bb2 != null) return Base64.encodeToString(bb2, Base64.DEFAULT);
        return null;
    }

    /**
     * Does nothing when the name resolves outside the head image directory or the file does not
     * exist.
     */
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
     * Makes imageIDs usable as a texture region id. Without a local file it registers defaultImg's
     * region under that id, when one exists, and posts a User.GetHeadImage request whose reply
     * goes to the shared listener. With a local file it loads it as a 256 by 256 region unless
     * that id is already registered. The return value is always null; callers use the registered
     * region.
     */
    public static byte[] getHeadImage(String imageIDs, String defaultImg) throws GameException {
        byte[] bImage = readHeadImageFromFile(imageIDs);
        if (bImage == null) {
            TextureRegion t = ResourceEngine.getInstance().getTextureRegionResource(defaultImg);
            if (t != null) {
                ResourceEngine.getInstance().addTextureRegionResource(imageIDs, t);
            }
            // The request carries the user id and the requested image id; the UI handler receives
            // it as Message.obj.
            PostEntity pe = new PostEntity("User.GetHeadImage", ""
                    + ((Cardstart) Cardstart.mApp).USERID, "1", "1");
            pe.addNameValuePair("imageIDs", "" + imageIDs);
            pe.setSceneInterface(listener);
            Message msg = new Message();
            msg.obj = pe;
            ((Cardstart) Cardstart.mApp).UIHandler.sendMessage(msg);
            Log.w("pym", "head image is from server");
        } else {
            TextureRegion t = ResourceEngine.getInstance().getTextureRegionResource(imageIDs);
            if (t == null) {
                Texture tt;
                TextureRegion head;
                // getHeadImageFile resolves the same checked path that readHeadImageFromFile has
                // just read.
                tt = new Texture(CardUtil.getHeadImageFile(imageIDs), Pixmap.Format.RGBA8888, false);
                tt.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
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

    /**
     * Returns false without writing for a name that resolves outside the head image directory.
     */
    public static boolean writeHeadImageToFile(String filename, byte[] data) {
        String filepath = headImagePath(filename);
        if (filepath == null) {
            return false;
        }
        return writeFile(filepath, data);
    }

    /**
     * Accepts a name only when its canonical path lies strictly inside files/headimages: a.png
     * passes, while ../a.png or a name resolving to the directory itself gives null. Requiring the
     * separator after the base also rejects a sibling such as headimages2. An IOException while
     * resolving gives null as well.
     */
    private static String headImagePath(String filename) {
        String dir = Cardstart.mApp.getFilesDir() + "/headimages";
        String filepath = dir + "/" + filename;
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(filepath).getCanonicalPath();
            if (target.startsWith(base + File.separator)) {
                return filepath;
            }
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Screenshot names are joined directly onto files/screenshots, with no canonical check.
     */
    public static boolean writeScreenShotToFile(String filename, byte[] data) {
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
     * Writes data as the whole content of the file, creating parent directories and deleting any
     * old file first. Returns true only when write, flush and close all succeed; an IOException
     * while writing is swallowed and gives false.
     */
    public static boolean writeFile(String filename, byte[] data) {
        boolean result = false;
        File file = new File(filename);
        File parentDir = file.getParentFile();
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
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
     * Returns the whole file as an array, or null when the file is absent, the array cannot be
     * allocated, reading fails, or the single read returns fewer bytes than the file length.
     */
    public static byte[] readFileToByte(String filename) {
        byte[] data = null;
        File file = new File(filename);
        if (file.exists()) {
            long len = file.length();
            try {
                // The long length is cast to int; OutOfMemoryError is caught so that a huge file
                // returns null instead of the error propagating.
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
            // One read call must return exactly the file length; any shorter read discards the
            // data.
            if (r != len) {
                data = null;
            }
        }
        return data;
    }

    /**
     * Decodes, scales to 256 by 256 with filtering and re-encodes as PNG; both Bitmaps are
     * recycled after encoding. Undecodable data makes decodeByteArray return null and the scaling
     * call throw to the caller.
     */
    public static byte[] processHeadImageScale(byte[] data) {
        Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
        Bitmap bm1 = Bitmap.createScaledBitmap(bm, 256, 256, true);
        byte[] mba = CardUtil.Bitmap2Bytes(bm1);
        bm.recycle();
        bm1.recycle();
        return mba;
    }

    /**
     * Same pipeline as processHeadImageScale but to 512 by 1024, the size loadScreenshot's region
     * expects; errors are not caught here and reach loadScreenshot's catch.
     */
    public static byte[] processScreenShotScale(byte[] data) {
        Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
        Bitmap bm1 = Bitmap.createScaledBitmap(bm, 512, 1024, true);
        byte[] mba = CardUtil.Bitmap2Bytes(bm1);
        data = null;
        bm.recycle();
        bm1.recycle();
        return mba;
    }

    /**
     * Any error, including a null input, is swallowed and gives null, which getScreenshotBase64
     * passes on.
     */
    public static byte[] processScreenShotScale2(byte[] data) {
        byte[] mba = null;
        try {
            Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
            Bitmap bm1 = Bitmap.createScaledBitmap(bm, 250, Math.round((float) Gdx.graphics.getHeight() / (float) Gdx.graphics.getWidth() * 250.0f), true);
            mba = CardUtil.Bitmap2Bytes(bm1);
            bm.recycle();
            bm1.recycle();
        } catch (Exception e) {
        }
        return mba;
    }


    /**
     * An empty array gives null without decoding; otherwise BitmapFactory returns null for bytes
     * it cannot decode.
     */
    public static Bitmap Bytes2Bimap(byte[] b) {
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        }
        return null;
    }

    /**
     * Always encodes PNG, so the result can be decoded again by BitmapFactory or by libGDX's
     * Pixmap.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Levels 1 to 7 load a 256 by 256 region and level 8 a 512 by 512 one; any other level loads
     * nothing but still gets a name. Example: level 3 returns zhandou_buff3_halo. The name is
     * added to the current game state's image list; if loading throws, null is returned.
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
     * A card with FriendImageID uses that id and goes through getHeadImage. Any other card loads
     * the head region of CardTiny2-<CardID>, adds CardTiny2-<CardID>_head to the current state's
     * image list and returns that name, the one recycleHeadRes removes. Returns null when CardID
     * is missing.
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

    /**
     * Same as getCardRes except that it loads through LoadHeadRes2, which loads the same region.
     */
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
     * Chooses FriendImageID, then ImageID, and otherwise returns a fixed built-in name without
     * loading anything. When PlatformType is present, tybg_haoyou_tubiao plus that number is
     * passed as the placeholder shown while the head image is fetched; without it defaultRes stays
     * null and is passed as is.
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


    /**
     * Uses the user's HeadFileName as the resource id and lets getHeadImage load or fetch it; null
     * when the field is missing.
     */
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
     * Turns carddi into a layered card: its own image is cleared and four sub-items, or five with
     * isFragment, stack the frame, head, friend frame and elite outer frame. card must not be
     * null, because card.has is called without a check; a null card fails after the size step and
     * leaves SubDraws unchanged. Any exception is printed and swallowed.
     */
    public static void setCardProperty(DrawItem carddi, JSONObject card, boolean isFragment) {
        try {
            // UserDataBln4 records that the 7 percent enlargement was applied, so calling again
            // does not grow the card: a width of 100 becomes 107 once and stays 107.
            if (!carddi.UserDataBln4) {
                carddi.Width = carddi.Width * 1.07f;
                carddi.Height = carddi.Height * 1.07f;
                carddi.ZCWidth = carddi.Width;
                carddi.ZCHeight = carddi.Height;
                // With an empty resource on carddi only the sub-items are visible.
                carddi.GameResourceId = "";
                carddi.UserDataBln4 = true;
            }
            // starLevel stays -1 when card is null, and any EliteLevel above 0 makes the card
            // elite.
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
            // Friend cards get no frame in slot 0; their frame is drawn in slot 2 instead.
            if (card.has("FriendImageID")) {
                subs[0].GameResourceId = "";
            } else {
                // The elite prefix applies below star level 5 only: an elite 3-star card gives
                // cardprop_e3, an elite 5-star card cardprop_5.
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
            // A card without EliteLevel gets no outer frame image. Level
            // 2 gives "cardprop_hua2".
            subs[3].GameResourceId = card.has("EliteLevel") ? "cardprop_hua" + card.getInt("EliteLevel") : "";
            // 1.16 times the enlarged width, square: a card 107 wide gets a frame 124.12 on each
            // side.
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
                // Unlike the other layers, the fragment overlay copies carddi's own SubCenterX and
                // SubCenterY instead of 0.
                subs[4].SubCenterX = carddi.SubCenterX;
                subs[4].SubCenterY = carddi.SubCenterY;
                subs[4].IsShowDown = true;
            }
            // SubDraws is replaced as a whole only after every layer is built.
            carddi.SubDraws = subs;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Overload without the fragment overlay.
     */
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
     * Writes the card layers into a shared array right after the main item at subindex, copying
     * that item's size and centre, and returns how many slots it filled: 4, or 5 with isFragment.
     * The array must reach index subindex + 4, or subindex + 5 with a fragment. A null card is
     * allowed and leaves the frame and head layers empty. If an exception ends it early, the
     * return value is 5 whatever isFragment says.
     */
    public static int setSubCardProperty(DrawItem[] subs, JSONObject card, int subindex, boolean isFragment) {
        int addLenth = 5;
        try {


            //主地图的描边和缩放值都比原来大上不少
            if (!subs[subindex].UserDataBln4) {
                // The 7 percent enlargement is applied once per main item, tracked by UserDataBln4
                // as in setCardProperty.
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
            // A random UUID suffix keeps Ids distinct when several cards share one array; the
            // fragment layer keeps a plain Id.
            subs[subindex + 1].Id = "bound1_sub" + UUID.randomUUID();
            if (card == null || !card.has("FriendImageID")) {
                if (isElite && starLevel != 5)
                    subs[subindex + 1].GameResourceId = "cardprop_e" + starLevel;
                else
                    subs[subindex + 1].GameResourceId = "cardprop_" + starLevel;
                // A null card first builds cardprop_-1, which is then replaced with an empty
                // resource.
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
            subs[subindex + 4].GameResourceId = card != null && card.has("EliteLevel") ? "cardprop_hua" + card.getInt("EliteLevel") : "";
            subs[subindex + 4].ZCWidth = subs[subindex].ZCWidth * 1.16f;
            subs[subindex + 4].ZCHeight = subs[subindex + 4].ZCWidth;
            subs[subindex + 4].SubCenterX = subs[subindex].SubCenterX;
            subs[subindex + 4].SubCenterY = subs[subindex].SubCenterY;
            subs[subindex + 4].IsShowDown = true;
            // Four slots were filled without a fragment; the starting value 5 covers the fragment
            // case.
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

	/**
	 * Battle version of setSubCardProperty: it always fills six slots after subindex, so the array
	 * must reach index subindex + 6, and it always returns 6, even when an exception stops it
	 * early. It adds a base layer and a skill badge, uses battle_zhandou frame names and loads the
	 * head through getCardRes.
	 */
	public static int setSubCardPropertyBattle(DrawItem[] subs, JSONObject card, int subindex) {
		try {
			
			if (!subs[subindex].UserDataBln4) {
				subs[subindex].ZCWidth = subs[subindex].ZCWidth * 1.07f;
				subs[subindex].ZCHeight = subs[subindex].ZCHeight * 1.07f;
				subs[subindex].UserDataBln4 = true;
			}
			
			int rank = -1;
			boolean elite = false;
			// SkillID stays empty when the card has none, so the badge name ends right after its
			// prefix.
			String SkillID = "";
			if (card != null) {
				rank = card.getInt("StarLevel");
				if(card.has("EliteLevel")){
					if(card.getInt("EliteLevel")>0){
						elite = true;
					}
				}
				if (card.has("SkillID")) {
					SkillID = card.getString("SkillID");
				}
			}
			subs[subindex + 1] = new DrawItem();
			subs[subindex + 1].Id = "bound1_sub" + UUID.randomUUID();
			// Friend cards get no frame here; a null card first builds a rank-based name and then
			// gets an empty one.
			if (card != null && card.has("FriendImageID")) {
				subs[subindex + 1].GameResourceId = "";
			} else {
				if(elite&&rank!=5){
					subs[subindex + 1].GameResourceId = "battle_zhandoue"+ rank;
				}else{
					subs[subindex + 1].GameResourceId = "battle_zhandou"+ rank;
				}
				if(card==null){
					subs[subindex + 1].GameResourceId = "";
				}
			}
			subs[subindex + 1].ZCWidth = subs[subindex].ZCWidth;
			subs[subindex + 1].ZCHeight = subs[subindex].ZCHeight;
			subs[subindex + 1].SubCenterX = subs[subindex].SubCenterX;
			subs[subindex + 1].SubCenterY = subs[subindex].SubCenterY;
			subs[subindex + 1].IsShowDown = true;

			subs[subindex + 2] = new DrawItem();
			subs[subindex + 2].Id = "boundhead_sub" + UUID.randomUUID();
			if (card != null) {
				subs[subindex + 2].GameResourceId = getCardRes(card);
			} else {
				subs[subindex + 2].GameResourceId = "";
			}
			if (card != null && card.has("FriendImageID")) {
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
				if(elite&&rank!=5){
					subs[subindex + 3].GameResourceId = "battle_zhandoufe"+ rank;
				}else{
					subs[subindex + 3].GameResourceId = "battle_zhandouf"+ rank;
				}				
			} else {
				subs[subindex + 3].GameResourceId = "";
			}
			subs[subindex + 3].ZCWidth = subs[subindex].ZCWidth;
			subs[subindex + 3].ZCHeight = subs[subindex].ZCHeight;
			subs[subindex + 3].SubCenterX = subs[subindex].SubCenterX;
			subs[subindex + 3].SubCenterY = subs[subindex].SubCenterY;
			subs[subindex + 3].IsShowDown = true;
			
			subs[subindex + 4] = new DrawItem();
			subs[subindex + 4].Id = "dibian_sub" + UUID.randomUUID();
			// Built even for a null card, giving battle_zhandou-1d; it is centred at 0,0 rather
			// than on the main item.
			subs[subindex + 4].GameResourceId = "battle_zhandou"+ rank+"d";
			subs[subindex + 4].ZCWidth = subs[subindex].ZCWidth;
			subs[subindex + 4].ZCHeight = subs[subindex].ZCHeight;
			subs[subindex + 4].SubCenterX = 0;
			subs[subindex + 4].SubCenterY = 0;
			subs[subindex + 4].IsShowDown = true;
			
			subs[subindex + 5] = new DrawItem();
			subs[subindex + 5].Id = "leixing_sub" + UUID.randomUUID();
			subs[subindex + 5].GameResourceId = "cardprop_jineng1_xinpian"+ SkillID;
			// The badge is 33/120 of the main width and sits 44/120 of that width to the right and
			// 46/120 below. Example: a main width of 120 gives a 33 square badge centred 44 right
			// of and 46 below the main item.
			subs[subindex + 5].ZCWidth = subs[subindex].ZCWidth /120 *33;
			subs[subindex + 5].ZCHeight = subs[subindex + 5].ZCWidth;
			subs[subindex + 5].SubCenterX = subs[subindex].SubCenterX + 44 * subs[subindex].ZCWidth /120;
			subs[subindex + 5].SubCenterY = subs[subindex].SubCenterY - 46 * subs[subindex].ZCWidth /120;
			subs[subindex + 5].IsShowDown = true;
						
			subs[subindex + 6] = new DrawItem();
			subs[subindex + 6].Id = "huabian_sub" + UUID.randomUUID();
			// If card is null or has no EliteLevel, slot subindex + 6 gets an empty resource.
			subs[subindex + 6].GameResourceId = card != null && card.has("EliteLevel") ? "cardprop_hua"+ card.getInt("EliteLevel") : "";
			// Unlike setSubCardProperty, the height is scaled from the main height instead of
			// being kept square, and the centre is 0,0.
			subs[subindex + 6].ZCWidth = subs[subindex].ZCWidth*1.16f;
			subs[subindex + 6].ZCHeight = subs[subindex].ZCHeight*1.16f;
			subs[subindex + 6].SubCenterX = 0;
			subs[subindex + 6].SubCenterY = 0;
			subs[subindex + 6].IsShowDown = true;
		
			return 6;
		} catch (Exception e) {
		} 
		return 6;
	}
	
	
	/**
	 * Returns the card's display name and sets di's font. A non-empty Name gets its own font with
	 * the needed glyphs, keyed by the name and registered with the current game state; an empty or
	 * missing Name falls back to CardInfoMap and the shared all_cardnames font. di must not be
	 * null.
	 */
	public static String getCardName(JSONObject card, DrawItem di) {
		String res = "";
		try {
			if (card.has("Name")) {
				res = card.getString("Name");
				if (res.length()==0) {
					int cardid = card.getInt("CardID");
					res = GamingScenes.UserInfo.CardInfoMap.get(cardid).Name;
					di.GameResourceId = "all_cardnames";
				} else {
					if (res.length() > 6) {
						// Names longer than 6 characters keep the first 5 plus two dots, so an
						// 8-character name becomes 7 characters.
						res = res.substring(0, 5) + "..";
					}
					// The font key is the shown text itself, so two cards with the same name share
					// one font, and a font already registered under that string by another helper
					// is reused as it is.
					if (ResourceEngine.getInstance().getFontBitmapResource(res) == null) {
						BitmapFont bfont = ResourceEngine.getInstance().getFreeTypeFontGenerator("fz")
								.generateFont(Util.getFontSize(32),
										Util.removerepeatedchar(res + "Lv.0123456789"), false);
						bfont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
						// The glyph set is the name plus Lv. and digits with repeats removed; 6/8
						// is the draw scale recorded for this key.
						Util.mfontsizemap.put(res, 6f / 8f);
						ResourceEngine.getInstance().addFontResource(res, bfont);
					}
					di.GameResourceId = res;
					
					GameStateManager.getInstance().getCurrentState().getGameLogic().addFontRes(res);
					
				}

			} else {
				int cardid = card.getInt("CardID");
				res = GamingScenes.UserInfo.CardInfoMap.get(cardid).Name;
				di.GameResourceId = "all_cardnames";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	/**
	 * Variant of getCardName: fonts are generated at size 34 with extra lowercase letters and
	 * stored under the name plus _40 with scale 1, the shared fallback is all_cardnames40, and di
	 * may be null, in which case only the name is returned.
	 */
	public static String getCardName40(JSONObject card, DrawItem di) {
		String res = "";
		try {
			if (card.has("Name")) {
				res = card.getString("Name");
				if (res.length()==0) {
					int cardid = card.getInt("CardID");
					res = GamingScenes.UserInfo.CardInfoMap.get(cardid).Name;
					if(di!=null){
						di.GameResourceId = "all_cardnames40";
					}
				} else {
					if (res.length() > 6) {
						res = res.substring(0, 5) + "..";
					}
					// The _40 suffix keeps these fonts apart from getCardName's fonts for the same
					// text.
					if (ResourceEngine.getInstance().getFontBitmapResource(res+"_40") == null) {
						BitmapFont bfont = ResourceEngine.getInstance().getFreeTypeFontGenerator("fz")
								.generateFont(Util.getFontSize(34),
										Util.removerepeatedchar(res + "Lv.0123456789qwertyuiopasdfghjklmnbcxz"), false);
						bfont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
						Util.mfontsizemap.put(res+"_40", 1f);
						ResourceEngine.getInstance().addFontResource(res+"_40", bfont);
					}
					if(di!=null){
						di.GameResourceId = res+"_40";					
						GameStateManager.getInstance().getCurrentState().getGameLogic().addFontRes(di.GameResourceId);
					}
				}

			} else {
				int cardid = card.getInt("CardID");
				res = GamingScenes.UserInfo.CardInfoMap.get(cardid).Name;
				if(di!=null){
					di.GameResourceId = "all_cardnames40";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	/**
	 * Ensures a font exists under resName whose glyphs are the characters of resName plus a few
	 * extra symbols, at scale 26/32. When the key already exists nothing changes, including its
	 * recorded scale.
	 */
	public static String getFontRes(String resName) {
		String res = resName;
		try {
			if (ResourceEngine.getInstance().getFontBitmapResource(res) == null) {
				BitmapFont bfont = ResourceEngine.getInstance().getFreeTypeFontGenerator("fz")
						.generateFont(Util.getFontSize(32),
								Util.removerepeatedchar(res + "z^e^1%$0"), false);
				bfont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				Util.mfontsizemap.put(res, 26f / 32f);
				ResourceEngine.getInstance().addFontResource(res, bfont);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Same as getFontRes but with Lv., digits and a few letters added to the glyph set.
	 */
	public static String getNameRes(String resName) {
		String res = resName;
		try {
			if (ResourceEngine.getInstance().getFontBitmapResource(res) == null) {
				BitmapFont bfont = ResourceEngine.getInstance().getFreeTypeFontGenerator("fz")
						.generateFont(Util.getFontSize(32),
								Util.removerepeatedchar(res + "Lv.0123456789abcz^e%$"), false);
				bfont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				Util.mfontsizemap.put(res, 26f / 32f);
				ResourceEngine.getInstance().addFontResource(res, bfont);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	/**
	 * Glyphs are always generated at size 32; fontSize only sets the recorded scale, fontSize /
	 * 32, so 24 gives 0.75. The scale is set only when the font is first created, so a later call
	 * with another fontSize keeps the first scale.
	 */
	public static String getFontRes(String resName, int fontSize) {
		String res = resName;
		try {
			if (ResourceEngine.getInstance().getFontBitmapResource(res) == null) {
				BitmapFont bfont = ResourceEngine.getInstance().getFreeTypeFontGenerator("fz")
						.generateFont(Util.getFontSize(32),
								Util.removerepeatedchar(res + "z^e^1%$0"), false);
				bfont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				Util.mfontsizemap.put(res, fontSize / 32f);
				ResourceEngine.getInstance().addFontResource(res, bfont);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Appends \b and brackets to the key so the icon placeholder used by renderPic has a glyph;
	 * callers must use the returned key, not resName.
	 */
	public static String getFontResForPic(String resName, int fontSize) {
		return getFontRes(resName+"\b[]", fontSize);
	}
	/**
	 * Display name from Pname, cut to 6 characters plus two dots when longer, with a font keyed by
	 * that text at scale 6/8. Without Pname it returns an empty string and creates no font.
	 */
	public static String getFriendName(JSONObject friend) {
		String res = "";
		try {
			if (friend.has("Pname")) {
				res = friend.getString("Pname");
				if (res.length() > 6) {
					res = res.substring(0, 6) + "..";
				}
				if (ResourceEngine.getInstance().getFontBitmapResource(res) == null) {
					BitmapFont bfont = ResourceEngine.getInstance().getFreeTypeFontGenerator("fz")
							.generateFont(Util.getFontSize(32),
									Util.removerepeatedchar(res + "Lv.0123456789"), false);
					bfont.getRegion().getTexture()
							.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
					Util.mfontsizemap.put(res, 6f / 8f);
					ResourceEngine.getInstance().addFontResource(res,
							bfont);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	/**
	 * Like getFriendName but keeps up to 10 characters, cutting longer names to 9 plus two dots,
	 * and records scale 7/8. Both share one key space, so whichever runs first for a given string
	 * fixes its scale.
	 */
	public static String getFriendName10(JSONObject friend) {
		String res = "";
		try {
			if (friend.has("Pname")) {
				res = friend.getString("Pname");
				if (res.length() > 10) {
					res = res.substring(0, 9) + "..";
				}
				if (ResourceEngine.getInstance().getFontBitmapResource(res) == null) {
					BitmapFont bfont = ResourceEngine.getInstance().getFreeTypeFontGenerator("fz")
							.generateFont(Util.getFontSize(32),
									Util.removerepeatedchar(res + "Lv.0123456789"), false);
					bfont.getRegion().getTexture()
							.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
					Util.mfontsizemap.put(res, 7f / 8f);
					ResourceEngine.getInstance().addFontResource(res,
							bfont);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Loads the 126 by 133 head region of CardTiny2-<cardid>; errors are printed and swallowed, so
	 * callers still build the name when nothing loaded.
	 */
	public static void LoadHeadRes(int cardid) {
		try {
			ResourceEngine.getInstance()
					.loadTextureByResID("CardTiny2-" + cardid, "head", 0, 0, 126, 133);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Identical to LoadHeadRes.
	 */
	public static void LoadHeadRes2(int cardid) {
		try {
			ResourceEngine.getInstance().loadTextureByResID(
					"CardTiny2-" + cardid, "head", 0, 0, 126, 133);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Frees the texture and removes the CardTiny2-<cardid>_head region that LoadHeadRes
	 * registered.
	 */
	public static void recycleHeadRes(int cardid) {
		try {
			ResourceEngine.getInstance().recycleTextureByResID("CardTiny2-" + cardid);
			ResourceEngine.getInstance().removeTextureRegionByGameResID("CardTiny2-" + cardid + "_head");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Identical to recycleHeadRes.
	 */
	public static void recycleHeadRes2(int cardid) {
		try {
			ResourceEngine.getInstance().recycleTextureByResID("CardTiny2-" + cardid);
			ResourceEngine.getInstance().removeTextureRegionByGameResID("CardTiny2-" + cardid + "_head");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads an 849 by 961 region from the texture named by the bare card id and returns
	 * <cardid>_girl, the name recycleGirlCardRes removes; the name is returned even when loading
	 * failed.
	 */
	public static String LoadGirlCardRes(int cardid) {
		try {
			ResourceEngine.getInstance().loadTextureByResID("" + cardid, "girl", 0, 0,
					849, 961);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "" + cardid + "_girl";
	}

	public static void recycleGirlCardRes(int cardid) {
		try {
			ResourceEngine.getInstance().recycleTextureByResID("" + cardid);
			ResourceEngine.getInstance().removeTextureRegionByGameResID(cardid + "_girl");
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 

	/**
	 * Cuts a chip from CardDetail-<cardid> whose left edge is cx - w/2 and top is cy - 240, w wide
	 * and as tall as 640 times the screen height over the screen width, halved, each value rounded
	 * to an int.
	 */
	public static String LoadGirlCardChipRes(int cardid, float cx, float cy,
			float w, float h) {
		try {
			// half the screen height, in a 640-wide coordinate space
			float chipHeight = (640 * (DrawEngine
					.getInstance().getScreenHeight() / DrawEngine.getInstance()
					.getScreenWidth())) / 2;
			ResourceEngine.getInstance().loadTextureByResID(
					"CardDetail-" + cardid, "girlchip",
					Math.round(cx - w / 2), Math.round(cy - 240),
					Math.round(w), Math.round(chipHeight));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "CardDetail-" + cardid + "_girlchip";
	}
	

	/**
	 * Cuts a w by h region centred on cx, cy from the texture named by the bare id, so it differs
	 * from LoadGirlCardChipRes in both the source texture and the vertical placement.
	 */
	public static String LoadGirlChipRes(int cardid, float cx, float cy, float w, float h) {
		try {
			ResourceEngine.getInstance().loadTextureByResID(
					"" + cardid, "girlchip",
					Math.round(cx - w / 2), Math.round(cy - h / 2),
					Math.round(w), Math.round(h));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "" + cardid + "_girlchip";
	}
	

	/**
	 * isFit true uses the screen-based height of the five-argument overload; false keeps the same
	 * left edge and top but uses h as the height. Both return the same name.
	 */
	public static String LoadGirlCardChipRes(int cardid, float cx, float cy,
			float w, float h, boolean isFit) {
		if(isFit){
			return LoadGirlCardChipRes(cardid, cx, cy, w, h);
		}else{
			try {
				ResourceEngine.getInstance().loadTextureByResID(
						"CardDetail-" + cardid, "girlchip",
						Math.round(cx - w / 2), Math.round(cy - 240),
						Math.round(w), Math.round(h));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "CardDetail-" + cardid + "_girlchip";	
		}		
	}
		
	/**
	 * Releases what either LoadGirlCardChipRes overload loaded.
	 */
	public static void recycleGirlCardChipRes(int cardid){
		try {
			ResourceEngine.getInstance().recycleTextureByResID("CardDetail-" + cardid);
			ResourceEngine.getInstance().removeTextureRegionByGameResID("CardDetail-" + cardid + "_girlchip");
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	/**
	 * Any listener pe already had is replaced, and Cardstart.mApp must be the Cardstart instance
	 * for the cast to succeed.
	 */
	public static void sendMsg(PostEntity pe) {
		// Attaches the shared listener above, which handles the reply when it arrives.
		pe.setSceneInterface(listener);
		Message msg = new Message();
		msg.obj = pe;
		Cardstart mApp = (Cardstart) Cardstart.mApp;
		mApp.UIHandler.sendMessage(msg);
	}

	/**
	 * Releases the detail-view resources for the card stored in UserData: its CardDetail art, the
	 * sex-based friend backgrounds and both border variants for its StarLevel, then calls
	 * GamingScenes.recycleCardDetail. UserData must be a JSONObject with CardID, StarLevel and
	 * Sex; an item without UserData is left alone, and a missing field stops the release part way.
	 */
	public static void recycleCardRes(DrawItem mMainCard) {
		try {
			if (mMainCard.UserData != null) {
				int cardid = ((JSONObject) mMainCard.UserData).getInt("CardID");
				ResourceEngine.getInstance().recycleTextureByResID("CardDetail-" + cardid);
				ResourceEngine.getInstance().removeTextureRegionByGameResID("CardDetail-" + cardid + "_cardres");

				int rank = ((JSONObject) mMainCard.UserData).getInt("StarLevel");
				int sex = ((JSONObject) mMainCard.UserData).getInt("Sex");
				
				// Both border variants are released, so the same call serves elite and non-elite
				// cards.
				ResourceEngine.getInstance()
						.recycleTextureByResID("kapai_haoyou_bg" + (sex + 1));
				ResourceEngine.getInstance()
						.recycleTextureByResID("kapai_haoyou" + (sex + 1));
				ResourceEngine.getInstance()
						.recycleTextureByResID("kapai_biankuang" + rank);
				ResourceEngine.getInstance()
						.recycleTextureByResID("kapai_biankuang"
								+ rank + "s");
				ResourceEngine.getInstance().removeTextureRegionByGameResID(
						"kapai_haoyou_bg" + (sex + 1) + "_sex");
				ResourceEngine.getInstance().removeTextureRegionByGameResID(
						"kapai_haoyou" + (sex + 1) + "_sex");
				ResourceEngine.getInstance().removeTextureRegionByGameResID(
						"kapai_biankuang" + rank + "_bk");
				ResourceEngine.getInstance().removeTextureRegionByGameResID(
						"kapai_biankuang"
								+ rank + "s_bk");
				
				GamingScenes.recycleCardDetail();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same release sequence taking the card JSON directly; a null card does nothing.
	 */
	public static void recycleCardRes(JSONObject card) {
		try {
			if (card != null) {
				int cardid = card.getInt("CardID");
				ResourceEngine.getInstance().recycleTextureByResID("CardDetail-" + cardid);
				ResourceEngine.getInstance().removeTextureRegionByGameResID("CardDetail-" + cardid + "_cardres");
				int rank = card.getInt("StarLevel");
				int sex = card.getInt("Sex");
				
				ResourceEngine.getInstance()
						.recycleTextureByResID("kapai_haoyou_bg" + (sex + 1));
				ResourceEngine.getInstance()
						.recycleTextureByResID("kapai_haoyou" + (sex + 1));
				ResourceEngine.getInstance()
						.recycleTextureByResID("kapai_biankuang" + rank);
				ResourceEngine.getInstance()
						.recycleTextureByResID("kapai_biankuang"
								+ rank + "s");
				ResourceEngine.getInstance().removeTextureRegionByGameResID(
						"kapai_haoyou_bg" + (sex + 1) + "_sex");
				ResourceEngine.getInstance().removeTextureRegionByGameResID(
						"kapai_haoyou" + (sex + 1) + "_sex");
				ResourceEngine.getInstance().removeTextureRegionByGameResID(
						"kapai_biankuang" + rank + "_bk");
				ResourceEngine.getInstance().removeTextureRegionByGameResID(
						"kapai_biankuang"
								+ rank + "s_bk");
				
				GamingScenes.recycleCardDetail();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Loads the border, then either the two friend backgrounds or the card's detail art. Every
	 * field is read before the first load, so a card missing any of them loads nothing.
	 */
	public static void loadCardDetailRes(JSONObject jcard) {
		try {
			int cardid = jcard.getInt("CardID");
			int rank = jcard.getInt("StarLevel");
			jcard.getInt("Class");
			int sex = jcard.getInt("Sex");
			jcard.getInt("SLCap");
			boolean elite = jcard.getBoolean("Elite");
	
			ResourceEngine.getInstance().loadTextureByResID(
					"kapai_biankuang" + rank, "bk", 0, 0,
					586, 802);
			// For elite cards the rank used in the friend background name becomes 0, so an elite
			// friend card loads kapai_haoyou_bg0.
			if(elite){
				rank = 0;
			}
			if(jcard.has("FriendImageID")){
				ResourceEngine.getInstance().loadTextureByResID(
						"kapai_haoyou_bg" + rank, "rank", 0,
						0, 466, 673);
				ResourceEngine.getInstance().loadTextureByResID(
						"kapai_haoyou" + (sex + 1), "sex", 0,
						0, 466, 673);
			}else{
				ResourceEngine.getInstance().loadTextureByResID(
						"CardDetail-" + cardid, "cardres",
						0, 0, 466, 673);
			}
			
	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills mCardInfo as the 586 by 802 detail view of jcard, reusing its SubDraws array when the
	 * size fits. Friend cards, those with FriendImageID, get 14 sub-items with a photo and two
	 * backgrounds; other cards get 12 with the card art. Every field read first is required, and a
	 * missing one throws to the caller before anything changes.
	 */
	public static void setCardDetail(JSONObject jcard,DrawItem mCardInfo)throws Exception{
		int cardid = jcard.getInt("CardID");
		int rank = jcard.getInt("StarLevel");			
		int sex = jcard.getInt("Sex");
		int slcap = jcard.getInt("SLCap");
		String skillid = jcard.getString("SkillID");
		int elitelevel = jcard.getInt("EliteLevel");
		int career = jcard.getInt("Career");
		int im = jcard.getInt("IM");
		
		mCardInfo.ZCWidth = 586;
		mCardInfo.ZCHeight = 802;
		GamingScenes.loadCardDetail();
		// Elite cards below 5 stars use the s border; an elite 5-star card uses the plain one.
		if(elitelevel > 0 && rank < 5){
			ResourceEngine.getInstance().loadTextureByResID("kapai_biankuang"+rank+"s","bk",0,0,586,802);//背景边框
		}else{
			ResourceEngine.getInstance().loadTextureByResID("kapai_biankuang"+rank,"bk",0,0,586,802);//背景边框			
		}
		if(jcard.has("FriendImageID") && jcard.getString("FriendImageID") != null){
			ResourceEngine.getInstance().loadTextureByResID("kapai_haoyou_bg"+(sex+1),"sex",0,0,466,673);//好友背景
			ResourceEngine.getInstance().loadTextureByResID("kapai_haoyou"+(sex+1),"sex",0,0,466,673);//好友
			// A shorter array is dropped so that the 14 writes below fit; a longer one is reused
			// and keeps its extra entries.
			if(mCardInfo.SubDraws != null && mCardInfo.SubDraws.length < 14){
				mCardInfo.SubDraws = null;
			}
			if(mCardInfo.SubDraws == null ){
				int subnum = 14;
				// built in a local array and only attached once complete
				DrawItem[] subs = new DrawItem[subnum];
				
				subs[0] = new DrawItem();
				subs[0].Id = "haoyoubg_id";
				subs[0].ZCWidth = 525;
				subs[0].ZCHeight = 726;			
				subs[0].SubCenterX = 0;
				subs[0].SubCenterY = 10;
				subs[0].GameResourceId = "kapai_haoyou_bg"+(sex+1)+"_sex";			
			
				subs[1] = new DrawItem();
				subs[1].Id = "photoid";
				subs[1].ZCWidth = 120;
				subs[1].ZCHeight = 120;
				subs[1].SubCenterX = 2;
				subs[1].SubCenterY = 104;
				// getCardRes also starts the head image load or fetch for the friend photo.
				subs[1].GameResourceId =getCardRes(jcard);
				
				subs[2] = new DrawItem();
				subs[2].Id = "sexid";
				subs[2].ZCWidth = 466;
				subs[2].ZCHeight = 673;			
				subs[2].SubCenterX = 0;
				subs[2].SubCenterY = 0;
				subs[2].GameResourceId = "kapai_haoyou"+(sex+1)+"_sex";
				
				subs[3] = new DrawItem();
				subs[3].Id = "cardqinmidu_id";
				subs[3].ZCWidth = 57;
				subs[3].ZCHeight = 45;			
				subs[3].SubCenterX = -217;
				subs[3].SubCenterY = -297;
				subs[3].GameResourceId = "carddetail_qinmidu";
				// The IM value is drawn as button text on the badge with the ty_all24 font.
				subs[3].BtnText = im+"";
				subs[3].BtnTextGameResourceID = "ty_all24";
				
				subs[4] = new DrawItem();
				subs[4].Id = "cardbiankuang_id";
				subs[4].ZCWidth = 586;
				subs[4].ZCHeight = 802;
				
				subs[4].SubCenterX = 0;
				subs[4].SubCenterY = 0;
				subs[4].GameResourceId = "kapai_biankuang"+rank+"_bk";//背景边框
				if(elitelevel > 0 && rank < 5){
					subs[4].GameResourceId = "kapai_biankuang"+rank+"s_bk";//背景边框
				}
				
				subs[5] = new DrawItem();
				subs[5].Id = "nameid";
				// getCardName40 also sets this item's font resource.
				subs[5].Text = getCardName40(jcard,subs[5])+"";
				subs[5].coloroutline = getBKColor(rank);
				subs[5].SubCenterX = -245;
				subs[5].SubCenterY = -337;
			
				subs[6] = new DrawItem();//jineng
				subs[6].Id = "cardskill_id";
				subs[6].ZCWidth = 60;
				subs[6].ZCHeight = 60;
				subs[6].SubCenterX = 136;
				subs[6].SubCenterY = -331;
				subs[6].GameResourceId = "carddetail_jineng"+skillid;
				
				subs[7] = new DrawItem();//zhiye
				subs[7].Id = "cardzhiye_id";
				subs[7].ZCWidth = 80;
				subs[7].ZCHeight = 80;
				subs[7].SubCenterX = 215;
				subs[7].SubCenterY = -318;
				subs[7].GameResourceId = "carddetail_xiangqing-zhenying"+career;
				
				subs[8] = new DrawItem();//huabian
				subs[8].Id = "cardhuabian_id";//jingying	
				subs[8].ZCWidth =66;
				subs[8].ZCHeight =331;
				subs[8].SubCenterX = 260;
				subs[8].SubCenterY =-238;
				subs[8].GameResourceId = "carddetail_kapai_biankuang_jingying"+elitelevel;
				
				// Five star slots, 37 units apart from y = 345 downward: star n = i - 8 shows
				// xing0 while n is at most rank, then xing<rank>, and nothing past SLCap. Example:
				// rank 3 and SLCap 4 give three xing0 stars, one xing3 star and one empty slot.
				for(int i = 9;i < subnum ;i++)
				{				
				subs[i] = new DrawItem();
				subs[i].Id = "xingid"+i;
				
				subs[i].ZCWidth = 42;
				subs[i].ZCHeight = 42;
				subs[i].SubCenterX = -248;
				subs[i].SubCenterY = 345 - (i - 9) * 37;
				if((i-8) <= rank){
					subs[i].GameResourceId = "carddetail_xiangqing-xing0";
				}else{
					subs[i].GameResourceId = "carddetail_xiangqing-xing"+rank;
				}
				if((i-8) > slcap){
					subs[i].GameResourceId = "";
				}			
				}
				mCardInfo.SubDraws = subs;
			}else{
				// Same layout written into the existing array, each slot replaced with a new
				// DrawItem.
				mCardInfo.SubDraws[0] = new DrawItem();
				mCardInfo.SubDraws[0].Id = "haoyoubg_id";
				mCardInfo.SubDraws[0].ZCWidth = 525;
				mCardInfo.SubDraws[0].ZCHeight = 726;			
				mCardInfo.SubDraws[0].SubCenterX = 0;
				mCardInfo.SubDraws[0].SubCenterY = 10;
				mCardInfo.SubDraws[0].GameResourceId = "kapai_haoyou_bg"+(sex+1)+"_sex";			
			
				mCardInfo.SubDraws[1] = new DrawItem();
				mCardInfo.SubDraws[1].Id = "photoid";
				mCardInfo.SubDraws[1].ZCWidth = 120;
				mCardInfo.SubDraws[1].ZCHeight = 120;
				mCardInfo.SubDraws[1].SubCenterX = 2;
				mCardInfo.SubDraws[1].SubCenterY = 104;
				mCardInfo.SubDraws[1].GameResourceId =getCardRes(jcard);
				
				mCardInfo.SubDraws[2] = new DrawItem();
				mCardInfo.SubDraws[2].Id = "sexid";
				mCardInfo.SubDraws[2].ZCWidth = 466;
				mCardInfo.SubDraws[2].ZCHeight = 673;			
				mCardInfo.SubDraws[2].SubCenterX = 0;
				mCardInfo.SubDraws[2].SubCenterY = 0;
				mCardInfo.SubDraws[2].GameResourceId = "kapai_haoyou"+(sex+1)+"_sex";
				
				mCardInfo.SubDraws[3] = new DrawItem();
				mCardInfo.SubDraws[3].Id = "cardqinmidu_id";
				mCardInfo.SubDraws[3].ZCWidth = 57;
				mCardInfo.SubDraws[3].ZCHeight = 45;			
				mCardInfo.SubDraws[3].SubCenterX = -217;
				mCardInfo.SubDraws[3].SubCenterY = -297;
				mCardInfo.SubDraws[3].GameResourceId = "carddetail_qinmidu";
				mCardInfo.SubDraws[3].BtnText = im+"";
				mCardInfo.SubDraws[3].BtnTextGameResourceID = "ty_all24";
				
				mCardInfo.SubDraws[4] = new DrawItem();
				mCardInfo.SubDraws[4].Id = "cardbiankuang_id";
				mCardInfo.SubDraws[4].ZCWidth = 586;
				mCardInfo.SubDraws[4].ZCHeight = 802;
				
				mCardInfo.SubDraws[4].SubCenterX = 0;
				mCardInfo.SubDraws[4].SubCenterY = 0;
				mCardInfo.SubDraws[4].GameResourceId = "kapai_biankuang"+rank+"_bk";//背景边框
				if(elitelevel > 0 && rank < 5){
					mCardInfo.SubDraws[4].GameResourceId = "kapai_biankuang"+rank+"s_bk";//背景边框
				}
				mCardInfo.SubDraws[5] = new DrawItem();
				mCardInfo.SubDraws[5].Id = "nameid";
				mCardInfo.SubDraws[5].Text = getCardName40(jcard,mCardInfo.SubDraws[5])+"";
				mCardInfo.SubDraws[5].coloroutline = getBKColor(rank);
				mCardInfo.SubDraws[5].SubCenterX = -245;
				mCardInfo.SubDraws[5].SubCenterY = -337;
				
				mCardInfo.SubDraws[6] = new DrawItem();//jineng
				mCardInfo.SubDraws[6].Id = "cardskill_id";
				mCardInfo.SubDraws[6].ZCWidth = 60;
				mCardInfo.SubDraws[6].ZCHeight = 60;
				mCardInfo.SubDraws[6].SubCenterX = 136;
				mCardInfo.SubDraws[6].SubCenterY = -331;
				mCardInfo.SubDraws[6].GameResourceId = "carddetail_jineng"+skillid;
				
				mCardInfo.SubDraws[7] = new DrawItem();//zhiye
				mCardInfo.SubDraws[7].Id = "cardzhiye_id";
				mCardInfo.SubDraws[7].ZCWidth = 80;
				mCardInfo.SubDraws[7].ZCHeight = 80;
				mCardInfo.SubDraws[7].SubCenterX = 215;
				mCardInfo.SubDraws[7].SubCenterY = -318;
				mCardInfo.SubDraws[7].GameResourceId = "carddetail_xiangqing-zhenying"+career;
				
				mCardInfo.SubDraws[8] = new DrawItem();//huabian
				mCardInfo.SubDraws[8].Id = "cardhuabian_id";//jingying		
				mCardInfo.SubDraws[8].ZCWidth =66;
				mCardInfo.SubDraws[8].ZCHeight =331;
				mCardInfo.SubDraws[8].SubCenterX = 260;
				mCardInfo.SubDraws[8].SubCenterY =-238;
				mCardInfo.SubDraws[8].GameResourceId = "carddetail_kapai_biankuang_jingying"+elitelevel;
				
				for(int i = 9;i < 14 ;i++)
				{				
				mCardInfo.SubDraws[i] = new DrawItem();
				mCardInfo.SubDraws[i].Id = "xingid"+i;
				
				mCardInfo.SubDraws[i].ZCWidth = 42;
				mCardInfo.SubDraws[i].ZCHeight = 42;
				mCardInfo.SubDraws[i].SubCenterX = -248;
				mCardInfo.SubDraws[i].SubCenterY = 345 - (i - 9) * 37;
				if((i-8) <= rank){
					mCardInfo.SubDraws[i].GameResourceId = "carddetail_xiangqing-xing0";
				}else{
					mCardInfo.SubDraws[i].GameResourceId = "carddetail_xiangqing-xing"+rank;
				}
				
				if((i-8) > slcap){
					mCardInfo.SubDraws[i].GameResourceId = "";
				}			
				}
				
			}
			
			
		}else{	

		// Non-friend cards load their art as CardDetail-<cardid>_cardres at 525 by 726, the region
		// name recycleCardRes removes.
		String mCardRes= "CardDetail-"+cardid+"_cardres";
		ResourceEngine.getInstance().loadTextureByResID("CardDetail-"+cardid,"cardres",0,0,525,726);		
		// Arrays longer than 12 are dropped and rebuilt; otherwise the existing array is written
		// in place.
		if(mCardInfo.SubDraws != null && mCardInfo.SubDraws.length > 12){
			mCardInfo.SubDraws = null;
		}
		if(mCardInfo.SubDraws == null )
		{
			int subnum = 12;
			// built in a local array and only attached once complete
			DrawItem[] subs = new DrawItem[subnum];
			
			subs[0] = new DrawItem();
			subs[0].Id = "carddetail_id";
			subs[0].ZCWidth = 525;
			subs[0].ZCHeight = 726;			
			subs[0].SubCenterX = 0;
			subs[0].SubCenterY = 10;
			subs[0].GameResourceId = mCardRes;
			
			subs[1] = new DrawItem();
			subs[1].Id = "cardqinmidu_id";
			subs[1].ZCWidth = 57;
			subs[1].ZCHeight = 45;			
			subs[1].SubCenterX = -217;
			subs[1].SubCenterY = -297;
			subs[1].GameResourceId = "carddetail_qinmidu";
			subs[1].BtnText = im+"";
			subs[1].BtnTextGameResourceID = "ty_all24";
			
			subs[2] = new DrawItem();
			subs[2].Id = "cardbiankuang_id";
			subs[2].ZCWidth = 586;
			subs[2].ZCHeight = 802;
			
			subs[2].SubCenterX = 0;
			subs[2].SubCenterY = 0;
			subs[2].GameResourceId = "kapai_biankuang"+rank+"_bk";//背景边框
			if(elitelevel > 0 && rank < 5){
				subs[2].GameResourceId = "kapai_biankuang"+rank+"s_bk";//背景边框
			}
			
			subs[3] = new DrawItem();
			subs[3].Id = "nameid";
			subs[3].Text = getCardName40(jcard,subs[3])+"";
			subs[3].coloroutline = getBKColor(rank);
			subs[3].SubCenterX = -245;
			subs[3].SubCenterY = -337;
		
			subs[4] = new DrawItem();//jineng
			subs[4].Id = "cardskill_id";
			subs[4].ZCWidth = 60;
			subs[4].ZCHeight = 60;
			subs[4].SubCenterX = 136;
			subs[4].SubCenterY = -331;
			subs[4].GameResourceId = "carddetail_jineng"+skillid;
			
			subs[5] = new DrawItem();//zhiye
			subs[5].Id = "cardzhiye_id";
			subs[5].ZCWidth = 80;
			subs[5].ZCHeight = 80;
			subs[5].SubCenterX = 215;
			subs[5].SubCenterY = -318;
			subs[5].GameResourceId = "carddetail_xiangqing-zhenying"+career;
			
			subs[6] = new DrawItem();//huabian
			subs[6].Id = "cardhuabian_id";//jingying		
			subs[6].ZCWidth =66;
			subs[6].ZCHeight =331;
			subs[6].SubCenterX = 260;
			subs[6].SubCenterY =-238;
			subs[6].GameResourceId = "carddetail_kapai_biankuang_jingying"+elitelevel;
			
			// Same star rule as the friend branch, shifted by two slots: star n is i - 6, so the
			// stars occupy slots 7 to 11.
			for(int i = 7;i < subnum ;i++)
			{				
			subs[i] = new DrawItem();
			subs[i].Id = "xingid"+i;
			
			subs[i].ZCWidth = 42;
			subs[i].ZCHeight = 42;
			subs[i].SubCenterX = -248;
			subs[i].SubCenterY = 345 - (i - 7) * 37;
			if((i-6) <= rank){
				subs[i].GameResourceId = "carddetail_xiangqing-xing0";
			}else{
				subs[i].GameResourceId = "carddetail_xiangqing-xing"+rank;
			}
			
			if((i-6) > slcap){
				subs[i].GameResourceId = "";
			}			
			}
			mCardInfo.SubDraws = subs;
		}else{
			mCardInfo.SubDraws[0] = new DrawItem();
			mCardInfo.SubDraws[0].Id = "carddetail_id";
			mCardInfo.SubDraws[0].ZCWidth = 525;
			mCardInfo.SubDraws[0].ZCHeight = 726;			
			mCardInfo.SubDraws[0].SubCenterX = 0;
			mCardInfo.SubDraws[0].SubCenterY = 10;
			mCardInfo.SubDraws[0].GameResourceId = mCardRes;
			
			mCardInfo.SubDraws[1] = new DrawItem();
			mCardInfo.SubDraws[1].Id = "cardqinmidu_id";
			mCardInfo.SubDraws[1].ZCWidth = 57;
			mCardInfo.SubDraws[1].ZCHeight = 45;			
			mCardInfo.SubDraws[1].SubCenterX = -217;
			mCardInfo.SubDraws[1].SubCenterY = -297;
			mCardInfo.SubDraws[1].GameResourceId = "carddetail_qinmidu";
			mCardInfo.SubDraws[1].BtnText = im+"";
			mCardInfo.SubDraws[1].BtnTextGameResourceID = "ty_all24";
			
			mCardInfo.SubDraws[2] = new DrawItem();
			mCardInfo.SubDraws[2].Id = "cardbiankuang_id";
			mCardInfo.SubDraws[2].ZCWidth = 586;
			mCardInfo.SubDraws[2].ZCHeight = 802;
			
			mCardInfo.SubDraws[2].SubCenterX = 0;
			mCardInfo.SubDraws[2].SubCenterY = 0;
			mCardInfo.SubDraws[2].GameResourceId = "kapai_biankuang"+rank+"_bk";//背景边框
			if(elitelevel > 0 && rank < 5){
				mCardInfo.SubDraws[2].GameResourceId = "kapai_biankuang"+rank+"s_bk";//背景边框
			}
			Log.d("CardUtil","hhhhhhhhhhhhh "+mCardInfo.SubDraws[2].ZCWidth);
			mCardInfo.SubDraws[3] = new DrawItem();
			mCardInfo.SubDraws[3].Id = "nameid";
			mCardInfo.SubDraws[3].Text = getCardName40(jcard,mCardInfo.SubDraws[3])+"";
			mCardInfo.SubDraws[3].coloroutline = getBKColor(rank);
			mCardInfo.SubDraws[3].SubCenterX = -245;
			mCardInfo.SubDraws[3].SubCenterY = -337;
			
			mCardInfo.SubDraws[4] = new DrawItem();//jineng
			mCardInfo.SubDraws[4].Id = "cardskill_id";
			mCardInfo.SubDraws[4].ZCWidth = 60;
			mCardInfo.SubDraws[4].ZCHeight = 60;
			mCardInfo.SubDraws[4].SubCenterX = 136;
			mCardInfo.SubDraws[4].SubCenterY = -331;
			mCardInfo.SubDraws[4].GameResourceId = "carddetail_jineng"+skillid;
			
			mCardInfo.SubDraws[5] = new DrawItem();//zhiye
			mCardInfo.SubDraws[5].Id = "cardzhiye_id";
			mCardInfo.SubDraws[5].ZCWidth = 80;
			mCardInfo.SubDraws[5].ZCHeight = 80;
			mCardInfo.SubDraws[5].SubCenterX = 215;
			mCardInfo.SubDraws[5].SubCenterY = -318;
			mCardInfo.SubDraws[5].GameResourceId = "carddetail_xiangqing-zhenying"+career;
			
			mCardInfo.SubDraws[6] = new DrawItem();//huabian
			mCardInfo.SubDraws[6].Id = "cardhuabian_id";//jingying		
			mCardInfo.SubDraws[6].ZCWidth =66;
			mCardInfo.SubDraws[6].ZCHeight =331;
			mCardInfo.SubDraws[6].SubCenterX = 260;
			mCardInfo.SubDraws[6].SubCenterY =-238;
			mCardInfo.SubDraws[6].GameResourceId = "carddetail_kapai_biankuang_jingying"+elitelevel;
			
			for(int i = 7;i < 12 ;i++)
			{				
			mCardInfo.SubDraws[i] = new DrawItem();
			mCardInfo.SubDraws[i].Id = "xingid"+i;
			
			mCardInfo.SubDraws[i].ZCWidth = 42;
			mCardInfo.SubDraws[i].ZCHeight = 42;
			mCardInfo.SubDraws[i].SubCenterX = -248;
			mCardInfo.SubDraws[i].SubCenterY = 345 - (i - 7) * 37;
			if((i-6) <= rank){
				mCardInfo.SubDraws[i].GameResourceId = "carddetail_xiangqing-xing0";
			}else{
				mCardInfo.SubDraws[i].GameResourceId = "carddetail_xiangqing-xing"+rank;
			}
			
			if((i-6) > slcap){
				mCardInfo.SubDraws[i].GameResourceId = "";
			}			
			}
		}
		}
	}
	
	/**
	 * Outline colour for the name by star level 1 to 5; any other level uses the same colour as
	 * level 1.
	 */
	private static Color getBKColor(int rank){
		Util.colorFromHex(0xFF303030);
		 Color bkcolor;
		switch (rank) {
		case 1:
			bkcolor = Util.colorFromHex(0xFF303030);
			break;
		case 2:
			bkcolor = Util.colorFromHex(0xFF0B2A00);
			break;
		case 3:
			bkcolor = Util.colorFromHex(0xFF002E6A);
			break;
		case 4:
			bkcolor = Util.colorFromHex(0xFF670074);
			break;
		case 5:
			bkcolor = Util.colorFromHex(0xFF5A3900);
			break;
		default:
			bkcolor = Util.colorFromHex(0xFF303030);
			break;
		}
		return bkcolor;
	}
	
	/**
	 * Template card at level 1 with elite level 0.
	 */
	public static JSONObject getCardByCardID(int cardid){
		return getCardByCardID(cardid, false, 0);
	}	

	/*
	 * 通过卡牌的ID信息，得到一张卡牌的JSON对象
	 */
	public static JSONObject getCardByCardID(int pCard_ID, boolean pIsMax, int pEliteLevel){
		// Builds a card JSON from the CardInfoMap template with the fields the display helpers
		// read; fixed values fill the rest: IM 0, IMLevel 1, Class and Sex -1, Elite false. An id
		// missing from CardInfoMap throws on the first put, so the object comes back empty.
		JSONObject aResult = new JSONObject();
		try {
			aResult.put("Career", GamingScenes.UserInfo.CardInfoMap.get(pCard_ID).Career);
			aResult.put("IM", 0);
			aResult.put("IMLevel", 1);
	    	aResult.put("CardID", pCard_ID);
			aResult.put("StarLevel", GamingScenes.UserInfo.CardInfoMap.get(pCard_ID).rank);		       
			aResult.put("Class", -1);
			aResult.put("Sex", -1);
			aResult.put("SLCap", GamingScenes.UserInfo.CardInfoMap.get(pCard_ID).starlevelcap);
			aResult.put("Elite", false);
			aResult.put("EliteLevel", pEliteLevel);
	        // pIsMax chooses between the template's levelcap and level 1.
	        if (pIsMax)
				aResult.put("Level", GamingScenes.UserInfo.CardInfoMap.get(pCard_ID).levelcap);
	        else
	        	aResult.put("Level", 1);
	        // Elite levels 1 and 2 take their own caps; any higher elite level puts no LevelCap at
	        // all.
	        if(pEliteLevel>0){
	        	if(pEliteLevel==1)
	        		aResult.put("LevelCap", GamingScenes.UserInfo.CardInfoMap.get(pCard_ID).e1levelcap);
	        	if(pEliteLevel==2)
	        		aResult.put("LevelCap", GamingScenes.UserInfo.CardInfoMap.get(pCard_ID).e2levelcap);
	        }else{
	        	aResult.put("LevelCap", GamingScenes.UserInfo.CardInfoMap.get(pCard_ID).levelcap);
	        }
			aResult.put("HP", GamingScenes.UserInfo.CardInfoMap.get(pCard_ID).HP);
			aResult.put("ATK", GamingScenes.UserInfo.CardInfoMap.get(pCard_ID).atk);
			aResult.put("DEF", GamingScenes.UserInfo.CardInfoMap.get(pCard_ID).def);
			aResult.put("Dodge", GamingScenes.UserInfo.CardInfoMap.get(pCard_ID).dodge);
			aResult.put("Hit", GamingScenes.UserInfo.CardInfoMap.get(pCard_ID).hit);
			aResult.put("Critical", GamingScenes.UserInfo.CardInfoMap.get(pCard_ID).critical);
			aResult.put("Resilience", GamingScenes.UserInfo.CardInfoMap.get(pCard_ID).resil);
			aResult.put("SkillID", GamingScenes.UserInfo.CardInfoMap.get(pCard_ID).Skill);
			aResult.put("Name", GamingScenes.UserInfo.CardInfoMap.get(pCard_ID).Name);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return aResult;
	}
	
	/**
	 * Shows a fixed notice through ErrorProcess instead of starting a payment.
	 */
	public static void recharge(){
		ErrorProcess.processGameErrorCode("封测版本暂不支持充值", Cardstart.mApp);
	}
	
	/**
	 * Opens the payment UI through API.payUI with the data from PayTool.getPayInfo; errors are
	 * only printed.
	 */
	public static void rechargeForSDK(){
		try{
			API.payUI(Cardstart.mApp, PayTool.getPayInfo());
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Opens an external web page with ACTION_VIEW; its query carries the server ID and the
	 * nickname, URL-encoded as UTF-8. Any failure, including a missing server ID or no app to
	 * handle the intent, is printed and ignored.
	 */
	public static void annouce(){
		try{
	    	String strSID = ""+GamingScenes.UserAccountInfo.Server.getInt("ID");	    	
			String strUN = URLEncoder.encode(GamingScenes.UserAccountInfo.Nickname, "utf-8");			
			Uri uri = Uri.parse("http://m.paysite.example/payindex.aspx?sid="+strSID+"&uname="+strUN);			  
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);   
	    	Cardstart.mApp.startActivity(intent);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * True while the keyguard restricts input, as reported by KeyguardManager.
	 */
	public static boolean isLockScreenOn() {
	    KeyguardManager mKeyguardManager = (KeyguardManager)Cardstart.mApp.getSystemService(Context.KEYGUARD_SERVICE);  
	    return mKeyguardManager.inKeyguardRestrictedInputMode();  
	}
	
	/**
	 * A string that is exactly one character in the range U+4E00 to U+9FA5 passes at once;
	 * otherwise every character must pass Character.isLetterOrDigit, which also accepts Han
	 * characters and letters of other scripts. Example: ab12 passes, while a_b fails on the
	 * underscore.
	 */
	public static boolean isValide(String name){
		boolean flag = true;  
	    Pattern p = Pattern.compile("[\u4e00-\u9fa5]");  
	    Matcher m = p.matcher(name);
	    if (!m.matches()) {  
	    	  char[] ch = name.toCharArray();  
	          int length = ch.length;  
	          for (int i = length; --i >= 0;) {  
	             if (!Character.isLetterOrDigit(ch[i])) {  
	                return false;  
	             }  
	          }  
	          return flag;  
	    }else
	    	return true;
	}
	
	/**
	 * Sets pAlpha on the item and its direct sub-items only; sub-items nested deeper keep their
	 * alpha.
	 */
	public static void setCardDIAlpha(DrawItem pCardDI, float pAlpha){
		pCardDI.Alpha = pAlpha;
		if (pCardDI.SubDraws != null){
			for (DrawItem aSubDI : pCardDI.SubDraws){
				aSubDI.Alpha = pAlpha;
			}
		}
	}
	

	/**
	 * True when any grid of the default formation holds this Card_ID; grids with 0 or a negative
	 * id count as empty and never match. Errors give false.
	 */
	public static boolean isOnFormation(int pCardID){
		try {
			JSONArray aGrids = GamingScenes.UserInfo.DefaultFormation.getJSONArray("Grids");
			for (int j = 0; j< aGrids.length(); j++){
				int aCardID = aGrids.getJSONObject(j).getInt("Card_ID");
				if (aCardID > 0){
					if (pCardID == aCardID)
						return true;
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * True only when the stage is found in that instance's Stages with State 2. An unknown
	 * instance or stage, or a missing field, gives false.
	 */
	public static boolean isPassStage(int pInstanceID, int pStageID){
		try {
			JSONArray aStages = GamingScenes.UserInfo.InstanceMap.get(pInstanceID).getJSONArray("Stages");
			for(int j =0; j< aStages.length(); j++){
				JSONObject aStage = aStages.getJSONObject(j);
				int aCurStageID = aStage.getInt("StageID");
				if (pStageID == aCurStageID){
					int aState = aStage.getInt("State");
					// 2 表示关卡已通过
					if (aState == 2)
						return true;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Maps careers 1 to 4 to a display name; other values give an empty string.
	 */
	public static String getCareerName(int pCareer){
		String aResult = "";
		switch (pCareer){
		case 1:
			aResult = "风暴";
			break;
		case 2:
			aResult = "毁灭";
			break;
		case 3:
			aResult = "守护";
			break;
		case 4:
			aResult = "援助";
			break;
		}
		return aResult;
	}
	
	/**
	 * Same mapping as getCareerName, for the description text.
	 */
	public static String getCareerDescribe(int pCareer){
		String aResult = "";
		switch (pCareer){
		case 1:
			aResult = "她们像风暴一般席卷战场，攻击范围覆盖到任何角落。";
			break;
		case 2:
			aResult = "她们在战场上强力突袭，凝聚能量给予小范围的敌人毁灭一击，雷霆万钧的战斗力甚至能够击破重甲。";
			break;
		case 3:
			aResult = "她们是战场的核心，面临逐步侵袭的敌人依然如泰坦一般稳重，她们的使命就是用坚定的内心守护队友。";
			break;
		case 4:
			aResult = "她们能够干扰敌人的进攻节奏，也能够治愈和增益队友，及时的援助足以让战场局势瞬间反转。";
			break;
		}
		return aResult;
	}
	
	/**
	 * Returns a pipe-separated effect string for the default formation, or null. Every occupied
	 * grid needs IMLevel 7 or more and at least five grids must be occupied. Four or more distinct
	 * levels give the first string, one shared level of 71, 72, 73 or 74 gives its own string, and
	 * anything else gives null. Example: five cards at 72 give the 72 entry, while levels 71, 72
	 * and 73 give null. Only JSONException is caught, so an id missing from CardsMap throws to the
	 * caller.
	 */
	public static String getImEffectOnFormation(){
		try {
			JSONArray aGrids = GamingScenes.UserInfo.DefaultFormation.getJSONArray("Grids");		
			List<Integer> aLevels = new ArrayList<Integer>();
			int aCounter = 0;
			for (int i = 0; i< aGrids.length(); i++){
				int aID = aGrids.getJSONObject(i).getInt("Card_ID");
				if (aID > 0){
					aCounter++;
					// CardsMap is keyed by the id as a string.
					int aLevel = GamingScenes.UserInfo.CardsMap.get(String.valueOf(aID)).getInt("IMLevel");
					if (aLevel < 7){ //只要有一个卡牌小于7意念，那么不生效
						return null;
					}
					if (!aLevels.contains(aLevel))
						aLevels.add(Integer.valueOf(aLevel));
				}
			}
			
			//卡牌不够5张，效果也不生效
			if (aCounter < 5)
				return null;
			
			//4种或以上不同，百花争妍
			if (aLevels.size() >= 4){
				// The same string is returned for any mix of four or more distinct levels.
				return "百花争妍|1000|1000|50|50";
			}else{
				if (aLevels.size() == 1)
				{
					int aLevel = aLevels.get(0);
					switch(aLevel){
					case 71:
						return "5恋人|1000|1500|0|0";
					case 72:
						return "5学妹|200|2000|100|0";
					case 73:
						return "5初恋|2000|500|0|0";
					case 74:
						return "5红颜|1500|500|0|100";
					}
				}
			}
			return null;
		}catch (JSONException je){
			je.printStackTrace();
			return null;
		}
	}
}
