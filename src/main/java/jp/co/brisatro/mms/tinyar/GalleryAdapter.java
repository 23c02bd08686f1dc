/*
 * Adapts an array of JSON product records to rows. Each row shows a small image fetched by
 * productId and a badge: "new" for records whose time is after the cutoff set at construction,
 * "free" for ids starting with mms2, and neither text otherwise. Rows are recycled through a
 * ViewHolder tag, so each inflated row builds its BadgeView only once.
 */
package jp.co.brisatro.mms.tinyar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.a.a.b.d_2;
import com.a.a.b.f;
import com.a.a.b.g;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class GalleryAdapter extends ArrayAdapter<JSONObject> {

    private Context context;
    private d_2 displayOptions;
    private LayoutInflater inflater;
    /**
     * Epoch milliseconds of the moment 14 days before construction, fixed from then on, so an
     * adapter kept alive for days keeps the old cutoff.
     */
    private long recentThreshold;


    public GalleryAdapter(Context context, JSONObject[] objects) {
        super(context, 0, objects);
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        displayOptions = new f()
            .a(true)
            .b(true)
            .b(R.drawable.product1_small)
            .a(R.drawable.product1_small)
            .a();
        Calendar range = Calendar.getInstance();
        range.add(Calendar.DAY_OF_MONTH,-14); //2週間以内を新規とする
        recentThreshold = range.getTimeInMillis();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        try {

            ImageView view = null;
            ViewHolder holder;

            // A fresh row gets a BadgeView attached to its image and stored as the tag; a recycled
            // row takes the badge back from its tag.
            if (convertView ==null) {
                convertView = inflater.inflate(R.layout.gallery_item, parent, false);
                view = convertView.findViewById(R.id.productImage);

                holder = new ViewHolder();
                holder.badge = new BadgeView(context,view);
                holder.badge.a(Color.RED);
                holder.badge.setTextColor(Color.YELLOW);
                holder.badge.setText("new");

                convertView.setTag(holder);

            } else {
                view = convertView.findViewById(R.id.productImage);
                holder = (ViewHolder)convertView.getTag();
            }

            JSONObject obj = getItem(position);
            String productId = obj.getString("productId");
            // A missing time stays 0, which the check below never treats as recent. A missing
            // productId throws and ends up wrapped in a RuntimeException.
            long time = 0;
            if (obj.has("time")) {
                time = obj.getLong("time");
            }

            g.a().a(view);
            g.a().a("http://images.example/"+productId+"-small.png", view, displayOptions);

            // Recent wins over the mms2 prefix, so a recent mms2 product shows "new". The text is
            // set on every pass because a recycled badge may still read "free".
            if (time != 0 && time > recentThreshold) {
                holder.badge.setText("new");
                holder.badge.a();
            } else if (productId.startsWith("mms2")) {
                holder.badge.setText("free");
                holder.badge.a();
            } else {
                holder.badge.b();
            }

            return convertView;

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    static class ViewHolder {

        BadgeView badge;

    }

}
