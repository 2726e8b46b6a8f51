/*
 * Stand-in for the game's servers: the commands of the opening story, the home screen, the newbie guide, rewards, medals and sharing.
 */
package com.dravitia.stubs.server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GuideCommands extends Commands {

	/** The story battle's foe (a card of card.db). */
	private static final int STORY_FOE = 2102;

	JSONObject answer(PlayerState player, String cmd, Map<String, String> params) throws JSONException {
		JSONObject game = player.game();
		if ("User.PlayStory".equals(cmd)) {
			return playStory(game, params.get("sid"));
		} else if ("Battle.Story".equals(cmd)) {
			return new JSONObject().put("BattleReport", storyBattle(game));
		} else if ("User.GetGiftReward".equals(cmd)) {
			return giftReward(player, game, params.get("id"));
		} else if ("Task.GetReward".equals(cmd)) {
			return taskReward(game, params.get("taskID"), params.get("career"));
		} else if ("Share.GetContent".equals(cmd)) {
			return shareContent(game, params.get("Type"));
		} else if ("Share.Share".equals(cmd) && !params.containsKey("fid")) {
			// (a battle's share, with its fid, is the stage area's)
			return share(game, params.get("type"), "true".equals(params.get("ap")));
		} else if ("User.Binding".equals(cmd)) {
			return binding(game, params.get("platformID"), params.get("accessToken"));
		} else if ("Title.Receive".equals(cmd)) {
			return receiveTitle(game, Integer.parseInt(params.get("titleID")));
		} else if ("User.ChangeTitle".equals(cmd)) {
			return changeTitle(game, Integer.parseInt(params.get("titleID")));
		}
		return null;
	}

	/** The newbie guide's missions, one a stage of the guide; 700 (the career) comes after the last. */
	private static final int FIRST_GUIDE_TASK = 901, LAST_GUIDE_TASK = 910, CAREER_TASK = 700;
	/** Gold of a guide mission. */
	private static final int GUIDE_GOLD = 500;
	/** The self card of each career 1..4: card.db _Card rows (CardID, HP, ATK, DEF). */
	private static final int[][] SELF_CARDS = { { 3101, 1000, 250, 62 }, { 3105, 1100, 260, 65 },
			{ 3106, 1200, 270, 67 }, { 3107, 1300, 280, 70 } };

	/**
	 * A task's reward ("type,amount": 1 AP, 2 gold, 3 diamonds; a guide mission's NoviceReward).
	 * A claimed task leaves the list; a guide mission brings the next one, the last the career
	 * task, whose claim (career 1..4) adds the player's self card.
	 */
	private static JSONObject taskReward(JSONObject game, String taskID, String career) throws JSONException {
		JSONArray tasks = game.getJSONArray("Tasks");
		int i = PlayerState.indexOf(tasks, "TaskID", Integer.parseInt(taskID));
		if (i < 0) {
			return PlayerState.error("任务不存在", 1);
		}
		JSONObject task = tasks.getJSONObject(i);
		int id = task.getInt("TaskID");
		boolean guide = id >= FIRST_GUIDE_TASK && id <= LAST_GUIDE_TASK;
		if (!guide && !task.getBoolean("Complete")) {
			return PlayerState.error("任务还没有完成", 1);
		}
		int c = career == null ? 0 : Integer.parseInt(career);
		if (id == CAREER_TASK && (c < 1 || c > SELF_CARDS.length)) {
			return PlayerState.error("请选择职业", 1);
		}
		JSONObject user = game.getJSONObject("User");
		JSONObject r = new JSONObject();
		if (guide) {
			JSONObject reward = new JSONObject(task.getString("NoviceReward"));
			user.put("Gold", user.getInt("Gold") + reward.optInt("Gold")).put("Coin", user.getInt("Coin") + reward.optInt("Coin"));
		} else if (id == CAREER_TASK) {
			r.put("Cards", game.getJSONArray("Cards").put(selfCard(game, c)));
		} else {
			String[] reward = task.getString("Reward").split(",");
			String key = reward[0].equals("1") ? "AP" : reward[0].equals("2") ? "Gold" : "Coin";
			user.put(key, user.getInt(key) + Integer.parseInt(reward[1]));
		}
		tasks.remove(i);
		if (guide) {
			JSONObject next = id < LAST_GUIDE_TASK
					? new JSONObject().put("TaskID", id + 1).put("Complete", false).put("Reward", "2," + GUIDE_GOLD)
							.put("Progress", 0).put("NoviceReward", "{\"Gold\": " + GUIDE_GOLD + "}")
					: new JSONObject().put("TaskID", CAREER_TASK).put("Complete", true).put("Progress", 1);
			insertFirst(tasks, next.put("Amount", 1));
		}
		return r.put("Tasks", tasks).put("User", user);
	}

	/** The player's own card of the given career, named after the player: new, level 1, flagged SelfCard. */
	private static JSONObject selfCard(JSONObject game, int career) throws JSONException {
		JSONArray cards = game.getJSONArray("Cards");
		int id = 0;
		for (int i = 0; i < cards.length(); i++) {
			id = Math.max(id, cards.getJSONObject(i).getInt("ID"));
		}
		int[] row = SELF_CARDS[career - 1];
		JSONObject card = new JSONObject(cards.getJSONObject(0).toString());
		return card.put("ID", id + 1).put("CardID", row[0]).put("Career", career).put("HP", row[1]).put("ATK", row[2])
				.put("DEF", row[3]).put("Level", 1).put("LevelCap", 60).put("StarLevel", 3).put("Exp", 0)
				.put("TotalExp", 0).put("SkillID", "1").put("SelfCard", true).put("New", true)
				.put("Name", game.getJSONObject("User").getString("Name"));
	}

	/** The text the player shares: type 1 to the bound platform, type 2 to WeChat. */
	private static JSONObject shareContent(JSONObject game, String type) throws JSONException {
		if ("1".equals(type) && game.getJSONObject("User").getInt("BindingState") == 0) {
			return PlayerState.error("请先绑定社交平台", 1);
		} else if (!"1".equals(type) && !"2".equals(type)) {
			return PlayerState.error("分享类型不存在", 1);
		}
		return new JSONObject().put("SID", Integer.parseInt(type)).put("Type", Integer.parseInt(type))
				.put("Text", "我在和妹纸们一起冒险，快来一起玩吧！");
	}

	/**
	 * A share: type 1 (to the bound platform) completes task 704, type 2 (WeChat) task 705. A share
	 * for AP (ap) fills the AP up, once (while User.FAP).
	 */
	private static JSONObject share(JSONObject game, String type, boolean ap) throws JSONException {
		JSONObject user = game.getJSONObject("User");
		if ("1".equals(type) && user.getInt("BindingState") == 0) {
			return PlayerState.error("请先绑定社交平台", 1);
		}
		if (ap && user.getBoolean("FAP")) {
			user.put("AP", Math.max(user.getInt("AP"), user.getInt("APLimit"))).put("FAP", false);
		}
		JSONArray tasks = game.getJSONArray("Tasks");
		int i = PlayerState.indexOf(tasks, "TaskID", "1".equals(type) ? 704 : 705);
		if (i >= 0) {
			complete(tasks.getJSONObject(i));
		}
		return new JSONObject().put("Tasks", tasks).put("User", user);
	}

	/** Binds a social platform (1 Renren, 2 Sina Weibo, 3 Tencent Weibo) and completes its task. */
	private static JSONObject binding(JSONObject game, String platformID, String token) throws JSONException {
		String[] flags = { "RRbindState", "XLbindState", "TXbindState" };
		int[] taskIDs = { 703, 701, 702 };
		int p = platformID == null ? 0 : Integer.parseInt(platformID);
		if (p < 1 || p > flags.length || token == null || token.length() == 0) {
			return PlayerState.error("授权失败", 1);
		}
		JSONObject user = game.getJSONObject("User");
		if (user.getBoolean(flags[p - 1])) {
			return PlayerState.error("已经绑定过该平台", 1);
		}
		user.put(flags[p - 1], true);
		if (user.getInt("BindingState") == 0) {
			user.put("BindingState", p);
		}
		JSONArray tasks = game.getJSONArray("Tasks");
		int i = PlayerState.indexOf(tasks, "TaskID", taskIDs[p - 1]);
		if (i >= 0) {
			complete(tasks.getJSONObject(i));
		}
		return new JSONObject().put("User", user).put("Tasks", tasks);
	}

	/**
	 * Receives a medal whose State is 1 (ready): it becomes 2 (owned) and replaces an owned lower
	 * medal of its kind (the same TitleID / 10), also where it is worn.
	 */
	private static JSONObject receiveTitle(JSONObject game, int titleID) throws JSONException {
		JSONArray titles = game.getJSONArray("Titles");
		int i = PlayerState.indexOf(titles, "TitleID", titleID);
		if (i < 0 || titles.getJSONObject(i).getInt("State") != 1) {
			return PlayerState.error("该徽章还不能领取", 1);
		}
		titles.getJSONObject(i).put("State", 2);
		JSONObject user = game.getJSONObject("User");
		for (int j = titles.length() - 1; j >= 0; j--) {
			JSONObject t = titles.getJSONObject(j);
			if (t.getInt("TitleID") / 10 == titleID / 10 && t.getInt("TitleID") < titleID && t.getInt("State") == 2) {
				if (user.getInt("TitleID") == t.getInt("TitleID")) {
					user.put("TitleID", titleID);
				}
				titles.remove(j);
			}
		}
		int owned = 0;
		for (int j = 0; j < titles.length(); j++) {
			owned += titles.getJSONObject(j).getInt("State") == 2 ? 1 : 0;
		}
		JSONObject extend = game.getJSONObject("UserExtend").put("TitleCP", (double) owned / titles.length());
		return new JSONObject().put("User", user).put("UserExtend", extend).put("Titles", titles);
	}

	/** Wears an owned medal. */
	private static JSONObject changeTitle(JSONObject game, int titleID) throws JSONException {
		JSONArray titles = game.getJSONArray("Titles");
		int i = PlayerState.indexOf(titles, "TitleID", titleID);
		if (i < 0 || titles.getJSONObject(i).getInt("State") != 2) {
			return PlayerState.error("还没有获得该徽章", 1);
		}
		return new JSONObject().put("User", game.getJSONObject("User").put("TitleID", titleID));
	}

	private static void complete(JSONObject task) throws JSONException {
		task.put("Complete", true).put("Progress", task.getInt("Amount"));
	}

	private static void insertFirst(JSONArray a, JSONObject o) throws JSONException {
		for (int i = a.length(); i > 0; i--) {
			a.put(i, a.get(i - 1));
		}
		a.put(0, o);
	}

	/** Gold and diamonds of the online gifts GiftID 1..4 (card.db _GiftOnline says them). */
	private static final int[][] GIFTS = { { 1000, 0 }, { 2000, 0 }, { 0, 10 }, { 0, 20 } };
	/** Seconds online until the next gift. */
	private static final int GIFT_WAIT = 600;

	/** The online gift, once its time is up; then the next one starts counting. */
	private static JSONObject giftReward(PlayerState player, JSONObject game, String id) throws JSONException {
		JSONObject gift = game.optJSONObject("GiftOnline");
		if (gift == null || !String.valueOf(gift.getInt("ID")).equals(id)) {
			return PlayerState.error("没有可以领取的在线奖励", 1);
		}
		int passed = player.secondsSinceSeed();
		if (gift.getInt("Seconeds") > passed) {
			return PlayerState.error("在线时间还不够", 1);
		}
		JSONObject user = game.getJSONObject("User");
		int[] reward = GIFTS[gift.getInt("GiftID") - 1];
		user.put("Gold", user.getInt("Gold") + reward[0]).put("Coin", user.getInt("Coin") + reward[1]);
		JSONObject r = new JSONObject().put("User", user);
		if (gift.getInt("GiftID") < GIFTS.length) {
			JSONObject next = new JSONObject().put("ID", gift.getInt("ID") + 1).put("GiftID", gift.getInt("GiftID") + 1);
			game.put("GiftOnline", new JSONObject(next.toString()).put("Seconeds", passed + GIFT_WAIT));
			r.put("GiftOnline", next.put("Seconeds", GIFT_WAIT));
		} else {
			game.remove("GiftOnline");
		}
		return r;
	}

	/** Role.UpdateName (account server): the player's name, as the game shows it. */
	static JSONObject updateName(PlayerState player, String name) throws JSONException {
		if (name == null || name.trim().length() == 0) {
			return PlayerState.error("名字不能为空", 1).put("ResponseCode", 1);
		}
		player.seed().getJSONObject("Role").put("Name", name);
		player.game().getJSONObject("User").put("Name", name);
		// the player's own row (ID 0) of the friend list
		JSONArray friends = player.game().optJSONArray("FriendBounds");
		for (int i = 0; friends != null && i < friends.length(); i++) {
			if (friends.getJSONObject(i).getInt("ID") == 0) {
				friends.getJSONObject(i).put("Pname", name);
			}
		}
		return new JSONObject();
	}

	/** Records a played story: the next login's Stories carry it. */
	private static JSONObject playStory(JSONObject game, String sid) throws JSONException {
		JSONArray stories = game.getJSONArray("Stories");
		for (int i = 0; i < stories.length(); i++) {
			if (stories.getJSONObject(i).getString("SID").equals(sid)) {
				stories.getJSONObject(i).put("Played", true);
				return new JSONObject();
			}
		}
		stories.put(new JSONObject().put("SID", sid).put("Played", true));
		return new JSONObject();
	}

	/** The opening's scripted fight: the new player's first girls (at most three) beat one foe. */
	private static JSONObject storyBattle(JSONObject game) throws JSONException {
		JSONArray army = new JSONArray();
		JSONArray turns = new JSONArray();
		JSONArray cards = game.getJSONArray("Cards");
		int hp = 0;
		for (int i = 0; i < cards.length() && i < 3; i++) {
			JSONObject card = cards.getJSONObject(i);
			int pos = 11 + i;
			army.put(new JSONObject().put("Position", pos).put("CardID", card.getInt("CardID"))
					.put("CardMaxHP", card.getInt("HP")).put("StarLevel", card.getInt("StarLevel")));
			turns.put(new JSONObject().put("BattleTurn", new JSONArray()
					.put("A1|" + pos + "|25|1*D|25|" + card.getInt("ATK"))));
			hp += card.getInt("ATK");
		}
		JSONObject foe = new JSONObject().put("Position", 25).put("CardID", STORY_FOE).put("CardMaxHP", hp)
				.put("CardHP", hp).put("StarLevel", 2).put("IsBoss", true);
		return new JSONObject().put("WinSide", 1).put("SID", 0).put("Fid", 0)
				.put("Attacker", new JSONObject().put("AttackerArmy", army))
				.put("Defender", new JSONObject().put("DefenderArmy", new JSONArray().put(foe)))
				.put("Report", new JSONObject().put("BattleTurns", turns));
	}
}
