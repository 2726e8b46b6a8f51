/*
 * Starts the card game activity. If ClassManager has no dex loader, the process exits. Otherwise
 * the game scene class is loaded by name and given to libGDX as both the application listener and
 * the touch listener. myHandler switches on msg.what and runs dialogs, toasts, the soft keyboard,
 * screen-lock changes and platform SDK calls on the main looper. UIHandler and UIHandler2 pass
 * post work to the bound CommuService binder. Shared game state, such as the token, the message
 * list and the server and role data, lives in static fields of the loaded classes and is read and
 * written by reflection.
 */
package com.dravitia.card;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.dravitia.card.commu.CommuService;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.social.SocialLogic;
import com.dravitia.card.tool.TextInput;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.contants.GameContants;
import com.dravitia.game.engines.interfaces.TouchInterface;
import com.dravitia.game.engines.singletonengine.sound.SoundEngine;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;
import com.jaltanex.api.API;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class Cardstart extends GameApplication implements IWXAPIEventHandler
{
	public static String CodeVersion="";
	public static String test=null;
	 private static final int POST_SCORE = 1;
	 /**
	  * Message codes read by myHandler. The social codes start at 256 and the SDK codes at 513, so
	  * they stay apart from the small UI codes below.
	  */
	 public final static int RenrenAuth=256;
		public final static int TXWeiboAuth=258;
		public final static int SinaWeiboAuth=259;
		public final static int WeiXinShare=260;
	/**
	 * Created in onCreate and passed both to bindService and to unbindServiceRun. Unbinding only
	 * works with the same instance that was bound.
	 */
	private ServiceConnection serviceConnection = null;
	/**
	 * UI request codes for myHandler's switch. The numbering jumps from 9 to 16, so a new code
	 * must not reuse a value already taken here or by the social and SDK codes.
	 */
	public static final int HIDEAD=1;
	public static final int SHOWAD=2;
	public static final int SHOWDIALOG=3;
	public static final int SHOWDTOAST=4;
	public static final int SHOWINPUT=5;
	public static final int SHOWINPUTDIALOG=6;
	public static final int SHOWLODING=7;
	public static final int CLOSELODING=8;
	public static final int SHOWEXITDIALOG=9;
	public static final int SHOWEDITDIALOG=16;
	public static final int SCREENLOCK=17;
	public static final int SCREENNOTLOCK=18;
	public static final int SHOWFEEDBACKDIALOG=19;
	public static final int SHOWACCOUNTDIALOG=20;
	public static final int APILOGIN=513;
	public static final int APISETGAMEINFO=514;
	public static final int APIOUT=515;
	public static final int APIFEEDBACK=516;
	/**
	 * Binder to CommuService. It is null until onServiceConnected runs and null again after
	 * onServiceDisconnected. UIHandler and UIHandler2 call it without a check, so they depend on
	 * the bind having completed.
	 */
	private CommuService.MyBinder mb=null;
	private CommuService ms=null;
	private static final int SHOW_RESULT = 0;
	 /**
	  * Set to this activity in onCreate once the scene is built. onWindowFocusChanged locks on it,
	  * and NNPlatfomeCallback passes it to error processing.
	  */
	 public static com.dravitia.game.application.GameApplication mApp=null;
	public Handler myHandler=null;
	/**
	 * Each message's obj must be a PostEntity. It is forwarded unchanged to the service binder.
	 */
	public Handler UIHandler=null;
	/**
	 * Ignores the message content and clears every pending post in the binder.
	 */
	public Handler UIHandler2=null;
	public InputMultiplexer mInMuler=null;
	/**
	 * Cleared by the single-line and multi-line input dialogs whether they close by either button
	 * or by cancel. The feedback and account dialogs leave it unchanged.
	 */
	public static boolean ISSHOWINPUTDIALOG=false;//是否在输入聊天
	/**
	 * Sent in the logout request built by the exit dialog. String concatenation turns a null value
	 * into the text "null".
	 */
	public String USERID=null;//当前用户id
	private int _submitStatus;
	/**
	 * One toast shared by every showToast call. A new message replaces the text of the toast
	 * already showing instead of stacking a second toast.
	 */
	private static Toast mToast=null;
	private ProgressDialog mPdialog=null;
	private SocialLogic mSocialLogic=null;
	/**
	 * The TextInput of the most recently opened dialog. Confirm handlers read this field, not a
	 * local copy, so opening another dialog before confirming the first redirects the first
	 * dialog's text to the newer input.
	 */
	private TextInput cd=null;
	//数据库
	private SQLiteDatabase mDB=null;
	
	//skill string map
	public HashMap<String, String> mSkillNameMap=null;
	public HashMap<String, String> mStatusNameMap=null;
	
	/**
	 * Classes resolved through ClassManager's dex loader. Their static fields serve as the game's
	 * shared state, accessed with getDeclaredField(...).get(null).
	 */
	private Class<?> UserAccountInfoC=null;
	private Class<?> UserInfoC=null;
	private Class<?> GamingScenesC=null;
	/**
	 * The scene instance. The casts in onCreate require it to implement both TouchInterface and
	 * ApplicationListener.
	 */
	private Object GamingScenesIns=null;

	// 数据库名
	public final static String DB_CARD = "card.db";
	/**
	 * Game subdirectory appended to getFilesDir() when building the database and dex paths.
	 * Because it is joined by plain concatenation, it needs a leading and a trailing separator: a
	 * value of "/g/" yields ".../files/g/db/card.db".
	 */
	private String dir="";
	
	 /**
	  * The order of steps matters. dir and initGameApplication come first. The loader check must
	  * come before any getClassByClassName call, because that method dereferences the loader. The
	  * scene must exist before initialize, so libGDX gets a live listener. Any exception in the
	  * chain is printed and swallowed, which can leave later steps, such as the service bind,
	  * undone.
	  */
	 @Override
		public void onCreate(Bundle savedInstanceState)
		{
		  super.onCreate(savedInstanceState);
		  try{
		   dir=GameContants.GameDir;
		   initGameApplication(1);
		    // Every class lookup below needs the loader, so the process is ended outright.
		    // finish() alone would let the rest of onCreate keep running.
		    if(ClassManager.isNoLoader()){
		    finish();
        	System.exit(0);
		    }
		    UserAccountInfoC=ClassManager.getClassByClassName("com.dravitia.card.gamescenes.GamingScenes$UserAccountInfo");
		    UserInfoC=ClassManager.getClassByClassName("com.dravitia.card.gamescenes.GamingScenes$UserInfo");
		    GamingScenesC=ClassManager.getClassByClassName("com.dravitia.card.gamescenes.GamingScenes");
		    // The scene is constructed reflectively, with this activity as its single
		    // GameApplication argument.
		    GamingScenesIns=GamingScenesC.getConstructor(com.dravitia.game.application.GameApplication.class).newInstance(this);
	         mApp=this;
		    AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		    // Turns off the GLES 2.0 path and requests an 8-bit stencil buffer.
		    config.useGL20 = false;
		    config.stencil = 8;
		    setTouchListener((TouchInterface) GamingScenesIns);
			initialize((ApplicationListener) GamingScenesIns, config);
			// Input events go to this activity as the processor, not to the scene directly.
			Gdx.input.setInputProcessor(this);
		    //屏幕锁定
		  	SharedPreferences mPreferences = getSharedPreferences("gamesetting", MODE_PRIVATE);
		  	// The "lock" preference defaults to true, so a first run keeps the screen on. The
		  	// SCREENLOCK and SCREENNOTLOCK cases later change only the window flag, not this
		  	// preference.
		  	boolean l=mPreferences.getBoolean("lock", true);
		  	if(l){
		  		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		  	}else{
		  		 getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		  	}
		  	mPdialog=new ProgressDialog(this);
	    	
		  	//分享平台
		  	mSocialLogic=new SocialLogic(this);
	         // All three handlers are tied to the main looper, so their work runs on the UI thread
	         // whichever thread sends the message.
	         UIHandler=new Handler( getMainLooper()){
	         	public void handleMessage(Message msg) {
	         		mb.postEntity((PostEntity)msg.obj);
	         	}
	         };
	         UIHandler2=new Handler( getMainLooper()){
	          	public void handleMessage(Message msg) {
	          		mb.removeAllPost();
	          	}
	          };
	         myHandler=new Handler( getMainLooper()){
	          	public void handleMessage(Message msg) {
	          		
	          		switch(msg.what) {
	          		
	          			case RenrenAuth:
	          				// In the three auth cases obj must be a SceneInterface; any other
	          				// object makes the message a no-op.
	          				if(msg.obj instanceof SceneInterface)
	          				{
	          					SceneInterface sf=(SceneInterface)msg.obj;
	          					mSocialLogic.authorizeRenren(sf);
	          				}
	          				break;
	          			case TXWeiboAuth:
	          				if(msg.obj instanceof SceneInterface)
	          				{
	          					SceneInterface sf=(SceneInterface)msg.obj;
	          					mSocialLogic.authorizeTXWeibo(sf);
	          				}
	          				break;
	          			case SinaWeiboAuth:
	          				if(msg.obj instanceof SceneInterface)
	          				{
	          					SceneInterface sf=(SceneInterface)msg.obj;
	          					mSocialLogic.authorizeSinaWeibo(sf);
	          				}
	          				break;
	          			case WeiXinShare:
	          				// obj is a JSONObject holding the scene under "sf", the PostEntity
	          				// under "pe" and the share text under "text". A missing key or a wrong
	          				// type throws, the exception is only printed, and nothing is shared.
	          				if(msg.obj instanceof JSONObject)
	          				{
	          					try {
									JSONObject jobj=(JSONObject)msg.obj;
									SceneInterface sf=(SceneInterface)jobj.get("sf");
									PostEntity pe=(PostEntity)jobj.get("pe");
									String shareContent=(String) jobj.get("text");
		          					mSocialLogic.shareWeiXin(shareContent,pe,sf);
		          					} catch (Exception e) {
									e.printStackTrace();
									}
	          				}
	          				break;
	          			case SHOWDTOAST:
	          			  // arg1 is passed straight through as the Toast duration.
	          			  showToast(Cardstart.this,(String) msg.obj,msg.arg1);
	          				break;
	          			case SHOWINPUT:
	          				 // Forces the soft keyboard up, using a fresh EditText that is never
	          				 // attached to a window as the focus target.
	          				 InputMethodManager m = (InputMethodManager) getSystemService(
	          				            Context.INPUT_METHOD_SERVICE);  
	        			    EditText tv=new EditText(Cardstart.this);
	      			        tv.requestFocus();  
	      			       m.showSoftInput(tv,InputMethodManager.SHOW_FORCED);
	          			 break;
	          			case SHOWINPUTDIALOG:
	          				// Single-line input dialog. Confirming copies the edited text into the
	          				// TextInput and appends that TextInput to the static MsgList of the
	          				// loaded UserInfo class.
	          				AlertDialog.Builder dialog = new AlertDialog.Builder(Cardstart.this);		
	          				LayoutInflater inflater = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE);     
	          	            LinearLayout layout = (LinearLayout)inflater.inflate( R.layout.editdialog, null);  
	          	            dialog.setView(layout);  
	          				dialog.setTitle( "请输入" );
	          				final EditText input= (EditText)layout.findViewById( R.id.inputtext );  
	          			    cd=(TextInput) msg.obj;
	          				input.setText( cd.getText() );
	          				input.setGravity(Gravity.TOP);
	          				input.setSingleLine(true);
	          				input.setHorizontallyScrolling(false);
	          				dialog.setPositiveButton( "确定",
	          						new DialogInterface.OnClickListener() {
	          							public void onClick(DialogInterface dialog,	int which) {
	          								String text = input.getText().toString();
	          								cd.setText( text );
	          								try
											{
				            					((ArrayList<TextInput>)UserInfoC.getDeclaredField("MsgList").get(null)).add(cd);
											}
											catch (Exception e)
											{
												e.printStackTrace();
											}
	          								// Confirm, cancel-button and back-out paths all clear
	          								// the chat flag, so it cannot stay set after the
	          								// dialog closes.
	          								ISSHOWINPUTDIALOG=false;
	          							}
	          						});

	          				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	          					public void onClick( DialogInterface dialog, int which) {
	          						ISSHOWINPUTDIALOG=false;
	          					}
	          				});
	          				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	          					@Override
	          					public void onCancel(DialogInterface dialog)
	          					{
	          						ISSHOWINPUTDIALOG=false;
	          					}
	          				});
	          				dialog.show();
	          				break;
	          			case SHOWLODING:
	          				mPdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	          				mPdialog.show();
	          				break;
	          			case CLOSELODING:
	          				mPdialog.dismiss();
	          					break;
	          			case SHOWEXITDIALOG:
	          				AlertDialog.Builder dialog1 = new AlertDialog.Builder(Cardstart.this);
	          				// Not cancelable, so only the two buttons can close this dialog.
	          				dialog1.setCancelable(false);
	          				dialog1.setTitle("萌酱岛");
	          				dialog1.setIcon(R.drawable.icon);
	          				dialog1.setMessage("确定要退出游戏吗?");
	          		        dialog1.setPositiveButton("确定",
	          		               new DialogInterface.OnClickListener() {
	          		                  public void onClick(DialogInterface dialog, int whichButton) {
	          		                	    {
	      		                		String Token = null;
	      		                		try {
	      									// The Token field is read reflectively. If the read
	      									// fails, Token stays null and the logout post is
	      									// skipped.
	      									Token = (String) UserAccountInfoC.getDeclaredField("Token").get(null);
	      								} catch (Exception e) {
	      									e.printStackTrace();
	      								}
      				            		if(Token!=null)
      				            		{
	      				            		PostEntity pe=new PostEntity("User.LogOut", ""+USERID, "1", "1");
	      				            		pe.setSceneInterface(null);
	      				            		Message msg=new Message();
	      				            		msg.obj=pe;
	      				            		// dispatchMessage calls handleMessage directly on the
	      				            		// current thread instead of queueing. postEntity
	      				            		// therefore runs before finish() below.
	      				            		UIHandler.dispatchMessage(msg);
      				            		}
									// The SDK logout and exit calls run whether or not a token was
									// present.
									API.onLogout();
									API.onExitSDK(); 
	          		                	    }     
	          		                	// Also closes the launcher activity through its static
	          		                	// instance when that instance is set.
	          		                	if(LauncherActivity.mApp!=null)
	          		                		LauncherActivity.mApp.finish();
	          		                	finish(); 
	          		                  }
	          		              });
	          		        dialog1.setNegativeButton("取消",
	          		               new DialogInterface.OnClickListener() {
	          		                  public void onClick(DialogInterface dialog, int whichButton) {
	          		                  }
	          		              });
	          		        dialog1.show();
	          		        break;
	          			// Same flow as the single-line input dialog, except the field allows
	          			// multiple lines.
	          			case SHOWEDITDIALOG:
	          				AlertDialog.Builder dialog2 = new AlertDialog.Builder(Cardstart.this);		
	          				LayoutInflater inflater2 = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE);     
	          				LinearLayout layout2 = (LinearLayout)inflater2.inflate( R.layout.editdialog, null);  
	          	            dialog2.setView(layout2);  
	          				dialog2.setTitle( "请输入" );
	          				final EditText input2= (EditText)layout2.findViewById( R.id.inputtext );  
	          			    cd=(TextInput) msg.obj;
	          				input2.setText( cd.getText() );
	          				input2.setGravity(Gravity.TOP);
	          				input2.setSingleLine(false);
	          				input2.setHorizontallyScrolling(false);
	          				dialog2.setPositiveButton( "确定",
	          						new DialogInterface.OnClickListener() {
	          							public void onClick(DialogInterface dialog,	int which) {
	          								String text = input2.getText().toString();
	          								cd.setText( text );
	          								try
											{
												((ArrayList<TextInput>)UserInfoC.getDeclaredField("MsgList").get(null)).add(cd);
											}
											catch (Exception e)
											{
												e.printStackTrace();
											}
	          								ISSHOWINPUTDIALOG=false;
	          							}
	          						});

	          				dialog2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	          					public void onClick( DialogInterface dialog, int which) {
	          						ISSHOWINPUTDIALOG=false;
	          					}
	          				});
	          				dialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {
	          					@Override
	          					public void onCancel(DialogInterface dialog)
	          					{
	          						ISSHOWINPUTDIALOG=false;
	          					}
	          				});
	          				dialog2.show();
	          				break;
	          			case SCREENLOCK:
	  				      Cardstart.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	          			  break;
	          			case SCREENNOTLOCK:
	          				Cardstart.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		          			break;
	          			case SHOWFEEDBACKDIALOG:
	          				// Multi-line feedback dialog with the same confirm flow, but neither
	          				// button touches ISSHOWINPUTDIALOG.
	          				AlertDialog.Builder dialog3 = new AlertDialog.Builder(Cardstart.this);		
	          				LayoutInflater inflater3 = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE);     
	          				LinearLayout layout3 = (LinearLayout)inflater3.inflate( R.layout.editdialog, null);  
	          	            dialog3.setView(layout3);  
	          				dialog3.setTitle( "请输入" );
	          				final EditText input3= (EditText)layout3.findViewById( R.id.inputtext );  
	          			    cd=(TextInput) msg.obj;
	          				input3.setText( cd.getText() );
	          				input3.setGravity(Gravity.TOP);
	          				input3.setSingleLine(false);
	          				input3.setHorizontallyScrolling(false);
	          				dialog3.setPositiveButton( "确定",
	          						new DialogInterface.OnClickListener() {
	          							public void onClick(DialogInterface dialog,	int which) {
	          								String text = input3.getText().toString();
	          								cd.setText( text );
	          								try
											{
												((ArrayList<TextInput>)UserInfoC.getDeclaredField("MsgList").get(null)).add(cd);
											}
											catch (Exception e)
											{
												e.printStackTrace();
											}
	          							}
	          						});

	          				dialog3.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	          					public void onClick( DialogInterface dialog, int which) {
		          				}
	          				});
	          				dialog3.show();
	          				break;
	          			case SHOWACCOUNTDIALOG:
	          				AlertDialog.Builder dialog4 = new AlertDialog.Builder(Cardstart.this);		
	          				LayoutInflater inflater4 = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE);     
	          				LinearLayout layout4 = (LinearLayout)inflater4.inflate( R.layout.editdialog, null);  
	          	            dialog4.setView(layout4);  
	          				dialog4.setTitle( "请输入" );
	          				final EditText input4= (EditText)layout4.findViewById( R.id.inputtext );  
	          			    cd=(TextInput) msg.obj;
	          			    // arg1 is stored as the input's text id. When arg1 equals 1 the field
	          			    // masks its text as a password; any other value keeps the layout's
	          			    // input type.
	          			    cd.setTextID(msg.arg1);
	          				input4.setText( cd.getText() );
	          				if(msg.arg1==1)
	          					input4.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
	          				input4.setGravity(Gravity.TOP);
	          				input4.setSingleLine(false);
	          				input4.setHorizontallyScrolling(false);
	          				dialog4.setPositiveButton( "确定",
	          						new DialogInterface.OnClickListener() {
	          							public void onClick(DialogInterface dialog,	int which) {
	          								String text = input4.getText().toString();
	          								cd.setText( text );
	          								try
											{
												((ArrayList<TextInput>)UserInfoC.getDeclaredField("MsgList").get(null)).add(cd);
											}
											catch (Exception e)
											{
												e.printStackTrace();
											}
	          							}
	          						});

	          				dialog4.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	          					public void onClick( DialogInterface dialog, int which) {
		          				}
	          				});
	          				dialog4.show();
	          				break;
	          			case APILOGIN:
	          				API.loginUI(Cardstart.this);
	          				break;
	          			case APISETGAMEINFO:
	          				try
							{
								// The server ID comes from the JSON in the static Server field and
								// the role name from the static Role field. Appending "" turns the
								// ID into a string. A null object or missing key is printed, and
								// the SDK call is skipped.
								API.setGameInfoWhenLoginDone(((JSONObject)(UserAccountInfoC.getDeclaredField("Server").get(null))).getInt("ID")+""
	          				                                ,((JSONObject)UserAccountInfoC.getDeclaredField("Role").get(null)).getString("Name"));
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
	          				break;
	          			case APIOUT:
	          				API.onLogout();
	          				break;
	          			case APIFEEDBACK:
	          				API.gameCenterUI(Cardstart.this);
	          				break;
	          		}
	          		
	          		// Runs after every case, including codes the switch does not handle.
	          		super.handleMessage(msg);
	          	}
	         };
	         // mb is valid only between the connected and disconnected callbacks below.
	         serviceConnection = new ServiceConnection() {
	              //实现ServiceConnection的匿名内部类，用于绑定操作执行完成的回调
	        /*
	         *当绑定成功时，由系统自动调用该方法，name参数就是我们的CommuService
	         * service参数取得的是CommuService对象的应用级onBind方法所返回的MyBinder对象
	         */
	              @Override
	              public void onServiceConnected(ComponentName name,
	                        IBinder service) {
	                   //通过向下转型得到了MyBinder的实例
	                   mb = (CommuService.MyBinder) service;
	              }

	              @Override
	              public void onServiceDisconnected(ComponentName name) {
	                  mb = null;
	              }
	         };
	         Intent mServiceIntent =new Intent();
	         mServiceIntent.setClass(this, CommuService.class);
	         //绑定Service
	         this.bindService(mServiceIntent,
	                   serviceConnection, Context.BIND_AUTO_CREATE);
	         
		  }catch(Exception ex){
			  ex.printStackTrace();
		  }
	  
		  
		}
	 
	 //以只读方式打开卡牌数据库
	 public void openCardDatabase()
	 {
		 // Reopens on every call, without the NO_LOCALIZED_COLLATORS flag that getDatabase uses.
		 // Read-only mode does not create the file, so card.db must already exist under the db
		 // folder.
		 mDB=SQLiteDatabase.openDatabase(getFilesDir()+dir+"db/"+DB_CARD, null,SQLiteDatabase.OPEN_READONLY);
	 }
	 public SQLiteDatabase getDatabase()
	 {
		 
		 // Opens the database lazily and reopens it when null or closed, so callers may close the
		 // handle and simply ask again.
		 if(mDB==null||!mDB.isOpen())
			 mDB=SQLiteDatabase.openDatabase(getFilesDir()+dir+"db/"+DB_CARD, null,SQLiteDatabase.OPEN_READONLY|SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		 return mDB; 
	 }
	
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	    { 
	        // Only request code 2 with result code 2 is forwarded to the social logic; other
	        // results are dropped.
	        if(requestCode==2){
	            if(resultCode == 2){
	            	mSocialLogic.onTXWeiboAuthorizeResult(data);
	            }
	        }
	    }
	 
	  public void unbindServiceRun()
	  {
		  // Must use the same connection object that onCreate passed to bindService.
		  unbindService(serviceConnection);
	  }
	   @Override
		protected void onDestroy()
		{
		 
		   super.onDestroy();
		}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		
		 try
		 {
			// Without a SoundEngine instance there is nothing to pause or resume.
			if(SoundEngine.getInstance()==null)
				return;
			// Locks on the static activity instance, so pause and resume calls are serialized with
			// any other block that locks mApp.
			synchronized(mApp){
			if ( hasFocus )
			{
					SoundEngine.getInstance().Resume();
			}
			else
			{
					SoundEngine.getInstance().Pause();
			}
			}
		}
		catch ( GameException ex )
		{
			// GameException supplies the log tag (function) and the log text (message).
			Log.e( ex.function, ex.message );
		}
		
		 
	}
	@Override
	public void onReq(BaseReq req)
	{
		
	}
	@Override
	public void onResp(BaseResp resp)
	{
		// Results of share requests go back to SocialLogic, which issued them.
		mSocialLogic.onSendWeiXinResult(resp);
	}
	@Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new intent. The share SDK then parses it,
        // with this activity as the event handler receiving onReq and onResp.
        setIntent(intent);
        mSocialLogic.getWeiXin().handleIntent(intent, this);
    }
	//显示toast
	public static void showToast(Context context,String str,int duration){
		if(mToast==null){
			mToast=Toast.makeText(context.getApplicationContext(),str, duration);
			mToast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 100);
	}
	else {
		mToast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL,0, 100);
		mToast.setText(str);
	}
	mToast.show();
	}
	 private int getChannelID()
	 {
		try 
			{
				// Reads the "channelID" asset. All lines are joined, every non-digit is removed,
				// and the rest is parsed. For example, "ch 12" then "3" gives "123", which returns
				// 123. An empty result, a missing asset, or digits beyond int range (a caught
				// NumberFormatException) all yield 0.
				InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open("channelID"));
				BufferedReader bufReader = new BufferedReader(inputReader);
				String line="";
				String Result="";
				while((line = bufReader.readLine()) != null)
					Result += line;
				bufReader.close();
				Result=Result.replaceAll("[^0-9]", "");
				if(TextUtils.isEmpty(Result))
					return 0;
				else
					return Integer.parseInt(Result);
				
			} catch(Exception e) { 
				e.printStackTrace(); 
			} 
			return 0;
	 }
	 private void doClassLoading(Context context){
		 // For channel 7 this loads files dir + dir + "code/carddex_7.jar". The optimized dex
		 // output goes to the files dir itself.
		 String CodeName="carddex_"+getChannelID()+".jar";
		 String dexPath=context.getFilesDir()+dir+"code/"+CodeName;
		 String outDir=context.getFilesDir().getAbsolutePath();
		 ClassManager.readAllDexClass(context, dexPath, outDir);
		 
	 }
}
