/*
 * Shows a full-screen, semi-transparent dialog in one of two modes, chosen by the
 * "isRecomendation" boolean extra. In tips mode the sort radio buttons are hidden, and the tips
 * text gets a clickable mail link plus a button that turns the tips off in both Singleton and
 * SharedPreferences. In sort mode that button and OK are hidden, and each radio button writes
 * Singleton.isStandart and sets a RESULT_OK intent whose "isChanged" extra compares the choice
 * with the mode held when the screen opened.
 */
package com.brametec.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class OptionMenuActivity extends Activity {
	AdView ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, otherwise Android throws, so
		// this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.option_menu);
		boolean isRecomendation = false;

		try {
			// With no extras getExtras() returns null, and the catch then leaves the flag false,
			// so a plain launch shows the sort mode.
			isRecomendation = (boolean) getIntent().getExtras().getBoolean("isRecomendation");
		} catch (Exception e) {}
		
		View optionLayout = (View) findViewById(R.id.optionlayout);

		// An alpha of 210 out of 255 makes the backdrop about 82% opaque black.
		optionLayout.setBackgroundColor( Color.argb( 210, 0, 0, 0 )); //transparency of background 

		
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		// Integer math keeps the height at 10/11 of the screen, e.g. 1920 * 10 / 11 = 1745 pixels.
		getWindow().setLayout( width, ( height * 10/11 ));
		
		// This is captured once, before any click, so both listeners compare against the mode at
		// open time and not against later taps.
		final boolean valueChangedCheck = Singleton.getInstance().isStandart;
		final RadioButton standartButton = (RadioButton) findViewById(R.id.standartButton);
		final RadioButton notStandartButton = (RadioButton) findViewById(R.id.notStandartButton);
		TextView textView = (TextView) findViewById(R.id.checkedTextView2);
		final Button buttonDotShow = (Button) findViewById(R.id.buttonDotShow);
		final Button buttonOK = (Button) findViewById(R.id.buttonOK);
		
		System.out.println("isRecomendation ." + isRecomendation);
		if (isRecomendation){
			standartButton.setVisibility(View.GONE);
			notStandartButton.setVisibility(View.GONE);
			
			textView.setText(Html.fromHtml("Особенности игры:<br />"
					+ "- Очень часто разгадка кроется в КАРТИНКЕ, кнопка-\"image\", если таковая имеется.<br />"
					+ "- Не спешите нажимать на кнопку-\"Ответ\", пока не решили задачу!<br />"
					+ "- Сортировка задач с помощью кнопки \"Опции\".<br />"
					+ "   Если вы желаете помочь нашему проекту, присылайте ранее неопубликованные в нашем приложение задачи на <a href=\"mailto:tasks@puzzle-submissions.example\">"
					+ "tasks@puzzle-submissions.example</a> <br />"));
			
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		else{
			buttonDotShow.setVisibility(View.GONE);
			buttonOK.setVisibility(View.GONE);
			
			textView.setText(Html.fromHtml(" Если вы желаете помочь нашему проекту, присылайте ранее неопубликованные в нашем приложение задачи на <a href=\"mailto:tasks@puzzle-submissions.example\">"
					+ "tasks@puzzle-submissions.example</a> <br /> Сортировка:"));
			
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		
		buttonDotShow.setOnClickListener(new OnClickListener() {
		     
            public void onClick(View v) {
            	// The flag is cleared in memory for the running app and also saved in the
            	// "ListViewImagesActivity" preferences, so it persists; commit writes
            	// synchronously before finish.
            	Singleton.getInstance().isRecomendShow = false;
            	
            	SharedPreferences sPref = getSharedPreferences("ListViewImagesActivity", MODE_PRIVATE);
			    Editor ed = sPref.edit();
			    ed.putBoolean("isRecomendShow",  false);
			    ed.commit();

				OptionMenuActivity.this.finish();
            }
		});
		
		buttonOK.setOnClickListener(new OnClickListener() {
		     
            public void onClick(View v) {
            	// No result is set here, so the caller gets RESULT_CANCELED unless a radio button
            	// already set one.
            	OptionMenuActivity.this.finish();
            }
		});
		// Look up the AdView as a resource and load a request.
		AdView adView = (AdView)this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest());

		// The pre-checked button mirrors the current mode, so the buttons always start in sync
		// with Singleton.
		if ( Singleton.getInstance().isStandart)
			standartButton.setChecked(true);
		else
			notStandartButton.setChecked(true);
		
		standartButton.setOnClickListener(new OnClickListener() {
		     
            public void onClick(View v) {
            	standartButton.setChecked(true);
            	notStandartButton.setChecked(false);
            	Singleton.getInstance().isStandart = true;
            	
            	Intent intent = new Intent();
            	
            	// "isChanged" is true only when the choice differs from the opening mode. If the
            	// screen opened non-standard, tapping standard gives true; tapping non-standard
            	// again gives false.
            	if( !valueChangedCheck )
            		intent.putExtra("isChanged", true); // value of "change" variable (changed or not changed)
           		else
           			intent.putExtra("isChanged", false);
            		
    			// Each tap replaces the pending result, so only the last tap reaches the caller
    			// once the screen finishes.
    			setResult(RESULT_OK, intent);
            }
		});
 
		notStandartButton.setOnClickListener(new OnClickListener() {
		     
            public void onClick(View v) {
            	standartButton.setChecked(false);
            	notStandartButton.setChecked(true);
            	Singleton.getInstance().isStandart = false;
            	
            	Intent intent = new Intent();
            	if( valueChangedCheck )
            		intent.putExtra("isChanged", true); // value of "change" variable (changed or not changed)
            	else
           			intent.putExtra("isChanged", false);

    			setResult(RESULT_OK, intent);
            }
		});
	}

	// closes this screen when the menu key is pressed
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The system calls this when it prepares the options menu, so the screen closes instead of
		// showing a menu.
		this.finish();
		return true;
	}
}
