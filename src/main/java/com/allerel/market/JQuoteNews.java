/*
 * News screen that lists items by column and shows the selected item's text. onCreate wires the
 * views and listeners, then obtains the session's InfoListLoader and calls ensureConnected.
 * Results arrive later as hint codes in handleHint. Code 805 builds one tab button per column and
 * selects page 0. Code 23 refills the list from the current page, 22 appends the pending page, 898
 * shows an empty state and 39 shows content. newsList is the same object the adapter was built
 * with, so changing it and then notifying or resetting the adapter updates the ListView.
 */
package com.allerel.market;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.app.quote.InfoListLoader;
import com.net.packet.ItemInfo;
import com.net.packet.PageData;
import com.calnodor.AppState;
import com.calnodor.DialogUtil;
import com.calnodor.NumberFormatter;
import com.allerel.ActivityInterface;
import com.allerel.AppConfig;
import com.allerel.R;
import com.allerel.ToastHelper;
import com.allerel.controller.NewsTitleAdapter;

import java.util.ArrayList;

public class JQuoteNews extends ActivityInterface{
	/**定义适配器*/
	NewsTitleAdapter adapter = null;
	/**把ListView放入布局文件中，定义内部变量*/
	private ListView listView = null;
	/**内容文本框*/
	TextView contentText = null;
	/**ZoomControls按键*/
	ZoomControls zoomControls = null;
	/**数据连接*/
	InfoListLoader model;
	/**列表集合*/
	private ArrayList newsList;
	/**关闭按钮*/
	private Button backButton;
	/**更新按钮*/
	private Button refreshButton;
	/**栏目数组*/
	Button[] tabButtons;
	/**新闻标题类*/
	private ItemInfo newsItem;
	/**填充页脚*/
	private View footerView;
	/**线性布局*/
	private LinearLayout tabLayout;
	/**监听*/
	private View.OnClickListener tabClickListener;
	
