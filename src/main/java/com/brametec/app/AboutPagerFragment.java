/*
 * Shows one question as a vertical list of image and text items, with a shared full-screen
 * ViewPager over it for browsing those items. The pager and its adapter are static and shared by
 * every instance; createViewPager must build them before onCreateView, or the fragment backs out.
 * onCreateView reads the author and question numbers from the arguments, builds the list adapter,
 * and calls openCase, which fills the list from raw text resources and numbered drawables. Tapping
 * a row fades the pager in at that item, paging the pager scrolls the list to match, and back
 * fades the pager out. The answer button flips a stored answered flag and, when the flag becomes
 * set, opens AnswerActivity with the answer text.
 */
package com.brametec.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class AboutPagerFragment extends Fragment implements BackButtonListener, OnSettingChange {

    FragmentActivity context;
    /**
     * Static and reused while its parent stays the same view group; it outlives any single
     * fragment's view.
     */
    static ViewPager mViewPager;
    boolean showOnlyTextPanes;
    /**
     * True while a fade is running; it blocks a second fade and back-driven hiding until
     * onAnimationEnd clears it.
     */
    boolean animationStarted;
    Resources res;
    ViewPager.OnPageChangeListener onPageChangeListener;
    public static final String AUTHOR_NUM = "auth";
    public static final String QUEST_NUM = "quest";
    int author;
    int questNum;
    /**
     * Set by openCase or by one of the comic loaders, and passed to AnswerActivity.
     */
    String readAnswer;
    static MyFragmentPagerAdapter fragmentPagerAdapter;

    View.OnClickListener backOnClickListener;
    View.OnClickListener nextOnClickListener;

    void setViewPagerVisibility(boolean visible, int position) {
        // Skips the whole step when a fade is already running, because viewPagerAlphaAnim then
        // returns false.
        if(viewPagerAlphaAnim(visible)) {
            // The paging flag sent to Singleton is the inverse of visibility: off while this pager
            // is shown, on again when it hides.
            Singleton.getInstance(context).setPagerPagingEnabled(!visible);
            if (visible) {
                fragmentPagerAdapter.setShowTextOnlyPanes(showOnlyTextPanes);
                fragmentPagerAdapter.setItems(recyclerViewAdapter.getItems());
                // The tag records which question filled the shared pager, and onPageSelected
                // checks it so that only the owning fragment reacts.
                mViewPager.setTag(questNum);
                mViewPager.setAdapter(fragmentPagerAdapter);
                // The list position is converted by the pager adapter, then selected without a
                // scroll animation.
                mViewPager.setCurrentItem(fragmentPagerAdapter.getItemRealPosition(position), false);
            }
        }
    }
    @Override
    public boolean onBackButton() {
        boolean res;
            // Returns false (back handled here) while the pager is visible, and starts a fade-out
            // unless one is already running; otherwise it returns true.
            if (mViewPager != null && mViewPager.getVisibility() == View.VISIBLE) {
                res=false;
            if(!animationStarted)
                setViewPagerVisibility(false, -1);
            }
            else
            res = true;
        return res;
    }
    boolean viewPagerAlphaAnim(final boolean flag) {
        // True only when no fade was running, which means this call starts one.
        boolean res = !animationStarted;
            if (!animationStarted) {
                // Each fade lasts 500 ms.
                final long animationTime = 500l;
                animationStarted = true;

                // With no shared pager there is nothing to fade, so the activity's back handling
                // runs instead.
                if (mViewPager == null) {
                    getActivity().onBackPressed();
                } else {
                    // The pager is made visible in both directions so a fade-out animates a
                    // visible view; it becomes GONE only when the fade-out ends.
                    mViewPager.setVisibility(View.VISIBLE);
                    AboutActivity.AnimListener animListener = new AboutActivity.AnimListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (!flag)
                                mViewPager.setVisibility(View.GONE);
                            animationStarted = false;
                        }
                    };
                    if (flag)
                        AboutActivity.AlphaAnim(mViewPager, animationTime, 0f, 1f, true, animListener);
                    else
                        AboutActivity.AlphaAnim(mViewPager, animationTime, 1f, 0f, false, animListener);


                }
            }
        return res;
    }


    RecyclerView recyclerView;
    AboutSpecialRecyclerAdapter recyclerViewAdapter;
    ArrayList<Item> items;
    static void createViewPager(FragmentActivity fragmentActivity,ViewGroup viewGroup) {
        // A new pager is inflated only when none exists or the old one belongs to another parent.
        // Inflating with attachToRoot true returns viewGroup, hence the findViewById.
        if (mViewPager == null || mViewPager.getParent()!=viewGroup){
            mViewPager = (ViewPager) fragmentActivity.getLayoutInflater().inflate(
                    R.layout.view_pager, viewGroup, true).findViewById(
                    R.id.view_pager);
            // Each new pager gets a fresh adapter.
            fragmentPagerAdapter = new MyFragmentPagerAdapter(fragmentActivity.getSupportFragmentManager());
        }
    }

    @Override
    public void onDestroyView() {
        // The pager outlives this view, so the listener added in onCreateView has to be detached
        // here.
        if(mViewPager!=null)
        mViewPager.removeOnPageChangeListener(onPageChangeListener);
        super.onDestroyView();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public AboutPagerFragment() {
        // Empty constructor required for fragment subclasses
    }
    /**
     * The listeners are kept in plain fields, not in the arguments bundle.
     */
    public void setArguments (Bundle args,View.OnClickListener backOnClickListener, View.OnClickListener nextOnClickListener){
        setArguments (args);
        this.backOnClickListener=backOnClickListener;
        this.nextOnClickListener=nextOnClickListener;

    }

    @Override
    public void onSettingsChange() {
        // Reloads the background colour and refreshes the rows so they pick up the new settings.
        recyclerView.setBackgroundColor(Singleton.getColor("backgorund_color",context));
        recyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        res = context.getResources();
        onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Object tag=mViewPager.getTag();
                        // The tag is null until setViewPagerVisibility first runs; pages from
                        // another question's fill are ignored.
                        if(tag!=null&&questNum == ((Integer)tag).intValue()) {
                            MyFragmentPagerAdapter myAdap = (MyFragmentPagerAdapter) mViewPager.getAdapter();
                            int listItemPos = myAdap.getListItemPos(position, items);
                            // The list row is one past the item index; openCase also gives the
                            // adapter a header string.
                            recyclerView.smoothScrollToPosition(listItemPos + 1);
                        }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

        // Without a shared pager the fragment sets the return flag and backs out, but it still
        // builds its view below.
        if(mViewPager==null){
            DrawerHelper.returnToMainActivity=true;
            getActivity().onBackPressed();
        }
        else
        mViewPager.addOnPageChangeListener(onPageChangeListener);
        View rootView = inflater.inflate(
                R.layout.about_spicial_layout, container, false);

        Bundle args = getArguments();
        author = args.getInt(AboutPagerFragment.AUTHOR_NUM);
        questNum = args.getInt(AboutPagerFragment.QUEST_NUM);
        // For example, author 0 with question 44 gives true, author 0 with question 43 gives
        // false, and any other author gives false; this matches the long-list branch in openCase.
        showOnlyTextPanes=author==0&&questNum>=44;
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragmentFrame1);
            recyclerView.setBackgroundColor(Singleton.getColor("backgorund_color",context));

            recyclerViewAdapter = new AboutSpecialRecyclerAdapter(context, new AboutSpecialRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    setViewPagerVisibility(true, position);
                }
            },author,questNum,!showOnlyTextPanes);
            recyclerViewAdapter.setBackOnClickListener(backOnClickListener);
            recyclerViewAdapter.setNextOnClickListener(nextOnClickListener);
            recyclerViewAdapter.setAnswerOnClickListener(new AboutSpecialRecyclerAdapter.AnswerOnClickListener() {
                @Override
                public boolean onClick() {
                    return onAnswerClick();
                }
            });
            recyclerView.setAdapter(recyclerViewAdapter);
             RecyclerView.LayoutManager layoutManager =
                    new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
            recyclerView.setLayoutManager(layoutManager);

        // Needs recyclerViewAdapter, so it must come after the adapter is created.
        openCase(author, questNum);
        return rootView;
    }

    public static boolean isAnswered(Context context,int author,int questNum) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("DipToMainActivity", Context.MODE_PRIVATE);
        // For example, author 2 and question 5 give the key "saved_position_2_boolean_5".
        String booleanName = "saved_position_" + author + "_boolean_" + questNum;
        return sharedpreferences.getBoolean(booleanName,false);
    }

    boolean onAnswerClick() {
        // Flips the stored flag: false becomes true and opens the answer screen, true becomes
        // false; the new value is returned to the adapter.
        boolean ret=false;
        SharedPreferences sharedpreferences = context.getSharedPreferences("DipToMainActivity", Context.MODE_PRIVATE);
        String booleanName = "saved_position_" + author + "_boolean_" + questNum;
        if (!sharedpreferences.getBoolean(booleanName,false)) {
            ret = true;
        }
        Singleton.setBool(context,author, questNum, ret);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean(booleanName, ret);
        // apply writes the preferences asynchronously.
        editor.apply();
        if (ret) {
            Intent intent = new Intent();
            intent.setClass(context, AnswerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("ANSWER", readAnswer);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        return ret;
    }

    void openCase(int authorNumber, int caseNumber) {
        String title = Singleton.st[authorNumber][caseNumber];

        // Checks the field author, which matches authorNumber when called from onCreateView.
        if (author==0&&caseNumber>43)
            items= loadComicsLongList(author,caseNumber);
        else if (authorNumber == 8) {
            items=loadComicsList(caseNumber);
        } else {
            // Holds at most two items: an image when the table entry is nonzero, then the question
            // text.
            items = new ArrayList<Item>(2);
            int imageID=AboutActivity.imgs[authorNumber][caseNumber];
            if(imageID !=0) {
                Item item = new Item(imageID, "");
                items.add(item);
            }
            Item item = new Item(0, getQText(authorNumber, caseNumber).trim());
            items.add(item);

            readAnswer=getAText(authorNumber, caseNumber);
        }
        recyclerViewAdapter.setHeaderString(title);
        recyclerViewAdapter.setItems(items);
    }
    ArrayList<Item> loadComicsList(int number){
        // For example, number 4 reads raw "n9q5" and looks up drawables "n9q5_0", "n9q5_1", and so
        // on.
        String caseString = "n9q" + (number + 1);
        String comicsPrefix=caseString+"_";
        ArrayList<Item> items = new ArrayList<>();
        Resources aResources = context.getResources();
        String mDrawablePackage = "drawable";
        String packageName = context.getPackageName();
        int resid = aResources.getIdentifier(caseString, "raw", packageName);
        InputStream inputStream = context.getResources().openRawResource(resid);
        BufferedReader buffreader = new BufferedReader(new InputStreamReader(inputStream));
        // The first block, up to the first empty line, becomes a text-only intro item.
        Item item = new Item(0, readLines(buffreader));
        items.add(item);
        int drawableID;
        int imageCount=0;
        // Counts drawables up from 0 until getIdentifier returns 0; a gap ends the scan, so _0, _1
        // and _3 give two images. Each image is paired with the next text block.
        while (true) {
            drawableID = (getResources().getIdentifier(comicsPrefix+imageCount, mDrawablePackage, packageName));
            if(drawableID ==0)
                break;
            else {
                item = new Item(drawableID, readLines(buffreader));
                items.add(item);
            }
            imageCount++;
        }
        // Whatever follows, up to two blank lines or the end of the stream, is the answer.
        readAnswer=readLongLines(buffreader);
        try {
            buffreader.close();
        } catch (IOException ignore) {
        }
        return items;
    }
    ArrayList<Item> loadComicsLongList(int author, int number){
        // For example, author 0 with number 44 gives raw "n1q45" and drawables "n1q45_0" onward.
        String caseString = "n" + (author + 1) + "q" + (number + 1);
        String comicsPrefix=caseString+"_";
        String mDrawablePackage = "drawable";
        ArrayList<Item> items = new ArrayList<>();
        Resources aResources = context.getResources();
        String packageName = context.getPackageName();
        int resid = aResources.getIdentifier(caseString, "raw", packageName);
        InputStream inputStream = context.getResources().openRawResource(resid);
        BufferedReader buffreader = new BufferedReader(new InputStreamReader(inputStream));
        // Uses readLongLines so single blank lines stay inside a text block.
        Item item = new Item(0, readLongLines(buffreader));
        items.add(item);
        int drawableID;
        int imageCount=0;
        while (true) {
            drawableID = (getResources().getIdentifier(comicsPrefix+imageCount, mDrawablePackage, packageName));
            if(drawableID ==0)
                break;
            else {
                // Each image becomes its own item, followed by a separate text item, whereas
                // loadComicsList puts both in one item.
                item = new Item(drawableID, "");
                items.add(item);
                item = new Item(0, readLongLines(buffreader));
                items.add(item);
            }
            imageCount++;
        }
        readAnswer=readLongLines(buffreader);
        try {
            buffreader.close();
        } catch (IOException ignore) {
        }
        return items;
    }

    // Reads until end of stream or two consecutive empty lines
    String readLongLines(BufferedReader buffreader){
        StringBuilder text = new StringBuilder();
        String line="";
        // Starting empty means an empty first line ends the read at once. For example, "a", "",
        // "b", "", "", "c" returns "a\n\nb\n\n" and leaves "c" unread.
        String llastLine="";
        while(true) {
            try {
                line = buffreader.readLine();
            } catch (IOException ignore) {
                // A read error is treated as the end of the stream.
                line=null;
            }
            if (line == null)
                break;
            else if(llastLine.isEmpty()&&line.isEmpty())
                break;
            text.append(line).append('\n');
            llastLine=line;
        }
        return text.toString();
    }

    // Reads until end of stream or the first empty line
    String readLines(BufferedReader buffreader){
        // The empty line that ends the block is consumed but not returned. For example, "x", "y",
        // "", "z" returns "x\ny\n" and the next read starts at "z".
        StringBuilder text = new StringBuilder();
        String line;
        while(true) {
            try {
                line = buffreader.readLine();
            } catch (IOException ignore) {
              line=null;
            }
            if ((line == null)||line.isEmpty())
               break;
            else {
                text.append(line).append('\n');
            }
        }
        return text.toString();
    }
    public String getAText(int i, int j) {
        // Looks up a raw name under the fixed package; for example, i=0 and j=2 give "n1a3".
        return AboutActivity.readRawTextFile(context, res.getIdentifier("n" + (i + 1) + "a" + (j + 1), "raw", "com.brametec.app"));
    }

    public String getQText(int i, int j) {
        // Same lookup with "q"; for example, i=0 and j=2 give "n1q3".
        return AboutActivity.readRawTextFile(context,res.getIdentifier("n" + (i + 1) + "q" + (j + 1), "raw", "com.brametec.app"));
    }
    /**
     * An item with imageID 0 is text-only.
     */
    public static class Item {

        int imageID;
        String text;

        protected Drawable image;

        Drawable getImage(Context context) {
            // The drawable is loaded on first request and cached; an imageID of 0 always gives
            // null.
            if (imageID!=0&&image == null) {
              image=  ContextCompat.getDrawable(context,imageID);
            }
            return image;
        }

        public Item(int imageID, String text) {
           this.imageID=imageID;
            this.text=text;
        }

    }
}
