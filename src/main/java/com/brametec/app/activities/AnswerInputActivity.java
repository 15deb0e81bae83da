/*
 * Lets the user type an answer to the riddle given by the "author" and "question" extras,
 * prefilled from AboutActivity.loadAnswer. OK saves the text with AboutActivity.saveAnswer and
 * opens AnswerActivity with it and the real answer. Skip passes empty input, so AnswerActivity
 * hides the input part. Either way this activity finishes after starting AnswerActivity, so going
 * back from the answer skips it.
 */
package com.brametec.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brametec.app.R;
import com.brametec.app.singletones.Singleton;

public class AnswerInputActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.answer_input_layout);


        RelativeLayout rl = (RelativeLayout) findViewById(R.id.answer_relative_layout);
        rl.setBackgroundColor(Singleton.getColor("backgorund_color", this));

        Bundle bundle = getIntent().getExtras();

        final EditText tv = (EditText) findViewById(R.id.answer_input_field);
        int c = Singleton.getColor("text_color", this);
        tv.setTextColor(c);
        tv.setMovementMethod(new ScrollingMovementMethod());
        InputFilter[] filterArray = new InputFilter[1];
        // Caps input at 350 characters. setFilters replaces any filters the layout gave the field.
        filterArray[0] = new InputFilter.LengthFilter(350);
        tv.setFilters(filterArray);
        // The keyboard is forced visible only if the field actually took focus.
        if(tv.requestFocus()) getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        TextView tv2 = (TextView) findViewById(R.id.title);
        tv2.setTextColor(c);

        final int author = bundle.getInt("author");
        final int question = bundle.getInt("question");
        final String realAnswer = bundle.getString("ANSWER");

        final Activity activity = this;

        if(Singleton.getInstance(this).isDarkMode())
        {
            // In dark mode the field background is set to black, paired with the theme text colour
            // set above.
            tv.setBackgroundColor(android.graphics.Color.BLACK);
        }
        tv.setText(AboutActivity.loadAnswer(this, question, author));

        View button = findViewById(R.id.answer_ok_button);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Saved before leaving, so loadAnswer prefills this text the next time the same
                // riddle is opened.
                AboutActivity.saveAnswer(activity, question, author, tv.getText().toString());

                startAnswerActivity
                    (
                        activity,
                        tv.getText().toString(),
                        realAnswer
                    );
            }
        });

        View button2 = findViewById(R.id.answer_skip_button);
        button2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startAnswerActivity
                        (
                            activity,
                            "",
                            realAnswer
                        );
            }
        });
    }

    void startAnswerActivity(Context context, String inputString, String realAnswer)
    {
        Intent intent = new Intent();
        intent.setClass(context, AnswerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("ANSWER", realAnswer);
        bundle.putString("INPUT", inputString);
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing here takes this screen off the back stack once the answer screen starts.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without adding items, so there are no menu entries.
        return true;
    }
}
