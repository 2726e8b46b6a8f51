/*
 * Stand-in for the game's servers: the commands of card fragments (rob, crystal ball, synthesis, decomposition) and intimacy.
 *
 * Seed keys of "Game" these commands keep (besides User, Cards, Formations, CardChips,
 * UniversalPieces, CloseItems, UnburdenItems):
 *   "RobCardChip": {"CardIDs": [chips that can be robbed today], "Daily": {RemainTimes, RemainBuyTimes,
 *                   BuyTimesLimit, BuyPrice}, "Users": [{ID, IsNpc, DefName, DefUserLevel, DefPower,
 *                   "Chips": [CardIDs held], "Army": [card.db cards, see Battles], "UseRC" opt,
 *                   "SafeMode" opt}], "Robbing" (kept: the chip last asked about)}
 *   "CrystalBall": {Rts, Rbts, BuyTimesPrice, "TaskIds": [..], "Store": [CardIDs to divine for],
 *                   "CDEnds" ms (cool-down end), "Task" opt}
 *   "CloseInstances": [{InstanceID, State, Stages: [{StageID, State}]}], "ICDaily": {Rts, Gold, Rbts, Price}
 *   "IMTasks": [{TaskID, Complete, Progress, Value}], "Kiss": {SerialCount, CurrentCount, CanKiss},
 *   "Engagement" opt: {CardID, SceneID, "EndsAt" ms}, "Pray": {IsOpen, Cost, AddRateFloor,
 *   AddRateCeiling, LeftSeconds}, "JuiceLeft": bool.
 * State values: 0 locked, 1 open, 2 cleared. Numbers from card.db rows are copied below. Battles:
 * the record comes from Battles (the team against the rob target's army or the stage's girl).
 */
package com.dravitia.stubs.server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers chip, crystal-ball and intimacy commands by reading and changing, in place, the JSON
 * game state from player.game(), so each change lasts into later commands and replies send back
 * those same objects. answer picks a handler by the command's prefix or exact name, and it or the
 * handler returns null for a name not handled. Costs go through spend, which checks the Gold or
 * Coin balance before taking anything, and wins come from Battles.report for the formation against
 * a built army. Some commands depend on earlier ones: GetUsers stores Robbing, which Battle reads;
 * Divine creates the Task that Giveup, Reset and GetReward require; Engage.Engage sets Engagement
 * and the card's Engaging flag, which SayGoodbye clears once EndsAt has passed.
 */
final class FragmentCommands extends Commands {

	/** _UniversalPiece: per piece id (1, 2) the pieces a card of EliteLevel 0, 1, 2 gives. */
	private static final int[][] PIECES = { {}, { 10, 20, 30 }, { 5, 10, 15 } };
	/** _CloseItem Value: intimacy each gift (ItemID 1..3) adds. */
	private static final int[] GIFT_VALUE = { 0, 10, 50, 200 };
	/** _CloseType by level (1-6, 71-74): ValueFloor, ValueCeiling, AtkMin/Max, HpMin/Max, DfMin/Max, CrMin/Max. */
	private static final int[][] CLOSE_TYPE = { { 1, 0, 99, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 2, 100, 299, 1, 2, 1, 2, 1, 2, 1, 2 }, { 3, 300, 599, 2, 4, 2, 4, 2, 4, 2, 4 },
			{ 4, 600, 999, 3, 6, 3, 6, 3, 6, 3, 6 }, { 5, 1000, 1999, 4, 8, 4, 8, 4, 8, 4, 8 },
			{ 6, 2000, 2999, 5, 10, 5, 10, 5, 10, 5, 10 }, { 71, 3000, 9999, 8, 15, 6, 12, 6, 12, 6, 12 },
			{ 72, 3000, 9999, 6, 12, 8, 15, 6, 12, 6, 12 }, { 73, 3000, 9999, 6, 12, 6, 12, 8, 15, 6, 12 },
			{ 74, 3000, 9999, 6, 12, 6, 12, 6, 12, 8, 15 } };
	/** _Unburden by ToLevel: ItemID, Amount, Gold, Coin, StageID (the intimacy instance to clear). */
	private static final int[][] UNBURDEN = { { 2, 1, 1, 1000, 10, 1 }, { 3, 1, 2, 2000, 20, 2 },
			{ 4, 2, 1, 5000, 30, 3 }, { 5, 2, 2, 10000, 40, 4 }, { 6, 3, 1, 20000, 50, 5 },
			{ 71, 4, 1, 50000, 100, 5 }, { 72, 4, 1, 50000, 100, 5 }, { 73, 4, 1, 50000, 100, 5 },
			{ 74, 4, 1, 50000, 100, 5 } };
	/** _EngagementScene by SceneID: Duration s, Value, UserLevel, VipLevel, Coin. */
	private static final int[][] DATE_SCENE = { {}, { 7200, 50, 10, 0, 0 }, { 7200, 100, 20, 0, 20 },
			{ 7200, 200, 30, 1, 50 } };
	/** The wonder shop's draws (lotteryId 1..3): diamonds, draws. */
	private static final int[][] DRAW = { {}, { 30, 1 }, { 280, 10 }, { 1300, 50 } };

