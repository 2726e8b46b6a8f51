/*
 * Stand-in for the game's servers: the commands of team formations, story stages and battles, and daily raids.
 *
 * Seed data beside the player's: "Enemies" (see Battles), Game "FriendBounds" (the friends who
 * lend a card: the player's own row with ID 0 first) and Game "InstanceActivitys" (the daily raids:
 * {InstanceID, Name, State, Rbtms, StageActivitys: [{StageID, Name, AP, RemainTimes, BuyPrice,
 * SkillStages?: [{Name, SkillID}]}]}).
 * A won battle pays 100 gold and 10 exp for each AP the stage costs; every battle costs its AP.
 */
package com.dravitia.stubs.server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StageCommands extends Commands {

	JSONObject answer(PlayerState player, String cmd, Map<String, String> params) throws JSONException {
		JSONObject game = player.game();
		JSONObject user = game.getJSONObject("User");
		if ("Formation.Change".equals(cmd)) {
			return changeFormation(player, params);
		} else if ("Formation.Enable".equals(cmd)) {
			return enableFormation(player, params.get("formationID"));
		} else if ("Formation.Upgrade".equals(cmd)) {
			JSONObject f = formation(game, params.get("formationID"));
			if (f == null || !f.getBoolean("Unlock") || !f.getBoolean("CanUpgrade") || f.getBoolean("IsMaxLevel")) {
				return PlayerState.error("该队形不能升级", 1);
			} else if (user.getInt("Level") < f.getInt("UpgradeUserLevel")) {
				return PlayerState.error("玩家等级不足", 1);
			} else if (user.getInt("Gold") < f.getInt("UpgradeGold")) {
				return PlayerState.error("金币不够", 1);
			}
			user.put("Gold", user.getInt("Gold") - f.getInt("UpgradeGold"));
			f.put("Level", f.getInt("Level") + 1);
			f.put("Improve", f.getInt("Improve") + f.getInt("UpgradeImprove"));
			f.put("UpgradeUserLevel", f.getInt("UpgradeUserLevel") + 10);
			f.put("UpgradeGold", f.getInt("UpgradeGold") + 10000);
			f.put("IsMaxLevel", f.getInt("Level") >= 5);
			return new JSONObject().put("User", user).put("Formation", f);
		} else if ("FriendBound.Get".equals(cmd) || "FriendBound.GetForStory".equals(cmd)) {
			return new JSONObject().put("FriendBounds", game.getJSONArray("FriendBounds"));
		} else if ("Battle.Pve".equals(cmd)) {
			return pve(player, params);
		} else if ("Battle.Activity".equals(cmd)) {
			return activity(player, params);
		} else if ("Share.Share".equals(cmd) && params.containsKey("fid")) {
			// a battle's result shared (the reward tasks' shares carry no fid)
			return new JSONObject();
		} else if ("User.BuyAP".equals(cmd)) {
			if (user.getInt("APRts") <= 0) {
				return PlayerState.error("今日可购买体力的次数已用完", 1);
			} else if (user.getInt("Coin") < user.getInt("APPrice")) {
				return PlayerState.error("钻石不足", 1);
			}
			user.put("Coin", user.getInt("Coin") - user.getInt("APPrice"));
			user.put("APRts", user.getInt("APRts") - 1);
			user.put("AP", user.getInt("APLimit"));
			return new JSONObject().put("User", user);
		} else if ("DailyActivity.Get".equals(cmd)) {
			JSONObject r = new JSONObject();
			r.put("BossBattles", game.has("BossBattles") ? game.getJSONArray("BossBattles") : new JSONArray());
			r.put("InstanceActivities", game.getJSONArray("InstanceActivitys"));
			if (game.has("Pray")) {
				r.put("Pray", game.getJSONObject("Pray"));
			}
			return r;
		} else if ("InstanceActivity.BuySkillTimes".equals(cmd)) {
			JSONObject[] found = activityStage(game, params.get("stageID"));
			if (found == null) {
				return PlayerState.error("关卡不存在", 1);
			} else if (found[0].getInt("Rbtms") <= 0) {
				return PlayerState.error("今日可购买挑战次数已用完", 1);
			} else if (user.getInt("Coin") < found[1].getInt("BuyPrice")) {
				return PlayerState.error("钻石不足", 1);
			}
			user.put("Coin", user.getInt("Coin") - found[1].getInt("BuyPrice"));
			found[0].put("Rbtms", found[0].getInt("Rbtms") - 1);
			found[1].put("RemainTimes", found[1].getInt("RemainTimes") + 1);
			return new JSONObject().put("User", user).put("InstanceActivities", game.getJSONArray("InstanceActivitys"));
		}
		return null;
	}

	/** Puts the chosen cards ("positions": up to 5 card IDs, 0 for none) on the open grids of the default formation. */
	private static JSONObject changeFormation(PlayerState player, Map<String, String> params) throws JSONException {
		JSONObject game = player.game();
		String[] ids = params.get("positions").split(",");
		for (String id : ids) {
			if (Integer.parseInt(id) != 0 && Battles.card(player, Integer.parseInt(id)) == null) {
				return PlayerState.error("妹纸不存在", 1);
			}
		}
		JSONObject f = Battles.defaultFormation(player);
		JSONArray grids = f.getJSONArray("Grids");
		int next = 0;
		int dp = 0;
		for (int i = 0; i < grids.length(); i++) {
			JSONObject g = grids.getJSONObject(i);
			if (g.getInt("State") == 1 && g.getInt("GridID") != f.optInt("FriendPos")) {
				g.put("Card_ID", next < ids.length ? Integer.parseInt(ids[next]) : 0);
				next++;
			}
			dp += g.getInt("Card_ID") > 0 ? Battles.card(player, g.getInt("Card_ID")).getInt("DP") : 0;
		}
		// the leadership the team takes (Main shows it against the player's DP) and its power
		f.put("DP", dp);
		f.put("Power", Battles.power(Battles.formationArmy(player, null, null)));
		if (params.containsKey("CheckPoint")) {
			game.getJSONObject("CheckPointX").put("CheckPoint", Integer.parseInt(params.get("CheckPoint")));
		}
		return new JSONObject().put("Formations", game.getJSONArray("Formations"));
	}

	/** Makes the formation the default one; the team moves onto its open grids, in grid order. */
	private static JSONObject enableFormation(PlayerState player, String formationID) throws JSONException {
		JSONObject game = player.game();
		JSONObject f = formation(game, formationID);
		if (f == null || !f.getBoolean("Unlock")) {
			return PlayerState.error("该队形尚未开启", 1);
		}
		JSONObject old = Battles.defaultFormation(player);
		StringBuilder team = new StringBuilder();
		JSONArray grids = old.getJSONArray("Grids");
		for (int i = 0; i < grids.length(); i++) {
			if (grids.getJSONObject(i).getInt("Card_ID") > 0) {
				team.append(team.length() > 0 ? "," : "").append(grids.getJSONObject(i).getInt("Card_ID"));
				grids.getJSONObject(i).put("Card_ID", 0);
			}
		}
		old.put("IsDefault", false).put("DP", 0).put("Power", 0);
		f.put("IsDefault", true);
		Map<String, String> change = new java.util.HashMap<String, String>();
		change.put("positions", team.length() > 0 ? team.toString() : "0");
		changeFormation(player, change);
		return new JSONObject().put("Formations", game.getJSONArray("Formations"));
	}

	private static JSONObject pve(PlayerState player, Map<String, String> params) throws JSONException {
		JSONObject game = player.game();
		JSONObject user = game.getJSONObject("User");
		JSONObject instance = null;
		JSONObject stage = null;
		JSONArray instances = game.getJSONArray("Instances");
		for (int i = 0; i < instances.length() && stage == null; i++) {
			JSONArray stages = instances.getJSONObject(i).getJSONArray("Stages");
			for (int j = 0; j < stages.length(); j++) {
				if (String.valueOf(stages.getJSONObject(j).getInt("StageID")).equals(params.get("stageID"))) {
					instance = instances.getJSONObject(i);
					stage = stages.getJSONObject(j);
				}
			}
		}
		if (stage == null || stage.getInt("State") == 0) {
			return PlayerState.error("关卡尚未开启", 1);
		}
		JSONObject r = fight(player, params, stage.getInt("AP"));
		if (r.has("Error")) {
			return r;
		}
		if (r.getJSONObject("BattleReport").getInt("WinSide") == 1 && stage.getInt("State") == 1) {
			// a first win clears the stage and opens the next one
			stage.put("State", 2);
			JSONArray stages = instance.getJSONArray("Stages");
			for (int j = 0; j < stages.length(); j++) {
				if (stages.getJSONObject(j).getInt("State") == 0) {
					stages.getJSONObject(j).put("State", 1);
					break;
				}
			}
			r.put("Instances", new JSONArray().put(instance));
		}
		if (params.containsKey("CheckPoint")) {
			game.getJSONObject("CheckPointX").put("CheckPoint", Integer.parseInt(params.get("CheckPoint")));
		}
		return r.put("NewStar", 0);
	}

	private static JSONObject activity(PlayerState player, Map<String, String> params) throws JSONException {
		JSONObject game = player.game();
		JSONObject[] found = activityStage(game, params.get("stageID"));
		if (found == null || found[0].getInt("State") != 1) {
			return PlayerState.error("活动尚未开启", 1);
		} else if (found[1].getInt("RemainTimes") == 0) {
			return PlayerState.error("今日挑战次数已用完", 1);
		}
		JSONObject r = fight(player, params, found[1].getInt("AP"));
		if (r.has("Error")) {
			return r;
		}
		if (found[1].getInt("RemainTimes") > 0) {
			found[1].put("RemainTimes", found[1].getInt("RemainTimes") - 1);
		}
		if (r.has("Reward") && params.containsKey("skillID")) {
			String skill = params.get("skillID");
			r.getJSONObject("Reward").put("SkillChips", new JSONArray().put(new JSONObject().put("SkillID", skill)));
			JSONArray chips = game.getJSONArray("SkillChips");
			JSONObject chip = null;
			for (int i = 0; i < chips.length(); i++) {
				if (chips.getJSONObject(i).getString("SkillID").equals(skill)) {
					chip = chips.getJSONObject(i);
				}
			}
			if (chip == null) {
				chips.put(chip = new JSONObject().put("SkillID", skill).put("Amount", 0));
			}
			chip.put("Amount", chip.getInt("Amount") + 1);
			r.put("SkillChips", chips);
		}
		return r.put("Instances", game.getJSONArray("InstanceActivitys"));
	}

	/**
	 * The fight of the default formation (cards placed by "position", friend "fid") against the
	 * stage's enemies, for the given AP: BattleReport, User, Formations and, on a win, Reward.
	 */
	private static JSONObject fight(PlayerState player, Map<String, String> params, int ap) throws JSONException {
		JSONObject game = player.game();
		JSONObject user = game.getJSONObject("User");
		if (user.getInt("AP") < ap) {
			return PlayerState.error("体力不足", 1);
		} else if (game.getJSONArray("Cards").length() >= 250) {
			return PlayerState.error("妹纸已满", 1);
		}
		JSONObject friend = null;
		int fid = params.containsKey("fid") ? Integer.parseInt(params.get("fid")) : 0;
		JSONArray bounds = game.optJSONArray("FriendBounds");
		for (int i = 0; fid != 0 && bounds != null && i < bounds.length(); i++) {
			if (bounds.getJSONObject(i).getInt("ID") == fid) {
				friend = bounds.getJSONObject(i);
			}
		}
		if (fid != 0 && (friend == null || friend.getInt("RemainInviteTimes") <= 0)) {
			return PlayerState.error("该好友无法助战", 1);
		} else if (friend != null && user.getInt("Gold") < friend.getInt("InvitePrice")) {
			return PlayerState.error("金币不够", 1);
		}
		JSONObject helper = null;
		if (friend != null) {
			user.put("Gold", user.getInt("Gold") - friend.getInt("InvitePrice"));
			friend.put("RemainInviteTimes", friend.getInt("RemainInviteTimes") - 1);
			helper = new JSONObject(friend.getJSONObject("SelfCard").toString())
					.put("FriendImageID", friend.optString("FriendImageID", String.valueOf(fid)));
		}
		JSONObject report = Battles.report(Battles.formationArmy(player, params.get("position"), helper),
				Battles.enemyArmy(player, params.get("stageID")));
		report.put("SID", Integer.parseInt(params.get("stageID"))).put("Fid", fid);
		user.put("AP", user.getInt("AP") - ap);
		JSONObject r = new JSONObject().put("BattleReport", report);
		if (report.getInt("WinSide") == 1) {
			// the share text: the player's name marked as the "$...$" prefix the share dialog colours
			report.put("Text", "$" + user.getString("Name") + "$：我刚刚赢得了一场漂亮的战斗！");
			user.put("Gold", user.getInt("Gold") + 100 * ap);
			user.put("Exp", user.getInt("Exp") + 10 * ap);
			r.put("Reward", new JSONObject().put("Gold", 100 * ap).put("Exp", 10 * ap));
		}
		return r.put("User", user).put("Formations", game.getJSONArray("Formations"));
	}

	private static JSONObject formation(JSONObject game, String formationID) throws JSONException {
		JSONArray all = game.getJSONArray("Formations");
		for (int i = 0; i < all.length(); i++) {
			if (String.valueOf(all.getJSONObject(i).getInt("FormationID")).equals(formationID)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/** The daily raid and its stage with the given ID; null when none. */
	private static JSONObject[] activityStage(JSONObject game, String stageID) throws JSONException {
		JSONArray all = game.getJSONArray("InstanceActivitys");
		for (int i = 0; i < all.length(); i++) {
			JSONArray stages = all.getJSONObject(i).getJSONArray("StageActivitys");
			for (int j = 0; j < stages.length(); j++) {
				if (String.valueOf(stages.getJSONObject(j).getInt("StageID")).equals(stageID)) {
					return new JSONObject[] { all.getJSONObject(i), stages.getJSONObject(j) };
				}
			}
		}
		return null;
	}
}
