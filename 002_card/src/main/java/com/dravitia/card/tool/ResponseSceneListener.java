/*
 * Turns server responses into client state. update takes a ResponseEntity with status 200 and
 * either passes an error to ErrorProcess or dispatches on the command name. Results are written
 * into GamingScenes.UserInfo, and marker messages are queued in its MsgList. The input and
 * lifecycle callbacks do nothing. Share.GetContent defers a dialog through PostResponseMsgList,
 * and User.Binding can send Share.GetContent, whose reply comes back through this same method.
 */
package com.dravitia.card.tool;

import android.content.SharedPreferences;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.commu.ResponseListener;
import com.dravitia.card.dialog.BaseDialog;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.dialog.ShareForApDialog;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.game.gamescene.SceneInterface;

import org.json.JSONArray;
import org.json.JSONObject;

class ResponseSceneListener implements SceneInterface {

	public void sensorChanged(float xAxis, float yAxis, float zAxis) {

	}

	public boolean touchDown(int x, int y, int pointer) {
		return false;
	}

	public boolean touchDragged(int x, int y, int pointer) {
		return false;
	}

	public boolean touchUp(int x, int y, int pointer) {
		return false;
	}

	public boolean zoom(float x, float y) {
		return false;
	}

	public boolean keyDown(int keycode) {
		return false;
	}

	public boolean keyTyped(char character) {
		return false;
	}

	public boolean keyUp(int keycode) {
		return false;
	}

	public boolean isDone() {
		return false;
	}

