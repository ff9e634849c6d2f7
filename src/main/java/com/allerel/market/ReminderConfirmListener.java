/*
 * Saves the reminder choice when the dialog is confirmed and then shows the update popup.
 */
package com.allerel.market;

import android.content.DialogInterface;
import android.widget.CheckBox;

import java.util.Calendar;

final class ReminderConfirmListener implements DialogInterface.OnClickListener
{
		 private JMarketTaxi taxi;
	     private final CheckBox checkBox;

		ReminderConfirmListener(JMarketTaxi taxi, CheckBox checkBox)
		{
			super();
			this.taxi = taxi;
			this.checkBox = checkBox;
		}

		@Override
		public final void onClick(DialogInterface p1, int p2)
        {
			
			  Calendar localCalendar = Calendar.getInstance();
			  
			  // Calendar field 5 is DAY_OF_MONTH, so only the day of the month is stored, with no
			  // month or year.
			  com.calnodor.AppState.config.reminder.day = localCalendar.get(5);
			  // shown is set to 1 only when the box is ticked; an unticked box leaves the stored
			  // value unchanged.
			  if(checkBox.isChecked()==true)
			  {
				  com.calnodor.AppState.config.reminder.shown=1;
			  }
			  
			  com.calnodor.AppState.config.reminder.save();
        	  p1.dismiss();
        	  // The popup opens only after the reminder is saved and this dialog is dismissed.
        	  JMarketTaxi.showUpdatePopup(taxi);
        	  
        }
}
