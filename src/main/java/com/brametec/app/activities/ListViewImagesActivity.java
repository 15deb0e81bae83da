/*
 * Shows the main screen, a pager of task folders with a bottom bar counter and a side drawer.
 * onCreate builds the views, the billing manager and the key listener, and sets up click handling.
 * onStart then calls oldOnStart, which refills the shared image_details list through
 * GetSearchResults and refreshes the pager. The adapter holds that same list object, so refilling
 * it in place is what updates the pages. Clicking a folder opens DipToMainActivity for a result,
 * and onActivityResult re-sorts the list when that screen reports a change.
 */
package com.brametec.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.MobileAds;
import com.brametec.app.CustomViewPager;
import com.brametec.app.DrawerHelper;
import com.brametec.app.ItemDetails;
import com.brametec.app.MainBottomBar;
import com.brametec.app.MyBackupAgent;
import com.brametec.app.R;
import com.brametec.app.adapters.MainPageAdapter;
import com.brametec.app.adapters.MainPageRecyclerAdapter;
import com.brametec.app.billing.BillingManager;
import com.brametec.app.listeners.DefaultOnKeyNumberChangeListener;
import com.brametec.app.listeners.MyOnClickListener;
import com.brametec.app.listeners.OnSettingChangeListener;
import com.brametec.app.singletones.KeysSingleton;
import com.brametec.app.singletones.Singleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public class ListViewImagesActivity extends AppCompatActivity implements OnSettingChangeListener {
    //Полный список названий задач
    private static final String[] Names = new String[] {
        "Инспектор Варнике",
        "Инспектор Борг",
        "Майор Анискин",
        "Инспектор Вернер",
        "Доктор Мередит",
        "Доктор Квик",
        "Другие задачи",
        "Майор Сейтимбетов",
        "Детектив Людовик",
    };

    //Полный список количества заданий в каждой папке
    public static final int[] quest = new int[] {51,32,74,56,50,16,39,18,56};

    //Теги
    static String LIFE_CYCLE_TEST_TAG = "life_test_tag";

    //Ключи сохранения данных
    private static final String POSITION_KEY = "Position_Key";
    private static final String RELOAD_STATE = "reload";
    /**
     * FAV_NUM and FAV_AUTHOR are also key prefixes in the default preferences: entry i is stored
     * under the prefix followed by i, and the same strings are the map keys in each loaded entry.
     */
    public static final String FAV_NUM = "fav_nm";
    public static final String FAV_AUTHOR = "fav_au";

    //Элементы интерфейса
    ArrayList<ItemDetails> image_details = new ArrayList<>(10);
    MainPageAdapter adapter;
    DrawerHelper drawerHelper;

    CustomViewPager mViewPager;
    MainBottomBar mainBottomBar;
    RelativeLayout relativeLayout;
    ViewGroup contentView;

    BillingManager billingManager;
    DefaultOnKeyNumberChangeListener onKeyNumberChangeListener;

    int index;
    int top;

    /**
     * Reads saved entries in index order from 0 and stops at the first index whose author key is
     * missing or holds -1, so with keys for 0 and 1 but none for 2, two maps are built. A missing
     * number key gives -1. The result replaces the singleton's loadedArray as a whole.
     */
    public static void loadSavedRidles(Context con) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(con);
        int author;
        HashMap<String, Integer> hMap;
        ArrayList<HashMap<String, Integer>> loadedArr = new ArrayList<>();
        int i = 0;
        Singleton singleton = Singleton.getInstance(con);
        while ((author = sPref.getInt(FAV_AUTHOR + i, -1)) != -1) {
            hMap = new HashMap<>();
            hMap.put(FAV_AUTHOR, author);
            hMap.put(FAV_NUM, sPref.getInt(FAV_NUM + i, -1));
            loadedArr.add(hMap);
            i++;
        }
        singleton.loadedArray = loadedArr;
    }
    //Выполняется при нажатии кнопки назад
    @Override
    public void onBackPressed() {
        // The default back action, which closes this screen, runs only when
        // drawerHelper.onBackButton returns true.
        if(drawerHelper.onBackButton())
            super.onBackPressed();
    }


    //Выполняется при выходе из приложения
    @Override
    protected void onStop() {
        super.onStop();
    }


    //Выполняется после загрузки новой задачи
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Handling goes on only with result data and only when billingManager.onActivityResult
        // returns true for this request. The child screen sets isChanged to ask for the standard
        // view again: setStandart sorts the list, or rebuilds it when empty, and adapter.sorted is
        // set. Any exception here is dropped.
        if (data != null && billingManager.onActivityResult(requestCode, resultCode, data)) {
            try {
                boolean isChanged = data.getBooleanExtra("isChanged", false);
                if (isChanged) {
                    setStandart();
                    adapter.sorted = true;
                }
            } catch (Exception ignored) {

            }
        }
    }

    //Выполняется при уничтожении приложения
    @Override
    public void onDestroy(){
        // On a restored instance onCreate set none of these fields, so a failing call is absorbed
        // by the catch and super.onDestroy still runs. The listener removal pairs with addListener
        // in onCreate.
        try {
            KeysSingleton.getInstance(this).removeListener(onKeyNumberChangeListener);
            drawerHelper.onDestroy();
            billingManager.onDestroy();
        } catch (Exception ignored) {
                   //Если что-то пошло не так при уничтожении элементов панели - их отсутствием можно пренебречь (это не важно)
        }
        super.onDestroy();
    }

    @Override
    public void onSettingsChange() {
        // Saves the sort settings first, then refreshes only when the pager and list exist, since
        // the restored-instance path never builds them.
        Singleton singleton = Singleton.getInstance(this);
        singleton.saveSortedSettings();
        if (mViewPager != null && image_details != null) {
            refreshViewPager();
        }
    }
    void refreshViewPager() {
        // The list is refilled before mViewPager.refresh so the pages read the new counts; colors
        // are then reapplied from the current settings and the key listener is told of the change.
        refreshList();
        mViewPager.refresh();
        relativeLayout.setBackgroundColor(Singleton.getColor("backgorund_color", this));
        mainBottomBar.setupColor(this);
        onKeyNumberChangeListener.onSettingsChange();
    }

    /**
     * Returns true when the first install time differs from the last update time, meaning the
     * package was updated after installation. A fresh install gives equal times and false, as does
     * a failed package lookup.
     */
    public static boolean isInstallFromUpdate(Context context) {
        boolean install = false;
        try
        {
            long firstInstallTime = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0)
                    .firstInstallTime;
            long lastUpdateTime = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0)
                    .lastUpdateTime;
            if (firstInstallTime != lastUpdateTime)
                install = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return install;
    }

    //Override the onCreate method
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ads and the backup request start before the restored-state check, so they run on both
        // paths.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        MyBackupAgent.requestBackup(this);
        //Если восстанавливаем пердыдущее состояние, а его у нас нет, пересоздаём окно
        if (savedInstanceState != null) {
            // Restarting with the same intent gives a fresh instance built by the else branch;
            // this finishing one builds nothing, which onStart checks.
            finish();
            startActivity(getIntent());
        } else {
            //загрузка настроек
            Singleton.CreateInstance(this);
            setContentView(R.layout.main_activity);
            //Подсоединяемся к службе оплаты
            billingManager = new BillingManager(this);
            onKeyNumberChangeListener = new DefaultOnKeyNumberChangeListener(this);
            KeysSingleton.getInstance(this).addListener(onKeyNumberChangeListener);

            //Создаём выдвигающию панель
            drawerHelper = new DrawerHelper(this, billingManager);

            relativeLayout = (RelativeLayout) this.findViewById(R.id.fragment_activity_layout);
            relativeLayout.setBackgroundColor(Singleton.getColor("backgorund_color", this));
            // With a root given, inflate attaches the layout and returns relativeLayout itself, so
            // contentView is that same view and the pager is looked up inside it.
            contentView = (ViewGroup) getLayoutInflater().inflate(R.layout.main_pager_layout, relativeLayout);
            mainBottomBar = new MainBottomBar(getLayoutInflater().inflate(R.layout.botton_pane_layout, relativeLayout));
            mainBottomBar.setupColor(this);
            loadSavedRidles(this);

            SharedPreferences sharedpreferences = getSharedPreferences("DipToMainActivity", Context.MODE_PRIVATE);
            boolean lastUp = sharedpreferences.getBoolean("gotLastUpdate", false);
            // The gotLastUpdate flag is written in the same edit, so the two saved_position flags
            // in the DipToMainActivity preferences, keys such as saved_position_4_boolean_28, are
            // reset to false only the first time this runs.
            if (!lastUp) {
                SharedPreferences.Editor ed = sharedpreferences.edit();
                ed.putBoolean("saved_position_" + 4 + "_boolean_" + 28, false);
                ed.putBoolean("saved_position_" + 4 + "_boolean_" + 31, false);
                ed.putBoolean("gotLastUpdate", true);
                ed.apply();
            }

            //Создаём список
            mViewPager = (CustomViewPager) contentView.findViewById(R.id.main_pager);
            // The adapter keeps image_details itself, which GetSearchResults later clears and
            // refills in place.
            adapter = new MainPageAdapter(getSupportFragmentManager(), this, image_details,
                    MainPageRecyclerAdapter.RecyclerType.Main, 3, 2,
                    (int) getResources().getDimension(R.dimen.horizontal_offset_min_main));
            adapter.sorted = true;
            mViewPager.setAdapter(adapter);
            mainBottomBar.setOnArrowButtonListener(mViewPager);
            mViewPager.addOnPageChangeListener(new MainPageAdapter.DetailOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // The counter is one-based: selecting page 0 of 4 shows 1 of 4.
                    mainBottomBar.setCounterText(position + 1, adapter.getCount());
                }
            });
            //Отслеживание нажатий на выбранные вопросы
            adapter.setMyOnClickListener(new MyOnClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    // Position Names.length, 9, is treated as the saved-items entry, which
                    // GetSearchResults appends last; other positions are folders.
                    if (Names.length != position) {
                        Intent intent = new Intent();
                        intent.setClass(ListViewImagesActivity.this, DipToMainActivity.class);
                        Bundle b = new Bundle();
                        String name = image_details.get(position).getName();
                        // The folder index is found by name because list positions stop matching
                        // Names indexes: the move in GetSearchResults puts Names[6] at position 8,
                        // and a sort can reorder further. The loop stops at the first match.
                        for (int i = 0; i < image_details.size(); i++) {
                            if (Names[i].equals(name)) {
                                b.putInt(POSITION_KEY, i);//save the selected image position
                                break;
                            }
                        }
                        b.putString("Name", name);
                        intent.putExtras(b);
                        startActivityForResult(intent, 1);
                    } else {
                        // The saved-items screen gets the position itself, a fixed display name
                        // and the Special flag instead of a folder index.
                        Intent intent = new Intent();
                        intent.setClass(ListViewImagesActivity.this, DipToMainActivity.class);
                        intent.putExtra(POSITION_KEY, position);
                        intent.putExtra("Name", "Избранное");
                        intent.putExtra("Special", true);
                        startActivityForResult(intent, 1);
                    }
                }
            });
            // Runs after the setup above so the bonus screen, if started, opens over the built
            // main screen.
            bonusForUpdate();
        }
    }
    //Override the onResume method
    @Override
    public void onResume()    {
        super.onResume();
    }

    //Override the onStart method
    @Override
    protected void onStart()    {
        super.onStart();
        // A restored instance only starts the screen anew in onCreate and has nothing to show.
        if (isFinishing()) return;
        oldOnStart();
        // Set after oldOnStart so the count reflects the rebuilt list.
        mainBottomBar.setCounterText(mViewPager.getCurrentItem() + 1, adapter.getCount());
    }
    /**
     * Opens the bonus screen only when the running versionCode is 129 and the app was updated
     * rather than freshly installed; a fresh install of 129 stores and shows nothing. The version
     * is written to last_version before the screen starts, so a later launch finds a match and
     * skips it.
     */
    void bonusForUpdate() {
        SharedPreferences sharedpreferences = getSharedPreferences("DipToMainActivity", Context.MODE_PRIVATE);
        try {
            int currentVersion, updateBonusVersion = 129;
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersion = pInfo.versionCode;
            if (currentVersion == updateBonusVersion && isInstallFromUpdate(this)) {
                int savedVersionFlag = sharedpreferences.getInt("last_version", 0);
                if (savedVersionFlag != currentVersion) {//Сохраняем версию в конфигурациях, чтобы не дарить ключи
                    sharedpreferences.edit().putInt("last_version", currentVersion).apply();
                    Intent intent1 = new Intent();
                    intent1.setClass(this, UpdateBonusKeysActivity.class);
                    startActivity(intent1);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drawer setup runs before the list refresh, and onStart calls this each time the screen
     * becomes visible.
     */
    void oldOnStart() {
        drawerHelper.onStart(this, billingManager);
        refreshViewPager();
    }

    //Заполнить массив 'image_details' конкретными значениями
    private ArrayList<ItemDetails> GetSearchResults(Context context, ArrayList<ItemDetails> results)
    {
        //Очистить лист с результатами
        results.clear();
        // Bottom text is bought/total with US digits: 12 bought items out of 51 in folder 0 gives
        // 12/51. A folder's count checks isBought for every item index below quest[n], with n as
        // the folder index.
        String sFormat = "%d/%d";
        ItemDetails item_details;

        KeysSingleton keysSingleton = KeysSingleton.getInstance(context);
        //Расчитать количество разгаданных загадок и добавить кумулятивный результат в список
        for (int n = 0; n < Names.length; n++) {
            item_details = new ItemDetails();
            int sumQuest = 0;
            if (n < quest.length) {
                for (int i = 0; i < quest[n]; i++) {
                    if (keysSingleton.isBought(i, n))
                        sumQuest++;
                }
            }
            item_details.setBottomText(String.format(Locale.US, sFormat, sumQuest, quest[n]));
            item_details.setName(Names[n]);
            item_details.setImageNumber(n);
            results.add(item_details);
        }
        //Переместить элемент из позиции n=6 в конец массива
        item_details = results.get(6);
        results.remove(6);
        results.add(item_details);

        //Добавить элемент 'Cохранённые' в массив
        ArrayList<HashMap<String, Integer>> loadedArray = Singleton.getInstance(context).getLoadedArray(context);
        // The saved-items entry is added only when the singleton returns an array; its bottom text
        // is the entry count and its image number is Names.length, 9, one past the last folder.
        if (loadedArray != null) {
            item_details = new ItemDetails();
            item_details.setBottomText(Integer.toString(loadedArray.size()));
            item_details.setName("Сохраненные");
            item_details.setImageNumber(Names.length);
            results.add(item_details);
        }

        //Установить метки для каждого элемента списка
        for (int i = 0; i < results.size(); ++i) {
            // Labels run 0 to 9 in the order built above, the moved folder and the saved entry
            // included.
            results.get(i).setStandardOrder(i);
        }

        return results;
    }

    /**
     * Fills the existing list in place rather than replacing it, since the adapter holds this list
     * object.
     */
    public void refreshList() {
        if (image_details == null)
            image_details = new ArrayList<>();

        //Загрузить информацию для каждого из альбомов в массив
        GetSearchResults(this, image_details);
    }

    //Вернуть список в стандартный вид
    private void setStandart()
    {
        // A missing or empty list is built from scratch; otherwise the existing items are sorted
        // by the natural order of ItemDetails without recounting.
        if (image_details == null || image_details.size() == 0) {
            if (image_details == null)
                image_details = new ArrayList<>();

            //Загрузить информацию для каждого из альбомов в массив
            GetSearchResults(this, image_details);
        } else {
            Collections.sort(image_details);
        }
    }

}
