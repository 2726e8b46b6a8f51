/*
 * Stand-in for the game's servers (account, game and SDK servers; the update server and the HTTP
 * side are in GameServerStandIn): the one player they serve, kept in memory, and the answer to
 * each command, built from the request and that player.
 *
 * Seed file (UTF-8 JSON object):
 *   "Sdk":      {"nn_uid", "channelId", "registerTime"}  the SDK account behind every sign-in token
 *   "Account":  {"ID", "UserName", "Password", "CategoryID"}  the game account (0 = temporary)
 *   "Role":     {"ID", "Name"}
 *   "Servers":  [{"ID", "Name", "StatusID"}]
 *   "Messages": [...]  handed out with every account login
 *   "Game":     the player's game data, each key named and shaped as the replies carry it:
 *               User, Formations, Cards, FitItems, Instances, PCards, CardChips, CloseItems,
 *               UnburdenItems, UniversalPieces, SkillChips, Tasks, Titles, Letters, Lotteries,
 *               CheckPointX, GiftOnline, FCGifts, UserDaily, UserExtend, OActivities, Stories,
 *               InstanceActivitys, BossBattles, ChatMessages, and the keys SocialCommands
 *               names (friends, other players, gift codes, feedbacks). A key left out is left out of
 *               the replies, except where a command needs it: User.Sync needs User, Lotteries and
 *               InstanceActivitys, User.GetTimers UserDaily, Letter.Get Letters, Chat.Get
 *               ChatMessages.
 * Remaining-seconds fields (UserDaily *Rs, GiftOnline.Seconeds, OActivities[].S,
 * Lotteries[].Seconds) count down from the time the seed was read.
 */
package com.dravitia.stubs.server;

