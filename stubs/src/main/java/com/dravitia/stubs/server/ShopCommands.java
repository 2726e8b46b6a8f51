/*
 * Stand-in for the game's servers: the commands of card draws, shops, recharge and VIP rewards, and mail.
 *
 * Besides the keys PlayerState names, "Game" holds "TimeStore": {"Items": [{Type, ItemID, Price, Num,
 * Limit}]}, the time shop's goods (Type 4 card, 11 card chips, 7 skill chip; Limit 0 = no limit).
 * Recharging takes no money here: the SDK stand-in's payUI answers unpaid and nothing is credited.
 */
package com.dravitia.stubs.server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ShopCommands extends Commands {

	/** Seconds until the free draw (lottery 1) comes back after it is used. */
	private static final int FREE_DRAW_CD = 600;

	/** The girls a draw hands out in turn (card.db _Card): CardID, Name, StarLevel, Career, LevelCap, HP, ATK, DEF, CardType. */
	private static final String[] DRAW_POOL = { "1102 阿雨 1 2 20 500 100 25 1", "2103 晓岚 2 3 40 900 190 47 1",
			"3106 若雪 3 3 60 1200 270 67 1", "4130 雨嫣 4 3 70 1500 350 87 1", "5121 琳琅 5 2 80 1700 420 105 1" };

	/** The girl a VIP reward hands out (card.db _Card 1901, the experience girl). */
	private static final String VIP_CARD = "1901 经验妹纸 1 1 20 400 90 22 4";

	/** The paid total each first-charge gift 1-5 needs (card.db _FCGift Describe). */
	private static final int[] FC_GIFT_PAY = { 0, 100, 500, 1000, 5000 };

	JSONObject answer(PlayerState player, String cmd, Map<String, String> params) throws JSONException {
		JSONObject game = player.game();
		if ("Lottery.Get".equals(cmd)) {
			return new JSONObject().put("Lotteries", lotteries(player)).put("UserDaily",
					player.counted("UserDaily", game.getJSONObject("UserDaily")));
		} else if ("Lottery.Draw".equals(cmd)) {
			return draw(player, Integer.parseInt(params.get("LotteryID")), params.get("CheckPoint"));
		} else if ("TimeStore.Get".equals(cmd)) {
			return new JSONObject().put("Activity", game.getJSONObject("TimeStore"));
		} else if ("TimeStore.Buy".equals(cmd)) {
			return buy(game, Integer.parseInt(params.get("type")), params.get("itemID"),
					Integer.parseInt(params.get("amount")));
		} else if ("User.GetVipReward".equals(cmd)) {
			return vipReward(game);
		} else if ("User.DrawFCGift".equals(cmd)) {
			return firstChargeGift(game, Integer.parseInt(params.get("giftID")));
		} else if ("Letter.Read".equals(cmd) || "Letter.Delete".equals(cmd)) {
			JSONArray letters = game.getJSONArray("Letters");
			int id = Integer.parseInt(params.get("id"));
			for (int i = 0; i < letters.length(); i++) {
				if (letters.getJSONObject(i).getInt("ID") == id) {
					if ("Letter.Read".equals(cmd)) {
						letters.getJSONObject(i).put("IsRead", true);
					} else {
						letters.remove(i);
					}
					return new JSONObject().put("Letters", letters);
				}
			}
			return PlayerState.error("邮件不存在", 1);
		} else if ("Letter.Empty".equals(cmd)) {
			game.put("Letters", new JSONArray());
			return new JSONObject();
		} else if ("User.RefreshItem".equals(cmd)) {
			JSONObject r = new JSONObject();
			for (String key : new String[] { "User", "Cards", "FitItems", "SkillChips", "PCards", "CardChips" }) {
				r.put(key, game.get(key));
			}
			return r;
		}
		return null;
	}

	/** The lotteries counted down to now; the free draw comes back once its cool-down is over. */
	private JSONArray lotteries(PlayerState player) throws JSONException {
		JSONArray all = player.game().getJSONArray("Lotteries");
		JSONArray counted = (JSONArray) player.counted("Lotteries", all);
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getInt("LotteryID") == 1 && counted.getJSONObject(i).getInt("Seconds") == 0) {
				all.getJSONObject(i).put("CanLottery", true);
				counted.getJSONObject(i).put("CanLottery", true);
			}
		}
		return counted;
	}

	/** Lottery 1 is the free draw; the others cost their Coin (free while CanLottery); 4 and 5 draw ten. */
	private JSONObject draw(PlayerState player, int lotteryID, String checkPoint) throws JSONException {
		JSONObject game = player.game();
		JSONObject user = game.getJSONObject("User");
		lotteries(player);
		JSONObject lottery = null;
		JSONArray all = game.getJSONArray("Lotteries");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getInt("LotteryID") == lotteryID) {
				lottery = all.getJSONObject(i);
			}
		}
		if (lottery == null) {
			return PlayerState.error("摸摸不存在", 1);
		}
		boolean free = lottery.getBoolean("CanLottery");
		if (lotteryID == 1 && !free) {
			return PlayerState.error("免费摸摸还在冷却中", 1);
		}
		int price = free ? 0 : lottery.getInt("Coin");
		if (user.getInt("Coin") < price) {
			return PlayerState.error("钻石不足", 1);
		}
		user.put("Coin", user.getInt("Coin") - price);
		if (free) {
			lottery.put("CanLottery", false);
			if (lotteryID == 1) {
				lottery.put("Seconds", player.secondsSinceSeed() + FREE_DRAW_CD);
			}
		}
		if (checkPoint != null) {
			game.getJSONObject("CheckPointX").put("CheckPoint", Integer.parseInt(checkPoint));
		}
		JSONArray award = new JSONArray();
		for (int i = lotteryID >= 4 ? 10 : 1; i > 0; i--) {
			award.put(newCard(game, DRAW_POOL[game.getJSONArray("Cards").length() % DRAW_POOL.length]));
		}
		JSONObject r = new JSONObject();
		r.put("UserDaily", player.counted("UserDaily", game.getJSONObject("UserDaily")));
		r.put("Lotteries", lotteries(player));
		r.put("FateCard", 0);
		r.put("AwardCards", award);
		r.put("User", user);
		return r;
	}

	/** A new girl of the given row (see DRAW_POOL), added to the player's cards; New when first of her kind. */
	private static JSONObject newCard(JSONObject game, String row) throws JSONException {
		String[] f = row.split(" ");
		JSONArray cards = game.getJSONArray("Cards");
		int maxID = 0;
		boolean owned = false;
		for (int i = 0; i < cards.length(); i++) {
			maxID = Math.max(maxID, cards.getJSONObject(i).getInt("ID"));
			owned |= cards.getJSONObject(i).getString("CardID").equals(f[0]);
		}
		// the player's first card gives the fields a girl carries; hers are set below
		JSONObject c = new JSONObject(cards.getJSONObject(0).toString());
		String[] keys = { "CardID", "Name", "StarLevel", "Career", "LevelCap", "HP", "ATK", "DEF", "CardType" };
		for (int i = 0; i < keys.length; i++) {
			c.put(keys[i], i == 1 ? f[i] : Integer.valueOf(f[i]));
		}
		c.put("ID", maxID + 1).put("Level", 1).put("Exp", 0).put("TotalExp", 0).put("SelfCard", false).put("New", !owned);
		cards.put(c);
		return c;
	}

	/** Buys amount of one time-shop item for diamonds. */
	private static JSONObject buy(JSONObject game, int type, String itemID, int amount) throws JSONException {
		JSONObject user = game.getJSONObject("User");
		JSONArray items = game.getJSONObject("TimeStore").getJSONArray("Items");
		JSONObject item = null;
		for (int i = 0; i < items.length(); i++) {
			JSONObject o = items.getJSONObject(i);
			if (o.getInt("Type") == type && o.getString("ItemID").equals(itemID)) {
				item = o;
			}
		}
		if (item == null || amount < 1) {
			return PlayerState.error("商品不存在", 1);
		}
		if (item.getInt("Limit") > 0 && amount > item.getInt("Num")) {
			return PlayerState.error("库存不足", 1);
		}
		int cost = item.getInt("Price") * amount;
		if (user.getInt("Coin") < cost) {
			return PlayerState.error("钻石不足", 1);
		}
		user.put("Coin", user.getInt("Coin") - cost);
		if (item.getInt("Limit") > 0) {
			item.put("Num", item.getInt("Num") - amount);
		}
		JSONObject r = new JSONObject().put("Num", item.getInt("Num")).put("Coin", user.getInt("Coin"));
		if (type == 4) {
			String row = null;
			for (String p : DRAW_POOL) {
				row = p.startsWith(itemID + " ") ? p : row;
			}
			JSONArray cards = new JSONArray();
			for (int i = 0; i < amount; i++) {
				cards.put(newCard(game, row));
			}
			r.put("Cards", cards);
		} else if (type == 11) {
			JSONObject chip = chip(game.getJSONArray("CardChips"), "CardID", Integer.parseInt(itemID));
			chip.put("Amount", chip.optInt("Amount") + amount);
			chip.put("SynAmount", chip.optInt("SynAmount", 10));
			r.put("CardChips", new JSONArray().put(chip));
		} else {
			// skill ids are "0<kind><level-1>" (card.db _Skill); the top level (5) has no next skill
			JSONObject chip = chip(game.getJSONArray("SkillChips"), "SkillID", itemID);
			int level = itemID.charAt(2) - '0' + 1;
			chip.put("Amount", chip.optInt("Amount") + amount).put("SynAmount", 3).put("Level", level);
			chip.put("NextSkillID", level < 5 ? itemID.substring(0, 2) + level : "0");
			r.put("SkillChips", new JSONArray().put(chip));
		}
		return r;
	}

	/** The player's chip of the given id, added (empty) when the player has none. */
	private static JSONObject chip(JSONArray chips, String key, Object id) throws JSONException {
		JSONObject chip = PlayerState.find(chips, key, id);
		if (chip == null) {
			chip = new JSONObject().put(key, id);
			chips.put(chip);
		}
		return chip;
	}

	/** Hands out the reward of the next VIP level not yet claimed: one experience girl. */
	private static JSONObject vipReward(JSONObject game) throws JSONException {
		JSONObject user = game.getJSONObject("User");
		if (user.getInt("VipLevelGot") >= user.getInt("VipLevel")) {
			return PlayerState.error("没有可领取的VIP奖励", 1);
		}
		user.put("VipLevelGot", user.getInt("VipLevelGot") + 1);
		newCard(game, VIP_CARD);
		return new JSONObject().put("User", user).put("Cards", game.getJSONArray("Cards")).put("SkillChips",
				game.getJSONArray("SkillChips"));
	}

	/** Claims a first-charge gift: only a paying player, once, with the paid total the gift needs. */
	private static JSONObject firstChargeGift(JSONObject game, int giftID) throws JSONException {
		JSONObject user = game.getJSONObject("User");
		JSONArray got = game.getJSONArray("FCGifts");
		for (int i = 0; i < got.length(); i++) {
			if (got.getJSONObject(i).getInt("GiftID") == giftID) {
				return PlayerState.error("礼包已领取", 1);
			}
		}
		if (giftID < 1 || giftID > FC_GIFT_PAY.length) {
			return PlayerState.error("礼包不存在", 1);
		}
		if (!user.getBoolean("PU") || user.getInt("PayAmount") < FC_GIFT_PAY[giftID - 1]) {
			return PlayerState.error("累计充值不足，不能领取该礼包", 1);
		}
		got.put(new JSONObject().put("GiftID", giftID));
		return new JSONObject().put("FCGifts", got);
	}
}
