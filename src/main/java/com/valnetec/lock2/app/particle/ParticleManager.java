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
        for(Particle particle : mParticle){
        	particle.setFinishGather(finishgather);
        }
    }

	void update(){
	    // Caps revivals per frame. With a cap of 1 and three deleted particles, only the first is
	    // revived and the other two are skipped rather than stepped. Nothing is revived while a
	    // touch is held, and for type 2 every particle is simply stepped.
	    int i = mToActivateNum;
	    for (Particle particle : mParticle) {
	        if (particle.mDel == true && i > 0 && mMovementType != 2) {
	            i--;
				if (mPass == false){
					particle.setDel(false);
				}
	           } else {
	            particle.update();
            }
	    }
	}
    
    void Draw(Canvas canvas){
	    if (mBg != null) {
	        // Each frame builds a fresh bitmap the size of mBg, then draws the particles first and
	        // the mBgTemp overlay on top of them.
	        Bitmap bitmap = Bitmap.createBitmap(mBg.getWidth(), mBg.getHeight(), Bitmap.Config.ARGB_8888);
	        Canvas bitmapCanvas = new Canvas(bitmap);
            for(Particle particle : mParticle){
	            particle.Draw(bitmapCanvas);
            }
            bitmapCanvas.drawBitmap(mBgTemp, 0, 0, null);
            bitmap.getPixels(mPix, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            //去掉纯黑色的像素
            for (int i = 0; i < mPix.length; i++) {
                if (mPix[i] == 0xff000000)
                    mPix[i] = 0x00000000;
            }
		        //在bitmap中设置像素
            bitmap.setPixels(mPix, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
	        canvas.drawBitmap(bitmap, 0,8*85, null);
	    }else{
	        for(Particle particle : mParticle){
	            particle.Draw(canvas);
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
            for (Particle particle : mParticle) {
                if (particle.mDel == true && i > 0) {
                    i--;
					if (mPass == false){
						particle.setPos(x,y);
						particle.setDel(false);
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
	        for(Particle particle : mParticle){
	            particle.setGoal(x, y);
	        }

        }else if (action == MotionEvent.ACTION_MOVE){

            // A drag of more than 10 pixels on either axis from the down point snaps every
            // particle to its goal. Every move then shifts the particles by the total offset, so
            // down at (100,100) and a move to (130,105) gives (30,5).
            if (Math.abs(mPassX - x) > 10 || Math.abs(mPassY - y) > 10) {
	            for(Particle particle : mParticle){
					particle.finishGoal();
	            }
            }
	        for(Particle particle : mParticle){
	            particle.move(x - mPassX, y - mPassY);
	        }

        }else if (action == MotionEvent.ACTION_UP){
            // Release clears the press so update() can revive particles again, and recover()
            // restores each pre-touch position and clears its drag offset.
            mPass = false;
            for(Particle particle : mParticle){
                particle.recover();
            }
        }

    }


}
