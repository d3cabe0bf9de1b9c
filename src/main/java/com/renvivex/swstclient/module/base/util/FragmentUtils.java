/*
 * Wraps FragmentManager transactions for hiding, removing, replacing and adding fragments. Each
 * helper opens one transaction and commits it at once with commitAllowingStateLoss, so the change
 * still goes through after the host has saved its state, at the risk of being lost on restore. The
 * public variants differ only in what they pass to the private hideInternal, replaceInternal and
 * addInternal helpers: animation resources, back-stack use, a tag, or a one-string argument
 * bundle.
 */
package com.renvivex.swstclient.module.base.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentUtils {

    private FragmentUtils() {
    }

    public static void hideFragment(FragmentManager fm, Fragment f) {
        hideInternal(fm, f, 0, 0, false);
    }

    public static void hideFragmentWithAnim(FragmentManager fm, Fragment f, int enter, int exit) {
        hideInternal(fm, f, enter, exit, true);
    }

    private static void hideInternal(FragmentManager fm, Fragment f, int enter, int exit, boolean animation) {
        if (fm == null || f == null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        // Enter and exit animation resources are set only on the animated variants; the plain
        // variants leave the transaction's animations unset.
        if (animation) {
            ft.setCustomAnimations(enter, exit);
        }
        ft.hide(f);
        ft.commitAllowingStateLoss();
    }

    public static void hideFragmentWithDefaultAnim(FragmentManager fm, Fragment f) {
        hideInternal(fm, f, android.R.anim.fade_in, android.R.anim.fade_out, true);
    }

    public static void removeFragment(FragmentManager fm, Fragment f) {
        if (fm == null || f == null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(f);
        ft.commitAllowingStateLoss();
    }

    public static void replaceFragment(int containerId, FragmentManager fm, Fragment f) {
        replaceInternal(containerId, fm, f, false);
    }

    /**
     * Replaces any existing arguments of f with a Bundle holding this single key/value pair before
     * the transaction is committed.
     */
    public static void replaceFragmentWithArg(int containerId, FragmentManager fm, Fragment f, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        f.setArguments(bundle);
        replaceInternal(containerId, fm, f, false);
    }

    private static void replaceInternal(int containerId, FragmentManager fm, Fragment f, boolean backStack) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(containerId, f);
        // Recording the transaction with a null name lets Back pop it, which brings the replaced
        // fragment back.
        if (backStack) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }

    // 返回时可以返回上一个Fragment
    public static void replaceFragmentToBackStack(int containerId, FragmentManager manager, Fragment f) {
        replaceInternal(containerId, manager, f, true);
    }

    public static void replaceFragmentToBackStackWithArg(int containerId, FragmentManager manager, Fragment f, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        f.setArguments(bundle);

        replaceFragmentToBackStack(containerId, manager, f);
    }

    public static void addFragment(int containerId, FragmentManager fm, Fragment f) {
        addInternal(containerId, fm, f, 0, 0, false, null);
    }

    public static void addFragmentWithAnim(int containerId, FragmentManager fm, Fragment f, int enter, int exit) {
        addInternal(containerId, fm, f, enter, exit, true, null);
    }

    private static void addInternal(int containerId, FragmentManager fm, Fragment f, int enter, int exit, boolean animation, String tag) {
        if (fm == null || f == null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        if (animation) {
            ft.setCustomAnimations(enter, exit);
        }
        // A fragment that is already added is shown again rather than added twice, so calling this
        // after hideFragment redisplays it. Without a tag, the fragment's simple class name
        // becomes its tag, which findFragmentByTag can look up.
        if (f.isAdded()) {
            ft.show(f);
        } else {
            // 此后可以使用addFragment, addFragmentWithTag, hideFragment, replaceFragment等进行操作
            if (tag == null) {
                ft.add(containerId, f, f.getClass().getSimpleName());
            } else {
                ft.add(containerId, f, tag);
            }
        }
        ft.commitAllowingStateLoss();
    }

    public static void addFragmentWithTag(int containerId, FragmentManager fm, Fragment f, String tag) {
        addInternal(containerId, fm, f, 0, 0, false, tag);
    }

    public static void addFragmentWithDefaultAnim(int containerId, FragmentManager fm, Fragment f) {
        addInternal(containerId, fm, f, android.R.anim.fade_in, android.R.anim.fade_out, true, null);
    }

}
