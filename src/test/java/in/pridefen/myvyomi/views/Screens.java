package in.pridefen.myvyomi.views;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import in.pridefen.myvyomi.stubs.Host;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a person does on screen that Robolectric has no single call for.
 */
class Screens {

    /** The titles of the row menu that was opened last, disabled ones in brackets. */
    static List<String> popupItems() {
        ListView list = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MenuItem item = (MenuItem) list.getAdapter().getItem(i);
            titles.add(item.isEnabled() ? String.valueOf(item.getTitle()) : "[" + item.getTitle() + "]");
        }
        return titles;
    }

    static void clickPopupItem(String title) {
        ListView list = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        int position = popupItems().indexOf(title);
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
    }

    /** The pull-down gesture: SwipeRefreshLayout hands it to its listener. */
    static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Types into a place field and picks the first suggestion the places service offers. */
    static String pickPlace(final AutoCompleteTextView view, String typed) {
        view.setText(typed);
        Host.idleUntil(() -> view.getAdapter().getCount() > 0);
        ListView dropDown = new ListView(view.getContext());
        dropDown.setAdapter(view.getAdapter());
        TextView row = (TextView) view.getAdapter().getView(0, null, dropDown);
        view.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        // The suggestion row reads as the place that is then filled in.
        assertEquals(view.getText().toString(), row.getText().toString());
        return view.getText().toString();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
