/*
 * Raises the trade quantity in the JMarketTaxi edit field by 10000 on each click and writes the
 * result back to the same field. The text is stripped of spaces and scanned for dots. Depending on
 * what the scan finds, the text is left alone, increased as an integer, increased and reformatted
 * as a decimal, or set to zero above a ceiling.
 */
package com.allerel.market;

import android.view.View;

import java.text.DecimalFormat;

final class AmountAddClickListener implements View.OnClickListener
{
		private JMarketTaxi taxi;
		
		AmountAddClickListener(JMarketTaxi p)
		{
			super();
			this.taxi = p;
		}

        @Override
        public final void onClick(View p1)
        {
            String s = taxi.tradeNumberEdit.getText().toString();
          
            // An empty field counts as zero, so the first click on a blank field gives "10000".
            if (s.equals(""))
                s = "0";
          
            DecimalFormat numberFormat = new DecimalFormat("#.## ");
            
              // temp1 ends as the index of the last dot, or -1 when there is none, and temp2 is
              // the length of the text without spaces.
              int dotCount = 0;
              int temp1 = -1;
              int temp2 = 0;
              StringBuffer temp3 = new StringBuffer(s.replaceAll(" ",""));
              temp2 =  temp3.length();              
              for (int i=0;i < temp2; i++)
              {
                  if (temp3.charAt(i) =='.')
                  {
                      dotCount++;
                      temp1=i;
                  }
              }
           String s1 = null;
          // Two or more dots, or a dot in the first place, leave the text unchanged apart from its
          // removed spaces.
          if((dotCount>1)||(temp1==0))
          {
        	   s1 = temp3.toString();
          }
          
          else if(temp1==-1)  
            {
              	// Integer path: "300" becomes "10300", while any value at or above 2147473646 sets
              	// the field to "0".
              	if(Double.parseDouble(s.replaceAll(" ",""))< 2147473646)
              		{
                  	 s1 = String.valueOf(Integer.parseInt(temp3.toString())+10000);
                    }
                 else {
                	 s1 = 0+"";
               }
            }
            
           else {
				
                // Decimal path: "12.5" becomes "10012.5 ", because the pattern keeps at most two
                // decimals and appends a space. A trailing dot, as in "12.", leaves the text as
                // typed.
                if((temp2-1) != temp1) //不是末尾
                 {
            	  String tmp1 ;	 
            	if(Double.parseDouble(s.replaceAll(" ","")) < 2147473646)
            	     tmp1 = numberFormat.format(Double.parseDouble(temp3.toString())+10000);
            	else {
	            	tmp1 = numberFormat.format(0.0);
					}
	               
                    s1 = tmp1;
             }
            	else{
            		s1 = temp3.toString();
					}
		}
            taxi.tradeNumberEdit.setText(s1);      
    }
}
