/*
 * Paints a lock screen with a scaled background, two particle layers and a centered date and time
 * with an optional charging line, and finishes its Activity on a long swipe. onSizeChanged must
 * run first: it calls loadImage, which scales the bitmaps to the view, builds the three
 * ParticleManager instances and starts mRunFlush. mRunFlush then advances every manager every 50
 * ms and requests a redraw, while onTouchEvent forwards touches to the managers. onViewResume
 * restarts that loop and onViewPause stops it.
 */
package com.valnetec.lock2.app.particle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Vibrator;
import android.util.FloatMath;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Random;

public class ParticleScreen extends View {
    /**
     * A single generator seeded with the current time; it is public and static, so every instance
     * and any other class draws from the same sequence.
     */
    static public Random RAN=new Random(System.currentTimeMillis());
    static SoundPool mSoundPool;
    private SparseIntArray mSoundPoolMap;
    protected int DEFAULT_AUDIO_STREAM_TYPE = AudioManager.STREAM_SYSTEM;
    private Paint mPaintMatrix =new Paint();
    private ParticleManager mParticleManager;
    private ParticleManager mParticleManagerXiangji;
    private ParticleManager mParticleManagerMove;
    private float mBx=0,mBy=0;
    /**
     * "E" adds the abbreviated weekday; "hh:mm" is a 12-hour clock with no AM/PM marker, while
     * "mm" and "kk" feed the 24-hour branch of drawTimeAnd.
     */
    private SimpleDateFormat mDateFormat=new SimpleDateFormat("MM-dd E");
    private SimpleDateFormat mTime12Format=new SimpleDateFormat("hh:mm");
    private SimpleDateFormat mMinute24Format=new SimpleDateFormat("mm");
    private SimpleDateFormat mHour24Format=new SimpleDateFormat("kk");
    private Bitmap mCa,mCaTemp,mImgBackground;
    private Paint mPaintBigText,mPaintMiddleText,mPaintSmallText;
    private int mBigFontH,mMiddleFontH;
    private int mPassX;
    private int mPassY;
    private Handler mHandlerMain=new Handler();
    private Runnable mRunFlush=new Runnable() { 
        @Override 
        public void run() { 
            // Reposting before the updates keeps a 50 ms period (about 20 frames a second) until
            // removeCallbacks runs; the null checks matter because the managers only exist after
            // loadImage.
            mHandlerMain.postDelayed(this, 50);
            if(mParticleManager!=null)
                mParticleManager.update();
            if(mParticleManagerXiangji!=null)
                mParticleManagerXiangji.update();
            if(mParticleManagerMove!=null)
                mParticleManagerMove.update();
            postInvalidate();
        } 
    };
    private Vibrator mVibrator;
    public ParticleScreen(Context context) {
        super(context);
        mVibrator=(Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        // Starts as not charging, so drawTimeAnd draws no charging line until mPower and mIscharge
        // are set through their protected access.
        mPower=0;
        mIscharge=false;
        mPaintMatrix.setAntiAlias(true);
        mPaintBigText = new Paint();
        mPaintBigText.setColor(Color.WHITE);
        mPaintBigText.setShadowLayer(1, 2, 2, Color.BLACK);
        mPaintBigText.setAntiAlias(true);
        mPaintMiddleText = new Paint();
        mPaintMiddleText.setColor(Color.WHITE);
        mPaintMiddleText.setShadowLayer(1, 2, 2, Color.BLACK);
        mPaintMiddleText.setAntiAlias(true);
        mPaintSmallText = new Paint();
        mPaintSmallText.setColor(Color.WHITE);
        mPaintSmallText.setShadowLayer(1, 2, 2, Color.BLACK);
        mPaintSmallText.setAntiAlias(true);
    }
   
    @Override 
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        loadImage();
        // Text sizes follow the view width: on a 480px-wide view the big text is 96px, the middle
        // 30px and the small 24px.
        int textsize=getRight()/5;
        mPaintBigText.setTextSize(textsize);
        Paint.FontMetrics fm1 = mPaintBigText.getFontMetrics();
        // Line height is descent minus top, rounded up, plus 2px of padding; drawTimeAnd uses
        // halves of these heights to stack lines below the time.
        mBigFontH = (int) FloatMath.ceil(fm1.descent - fm1.top)+2;
        textsize=getRight()/16;
        mPaintMiddleText.setTextSize(textsize);
        Paint.FontMetrics fm2 = mPaintMiddleText.getFontMetrics();
        mMiddleFontH = (int) FloatMath.ceil(fm2.descent - fm2.top)+2;
        textsize=getRight()/20;
        mPaintSmallText.setTextSize(textsize);
    }
    private void loadImage(){
        Bitmap imgbg1 = ((BitmapDrawable)getResources().getDrawable(R.drawable.bg)).getBitmap();
        Bitmap imgxiangji1 = ((BitmapDrawable)getResources().getDrawable(R.drawable.xj)).getBitmap();
        Bitmap imgxiangji1t = ((BitmapDrawable)getResources().getDrawable(R.drawable.xjmb)).getBitmap();
        int w = imgbg1.getWidth();
        int h = imgbg1.getHeight();
        // One matrix scales every bitmap by the background's ratio to the view, e.g. a 480x800 bg
        // on a 720x1280 view gives 1.5 by 1.6, so xj and xjmb keep their placement relative to it.
        float scaleWidth = (float) getWidth() / w;
        float scaleHeight = (float) getHeight() / h;
        // The same ratio taken against a 480x800 reference, 1.5 and 1.6 in that example.
        mBx=getWidth()/480.f;
        mBy=getHeight()/800.f;
        Matrix matrix=new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        mCa = Bitmap.createBitmap(imgxiangji1, 0, 0, imgxiangji1.getWidth(),  
                imgxiangji1.getHeight(), matrix, true);
        mCaTemp = Bitmap.createBitmap(imgxiangji1t, 0, 0, imgxiangji1t.getWidth(),  
                imgxiangji1t.getHeight(), matrix, true);
        mImgBackground = Bitmap.createBitmap(imgbg1, 0, 0, imgbg1.getWidth(),  
                imgbg1.getHeight(), matrix, true);
        Drawable imgParticle= getResources().getDrawable(R.drawable.khlz);
        Drawable imgParticle2= getResources().getDrawable(R.drawable.khlz2);
        mParticleManager=new ParticleManager(20, imgParticle, 0,800,480, 20,20,0,0,0,true);
        mParticleManagerXiangji=new ParticleManager(100,imgParticle2,100,680,111,108,20,0,0,1, false,mCa,mCaTemp);
        mParticleManagerXiangji.setFinishGather(true);
        mParticleManagerMove=new ParticleManager(100,imgParticle2, 0,800,480,20,20,0,0,2,true);
        // Starts the frame loop; without it nothing animates until onViewResume is called. A loop
        // that onViewResume started before the first layout is removed, so only one runs.
        mHandlerMain.removeCallbacks(mRunFlush);
        mHandlerMain.postDelayed(mRunFlush, 50);
    }
    protected int mPower;
    protected boolean mIscharge;
    private boolean mTimeStyle;
    public void drawTimeAnd(Canvas canvas){
        int ScreenW=getRight();
        int ScreenH=getBottom();
        Date curDate = new Date(System.currentTimeMillis());
        String strDate=mDateFormat.format(curDate);
        // Centering takes half the leftover width, so a 200px string on a 480px view starts at x
        // 140.
        int dateWidth=(ScreenW-(int)mPaintMiddleText.measureText(strDate))/2;
        // The time baseline sits at 100/455 of the height (175 on an 800px view, by integer
        // division); the date goes half a big-text line below it.
        int texth=(ScreenH*100)/455+mBigFontH/2;
        canvas.drawText(strDate, dateWidth, texth, mPaintMiddleText);
        String strTime;
        if(!mTimeStyle){
            strTime=mTime12Format.format(curDate);
        }else{
            // "kk" yields 1-24, so hour 24 is shown as 00
            if(mHour24Format.format(curDate).equals("24"))
                strTime="00:"+mMinute24Format.format(curDate);
            else
                strTime=mHour24Format.format(curDate)+":"+mMinute24Format.format(curDate);
        }
        int timeWidth=(ScreenW-(int)mPaintBigText.measureText(strTime))/2;
        texth=(ScreenH*100)/455;
        canvas.drawText(strTime,timeWidth, texth, mPaintBigText);
        if(mIscharge){
            String str;
            if(mPower<100){
                // Below 100 the percentage is appended, e.g. mPower 57 adds "(57%)", with %%
                // producing the literal percent sign; at 100 or more only chargingHint2 is shown.
                str=String.format(getResources().getString(R.string.chargingHint1)+"(%d%%)",mPower);
            }else{
                str=getResources().getString(R.string.chargingHint2);
            }
            int strWidth=(ScreenW-(int)mPaintSmallText.measureText(str))/2;
                    
            // The baseline is 125/455 of the height (219 on an 800px view) plus half of both the
            // big and the middle line heights, which puts it below the date.
            canvas.drawText(str,strWidth , (ScreenH*125)/455+mBigFontH/2+mMiddleFontH/2, mPaintSmallText);
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Relies on mImgBackground and the managers made in loadImage; the background is drawn
        // first so the particles and text lie over it.
        canvas.drawBitmap(mImgBackground, 0 , 0, null);
        mParticleManager.Draw(canvas);
        mParticleManagerMove.Draw(canvas);
        drawTimeAnd(canvas);
    }
    private boolean mIsShake=false;
    private boolean mIsSound=false;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        int action=event.getAction();
        int x= (int) event.getX();
        int y= (int) event.getY();
        // Every event, whatever its action, goes to mParticleManager, while only moves reach
        // mParticleManagerMove.
        mParticleManager.touch(event);
        if (action == MotionEvent.ACTION_DOWN)
        {
            // The down position is the start point that ACTION_UP measures the swipe against.
            mPassX=x;
            mPassY=y;
            
        }else if (action == MotionEvent.ACTION_MOVE){
            mParticleManagerMove.touchMove(x, y);
        } else if (action == MotionEvent.ACTION_UP)
        {
            // a swipe longer than 200px closes the screen
            if(Math.abs(x-mPassX)>200||Math.abs(y-mPassY)>200){
                ((Activity)getContext()).finish();
                }
        }
        postInvalidate();
        // Returning true consumes the down event, so the view keeps receiving the move and up
        // events of the same gesture.
        return true;
    }
    
    public void onViewResume(){
        // Removing before posting leaves a single pending callback, so repeated resumes never
        // start parallel loops that would run the animation faster.
        mHandlerMain.removeCallbacks(mRunFlush);
        mHandlerMain.postDelayed(mRunFlush, 10);
    }
    public void onViewPause(){
        // Stops updates and redraws while paused; the managers keep their state for the next
        // resume.
        mHandlerMain.removeCallbacks(mRunFlush);
    }
}
