/*
 * Draws a row of five star images for a rating, choosing full, half and grey stars from the value
 * stored by configure. configure saves the context, padding and rating, then calls refreshStars,
 * which rebuilds every child. The star images are created with the context saved by configure, so
 * configure must run before refreshStars. getNum returns the rating unchanged.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortefen.jiazheng.R;

public class JZRatingBar extends LinearLayout {

	private int starPadding;
	private double rating;
	private Context context;
	/**
	 * Only this constructor inflates views_jzratingbar into the row, and refreshStars later
	 * removes those children along with any old stars.
	 */
	public JZRatingBar(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.views_jzratingbar, this);
	}

	public JZRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	public void configure(Context context, int starPadding, double rating) {
		this.context = context;
		this.starPadding = starPadding;
		this.rating=rating;
		refreshStars();
	}
	public void refreshStars(){
		// Each call starts from an empty row, so repeated calls replace the five stars instead of
		// adding more.
		this.removeAllViews();
        // Zero width with weight 1, shared by all five stars, splits the row's width into equal
        // fifths.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
          // Multiplying by 10 and taking the remainder detects a fractional part. 3.0 gives 30 %
          // 10 = 0 and takes the whole branch. 3.5 gives 5 and 3.25 gives 2.5, so both take the
          // half-star branch.
          if(rating*10%10==0){
		for(int i = 0;i<5;i++){
			ImageView starImageView = new ImageView(context);
	        	starImageView.setLayoutParams(layoutParams);
	        	// Star i turns grey once i passes rating-1. For 3.0, stars 3 and 4 are grey and
	        	// stars 0 to 2 are full. A rating of 0 gives all grey, and 5 or more gives all
	        	// full.
	        	if(i>rating-1){
	        		starImageView.setImageDrawable(this.getResources().getDrawable(R.drawable.rategrey));
	        	}else{
	        		starImageView.setImageDrawable(this.getResources().getDrawable(R.drawable.rate));
	        	}
                // The tag holds the star's position, 0 to 4.
                starImageView.setTag(i);
                starImageView.setPadding(0,0,starPadding,0);
                this.addView(starImageView);
		}
          }else{
        	  // Rounding up to the next whole number puts the half star in the right slot: 3.5 becomes 4.0, so stars 0 to 2
        	  // are full, 3 is half and 4 is grey. This uses a local, so getNum still returns the rating.
        	  double shown = Math.floor(rating)+1;
        	  for(int i = 0;i<5;i++){
      			ImageView starImageView = new ImageView(context);
      	        	starImageView.setLayoutParams(layoutParams);
      	        	if(i>shown-1){
      	        		starImageView.setImageDrawable(this.getResources().getDrawable(R.drawable.rategrey));
      	        	}else if(i>shown-2){
      	        		starImageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ratehalf));
      	        	}else{
      	        		starImageView.setImageDrawable(this.getResources().getDrawable(R.drawable.rate));
      	        	}
                    starImageView.setTag(i);
                    starImageView.setPadding(0,0,starPadding,0);
                    this.addView(starImageView);
        		}
          }
	}
	public double getNum(){
		return rating;
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
}
