/*
 * Holds a fixed table of four app ids (120 to 123) and maps each to an ad drawable, a background
 * colour and a package name. Callers walk the table by index from 0 to getAppNumber() - 1 through
 * getAppId.
 */
package com.brametec.app;

import android.graphics.Color;

public class OfflineAdLinks {

    public static final String SHOW_AD_ID_KEY = "show_ad_id_key";
    public static final int APP_0 = 120;
    // star escaper
    private static final int APP_1 = 121;
    // tasiker
    private static final int APP_2 = 122;
    // dread rite
    private static final int APP_3 = 123;

    /**
     * The order here sets the index used by getAppId; an index outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int appIdsArray[] = new int[]{APP_0, APP_1, APP_2, APP_3};
    public static int getAppId(int index) {
        return appIdsArray[index];
    }
    public static int getAppNumber() {
        return appIdsArray.length;
    }

    /**
     * Returns -1 for APP_0 and for any unknown id, meaning there is no drawable.
     */
    public static int getDrawableId(int appId){
        switch (appId) {
            case APP_0:
                return -1;
            // star escaper
            case APP_1:
                return R.drawable.star_escaper;
            case APP_2:
                return R.drawable.tasaiker_ad;
            case APP_3:
                return R.drawable.reklama4;
        }
        return -1;
    }

    /**
     * All four known ids use black; any other id falls back to white.
     */
    public static int getBackgoundColor(int appId) {
        switch(appId) {
            case APP_0:
            case APP_1:
            case APP_2:
            case APP_3:
                return Color.BLACK;
        }
        return Color.WHITE;
    }

    /**
     * Returns null for an id that is not in the table.
     */
    public static String getAppName(int appId) {
        switch (appId) {
            case APP_0:
                return "com.example.apps.first";
            // star escaper
            case APP_1:
                return "com.example.apps.second";
            case APP_2:
                return "com.example.apps.third";
            case APP_3:
                return "com.example.apps.fourth";
        }
        return null;
    }

}
