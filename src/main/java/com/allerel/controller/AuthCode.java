/*
 * Draws a four-digit numeric code on a white 100 by 60 pixel area, over random noise strokes and a
 * closed noise polygon, and picks a new code when touched. initialize chooses the code and every
 * noise position once, and onDraw only reads them, so a new code keeps the same noise. getCode
 * returns the digits currently drawn, ready to compare with what the user types.
 */
package com.allerel.controller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.Random;

public class AuthCode extends TextView  
{  
    /**
     * Holds the current digits. onDraw reads its first four characters, so it must have at least
     * four or substring throws.
     */
    private String code;  
    private String[] chars;  
    private int width = 100;  
    private int height = 60;  
    private Paint paint;  
    /**
     * Start points of the 100 short diagonal noise strokes, each placed inside width by height.
     */
    private int[] dotX;  
    private int[] dotY;  
    /**
     * Vertices of the noise polygon. onDraw joins vertex i to vertex i+1 and joins the last vertex
     * back to the first.
     */
    private int[] lineX;  
    private int[] lineY;  
    /**
     * Ranges over 0..6 and moves each digit's baseline up or down from 30.
     */
    private int jitter;  
    /**
     * Ranges over 0..2. A digit is raised when its (index + 1) % 3 equals this value, and every
     * other digit is lowered.
     */
    private int slotIndex;  
    private Random random = null;  
    private int state = 0;  

    public AuthCode(Context context, AttributeSet attrs, int defStyle)
    {  
        super(context, attrs, defStyle);  
        initialize();  
    }

    public AuthCode(Context context, AttributeSet attrs)
    {  
        super(context, attrs);  
        initialize();  
    }
    
    /**
     * Appends four digits chosen uniformly from 0-9, with repeats allowed, then stores the result
     * in code and returns the same string.
     */
    private String generateCode()
    {    
        StringBuffer chars = new StringBuffer("0123456789");  
        StringBuffer authcode = new StringBuffer();  
        Random random = new Random();  
        int index, len = chars.length();  
        
        for (int i = 0; i < 4; i++)
        {  
            index = random.nextInt(len);  
            authcode.append(chars.charAt(index));  
        }
        
        code = authcode.toString();
        
        return authcode.toString();  
    }  
  
    public final void initialize()
    {  
	    state = 0;  
	    paint = new Paint();  
	    code = generateCode();  
	    chars = new String[4];  
	    dotX = new int[100];  
	    dotY = new int[100];  
	    lineX = new int[8];  
	    lineY = new int[8];  
	    random = new Random();  
  
	    int i = 0;  
	    for (i = 0; i < 100; i++)  
	    {  
	    	this.dotX[i] = (this.random.nextInt(this.width));  
	        this.dotY[i] = (this.random.nextInt(this.height));  
        }  
	    
        for (i = 0; i < 8; i++)
        {   
        	this.lineX[i] = (this.random.nextInt(this.width));  
        	this.lineY[i] = (this.random.nextInt(this.height));  
        }    
        this.jitter = this.random.nextInt(7);  
        this.slotIndex = this.random.nextInt(3);  
    }

	/**
	 * The new value shows on the next redraw, because this setter does not invalidate the view.
	 */
	public final void setCode(String code) {  
    	this.code = code;  
    }  
  
    public final String getCode()
    {  
        return code;  
    }  
    
    @Override
    protected void onDraw(Canvas canvas)
    {  
        random = new Random();  
  
        paint.setAntiAlias(true);  
        paint.setColor(Color.WHITE);  
        Rect r = new Rect(0, 0, width, height);
        canvas.drawRect(r, paint);
        
        // noise dots
        for (int i = 0; i < 100; i++)  
        {  
        	paint.setColor(Color.BLACK);  
            canvas.drawLine(dotX[i], dotY[i], dotX[i] + 2, dotY[i] + 2, paint);
        }  
        for (int i = 0; i < 8; i++)  
        {  
        	// The text size is set inside this loop so that drawText below uses 25 px.
        	paint.setTextSize(25);
            canvas.drawLine(lineX[i], lineY[i], lineX[(i + 1) % 8], lineY[(i + 1) % 8], paint);  
        }  

        for (int i = 0; i < chars.length; i++)  
        {  
        	chars[i] = code.substring(i, i + 1);  
        	int verticalOffset = 0;
        	// For example, with jitter 4 and slotIndex 1, (i + 1) % 3 runs 1, 2, 0, 1. The digits
        	// at x 10, 30, 50 and 70 then get baselines 26, 34, 34 and 26.
        	if ((i + 1) % 3 == slotIndex)
        	{  
        		verticalOffset = 5 + (25 - jitter);  
        	}  
        	else
        	{  
        		verticalOffset = 5 + (25 + jitter);
            }  
            canvas.drawText(chars[i], i * 20 + 10, verticalOffset,paint);  
        }  
        super.onDraw(canvas);
    }

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{  
		// Every touch event, including each move, produces a new code. postInvalidate schedules
		// the redraw.
		code = generateCode();  
	    state = 1;  
	    postInvalidate();  
	    return super.onTouchEvent(event);  
    }  
}
