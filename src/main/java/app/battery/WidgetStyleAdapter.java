/*
 * Supplies the rows of the widget style picker. Each row shows the style name from the array and,
 * for positions 0 to 2, a matching preview drawable.
 */
package app.battery;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeto.batterytools.R;
import com.drabeto.batterytools.views.AppPreferences;

public final class WidgetStyleAdapter extends ArrayAdapter<String> {
  public final Activity activity;
  public final int layoutResId;
  public final String[] styleNames;

  public WidgetStyleAdapter(AppPreferences appPreferences, String[] styleNames) {
    super(appPreferences, R.layout.widget_style_item, styleNames);
    this.activity = appPreferences;
    this.layoutResId = R.layout.widget_style_item;
    this.styleNames = styleNames;
  }

  @Override
  public final View getView(int position, View view, ViewGroup viewGroup) {
    // A recycled row is reused as it is. Inflating with a null root ignores the attach flag, so
    // the new row is not added to any parent here.
    if (view == null) {
      view = this.activity.getLayoutInflater().inflate(this.layoutResId, null, true);
    }
    ImageView imageView = (ImageView)view.findViewById(R.id.img_style);
    TextView textView = (TextView)view.findViewById(R.id.style_name);
    textView.setText(this.styleNames[position]);
    int resId;
    switch (position) {
      case 0:
        resId = R.drawable.w_style_0;
        break;
      case 1:
        resId = R.drawable.w_style_1;
        break;
      case 2:
        resId = R.drawable.w_style_2;
        break;
      // Positions past 2 return early, keeping whatever image the layout or a recycled row already
      // shows.
      default:
        return view;
    }
    imageView.setImageResource(resId);
    return view;
  }
}
