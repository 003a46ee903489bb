/*
 * Pairs one resolved activity with the label and icon that UpiAppsAdapter shows for it. All three
 * fields are set only in the constructor, and there are no setters.
 */
package unnamed;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * One installed app that can take the upi:// payment: its activity, label and icon.
 */
public class UpiApp {

    private ResolveInfo resolveInfo;
    private String name;
    private Drawable icon;

    public UpiApp(ResolveInfo resolveInfo, String name, Drawable icon) {
        this.resolveInfo = resolveInfo;
        this.name = name;
        this.icon = icon;
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }
}