	JSONObject answer(PlayerState player, String cmd, Map<String, String> params) throws JSONException {
		JSONObject g = player.game();
		JSONObject user = g.getJSONObject("User");
		if (cmd.startsWith("RobCardChip.")) {
			return rob(player, g, user, cmd.substring(12), params);
		} else if (cmd.equals("CardChip.Get")) {
			return new JSONObject().put("User", user).put("CardChips", g.getJSONArray("CardChips"));
		} else if (cmd.equals("CardChip.Synthesis")) {
			return synthesis(g, user, params);
		} else if (cmd.equals("CardChip.Decompose")) {
			return decompose(g, Integer.parseInt(params.get("cardIDs")));
		} else if (cmd.startsWith("CardChip.")) {
			return crystalBall(g, user, cmd.substring(9), params);
		} else if (cmd.startsWith("Close.") || cmd.equals("Flatter.SendGift") || cmd.equals("Unburden.Unburden")) {
			return love(player, g, user, cmd, params);
		} else if (cmd.startsWith("TaskClose.") || cmd.startsWith("Kiss.") || cmd.startsWith("Juice.")
				|| cmd.startsWith("Engage.") || cmd.equals("Pray.Pray") || cmd.equals("LotteryDoreen.Draw")) {
			return intimacy(g, user, cmd, params);
		}
		return null;
	}

	/** 抢你妹: robbing chips from other players. */
	private JSONObject rob(PlayerState player, JSONObject g, JSONObject user, String cmd, Map<String, String> params) throws JSONException {
		JSONObject rob = g.getJSONObject("RobCardChip");
		JSONObject daily = rob.getJSONObject("Daily");
		if (cmd.equals("GetRob")) {
			return new JSONObject().put("CardIDs", rob.getJSONArray("CardIDs")).put("Daily", daily);
		} else if (cmd.equals("GetUsers")) {
			rob.put("Robbing", Integer.parseInt(params.get("cardID")));
			return new JSONObject().put("Users", holders(rob, rob.getInt("Robbing")));
		} else if (cmd.equals("CancelRC") || cmd.equals("UseRC")) {
			if (cmd.equals("UseRC") && user.getInt("RCAmount") <= 0) {
				return PlayerState.error("没有替身碎片", 1);
			}
			user.put("UseRC", cmd.equals("UseRC"));
			return new JSONObject().put("User", user);
		} else if (cmd.equals("BuyRC")) {
			int has = user.getInt("RCAmount");
			int amount = Integer.parseInt(params.get("amount"));
			// BuyReplaceFragmentDialog.getPrice1: n pieces in all cost 10 + 10 * n * (n - 1)
			int price = 10 * (has + amount) * (has + amount - 1) + 10 - (has < 1 ? 0 : 10 * has * (has - 1) + 10);
			if (!spend(user, "Coin", price)) {
				return PlayerState.error("钻石不足", 1);
			}
			user.put("RCAmount", has + amount);
			return new JSONObject().put("User", user);
		} else if (cmd.equals("BuyTimes")) {
			if (daily.getInt("RemainBuyTimes") <= 0) {
				return PlayerState.error("今日可购买抢夺次数已用完", 1);
			} else if (!spend(user, "Coin", daily.getInt("BuyPrice"))) {
				return PlayerState.error("钻石不足", 1);
			}
			add(daily, "RemainBuyTimes", -1);
			add(daily, "RemainTimes", 1);
			return new JSONObject().put("Daily", daily).put("User", user);
		} else if (!cmd.equals("Battle")) {
			return null;
		}
		if (daily.getInt("RemainTimes") <= 0) {
			return PlayerState.error("抢夺次数已用完", 1);
		}
		JSONObject u = PlayerState.find(rob.getJSONArray("Users"), "ID", Integer.parseInt(params.get("id")));
		if (u == null) {
			return PlayerState.error("该玩家不存在", 100011);
		}
		int chip = rob.optInt("Robbing", 0);
		if (!contains(u.getJSONArray("Chips"), chip)) {
			chip = u.getJSONArray("Chips").getInt(0);
		}
		JSONObject r = new JSONObject().put("Users", holders(rob, chip)).put("Daily", daily)
				.put("SafeMode", u.optBoolean("SafeMode"));
		if (u.optBoolean("SafeMode")) {
			return r;
		}
		add(daily, "RemainTimes", -1);
		JSONObject report = battle(player, params.get("position"), u.getJSONArray("Army"));
		r.put("BattleReport", report).put("UseReplace", false);
		if (report.getInt("WinSide") == 1) {
			r.put("UseReplace", u.optBoolean("UseRC"));
			JSONObject reward = new JSONObject().put("Gold", 1000).put("Exp", 0);
			add(user, "Gold", 1000);
			if (!u.optBoolean("UseRC")) {
				addChips(g, chip, 1);
				reward.put("CardChips", new JSONArray().put(new JSONObject().put("CardID", chip)));
			}
			r.put("Reward", reward);
		}
		return r.put("CardChips", g.getJSONArray("CardChips")).put("User", user);
	}

