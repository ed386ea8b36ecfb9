/* Stand-in for the Android support library's FragmentTabHost: a framework TabHost whose tabs show
   framework fragments in a container elsewhere in the layout (created on first show, then
   detached and attached). */
package android.support.v4.app;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

import java.util.ArrayList;

public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
    private Context context;
    private FragmentManager manager;
    private int containerId;
    private OnTabChangeListener listener;
    private TabInfo current;

    private static class TabInfo {
        String tag;
        Class<?> cls;
        Bundle args;
        android.app.Fragment fragment;
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the framework FragmentManager, where the library's setup takes the support one.
     */
    public void setup(Context context, FragmentManager manager, int containerId) {
        setup();
        this.context = context;
        this.manager = manager;
        this.containerId = containerId;
        super.setOnTabChangedListener(this);
    }

    public void addTab(TabSpec tabSpec, Class<?> cls, Bundle args) {
        // The fragment lives in the real container; the TabHost only gets an empty view.
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return new View(context);
            }
        });
        TabInfo info = new TabInfo();
        info.tag = tabSpec.getTag();
        info.cls = cls;
        info.args = args;
        tabs.add(info);
        addTab(tabSpec);
        // Robolectric's TabHost keeps the indicator as its own child: put it in the tab row,
        // which makes it clickable.
        if (getTabWidget().getTabCount() < tabs.size()) {
            View indicator = getChildAt(getChildCount() - 1);
            removeView(indicator);
            indicator.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            getTabWidget().addView(indicator);
        }
        // The framework shows the first tab added; Robolectric's TabHost does not.
        if (current == null) {
            onTabChanged(info.tag);
        }
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        listener = l;
    }

    // Robolectric's TabHost also calls this when the tab stays the same: that is no change.
    @Override
    public void onTabChanged(String tabId) {
        TabInfo next = null;
        for (TabInfo info : tabs) {
            if (info.tag.equals(tabId)) {
                next = info;
            }
        }
        if (next == null || next == current) {
            return;
        }
        FragmentTransaction ft = manager.beginTransaction();
        if (current != null) {
            ft.detach(current.fragment);
        }
        if (next.fragment == null) {
            next.fragment = android.app.Fragment.instantiate(context, next.cls.getName(), next.args);
            ft.add(containerId, next.fragment, next.tag);
        } else {
            ft.attach(next.fragment);
        }
        ft.commit();
        current = next;
        if (listener != null) {
            listener.onTabChanged(tabId);
        }
    }
}
