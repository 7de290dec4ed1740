/*
 * Stand-in for the MOA share SDK (com.evledex.share.MoaShare), a host program that is not served:
 * it keeps the share-menu entries an SDK registers, and when the host's user picks one it calls
 * that entry's clicker with a result callback; files an SDK shares into MOA are kept as sent.
 */
package com.evledex.share;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MoaShare {

    public interface ResultCallBack {
        void onResult(ArrayList<String> paths);
    }

    public interface MoaClicker {
        void onClick(Context context, ResultCallBack callBack);
    }

    /** One entry of MOA's share menu. */
    public static class Menu {
        public final String name;
        public final String icon;
        public final MoaClicker clicker;

        Menu(String name, String icon, MoaClicker clicker) {
            this.name = name;
            this.icon = icon;
            this.clicker = clicker;
        }
    }

    /** The side of MOA that SDKs talk to. */
    public static class SdkToMoa {
        public final Map<String, Menu> menus = new LinkedHashMap<>();
        /** Files shared into MOA, by the name of the app that shared them. */
        public final Map<String, List<String>> shared = new LinkedHashMap<>();

        public void registerMenu(String name, String icon, MoaClicker clicker) {
            menus.put(name, new Menu(name, icon, clicker));
        }

        public void shareFiles(Context context, String appName, ArrayList<String> paths) {
            shared.put(appName, new ArrayList<>(paths));
        }

        /** The host's user picks the menu entry called name; false if no SDK registered it. */
        public boolean click(Context context, String name, ResultCallBack callBack) {
            Menu menu = menus.get(name);
            if (menu == null) {
                return false;
            }
            menu.clicker.onClick(context, callBack);
            return true;
        }
    }

    private static final MoaShare INSTANCE = new MoaShare();
    private final SdkToMoa sdkToMoa = new SdkToMoa();

    public static MoaShare getInstance() {
        return INSTANCE;
    }

    public SdkToMoa getSdkToMoa() {
        return sdkToMoa;
    }
}
