package com.dravitia.card.gamescenes;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.badlogic.gdx.ApplicationListener;
import com.dravitia.card.gamelogic.data.boss.BossInfoData;
import com.dravitia.card.gamelogic.data.boss.PCardData;
import com.dravitia.card.gamelogic.data.cardchitaskdata.CardchiptaskData;
import com.dravitia.card.gamelogic.data.carddata.CardData;
import com.dravitia.card.gamelogic.data.carddata.CardGroupData;
import com.dravitia.card.gamelogic.data.carddata.FateCardData;
import com.dravitia.card.gamelogic.data.carddata.SkillData;
import com.dravitia.card.gamelogic.data.carddata.TipsData;
import com.dravitia.card.gamelogic.data.formationdata.FormationData;
import com.dravitia.card.gamelogic.data.guardQueen.GqBuffData;
import com.dravitia.card.gamelogic.data.guardQueen.GqInstanceData;
import com.dravitia.card.gamelogic.data.guardQueen.GqItemData;
import com.dravitia.card.gamelogic.data.guardQueen.GqStageData;
import com.dravitia.card.gamelogic.data.imRaid.ImInstanceData;
import com.dravitia.card.gamelogic.data.imRaid.ImStageData;
import com.dravitia.card.gamelogic.data.imdata.DateSceneData;
import com.dravitia.card.gamelogic.data.imdata.IMData;
import com.dravitia.card.gamelogic.data.imdata.ImTypeData;
import com.dravitia.card.gamelogic.data.imdata.UnburdenData;
import com.dravitia.card.gamelogic.data.instancedata.InstanceData;
import com.dravitia.card.gamelogic.data.instancedata.StageData;
import com.dravitia.card.gamelogic.data.itemdata.CloseItemData;
import com.dravitia.card.gamelogic.data.itemdata.ItemData;
import com.dravitia.card.gamelogic.data.itemdata.UnburdenItemData;
import com.dravitia.card.gamelogic.data.letterdata.LetterData;
import com.dravitia.card.gamelogic.data.medaldata.MedalData;
import com.dravitia.card.gamelogic.data.starconditiondata.StarConditionData;
import com.dravitia.card.gamelogic.data.taskdata.GiftData;
import com.dravitia.card.gamelogic.data.taskdata.TaskData;
import com.dravitia.card.gamelogic.data.universalFragmentData.UniFragmentData;
import com.dravitia.card.gamelogic.data.userdata.VipData;
import com.dravitia.game.engines.interfaces.SensorInterface;
import com.dravitia.game.engines.interfaces.TouchInterface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GamingScenes implements ApplicationListener, TouchInterface, SensorInterface{

	/** Static session state of the logged-in user. */
	public static class UserInfo{
		public static JSONObject UserPropLibrary = null;
		public static JSONArray CardGroup = null;
		public static  int ActionPoint = 0;
		public static  float ActionPointResum = 0;
		public static int SurpriseCurFightID = 0;
		public static boolean ArenaBuynoTell = false;//竞技场购买是否需要提醒
		public static int FubenAP = 0;//副本行动点
		public static boolean Pendingcharge = false;
		public static int roleID = 0;
		public static String cardnames = null;
		public static JSONArray Servers = null;
		/**
		 * Volatile makes a newly assigned reference visible to other threads at once. The contents
		 * of the JSON object are not covered by this. Fields without volatile give no such
		 * guarantee across threads.
		 */
		public static volatile JSONObject User = null;
		public static JSONArray Tasks = null;
		public static volatile JSONArray Letters = null;
		public static volatile JSONArray Lotteries = null;
		public static JSONArray Skillchips = null;
		public static JSONArray Medals = null;
		public static JSONArray Feedbacks = null;
		public static JSONObject OldUser = null;

		public static JSONObject DefaultFormation = null;
		/**
		 * Collections start as empty instances and are recreated empty on reset, so they are
		 * non-null as set here. The JSON fields start and reset to null and need a null check
		 * before use.
		 */
		public static HashMap<String,JSONObject> FormationsMap = new HashMap<String,JSONObject>();
		public static JSONArray FormationsList = null;

		public static HashMap<String, JSONObject> CardsMap = new HashMap<String, JSONObject>();
		public static HashMap<String, JSONObject> OldCardsMap = new HashMap<String, JSONObject>();
		public static JSONArray CardList = null;
		public static HashMap<String, JSONObject> EquipmentsMap = new HashMap<String, JSONObject>();

		/**
		 * SparseArray maps int keys without boxing. Lookups here take an int id, while
		 * FormationsMap, CardsMap and EquipmentsMap are keyed by String.
		 */
		public static SparseArray<JSONObject> FitItemsMap = new SparseArray<JSONObject>();
		public static SparseArray<ItemData> FitItemsInfoMap = new SparseArray<ItemData>();

		public static volatile JSONArray ActiveInstanceList = null;
		public static volatile JSONArray InstanceList = null;
		public static SparseArray<JSONObject> InstanceMap = new SparseArray<JSONObject>();
		public static SparseArray<InstanceData> InstanceInfoMap = new SparseArray<InstanceData>();
		public static SparseArray<StageData> StageInfoMap = new SparseArray<StageData>(); 
		/**
		 * LinkedHashMap keeps insertion order, so iterating cards and skills follows the order
		 * they were added. The reset recreates the same type to keep that order.
		 */
		public static LinkedHashMap<Integer, CardData> CardInfoMap = new LinkedHashMap<Integer, CardData>();
		public static LinkedHashMap<String, SkillData> SkillInfoMap = new LinkedHashMap<String, SkillData>();
		public static SparseArray<TaskData> TaskInfoMap = new SparseArray<TaskData>();
		public static SparseArray<FormationData> FormationInfoMap = new SparseArray<FormationData>();
		public static SparseArray<StarConditionData> StarCtInfoMap = new SparseArray<StarConditionData>();
		public static SparseArray<LetterData> LetterInfoMap = new SparseArray<LetterData>();
		public static SparseArray<MedalData> MedalInfoMap = new SparseArray<MedalData>();

		public static HashMap<String, PCardData> PCardInfoMap = new HashMap<String, PCardData>();

		public static JSONObject PvpReturnArena = null;
		public static JSONArray GrabReturn = null;

		public static float AP = -1;    //体力值,-1表示尚未赋值
		public static float APRESUME = -1;  //体力恢复值,-1表示尚未赋值
		public static float APRESUMEG = -1;	//公会体力
		/**
		 * Fixed length of 3, so valid indexes are 0 to 2.
		 */
		public static float[] MoCD = new float[3];
    	public static ArrayList<Object> MsgList = new ArrayList<Object>();  //需展示到地图任务栏的内容列表
    	public static ArrayList<Object> PostResponseMsgList = new ArrayList<Object>();
		public static JSONObject Announcement = null;

		public static SparseArray<GqInstanceData> guardQueenInstanceMap = new SparseArray<GqInstanceData>();
		public static SparseArray<GqItemData> guardQueenItemMap = new SparseArray<GqItemData>();
		public static SparseArray<GqStageData> guardQueenStageMap = new SparseArray<GqStageData>();
		public static SparseArray<GqBuffData> guardQueenBuffMap = new SparseArray<GqBuffData>();
		public static JSONObject GuardQueenInfo = null;

		public static JSONArray BossBattleList = null;
		public static JSONObject CurBossItem = null;
		public static JSONObject NewBossItem = null;
		public static JSONObject BossReward = null;
		public static JSONObject BossRReward = null;
		public static JSONObject BossKReward = null;
		public static SparseArray<BossInfoData> bossInfoDataMap = new SparseArray<BossInfoData>();
		public static JSONObject BossCReward = null;
		public static JSONObject EReward = null;
		public static JSONObject LuckReward = null;
        public static JSONObject RReward = null;
		public static boolean UseReplace = false;   //强化卡牌是否使用替身符

		public static volatile JSONArray PCardList = null;

		public static JSONArray CloseItemList = null;
		public static SparseArray<CloseItemData> closeItemInfoMap = new SparseArray<CloseItemData>();

		public static JSONArray UnburdenItemList = null;
		public static SparseArray<UnburdenItemData> unburdenItemInfoMap = new SparseArray<UnburdenItemData>();
		public static SparseArray<TipsData> tipsMap = new SparseArray<TipsData>();

		public static boolean ISNEWDAIILY = false;
		public static boolean ISNewPrayOpen = false;

		public static SparseBooleanArray bossBattleStatusMap = new SparseBooleanArray();
		public static SparseArray<ArrayList<VipData>> vipdataMap = new SparseArray<ArrayList<VipData>>();

		public static JSONArray CardChipList = null;
		public static SparseArray<CardchiptaskData> cardchitaskdataMap = new SparseArray<CardchiptaskData>();
		/**
		 * Both speeds start at 1 and the reset sets both back to 1.
		 */
		public static int MAX_BATTLE_SPEED = 1;		//战斗倍速
		public static int CURRENT_BATTLE_SPEED = 1;	//当前战斗倍速

		public static JSONObject GrabInfo = null;
		public static JSONArray CanGrabFragmentList = null;
		public static JSONArray GameFriends = null;
		public static JSONArray BoundFriends = null;

		public static SparseArray<List<String>> CardCareerSkillMap = new SparseArray<List<String>>();
		public static List<CardData> CardCollections = new ArrayList<CardData>();
		public static HashMap<Integer, CardGroupData> CardGroupCollections = new HashMap<Integer, CardGroupData>();

		/**
		 * The reset sets this back to the same value. Keep the two in step so a reset user matches
		 * a fresh start.
		 */
		public static int CheckPoint = 1010;
		public static String guideUrl = null;
		public static String protocolUrl = null;

		public static SparseArray<FateCardData> FateCardDataMap = new SparseArray<FateCardData>();
		public static SparseArray<GiftData> FirstGiftDataMap = new SparseArray<GiftData>();
		public static JSONArray firstGifts = null;

		public static JSONObject OnLineGift = null;
		public static float LastSecondsForOnlineGift = 0;

		public static SparseArray<String> OnLineGiftDesMap = new SparseArray<String>();

		public static JSONObject UserExtend = null;
		public static JSONArray OActivities = null;

		public static SparseArray<ImInstanceData> ImInstanceInfoMap = new SparseArray<ImInstanceData>();	
		public static SparseArray<ImStageData> ImStageInfoMap = new SparseArray<ImStageData>(); 
		public static HashMap<Integer, IMData> IMMissionMap = new HashMap<Integer, IMData>();
		public static SparseArray<DateSceneData> DateSceneInfoMap = new SparseArray<DateSceneData>(); 
		public static SparseArray<ImTypeData> ImTypeInfoMap = new SparseArray<ImTypeData>(); 

		public static SparseArray<UnburdenData> UnburdenInfoMap = new SparseArray<UnburdenData>();	

		public static JSONArray UniversalFragmentList = null;
		public static SparseArray<UniFragmentData> UniFragmentInfoMap = new SparseArray<UniFragmentData>();

		/** Resets the session state; Servers and User are kept. */
		public static void resetUserInfo(){
			// This method takes no lock and writes the fields one by one. A thread reading during
			// the reset can see some fields already reset and others not.
			UserPropLibrary = null;
			CardGroup = null;
			ActionPoint = 0;
			ActionPointResum = 0;
			SurpriseCurFightID = 0;
			ArenaBuynoTell = false;
			FubenAP = 0;
			Pendingcharge = false;
			roleID = 0;
			cardnames = null;
			Tasks = null;
			Letters = null;
			Lotteries = null;
			Skillchips = null;
			Medals = null;
			Feedbacks = null;
			OldUser = null;

			DefaultFormation = null;
			// Each collection is replaced by a new instance rather than cleared. Code that kept a
			// reference to the old map still sees the old entries, so read the static field again
			// after a reset.
			FormationsMap = new HashMap<String,JSONObject>();
			FormationsList = null;

			CardsMap = new HashMap<String, JSONObject>();
			OldCardsMap = new HashMap<String, JSONObject>();
			CardList = null;
			EquipmentsMap = new HashMap<String, JSONObject>();

			FitItemsMap = new SparseArray<JSONObject>();
			FitItemsInfoMap = new SparseArray<ItemData>();

			ActiveInstanceList = null;
			InstanceList = null;
			InstanceMap = new SparseArray<JSONObject>();
			InstanceInfoMap = new SparseArray<InstanceData>();
			StageInfoMap = new SparseArray<StageData>(); 
			CardInfoMap = new LinkedHashMap<Integer, CardData>();
			SkillInfoMap = new LinkedHashMap<String, SkillData>();
			TaskInfoMap = new SparseArray<TaskData>();
			FormationInfoMap = new SparseArray<FormationData>();
			StarCtInfoMap = new SparseArray<StarConditionData>();
			LetterInfoMap = new SparseArray<LetterData>();
			MedalInfoMap = new SparseArray<MedalData>();

			PCardInfoMap = new HashMap<String, PCardData>();

			PvpReturnArena = null;
			GrabReturn = null;

			AP = -1;    //体力值,-1表示尚未赋值
			APRESUME = -1;  //体力恢复值,-1表示尚未赋值
			// Gets the same -1 reset value as AP and APRESUME.
			APRESUMEG = -1;
			// A new float array is filled with zeros, so every entry restarts at 0 rather than at
			// a -1 sentinel like AP.
			MoCD = new float[3];
			MsgList = new ArrayList<Object>();  //需展示到地图任务栏的内容列表
			PostResponseMsgList = new ArrayList<Object>();
			Announcement = null;

			guardQueenInstanceMap = new SparseArray<GqInstanceData>();
			guardQueenItemMap = new SparseArray<GqItemData>();
			guardQueenStageMap = new SparseArray<GqStageData>();
			guardQueenBuffMap = new SparseArray<GqBuffData>();
			GuardQueenInfo = null;

			BossBattleList = null;
			CurBossItem = null;
			NewBossItem = null;
			BossReward = null;
			BossRReward = null;
			BossKReward = null;
			bossInfoDataMap = new SparseArray<BossInfoData>();
			BossCReward = null;
			EReward = null;
			LuckReward = null;
            RReward = null;
			UseReplace = false;   //强化卡牌是否使用替身符

			PCardList = null;

			CloseItemList = null;
			UnburdenItemList = null;
			closeItemInfoMap = new SparseArray<CloseItemData>();
			unburdenItemInfoMap = new SparseArray<UnburdenItemData>();
			tipsMap = new SparseArray<TipsData>();

			ISNEWDAIILY = false;
			ISNewPrayOpen = false;

			bossBattleStatusMap = new SparseBooleanArray();
			vipdataMap = new SparseArray<ArrayList<VipData>>();


			CardChipList = null;
			cardchitaskdataMap = new SparseArray<CardchiptaskData>();
			MAX_BATTLE_SPEED = 1;		//战斗倍速
			CURRENT_BATTLE_SPEED = 1;	//当前战斗倍速

			GrabInfo = null;
			CanGrabFragmentList = null;
			GameFriends = null;
			BoundFriends = null;

			CardCareerSkillMap = new SparseArray<List<String>>();
			CardCollections = new ArrayList<CardData>();
			CardGroupCollections = new HashMap<Integer, CardGroupData>();

			// Must equal the field initialiser above.
			CheckPoint = 1010;
			guideUrl = null;
			protocolUrl = null;

			FateCardDataMap = new SparseArray<FateCardData>();
			FirstGiftDataMap = new SparseArray<GiftData>();
			firstGifts = null;

			OnLineGift = null;	
			LastSecondsForOnlineGift = 0;

			OnLineGiftDesMap = new SparseArray<String>();

			UserExtend = null;
			OActivities = null;

			ImInstanceInfoMap = new SparseArray<ImInstanceData>();	
			ImStageInfoMap = new SparseArray<ImStageData>(); 
			IMMissionMap = new HashMap<Integer, IMData>();
			DateSceneInfoMap = new SparseArray<DateSceneData>(); 
			ImTypeInfoMap = new SparseArray<ImTypeData>(); 

			UnburdenInfoMap = new SparseArray<UnburdenData> ();	

			UniversalFragmentList = null;
			UniFragmentInfoMap = new SparseArray<UniFragmentData>();
		}
	}
}
