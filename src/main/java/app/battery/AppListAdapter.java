/*
 * Adapter that renders a list of AppInfo into task_list_item rows, showing label, package name and
 * icon in the cached WorkSans font. When showWhiteList is set, each row's checkbox shows
 * AppInfo.checked and gets a WhiteListClickListener bound to that row's position, which edits the
 * stored whitelist; otherwise the checkbox is hidden. The list passed in is shared with the
 * ArrayAdapter base and read by those listeners through the apps field.
 */
package app.battery;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.drabeto.batterytools.R;

import java.util.List;

@SuppressWarnings("ALL")
public final class AppListAdapter extends ArrayAdapter<AppInfo> {
    public final Activity activity;

    public final int layoutResId;

    public final SettingsHelper prefs;

    public final Typeface typeface;

    public final List<AppInfo> apps;

    public final boolean showWhiteList;

    public AppListAdapter(AppCompatActivity context, List<AppInfo> apps, boolean showWhiteList) {
        super(context, R.layout.task_list_item, apps);
        this.activity = context;
        this.layoutResId = R.layout.task_list_item;
        this.apps = apps;
        this.showWhiteList = showWhiteList;

        prefs = SettingsHelper.getInstance();
        typeface = FontUtils.getTypeface();
    }

    @Override
    public final View getView(int pos, View view, ViewGroup viewGrp) {
        List<AppInfo> apps = this.apps;
        Typeface tf = typeface;
        // A recycled row is reused as it is, and only a null view is inflated. Every bound field
        // is rewritten below, so old data from another position is replaced.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(layoutResId, null, true);
        }
        // Any exception while binding, such as a missing child view, is caught and ignored, and
        // the row is still returned.
        try {
            TextView txtName = (TextView) view.findViewById(R.id.txt_name);
            TextView txtPkg = (TextView) view.findViewById(R.id.txt_pkg);
            ImageView imgIcon = (ImageView) view.findViewById(R.id.img_app_icon);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.chk_white_listed);

            txtName.setText(apps.get(pos).label);
            txtPkg.setText(apps.get(pos).packageName);
            imgIcon.setImageDrawable(apps.get(pos).icon);

            if (showWhiteList) {
                checkBox.setChecked(apps.get(pos).checked);
                // A new listener is made on each bind so that it captures the current position,
                // and a recycled row's checkbox updates the right entry.
                checkBox.setOnClickListener(new WhiteListClickListener(this, checkBox, pos));
            } else
                checkBox.setVisibility(View.GONE);

            txtName.setTypeface(tf);
            txtPkg.setTypeface(tf);
        } catch (Exception e) {
        }
        return view;
    }
}
