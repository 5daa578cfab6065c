package com.galroro.nocardvpn.lite.ui.bean;

import android.graphics.drawable.Drawable;

/**
 * One launcher app in the bypass settings list. The package name is fixed; label, icon and the
 * bypass flag are filled in after loading.
 */
public class AppInfo {
    private final String packageName;
    private String label;
    private Drawable icon;
    private boolean appBypass;

    public AppInfo(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isAppBypass() {
        return appBypass;
    }

    public void setAppBypass(boolean appBypass) {
        this.appBypass = appBypass;
    }
}
