/*
 * Static helpers that apply server-sent JSON to the collections held in GamingScenes.UserInfo,
 * changing them in place or replacing the array. Each plural method walks a JSONArray and passes
 * every element to its singular partner; a JSONException while reading the array stops that walk,
 * leaving earlier elements applied. Most singular methods match entries on a key field, replacing
 * the first match or appending, while universal fragments add up Amount, PCards are appended
 * without matching and titles are only replaced. Cards are kept twice, in CardList and in CardsMap
 * keyed by the ID as a string, and the card methods write both.
 */
package com.dravitia.card.tool;

import com.dravitia.card.gamescenes.GamingScenes;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改GamingScenes.UserInfo中保存的客户端数据的工具方法，
 * 其中的数据基本上都是直接从Server端返回的消息中得到的。
 */

public class UserInfoUtil {

    /**
     * 添加一张卡牌
     *
     * @param card
     */
    public static void addCard(JSONObject card) {
        try {
            // Appends without checking for an existing ID, so a repeated card appears twice in
            // CardList while CardsMap keeps only the latest object; if ID is missing the list gets
            // the card but the map does not.
            GamingScenes.UserInfo.CardList.put(card);
            GamingScenes.UserInfo.CardsMap.put(String.valueOf(card.getInt("ID")), card);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void addCards(JSONArray arrCards) {
        try {
            int cards = arrCards.length();
            for (int i = 0; i < cards; i++) {
                addCard(arrCards.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void removeCard(int id) {
        // The map entry goes first; CardList is then rebuilt without every object carrying this
        // ID, and if reading an element throws, the old list stays while the map entry is already
        // gone.
        GamingScenes.UserInfo.CardsMap.remove(String.valueOf(id));
        JSONArray temp = new JSONArray();
        try {
            int cards = GamingScenes.UserInfo.CardList.length();
            for (int i = 0; i < cards; i++) {
                JSONObject o = GamingScenes.UserInfo.CardList.getJSONObject(i);
                if (id != o.getInt("ID")) {
                    temp.put(o);
                }
            }
            GamingScenes.UserInfo.CardList = temp;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void removeCards(List<Integer> listCards) {
        for (int id : listCards) {
            GamingScenes.UserInfo.CardsMap.remove(String.valueOf(id));
        }
        JSONArray temp = new JSONArray();
        try {
            int cards = GamingScenes.UserInfo.CardList.length();
            for (int i = 0; i < cards; i++) {
                JSONObject o = GamingScenes.UserInfo.CardList.getJSONObject(i);
                // contains gets the boxed Integer, so IDs match by value.
                if (!listCards.contains(o.getInt("ID"))) {
                    temp.put(o);
                }
            }
            GamingScenes.UserInfo.CardList = temp;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改一张卡牌的信息
     *
     * @param card
     */
    public static void updateCard(JSONObject card) {
        try {
            int id = card.getInt("ID");
            JSONArray cardList = GamingScenes.UserInfo.CardList;
            int cards = cardList.length();
            for (int i = 0; i < cards; i++) {
                JSONObject o = cardList.getJSONObject(i);
                if (o.getInt("ID") == id) {
                    // JSONArray.put with an index replaces that slot; only the first match is
                    // replaced, and CardsMap is written even when no list entry matched.
                    cardList.put(i, card);
                    break;
                }
            }
            GamingScenes.UserInfo.CardsMap.put(String.valueOf(id), card);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 逐个修改卡牌的信息
     *
     * @param arrCards 卡牌的JSONArray
     */
    public static void updateCards(JSONArray arrCards) {
        try {
            int cards = arrCards.length();
            for (int i = 0; i < cards; i++) {
                // updateCard catches its own errors, so only a failure to read element i ends this
                // loop.
                updateCard(arrCards.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void addSkillChips(JSONArray arrSkillChips) {
        try {
            int chips = arrSkillChips.length();
            for (int i = 0; i < chips; i++) {
                addSkillChip(arrSkillChips.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void addSkillChip(JSONObject skillChip) {
        JSONArray skillchips = GamingScenes.UserInfo.Skillchips;
        try {
            int chips = skillchips.length();
            for (int i = 0; i < chips; i++) {
                JSONObject o = skillchips.getJSONObject(i);
                // Matches on SkillID as a string; if reading a key throws, the catch ends the
                // search and the chip is still appended below.
                if (o.getString("SkillID").equals(skillChip.getString("SkillID"))) {
                    skillchips.put(i, skillChip);
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        skillchips.put(skillChip);
    }

    public static void addPCards(JSONArray arrpcards) {
        try {
            int len = arrpcards.length();
            for (int i = 0; i < len; i++) {
                JSONObject pcard = arrpcards.getJSONObject(i);
                // Appended as is, with no match against existing PCards.
                GamingScenes.UserInfo.PCardList.put(pcard);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void addCardChips(JSONArray arrcardchips) {
        try {
            int len = arrcardchips.length();
            for (int i = 0; i < len; i++) {
                JSONObject cardchip = arrcardchips.getJSONObject(i);
                addCardChip(cardchip);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void addCardChip(JSONObject cardchip) {
        JSONArray cardchips = GamingScenes.UserInfo.CardChipList;
        try {
            int len = cardchips.length();
            for (int i = 0; i < len; i++) {
                JSONObject chip = cardchips.getJSONObject(i);
                // Same replace-or-append, keyed by CardID.
                if (chip.getInt("CardID") == cardchip.getInt("CardID")) {
                    cardchips.put(i, cardchip);
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cardchips.put(cardchip);
    }

    public static void addUniCardChips(JSONArray arrchips) {
        try {
            int len = arrchips.length();
            for (int i = 0; i < len; i++) {
                JSONObject chip = arrchips.getJSONObject(i);
                addUniCardChip(chip);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void addUniCardChip(JSONObject chip) {
        JSONArray chips = GamingScenes.UserInfo.UniversalFragmentList;
        try {
            int len = chips.length();
            for (int i = 0; i < len; i++) {
                JSONObject cchip = chips.getJSONObject(i);
                if (cchip.getInt("PieceID") == chip.getInt("PieceID")) {
                    // A match adds the incoming Amount to the stored entry instead of replacing
                    // it: 3 stored plus 2 received gives 5; an unknown PieceID appends the given
                    // object.
                    cchip.put("Amount", cchip.getInt("Amount") + chip.getInt("Amount"));
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        chips.put(chip);
    }

    public static void addCloseItems(JSONArray arrItems) {
        try {
            int len = arrItems.length();
            for (int i = 0; i < len; i++) {
                JSONObject item = arrItems.getJSONObject(i);
                addCloseItem(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void addCloseItem(JSONObject item) {
        JSONArray items = GamingScenes.UserInfo.CloseItemList;
        try {
            int len = items.length();
            for (int i = 0; i < len; i++) {
                JSONObject it = items.getJSONObject(i);
                // Replace-or-append keyed by ItemID; a read error falls through to appending.
                if (it.getInt("ItemID") == item.getInt("ItemID")) {
                    items.put(i, item);
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        items.put(item);
    }

    public static void addUnburdenItems(JSONArray arrItems) {
        try {
            int len = arrItems.length();
            for (int i = 0; i < len; i++) {
                JSONObject item = arrItems.getJSONObject(i);
                addUnburdenItem(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void addUnburdenItem(JSONObject item) {
        JSONArray items = GamingScenes.UserInfo.UnburdenItemList;
        try {
            int len = items.length();
            for (int i = 0; i < len; i++) {
                JSONObject it = items.getJSONObject(i);
                // Same ItemID rule, on UnburdenItemList.
                if (it.getInt("ItemID") == item.getInt("ItemID")) {
                    items.put(i, item);
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        items.put(item);
    }

    public static void updateTitle(JSONObject title) {
        try {
            int titleId = title.getInt("TitleID");
            JSONArray titles = GamingScenes.UserInfo.Medals;
            int len = titles.length();
            for (int i = 0; i < len; i++) {
                JSONObject jtitle = titles.getJSONObject(i);
                if (jtitle.getInt("TitleID") == titleId) {
                    // A title whose TitleID is not yet in Medals is not added.
                    titles.put(i, title);
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
