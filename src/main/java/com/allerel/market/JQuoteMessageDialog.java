/*
 * Activity that shows message-centre entries as swipeable pages, one page per entry, under an info
 * tab and a warn tab. onCreate reads stored rows with info_type 2 and 1 from the Repository and
 * appends them to the shared session's news and alert lists. It then copies one of those lists
 * into messages2, chosen by the iType extra, and builds the pages through refreshMessages.
 * MessageDialogLoader scrolls to a last page after a short delay, and showHintDialog rebuilds the
 * pages when new rows arrive. The static instance lets other screens reach the open dialog, and
 * the back key and onPause empty the session lists when it closes.
 */
package com.allerel.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.data.Repository;
import com.app.quote.TradeSession;
import com.net.packet.ServerMessage;
import com.calnodor.AppState;
import com.allerel.ActivityInterface;
import com.allerel.R;
import com.allerel.ScrollViewGroup;
import com.allerel.userview.FriendlyScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心消息对话框
 * 分为消息和推送两种tab页显示
 */
public class JQuoteMessageDialog extends ActivityInterface{
    /**
     * Holds one child view per entry of messages2. refreshMessages only appends children, so
     * callers must remove the old views before rebuilding.
     */
    ScrollViewGroup messageContainer;
    RadioButton infoTab;
    private RadioButton warnTab;
    private Button moreButton, closeButton;
    Button prevButton, nextButton;
    TradeSession messageModel;
    GestureDetector gestureDetector;
    /**
     * Repository rows read once in onCreate: warnMessages has info_type 2 and infoMessages has
     * info_type 1. MessageDialogLoader uses their sizes to pick a scroll target.
     */
    List warnMessages, infoMessages;
    /**
     * -1/424=message,2=warn
     */
    int iType = -1;
    /**
     * Page that showHintDialog scrolls back to after it rebuilds the pages.
     */
    int scrollIndex = 0;
    /**
     * Number of entries in messages2 at the last refreshMessages call.
     */
    public int messageCount = 0;
    /**
     * Set in onCreate and cleared in onDestroy and on the back key. JQuoteToMC checks it to find
     * an open dialog.
     */
    public static JQuoteMessageDialog instance;
    /**
     * Each entry is a String[] whose [0] is shown as the page title and whose [1] is shown as the
     * body.
     */
    ArrayList messages2;//标题，内容
    String title = "";
    
    /**
     * messages2 must exist before onCreate, because the load methods append to it with addAll.
     */
    public JQuoteMessageDialog(){
    	messages2 = new ArrayList();
    }
    
    /**
     * 重置系统消息提示
     */
    static void resetInfoFlag(){
    	// Writes the config only when the flag is actually 1, which avoids a save when there is
    	// nothing to reset.
    	if(AppState.config.pushState.newsFlag == 1){
    		AppState.config.pushState.newsFlag = 0;
    		AppState.config.pushState.save();
    	}
    }
    
    /**
     * Same pattern as resetInfoFlag, applied to alertFlag.
     */
    static void resetWarnFlag(){
    	if(AppState.config.pushState.alertFlag == 1){
    		AppState.config.pushState.alertFlag = 0;
    		AppState.config.pushState.save();
    	}	
    }
    
    private View.OnTouchListener touchListener = new DialogTouchListener(this);
    
    private Handler handler2 = new QuoteMessageHandler(this);
    
    @Override
    public final void postMessageCode(int message){
    	// The code travels in arg1, so handler2 acts on it later on its own looper thread rather
    	// than inside the caller.
    	Message msg = new Message();
    	msg.arg1 = message;
    	handler2.sendMessage(msg);
    }   

