/*
 * Touch listener that shades a view while it is pressed, fades it back afterwards and fires a
 * click only when the finger lifts inside the view. onTouch maps down, move, up and cancel events
 * either to the pressed colour or to animateToNormalState. That method runs an alpha fade through
 * AlphaAnim and clears the background when the fade ends. simulateTouch replays the same look
 * without any event.
 */
package com.brametec.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

public class ButtonHighlighterOnTouchListener implements View.OnTouchListener{
	Context context;
	final View imageButton;
	final static int pressedDraw= Color.argb(160, 60,60,60);
	final static int normalDraw=Color.TRANSPARENT;
	final View.OnClickListener onClickListener;
	public ButtonHighlighterOnTouchListener(View imageButton, View.OnClickListener onClickListener,Context context) {
		this.context=context;
		this.imageButton = imageButton;
		this.onClickListener=onClickListener;
	}
	/**
	 * Only the rectangle's width and height are used, tested against the event coordinates, and
	 * the edges are excluded. In a 100x50 rect, (30,20) is inside, but (0,20) and (100,20) are
	 * not.
	 */
	boolean myContains(Rect rect,int x,int y){
		int horizontalLenght=rect.right-rect.left;
		int varticalLenght=rect.bottom-rect.top;
		
		return (x>0&&y>0&&horizontalLenght>x&&varticalLenght>y);
		
	}
	public void simulateTouch(){
		imageButton.setBackgroundColor(pressedDraw);
		animateToNormalState(700);
	}
	@Override
	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {

		Rect imgRect = new Rect();
		imageButton.getHitRect(imgRect);

		int x=(int)paramMotionEvent.getX();
		int y=(int)paramMotionEvent.getY();
		int motionEventAction = paramMotionEvent.getAction();
		if (motionEventAction == MotionEvent.ACTION_DOWN) {
			imageButton.setBackgroundColor(pressedDraw);
		} else if (motionEventAction == MotionEvent.ACTION_UP) {
			// The click runs first and the fade second, so the listener runs while the view still
			// shows as pressed.
			if (myContains(imgRect,x,y)){
				onClickListener.onClick(imageButton);
				animateToNormalState();
			}else{
				imageButton.setBackgroundColor(normalDraw);
			}
		}else if (motionEventAction == MotionEvent.ACTION_MOVE) {
			if (myContains(imgRect,x,y)){
				imageButton.setBackgroundColor(pressedDraw);
			}else{
				animateToNormalState();
			}
		}else if (motionEventAction == MotionEvent.ACTION_CANCEL){
			animateToNormalState();
		}
		// Returning true for every action keeps the whole gesture on this listener, including
		// moves and a final up outside the bounds.
		return true;
	}
	void animateToNormalState(long duration){
		// Fades the whole view from opaque to clear. Since setFillAfter is false, the view returns
		// to full opacity when the animation ends, at the same moment the background is reset to
		// transparent.
		AlphaAnim(imageButton,  duration, 1f, 0f, false, new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(final Animation anim) {
					}
					@Override
					public void onAnimationRepeat(final Animation anim) {
					}
					@Override
					public void onAnimationEnd(final Animation anim) {
						imageButton.setBackgroundColor(normalDraw);
					}
				});
	}
	void animateToNormalState(){
		animateToNormalState(400);
	}
	public static void AlphaAnim(final View view, final long duration, float from, float to, boolean invis, Animation.AnimationListener listener) {
		final Animation animator=new AlphaAnimation(from, to);
		// invis picks an accelerating curve; otherwise a decelerating one is used.
		if (invis==true)animator.setInterpolator(new AccelerateInterpolator());
			else animator.setInterpolator(new DecelerateInterpolator());
		animator.setFillAfter(false);
		animator.setDuration(duration);
		animator.setAnimationListener(listener);
		view.startAnimation(animator);
	}
}
