/*
 * Shows a centred popup with a message and one dismiss button. Per-message show counts are kept in
 * SharedPreferences so that most messages appear only once. The Message overload reads the counter
 * stored under the enum name and compares it with the message's limit. It then builds the text and
 * button label and calls the text overload, bumping the counter only when the popup was actually
 * shown. deleteData wipes every counter, so all messages can show again.
 */
package com.brametec.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brametec.app.singletones.Singleton;

import java.util.Locale;

public class PopOuts {

    public static final String POP_OUT_MESSAGES_SHARED_PREFS = "pop_out";

    @SuppressLint("ApplySharedPref")
    public static void deleteData(Context context) {
        // commit writes synchronously, so the counters are cleared before this returns.
        context.getSharedPreferences(POP_OUT_MESSAGES_SHARED_PREFS, Context.MODE_PRIVATE).edit().clear().commit();
    }

    public enum Message {
        OFFLINE_AD,
        ONLINE_AD,
        RIDDLE_BOUGHT,
        ALREADY_GOT_PREMIUM,
        UPDATE_BONUS
    }

    /**
     * ALREADY_GOT_PREMIUM and UPDATE_BONUS are effectively unlimited; every other message is shown
     * at most once.
     */
    private static int getLimit(Message message) {
        switch (message) {
            case ALREADY_GOT_PREMIUM:
            case UPDATE_BONUS:
                return 999999; // бесконечность
        }
        return 1;
    }

    private static String getDismissString(Message message) {
        switch (message) {
            case ALREADY_GOT_PREMIUM:
            case UPDATE_BONUS:
                return "Отлично";
        }
        return "OK";
    }

    private static String getMessageString(Message message) {
        switch (message) {
            case OFFLINE_AD:
                // Locale.US keeps the number formatted with plain ASCII digits whatever the device
                // locale is.
                return String.format(Locale.US, "+ %d ключа за просмотр офлайн рекламы", 2);
            case ONLINE_AD:
                return String.format(Locale.US, "+ %d ключа за просмотр онлайн рекламы", 3);
            case RIDDLE_BOUGHT:
                return "Минус 1 ключ за открытие новой задачи";
            case ALREADY_GOT_PREMIUM:
                return "У вас неограниченное количество ключей и отключена реклама";
            case UPDATE_BONUS:
                return "ОБНОВЛЕНИЕ\n+10 ключей";
        }
        return "";
    }

    public static boolean createPopOut(Activity context, View mainLayout, Message message, PopupWindow.OnDismissListener onDismissListener) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(POP_OUT_MESSAGES_SHARED_PREFS, Context.MODE_PRIVATE);
        // The counter key is the enum constant's name, so renaming a constant starts its count
        // again from 0.
        int showedTimes = sharedPreferences.getInt(message.name(), 0);
        int limit = getLimit(message);
        // For OFFLINE_AD, the first call sees 0 < 1, shows the popup and stores 1. Later calls see
        // 1 < 1 and return false without showing anything.
        if (showedTimes < limit) {
            if (createPopOut(context, mainLayout, getMessageString(message), getDismissString(message), onDismissListener)) { // увеличить счётчик показа
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putInt(message.name(), showedTimes + 1);
                // apply writes in the background; the new count is already visible to later reads
                // of the same preferences.
                edit.apply();
                return true;
            }
        }
        return false;
    }

    @SuppressLint("InflateParams")
    public static boolean createPopOut(final Activity context, View mainLayout, CharSequence text, String buttonText, PopupWindow.OnDismissListener onDismissListener) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View inflate = null;
        try {
            // The view is inflated without a parent so it can become the popup's content view.
            inflate = layoutInflater == null ? null : layoutInflater.inflate(R.layout.popout_window_layout, null);
        } catch (NullPointerException ignored) {}

        if (inflate == null)
            return false;
        // создаем всплывающее окошко, а так же настраиваем его
        final PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setContentView(inflate);
        // WRAP_CONTENT measure specs replace the explicit 1×1 size set below, so the window sizes
        // to its content.
        popupWindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        popupWindow.setHeight(1);
        popupWindow.setWidth(1);
        // Being focusable lets the popup take key input while it is open.
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Animation);

        inflate.setBackgroundColor(Singleton.getColor("backgorund_color_deeper", context));

        TextView textView = (TextView) inflate.findViewById(R.id.pop_out_window_text_view);
        // Clearing the transformation method makes the text appear exactly as given, for example
        // without an all-caps style from the layout.
        textView.setTransformationMethod(null);
        int textColor = Singleton.getColor("text_color", context);
        textView.setTextColor(textColor);
        textView.setText(text);

        Button btn = (Button) inflate.findViewById(R.id.pop_out_window_button);
        int drawRes = Singleton.getDrawRes("close_9_patch_button_sel", context);
        btn.setBackgroundResource(drawRes);
        btn.setText(buttonText);
        btn.setTextColor(textColor);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // The caller's listener runs however the popup is dismissed, whether by the button or
        // otherwise.
        popupWindow.setOnDismissListener(onDismissListener);
        try {
            // Any exception while showing, such as when the anchor's window is no longer valid, is
            // turned into false.
            popupWindow.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
