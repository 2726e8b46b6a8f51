/*
 * Stand-in for the game's servers: the commands of friends, invitations, chat, leaderboards, gift codes, the account and feedback.
 *
 * The player's data they use ("Game" of the seed; see PlayerState):
 *   FriendBounds    [{ID (0 = the player's own row), Pname, Rank, InvitePrice, Level, TitleID,
 *                     PlatformID, Type (0 social platform friend, 1 game friend), CanGrab,
 *                     CanSend, CanGet}]  friends in the game
 *   FriendUnbounds  [{ID, SID, Type, PlatformType, Pname, Caninvite, InviteMessage}]  platform
 *                     friends not in the game; an invitation sent is kept as "Invitation"
 *   FriendApplies   [{ID, Pname, Level, TitleID, InvitePrice, PlatformID}]  requests to the player
 *   SentApplies     [player ID]  requests the player sent (made by the first Friend.Apply)
 *   Players         [{ID, Name, Level, VipLevel, Power, TitleID, Titles, CardIll, Cards}]  the
 *                     other players the boards, player cards and requests name
 *   ExchangeCodes   [{Code, Name, Text, Gold, Coin, Used}]
 *   Feedbacks       [{ID, Type, Sender, FeedTime, Message, NewMsg, Details [{FeedTime, Name,
 *                     Message, Sender}, latest first]}]  Sender: the player's ID, or 0 for
 *                     customer service; the feedback's own FeedTime, Message, Sender: its latest
 * The boards rank the other players and the player (Power: the default formation's; CardIll: the
 * distinct cards held; Title: the share of the titles in "Titles" whose State is 2). The card
 * board ranks the other players' cards by ATK only: the stand-in knows no card names.
 */
