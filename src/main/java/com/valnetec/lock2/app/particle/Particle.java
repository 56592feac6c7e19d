/*
 * Models one drawable particle whose position, alpha and scale are advanced by update() and
 * rendered by Draw(). With no goal, movement type 0 rises by mVel and sways sideways, while type 1
 * stays at its base x. After setGoal() the particle instead accelerates toward a random point near
 * a touch until it gets there. Alpha swings between 50 and 240 and drives the scale, and the end
 * of a fade can mark the particle deleted and re-seed it through init(). mDel gates drawing and
 * most mutators, so a deleted particle stays hidden until its owner clears the flag.
 */
package com.valnetec.lock2.app.particle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class Particle{

	/**
	 * mX is the sway centre while mXtemp is the x actually drawn, and mY is both the base and
	 * drawn y; mBackupX and mBackupY keep the drawn position saved by setGoal so recover() can
	 * return to it.
	 */
	private int mX,mY,mScopeOfBirthX,mScopeOfBirthY,
	mScopeOfBirthXT,mScopeOfBirthYT,mXtemp,
	mPassVelX,mPassVelY,mVel,mChuxiang,mAccelerationX,mAccelerationY,
	mAlphaVel,mAlpha,mGoalX,mGoalY,mDelY,mBackupX,mBackupY,mNextX,mNextY,mXoffset,mYoffset,mTouchX,mTouchY;

	private float mK,mScale;

	public boolean mDel;

	private int mA,mDirection = 0;

	private boolean mHaveGoal,mAlphaBoolean = true,mScaleBoolean = true;

	private Drawable mImg;

	private Paint mPaint = new Paint();

	private int mResistanceStrength = 0;

	private int mMovementType;

	private boolean mPass = false,mTargetPositionX,mTargetPositionY,mFinishGather = false;

	    /**
	     * Movement type 2 fades by 30 plus a random value below alphavel per frame, other types by
	     * 3 plus that value, so alphavel 10 gives steps 30..39 or 3..12; alphavel must be positive
	     * or nextInt throws.
	     */
	    Particle(int scopeofbirthx, int scopeofbirthy,int scopeofbirthxt,int scopeofbirthyt,int alphavel,int dely,Drawable img,int direction,int movementtype,boolean del){
	        mScopeOfBirthX = scopeofbirthx;
	        mScopeOfBirthY = scopeofbirthy;
	        mScopeOfBirthXT = scopeofbirthxt;
	        mScopeOfBirthYT = scopeofbirthyt;
			if(movementtype == 2){
	        	mAlphaVel = ParticleScreen.RAN.nextInt(alphavel) + 30;
	        }else{
		        mAlphaVel = ParticleScreen.RAN.nextInt(alphavel) + 3;
	        }
	        mDelY = dely;
	        mImg = img;
	        mDirection = direction;

	        mMovementType = movementtype;
	        mDel = del;
	        mHaveGoal = false;

	        mResistanceStrength = ParticleScreen.RAN.nextInt(5);
	        mResistanceStrength = 20;

	        // init() reads the birth-scope fields assigned above, so it must run after them.
	        init();

	    }

	    void setDel(boolean set){
	        mDel = set;
	    }
	    /**
	     * Places the particle up to 30 pixels from (x, y) in a random direction, setting both mX
	     * and mXtemp because Draw uses mXtemp.
	     */
	    void setPos(int x,int y){
	    	int r = ParticleScreen.RAN.nextInt(30) + 1;
	        int angle = ParticleScreen.RAN.nextInt(360);
	        int goalx = x + (int)(r * Math.sin(angle));
	        int goaly = y + (int)(r * Math.cos(angle));
	        mX = goalx;
	        mXtemp = goalx;
	        mY = goaly;
        }
	    /**
	     * Re-seeds the position inside the birth rectangle from (scopeX, scopeY) spanning XT by
	     * YT, which must both be positive. It also picks a start alpha below 250, a speed of
	     * 5..14, a sway amplitude mA of 30..79 with mK = mA/1000 (mA 50 gives 0.05) and a random
	     * phase mChuxiang.
	     */
	    void init(){

	        mX = mScopeOfBirthX + ParticleScreen.RAN.nextInt(mScopeOfBirthXT);
	        mY = mScopeOfBirthY + ParticleScreen.RAN.nextInt(mScopeOfBirthYT);

	        mAlpha = ParticleScreen.RAN.nextInt(250);
	        mVel = ParticleScreen.RAN.nextInt(10) + 5;
	        mPaint.setAlpha(mAlpha);

	        mA = ParticleScreen.RAN.nextInt(50) + 30;

	        mK = (float)mA/1000;

	        mChuxiang = ParticleScreen.RAN.nextInt(360);

	        mScale = (ParticleScreen.RAN.nextInt(100) + 1) / 100;

	    }

	    /**
	     * Centres the image on (mXtemp, mY) at mScale of its size, shifted by the drag offset from
	     * move(); a 40-pixel-wide image at scale 0.5 spans mXtemp-10 to mXtemp+10.
	     */
	    void Draw(Canvas canvas){
	        if(!mDel){
	            mPaint.setAlpha(mAlpha);
	            mImg.setBounds((int)(mXtemp-mImg.getIntrinsicWidth()*mScale*0.5f)+mXoffset,
	                    (int)(mY-mImg.getIntrinsicHeight()*mScale*0.5f)+mYoffset,
	                    (int) (mXtemp+mImg.getIntrinsicWidth()*mScale*0.5f)+mXoffset,
	                    (int) (mY+mImg.getIntrinsicHeight()*mScale*0.5f)+mYoffset);
	            mImg.setAlpha(mAlpha);
	            mImg.draw(canvas);
	        }



	    }

	    void update(){

	        if(!mDel){

	            if(!mHaveGoal){

	                if(mMovementType == 0){ //粒子向上飘动
	                    // Only direction 0 rises; once above mDelY the particle is deleted and
	                    // re-seeded, and it waits for the manager to revive it.
	                    if(mDirection == 0){
	                        mY -= mVel;
	                        if(mY < mDelY){
	                            mDel = true;
	                            init();
	                        }
	                    }
	                    // The sway adds a cosine and a phase-shifted sine of mY, each with
	                    // amplitude mA, so x wobbles around mX as y changes.
	                    mXtemp = (int)(mX+mA*Math.sin(0.15f*mK*mY+mChuxiang)) + (int)(mA*Math.cos(0.05f*mK*mY));
	                    Log.v("Particle","A=" + mA + ";K=" + mK);
	                }else if(mMovementType ==1 ){  //原地抖动
	                    mXtemp = mX;

	                }

	            }else{

	                // Each axis gains 4 in speed per frame toward the goal, so it covers 4, then
	                // 8, then 12 pixels. It snaps to the goal once it reaches or passes it, judged
	                // by the side flags that setGoal set.
	                if((mTargetPositionX == true && mXtemp >= mGoalX) || (mTargetPositionX == false && mXtemp <= mGoalX)){
	                   mXtemp = mGoalX;
	                }else{
	                    mPassVelX += mAccelerationX;
	                    mXtemp += mPassVelX;
	                }

	                if((mTargetPositionY == true && mY >= mGoalY) || (mTargetPositionY == false && mY <= mGoalY)){
	                    mY = mGoalY;
	                }else{
	                    mPassVelY += mAccelerationY;
	                    mY += mPassVelY;
	                }

                    // Gathering counts as finished only when both axes have snapped.
                    if (mXtemp == mGoalX && mY == mGoalY){
	                    mFinishGather = true;
                    }

	            }

	            if(mAlphaBoolean){
	                mAlpha -= mAlphaVel;
	                if(mAlpha < 50){
	                    mAlpha = 50;
	                    mAlphaBoolean = false;

	                    // Type 2 particles live through a single fade and are then deleted and
	                    // re-seeded.
	                    if(mMovementType == 2){
                            		mDel = true;
                            		init();
                        	}
                        // At the bottom of a fade a gathered particle is placed again: type 0
                        // jumps to a new point 40..49 pixels from the touch, and type 1 jumps to a
                        // random birth point.
                        if (mFinishGather){
	                        if (mMovementType == 0) {
                                int r = ParticleScreen.RAN.nextInt(10) + 40;
                                int angle = ParticleScreen.RAN.nextInt(360);
				                int goalx = mTouchX + (int)(r * Math.sin(angle));
				                int goaly = mTouchY + (int)(r * Math.cos(angle));

                                mGoalX = goalx;
                                mGoalY = goaly;

                                mXtemp = goalx;
                                mY = goaly;
                            }else if(mMovementType == 1){
                            	mX = mScopeOfBirthX + ParticleScreen.RAN.nextInt(mScopeOfBirthXT);
	                        	mY = mScopeOfBirthY + ParticleScreen.RAN.nextInt(mScopeOfBirthYT);

                                mXtemp = mX;
	                        }
                        }
	                }
	            }else{
	                mAlpha += mAlphaVel;
	                if(mAlpha > 240){
	                    mAlpha = 240;
	                    mAlphaBoolean = true;
	                }
	            }

	            // Scale follows alpha, from 0.2 at alpha 50 up to 0.96 at alpha 240.
	            mScale = (float)mAlpha / 250;

			}

	    }

	    /**
	     * Picks a goal 40..49 pixels from the touch, saves the drawn position for recover() and
	     * zeroes the velocity. It then sets an acceleration of +4 or -4 per axis pointing toward
	     * the goal, and the boolean flags record which side of the start the goal lies on.
	     */
	    public void setGoal(int passx, int passy) {
			if (!mDel) {
				int r = ParticleScreen.RAN.nextInt(10) + 40;
				int angle = ParticleScreen.RAN.nextInt(360);
				int goalx = passx + (int) (r * Math.sin(angle));
				int goaly = passy + (int) (r * Math.cos(angle));
				mTouchX = passx;
	            mTouchY = passy;
				mHaveGoal = true;
				mPass = true;
				mGoalX = goalx;
				mGoalY = goaly;
				mBackupX = mXtemp;
				mBackupY = mY;

				mPassVelX = 0;
				mPassVelY = 0;

				if (goalx > mBackupX) {
					mAccelerationX = 4;
					mTargetPositionX = true;
				} else {
					mAccelerationX = -4;
					mTargetPositionX = false;
				}

				if (goaly > mBackupY) {
					mAccelerationY = 4;
					mTargetPositionY = true;
				} else {
					mAccelerationY = -4;
					mTargetPositionY = false;
				}
			}
		}

	    /**
	     * Restores the saved position even while deleted, though delGoal() then leaves the goal
	     * state untouched.
	     */
	    public void recover(){
	        mXtemp = mBackupX;
			mY = mBackupY;
	        delGoal();
			mPass = false;

		}

	    public void delGoal(){
			if (!mDel){
				mHaveGoal = false;
				mFinishGather = false;
				mYoffset = 0;
				mXoffset = 0;
			}
		}
	    public void move(int xoffset,int yoffset){
			if(!mDel){
				mXoffset = xoffset;
				mYoffset = yoffset;
			}
		}



		/**
		 * Jumps straight to the goal and marks gathering finished, skipping the accelerated
		 * approach.
		 */
		public void finishGoal() {
			if (!mDel) {
				mXtemp = mGoalX;
				mY = mGoalY;
				mFinishGather = true;
			}
		}
	    public void setFinishGather(boolean finishgather){
			mFinishGather = finishgather;
		}

	}
