/*
 * Lowers the trade quantity in the JMarketTaxi edit field by 10000 on each click, mirroring
 * AmountAddClickListener, and the paths that subtract end at "0" instead of going negative. Spaces
 * are removed and the dots are counted. The text is then kept as it is, reduced as a whole number,
 * or reduced as a decimal by splitting it at the dot.
 */
package com.allerel.market;

import android.view.View;

import java.text.DecimalFormat;

final class AmountSubtractClickListener implements View.OnClickListener
{
		
	    private JMarketTaxi taxi;

		AmountSubtractClickListener(JMarketTaxi p)
		{
			super();
			this.taxi = p;
		}

        @Override
        public final void onClick(View p1)
        {

String s = taxi.tradeNumberEdit.getText().toString();
            
          
            // An empty field counts as zero and so ends as "0".
            if (s.equals(""))
                s = "0";
          
            DecimalFormat numberFormat = new DecimalFormat("#.## ");
            
              // temp1 ends as the index of the last dot, or -1 when there is none, and temp2 is
              // the length of the text without spaces.
              int dotCount = 0;
              int temp1 = -1;
              int temp2 = 0;
              temp2 =  s.replaceAll(" ","").length();
              
              for (int i=0;i < temp2; i++)
              {
                  if (s.replaceAll(" ","").charAt(i) =='.')
                  {
                      dotCount++;
                      temp1=i;
                  }
              }
             
            String s1 = null;
          if((dotCount>1)||(temp1==0))
          {
        	  s = s.replaceAll(" ","");
        	  s1 = s;
          }
          
          else if(temp1==-1)  
            {
                 try {
                 int tmp1 = Integer.parseInt(s.replaceAll(" ",""));
                 // Integer path: "25000" becomes "15000", and anything below 10000, such as "800",
                 // becomes "0".
                 if(tmp1>=10000)
                 {
                     tmp1 = tmp1 - 10000;
                     s1 = tmp1+"";
                 }
                 else {
                     s1 = 0+"";
                 }
                 } catch (NumberFormatException e) {
                     // Text that does not fit an int is kept as typed, minus its spaces.
                     s = s.replaceAll(" ","");
                     s1 = s;
                 }
            }
            else {
				
            	if((temp2-1) != temp1) //不是末尾
            	{
            	
            	// Above 10000, only the part before the dot is reduced and the fraction is added
            	// back. For example "12345.67" gives 2345 + 0.67, formatted as "2345.67 " with a
            	// trailing space from the pattern.
            	if(Double.parseDouble(s)>10000)
                {
                	double Num1 = Double.parseDouble(s.replaceAll(" ","").substring(0,temp1)) ;
                	Num1 = Num1 - 10000;
                    s1 = numberFormat.format(Num1 + Double.parseDouble((0+s.replaceAll(" ","").substring(temp1,s.replaceAll(" ","").length()))));
                 }
                else {
                    // A value of exactly 10000, or any value below it, ends as "0".
                    if(Double.parseDouble(s)==10000)
                    {
                      s1 = 0+"";
                     }
                    else{
                    	if(Double.parseDouble(s)<10000)
                    	{
                    	  s1 = 0+"";
                    	 }
                     else {
                    	 s = s.replaceAll(" ","");
                    	 s1 = s;
                     }	
               }
            }
            	}
            	else {
            		// A trailing dot, as in "12.", keeps the text as typed minus its spaces.
            		s = s.replaceAll(" ","");
            		s1 = s;
            		}
		}
            taxi.tradeNumberEdit.setText(s1);      
    }
}
