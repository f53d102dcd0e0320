/*
 * Keeps the stored apps_white_list setting in step with one row's checkbox. On click it reads the
 * pipe-separated list through SettingsHelper, adds or removes that row's lowercased whitelistKey
 * according to the checkbox, and writes the list back.
 */
package app.battery;

import android.view.View;
import android.widget.CheckBox;

import java.util.List;

@SuppressWarnings("ALL")
public final class WhiteListClickListener implements View.OnClickListener {
    public final AppListAdapter adapter;

    public final int position;

    public final CheckBox checkBox;

    public WhiteListClickListener(AppListAdapter adapter, CheckBox checkBox, int position) {
        this.adapter = adapter;
        this.checkBox = checkBox;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        List<AppInfo> apps = adapter.apps;
        int position = this.position;

        String str = SettingsHelper.getString("apps_white_list");
        // The listener runs after the checkbox has toggled, so isChecked is already the new state.
        if (checkBox.isChecked()) {
            // Checking appends "|key" unless key is already a whole entry. Unchecking removes
            // "|key" first, else a leading "key|", e.g. "|a.b|c.d" minus c.d becomes "|a.b".
            if (!("|" + str.toLowerCase() + "|").contains("|" + apps.get(position).whitelistKey.toLowerCase() + "|"))
                str = str + "|" + apps.get(position).whitelistKey.toLowerCase();
        } else if ((str.toLowerCase() + "|").contains("|" + apps.get(position).whitelistKey.toLowerCase() + "|")){
            // Adding a '|' lets a trailing entry match '|key|' too. Replacing the match with '|'
            // keeps the neighbours apart, and the added '|' is then cut off.
            str = (str + "|").replace("|"+apps.get(position).whitelistKey.toLowerCase() + "|", "|");
            str = str.substring(0, str.length() - 1);
        } else if (str.toLowerCase().startsWith(apps.get(position).whitelistKey.toLowerCase() + "|")){
            // Reached only for a first entry with no leading '|': 'a.b|c.d' minus a.b leaves
            // 'c.d'.
            str = str.substring(apps.get(position).whitelistKey.length() + 1);
        }

        SettingsHelper.putString("apps_white_list", str);
    }
}
