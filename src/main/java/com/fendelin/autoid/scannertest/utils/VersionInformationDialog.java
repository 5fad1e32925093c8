/*
 * Shows a new VersionInformationFragment carrying the given version string, under the tag "dialog"
 * in the given FragmentManager.
 */
package com.fendelin.autoid.scannertest.utils;

import androidx.fragment.app.FragmentManager;

public class VersionInformationDialog {
    public static void showVersionInformationDialog(FragmentManager fragmentManager, String version) {

        VersionInformationFragment dialog = VersionInformationFragment.newInstance(version);
        dialog.show(fragmentManager, "dialog");
    }
}
