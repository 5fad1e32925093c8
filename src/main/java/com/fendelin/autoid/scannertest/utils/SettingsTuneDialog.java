/*
 * Shows a new SettingsTuneFragment through the given FragmentManager, under the tag "dialog".
 */
package com.fendelin.autoid.scannertest.utils;

import androidx.fragment.app.FragmentManager;

public class SettingsTuneDialog {
    public static void showDialog(FragmentManager fragmentManager) {

        SettingsTuneFragment dialog = SettingsTuneFragment.newInstance();
        dialog.show(fragmentManager, "dialog");
    }
}
