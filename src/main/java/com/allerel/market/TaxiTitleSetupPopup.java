/*
 * Runs a popup where the user picks one of five column-header sets through radio tabs, reorders
 * its columns and saves the order together with the visible subset. show loads all five stored
 * sets, inflates the layout, wires the listeners and opens on the tab given by
 * account.getListType(). selectTab ticks the matching radio button and points codes and
 * selectedCodes at either the stored arrays or the ColumnConfig defaults, then rebuilds the list
 * adapter. moveUp and moveDown swap the checked code with its neighbour inside codes. saveSettings
 * writes codes and the filtered visible subset back to AppState.config, refreshes the quote table
 * and closes the popup.
 */
package com.allerel.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import com.calnodor.DialogUtil;
import com.allerel.R;
import com.allerel.ToastHelper;

public final class TaxiTitleSetupPopup
{
	  /**
	   * Inflated popup_titlesetup layout from which every button, radio and the list are looked
	   * up.
	   */
	  private View contentView;
      /**
       * Popup anchored on the view given to show, and dismissed at the end of saveSettings.
       */
      com.allerel.controller.TrackPopupMenu popupWindow;
      /**
       * Session whose list type chooses the opening tab and whose quoteTable is rebuilt after a
       * save.
       */
      com.app.quote.TradeSession account;
      Context context;

      private ListView listView;
      
      private RadioButton selfTaxiRadio;
      private RadioButton futureTaxiRadio;
      private RadioButton stockTaxiRadio;
      private RadioButton forexTaxiRadio;
      private RadioButton indexTaxiRadio;

      /**
       * The checked row view. findCheckedIndex treats its id as a column code, so it must be set
       * before moveUp or moveDown run.
       */
      View selectedButton;
      /**
       * Codes marked visible for the current tab. saveSettings keeps only the codes found here.
       */
      byte[] selectedCodes = null;

      String[] defaultNames = null;
      BlockSetupAdapter listAdapter = null;
      /**
       * Column codes of the current tab in display order. When a tab uses the order stored in
       * AppState.config, this is that same array, so each swap changes it in place before any
       * save.
       */
      byte[] codes = null;

      /**
       * Counts move attempts, including the ones refused with a toast.
       */
      int changeCount = 0;
      /**
       * Tab index the popup opened on, taken from account.getListType() in show.
       */
      int selectedIndex;