	/** The rob targets that hold the given chip. */
	private JSONArray holders(JSONObject rob, int chip) throws JSONException {
		JSONArray users = rob.getJSONArray("Users");
		JSONArray r = new JSONArray();
		for (int i = 0; i < users.length(); i++) {
			if (contains(users.getJSONObject(i).getJSONArray("Chips"), chip)) {
				r.put(users.getJSONObject(i));
			}
		}
		return r;
	}

	/**
	 * A card from its chips (and universal pieces, at most half the chips needed, when pieceID is
	 * sent): rank 4 costs 50000 gold, rank 5 200000 (the rank is the CardID's first digit). Without
	 * chips, 4 pieces of id 1 or 2 of id 2 make the card (10000 / 5000 gold).
	 */
	private JSONObject synthesis(JSONObject g, JSONObject user, Map<String, String> params) throws JSONException {
		int cardID = Integer.parseInt(params.get("cardID"));
		int pieceID = params.containsKey("pieceID") ? Integer.parseInt(params.get("pieceID")) : 0;
		JSONObject chip = PlayerState.find(g.getJSONArray("CardChips"), "CardID", cardID);
		int have = chip == null ? 0 : chip.getInt("Amount");
		JSONObject piece = PlayerState.find(g.getJSONArray("UniversalPieces"), "PieceID", pieceID);
		int pieces = piece == null ? 0 : piece.getInt("Amount");
		int need, uni, gold;
		if (chip == null) {
			need = 0;
			uni = pieceID == 1 ? 4 : 2;
			gold = pieceID == 1 ? 10000 : 5000;
		} else {
			need = chip.getInt("SynAmount");
			int rank = cardID / 1000;
			gold = rank == 4 ? 50000 : rank == 5 ? 200000 : 0;
			int usable = Math.min(pieces, need / 2);
			uni = "true".equals(params.get("upUp")) ? usable : Math.min(usable, Math.max(0, need - have));
			need -= uni;
		}
		if (have < need || pieces < uni) {
			return PlayerState.error("碎片不足", 1);
		} else if (!spend(user, "Gold", gold)) {
			return PlayerState.error("金币不足", 1);
		}
		if (chip != null) {
			chip.put("Amount", have - need);
		}
		if (uni > 0) {
			add(piece, "Amount", -uni);
		}
		g.getJSONArray("Cards").put(newCard(g, cardID));
		return new JSONObject().put("User", user).put("CardChips", g.getJSONArray("CardChips"))
				.put("Cards", g.getJSONArray("Cards")).put("UniversalPieces", g.getJSONArray("UniversalPieces"));
	}

	/** A card of rank 4 or 5 (not in the team, not on a date) becomes universal pieces. */
	private JSONObject decompose(JSONObject g, int id) throws JSONException {
		JSONArray cards = g.getJSONArray("Cards");
		JSONObject card = PlayerState.find(cards, "ID", id);
		int rank = card == null ? 0 : card.getInt("CardID") / 1000;
		if (card == null || rank < 4 || card.getBoolean("Engaging") || inTeam(g, id)) {
			return PlayerState.error("该妹纸不能分解", 1);
		}
		cards.remove(PlayerState.indexOf(cards, "ID", id));
		int pieceID = rank - 3;
		int amount = PIECES[pieceID][Math.min(card.optInt("EliteLevel"), 2)];
		JSONObject piece = PlayerState.find(g.getJSONArray("UniversalPieces"), "PieceID", pieceID);
		if (piece == null) {
			g.getJSONArray("UniversalPieces").put(new JSONObject().put("PieceID", pieceID).put("Amount", amount));
		} else {
			add(piece, "Amount", amount);
		}
		return new JSONObject().put("UPieces",
				new JSONArray().put(new JSONObject().put("PieceID", pieceID).put("Amount", amount)));
	}