	/**
	 * Non-ResponseEntity objects and statuses other than 200 are ignored. A failed JSON lookup
	 * throws, is caught at the end, and abandons the rest of that response.
	 */
	public void update(Object response) {
		if (response != null && response instanceof ResponseEntity) {
			try {
				ResponseEntity resey = (ResponseEntity) response;
				Log.d("pym",resey.getStatusCode()+" "+resey.getResponseValue());

				if (resey.getStatusCode() == 200) {
					JSONObject resjson = resey.getResponseJSONObj();
					if (resjson.has("Error")) {
						// Code 1300010 also queues the platform unbind dialog before the general
						// error handling runs.
						if (resjson.getInt("Code") == 1300010){
							GamingScenes.UserInfo.MsgList.add("PlatformUnBindDialog");
						}
						ErrorProcess.processGameErrorCode(resjson
								.getString("Error"), Cardstart.mApp);
					} else {
						if (resey.getCmd().equals("User.GetHeadImage")) {
							JSONObject result = resey.getResponseJSONObj();
							JSONArray HeadImages = result.getJSONArray("HeadImages");
							for(int i = 0;i < HeadImages.length();i++){
								JSONObject jobj = HeadImages.getJSONObject(i);
								String id = jobj.getString("ID");
								String strImage = jobj.getString("Image");
								// Each image is Base64-decoded with default flags, scaled, written
								// to a file under its id, and queued as an imgid/img message.
								byte[] image = Base64.decode(strImage, 0);
								byte[] bImage = CardUtil.processHeadImageScale(image);
								CardUtil.writeHeadImageToFile(id, bImage);

								JSONObject jimg = new JSONObject();
								jimg.put("imgid", id);
								jimg.put("img", bImage);
								GamingScenes.UserInfo.MsgList.add(jimg);
								Log.d("zbh", id);
							}


						}
						else if (resey.getCmd().equals("User.Sync")){
							JSONObject result = resey.getResponseJSONObj();
							GamingScenes.UserInfo.User = result.getJSONObject("User");
							// Each refreshed field is paired with a marker string in MsgList.
							GamingScenes.UserInfo.MsgList.add("user");
							GamingScenes.UserInfo.Lotteries = result.getJSONArray("Lotteries");
							GamingScenes.UserInfo.MsgList.add("momo");
							GamingScenes.UserInfo.ActiveInstanceList = result.getJSONArray("InstanceActivitys");
							if (result.has("Stories")) {
								JSONArray stories = result.getJSONArray("Stories");
								for (int i = 0; i < stories.length(); i++) {
									JSONObject story = stories.getJSONObject(i);
									// The flag is keyed by story SID plus user id and written only
									// while it is still false. Once true it stays true, even if
									// the server later sends Played as false.
									SharedPreferences talkinfo = Cardstart.mApp.getSharedPreferences("talkinfo", 0);
									if (!talkinfo.getBoolean(story.getString("SID") + ((Cardstart) Cardstart.mApp).USERID, false)) {
										talkinfo.edit().putBoolean(story.getString("SID") + ((Cardstart) Cardstart.mApp).USERID, story.getBoolean("Played")).commit();
									}
								}
							}
							if (result.has("BossBattles")) {
								CardUtil.handleBossBattleTime(result.getJSONArray("BossBattles"));

							}

							Log.d("zbh", "refresh syn");
						}
						else if (resey.getCmd().equals("User.PlayStory")) {
							JSONObject result = resey.getResponseJSONObj();
							if(result.has("User")){
								GamingScenes.UserInfo.MsgList.add("user");
								GamingScenes.UserInfo.User = result.getJSONObject("User");
							}
							if(result.has("Formations")){
								JSONArray jobjsft = result.getJSONArray("Formations");
								GamingScenes.UserInfo.FormationsList = jobjsft;
								for(int i = 0;i < jobjsft.length();i++){
									JSONObject jobj = jobjsft.getJSONObject(i);
									// Formations are indexed by FormationID. The one flagged
									// IsDefault becomes DefaultFormation; if several are flagged,
									// the last one wins.
									GamingScenes.UserInfo.FormationsMap.put(jobj.getString("FormationID"), jobj);
									if(jobj.getBoolean("IsDefault")){
										GamingScenes.UserInfo.DefaultFormation = jobj;
									}
								}
							}
						}
						else if (resey.getCmd().equals("Share.GetContent")) {
							JSONObject result = resey.getResponseJSONObj();
							final int sID = result.getInt("SID");
							final int type = result.getInt("Type");
							final String shareContent = result.getString("Text");
							// The dialog is built later by whatever runs PostResponseMsgList,
							// using the SID, type and text captured as final locals.
							ResponseListener r = new ResponseListener(){

								public void onUpdateResponse() {

									BaseDialog dialog = new ShareForApDialog(shareContent);
									dialog.setRightBtnListener(new DialogClickListener() {

										public void onClick() {

											// Type 1 posts Share.Share at once with ap=true. Other
											// types pass the text, CardUtil.listener and the
											// prepared request to the main handler as a
											// WeiXinShare message instead of sending here.
											if(type == 1){
												PostEntity pe = new PostEntity("Share.Share", ((Cardstart) Cardstart.mApp).USERID+"", "1",
												"1");
												pe.addNameValuePair("type", type + "");
												pe.addNameValuePair("sid", sID + "");
												pe.addNameValuePair("text", shareContent+"");
												pe.addNameValuePair("ap", String.valueOf(true));
												CardUtil.sendMsg(pe);
											}
											else{
												try {
													PostEntity pe = new PostEntity("Share.Share", ((Cardstart) Cardstart.mApp).USERID+"", "1",
														"1");
													pe.addNameValuePair("type", type + "");
													pe.addNameValuePair("sid", sID + "");
													pe.addNameValuePair("text", shareContent+"");
													// hand the share over to the main handler
													Message msg = new Message();
													msg.what = Cardstart.WeiXinShare;
													JSONObject obj = new JSONObject();
													obj.put("text", shareContent);
													obj.put("sf", CardUtil.listener);
													obj.put("pe", pe);
													msg.obj = obj;
													((Cardstart) Cardstart.mApp).myHandler.sendMessage(msg);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}

										}
									}).show();
								}

							};
						    GamingScenes.UserInfo.PostResponseMsgList.add(r);
						}
						else if (resey.getCmd().equals("Share.Share")) {
							// Runs before the JSON is read, so it happens even if later parsing
							// fails.
							ModuleLockTool.trigger(1);

							JSONObject result = resey.getResponseJSONObj();
							if(result.has("Tasks")){
								GamingScenes.UserInfo.Tasks =result.getJSONArray("Tasks");}
							if(result.has("User")){
								GamingScenes.UserInfo.MsgList.add("user");
								GamingScenes.UserInfo.User =result.getJSONObject("User");}
						}
						else if(resey.getCmd().equals("User.Binding")){
							JSONObject result = resey.getResponseJSONObj();
							Log.d("zbh", "bind~~~~~~~~~~~~~~~~~~~~");
							if(result.has("Tasks")){
								GamingScenes.UserInfo.Tasks =result.getJSONArray("Tasks");}

							JSONObject user = result.getJSONObject("User");
							GamingScenes.UserInfo.User = user;
							// A positive BindingState requests share content of type 1, whose
							// reply is handled by the Share.GetContent branch above.
							if (user.getInt("BindingState") > 0){
								PostEntity pe = new PostEntity("Share.GetContent", ((Cardstart) Cardstart.mApp).USERID+"", "1",
								"1");
								pe.addNameValuePair("Type", "1");
								CardUtil.sendMsg(pe);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void pause() {

	}

	public void resume() {

	}

	public void step() {

	}

	public void dispose() {

	}

}
