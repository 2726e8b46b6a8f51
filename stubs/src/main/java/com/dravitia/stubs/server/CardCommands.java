/*
 * Stand-in for the game's servers: the commands of strengthening, property cards, break-through, fusion, skills and the girls.
 *
 * Costs and gains follow the client's own previews (UpdateLogic, PCardLogic, PCardDialog,
 * CardSelLogic, SkillUpperLogic, SkillChangeLogic), so the result is what the screen promised.
 * Game keys read here beyond the login ones: "CardGroup" {"CardGroups", "Buffs"}, the picture
 * book as Card.Group answers it.
 */
package com.dravitia.stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CardCommands extends Commands {

	private static final int REFUSED = 1;

	JSONObject answer(PlayerState player, String cmd, Map<String, String> params) throws JSONException {
		JSONObject game = player.game();
		JSONObject user = game.getJSONObject("User");
		switch (cmd) {
		case "Card.Strengthen":
			return strengthen(game, user, params.get("mainID"), params.get("materialID"));
		case "Card.AppendPCard":
			return appendPCards(game, user, params.get("id"), params.get("pids"));
		case "PCard.Synthesis":
			return synthesizePCards(game, user, params.get("pid"), Integer.parseInt(params.get("num")));
		case "Card.Break":
			return breakThrough(game, user, params.get("id"), params.get("mids"));
		case "Card.Fit":
			return fit(game, user, params.get("id"));
		case "Skill.Synthesis":
			return synthesizeSkill(game, params.get("skillID"), Integer.parseInt(params.get("chips")));
		case "Card.SkillUpgrade":
			return upgradeSkill(game, user, params.get("id"));
		case "Card.SkillChange":
			return changeSkill(game, user, params.get("id"), params.get("skillID"));
		case "Card.Sell":
			return sell(game, user, params.get("ids"));
		case "Card.Group":
			return game.getJSONObject("CardGroup");
		default:
			return null;
		}
	}

	/** Materials' exp goes to the main card, level by level as UpdateLogic.AddExp previews it. */
	private JSONObject strengthen(JSONObject game, JSONObject user, String mainID, String materialIDs) throws JSONException {
		JSONObject card = PlayerState.find(game.getJSONArray("Cards"), "ID", mainID);
		List<JSONObject> mats = findAll(game.getJSONArray("Cards"), materialIDs);
		if (card == null || mats == null) {
			return PlayerState.error("妹纸不存在", REFUSED);
		}
		int exp = 0;
		for (JSONObject m : mats) {
			exp += m.getInt("AllExp");
		}
		int level = card.getInt("Level");
		int star = card.getInt("StarLevel");
		int gold = (int) (Math.pow(2 + (level - 45) / 45.0, 0.5 + star / 10.0) * exp);
		if (!spend(user, "Gold", gold)) {
			return PlayerState.error("金币不足", REFUSED);
		}
		card.put("TotalExp", Math.max(0, card.getInt("TotalExp") - exp));
		exp += card.getInt("Exp");
		while (exp >= card.getInt("UpgradeExp") && level < card.getInt("LevelCap")) {
			exp -= card.getInt("UpgradeExp");
			level++;
			double growth = Math.pow(level * 300, -0.15 - Math.pow(star, 1.05) / 49) * 0.2;
			card.put("HP", (int) Math.ceil(card.getInt("HP") * (1 + growth)));
			card.put("ATK", (int) Math.ceil(card.getInt("ATK") * (1 + growth)));
			card.put("UpgradeExp", (int) ((level + 1) * 11.2 * Math.pow(star, 1.8)));
		}
		card.put("Level", level);
		card.put("Exp", level >= card.getInt("LevelCap") ? 0 : exp);
		remove(game.getJSONArray("Cards"), mats);
		return new JSONObject().put("User", user).put("Card", card);
	}

	/** Each property card adds its Value to its attribute (a share of ATK, HP, DEF) for 2000 gold. */
	private JSONObject appendPCards(JSONObject game, JSONObject user, String id, String pids) throws JSONException {
		JSONObject card = PlayerState.find(game.getJSONArray("Cards"), "ID", id);
		List<JSONObject> pcards = findAll(game.getJSONArray("PCards"), pids);
		if (card == null || pcards == null) {
			return PlayerState.error("属性卡不存在", REFUSED);
		}
		for (JSONObject p : pcards) {
			String amount = "P" + p.getString("PCardID").charAt(1) + "Amount";
			if (card.getInt(amount) >= card.getInt(amount.replace("Amount", "Cap"))) {
				return PlayerState.error("属性卡已达上限", REFUSED);
			}
		}
		if (!spend(user, "Gold", 2000 * pcards.size())) {
			return PlayerState.error("金币不足", REFUSED);
		}
		String[] fields = { "ATK", "HP", "Critical", "Dodge", "Hit", "DEF", "Resilience" };
		for (JSONObject p : pcards) {
			String field = fields[p.getInt("Type") - 1];
			double value = p.getDouble("Value");
			if (field.equals("ATK") || field.equals("HP") || field.equals("DEF")) {
				card.put(field, Math.round(card.getDouble(field) * (1 + value)));
			} else {
				card.put(field, card.getDouble(field) + value);
			}
			String amount = "P" + p.getString("PCardID").charAt(1) + "Amount";
			card.put(amount, card.getInt(amount) + 1);
			card.put("PAmount", card.getInt("PAmount") + 1);
		}
		remove(game.getJSONArray("PCards"), pcards);
		return new JSONObject().put("User", user).put("Card", card);
	}

	/** Three property cards of a level make one of the next, for (level × 1000) gold each. */
	private JSONObject synthesizePCards(JSONObject game, JSONObject user, String pid, int num) throws JSONException {
		JSONArray all = game.getJSONArray("PCards");
		List<JSONObject> used = new ArrayList<>();
		int maxID = 0;
		for (int i = 0; i < all.length(); i++) {
			JSONObject p = all.getJSONObject(i);
			maxID = Math.max(maxID, p.getInt("ID"));
			if (p.getString("PCardID").equals(pid) && used.size() < 3 * num) {
				used.add(p);
			}
		}
		int level = pid.charAt(1) - '0';
		if (num < 1 || used.size() < 3 * num || level >= 3) {
			return PlayerState.error("属性卡数量不足", REFUSED);
		}
		if (!spend(user, "Gold", num * level * 1000)) {
			return PlayerState.error("金币不足", REFUSED);
		}
		JSONArray made = new JSONArray();
		StringBuilder ids = new StringBuilder();
		for (JSONObject p : used) {
			ids.append(ids.length() == 0 ? "" : ",").append(p.getInt("ID"));
		}
		for (int i = 1; i <= num; i++) {
			JSONObject p = new JSONObject(used.get(0).toString()).put("ID", maxID + i);
			p.put("PCardID", pid.charAt(0) + "" + (level + 1)).put("Value", p.getDouble("Value") / level * (level + 1));
			made.put(p);
			all.put(p);
		}
		remove(all, used);
		return new JSONObject().put("PCards", made).put("Ids", ids.toString()).put("UserGold", user.getInt("Gold"));
	}

	/** Materials raise the three property-card caps as CardSelLogic.getPLimitSum previews it. */
	private JSONObject breakThrough(JSONObject game, JSONObject user, String id, String mids) throws JSONException {
		JSONObject card = PlayerState.find(game.getJSONArray("Cards"), "ID", id);
		List<JSONObject> mats = findAll(game.getJSONArray("Cards"), mids);
		if (card == null || mats == null) {
			return PlayerState.error("妹纸不存在", REFUSED);
		}
		int caps = card.getInt("P1Cap") + card.getInt("P2Cap") + card.getInt("P3Cap");
		int gold = mats.size() * (caps <= 440 ? 50000 : caps <= 600 ? 70000 : 100000);
		if (!spend(user, "Gold", gold)) {
			return PlayerState.error("金币不足", REFUSED);
		}
		int add = 0;
		for (JSONObject m : mats) {
			int star = m.getInt("StarLevel");
			add += (int) (0.16 * star * star * star * (m.getInt("Level") / 150 + 1) + m.getInt("IMLevel") * 2);
		}
		for (String cap : new String[] { "P1Cap", "P2Cap", "P3Cap" }) {
			card.put(cap, card.getInt(cap) + add);
		}
		remove(game.getJSONArray("Cards"), mats);
		return new JSONObject().put("Gold", user.getInt("Gold")).put("Card", card);
	}

	/** A full-level card takes its fit items and material cards and AP, and rises an elite level. */
	private JSONObject fit(JSONObject game, JSONObject user, String id) throws JSONException {
		JSONArray cards = game.getJSONArray("Cards");
		JSONObject card = PlayerState.find(cards, "ID", id);
		if (card == null || !card.getBoolean("CanFit") || card.getInt("Level") < card.getInt("LevelCap")) {
			return PlayerState.error("等级不足", REFUSED);
		}
		List<JSONObject> items = new ArrayList<>();
		for (String itemID : card.optString("FitItemIDs", "").split(",")) {
			if (itemID.isEmpty()) {
				continue;
			}
			JSONObject item = PlayerState.find(game.getJSONArray("FitItems"), "FitItemID", itemID);
			if (item == null || item.getInt("Amount") <= 0) {
				return PlayerState.error("道具不足", REFUSED);
			}
			items.add(item);
		}
		List<JSONObject> mats = new ArrayList<>();
		JSONArray needs = card.optJSONArray("FitMCards");
		for (int i = 0; needs != null && i < needs.length(); i++) {
			JSONObject need = needs.getJSONObject(i);
			JSONObject mat = null;
			for (int j = 0; j < cards.length() && mat == null; j++) {
				JSONObject c = cards.getJSONObject(j);
				if (c != card && !mats.contains(c) && c.getInt("CardID") == need.getInt("CardID")
						&& c.getInt("Level") >= need.getInt("Level") && c.getInt("EliteLevel") == need.getInt("EliteLevel")) {
					mat = c;
				}
			}
			if (mat == null) {
				return PlayerState.error("道具不足", REFUSED);
			}
			mats.add(mat);
		}
		if (!spend(user, "AP", card.optInt("FitAP"))) {
			return PlayerState.error("体力不足", REFUSED);
		}
		for (JSONObject item : items) {
			item.put("Amount", item.getInt("Amount") - 1);
		}
		remove(cards, mats);
		card.put("EliteLevel", card.getInt("EliteLevel") + 1).put("Elite", true).put("CanFit", false);
		card.put("LevelCap", card.getInt("LevelCap") + 10);
		return new JSONObject().put("User", user).put("Cards", cards).put("FitItems", game.getJSONArray("FitItems"))
				.put("Card", card);
	}

	/** Every SynAmount chips of the sent ones make one chip of the next level. */
	private JSONObject synthesizeSkill(JSONObject game, String skillID, int chips) throws JSONException {
		JSONArray all = game.getJSONArray("SkillChips");
		JSONObject chip = PlayerState.find(all, "SkillID", skillID);
		int made = chip == null ? 0 : chips / chip.getInt("SynAmount");
		if (made < 1 || chips > chip.getInt("Amount") || chip.getString("NextSkillID").equals("0")) {
			return PlayerState.error("数量不足无法合成，继续收集吧！", REFUSED);
		}
		take(all, chip, made * chip.getInt("SynAmount"));
		String next = chip.getString("NextSkillID");
		JSONObject nextChip = PlayerState.find(all, "SkillID", next);
		if (nextChip == null) {
			nextChip = new JSONObject().put("SkillID", next).put("Amount", 0).put("SynAmount", chip.getInt("SynAmount"))
					.put("NextSkillID", nextSkill(next)).put("Level", chip.getInt("Level") + 1);
			all.put(nextChip);
		}
		nextChip.put("Amount", nextChip.getInt("Amount") + made);
		return new JSONObject().put("SkillChips", all);
	}

	/** The card's skill rises a level for one chip of that level and (level - 1)² × 2000 gold. */
	private JSONObject upgradeSkill(JSONObject game, JSONObject user, String id) throws JSONException {
		JSONObject card = PlayerState.find(game.getJSONArray("Cards"), "ID", id);
		String next = card == null ? "0" : nextSkill(card.getString("SkillID"));
		JSONObject chip = PlayerState.find(game.getJSONArray("SkillChips"), "SkillID", next);
		if (chip == null || chip.getInt("Amount") < 1 || card.getInt("StarLevel") < skillLevel(next)) {
			return PlayerState.error("技能芯片不足", REFUSED);
		}
		if (!spend(user, "Gold", (skillLevel(next) - 1) * (skillLevel(next) - 1) * 2000)) {
			return PlayerState.error("金币不足", REFUSED);
		}
		take(game.getJSONArray("SkillChips"), chip, 1);
		card.put("SkillID", next);
		return new JSONObject().put("User", user).put("Card", card).put("SkillChips", game.getJSONArray("SkillChips"));
	}

	/** The card's skill becomes the chip's, for one chip and level² × 1000 gold. */
	private JSONObject changeSkill(JSONObject game, JSONObject user, String id, String skillID) throws JSONException {
		JSONObject card = PlayerState.find(game.getJSONArray("Cards"), "ID", id);
		JSONObject chip = PlayerState.find(game.getJSONArray("SkillChips"), "SkillID", skillID);
		if (card == null || chip == null || chip.getInt("Amount") < 1) {
			return PlayerState.error("技能芯片不足", REFUSED);
		}
		if (!spend(user, "Gold", chip.getInt("Level") * chip.getInt("Level") * 1000)) {
			return PlayerState.error("金币不足", REFUSED);
		}
		take(game.getJSONArray("SkillChips"), chip, 1);
		card.put("SkillID", skillID);
		return new JSONObject().put("User", user).put("Card", card).put("SkillChips", game.getJSONArray("SkillChips"));
	}

	/** Sold cards leave for their Price in gold; cards on a team stay. */
	private JSONObject sell(JSONObject game, JSONObject user, String ids) throws JSONException {
		List<JSONObject> sold = findAll(game.getJSONArray("Cards"), ids);
		if (sold == null) {
			return PlayerState.error("妹纸不存在", REFUSED);
		}
		JSONArray formations = game.getJSONArray("Formations");
		for (int i = 0; i < formations.length(); i++) {
			JSONArray grids = formations.getJSONObject(i).getJSONArray("Grids");
			for (JSONObject c : sold) {
				if (PlayerState.find(grids, "Card_ID", c.getString("ID")) != null) {
					return PlayerState.error("阵容中的妹纸不能出售", REFUSED);
				}
			}
		}
		for (JSONObject c : sold) {
			user.put("Gold", user.getInt("Gold") + c.getInt("Price"));
		}
		remove(game.getJSONArray("Cards"), sold);
		return new JSONObject().put("User", user);
	}

	/** The next level's id of a skill "0<kind><level - 1>"; "0" at the top and for other skills. */
	private static String nextSkill(String skillID) {
		int level = skillLevel(skillID);
		return skillID.length() == 3 && level < 5 ? skillID.substring(0, 2) + level : "0";
	}

	private static int skillLevel(String skillID) {
		return skillID.length() == 3 ? skillID.charAt(2) - '0' + 1 : 1;
	}

	/** Lowers the user's field by amount; false (and nothing spent) when it is short. */
	private static boolean spend(JSONObject user, String field, int amount) throws JSONException {
		if (user.getInt(field) < amount) {
			return false;
		}
		user.put(field, user.getInt(field) - amount);
		return true;
	}

	/** Lowers a chip's Amount; a chip used up leaves the list. */
	private static void take(JSONArray chips, JSONObject chip, int amount) throws JSONException {
		chip.put("Amount", chip.getInt("Amount") - amount);
		if (chip.getInt("Amount") <= 0) {
			List<JSONObject> gone = new ArrayList<>();
			gone.add(chip);
			remove(chips, gone);
		}
	}

	/** The entries with the given comma-separated IDs; null when one is missing. */
	private static List<JSONObject> findAll(JSONArray list, String ids) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		for (String id : (ids == null ? "" : ids).split(",")) {
			JSONObject o = PlayerState.find(list, "ID", id);
			if (o == null || found.contains(o)) {
				return null;
			}
			found.add(o);
		}
		return found;
	}

	private static void remove(JSONArray list, List<JSONObject> gone) {
		for (int i = list.length() - 1; i >= 0; i--) {
			if (gone.contains(list.opt(i))) {
				list.remove(i);
			}
		}
	}
}