	/**
	 * 佩妮的水晶球: a divination sets a task for a chip of the chosen card; task 1 is done by
	 * offering a card (ValueY: the player's lowest CardID outside the team), others when the
	 * task's State is 2. The reward is the chip and a cool-down of half an hour.
	 */
	private JSONObject crystalBall(JSONObject g, JSONObject user, String cmd, Map<String, String> params)
			throws JSONException {
		JSONObject c = g.getJSONObject("CrystalBall");
		int rmt = (int) Math.max(0, (c.optLong("CDEnds") - System.currentTimeMillis() + 999) / 1000);
		JSONObject task = c.optJSONObject("Task");
		JSONObject r = new JSONObject();
		if (cmd.equals("GetCardChipStore")) {
			return new JSONObject().put("CardIDs", c.getJSONArray("Store"));
		} else if (cmd.equals("Divine")) {
			if (c.getInt("Rts") <= 0 || rmt > 0 || task != null) {
				return PlayerState.error("现在不能占卜", 1);
			}
			add(c, "Rts", -1);
			int offer = 0;
			JSONArray cards = g.getJSONArray("Cards");
			for (int i = 0; i < cards.length(); i++) {
				int cardID = cards.getJSONObject(i).getInt("CardID");
				if (!inTeam(g, cards.getJSONObject(i).getInt("ID")) && (offer == 0 || cardID < offer)) {
					offer = cardID;
				}
			}
			c.put("Task", new JSONObject().put("CardID", Integer.parseInt(params.get("cardID")))
					.put("TaskID", c.getJSONArray("TaskIds").getInt(0)).put("ResetState", 0).put("State", 0)
					.put("Progress", 0).put("Amount", 1).put("ValueX", 1).put("ValueY", offer));
		} else if (cmd.equals("Giveup") || cmd.equals("Reset") || cmd.equals("GetReward")) {
			if (task == null) {
				return PlayerState.error("没有占卜任务", 1);
			} else if (cmd.equals("Giveup")) {
				c.remove("Task");
			} else if (cmd.equals("Reset")) {
				if (task.getInt("ResetState") != 0) {
					return PlayerState.error("任务已经重置过了", 1);
				} else if (!spend(user, "Coin", 10)) {
					return PlayerState.error("钻石不足", 1);
				}
				JSONArray ids = c.getJSONArray("TaskIds");
				int next = ids.getInt((PlayerState.indexOf(ids, null, task.getInt("TaskID")) + 1) % ids.length());
				task.put("TaskID", next).put("ResetState", 1).put("State", 0).put("Progress", 0);
			} else {
				JSONArray cards = g.getJSONArray("Cards");
				JSONObject offered = params.containsKey("itemid")
						? PlayerState.find(cards, "ID", Integer.parseInt(params.get("itemid"))) : null;
				if (task.getInt("TaskID") == 1 ? offered == null || offered.getInt("CardID") != task.getInt("ValueY")
						|| inTeam(g, offered.getInt("ID")) : task.getInt("State") != 2) {
					return PlayerState.error("任务还没有完成", 1);
				}
				if (offered != null) {
					cards.remove(PlayerState.indexOf(cards, "ID", offered.getInt("ID")));
				}
				addChips(g, task.getInt("CardID"), 1);
				c.remove("Task");
				c.put("CDEnds", System.currentTimeMillis() + 1800 * 1000L);
				r.put("Cards", cards);
			}
		} else if (cmd.equals("BuyTimes")) {
			if (c.getInt("Rbts") <= 0) {
				return PlayerState.error("今日可购买占卜次数已用完", 1);
			} else if (!spend(user, "Coin", c.getInt("BuyTimesPrice"))) {
				return PlayerState.error("钻石不足", 1);
			}
			add(c, "Rbts", -1);
			add(c, "Rts", 1);
			r.put("CardIDs", c.getJSONArray("Store"));
		} else if (cmd.equals("ClearCD")) {
			if (rmt <= 0) {
				return PlayerState.error("没有冷却时间", 1);
			} else if (!spend(user, "Coin", (int) Math.ceil(rmt / 60 / 3.0))) {
				return PlayerState.error("钻石不足", 1);
			}
			c.put("CDEnds", 0);
			r.put("CardIDs", c.getJSONArray("Store"));
		} else if (!cmd.equals("GetCrystal")) {
			return null;
		}
		rmt = (int) Math.max(0, (c.optLong("CDEnds") - System.currentTimeMillis() + 999) / 1000);
		if (c.has("Task")) {
			r.put("Task", c.getJSONObject("Task"));
		}
		return r.put("User", user).put("CardChips", g.getJSONArray("CardChips")).put("Rts", c.getInt("Rts"))
				.put("Rmt", rmt).put("CDPrice", (int) Math.ceil(rmt / 60 / 3.0))
				.put("BuyTimesPrice", c.getInt("BuyTimesPrice")).put("Rbts", c.getInt("Rbts"))
				.put("TaskIds", c.getJSONArray("TaskIds"));
	}