import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PlayerState {

	/** The keys of "Game" that the client's User.Login handler reads, in its order. */
	private static final String[] LOGIN_KEYS = { "User", "Formations", "Cards", "FitItems",
			"Instances", "PCards", "CloseItems", "UnburdenItems", "UniversalPieces", "CardChips",
			"Tasks", "Titles", "Letters", "Lotteries", "SkillChips", "CheckPointX", "GiftOnline",
			"FCGifts", "UserDaily", "UserExtend", "OActivities", "Stories" };

	/** The game server's commands beyond login, one class per area of the game. */
	private static final Commands[] AREAS = { new GuideCommands(), new StageCommands(),
			new EventCommands(), new FragmentCommands(), new CardCommands(), new ShopCommands(),
			new SocialCommands() };

	/** Error answer code for a wrong user name or password (the client names it). */
	private static final int UNBOUND_ACCOUNT = 100040001;

	private final JSONObject mSeed;
	private final JSONObject mSdk;
	private final JSONObject mAccount;
	private final JSONObject mRole;
	private final JSONArray mServers;
	private final JSONArray mMessages;
	private final JSONObject mGame;
	private final long mSeededAt = System.currentTimeMillis();

	/** The server picked at the last account login. */
	private JSONObject mServer;
	/** The session token of the last account login; null when logged out. */
	private String mToken;

	/** Where the server's web pages are (GameServerStandIn sets it); the login names two of them. */
	String pageURL;

	PlayerState(String seed) throws JSONException {
		JSONObject o = new JSONObject(seed);
		mSeed = o;
		mSdk = o.getJSONObject("Sdk");
		mAccount = o.getJSONObject("Account");
		mRole = o.getJSONObject("Role");
		mServers = o.getJSONArray("Servers");
		mMessages = o.getJSONArray("Messages");
		mGame = o.getJSONObject("Game");
	}

	/** The answer to one command of the given server type (0 game, 1 account, 2 SDK verify). */
	JSONObject answer(int type, String cmd, Map<String, String> params) throws JSONException {
		if (type == 2) {
			return sdkVerify(params.get("tokenId"));
		} else if (type == 1) {
			if ("Server.GetList".equals(cmd)) {
				return new JSONObject().put("Servers", mServers);
			} else if ("Account.APLogin".equals(cmd)) {
				return apLogin(params.get("username"), params.get("serverId"));
			} else if ("Account.Login".equals(cmd)) {
				return login(params.get("username"), params.get("password"));
			} else if ("Account.Bind".equals(cmd)) {
				return bind(params.get("accountId"), params.get("newusername"), params.get("newpassword"));
			} else if ("Role.UpdateName".equals(cmd)) {
				return GuideCommands.updateName(this, params.get("name"));
			}
			return error("unknown command " + cmd, 1).put("ResponseCode", 1);
		}
		if (mToken == null || !mToken.equals(params.get("token"))) {
			JSONObject e = error("登录已失效，请重新登录游戏。", 1);
			return "User.Login".equals(cmd) ? e.put("ResponseCode", 1) : e;
		}
		for (Commands area : AREAS) {
			JSONObject r = area.answer(this, cmd, params);
			if (r != null) {
				if (!r.has("Error") && params.containsKey("CheckPoint")) {
					// the guide's step rides on the request that ends it (Task.GetReward, Battle.Pve, ...)
					mGame.getJSONObject("CheckPointX").put("CheckPoint", Integer.parseInt(params.get("CheckPoint")));
				}
				return r;
			}
		}
		if (!"User.Login".equals(cmd) && !"User.Sync".equals(cmd) && !"User.GetTimers".equals(cmd)
				&& !"Letter.Get".equals(cmd) && !"Chat.Get".equals(cmd) && !"User.LogOut".equals(cmd)) {
			return error("unknown command " + cmd, 1);
		}
		if ("User.Login".equals(cmd)) {
			JSONObject r = new JSONObject();
			for (String key : LOGIN_KEYS) {
				if (mGame.has(key)) {
					r.put(key, counted(key, mGame.get(key)));
				}
			}
			return r.put("GuideUrl", pageURL + "guide.html").put("XYUrl", pageURL + "protocol.html");
		} else if ("User.Sync".equals(cmd)) {
			JSONObject r = new JSONObject();
			r.put("User", mGame.getJSONObject("User"));
			r.put("Lotteries", counted("Lotteries", mGame.getJSONArray("Lotteries")));
			r.put("InstanceActivitys", mGame.getJSONArray("InstanceActivitys"));
			if (mGame.has("Stories")) {
				r.put("Stories", mGame.getJSONArray("Stories"));
			}
			if (mGame.has("BossBattles")) {
				r.put("BossBattles", mGame.getJSONArray("BossBattles"));
			}
			return r;
		} else if ("User.GetTimers".equals(cmd)) {
			return new JSONObject().put("UserDaily", counted("UserDaily", mGame.getJSONObject("UserDaily")));
		} else if ("Letter.Get".equals(cmd)) {
			return new JSONObject().put("Letters", mGame.getJSONArray("Letters"));
		} else if ("Chat.Get".equals(cmd)) {
			int lastID = Integer.parseInt(params.get("lastID"));
			JSONArray all = mGame.getJSONArray("ChatMessages");
			JSONArray newer = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getInt("Id") > lastID) {
					newer.put(all.getJSONObject(i));
				}
			}
			return new JSONObject().put("ChatMessages", newer);
		}
		// User.LogOut ends the session: every later game request needs a new account login.
		mToken = null;
		return new JSONObject();
	}

	/** Any non-empty sign-in token belongs to the seed's SDK account. */
	private JSONObject sdkVerify(String tokenId) throws JSONException {
		if (tokenId == null || tokenId.length() == 0) {
			return new JSONObject().put("state", "fail").put("msg", "tokenId is empty");
		}
		return new JSONObject().put("state", "ok").put("data", mSdk);
	}

	/** SDK login: the user name is the SDK account's nn_uid (or the game account's name). */
	private JSONObject apLogin(String username, String serverId) throws JSONException {
		if (!mSdk.getString("nn_uid").equals(username) && !mAccount.getString("UserName").equals(username)) {
			return error("该账号不存在", 1).put("ResponseCode", UNBOUND_ACCOUNT);
		}
		JSONObject server = null;
		for (int i = 0; i < mServers.length(); i++) {
			if (String.valueOf(mServers.getJSONObject(i).getInt("ID")).equals(serverId)) {
				server = mServers.getJSONObject(i);
			}
		}
		if (server == null) {
			return error("服务器不存在", 1).put("ResponseCode", 1);
		}
		mServer = server;
		return session();
	}

	/** Login with the game account's name and password, on the server picked before. */
	private JSONObject login(String username, String password) throws JSONException {
		if (!mAccount.getString("UserName").equals(username) || !mAccount.getString("Password").equals(password)) {
			return error("用户名或密码错误", 1).put("ResponseCode", UNBOUND_ACCOUNT);
		}
		return session();
	}

	/** Binds the (temporary) game account to a user name and password. */
	private JSONObject bind(String accountId, String username, String password) throws JSONException {
		if (!String.valueOf(mAccount.getInt("ID")).equals(accountId)) {
			return error("该账号不存在", 1).put("ResponseCode", UNBOUND_ACCOUNT);
		}
		mAccount.put("UserName", username);
		mAccount.put("Password", password);
		mAccount.put("CategoryID", 1);
		return new JSONObject().put("Account", mAccount);
	}

	/** Starts a new session and answers with it. */
	private JSONObject session() throws JSONException {
		mToken = UUID.randomUUID().toString().replace("-", "");
		JSONObject r = new JSONObject();
		r.put("Token", mToken);
		r.put("Timestamp", System.currentTimeMillis());
		r.put("Role", mRole);
		r.put("Account", mAccount);
		r.put("Server", mServer);
		r.put("Messages", mMessages);
		return r;
	}

	/**
	 * A copy of the named game data with its remaining seconds counted down to now; data without
	 * such fields is returned as it is.
	 */
	Object counted(String key, Object value) throws JSONException {
		if (key.equals("UserDaily")) {
			return countDown(new JSONObject(value.toString()), "StageExpRs", "IMRs", "HLSaleRs",
					"HL10SaleRs", "HL10RateRs");
		} else if (key.equals("GiftOnline")) {
			return countDown(new JSONObject(value.toString()), "Seconeds");
		} else if (key.equals("OActivities") || key.equals("Lotteries")) {
			JSONArray copy = new JSONArray(value.toString());
			for (int i = 0; i < copy.length(); i++) {
				countDown(copy.getJSONObject(i), key.equals("Lotteries") ? "Seconds" : "S");
			}
			return copy;
		}
		return value;
	}

	private JSONObject countDown(JSONObject o, String... keys) throws JSONException {
		for (String k : keys) {
			if (o.has(k)) {
				o.put(k, Math.max(0, o.getInt(k) - secondsSinceSeed()));
			}
		}
		return o;
	}

	/** Whole seconds since the seed was read: the remaining-seconds fields count down from then. */
	int secondsSinceSeed() {
		return (int) ((System.currentTimeMillis() - mSeededAt) / 1000);
	}

	/** The player's game data ("Game" of the seed), as the commands change it. */
	JSONObject game() {
		return mGame;
	}

	/** The whole seed (Sdk, Account, Role, Servers, Messages, Game), as the commands change it. */
	JSONObject seed() {
		return mSeed;
	}

	/**
	 * The index of the first element (the element's key, or with a null key the element itself)
	 * whose text equals value's; -1 if none.
	 */
	static int indexOf(JSONArray a, String key, Object value) throws JSONException {
		for (int i = 0; i < a.length(); i++) {
			if (String.valueOf(key == null ? a.get(i) : a.getJSONObject(i).get(key)).equals(String.valueOf(value))) {
				return i;
			}
		}
		return -1;
	}

	/** The first element whose key, as text, equals value's; null if none. */
	static JSONObject find(JSONArray a, String key, Object value) throws JSONException {
		int i = indexOf(a, key, value);
		return i < 0 ? null : a.getJSONObject(i);
	}

	static JSONObject error(String text, int code) throws JSONException {
		return new JSONObject().put("Error", text).put("Code", code);
	}
}
