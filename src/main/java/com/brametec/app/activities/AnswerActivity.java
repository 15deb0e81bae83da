/*
 * Shows a riddle's answer full-screen with no title bar, in Singleton's theme colours. The answer
 * comes from the "ANSWER" extra, and the user's own answer from "INPUT" is shown only when it is
 * non-empty.
 */
package com.brametec.app.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brametec.app.R;
import com.brametec.app.singletones.Singleton;

public class AnswerActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.answer_text);

        ScrollView sl = (ScrollView) findViewById(R.id.answer_relative_layout);
        sl.setBackgroundColor(Singleton.getColor("backgorund_color", this));

        Bundle bundle = getIntent().getExtras();
        // A missing INPUT becomes "", so an absent input and a skipped answer both hide the input
        // field and its title.
        String input = bundle.getString("INPUT", "");
        int textColor = Singleton.getColor("text_color", this);

        if(input.length() > 0)
        {
            TextView textView = (TextView)findViewById(R.id.answer_input_field);
            textView.setText(input);
            textView.setTextColor(textColor);
            TextView textView2 = (TextView)findViewById(R.id.input_title);
            textView2.setTextColor(textColor);
        }
        else
        {
            View textView = findViewById(R.id.answer_input_field);
            textView.setVisibility(View.GONE);
            View textView2 = findViewById(R.id.input_title);
            textView2.setVisibility(View.GONE);
        }

        TextView tv = (TextView) findViewById(R.id.answer_field);
        tv.setTextColor(textColor);

        tv.setText(bundle.getString("ANSWER"));


        // Lets the answer TextView scroll its own text by touch.
        tv.setMovementMethod(new ScrollingMovementMethod());

        TextView tv2 = (TextView) findViewById(R.id.title);
        tv2.setTextColor(textColor);
    }
}
