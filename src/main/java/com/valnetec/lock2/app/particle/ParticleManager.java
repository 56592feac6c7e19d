/*
 * Owns a fixed pool of particles sharing one drawable and one set of birth settings, and advances,
 * draws and steers them as a group. update() revives a limited number of deleted particles per
 * frame and steps the rest, while type 2 particles are revived at the finger by touchMove()
 * instead. Touch down sends every particle toward the touch point, moving drags them by the offset
 * from that point, and up sends them back. With a background bitmap, particles are composed
 * offscreen before drawing.
 */
package com.valnetec.lock2.app.particle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import java.util.ArrayList;

public class ParticleManager {

	ArrayList<Particle> mParticle = new ArrayList<Particle>();
	int mNum;
	private boolean mPass = false;
	private int mToActivateNum = 1,mPassX,mPassY;
	private int mMovementType;

	Drawable mImg;

	private Bitmap mBg = null,mBgTemp = null;
	private Canvas mCanvas = null;
	private int[] mPix = null;

	
	ParticleManager(int num,Drawable img,int scopeofbirthx, int scopeofbirthy,int scopeofbirthxt,int scopeofbirthyt,int alphavel,int dely,int direction,int movementtype,Boolean del){

        mMovementType = movementtype;
        // Type 2 revives two particles per call instead of one.
        if(mMovementType == 2){
            mToActivateNum = 2;
        }
	    for(int i = 0;i < num;i++){
	        mParticle.add(new Particle(scopeofbirthx,scopeofbirthy,scopeofbirthxt,scopeofbirthyt,alphavel,dely,img,direction,movementtype,del));
	    }
	}

    /**
     * This variant sizes the pixel buffer to bg and leaves mMovementType at 0 and mToActivateNum
     * at 1.
     */
    ParticleManager(int num,Drawable img,int scopeofbirthx, int scopeofbirthy,int scopeofbirthxt,int scopeofbirthyt,int alphavel,int dely,int direction,int movementtype,Boolean del, Bitmap bg,Bitmap bgTemp){
	    mBg = bg;
	    mBgTemp = bgTemp;
	    mPix = new int[bg.getWidth()*bg.getHeight()];
	    for(int i = 0;i < num;i++){
	        mParticle.add(new Particle(scopeofbirthx,scopeofbirthy,scopeofbirthxt,scopeofbirthyt,alphavel,dely,img,direction,movementtype,del));
	    }
	}
    
    public void setFinishGather(boolean finishgather){
        for(Particle mb : mParticle){
        	mb.setFinishGather(finishgather);
        }
    }

	void update(){
	    // Caps revivals per frame. With a cap of 1 and three deleted particles, only the first is
	    // revived and the other two are skipped rather than stepped. Nothing is revived while a
	    // touch is held, and for type 2 every particle is simply stepped.
	    int i = mToActivateNum;
	    for (Particle mb : mParticle) {
	        if (mb.mDel == true && i > 0 && mMovementType != 2) {
	            i--;
				if (mPass == false){
					mb.setDel(false);
				}
	           } else {
	            mb.update();
            }
	    }
	}
    
    void Draw(Canvas canvas){
	    if (mBg != null) {
	        // Each frame builds a fresh bitmap the size of mBg, then draws the particles first and
	        // the mBgTemp overlay on top of them.
	        Bitmap mBitmap = Bitmap.createBitmap(mBg.getWidth(), mBg.getHeight(), Bitmap.Config.ARGB_8888);
	        Canvas mCanvas = new Canvas(mBitmap);
            for(Particle mb : mParticle){
	            mb.Draw(mCanvas);
            }
            mCanvas.drawBitmap(mBgTemp, 0, 0, null);
            mBitmap.getPixels(mPix, 0, mBitmap.getWidth(), 0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            //去掉纯黑色的像素
            for (int i = 0; i < mPix.length; i++) {
                if (mPix[i] == 0xff000000)
                    mPix[i] = 0x00000000;
            }
		        //在mBitmap中设置像素
            mBitmap.setPixels(mPix, 0, mBitmap.getWidth(), 0, 0, mBitmap.getWidth(), mBitmap.getHeight());
	        canvas.drawBitmap(mBitmap, 0,8*85, null);
	    }else{
	        for(Particle mb : mParticle){
	            mb.Draw(canvas);
	        }
	    }
	    
    }

    /**
     * For type 2, each move revives up to two deleted particles at random points near the finger,
     * but only while touch() has no press recorded.
     */
    void touchMove(int x,int y){
        if(mMovementType ==2){
            int i = mToActivateNum;
            for (Particle mb : mParticle) {
                if (mb.mDel == true && i > 0) {
                    i--;
					if (mPass == false){
						mb.setPos(x,y);
						mb.setDel(false);
					}
                }
            }
            
        }
    }
    void touch(MotionEvent event){
        int action = event.getAction();
        int x = (int)event.getX();
        int y = (int)event.getY();

        if (action == MotionEvent.ACTION_DOWN){
	        mPass = true;
			mPassX = x;
			mPassY = y;
	        for(Particle mb : mParticle){
	            mb.setGoal(x, y);
	        }

        }else if (action == MotionEvent.ACTION_MOVE){

            // A drag of more than 10 pixels on either axis from the down point snaps every
            // particle to its goal. Every move then shifts the particles by the total offset, so
            // down at (100,100) and a move to (130,105) gives (30,5).
            if (Math.abs(mPassX - x) > 10 || Math.abs(mPassY - y) > 10) {
	            for(Particle mb : mParticle){
					mb.finishGoal();
	            }
            }
	        for(Particle mb : mParticle){
	            mb.move(x - mPassX, y - mPassY);
	        }

        }else if (action == MotionEvent.ACTION_UP){
            // Release clears the press so update() can revive particles again, and recover()
            // restores each pre-touch position and clears its drag offset.
            mPass = false;
            for(Particle mb : mParticle){
                mb.recover();
            }
        }

    }


}
