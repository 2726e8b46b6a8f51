/*
 * Stand-in for the game's servers: the battle record (BattleReport) that every battle reply
 * carries, built from the player's formation cards and the enemies of a stage.
 *
 * An army entry is {Position, CardID, Name, Level (1 unless given), CardMaxHP, CardHP, StarLevel,
 * EliteLevel, IsBoss, ATK, SkillID, IMLevel?, FriendImageID?, FCard?}: positions 11..19 are the
 * player's grids 1..9, 21..29 the enemy's; FCard marks the invited friend's card. The enemies of
 * a stage are the seed's top-level "Enemies": {"<stageID>": [{CardID, Name, Level, SkillID, HP,
 * ATK, StarLevel?, IsBoss?}]}, one card.db card each (Name and SkillID, HP and ATK as its _Card
 * row has them, raised for strong stages).
 *
 * The outcome rule: the side whose cards have the greater total ATK wins (a tie goes to the
 * defender); the record is one turn in which the winners strike down each card of the losers.
 */
package com.dravitia.stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Battles {

	private Battles() {
	}

	/**
	 * An army entry for a card (seed shape: CardID, Name, Level, HP, ATK, StarLevel, SkillID, IMLevel;
	 * CardHP when it starts hurt) at the given position.
	 */
	static JSONObject fighter(int position, JSONObject card) throws JSONException {
		JSONObject f = new JSONObject();
		f.put("Position", position);
		f.put("CardID", card.getInt("CardID"));
		f.put("Name", card.getString("Name"));
		f.put("Level", card.optInt("Level", 1));
		f.put("CardMaxHP", card.getInt("HP"));
		f.put("CardHP", card.optInt("CardHP", card.getInt("HP")));
		f.put("StarLevel", card.optInt("StarLevel", 1));
		f.put("EliteLevel", card.optInt("EliteLevel", 0));
		f.put("IsBoss", card.optBoolean("IsBoss", false));
		f.put("ATK", card.getInt("ATK"));
		for (String key : new String[] { "SkillID", "IMLevel", "FriendImageID" }) {
			if (card.has(key)) {
				f.put(key, card.get(key));
			}
		}
		return f;
	}

	/**
	 * The player's side: first the default formation's grids take the cards of "position" (the
	 * Position scene's list: a card ID or 0 for each open or locked grid other than the friend
	 * grid, in grid order; null keeps the grids as they are), then each grid's card fights at
	 * 10 + GridID, and the invited friend's card (null: none) at the friend grid, marked FCard.
	 */
	static JSONArray formationArmy(PlayerState player, String position, JSONObject friendCard) throws JSONException {
		JSONObject formation = defaultFormation(player);
		JSONArray grids = formation.getJSONArray("Grids");
		String[] ids = position == null || position.isEmpty() ? new String[0] : position.split(",");
		int next = 0;
		for (int i = 0; i < grids.length() && position != null; i++) {
			JSONObject g = grids.getJSONObject(i);
			if (g.getInt("State") != 2 && g.getInt("GridID") != formation.optInt("FriendPos")) {
				g.put("Card_ID", next < ids.length ? Integer.parseInt(ids[next].trim()) : 0);
				next++;
			}
		}
		JSONArray army = new JSONArray();
		for (int i = 0; i < grids.length(); i++) {
			JSONObject card = card(player, grids.getJSONObject(i).getInt("Card_ID"));
			if (card != null) {
				army.put(fighter(10 + grids.getJSONObject(i).getInt("GridID"), card));
			}
		}
		if (friendCard != null) {
			army.put(fighter(10 + formation.getInt("FriendPos"), friendCard).put("FCard", true));
		}
		return army;
	}

	/** The enemies of a stage (seed "Enemies"), at 21, 22, ...; an unknown stage has none. */
	static JSONArray enemyArmy(PlayerState player, String stageID) throws JSONException {
		return army(player.seed().getJSONObject("Enemies").optJSONArray(stageID));
	}

	/** An enemy army of card.db cards (see fighter) at 21, 22, ...; null: none. */
	static JSONArray army(JSONArray list) throws JSONException {
		JSONArray army = new JSONArray();
		for (int i = 0; list != null && i < list.length(); i++) {
			army.put(fighter(21 + i, list.getJSONObject(i)));
		}
		return army;
	}

	/**
	 * The battle record: WinSide (1 attackers won, 2 defenders won), Attacker {Power,
	 * AttackerArmy}, Defender {Power, DefenderArmy}, the analysis scores MZ (attack), SX (life)
	 * and JN (skills) out of 100, and Report {BattleTurns}.
	 */
	static JSONObject report(JSONArray attackers, JSONArray defenders) throws JSONException {
		int atkA = power(attackers);
		int atkD = power(defenders);
		boolean won = atkA > atkD;
		JSONArray winners = won ? attackers : defenders;
		JSONArray losers = won ? defenders : attackers;
		JSONArray strikes = new JSONArray();
		for (int i = 0; i < losers.length() && winners.length() > 0; i++) {
			int striker = winners.getJSONObject(i % winners.length()).getInt("Position");
			JSONObject target = losers.getJSONObject(i);
			strikes.put("A1|" + striker + "|" + target.getInt("Position") + "|1*D|"
					+ target.getInt("Position") + "|" + target.getInt("CardHP"));
		}
		int skilled = 0;
		for (int i = 0; i < attackers.length(); i++) {
			if (!"1".equals(attackers.getJSONObject(i).optString("SkillID", "1"))) {
				skilled++;
			}
		}
		JSONObject r = new JSONObject();
		r.put("WinSide", won ? 1 : 2);
		r.put("Attacker", new JSONObject().put("Power", atkA).put("AttackerArmy", attackers));
		r.put("Defender", new JSONObject().put("Power", atkD).put("DefenderArmy", defenders));
		r.put("MZ", score(atkA, atkD));
		r.put("SX", score(sum(attackers, "CardMaxHP"), sum(defenders, "CardMaxHP")));
		r.put("JN", attackers.length() == 0 ? 0 : 100 * skilled / attackers.length());
		JSONArray turns = new JSONArray();
		if (strikes.length() > 0) {
			turns.put(new JSONObject().put("BattleTurn", strikes));
		}
		r.put("Report", new JSONObject().put("BattleTurns", turns));
		return r;
	}

	/** The formation marked IsDefault. */
	static JSONObject defaultFormation(PlayerState player) throws JSONException {
		JSONArray all = player.game().getJSONArray("Formations");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getBoolean("IsDefault")) {
				return all.getJSONObject(i);
			}
		}
		return all.getJSONObject(0);
	}

	/** The player's card with the given instance ID; null when none. */
	static JSONObject card(PlayerState player, int id) throws JSONException {
		return PlayerState.find(player.game().getJSONArray("Cards"), "ID", id);
	}

	/** The army's power: its cards' total ATK. */
	static int power(JSONArray army) throws JSONException {
		return sum(army, "ATK");
	}

	private static int sum(JSONArray army, String key) throws JSONException {
		int s = 0;
		for (int i = 0; i < army.length(); i++) {
			s += army.getJSONObject(i).getInt(key);
		}
		return s;
	}

	private static int score(int mine, int theirs) {
		return theirs <= 0 ? 100 : Math.min(100, 100 * mine / theirs);
	}
}