      /**
       * Linear search for the checked view's id in codes, returning its index. For example, codes
       * {5,9,3} with id 9 gives 1. When no code matches it returns 0, which both move methods
       * refuse.
       */
      int findCheckedIndex()
      {
     	 int id = selectedButton.getId();

     	 int length = codes.length;

     	 for(int i = 0; i < length; ++i)
     	 {
     		if(codes[i] == id)
     			return i;
     	 }

     	 return 0;
      }

     
 	 /**
 	  * Ticks only the radio button for tab p2 (0 self, 1 future, 2 stock, 3 forex, 4 index) and
 	  * clears the other four. Any other value clears all five.
 	  */
 	 void selectTab(int p2)
     {
             
 	        switch (p2)
            {
 	        case 0:
 	        	selfTaxiRadio.setChecked(true);
 	        	futureTaxiRadio.setChecked(false);
 	        	stockTaxiRadio.setChecked(false);
 	        	forexTaxiRadio.setChecked(false);
 	        	indexTaxiRadio.setChecked(false);
 	        	break;
 	        case 1:
 	        	selfTaxiRadio.setChecked(false);
 	        	futureTaxiRadio.setChecked(true);
 	        	stockTaxiRadio.setChecked(false);
 	        	forexTaxiRadio.setChecked(false);
 	        	indexTaxiRadio.setChecked(false);
 	        	break;
 	        case 2:
 	        	selfTaxiRadio.setChecked(false);
 	        	futureTaxiRadio.setChecked(false);
 	        	stockTaxiRadio.setChecked(true);
 	        	forexTaxiRadio.setChecked(false);
 	        	indexTaxiRadio.setChecked(false);
 				break;
 	        case 3:
 	        	selfTaxiRadio.setChecked(false);
 	        	futureTaxiRadio.setChecked(false);
 	        	stockTaxiRadio.setChecked(false);
 	        	forexTaxiRadio.setChecked(true);
 	        	indexTaxiRadio.setChecked(false);
 				break;
 	        case 4:
 	        	selfTaxiRadio.setChecked(false);
 	        	futureTaxiRadio.setChecked(false);
 	        	stockTaxiRadio.setChecked(false);
 	        	forexTaxiRadio.setChecked(false);
 	        	indexTaxiRadio.setChecked(true);
					break;
 	        default:
 	        	selfTaxiRadio.setChecked(false);
 	        	futureTaxiRadio.setChecked(false);
 	        	stockTaxiRadio.setChecked(false);
 	        	forexTaxiRadio.setChecked(false);
 	        	indexTaxiRadio.setChecked(false);
					break;
			}
 	        
            // For each tab, a null stored order makes both codes and selectedCodes come from the
            // ColumnConfig defaults, otherwise both come from AppState.config. An unknown p2
            // leaves the previous arrays in place.
            switch (p2)
            {
                case 0:
                	
                    if (com.calnodor.AppState.config.selfColumns.order == null)
                    {
                    	codes = com.app.quote.ColumnConfig.getColumnOrderJ();
                    	selectedCodes = com.app.quote.ColumnConfig.getColumnOrderE();
                    } 
                    else
                    {
                        codes = com.calnodor.AppState.config.selfColumns.order;
                        selectedCodes = com.calnodor.AppState.config.selfColumns.visible;
                    }
                    
                    break;
                    
                case 1:
                    
                    if (com.calnodor.AppState.config.futureColumns.order == null)
                    {
                    	codes = com.app.quote.ColumnConfig.getColumnOrderF();
                    	selectedCodes = com.app.quote.ColumnConfig.getColumnOrderA();
                    } 
                    else
                    {
                        codes = com.calnodor.AppState.config.futureColumns.order;
                        selectedCodes = com.calnodor.AppState.config.futureColumns.visible;
                    }
                    
                    break;
                    
                case 2:
                	if (com.calnodor.AppState.config.stockColumns.order==null)
                    {
                		codes = com.app.quote.ColumnConfig.getColumnOrderG();
                		selectedCodes = com.app.quote.ColumnConfig.getColumnOrderB();
                    }
                else
                {
                    codes = com.calnodor.AppState.config.stockColumns.order;
                    selectedCodes = com.calnodor.AppState.config.stockColumns.visible;
                }
                    
                    break;
                    
                case 3:
                    if (com.calnodor.AppState.config.forexColumns.order==null)
                    {
                    	codes =com.app.quote.ColumnConfig.getColumnOrderI();
                    	selectedCodes =com.app.quote.ColumnConfig.getColumnOrderD();
                    } 
                    else
                    {
                        codes = com.calnodor.AppState.config.forexColumns.order;
                        selectedCodes = com.calnodor.AppState.config.forexColumns.visible;
                    }
                    
                    break;
                case 4:
                    if (com.calnodor.AppState.config.indexColumns.order==null)
                    {
                    	codes = com.app.quote.ColumnConfig.getColumnOrderH();
                    	selectedCodes = com.app.quote.ColumnConfig.getColumnOrderC();
                    }
                    else
                    {
                        codes = com.calnodor.AppState.config.indexColumns.order;
                        selectedCodes = com.calnodor.AppState.config.indexColumns.visible;
                    }
                    
                    break;
                
            }

            // A new adapter is built around this popup on every tab switch, so the list is bound
            // to the arrays just chosen.
            this.listAdapter = new BlockSetupAdapter(this, this.context);
            this.listView.setAdapter(listAdapter);
        }

     // 按当前顺序保存抬头设置，只保留已选的栏目
     void saveSettings(int tab, String suffix)
     {
    	 // visibleCodes has the size of selectedCodes but is filled in the order of codes. For
    	 // example, codes {3,1,2} with selected {2,3} give {3,2}. A selected code missing from
    	 // codes leaves a zero slot at the end.
    	 int length = selectedCodes.length;
    	 int codeCount = codes.length;
    	 byte[] visibleCodes = new byte[length];
    	 int count = 0;
    	 for(int i = 0; i < codeCount; ++i)
    	 {
    		 for(int j = 0; j < length; ++j)
    		 {
    			 if(codes[i] == selectedCodes[j])
    			 {
    				 visibleCodes[count] = codes[i];
    				 count++;
    			 }
    		 }
    	 }

    	 // The toast joins the tab's header name with suffix, and the tab's order and visible
    	 // arrays are stored and saved. A tab outside 0 to 4 saves nothing but still refreshes the
    	 // table and closes the popup below.
    	 switch (tab)
    	 {
    	 case 0:
    		 DialogUtil.showToast(context, "自选抬头" + suffix);
    		 com.calnodor.AppState.config.selfColumns.order = codes;
    		 com.calnodor.AppState.config.selfColumns.visible = visibleCodes;
    		 com.calnodor.AppState.config.selfColumns.save();
    		 break;
    	 case 1:
    		 DialogUtil.showToast(context, "期货抬头" + suffix);
    		 com.calnodor.AppState.config.futureColumns.order = codes;
    		 com.calnodor.AppState.config.futureColumns.visible = visibleCodes;
    		 com.calnodor.AppState.config.futureColumns.save();
    		 break;
    	 case 2:
    		 DialogUtil.showToast(context, "股票抬头" + suffix);
    		 com.calnodor.AppState.config.stockColumns.order = codes;
    		 com.calnodor.AppState.config.stockColumns.visible = visibleCodes;
    		 com.calnodor.AppState.config.stockColumns.save();
    		 break;
    	 case 3:
    		 DialogUtil.showToast(context, "外汇抬头" + suffix);
    		 com.calnodor.AppState.config.forexColumns.order = codes;
    		 com.calnodor.AppState.config.forexColumns.visible = visibleCodes;
    		 com.calnodor.AppState.config.forexColumns.save();
    		 break;
    	 case 4:
    		 DialogUtil.showToast(context, "指数抬头" + suffix);
    		 com.calnodor.AppState.config.indexColumns.order = codes;
    		 com.calnodor.AppState.config.indexColumns.visible = visibleCodes;
    		 com.calnodor.AppState.config.indexColumns.save();
    		 break;
    	 default:
    		 break;
    	 }

    	 // The quote table is released, set again to its own current mode and refilled. Then the
    	 // popup closes and code 6 is sent.
    	 account.quoteTable.release();
    	 account.quoteTable.setMode(account.quoteTable.mode);
    	 account.quoteTable.fillCells();
    	 popupWindow.dismiss();
    	 ToastHelper.sendCode(6);
     }

