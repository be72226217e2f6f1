/*
 * Plain holder for one suggested app, built in AppStartUtils.showAppSuggestPopup from three
 * resource arrays: its display name, package name and icon drawable.
 */
package church.project.weeklybible.utils;

import android.graphics.drawable.Drawable;

/**
 * Keep all information about an application suggested
 * to be downloaded.
 */
public class AppSuggest {
    private Drawable icon;
    private String Name;
    private String AppPackageName;

    public String getName() {
        return Name;
    }

    public String getAppPackageName() {
        return AppPackageName;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setAppPackageName(String appPackageName) {
        AppPackageName = appPackageName;
    }
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }
}