package com.dravitia.stubs.server;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SocialCommands extends Commands {

	/** The bind flags of User by the platform numbers User.Unbind sends (1 Renren, 2 Sina, 3 Tencent). */
	private static final String[] BIND_FLAGS = { null, "RRbindState", "XLbindState", "TXbindState" };

	/** The boards of Rank.Total in the order the client places them (Type 2, 1, 3, 4, 5). */
	private static final String[][] BOARDS = { { "2", "战力榜", "Rank.Power" }, { "1", "等级榜", "Rank.Level" },
			{ "3", "妹纸榜", "Rank.Card" }, { "4", "图鉴榜", "Rank.CardIll" }, { "5", "徽章榜", "Rank.Title" } };

	JSONObject answer(PlayerState player, String cmd, Map<String, String> params) throws JSONException {
		JSONObject g = player.game();
		JSONObject user = g.getJSONObject("User");
		if ("FriendBound.SendAP".equals(cmd) || "FriendBound.GetAP".equals(cmd)) {
			String flag = cmd.endsWith("SendAP") ? "CanSend" : "CanGet";
			JSONObject f = PlayerState.find(g.getJSONArray("FriendBounds"), "ID", params.get("fid"));
			if (f == null || f.getInt("ID") == 0) {
				return PlayerState.error("该好友不存在", 1);
			} else if (!f.getBoolean(flag)) {
				return PlayerState.error(flag.equals("CanSend") ? "今天已经赠送过体力了" : "没有可以领取的体力", 1);
			}
			f.put(flag, false);
			JSONObject r = new JSONObject().put("FriendBounds", g.getJSONArray("FriendBounds"));
			if (flag.equals("CanGet")) {
				user.put("AP", user.getInt("AP") + 5);
				r.put("User", user);
			}
			return r;
		} else if ("Friend.GetList".equals(cmd) || "FriendUnbound.Refresh".equals(cmd)) {
			return new JSONObject().put("FriendUnbounds", g.getJSONArray("FriendUnbounds"))
					.put("FriendBounds", g.getJSONArray("FriendBounds"));
		} else if ("Friend.Get".equals(cmd)) {
			return new JSONObject().put("Applies", g.getJSONArray("FriendApplies"));
		} else if ("FriendUnbound.SendInvite".equals(cmd)) {
			JSONObject f = PlayerState.find(g.getJSONArray("FriendUnbounds"), "ID", params.get("fid"));
			if (f == null) {
				return PlayerState.error("该好友不存在", 1);
			} else if (!f.getBoolean("Caninvite")) {
				return PlayerState.error("已经邀请过该好友了", 1);
			}
			f.put("Caninvite", false);
			f.put("Invitation", new String(Base64.getMimeDecoder().decode(params.get("text")), StandardCharsets.UTF_8));
			return new JSONObject().put("FriendUnbound", f);
		} else if ("User.Unbind".equals(cmd)) {
			String flag = BIND_FLAGS[Integer.parseInt(params.get("platformID"))];
			if (!user.getBoolean(flag)) {
				return PlayerState.error("尚未绑定该平台", 1);
			}
			user.put(flag, false);
			int bound = 0;
			for (int i = 1; i < BIND_FLAGS.length; i++) {
				bound += user.getBoolean(BIND_FLAGS[i]) ? 1 : 0;
			}
			user.put("BindingState", bound);
			return new JSONObject().put("User", user).put("Tasks", g.getJSONArray("Tasks"));
		} else if ("Friend.Delete".equals(cmd)) {
			JSONArray friends = g.getJSONArray("FriendBounds");
			List<String> ids = Arrays.asList(params.get("ids").split(","));
			int before = friends.length();
			for (int i = friends.length() - 1; i >= 0; i--) {
				JSONObject f = friends.getJSONObject(i);
				if (f.getInt("Type") == 1 && ids.contains(String.valueOf(f.getInt("ID")))) {
					friends.remove(i);
				}
			}
			if (friends.length() == before) {
				return PlayerState.error("该好友不存在", 1);
			}
			rank(friends);
			return new JSONObject().put("FriendBounds", friends);
		} else if ("Friend.Accept".equals(cmd) || "Friend.Refuse".equals(cmd)) {
			JSONArray applies = g.getJSONArray("FriendApplies");
			JSONObject a = PlayerState.find(applies, "ID", params.get("id"));
			if (a == null) {
				return PlayerState.error("该好友请求不存在", 1);
			}
			if (cmd.endsWith("Accept")) {
				JSONArray friends = g.getJSONArray("FriendBounds");
				int gameFriends = 0;
				for (int i = 0; i < friends.length(); i++) {
					gameFriends += friends.getJSONObject(i).getInt("Type") == 1 ? 1 : 0;
				}
				if (gameFriends >= user.getInt("FriendLimit")) {
					return PlayerState.error("好友数量已达上限", 1);
				}
				friends.put(new JSONObject(a.toString()).put("Type", 1).put("CanGrab", false)
						.put("CanSend", true).put("CanGet", false));
				rank(friends);
			}
			applies.remove(indexOf(applies, a));
			return new JSONObject().put("Applies", applies);
		} else if ("Friend.Apply".equals(cmd)) {
			JSONObject p = PlayerState.find(g.getJSONArray("Players"), "Name", params.get("name"));
			if (p == null) {
				return PlayerState.error("该玩家不存在", 1);
			} else if (PlayerState.find(g.getJSONArray("FriendBounds"), "ID", String.valueOf(p.getInt("ID"))) != null) {
				return PlayerState.error("对方已经是你的好友了", 1);
			}
			if (!g.has("SentApplies")) {
				g.put("SentApplies", new JSONArray());
			}
			JSONArray sent = g.getJSONArray("SentApplies");
			for (int i = 0; i < sent.length(); i++) {
				if (sent.getInt(i) == p.getInt("ID")) {
					return PlayerState.error("已经向对方发送过请求了", 1);
				}
			}
			sent.put(p.getInt("ID"));
			return new JSONObject();
		} else if ("Chat.Send".equals(cmd)) {
			JSONArray all = g.getJSONArray("ChatMessages");
			int id = all.length() == 0 ? 1 : all.getJSONObject(all.length() - 1).getInt("Id") + 1;
			JSONObject sender = new JSONObject().put("Name", user.getString("Name"))
					.put("VipLevel", user.getInt("VipLevel")).put("Level", user.getInt("Level"))
					.put("Power", power(g)).put("TitleID", user.getInt("TitleID"));
			all.put(new JSONObject().put("Id", id).put("Type", Integer.parseInt(params.get("type")))
					.put("Sender", sender.toString()).put("CreateTime", now()).put("Text", params.get("text")));
			int lastID = Integer.parseInt(params.get("lastID"));
			JSONArray newer = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getInt("Id") > lastID) {
					newer.put(all.getJSONObject(i));
				}
			}
			return new JSONObject().put("ChatMessages", newer).put("User", user);
		} else if ("Rank.Total".equals(cmd)) {
			JSONArray ranks = new JSONArray();
			for (String[] b : BOARDS) {
				JSONObject top = board(g, b[2]).getJSONObject(0);
				ranks.put(new JSONObject().put("Type", Integer.parseInt(b[0])).put("Name", b[1])
						.put("Player", top.getString("Name")).put("UserID", top.getInt("UserID")));
			}
			return new JSONObject().put("Ranks", ranks);
		} else if (cmd.startsWith("Rank.")) {
			return new JSONObject().put("Ranks", board(g, cmd));
		} else if ("User.Info".equals(cmd)) {
			JSONObject p = PlayerState.find(players(g), "ID", params.get("id"));
			if (p == null) {
				return PlayerState.error("该玩家不存在", 1);
			}
			StringBuilder cards = new StringBuilder();
			JSONArray cs = p.getJSONArray("Cards");
			for (int i = 0; i < cs.length(); i++) {
				JSONObject c = cs.getJSONObject(i);
				cards.append(i > 0 ? "," : "").append(c.getInt("CardID")).append('|').append(c.getInt("ID"))
						.append("|null|").append(c.getInt("EliteLevel"));
			}
			StringBuilder titles = new StringBuilder();
			for (int i = 0; i < p.getJSONArray("Titles").length(); i++) {
				titles.append(i > 0 ? "," : "").append('-').append(p.getJSONArray("Titles").getInt(i));
			}
			return new JSONObject().put("VipLevel", p.getInt("VipLevel")).put("Name", p.getString("Name"))
					.put("Level", p.getInt("Level")).put("Power", p.getInt("Power"))
					.put("Cards", cards.toString()).put("TitleIDs", titles.toString());
		} else if ("User.GetHeadImage".equals(cmd)) {
			// no player has uploaded a head image here: none of the ids asked for has one
			return new JSONObject().put("HeadImages", new JSONArray());
		} else if ("Card.Info".equals(cmd)) {
			JSONObject p = PlayerState.find(players(g), "ID", params.get("cUserID"));
			JSONObject c = p == null ? null : PlayerState.find(p.getJSONArray("Cards"), "ID", params.get("id"));
			return c == null ? PlayerState.error("找不到该卡牌", 1) : new JSONObject().put("Card", c);
		} else if ("ExchangeCode.Exchange".equals(cmd)) {
			JSONObject c = PlayerState.find(g.getJSONArray("ExchangeCodes"), "Code", params.get("code").trim());
			if (c == null) {
				return PlayerState.error("激活码无效", 1);
			} else if (c.getBoolean("Used")) {
				return PlayerState.error("该激活码已经使用过了", 1);
			}
			c.put("Used", true);
			user.put("Gold", user.getInt("Gold") + c.getInt("Gold"));
			user.put("Coin", user.getInt("Coin") + c.getInt("Coin"));
			return new JSONObject().put("Name", c.getString("Name")).put("Text", c.getString("Text")).put("User", user);
		} else if (cmd.startsWith("Feedback.")) {
			return feedback(g, user, cmd, params);
		}
		return null;
	}

	/** Feedback.Get, Empty, Read, Add and Reply: each answers the player's feedbacks as they now are. */
	private static JSONObject feedback(JSONObject g, JSONObject user, String cmd, Map<String, String> params)
			throws JSONException {
		JSONArray all = g.getJSONArray("Feedbacks");
		if ("Feedback.Empty".equals(cmd)) {
			all = new JSONArray();
			g.put("Feedbacks", all);
		} else if ("Feedback.Read".equals(cmd) || "Feedback.Reply".equals(cmd)) {
			JSONObject f = PlayerState.find(all, "ID", params.get("id"));
			if (f == null) {
				return PlayerState.error("该反馈不存在", 1);
			}
			f.put("NewMsg", false);
			if ("Feedback.Reply".equals(cmd)) {
				addMessage(f, user, params.get("message"));
			}
		} else if ("Feedback.Add".equals(cmd)) {
			int id = all.length() == 0 ? 1 : all.getJSONObject(all.length() - 1).getInt("ID") + 1;
			JSONObject f = new JSONObject().put("ID", id).put("Type", Integer.parseInt(params.get("type")))
					.put("NewMsg", false).put("Details", new JSONArray());
			addMessage(f, user, params.get("message"));
			all.put(f);
		} else if (!"Feedback.Get".equals(cmd)) {
			return null;
		}
		return new JSONObject().put("Feedbacks", all);
	}

	/** The player's message becomes the feedback's latest one, the first of its Details. */
	private static void addMessage(JSONObject f, JSONObject user, String message) throws JSONException {
		String time = now();
		JSONArray details = new JSONArray().put(new JSONObject().put("FeedTime", time)
				.put("Name", user.getString("Name")).put("Message", message).put("Sender", user.getInt("ID")));
		for (int i = 0; i < f.getJSONArray("Details").length(); i++) {
			details.put(f.getJSONArray("Details").get(i));
		}
		f.put("Details", details).put("FeedTime", time).put("Message", message).put("Sender", user.getInt("ID"));
	}

	/** The rows of one board (Rank.Level, Power, Card, CardIll or Title), best first. */
	private static JSONArray board(JSONObject g, String cmd) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray ps = cmd.equals("Rank.Card") ? g.getJSONArray("Players") : players(g);
		for (int i = 0; i < ps.length(); i++) {
			JSONObject p = ps.getJSONObject(i);
			JSONObject row = new JSONObject().put("UserID", p.getInt("ID")).put("Name", p.getString("Name"));
			if (cmd.equals("Rank.Card")) {
				JSONArray cs = p.getJSONArray("Cards");
				for (int j = 0; j < cs.length(); j++) {
					JSONObject c = cs.getJSONObject(j);
					rows.add(new JSONObject(row.toString()).put("CName", c.getString("Name")).put("ID", c.getInt("ID"))
							.put("StarLevel", c.getInt("StarLevel")).put("Power", c.getInt("ATK")));
				}
			} else if (cmd.equals("Rank.Level")) {
				rows.add(row.put("Level", p.getInt("Level")));
			} else if (cmd.equals("Rank.Power")) {
				rows.add(row.put("Power", p.getInt("Power")));
			} else if (cmd.equals("Rank.CardIll")) {
				rows.add(row.put("Num", p.getInt("CardIll")));
			} else {
				rows.add(row.put("Num", p.getJSONArray("Titles").length() * 100 / g.getJSONArray("Titles").length()));
			}
		}
		final String key = cmd.equals("Rank.Level") ? "Level" : rows.get(0).has("Num") ? "Num" : "Power";
		rows.sort((a, b) -> b.optInt(key) - a.optInt(key));
		JSONArray r = new JSONArray();
		for (JSONObject row : rows) {
			r.put(row.put("Rank", r.length() + 1));
		}
		return r;
	}

	/** The other players and the player himself, in the shape of a Players entry. */
	private static JSONArray players(JSONObject g) throws JSONException {
		JSONArray ps = new JSONArray(g.getJSONArray("Players").toString());
		JSONObject user = g.getJSONObject("User");
		JSONArray titles = new JSONArray();
		JSONArray held = g.getJSONArray("Titles");
		for (int i = 0; i < held.length(); i++) {
			if (held.getJSONObject(i).getInt("State") == 2) {
				titles.put(held.getJSONObject(i).getInt("TitleID"));
			}
		}
		Set<Integer> kinds = new HashSet<Integer>();
		JSONArray cards = g.getJSONArray("Cards");
		for (int i = 0; i < cards.length(); i++) {
			kinds.add(cards.getJSONObject(i).getInt("CardID"));
		}
		return ps.put(new JSONObject().put("ID", user.getInt("ID")).put("Name", user.getString("Name"))
				.put("Level", user.getInt("Level")).put("VipLevel", user.getInt("VipLevel")).put("Power", power(g))
				.put("TitleID", user.getInt("TitleID")).put("Titles", titles).put("CardIll", kinds.size())
				.put("Cards", cards));
	}

	/** The power of the player's default formation. */
	private static int power(JSONObject g) throws JSONException {
		JSONArray fs = g.getJSONArray("Formations");
		for (int i = 0; i < fs.length(); i++) {
			if (fs.getJSONObject(i).getBoolean("IsDefault")) {
				return fs.getJSONObject(i).getInt("Power");
			}
		}
		return 0;
	}

	/** Friends rank by their worth (InvitePrice), the highest first; the player's own row too. */
	private static void rank(JSONArray friends) throws JSONException {
		for (int i = 0; i < friends.length(); i++) {
			int rank = 1;
			for (int j = 0; j < friends.length(); j++) {
				rank += friends.getJSONObject(j).getInt("InvitePrice") > friends.getJSONObject(i).getInt("InvitePrice") ? 1 : 0;
			}
			friends.getJSONObject(i).put("Rank", rank);
		}
	}

	private static int indexOf(JSONArray a, JSONObject o) throws JSONException {
		for (int i = 0; i < a.length(); i++) {
			if (a.get(i) == o) {
				return i;
			}
		}
		return -1;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
