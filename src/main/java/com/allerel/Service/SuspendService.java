package com.allerel.Service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.app.data.Repository;
import com.app.quote.PushConnection;
import com.app.quote.TradeSession;
import com.net.packet.ServerMessage;
import com.calnodor.AppState;
import com.allerel.R;
import com.allerel.market.JQuoteToMC;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;

/**
 * Long-running service that owns the push connection, a PushWorker thread and one ongoing
 * notification with id R.string.local_service_started. The static instance points at the latest
 * created or started service.
 */
public class SuspendService extends Service {

	public static SuspendService instance = null;	
	public PushConnection pushConnection = null;
	public int unreadCount = 0;

	private Thread pushThread;
	public int noticeCounter = 0;
    private Class serviceClass = null;
	public boolean screenOn = true;
	boolean networkAvailable = true;
	boolean serviceRunning = true;
	boolean newMessageFlag = false;
	public boolean inBackground = false;
	String packageName;
	int startCount = 0;
	private boolean started = true;

	private ActivityManager activityManager;
	private static Notification notification;
	/**
	 * Parameter types for the reflective lookups of startForeground(int, Notification),
	 * setForeground(boolean) and stopForeground(boolean).
	 */
	private static final Class[] startForegroundSignature = new Class[] { int.class,Notification.class };
	private static final Class[] setForegroundSignature = new Class[] { boolean.class };
	private static final Class[] stopForegroundSignature = new Class[] { boolean.class };

	/**
	 * Argument arrays reused for every reflective call; their sizes match the signatures above.
	 */
	private Object[] startForegroundArgs = new Object[2];
	private Object[] setForegroundArgs = new Object[1];
	private Object[] stopForegroundArgs = new Object[1];

	/**
	 * Creates the connection object only once; later calls keep the existing one.
	 */
	final void ensurePushConnection(){
        if(pushConnection == null){
        	pushConnection = new PushConnection(this);
        	}
        }

	/**
	 * pushConnection must already be non-null, so call ensurePushConnection first. Does nothing if
	 * already connected or if the inner connection is null.
	 */
	final void connectPush(){
       if(!pushConnection.connected){
    	   System.out.println("====start connect push service====");
    	   if(pushConnection.connection != null)
    	   pushConnection.connection.connect();
       }
    }
	
	 /**
	  * Accepts a null connection. Because the field is nulled after close, a second call does
	  * nothing and connectPush will skip connect.
	  */
	 private void disconnectPush(){
	       if((pushConnection != null)&&(pushConnection.connection != null)){
	           pushConnection.connection.disconnect();
	           pushConnection.connection.close();
	           pushConnection.connection = null;
	           }
	       }

	
	CharSequence noticeText;

	private RemoteViews noticeView;
	private String pendingText = "";

