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
		if (params.containsKey("CheckPoint")) {
			// the guide's step rides on the request that takes it (Task.GetReward, Battle.Pve, ...)
			game.getJSONObject("CheckPointX").put("CheckPoint", Integer.parseInt(params.get("CheckPoint")));
		}
		if ("User.PlayStory".equals(cmd)) {
			return playStory(game, params.get("sid"));
		} else if ("Battle.Story".equals(cmd)) {
			return new JSONObject().put("BattleReport", storyBattle(game));
		} else if ("User.GetGiftReward".equals(cmd)) {
			return giftReward(player, game, params.get("id"));
		}
		return null;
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

	/** The opening's scripted fight: the team of the default formation beats one foe. */
	private static JSONObject storyBattle(JSONObject game) throws JSONException {
		JSONArray army = new JSONArray();
		JSONArray turns = new JSONArray();
		JSONArray grids = defaultFormation(game).getJSONArray("Grids");
		int hp = 0;
		for (int i = 0; i < grids.length(); i++) {
			JSONObject card = card(game, grids.getJSONObject(i).getInt("Card_ID"));
			if (card != null) {
				int pos = 10 + grids.getJSONObject(i).getInt("GridID");
				army.put(new JSONObject().put("Position", pos).put("CardID", card.getInt("CardID"))
						.put("CardMaxHP", card.getInt("HP")).put("StarLevel", card.getInt("StarLevel")));
				turns.put(new JSONObject().put("BattleTurn", new JSONArray()
						.put("A1|" + pos + "|25|1*D|25|" + card.getInt("ATK"))));
				hp += card.getInt("ATK");
			}
		}
		JSONObject foe = new JSONObject().put("Position", 25).put("CardID", STORY_FOE).put("CardMaxHP", hp)
				.put("CardHP", hp).put("StarLevel", 2).put("IsBoss", true);
		return new JSONObject().put("WinSide", 1).put("SID", 0).put("Fid", 0)
				.put("Attacker", new JSONObject().put("AttackerArmy", army))
				.put("Defender", new JSONObject().put("DefenderArmy", new JSONArray().put(foe)))
				.put("Report", new JSONObject().put("BattleTurns", turns));
	}

	static JSONObject defaultFormation(JSONObject game) throws JSONException {
		JSONArray f = game.getJSONArray("Formations");
		for (int i = 0; i < f.length(); i++) {
			if (f.getJSONObject(i).getBoolean("IsDefault")) {
				return f.getJSONObject(i);
			}
		}
		return f.getJSONObject(0);
	}

	/** The player's card with the given instance ID; null if none. */
	static JSONObject card(JSONObject game, int id) throws JSONException {
		JSONArray cards = game.getJSONArray("Cards");
		for (int i = 0; i < cards.length(); i++) {
			if (cards.getJSONObject(i).getInt("ID") == id) {
				return cards.getJSONObject(i);
			}
		}
		return null;
	}
}