	/** 恋爱 and 亲密副本: gifts, confessions, the intimacy instances. */
	private JSONObject love(PlayerState player, JSONObject g, JSONObject user, String cmd, Map<String, String> params)
			throws JSONException {
		JSONArray instances = g.getJSONArray("CloseInstances");
		JSONObject icDaily = g.getJSONObject("ICDaily");
		if (cmd.equals("Close.GetInstance")) {
			return new JSONObject().put("Instances", instances).put("ICDaily", icDaily);
		} else if (cmd.equals("Close.BuyBattleTimes")) {
			if (icDaily.getInt("Rbts") <= 0) {
				return PlayerState.error("今日可购买挑战次数已用完", 1);
			} else if (!spend(user, "Coin", icDaily.getInt("Price"))) {
				return PlayerState.error("钻石不足", 1);
			}
			add(icDaily, "Rbts", -1);
			add(icDaily, "Rts", 1);
			return new JSONObject().put("Coin", user.getInt("Coin")).put("ICDaily", icDaily);
		} else if (cmd.equals("Close.Battle")) {
			int stageID = Integer.parseInt(params.get("stageID"));
			JSONObject instance = null, stage = null;
			for (int i = 0; i < instances.length() && stage == null; i++) {
				instance = instances.getJSONObject(i);
				stage = PlayerState.find(instance.getJSONArray("Stages"), "StageID", stageID);
			}
			if (stage == null || stage.getInt("State") == 0) {
				return PlayerState.error("该关卡未开启", 1);
			} else if (icDaily.getInt("Rts") <= 0) {
				return PlayerState.error("挑战次数已用完", 1);
			} else if (!spend(user, "Gold", icDaily.getInt("Gold"))) {
				return PlayerState.error("金币不足", 1);
			}
			add(icDaily, "Rts", -1);
			// the stage's enemy: one girl (紫嫣) the stronger the later the stage
			JSONArray army = new JSONArray().put(new JSONObject().put("CardID", 3105).put("Name", "紫嫣")
					.put("Level", 10 * stageID).put("SkillID", "030").put("StarLevel", 3)
					.put("HP", 1100 * stageID).put("ATK", 700 * stageID));
			JSONObject report = battle(player, params.get("position"), army);
			JSONObject r = new JSONObject().put("BattleReport", report).put("User", user);
			if (report.getInt("WinSide") == 1) {
				stage.put("State", 2);
				open(instances, instance, stage);
				int item = Math.min(stageID, 3);
				JSONObject total = addItem(g, "CloseItems", item, 1);
				r.put("Reward", new JSONObject().put("Gold", 0).put("Exp", 0).put("CloseItems",
						new JSONArray().put(new JSONObject().put("ItemID", item))));
				r.put("CloseItems", new JSONArray().put(total));
			}
			return r;
		}
		JSONObject card = PlayerState.find(g.getJSONArray("Cards"), "ID",
				Integer.parseInt(params.containsKey("cardid") ? params.get("cardid") : params.get("cardId")));
		if (card == null) {
			return PlayerState.error("妹纸不存在", 1);
		} else if (cmd.equals("Flatter.SendGift")) {
			int im = card.getInt("IM");
			for (String gift : params.get("gifts").split(",")) {
				String[] idCount = gift.split(":");
				int id = Integer.parseInt(idCount[0]);
				int count = Integer.parseInt(idCount[1]);
				JSONObject item = PlayerState.find(g.getJSONArray("CloseItems"), "ItemID", id);
				if (item == null || item.getInt("Amount") < count) {
					return PlayerState.error("礼物不足", 1);
				}
				im += GIFT_VALUE[id] * count;
			}
			for (String gift : params.get("gifts").split(",")) {
				addItem(g, "CloseItems", Integer.parseInt(gift.split(":")[0]), -Integer.parseInt(gift.split(":")[1]));
			}
			card.put("IM", Math.min(im, closeType(card.getInt("IMLevel"))[2]));
			return new JSONObject().put("CloseItems", g.getJSONArray("CloseItems")).put("Card", card);
		}
		int toLevel = Integer.parseInt(params.get("toLevel"));
		int[] row = null;
		for (int[] u : UNBURDEN) {
			row = u[0] == toLevel ? u : row;
		}
		JSONObject item = PlayerState.find(g.getJSONArray("UnburdenItems"), "ItemID", row == null ? 0 : row[1]);
		JSONObject cleared = PlayerState.find(instances, "InstanceID", row == null ? 0 : row[5]);
		boolean useCoin = "true".equals(params.get("useCoin"));
		if (row == null || (card.getInt("IMLevel") == 6) != (toLevel > 70) || (toLevel < 70 && toLevel != card.getInt("IMLevel") + 1)
				|| card.getInt("IM") < closeType(card.getInt("IMLevel"))[2]) {
			return PlayerState.error("还不能表白", 1);
		} else if (item == null || item.getInt("Amount") < row[2] || cleared == null || cleared.getInt("State") != 2
				|| user.getInt("Gold") < row[3] || useCoin && user.getInt("Coin") < row[4]) {
			return PlayerState.error("表白条件不足", 1);
		}
		spend(user, "Gold", row[3]);
		if (useCoin) {
			spend(user, "Coin", row[4]);
		}
		addItem(g, "UnburdenItems", row[1], -row[2]);
		int[] t = closeType(toLevel);
		// the lowest gain of each stat; with diamonds, the highest
		int e = useCoin ? 1 : 0;
		add(card, "ATK", t[3 + e]);
		add(card, "HP", t[5 + e]);
		add(card, "DEF", t[7 + e]);
		card.put("Critical", card.getDouble("Critical") + t[9 + e]);
		card.put("IMLevel", toLevel).put("IM", t[1]);
		return new JSONObject().put("UnburdenItems", g.getJSONArray("UnburdenItems")).put("User", user)
				.put("Card", card);
	}

