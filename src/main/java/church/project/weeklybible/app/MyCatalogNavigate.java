/*
 * A mutable pair with no logic of its own: name and icon stay null until their setters are called.
 */
package church.project.weeklybible.app;

import android.graphics.drawable.Drawable;

/**
 * One drawer entry: its title and icon.
 */
public class MyCatalogNavigate {
    private String name;
    private Drawable icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
