/*
 * Asks, in a fullscreen untitled window, whether to delete the saved answer for the question and
 * author passed in the launching Intent's extras. Confirming deletes it through AboutActivity and
 * opens AnswerInputActivity. Skipping loads the stored answer and opens AnswerActivity with it.
 * Both paths forward the original extras and finish this screen.
 */
package com.brametec.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brametec.app.R;
import com.brametec.app.singletones.Singleton;

public class DeleteOldAnswerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature is requested before setContentView, which is the order Android
        // requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.delete_answer_layout);
        RelativeLayout answerLayout = findViewById(R.id.answer_relative_layout);
        answerLayout.setBackgroundColor(Singleton.getColor("backgorund_color",this));

        // The activity expects extras with "author" and "question"; getInt on a null bundle would
        // throw.
        Bundle bundle = getIntent().getExtras();

        int textColor = Singleton.getColor("text_color", this);
        ((TextView) findViewById(R.id.title)).setTextColor(textColor);

        final Context activity = this;
        final int author = bundle.getInt("author");
        final int question = bundle.getInt("question");
        findViewById(R.id.answer_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.deleteAnswer(activity, question, author);
                startInputAnswerActivity(activity);
            }
        });
        findViewById(R.id.answer_skip_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String answer = AboutActivity.loadAnswer(activity, question, author);
                startAnswerActivity(activity, answer);
            }
        });
    }

    /**
     * Reuses the incoming extras and adds the loaded answer under "INPUT", so AnswerActivity also
     * receives the question and author.
     */
    void startAnswerActivity(Context activity, String input) {
        Intent answerActivity = new Intent();
        answerActivity.setClass(activity, AnswerActivity.class);

        Bundle bundle = this.getIntent().getExtras();
        bundle.putString("INPUT", input);
        answerActivity.putExtras(bundle);

        startActivity(answerActivity);
        finish();
    }

    void startInputAnswerActivity(Context activity) {
        Intent answerActivity = new Intent();
        answerActivity.setClass(activity, AnswerInputActivity.class);

        answerActivity.putExtras(getIntent().getExtras());

        startActivity(answerActivity);
        finish();
    }

    /**
     * Returning true lets the options menu show, though no items are added to it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