	/** After a cleared stage: the next stage opens, or the instance is cleared and the next one opens. */
	private static void open(JSONArray instances, JSONObject instance, JSONObject stage) throws JSONException {
		JSONArray stages = instance.getJSONArray("Stages");
		int i = PlayerState.indexOf(stages, "StageID", stage.getInt("StageID"));
		if (i + 1 < stages.length()) {
			JSONObject next = stages.getJSONObject(i + 1);
			next.put("State", Math.max(next.getInt("State"), 1));
			return;
		}
		instance.put("State", 2);
		int n = PlayerState.indexOf(instances, "InstanceID", instance.getInt("InstanceID")) + 1;
		if (n < instances.length() && instances.getJSONObject(n).getInt("State") == 0) {
			instances.getJSONObject(n).put("State", 1);
			instances.getJSONObject(n).getJSONArray("Stages").getJSONObject(0).put("State", 1);
		}
	}

	/** 亲密任务, 亲吻兔美酱, 爱心果汁, 我们约会吧, 许愿流星, 奇妙商店. */
	private JSONObject intimacy(JSONObject g, JSONObject user, String cmd, Map<String, String> params)
			throws JSONException {
		JSONObject kiss = g.getJSONObject("Kiss");
		if (cmd.equals("TaskClose.Get")) {
			return new JSONObject().put("IMTasks", g.getJSONArray("IMTasks"));
		} else if (cmd.equals("TaskClose.GetReward")) {
			JSONArray tasks = g.getJSONArray("IMTasks");
			JSONObject task = PlayerState.find(tasks, "TaskID", Integer.parseInt(params.get("TaskID")));
			if (task == null || !task.getBoolean("Complete")) {
				return PlayerState.error("任务还没有完成", 1);
			}
			tasks.remove(PlayerState.indexOf(tasks, "TaskID", task.getInt("TaskID")));
			// the task's stars (_TaskClose) name the gift: one star a rose, three a ring
			int item = Math.min(task.getInt("TaskID"), 3);
			JSONObject total = addItem(g, "CloseItems", item, 1);
			return new JSONObject().put("IMTasks", tasks).put("CloseItems", new JSONArray().put(total)).put("Reward",
					new JSONObject().put("CloseItems", new JSONArray().put(new JSONObject().put("ItemID", item).put("Amount", 1))));
		} else if (cmd.equals("Kiss.Kiss")) {
			if (!kiss.getBoolean("CanKiss")) {
				return PlayerState.error("今天已经亲过了，明天再来吧", 1);
			}
			kiss.put("CanKiss", false).put("CurrentCount", Math.min(kiss.getInt("CurrentCount") + 1, kiss.getInt("SerialCount")));
		} else if (cmd.equals("Kiss.GetRewards")) {
			if (kiss.getInt("CurrentCount") < kiss.getInt("SerialCount")) {
				return PlayerState.error("连续亲吻" + kiss.getInt("SerialCount") + "天才有奖励哦", 1);
			}
			kiss.put("CurrentCount", 0);
			JSONObject total = addItem(g, "CloseItems", 3, 1);
			return kissReply(kiss).put("CloseItems", new JSONArray().put(total)).put("Rewards", new JSONObject()
					.put("CloseItems", new JSONArray().put(new JSONObject().put("ItemID", 3).put("Amount", 1))));
		} else if (cmd.equals("Juice.Get")) {
			return new JSONObject().put("JuiceLeft", g.getBoolean("JuiceLeft"));
		} else if (cmd.equals("Juice.DrinkJuice")) {
			if (!g.getBoolean("JuiceLeft")) {
				return PlayerState.error("今天的果汁已经喝完了", 1);
			}
			g.put("JuiceLeft", false);
			user.put("AP", Math.max(user.getInt("AP"), user.getInt("APLimit")));
			return new JSONObject().put("User", user);
		} else if (cmd.startsWith("Engage.")) {
			return date(g, user, cmd, params);
		} else if (cmd.equals("Pray.Pray")) {
			JSONObject pray = g.getJSONObject("Pray");
			if (!pray.getBoolean("IsOpen")) {
				return PlayerState.error("你的愿望已经全部达成了", 1);
			} else if (!spend(user, "Coin", pray.getInt("Cost"))) {
				return PlayerState.error("钻石不足", 1);
			}
			// the wish returns the offering and its lowest rate on top, once
			int coin = pray.getInt("Cost") + (pray.getInt("Cost") * pray.getInt("AddRateFloor") + 99) / 100;
			add(user, "Coin", coin);
			pray.put("IsOpen", false);
			return new JSONObject().put("Coin", coin).put("User", user).put("Pray", pray);
		} else if (cmd.equals("LotteryDoreen.Draw")) {
			int[] draw = DRAW[Integer.parseInt(params.get("lotteryId"))];
			if (!spend(user, "Coin", draw[0])) {
				return PlayerState.error("钻石不足", 1);
			}
			// the draws go round: a rose, a chocolate, a ring, a love letter
			JSONArray close = new JSONArray(), unburden = new JSONArray();
			for (int i = 0; i < draw[1]; i++) {
				JSONObject total = i % 4 < 3 ? addItem(g, "CloseItems", i % 4 + 1, 1) : addItem(g, "UnburdenItems", 1, 1);
				JSONArray to = i % 4 < 3 ? close : unburden;
				if (PlayerState.indexOf(to, "ItemID", total.getInt("ItemID")) < 0) {
					to.put(total);
				}
			}
			JSONObject reward = new JSONObject().put("CloseItems", close);
			if (unburden.length() > 0) {
				reward.put("UnburdenItems", unburden);
			}
			return new JSONObject().put("User", user).put("DoreenReward", reward);
		}
		return cmd.equals("Kiss.Get") || cmd.equals("Kiss.Kiss") ? kissReply(kiss) : null;
	}

