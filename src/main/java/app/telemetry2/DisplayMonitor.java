/*
 * Listens for display add, remove and change callbacks on the main looper and queues an
 * AppDisplayEventTask for each. It does so only for the kinds named in the eventTypes array and
 * never for the default display, id 0. Display details are looked up once per id and cached in a
 * SparseArray. On removal the entry is read before it is dropped, so the removed event still
 * carries the cached name. No callback arrives until register is called, and every callback
 * swallows all throwables.
 */
package app.telemetry2;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Display;

import java.lang.reflect.Field;

import org.json.JSONArray;

public final class DisplayMonitor implements DisplayManager.DisplayListener {
    public final DisplayManager displayManager;
    /**
     * Cache of DisplayInfo keyed by display id, filled by getDisplayInfo and cleared per id by
     * onDisplayRemoved.
     */
    public final SparseArray displays = new SparseArray();
    public final Handler handler;
    public boolean notifyAdded = false;
    public boolean notifyRemoved = false;
    public boolean notifyChanged = false;

    public DisplayMonitor(Context context, JSONArray eventTypes) {
        this.displayManager = SystemServiceUtils.getDisplayManager(context);
        this.handler = new Handler(Looper.getMainLooper());

        // Unknown strings are ignored, so an array with none of the three names leaves every
        // notification off.
        for (int i = 0; i < eventTypes.length(); ++i) {
            String type = eventTypes.optString(i);
            if ("added".equals(type)) {
                this.notifyAdded = true;
            } else if ("removed".equals(type)) {
                this.notifyRemoved = true;
            } else if ("changed".equals(type)) {
                this.notifyChanged = true;
            }
        }
    }

    /**
     * Returns the cached entry when there is one. Otherwise it builds one, filling the name and
     * owner package only when the manager and display exist, and caches it either way, so a later
     * lookup for the same id never queries again.
     */
    public final DisplayInfo getDisplayInfo(int displayId) {
        DisplayInfo displayInfo = (DisplayInfo) this.displays.get(displayId);
        if (displayInfo != null) {
            return displayInfo;
        }
        
        displayInfo = new DisplayInfo(displayId);
        if (this.displayManager != null) {
            Display display = this.displayManager.getDisplay(displayId);
            if (display != null) {
                String name = display.getName();
                displayInfo.name = name;
                
                // the owner package is only available through a hidden field
                try {
                    Field pkgField = Display.class.getDeclaredField("mOwnerPackageName");
                    pkgField.setAccessible(true);
                    Object value = pkgField.get(display);
                    if (value instanceof String) {
                        displayInfo.ownerPackageName = (String) value;
                    }
                } catch (Throwable t) {
                }
            }
        }

        this.displays.put(displayId, displayInfo);
        return displayInfo;
    }

    public final void register() {
        try {
            if (this.displayManager != null) {
                this.displayManager.registerDisplayListener(this, this.handler);
            }
        } catch (Throwable t) {
        }
    }

    @Override
    public final void onDisplayAdded(int displayId) {
        try {
            // These checks run before getDisplayInfo, so disabled kinds and the default display
            // never add cache entries.
            if (!this.notifyAdded || displayId == 0) {
                return;
            }
            
            DisplayInfo appDisplayInfo = this.getDisplayInfo(displayId);
            SdkCore sdkCore = SdkCore.INSTANCE;
            if (!sdkCore.isReady(false)) {
                return;
            }

            ExecutorHolder.executor.execute(new AppDisplayEventTask("ADDED", appDisplayInfo));
        } catch (Throwable t) {
        }

    }

    @Override
    public final void onDisplayChanged(int displayId) {
        try {
            if (!this.notifyChanged || displayId == 0) {
                return;
            }
            
            DisplayInfo appDisplayInfo = this.getDisplayInfo(displayId);
            SdkCore sdkCore = SdkCore.INSTANCE;
            if (!sdkCore.isReady(false)) {
                return;
            }

            ExecutorHolder.executor.execute(new AppDisplayEventTask("CHANGED", appDisplayInfo));

        } catch (Throwable t) {
        }

    }

    @Override
    public final void onDisplayRemoved(int displayId) {
        try {
            if (!this.notifyRemoved || displayId == 0) {
                return;
            }
            
            DisplayInfo appDisplayInfo = this.getDisplayInfo(displayId);
            // The info is fetched before removal so the event keeps the cached name after the
            // display is gone. The entry is dropped even when the core is not ready.
            this.displays.remove(displayId);
            SdkCore sdkCore = SdkCore.INSTANCE;
            if (!sdkCore.isReady(false)) {
                return;
            }

            ExecutorHolder.executor.execute(new AppDisplayEventTask("REMOVED", appDisplayInfo));

        } catch (Throwable t) {
        }

    }
}
