/*
 * Stand-in for the game's servers: the commands of the arena and its shop, the boss event, the guard-queen trial and the new-year event.
 *
 * Seed keys ("Game"), each shaped as the replies carry it, with a few keys of the stand-in's own:
 *   Arena {Power, Point, Rank, AP (what a challenge costs), ArenaPlayers [rows, each with its Army]};
 *   ArenaItems [Arena.GetItemList rows];
 *   BossBattles [boss items, each with CardID and SkillID (the boss's card) and Others [{Name, Dmg}]
 *   (the rest of the board)];
 *   GuardQueen {RemainTimes, GuardQueenItems [items, each with Others [{Name, Passed, Stars}], an Army
 *   on each stage of its Instance, and Passed (the most instances the player passed)]};
 *   NyStages [NyActivity.GetStage rows, each with its Army]; NyGifts [the new-year draw's prizes, handed
 *   out in turn: {ID, and PCardID, Gold or ChipCardID}], NyDraws (how many were drawn).
 * An Army is a list of card.db cards (the shape of a stage's enemies, see Battles), fought by the rule
 * of Battles. A countdown ("Seconds" etc.) runs from the time kept beside it (key + "At", ms; when
 * absent, from the first time it is asked).
 */
package com.dravitia.stubs.server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class EventCommands extends Commands {

	JSONObject answer(PlayerState player, String cmd, Map<String, String> params) throws JSONException {
		JSONObject g = player.game();
		JSONObject user = g.getJSONObject("User");
		if ("Arena.Get".equals(cmd)) {
			return new JSONObject().put("Arena", g.getJSONObject("Arena"));
		} else if ("Battle.Pvp".equals(cmd)) {
			return pvp(player, user, params);
		} else if ("Arena.GetItemList".equals(cmd)) {
			return new JSONObject().put("Items", g.getJSONArray("ArenaItems"));
		} else if ("Arena.Exchange".equals(cmd)) {
			return exchange(g, user, Integer.parseInt(params.get("id")));
		} else if (cmd.startsWith("BossBattle.")) {
			return boss(player, user, cmd, params);
		} else if (cmd.startsWith("GuardQueen.")) {
			return guardQueen(player, user, cmd, params);
		} else if ("NyActivity.GetStage".equals(cmd)) {
			return new JSONObject().put("Stages", g.getJSONArray("NyStages"));
		} else if ("NyActivity.Battle".equals(cmd)) {
			return newYearBattle(player, user, params.get("stageID"));
		} else if ("NyActivity.Draw".equals(cmd)) {
			return newYearDraw(g, user);
		}
		return null;
	}

	/**
	 * The boss event: Join shows the boss, Battle (when the attack cool-down is over) fights it and
	 * starts a 60 s cool-down, ClearCD ends the cool-down for 5 diamonds (10 above a minute), Billboard
	 * ranks the damage. The boss is killed (KillState 1) when its HP runs out.
	 */
	private static JSONObject boss(PlayerState player, JSONObject user, String cmd, Map<String, String> params)
			throws JSONException {
		JSONObject g = player.game();
		JSONArray bosses = g.getJSONArray("BossBattles");
		JSONObject b = null;
		for (int i = 0; i < bosses.length(); i++) {
			if (String.valueOf(bosses.getJSONObject(i).getInt("BossID")).equals(params.get("bossID"))) {
				b = bosses.getJSONObject(i);
			}
		}
		if (b == null) {
			return PlayerState.error("活动不存在", 1);
		}
		tick(b, "Seconds");
		tick(b, "AtkSeconds");
		JSONArray board = new JSONArray();
		if ("BossBattle.Battle".equals(cmd)) {
			if (b.getInt("KillState") != 0) {
				return new JSONObject();
			} else if (b.getInt("AtkSeconds") > 0) {
				return PlayerState.error("冷却时间未到", 1);
			}
			// the boss outlasts the team unless the team's ATK takes its remaining HP; that ATK is the damage
			JSONObject boss = new JSONObject().put("CardID", b.getInt("CardID")).put("Name", b.getString("Name"))
					.put("SkillID", b.getString("SkillID")).put("StarLevel", 5)
					.put("HP", b.getInt("HP")).put("CardHP", b.getInt("RemainHP")).put("ATK", b.getInt("RemainHP") - 1).put("IsBoss", true);
			JSONObject report = battle(player, new JSONArray().put(boss));
			int dmg = Math.min(report.getJSONObject("Attacker").getInt("Power"), b.getInt("RemainHP"));
			b.put("RemainHP", b.getInt("RemainHP") - dmg).put("Dmg", b.getInt("Dmg") + dmg)
					.put("AtkTimes", b.getInt("AtkTimes") + 1).put("AtkSeconds", 60)
					.put("AtkSecondsAt", System.currentTimeMillis());
			if (b.getInt("RemainHP") == 0) {
				b.put("KillState", 1);
			}
			billboard(b, user, board);
			return new JSONObject().put("BattleReport", report).put("BossBattle", b).put("DMG", dmg).put("User", user);
		} else if ("BossBattle.ClearCD".equals(cmd)) {
			int price = b.getInt("AtkSeconds") > 60 ? 10 : 5;
			if (user.getInt("Coin") < price) {
				return PlayerState.error("钻石不足", 1);
			}
			user.put("Coin", user.getInt("Coin") - price);
			b.put("AtkSeconds", 0);
			return new JSONObject().put("User", user).put("BossBattle", b);
		} else if ("BossBattle.Billboard".equals(cmd)) {
			billboard(b, user, board);
			return new JSONObject().put("Billboard", board);
		}
		return new JSONObject().put("PCards", g.getJSONArray("PCards")).put("User", user).put("Buff", b.getJSONObject("Buff"))
				.put("BossBattle", b);
	}

	/** The boss's damage board: the others and the player by damage; sets the player's Rank. */
	private static void billboard(JSONObject b, JSONObject user, JSONArray board) throws JSONException {
		JSONArray others = b.getJSONArray("Others");
		java.util.List<JSONObject> rows = new java.util.ArrayList<JSONObject>();
		rows.add(new JSONObject().put("Name", user.getString("Name")).put("Dmg", b.getInt("Dmg")));
		for (int i = 0; i < others.length(); i++) {
			rows.add(new JSONObject(others.getJSONObject(i).toString()));
		}
		rows.sort((x, y) -> y.optInt("Dmg") - x.optInt("Dmg"));
		for (int i = 0; i < rows.size(); i++) {
			JSONObject r = rows.get(i).put("Rank", i + 1)
					.put("Percent", String.format(java.util.Locale.ROOT, "%.3f%%", rows.get(i).getInt("Dmg") * 100.0 / b.getInt("HP")));
			board.put(r);
			if (r.getString("Name").equals(user.getString("Name"))) {
				b.put("Rank", b.getInt("Dmg") > 0 ? i + 1 : 0);
			}
		}
	}

	/**
	 * The guard-queen trial ("爱的试炼"): Join starts an item's run (a daily attempt), each won stage
	 * adds its honour points (BP) to the item's Stars and moves on to the next instance; a lost stage
	 * ends the run and starts a 10-minute cool-down before the next Join, which ClearCD ends for one
	 * diamond per started 3 minutes. ExchangeBuff spends Stars on a buff (+10%, its Price each);
	 * Billboard ranks the passed instances.
	 */
	private static JSONObject guardQueen(PlayerState player, JSONObject user, String cmd, Map<String, String> params)
			throws JSONException {
		JSONObject g = player.game();
		JSONObject gq = g.getJSONObject("GuardQueen");
		JSONArray items = gq.getJSONArray("GuardQueenItems");
		JSONObject item = null;
		for (int i = 0; i < items.length(); i++) {
			tick(items.getJSONObject(i), "CoolSeconeds");
			if (String.valueOf(items.getJSONObject(i).getInt("ItemID")).equals(params.get("itemID"))
					|| "GuardQueen.Battle".equals(cmd) && items.getJSONObject(i).getInt("State") == 1) {
				item = items.getJSONObject(i);
			}
		}
		if ("GuardQueen.Get".equals(cmd)) {
			return new JSONObject().put("GuardQueen", gq);
		} else if (item == null) {
			return PlayerState.error("试炼已结束", 100011);
		}
		int level = user.getInt("Level");
		if ("GuardQueen.Join".equals(cmd)) {
			if (gq.getInt("RemainTimes") <= 0) {
				return PlayerState.error("今日可参加次数已用完！", 1);
			} else if (item.getInt("CoolSeconeds") > 0) {
				return PlayerState.error("冷却时间未到", 1);
			} else if (level < item.getInt("LowLevel") || item.getInt("HighLevel") != -1 && level > item.getInt("HighLevel")) {
				return PlayerState.error("等级不符", 1);
			}
			gq.put("RemainTimes", gq.getInt("RemainTimes") - 1);
			item.put("State", 1);
			return new JSONObject().put("GqRemainTimes", gq.getInt("RemainTimes")).put("State", 1);
		} else if ("GuardQueen.Battle".equals(cmd)) {
			JSONObject instance = item.getJSONObject("Instance");
			JSONArray stages = instance.getJSONArray("Stages");
			JSONObject stage = null;
			for (int i = 0; i < stages.length(); i++) {
				if (String.valueOf(stages.getJSONObject(i).getInt("StageID")).equals(params.get("stageID"))) {
					stage = stages.getJSONObject(i);
				}
			}
			JSONObject report = battle(player, stage.getJSONArray("Army"));
			JSONObject r = new JSONObject().put("BattleReport", report).put("GqRemainTimes", gq.getInt("RemainTimes"))
					.put("User", user).put("PCards", new JSONArray()).put("BP", 0);
			if (report.getInt("WinSide") == 1) {
				int next = instance.getInt("InstanceID") + 1;
				instance.put("InstanceID", next);
				item.put("Stars", item.getInt("Stars") + stage.getInt("BP")).put("NextRewardNumber", (next + 4) / 5 * 5)
						.put("Passed", Math.max(item.optInt("Passed"), next - 1));
				r.put("BP", stage.getInt("BP"));
			} else {
				instance.put("InstanceID", 1);
				item.put("State", 0).put("CoolSeconeds", 600).put("CoolSeconedsAt", System.currentTimeMillis());
			}
			return r.put("GuardQueenItem", item);
		} else if ("GuardQueen.ExchangeBuff".equals(cmd)) {
			JSONArray buffs = item.getJSONArray("Buffs");
			for (int i = 0; i < buffs.length(); i++) {
				JSONObject buff = buffs.getJSONObject(i);
				if (String.valueOf(buff.getInt("BuffID")).equals(params.get("buffID"))) {
					if (item.getInt("Stars") < buff.getInt("Price")) {
						return PlayerState.error("荣誉点数不足", 1);
					}
					item.put("Stars", item.getInt("Stars") - buff.getInt("Price"));
					buff.put("Amount", buff.getInt("Amount") + 1).put("AValue", buff.getDouble("AValue") + 0.1);
				}
			}
			return new JSONObject().put("Stars", item.getInt("Stars")).put("Buffs", buffs);
		} else if ("GuardQueen.ClearCD".equals(cmd)) {
			int price = (item.getInt("CoolSeconeds") + 179) / 180;
			if (user.getInt("Coin") < price) {
				return PlayerState.error("钻石不足", 1);
			}
			user.put("Coin", user.getInt("Coin") - price);
			item.put("CoolSeconeds", 0);
			return new JSONObject().put("User", user).put("Item", item);
		}
		JSONArray others = item.getJSONArray("Others");
		java.util.List<JSONObject> rows = new java.util.ArrayList<JSONObject>();
		rows.add(new JSONObject().put("Name", user.getString("Name")).put("Passed", item.optInt("Passed"))
				.put("Stars", item.getInt("Stars")));
		for (int i = 0; i < others.length(); i++) {
			rows.add(new JSONObject(others.getJSONObject(i).toString()));
		}
		rows.sort((x, y) -> y.optInt("Passed") != x.optInt("Passed") ? y.optInt("Passed") - x.optInt("Passed")
				: y.optInt("Stars") - x.optInt("Stars"));
		JSONArray board = new JSONArray();
		for (int i = 0; i < rows.size(); i++) {
			board.put(rows.get(i).put("Rank", i + 1));
		}
		return new JSONObject().put("Billboard", board);
	}

	/** A new-year stage fight: its AP paid; a win clears it (opening the next) and brings gold and snow. */
	private static JSONObject newYearBattle(PlayerState player, JSONObject user, String stageID) throws JSONException {
		JSONObject g = player.game();
		JSONArray stages = g.getJSONArray("NyStages");
		for (int i = 0; i < stages.length(); i++) {
			JSONObject stage = stages.getJSONObject(i);
			if (!String.valueOf(stage.getInt("StageID")).equals(stageID)) {
				continue;
			} else if (stage.getInt("State") != 1) {
				return PlayerState.error("关卡未开启", 1);
			} else if (user.getInt("AP") < stage.getInt("AP")) {
				return PlayerState.error("体力不足", 1);
			}
			JSONObject report = battle(player, stage.getJSONArray("Army"));
			user.put("AP", user.getInt("AP") - stage.getInt("AP"));
			JSONObject r = new JSONObject().put("BattleReport", report).put("User", user);
			if (report.getInt("WinSide") == 1) {
				stage.put("State", 2).put("Progress", 100);
				if (i + 1 < stages.length() && stages.getJSONObject(i + 1).getInt("State") == 0) {
					stages.getJSONObject(i + 1).put("State", 1);
				}
				user.put("Gold", user.getInt("Gold") + 1000).put("Exp", user.getInt("Exp") + 100)
						.put("Snow", user.getInt("Snow") + 5);
				r.put("Reward", new JSONObject().put("Gold", 1000).put("Exp", 100).put("Snow", 5));
			}
			return r;
		}
		return PlayerState.error("关卡未开启", 1);
	}

	/** The new-year draw: one snowball (or 100 diamonds without one) for the next prize in turn. */
	private static JSONObject newYearDraw(JSONObject g, JSONObject user) throws JSONException {
		if (user.getInt("Snow") > 0) {
			user.put("Snow", user.getInt("Snow") - 1);
		} else if (user.getInt("Coin") >= 100) {
			user.put("Coin", user.getInt("Coin") - 100);
		} else {
			return PlayerState.error("钻石不足", 1);
		}
		JSONArray gifts = g.getJSONArray("NyGifts");
		JSONObject gift = gifts.getJSONObject(g.getInt("NyDraws") % gifts.length());
		g.put("NyDraws", g.getInt("NyDraws") + 1);
		JSONObject r = new JSONObject().put("IDs", new JSONArray().put(gift.getInt("ID"))).put("User", user);
		if (gift.has("Gold")) {
			user.put("Gold", user.getInt("Gold") + gift.getInt("Gold"));
		} else if (gift.has("PCardID")) {
			JSONArray pcards = g.getJSONArray("PCards");
			JSONObject pcard = newPCard(pcards, gift.getString("PCardID"));
			r.put("PCards", new JSONArray().put(pcard));
		} else {
			JSONArray chips = g.getJSONArray("CardChips");
			JSONObject chip = null;
			for (int i = 0; i < chips.length(); i++) {
				if (chips.getJSONObject(i).getInt("CardID") == gift.getInt("ChipCardID")) {
					chip = chips.getJSONObject(i);
				}
			}
			if (chip == null) {
				chip = new JSONObject().put("CardID", gift.getInt("ChipCardID")).put("Amount", 0).put("SynAmount", 10);
				chips.put(chip);
			}
			r.put("CardChips", new JSONArray().put(chip.put("Amount", chip.getInt("Amount") + 1)));
		}
		return r;
	}

	/** Adds a PCard of the given card.db id (its value 5% a level) to the player's and returns it. */
	private static JSONObject newPCard(JSONArray pcards, String pcardID) throws JSONException {
		int next = 1;
		for (int i = 0; i < pcards.length(); i++) {
			next = Math.max(next, pcards.getJSONObject(i).getInt("ID") + 1);
		}
		JSONObject pcard = new JSONObject().put("ID", next).put("PCardID", pcardID).put("Type", 1)
				.put("Value", (pcardID.charAt(1) - '0') * 0.05);
		pcards.put(pcard);
		return pcard;
	}

	/** Counts the countdown o[key] down to now from the time kept in o[key + "At"] (first call: now). */
	private static void tick(JSONObject o, String key) throws JSONException {
		long now = System.currentTimeMillis();
		long at = o.optLong(key + "At", now);
		long passed = (now - at) / 1000;
		o.put(key, Math.max(0, o.getInt(key) - passed)).put(key + "At", at + passed * 1000);
	}

	/** A challenge: AP paid, the fight, and on a win over a better-ranked player the two ranks swap. */
	private static JSONObject pvp(PlayerState player, JSONObject user, Map<String, String> params) throws JSONException {
		JSONObject g = player.game();
		JSONObject arena = g.getJSONObject("Arena");
		JSONArray players = arena.getJSONArray("ArenaPlayers");
		int si = -1;
		int di = -1;
		for (int i = 0; i < players.length(); i++) {
			int id = players.getJSONObject(i).getInt("ID");
			if (id == user.getInt("ID")) {
				si = i;
			} else if (String.valueOf(id).equals(params.get("defenderID"))) {
				di = i;
			}
		}
		JSONObject self = players.getJSONObject(si);
		JSONObject defender = di < 0 ? null : players.getJSONObject(di);
		if (defender == null || !String.valueOf(arena.getInt("Rank")).equals(params.get("attackerRank"))
				|| !String.valueOf(defender.getInt("Rank")).equals(params.get("defenderRank"))) {
			return new JSONObject().put("RankChanged", true).put("Arena", arena);
		}
		if (user.getInt("AP") < arena.getInt("AP")) {
			return PlayerState.error("体力不足", 1);
		}
		JSONObject report = battle(player, defender.getJSONArray("Army"));
		boolean won = report.getInt("WinSide") == 1;
		int gold = won ? 2000 : 500;
		user.put("AP", user.getInt("AP") - arena.getInt("AP")).put("Gold", user.getInt("Gold") + gold);
		if (won && defender.getInt("Rank") < arena.getInt("Rank")) {
			int rank = defender.getInt("Rank");
			defender.put("Rank", arena.getInt("Rank"));
			self.put("Rank", rank);
			arena.put("Rank", rank);
			players.put(si, defender);
			players.put(di, self);
		}
		return new JSONObject().put("RankChanged", false).put("User", user)
				.put("Reward", new JSONObject().put("Gold", gold).put("Exp", 0)).put("BattleReport", report)
				.put("Arena", arena);
	}

	/** Arena points for one shop item (PCard or skill chip); each item has a daily count ("Rts"). */
	private static JSONObject exchange(JSONObject g, JSONObject user, int id) throws JSONException {
		JSONObject arena = g.getJSONObject("Arena");
		JSONArray items = g.getJSONArray("ArenaItems");
		JSONObject item = null;
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getInt("ID") == id) {
				item = items.getJSONObject(i);
			}
		}
		if (item == null || item.getInt("Rts") <= 0) {
			return PlayerState.error("今日兑换次数已用完", 1);
		} else if (arena.getInt("Point") < item.getInt("Point")) {
			return PlayerState.error("积分不足", 1);
		} else if (user.getInt("Level") < item.getInt("UnlockLevel")) {
			return PlayerState.error("等级不足", 1);
		}
		arena.put("Point", arena.getInt("Point") - item.getInt("Point"));
		item.put("Rts", item.getInt("Rts") - 1);
		JSONObject r = new JSONObject().put("Point", arena.getInt("Point")).put("ArenaItem", item);
		String itemID = item.getString("ItemID");
		if (item.getInt("Type") == 8) {
			r.put("PCards", new JSONArray().put(newPCard(g.getJSONArray("PCards"), itemID)));
		} else {
			JSONArray chips = g.getJSONArray("SkillChips");
			JSONObject chip = null;
			for (int i = 0; i < chips.length(); i++) {
				if (chips.getJSONObject(i).getString("SkillID").equals(itemID)) {
					chip = chips.getJSONObject(i);
				}
			}
			if (chip == null) {
				chip = new JSONObject().put("SkillID", itemID).put("Amount", 0).put("SynAmount", 3);
				chips.put(chip);
			}
			chip.put("Amount", chip.getInt("Amount") + 1);
			r.put("SkillChips", new JSONArray().put(chip));
		}
		return r;
	}

	/** The battle of the player's default formation against an army of card.db cards (see Battles). */
	private static JSONObject battle(PlayerState player, JSONArray enemy) throws JSONException {
		return Battles.report(Battles.formationArmy(player, null, null), Battles.army(enemy)).put("SID", 0).put("Fid", 0);
	}
}