	private static JSONObject kissReply(JSONObject kiss) throws JSONException {
		JSONObject r = new JSONObject().put("SerialCount", kiss.getInt("SerialCount"))
				.put("CurrentCount", kiss.getInt("CurrentCount")).put("CanKiss", kiss.getBoolean("CanKiss"));
		return kiss.getInt("CurrentCount") >= kiss.getInt("SerialCount") ? r.put("KissRewards", true) : r;
	}

	/** 我们约会吧: a date lasts its scene's duration; saying goodbye after it adds the scene's intimacy. */
	private JSONObject date(JSONObject g, JSONObject user, String cmd, Map<String, String> params)
			throws JSONException {
		JSONObject e = g.optJSONObject("Engagement");
		JSONObject shown = e == null ? null : new JSONObject().put("CardID", e.getInt("CardID"))
				.put("SceneID", e.getInt("SceneID"))
				.put("LeftSeconds", Math.max(0, (e.getLong("EndsAt") - System.currentTimeMillis()) / 1000));
		if (cmd.equals("Engage.Get")) {
			return shown == null ? new JSONObject() : new JSONObject().put("Engagement", shown);
		} else if (cmd.equals("Engage.SayGoodbye")) {
			if (e == null || shown.getLong("LeftSeconds") > 0) {
				return PlayerState.error("约会还没有结束", 1);
			}
			g.remove("Engagement");
			JSONObject card = PlayerState.find(g.getJSONArray("Cards"), "ID", e.getInt("CardID"));
			int im = card.getInt("IM") + DATE_SCENE[e.getInt("SceneID")][1];
			card.put("IM", Math.min(im, closeType(card.getInt("IMLevel"))[2])).put("Engaging", false);
			return new JSONObject().put("Card", card);
		} else if (!cmd.equals("Engage.Engage")) {
			return null;
		}
		JSONObject card = PlayerState.find(g.getJSONArray("Cards"), "ID", Integer.parseInt(params.get("cardId")));
		int sceneID = Integer.parseInt(params.get("sceneId"));
		int[] scene = sceneID > 0 && sceneID < DATE_SCENE.length ? DATE_SCENE[sceneID] : null;
		if (e != null || card == null || card.getBoolean("Engaging") || scene == null) {
			return PlayerState.error("现在不能约会", 1);
		} else if (user.getInt("Level") < scene[2] || user.getInt("VipLevel") < scene[3]) {
			return PlayerState.error("等级不足", 1);
		} else if (!spend(user, "Coin", scene[4])) {
			return PlayerState.error("钻石不足", 1);
		}
		card.put("Engaging", true);
		g.put("Engagement", new JSONObject().put("CardID", card.getInt("ID")).put("SceneID", sceneID)
				.put("EndsAt", System.currentTimeMillis() + scene[0] * 1000L));
		return new JSONObject().put("User", user).put("Engagement", new JSONObject().put("CardID", card.getInt("ID"))
				.put("SceneID", sceneID).put("LeftSeconds", scene[0]));
	}