     /**
      * Swaps the checked code with the one above it; for example, index 3 swaps codes[2] and
      * codes[3]. Indexes 0 and 1 are refused with a toast, so no other code can move into the
      * first column.
      */
     void moveUp()
     {
    	 // The counter rises even when the move is refused.
    	 changeCount++;
    	 int index = findCheckedIndex();
    	 if(index <= 1)
    	 {
    		 DialogUtil.showToast(context, "品种名称不提供设置！");
    	 }
    	 else
    	 {
    		 byte current = codes[index];
    		 byte previous = codes[index - 1];
    		 codes[index - 1] = current;
    		 codes[index] = previous;
    		 listAdapter.notifyDataSetChanged();
    	 }
     }

     /**
      * Swaps the checked code with the one below it. Index 0 is refused as in moveUp, and the last
      * index is refused with its own toast; for example, length 5 refuses index 4.
      */
     void moveDown()
     {
    	 changeCount++;
    	 int index = findCheckedIndex();
    	 int length = codes.length;
    	 if(index <= 0)
    	 {
    		 DialogUtil.showToast(context, "品种名称不提供设置！");
    	 }
    	 else if(index >= --length)
    	 {
    		 DialogUtil.showToast(context, "已经是最后一项！");
    	 }
    	 else
    	 {
    		 byte current = codes[index];
    		 byte next = codes[index + 1];
    		 codes[index] = next;
    		 codes[index + 1] = current;
    		 listAdapter.notifyDataSetChanged();
    	 }
     }

	/**
	 * Binds context and account, loads all five column sets, wires the tab, back and save buttons,
	 * then opens on the tab given by account.getListType().
	 */
	public void show(View view, Context context, com.app.quote.TradeSession account) {
		this.context = context;
		this.account = account;
    	
		LayoutInflater layoutInflater = LayoutInflater.from(context
				.getApplicationContext());
		contentView = layoutInflater.inflate(R.layout.popup_titlesetup, null);

		  // All five sets are loaded before selectTab reads their order fields, so a stored order
		  // takes priority over the defaults.
		  com.calnodor.AppState.config.futureColumns.load();	
		  com.calnodor.AppState.config.selfColumns.load();
		  com.calnodor.AppState.config.stockColumns.load();
		  com.calnodor.AppState.config.forexColumns.load();
		  com.calnodor.AppState.config.indexColumns.load();

		// The popup is built here but only shown by the last call, after the tab and its list are
		// ready.
		this.popupWindow = new com.allerel.controller.TrackPopupMenu(view, this.contentView);

		View localView = this.contentView;
		ListView localListView =(ListView) localView.findViewById(R.id.listtaxissetup);
		
		
		this.selfTaxiRadio =(RadioButton) localView.findViewById(R.id.seltaxi);
		this.futureTaxiRadio =(RadioButton) localView.findViewById(R.id.furturetaxi);
		this.stockTaxiRadio =(RadioButton) localView.findViewById(R.id.stocktaxi);
		this.forexTaxiRadio =(RadioButton) localView.findViewById(R.id.forextaxi);
		this.indexTaxiRadio =(RadioButton) localView.findViewById(R.id.indextaxi);

		this.listView = localListView;
		this.defaultNames = com.app.quote.ColumnConfig.columnTitles;

		Button localButton2 = (Button) localView.findViewById(R.id.btntaxissetupback);
		localButton2.setOnClickListener(new PanelCloseClickListener(this));
		
		this.selfTaxiRadio.setOnClickListener(new ZeroTabClickListener(this));
		this.futureTaxiRadio.setOnClickListener(new FirstTabClickListener(this));
		this.stockTaxiRadio.setOnClickListener(new SecondTabClickListener(this));
		this.forexTaxiRadio.setOnClickListener(new ThirdTabClickListener(this));
		this.indexTaxiRadio.setOnClickListener(new FourthTabClickListener(this));
		
		Button localButton3 = (Button) localView.findViewById(R.id.btntaxissetupsave);
		localButton3.setOnClickListener(new SaveSettingsClickListener(this));
	
		  
		   // listView and context must already be set, because selectTab builds the adapter with
		   // context and attaches it to listView.
		   selectTab(account.getListType());
		   selectedIndex = account.getListType();

		   popupWindow.showAnchored();
	}
}