	/**
	 * Replaces the static notification and noticeView with fresh objects. flags is assigned with =
	 * first, so earlier flags are dropped before lights are added. The LED blinks 300 ms on and
	 * 1000 ms off.
	 */
	private void buildBaseNotification(){
        noticeText = getText(R.string.local_service_started);
		long when = System.currentTimeMillis();
		
		notification = new Notification(R.drawable.ic_notification,noticeText,when);
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.ledARGB = Color.GREEN;  
       notification.ledOnMS = 300; //闪光时间，毫秒  
        notification.ledOffMS = 1000; //闪光时间间隔 
        notification.flags |= Notification.FLAG_SHOW_LIGHTS; 
        
		noticeView = new RemoteViews(getPackageName(),R.layout.layout_pm_notification);
		notification.contentView = noticeView;
	}
    /**
     * Wakes the screen for at most 5 s (the timed acquire releases itself), vibrates 500 ms and
     * plays the default notification sound. Errors from setDataSource or prepare are only printed,
     * and start is still called.
     */
    final void playAlert(){
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        // 点亮屏幕
        wakeLock.acquire(5000);
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(500);

        MediaPlayer player;
        player = new MediaPlayer();
        player.reset();
        try {
					player.setDataSource(getApplicationContext(),
							RingtoneManager
									.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
				} catch (SecurityException e1) {
					e1.printStackTrace();
				} catch (IllegalStateException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
        try {
					player.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
        player.start();
    }
    /**
     * messageType 0 plays the alert and rebuilds the base notification but posts nothing. Any
     * other type counts one more unread message and posts. When isBackground is true, the tap
     * opens JQuoteMain, the view shows the startup text and unreadCount resets to 0.
     */
    public final void showMessageNotification(int messageType,String server_, String message,boolean isBackground){
		Log.e("showNotification","showNotification1");
	     playAlert();
		buildBaseNotification();

		switch(messageType){
		case 0:
			break;
		default:
			Intent intent;
			if(isBackground){
			 intent = new Intent(Intent.ACTION_MAIN);
			  intent.addCategory(Intent.CATEGORY_LAUNCHER);
			  intent.setClass(this, com.allerel.JQuoteMain.class);
			  intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			else {
				// Uses the static instance as context, so onCreate must have set it before any
				// message arrives.
				intent = new Intent(instance,JQuoteToMC.class);
				}
			unreadCount++;
			// For type 424 the extras come from the fields the receiver stored just before this
			// call (pushId, infoType, infoTime, title). Other types pass messageType and send
			// infoType under the key "title".
			if(messageType==424)
			{
			     Bundle mBundle = new Bundle(); 
				 mBundle.putInt("iType",1);
				 mBundle.putString("start_flag", "service");
				 mBundle.putString("info_id", pushId);
				 mBundle.putString("info_type", infoType);
				 mBundle.putString("create_time", infoTime);
				 mBundle.putString("titles", title);
				 mBundle.putString("content", message);
		        intent.putExtras(mBundle); 
			}
			else
			{
				Bundle mBundle = new Bundle(); 
		     	mBundle.putInt("iType",messageType);
				 mBundle.putString("title", infoType);
		        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
      		                  | Intent.FLAG_ACTIVITY_NEW_TASK);
		        intent.putExtras(mBundle); 
			}
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.icon = R.drawable.ic_notification;
			notification.when = System.currentTimeMillis();
			if(!isBackground)
			{
				 noticeView.setTextViewText(R.id.noticetext, server_);
				 noticeView.setTextViewText(R.id.noticetext2, message);
				 noticeView.setViewVisibility(R.id.noticetext2, View.VISIBLE);
				 String message1 = "";
				 // The count line only appears above one unread, e.g. unreadCount 3 gives
				 // "您有3条未读信息"; with 0 or 1 it is hidden.
				 if (unreadCount > 1) {
					 message1 = "您有" + unreadCount + "条未读信息";
					 noticeView.setViewVisibility(R.id.noticenum, View.VISIBLE);
				 }
				 else
					 noticeView.setViewVisibility(R.id.noticenum, View.GONE);
				 noticeView.setTextViewText(R.id.noticenum, message1);
			}
			else
			{
 				 noticeView.setTextViewText(R.id.noticetext, this.getText(R.string.local_service_started));
 				 noticeView.setFloat(R.id.noticetext,"setTextSize", 18);
 				 noticeView.setViewVisibility(R.id.noticetext2, View.GONE);
 				 noticeView.setViewVisibility(R.id.noticenum, View.GONE);
				 unreadCount = 0;
			}
	 		 // String.valueOf shows a null server_ as "null" instead of throwing.
	 		 notification.tickerText = new StringBuilder(String.valueOf(server_)).append(":").append(message).toString();
			 notification.number = unreadCount ;
			 // Request code 0 with FLAG_UPDATE_CURRENT reuses the existing PendingIntent for an
			 // equal intent and replaces its extras. A tap therefore opens with the latest
			 // message's data.
			 PendingIntent contentIntent =PendingIntent.getActivity(instance, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
			 notification.contentView = noticeView;
			 notification.contentIntent = contentIntent;
			 // The same id replaces the single ongoing notification instead of adding another.
			 postForegroundNotification(notification);
		}
	}

    /**
     * Only infoType starts as ""; the other fields start as null.
     */
    String infoId,createTime,title,content,pushInfoType,infoTime,pushId,infoTitle,infoType = "";
	/**
	 * Always counts one unread and alerts. type "1" sends iType 2, any other value sends 1, and
	 * type must not be null. infoid must parse as an int; the parse runs after posting, so a bad
	 * id still shows the notification but throws before saving.
	 */
	public final void showPushNotification(String server_, String infoid,String type,String create_time,String titles,boolean ispush) {
	  Log.e("showNotification","showNotification2" + ispush);
	  unreadCount++;
      playAlert();
      long when = System.currentTimeMillis();
	  int messageType = 0;
	  notification = new Notification(R.drawable.ic_notification, server_,
			    when);
      notification.ledARGB = Color.GREEN;  
      notification.ledOnMS = 300; //闪光时间，毫秒  
      notification.ledOffMS = 1000; //闪光时间间隔 
      notification.flags |= Notification.FLAG_SHOW_LIGHTS; 
      
      Intent intent = new Intent(this.getApplicationContext(), JQuoteToMC.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      Bundle mBundle = new Bundle(); 
      messageType = 1;
      if(type.equals("1"))
    	  messageType = 2;
     	mBundle.putInt("iType",messageType);
	 	mBundle.putString("start_flag", "service");
	 	mBundle.putString("info_id", infoid);
	 	mBundle.putString("info_type", type);
	 	mBundle.putString("create_time", create_time);
	 	mBundle.putString("titles", titles);
	 	mBundle.putString("content", server_);
	 	intent.putExtras(mBundle); 
	    notification.flags |= Notification.FLAG_ONGOING_EVENT;
	
	    RemoteViews contentView = new RemoteViews(getPackageName(),R.layout.layout_pm_notification);
        PendingIntent contentIntent =PendingIntent.getActivity(this.getApplicationContext(),0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
	
	    notification.contentView = contentView;
	    notification.contentIntent = contentIntent;
	    
	   	String id ="";
	   	notification.tickerText = new StringBuilder(String.valueOf(titles)).append(":").append(server_).toString();
	    contentView.setTextViewText(R.id.noticetext, titles);
	    contentView.setTextViewText(R.id.noticetext2, server_);
	   	contentView.setViewVisibility(R.id.noticetext2, View.VISIBLE);
		String message1 = "";
	    if (unreadCount > 1) {
			 message1 = "您有" + unreadCount + "条未读信息";
			 contentView.setViewVisibility(R.id.noticenum, View.VISIBLE);
		 }
		else
			contentView.setViewVisibility(R.id.noticenum, View.GONE);
	    contentView.setTextViewText(R.id.noticenum, message1);
	    
	    postForegroundNotification(notification);
		ServerMessage serverMessage = null;
		id = create_time;
		// Stored kind is 1 for type "1" and 2 otherwise, with create_time used as the message id.
		if(type.equals("1"))
		 serverMessage = new ServerMessage(1,Integer.parseInt(infoid),titles,server_,id,type);
		 else
			serverMessage = new ServerMessage(2,Integer.parseInt(infoid),titles,server_,id,type);
		// Saves only when ispush is false. showStartupNotice passes true, because that message was
		// read from the repository.
		if(!ispush)
		 Repository.getInstance(this).save(serverMessage);
	    }

    Timer timer;
    PushTimerTask pushTimerTask;
    
	/**
	 * True only when the process named packageName + ":zscf" has IMPORTANCE_FOREGROUND; the main
	 * process entry is only logged. A null process list gives false.
	 */
	public final boolean isAppInForeground(){
        List<ActivityManager.RunningAppProcessInfo> procInfo = activityManager.getRunningAppProcesses();
        if((procInfo != null)){
        	for(ActivityManager.RunningAppProcessInfo p:procInfo){
        		if(p.processName.equals(packageName)){
   			     Log.e("===============",">>>>"+p.importance);
   	 				}
        		if(p.processName.equals(new StringBuilder(packageName).append(":zscf").toString()) && p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
        			return true;
        		}
        	}
        return false;
        }
	public static NotificationManager notificationManager;

    /**
     * Action names are packageName plus a suffix. Several suffixes start with "com.allerel.action"
     * with no separating dot, so senders must build exactly the same concatenation.
     */
    public class InComingReceiver extends BroadcastReceiver{
        
        private SuspendService service;
        
        public InComingReceiver(SuspendService service){
            super();
            
            this.service = service;
        }
        
        public void onReceive(Context context,Intent intent){
        	String action = intent.getAction();
        	Log.e("Upgrade","======actionName======"+action);
        	// The extras go into service fields before showMessageNotification runs, because type
        	// 424 reads them from there.
        	if(action.equals(new StringBuilder(service.packageName).append("com.allerel.action.NEWMESSAGE").toString())){
	     			int messageType = intent.getIntExtra("iType",0);
				     service.noticeText = intent.getStringExtra("content");
					service.infoType = intent.getStringExtra("infoType");
					service.infoTime = intent.getStringExtra("mInfoTime");
					service.pushId = intent.getStringExtra("iInfoPushID");
					service.title = intent.getStringExtra("mInfoTitle");
					boolean isBackground = intent.getBooleanExtra("showAppName", false);
				    service.showMessageNotification(messageType,service.title, (new StringBuilder()).append(service.noticeText).toString(),isBackground);
					service.newMessageFlag = true;
	     			}
	     		else if(action.equals(new StringBuilder(service.packageName).append(".action.CANCEL_NOTICE").toString())){
					System.out.println("==================取消顶部通知=======================");
					try {
						notificationManager.cancel(R.string.local_service_started);
					} catch (Exception e) {
					}
	     		}
	     		else if(action.equals(new StringBuilder(service.packageName).append(".action.CLEAR_COUNT").toString())){
					System.out.println("==================消除未读消息数=======================");
					if(service.unreadCount!=0){
						service.showStartupNotice(false);
					}
					int imessageType = intent.getIntExtra("iType",0);
					if(imessageType==424)
					{
					  service.unreadCount = 0;
					}
					else
						service.unreadCount = 0;
	     		}
	     		else if(action.equals(new StringBuilder(service.packageName).append("com.allerel.action.RECEIVEMEDIA").toString())){
					System.out.println("==================前台消息震动提示=======================");
					service.newMessageFlag = true;
					service.playAlert();
	     		}
	     		else if(action.equals("com.allerel.action.MESSAGECLEAR")){
					service.unreadCount = 0;
					service.showStartupNotice(false);
	     		}
	     		else if(action.equals(Intent.ACTION_SCREEN_ON)){
					System.out.println("==================屏幕点亮=======================");
	     			service.screenOn = true;
	     			if(service.isAppInForeground()){
	     				if(TradeSession.instance != null)
	     					TradeSession.instance.connection.resume();	     				
	     				}
	     		}
	     		else if(action.equals(Intent.ACTION_SCREEN_OFF)) {
					System.out.println("==================屏幕关闭=======================");
	     			service.screenOn = false;
	     		}
	     		else if(action.equals(new StringBuilder(service.packageName).append("com.allerel.action.RESUNE_FRONT").toString())){
	     	        Log.e("Upgrade","==================程序返回前台================");
	     	     if(TradeSession.instance != null && service.inBackground)
	     		 TradeSession.instance.connection.resume();
	     	   service.inBackground = false;
	     		}
	     		else if(action.equals(new StringBuilder(service.packageName).append("com.allerel.action.INTO_BACK").toString())){
	     	        // Derived from real process importance, so an INTO_BACK sent while still in
	     	        // the foreground leaves the flag false.
	     	        service.inBackground = service.isAppInForeground() ? false : true;
					System.out.println("==================程序进入后台================"+service.inBackground);
	     		}
	     		else if(action.equals(new StringBuilder(service.packageName).append("com.allerel.action.APP_RESTART").toString())){
					System.out.println("==================fuwujiance程序重启================");
	     		}
	     		else if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
					ConnectivityManager mConnectivityManager = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo netInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					NetworkInfo mobNetInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					// Network counts as available if either Wi-Fi or mobile is connected.
					if (netInfo != null && netInfo.isConnected() || mobNetInfo != null && mobNetInfo.isConnected()) {
						service.networkAvailable = true;
					} else {
						service.networkAvailable = false;
					}   	 	
	     		}
	     		else if(action.equals(new StringBuilder(service.packageName).append(".action.CANCEL_NOTICE").toString())){
		     		if(notificationManager!=null)
		     		notificationManager.cancel(R.string.local_service_started);
	     		}
				  // These ifs stand apart from the else-if chain above, so they are checked for
				  // every action, even after a branch above matched.
				  if(action.equals(new StringBuilder(service.packageName).append(".action.STARTPUSHMESSAGE").toString()))
					  {
					   Log.e("ACTION_START_PUSHMESSAGE","ACTION_START_PUSHMESSAGE");
					  }
				  if(action.equals(new StringBuilder(service.packageName).append(".action.STARANANOTHERTPUSHMESSAGE").toString()))
					  {
					   Log.e("ACTION_START2_PUSHMESSAGE","ACTION_START2_PUSHMESSAGE");
					  }
				  if(action.equals(new StringBuilder(service.packageName).append(".action.DELETENUMBER").toString()))
				  {
				  service.unreadCount = 0;
				  service.showStartupNotice(false);
				  }
				  // The intent must carry extras, since getExtras is dereferenced. The extras are
				  // stored, then PushTimerTask runs after 500 ms on a new Timer; a SHOWSECOND
				  // arriving within that window cancels it.
				  if(action.equals(new StringBuilder(service.packageName).append(".action.PUSHMESSAGE.SHOW").toString()))
				  {
					 Bundle bundles=intent.getExtras();
					 service.content = bundles.getString("content");
					 service.infoId = bundles.getString("info_id");
					 service.pushInfoType = bundles.getString("info_type");
					 service.createTime = bundles.getString("create_time");
					 service.infoTitle = bundles.getString("info_title");
					  Log.e("ACTION_PUSHMESSAGE_SHOW","ACTION_PUSHMESSAGE_SHOW");
					  service.pushTimerTask = new PushTimerTask(service);
					  service.timer = new Timer();
				    	service.timer.schedule(service.pushTimerTask, 500);
				  }
				  if(action.equals(new StringBuilder(service.packageName).append(".action.PUSHMESSAGE.SHOWSECOND").toString()))
				  {
					  Log.e("ACTION_PUSHMESSAGE_SHOW_SECOND","ACTION_PUSHMESSAGE_SHOW_SECOND");
					  // A SHOWSECOND with no pending timer does nothing.
					  if(service.timer!=null){
					  service.timer.cancel();
					  service.timer = null;
					  service.pushTimerTask =null;
					  }
				  }
				  	  if(action.equals("android.intent.action.PACKAGE_RESTARTED"))
				  	  {
				  	  }
        }
    }
	
	private InComingReceiver incomingReceiver= new InComingReceiver(this);
	
    
    /**
     * With pushSwitchOn false (it defaults to true), this disconnects and stops the service.
     * Callers in the receiver can therefore end the service.
     */
    private void showStartupNotice(boolean reStartFromReboot){
    	Log.e("showNotification","showNoticeAtFirst");
		
		SharedPreferences pushSettings = getSharedPreferences("sharepreference", MODE_PRIVATE);
		boolean mIsPushOn = pushSettings.getBoolean("pushSwitchOn", true);
    	Log.e("Upgrade","pushSwitchOn"+mIsPushOn);
		if(!mIsPushOn){
			System.out.println("==不进入推送服务==");
			disconnectPush();
			stopSelf();
			return;
		}
    	
    	Repository repository = Repository.getInstance(this);
    	List<ServerMessage> messages = repository.getMessages();
    	
    // Replays a stored message only after a reboot. unreadCount is set one lower because
    // showPushNotification adds one back, e.g. 4 stored gives 3, then 4 shown.
    if( messages.size() > 0&&reStartFromReboot){
    	System.out.println("==1111111111==");
   	    ServerMessage serverMessage = repository.getMessages().get(0);
       unreadCount= messages.size() - 1;
       showPushNotification(serverMessage.content,serverMessage.infoId+"",
       					serverMessage.infoType,serverMessage.createTime,
       					serverMessage.titles,reStartFromReboot);
    }else{
    	// Plain ongoing notice with the startup text and no count, opening JQuoteMain.
    	System.out.println("==22222222222==");
    	long when = System.currentTimeMillis();
		notification = new Notification(R.drawable.ic_notification,noticeText,when);
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(this, com.allerel.JQuoteMain.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
	    PendingIntent contentIntent =PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		noticeView = new RemoteViews(getPackageName(),R.layout.layout_pm_notification);
		 noticeView.setTextViewText(R.id.noticetext, this.getText(R.string.local_service_started));
		 noticeView.setFloat(R.id.noticetext,"setTextSize", 18);
		 noticeView.setViewVisibility(R.id.noticetext2, View.GONE);
		 noticeView.setViewVisibility(R.id.noticenum, View.GONE);
		notification.contentView = noticeView;
		notification.contentIntent = contentIntent;
	    notification.tickerText = "";
        postForegroundNotification(notification);
    }
    }
    
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		try {
            // If either startForeground or stopForeground is missing, both stay null and
            // postForegroundNotification uses setForeground plus notify.
            startForegroundMethod = getClass().getMethod("startForeground",startForegroundSignature);
            stopForegroundMethod = getClass().getMethod("stopForeground",stopForegroundSignature);
        } catch (NoSuchMethodException e) {
            startForegroundMethod = null;
            stopForegroundMethod = null;
        }
		

	            try {
	                setForegroundMethod = getClass().getMethod( "setForeground", setForegroundSignature);
	            } catch (NoSuchMethodException e) {
	                throw new IllegalStateException(
	                        "OS doesn't have Service.startForeground OR Service.setForeground!");
	            }
		
		// Set before any notification work, because showMessageNotification uses instance as its
		// context.
		instance = this;
		activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		packageName = getPackageName();

	      //初始化连接信息
		 if(AppState.pushIp.equals("")){
			AppState.pushIp =  getString(R.string.pushServiceIP);
			}
		if(AppState.pushPort.equals("")){
			AppState.pushPort =  getString(R.string.pushServicePort);
		}
		if(AppState.macAddress.equals("")){
			WifiManager mWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo mInfo = mWifi.getConnectionInfo();
			String mac = mInfo.getMacAddress();
			if (mac != null) {
				AppState.macAddress = mac;
			}
		}
				   
		  // The connection object must exist before connectPush dereferences it.
		  ensurePushConnection();
		   connectPush();
		   // The worker starts only when no thread exists yet, with serviceRunning set before
		   // start.
		   if (pushThread == null) {
	           serviceRunning = true;
			   pushThread = new PushWorker(this);
			   pushThread.start();
		   	}
		   // Must be set before showStartupNotice, which may post through it.
		   notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		   buildBaseNotification();
		   IntentFilter inCommingFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		   inCommingFilter.addAction(new StringBuilder(packageName).append(".action.STARTPUSHMESSAGE").toString());
		   inCommingFilter.addAction(new StringBuilder(packageName).append(".action.STARANANOTHERTPUSHMESSAGE").toString());
		   inCommingFilter.addAction(new StringBuilder(packageName).append(".action.DELETENUMBER").toString());
		   inCommingFilter.addAction(new StringBuilder(packageName).append(".action.PUSHMESSAGE.SHOW").toString());
		   inCommingFilter.addAction(new StringBuilder(packageName).append(".action.PUSHMESSAGE.SHOWSECOND").toString());
		   inCommingFilter.addAction(Intent.ACTION_SCREEN_OFF);
		   inCommingFilter.addAction(Intent.ACTION_SCREEN_ON);
		   inCommingFilter.addAction(new StringBuilder(packageName).append(".action.CLEAR_COUNT").toString());
		   inCommingFilter.addAction(new StringBuilder(packageName).append(".action.CANCEL_NOTICE").toString());
		   inCommingFilter.addAction(new StringBuilder(packageName).append("com.allerel.action.RECEIVEMEDIA").toString());
		   inCommingFilter.addAction(new StringBuilder(packageName).append("com.allerel.action.NEWMESSAGE").toString());
		   inCommingFilter.addAction(new StringBuilder(packageName).append("com.allerel.action.RESUNE_FRONT").toString());
		   inCommingFilter.addAction(new StringBuilder(packageName).append("com.allerel.action.INTO_BACK").toString());
		   inCommingFilter.addAction(new StringBuilder(packageName).append("com.allerel.action.APP_RESTART").toString());
		   inCommingFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		   // From API 33 the receiver is registered as not exported.
		   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			   registerReceiver(incomingReceiver,inCommingFilter,Context.RECEIVER_NOT_EXPORTED);
		   } else {
			   registerReceiver(incomingReceiver,inCommingFilter);
		   }
		   // Read the reboot flag, show the notice, then clear the flag so a later start without
		   // reboot shows the plain notice. The clear runs even if showStartupNotice stopped the
		   // service.
		   SharedPreferences rebootSettings = getSharedPreferences("sharepreference", MODE_PRIVATE);
		   boolean reBoot = rebootSettings.getBoolean("DeviceReboot", false);
		   showStartupNotice(reBoot);
		    
       SharedPreferences.Editor editor = rebootSettings.edit();
       editor.putBoolean("DeviceReboot", false);
       editor.commit();
	}
	
	@Override
	public void onDestroy() {
		// serviceRunning goes false before the connection closes and the receiver is unregistered.
		// Errors from cancelling the notification are ignored.
		super.onDestroy();
	        serviceRunning = false;
		    Log.e("====destroy service====","====zscfdestroy service====");
		    disconnectPush();
		    if (pushThread != null) {
				pushThread = null;
			}
			unregisterReceiver(incomingReceiver);
			 try {
				 notificationManager.cancel(R.string.local_service_started);
				} catch (Exception e) {
				}
	}
	
	@Override
	public void onStart(Intent intent,int startId) {
		super.onStart(intent,startId);
		this.instance = this;
		serviceRunning = true;
		started = true;
		// Starts a new worker only when the previous thread has finished.
		if(!pushThread.isAlive()){
		pushThread = new PushWorker(this);
		pushThread.start();}
	}
	
	// Uses startForeground when available, otherwise setForeground plus a plain notification
	private void postForegroundNotification(Notification notification){
        // The id R.string.local_service_started is the one cancelled by the receiver and
        // onDestroy.
        if (startForegroundMethod != null) {
            startForegroundArgs[0] = R.string.local_service_started;
            startForegroundArgs[1] = notification;
            invokeReflective(startForegroundMethod, startForegroundArgs);
        } else {
			setForegroundArgs[0] = Boolean.TRUE;

            invokeReflective(setForegroundMethod, setForegroundArgs);

            notificationManager.notify(R.string.local_service_started, notification);                
            }
           
}
	
	 /**
	  * Failures are only logged, so the notification may silently not be shown.
	  */
	 private void invokeReflective(Method method, Object[] methodArgs) {
	        try {
	            method.invoke(this, methodArgs);
	        } catch (InvocationTargetException e) {
	            Log.w("ApiDemos", "Unable to invoke method", e);
	        } catch (IllegalAccessException e) {
	            Log.w("ApiDemos", "Unable to invoke method", e);
	        }
	    }
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, START_STICKY, startId);
	}
	
	private Method startForegroundMethod, stopForegroundMethod,setForegroundMethod;
	private final IBinder binder = new LocalBinder(this);
}