	/**
	 * The base class sees every hint first, then the switch below updates this screen.
	 */
	@Override
	public final void handleHint(int paramInt) {
		super.handleHint(paramInt);
		switch (paramInt) {
		case  805: //栏目信息集合后的处理
	    	PageData infoPages = model.infoPage;
	    	int tabCount = infoPages.items.size();
	    	tabButtons = new Button[tabCount];	
	    	// Old tabs are removed first, so a repeated 805 does not add duplicate buttons.
	    	tabLayout.removeAllViews();
	    	for(int i=0;i<tabCount;i++){
	    		tabButtons[i] = new Button(this);
	    		// The id equals the tab index, so the shared tabClickListener can tell the buttons
	    		// apart.
	    		tabButtons[i].setId(i);
	    		//设置字体大小，等于宽度的1/2
	    		if (tabButtons[i].getTextSize() < tabLayout.getWidth() / 2) 
	    		{
	    			// Compares the button's text size in pixels with half the layout width. With
	    			// width 400 and density 2, fetchedCount becomes 200 and the text size becomes
	    			// 100. If the layout is not measured yet, the width is 0, the test fails, and
	    			// the previous fetchedCount is kept.
	    			model.fetchedCount = tabLayout.getWidth() / 2;
	    		} 
	    		// setTextSize(float) takes scaled units, so the pixel value is divided by density.
	    		tabButtons[i].setTextSize(model.fetchedCount/AppConfig.density);
	    		tabButtons[i].setText(((ItemInfo)infoPages.items.get(i)).name);
	    		tabButtons[i].setTextColor(Color.WHITE);
	    		tabButtons[i].setGravity(Gravity.CENTER);
	    		tabButtons[i].setBackgroundResource(R.drawable.newsnormal);
	    		tabLayout.addView(tabButtons[i]);
	    		// Tab 0 is styled as selected, to match selectPage(0) below.
	    		tabButtons[0].setBackgroundResource(R.drawable.newsselected);
	    		tabButtons[0].setTextColor(Color.BLACK);
	    		tabButtons[i].setOnClickListener(tabClickListener);
	    	}
	    	// Selecting page 0 leads the model to send hint 23 with that page's items.
	    	this.model.selectPage(0);
			break;
		case 23:
			// The list is cleared first, so a new page replaces the old one instead of being
			// appended.
			newsList.clear();//清除列表内容
			PageData contentPages = model.getCurrentPage();
			int itemCounts = contentPages.items.size();

			for (int i = 0; i < itemCounts; i++) {
				newsItem = new ItemInfo();
				newsItem.left = ((ItemInfo)contentPages.items.get(i)).left;
				String s = NumberFormatter.format(((ItemInfo)contentPages.items.get(i)).description);
				// Items are numbered from 1, so the third item reads "3、" followed by the
				// formatted text.
				newsItem.description =(i+1)+ "、"+s;
				newsItem.name = (((ItemInfo) contentPages.items.get(i)).name);
				newsList.add(newsItem);
			}
			// The footer is removed before being re-added only when more items exist, so it is
			// never attached twice.
			listView.removeFooterView(footerView);
			if (model.hasMoreItems()){
				listView.addFooterView(footerView);
			}
			listView.setAdapter(adapter);
			ToastHelper.sendCode(87);
			//默认显示第1条文字内容
			model.selectItem(0);
			// Marks row 0 as highlighted, matching the content requested for item 0.
			adapter.setSelectedPosition(0);
			break;
		// Empty result: the list and footer are cleared and a placeholder is shown in the content
		// area.
		case 898:
			ToastHelper.sendCode(87);
			newsList.clear();
			adapter.notifyDataSetChanged();
			contentText.setText("暂无资讯......");
			listView.removeFooterView(footerView);
			break;
		case 22:
	    	PageData pendingPages = model.getCurrentPage();
	    	// Numbering continues from the current page size minus 20. With 40 items, newCount is
	    	// 20, so the first appended item reads "21、".
	    	int newCount = pendingPages.items.size()-20;
	    	PageData  newPages = model.pendingPage;
	    	int count = newPages.items.size();
	    	for(int i = 0;i<count;i++){
	    		newsItem = new ItemInfo();
	    		newsItem.left = ((ItemInfo)newPages.items.get(i)).left;
				String s = NumberFormatter.format(((ItemInfo)newPages.items.get(i)).description);
				newsItem.description =(newCount + i + 1)+ "、"+s;
				newsItem.name = (((ItemInfo) newPages.items.get(i)).name);
				newsList.add(newsItem);
	    	}
	    	if(!model.hasMoreItems()){
	    		listView.removeFooterView(footerView);
	    	}
	    	// Notifying the adapter, rather than calling setAdapter again, keeps the current
	    	// scroll position.
	    	adapter.notifyDataSetChanged();
	    	ToastHelper.sendCode(87);
			break;
			
		case 39:
			contentText.setText(model.getLastContent());
			ToastHelper.sendCode(87);
			break;
		case 80:
			DialogUtil.showKickedDialog(this);
			break;
		case 81:
			DialogUtil.showReconnectDialog(this);
			break;
			
		case 21:
			DialogUtil.showNetworkError(this);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title must be requested before setContentView, and its layout is set only after
		// it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.layout_news_);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_layout_news);
		AppState.pageType = 2;
		// The same list object is handed to the adapter, and handleHint changes it in place.
		newsList = new ArrayList();
		adapter = new NewsTitleAdapter(this, newsList);
		//获取各控件
		backButton = (Button)findViewById(R.id.btnTitleBack);
		refreshButton = (Button)findViewById(R.id.refresh);
		contentText = (TextView)findViewById(R.id.news_content);
		listView = (ListView)findViewById(R.id.listview);
		zoomControls = (ZoomControls)findViewById(R.id.zoomtext);
		tabLayout = (LinearLayout)findViewById(R.id.linearlayout);
		LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once and attached or detached as a footer as pages arrive.
		footerView = mInflater.inflate(R.layout.layout_newsfoot, null, false);
		
		//分别绑定事件
		backButton.setOnClickListener(new CloseListener(this));
		refreshButton.setOnClickListener(new NewsReloadListener(this));
		zoomControls.setOnZoomInClickListener(new ZoomInListener(this));
		zoomControls.setOnZoomOutClickListener(new ZoomOutListener(this));
		listView.setOnItemClickListener(new NewsItemClickListener(this));
		footerView.setOnClickListener(new NewsRefreshListener(this));
		tabClickListener = new NewsTabClickListener(this);
		// On first creation the session builds its info view and then its loader is taken.
		if (model == null) {
			JMarketView.instance.session.ensureInfoView();
			model = JMarketView.instance.session.infoLoader;
		}
		// Loading starts here, and results come back through handleHint.
		this.model.ensureConnected();
	}

}