    /**
     * @param cls
     * @param title
     * @param context
     * @param iType 424=message,2=warn
     */
    @Override
    public final void openMessageDialog(Class cls, String title, String context, int iType){
		// The title, context and iType extras are read by the target activity. finish() then
		// closes this dialog so that only the target remains.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("context", context);
		bundle.putInt("iType", iType);
		intent.putExtras(bundle);
		intent.setClass(this, cls);
		startActivity(intent);
		finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);  
        // Published first so that other screens can reach the dialog while it is still being set
        // up.
        instance = this;
        // Shares the session owned by JMarketView, so JMarketView.instance must already exist.
        messageModel = JMarketView.instance.session;
        getWindow().setBackgroundDrawableResource(com.allerel.R.drawable.window_frame);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_message_dialog);
        infoTab = (RadioButton)findViewById(R.id.rbMsgTabInfo);
        warnTab = (RadioButton)findViewById(R.id.rbMsgTabWarn);
        moreButton = (Button)findViewById(R.id.btnMsgDialogMore);
        closeButton = (Button)findViewById(R.id.btnMsgDialogClose);
        prevButton = (Button) findViewById(R.id.btnMsgPre);
        nextButton = (Button) findViewById(R.id.btnMsgNext);
        messageContainer = (ScrollViewGroup)findViewById(R.id.svgMsg);
        warnMessages = Repository.getInstance(this).query("info_type", 2);
        infoMessages = Repository.getInstance(this).query("info_type", 1);
        // One detector is shared by every page's FriendlyScrollView, so swipes inside a page still
        // reach the dialog.
        gestureDetector = new GestureDetector(new GestureListener(this)); //构建手势监听器
        
    	// Tells receivers to clear their count for type 424. The same broadcast is sent again from
    	// onKeyDown and onRestart.
    	Intent intent = new Intent(this.getPackageName()+".action.CLEAR_COUNT");
    	intent.putExtra("iType",424);
    	this.sendBroadcast(intent);

        Bundle bundle = getIntent().getExtras();
		// Without extras, iType stays at -1, and -1 is treated like 424 (the info tab).
		if(bundle != null){
			iType = bundle.getInt("iType");
			title = bundle.getString("title");
		}
        //绑定推送消息数据或其它类型消息选定消息对应到infoTab显示
        int warnCount = warnMessages.size();
        if(warnCount > 0){
        	for(int i=0;i<warnCount;i++){
        		// Each warn row becomes {infoType, titles + newline + content, infoId}. Because
        		// refreshMessages shows [0] as the title, the page heading is the infoType and the
        		// body holds the title and content.
        		messageModel.newsMessages.add(new String[] { ((ServerMessage)warnMessages.get(i)).infoType,((ServerMessage)warnMessages.get(i)).titles+"\n"+((ServerMessage)warnMessages.get(i)).content, String.valueOf(((ServerMessage)warnMessages.get(i)).infoId)});
        	}
        }
        //绑定系统消息数据
        if(infoMessages.size() > 0){
        	for(int j=0;j<infoMessages.size();j++){
        		// Info rows carry only {infoType, content}, without the title.
        		messageModel.alertMessages.add(new String[] { ((ServerMessage)infoMessages.get(j)).infoType, ((ServerMessage)infoMessages.get(j)).content });
        	}
        }
        // iType -1 or 424 selects the info tab and loads the news list, and 2 selects the warn tab
        // and loads the alert list. Any other value leaves messages2 empty, so a single blank page
        // is built.
        if(iType == -1 || iType == 424){
        	infoTab.setChecked(true);
        	resetInfoFlag();
        	this.loadInfoMessages();
        }else if(iType == 2){
        	warnTab.setChecked(true);
        	resetWarnFlag();
        	this.loadWarnMessages();
        }
        Repository.getInstance(this).save();
        // Passes an empty title, which is used only for the placeholder page shown when there are
        // no entries.
        this.refreshMessages("");
        (new MessageDialogLoader(this)).execute();
        warnTab.setOnClickListener(new ClearWarnMessagesListener(this));
        infoTab.setOnClickListener(new ClearMessagesListener(this));
        moreButton.setOnClickListener(new ConfirmClickListener(this));
        closeButton.setOnClickListener(new BackClickListener(this));
        prevButton.setOnClickListener(new PrevClickListener(this));
        nextButton.setOnClickListener(new NextClickListener(this));
        messageContainer.setPageListener(new MessagePageListener(this));


    }
    
	@Override
	protected  void onDestroy(){
        super.onDestroy();
        // Dropping the static reference means the destroyed activity can no longer be reached
        // through instance.
        if(instance != null){
        	instance = null;
        }
    }
	/**
	 * 查询系统消息
	 */
    @SuppressWarnings("unchecked")
	public final void loadInfoMessages(){
        //使用模型的消息提示数据
    	messages2.addAll(JMarketView.instance.session.getNewsMessages());
 	
    }
    /**
     * 查询推送消息
     */
    @SuppressWarnings("unchecked")
	public final void loadWarnMessages(){
        //使用模型的推荐提示数据
    	messages2.addAll(JMarketView.instance.session.getAlertMessages());
    }
    
    /**
     * 刷新标题和内容，加载分页
     * @param title
     */
    public final void refreshMessages(String title){
    	// The count comes from messages2 each time, so every rebuild reflects what is currently
    	// loaded.
    	messageCount = messages2.size();
    	// The view starts on page 0, so prev is hidden. Next is shown only with two or more pages:
    	// 3 entries show it, 1 entry hides it.
    	this.prevButton.setVisibility(View.INVISIBLE);
    	if(messageCount > 1){
    		this.nextButton.setVisibility(View.VISIBLE);
    	}else{
    		this.nextButton.setVisibility(View.INVISIBLE);
    	}
    	//消息为空时，设置内容为空串
        if(messageCount == 0){
    		// With no entries, one page with the given title and an empty body is still added, so
    		// the container is never empty.
    		LayoutInflater mInflater = this.getLayoutInflater();
    		View contentView = mInflater.inflate(R.layout.layout_msgdialog_content, 
    				null, false);
            TextView titleView = (TextView)contentView.findViewById(R.id.tvMsgDialogTitle);
            TextView contentTextView = (TextView)contentView.findViewById(R.id.tvMsgDialogContent);
            FriendlyScrollView scroller = (FriendlyScrollView)contentView.findViewById(R.id.friendlyScrollView);
    		scroller.setGestureDetector(gestureDetector);    		
            titleView.setText(title);
            contentTextView.setText("");
            messageContainer.addView(contentView);
    	}
        //每条消息创建一个view页
    	else{
    		for(int i=0;i<messageCount;i++){
	    		LayoutInflater mInflater = this.getLayoutInflater();
	    		View contentView = mInflater.inflate(R.layout.layout_msgdialog_content, 
	    				null, false);
	            TextView titleView = (TextView)contentView.findViewById(R.id.tvMsgDialogTitle);
	            TextView contentTextView = (TextView)contentView.findViewById(R.id.tvMsgDialogContent);
	            FriendlyScrollView scroller = (FriendlyScrollView)contentView.findViewById(R.id.friendlyScrollView);
	    		// Only the body text gets horizontal padding, of dimenToPx(20) on each side.
	    		contentTextView.setPadding(dimenToPx(20), 1, dimenToPx(20), 1);
	    		scroller.setGestureDetector(gestureDetector);
	    		String titles = ((String[])messages2.get(i))[0];
	    		String content = ((String[])messages2.get(i))[1];
	            titleView.setText(titles);
	            // In the warn tab the heading is hidden. INVISIBLE rather than GONE keeps its
	            // space in the layout.
	            if(warnTab.isChecked()){
	            	titleView.setVisibility(View.INVISIBLE);
	            }
	            contentTextView.setText(content);
	            messageContainer.addView(contentView);
    		}
    	}
    	
    }
    @Override
    public final void handleHint(int paramInt){
    	// Hint handling is left entirely to the base class.
    	super.handleHint(paramInt);
    }
    
    /**
     * 实时接口数据更新方法
     */
    @Override
    public final void showHintDialog(int hint) {
    	// Hint 2 reloads info_type 1 rows into alertMessages; hint 424 reloads info_type 2 rows
    	// into newsMessages.
    	if(hint==2){
    		// Rows are appended as {infoType, titles + content}, with no separator between title
    		// and content. The Repository is saved only when rows were found.
    		List list = Repository.getInstance(this).query("info_type", 1);
    		if(list.size()>0){
    			for(int i = 0;i<list.size();i++){
    				messageModel.alertMessages.add(new String[] { ((ServerMessage)list.get(i)).infoType, ((ServerMessage)list.get(i)).titles +((ServerMessage)list.get(i)).content });
    			}
    			Repository.getInstance(this).save();
    		}
    		// If the warn tab is showing, the pages are rebuilt in place. Otherwise performClick
    		// switches to the warn tab through its click listener.
    		if(warnTab.isChecked()){
        		Log.e("Upgrade","====realTimeMessages.clear======");
        		// Needed because refreshMessages only appends pages. Without it the old pages
        		// would stay in front of the new ones.
        		messageContainer.removeAllViews();
        		// 重写上一次的推送消息
            	this.messages2.clear();
            	this.loadWarnMessages();
                this.refreshMessages("");
                // refreshMessages resets the buttons for page 0, so after returning to scrollIndex
                // the next button is shown again when later pages exist. With 5 pages at index 2,
                // 4 > 2 makes it visible.
                messageContainer.scrollToPage(this.scrollIndex);
                if(this.messageCount - 1 > this.scrollIndex){
                	nextButton.setVisibility(View.VISIBLE);
                }
                
        	}else {
        		warnTab.performClick();
        	}
    	}
    	else if(hint==424){
    		// Same flow as hint 2, with info_type 2 rows that also carry infoId, applied to the
    		// info tab.
    		List list = Repository.getInstance(this).query("info_type", 2);
    		if(list.size()>0){
    			for(int i = 0;i<list.size();i++){
    				messageModel.newsMessages.add(new String[] { ((ServerMessage)list.get(i)).infoType, ((ServerMessage)list.get(i)).titles +((ServerMessage)list.get(i)).content, String.valueOf(((ServerMessage)list.get(i)).infoId) });
    			}
    			Repository.getInstance(this).save();
    		}
    		if(infoTab.isChecked()){
        		messageContainer.removeAllViews();
        		// 重写上一次的推送消息
            	this.messages2.clear();
        		this.loadInfoMessages();
                this.refreshMessages("");
                messageContainer.scrollToPage(this.scrollIndex);
                if(this.messageCount - 1 > this.scrollIndex){
                	nextButton.setVisibility(View.VISIBLE);
                }
                
        	}else {
        		infoTab.performClick();
        	}
    	}
    	
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, the session lists are emptied and the static instance is dropped before the
        // screen closes. JQuoteEWS gets currentView 640 only when its pendingOp is non-zero.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            JMarketView.instance.session.clearMessages();
        	instance = null;
        	if(JQuoteEWS.instance != null && JQuoteEWS.instance.pendingOp != 0){
        		JQuoteEWS.instance.currentView = 640;
        	}
        	Intent intent = new Intent(this.getPackageName()+".action.CLEAR_COUNT");
        	intent.putExtra("iType",424);
        	this.sendBroadcast(intent);
        	finish();
        }
        // Returns false for every key, including back, so the event also goes on to default
        // handling.
        return false;
    }
	
    @Override
    protected  void onStop(){
        super.onStop();
    }
    
    @Override
    protected void onPause(){
    	super.onPause();
    	// The reload flag for JQuoteMC is set from the alert list before clearMessages empties it, so
    	// this order must stay.
    	if(isFinishing()){
    		//需要刷新界面推送消息
    		if(JQuoteMC.instance != null){
    			// needsReload is set only while the session's news list still holds entries at the
    			// moment the dialog finishes.
    			if(JMarketView.instance.session.getNewsMessages().size()>0){
    				JQuoteMC.instance.needsReload = true;
    			}
    		}
    		JMarketView.instance.session.clearMessages();
    	}
    }
    
    @Override
    protected void onRestart(){
        super.onRestart();
    	// Coming back to the dialog clears the 424 count again, as onCreate did.
    	Intent intent = new Intent(this.getPackageName()+".action.CLEAR_COUNT");
    	intent.putExtra("iType",424);
    	this.sendBroadcast(intent);
    }
}