	/** The battle record of the team (the Position scene's list) against an army of card.db cards (see Battles). */
	private static JSONObject battle(PlayerState player, String position, JSONArray army) throws JSONException {
		return Battles.report(Battles.formationArmy(player, position, null), Battles.army(army));
	}

	/** A new card (level 1) of the given CardID, shaped as the player's first card; named as card.db's _Card. */
	private static JSONObject newCard(JSONObject g, int cardID) throws JSONException {
		String name = cardID == 4101 ? "诗涵" : cardID == 4116 ? "诗琪" : cardID == 4130 ? "雨嫣" : cardID == 4131 ? "雨萱" : "";
		JSONArray cards = g.getJSONArray("Cards");
		int id = 0;
		for (int i = 0; i < cards.length(); i++) {
			id = Math.max(id, cards.getJSONObject(i).getInt("ID"));
		}
		return new JSONObject(cards.getJSONObject(0).toString()).put("ID", id + 1).put("CardID", cardID)
				.put("Name", name).put("Level", 1).put("Exp", 0).put("StarLevel", cardID / 1000).put("EliteLevel", 0).put("IM", 0)
				.put("IMLevel", 1).put("Engaging", false).put("New", true);
	}

	private static boolean inTeam(JSONObject g, int cardID) throws JSONException {
		JSONArray formations = g.getJSONArray("Formations");
		for (int f = 0; f < formations.length(); f++) {
			if (PlayerState.find(formations.getJSONObject(f).getJSONArray("Grids"), "Card_ID", cardID) != null) {
				return true;
			}
		}
		return false;
	}

	private static void addChips(JSONObject g, int cardID, int n) throws JSONException {
		JSONObject chip = PlayerState.find(g.getJSONArray("CardChips"), "CardID", cardID);
		if (chip == null) {
			g.getJSONArray("CardChips").put(new JSONObject().put("CardID", cardID).put("Amount", n).put("SynAmount", 40));
		} else {
			add(chip, "Amount", n);
		}
	}

	/** Adds n of an item (ItemID) to the named list; returns its entry with the new total. */
	private static JSONObject addItem(JSONObject g, String list, int itemID, int n) throws JSONException {
		JSONObject item = PlayerState.find(g.getJSONArray(list), "ItemID", itemID);
		if (item == null) {
			item = new JSONObject().put("ItemID", itemID).put("Amount", 0);
			g.getJSONArray(list).put(item);
		}
		return add(item, "Amount", n);
	}

	private static int[] closeType(int level) {
		for (int[] t : CLOSE_TYPE) {
			if (t[0] == level) {
				return t;
			}
		}
		return CLOSE_TYPE[0];
	}

	/** Takes the amount from the user's Gold or Coin; false (nothing taken) when there is not enough. */
	private static boolean spend(JSONObject user, String key, int amount) throws JSONException {
		if (user.getInt(key) < amount) {
			return false;
		}
		add(user, key, -amount);
		return true;
	}

	private static JSONObject add(JSONObject o, String key, int n) throws JSONException {
		return o.put(key, o.getInt(key) + n);
	}

	private static boolean contains(JSONArray a, int value) throws JSONException {
		return PlayerState.indexOf(a, null, value) >= 0;
	}

	/** The index of the entry whose key (null: the entry itself) is value, or -1. */}
