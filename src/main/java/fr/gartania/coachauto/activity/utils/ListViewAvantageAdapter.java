/*
 * Turns a list of Avantage items into list rows. getCount reports the list size, and getView
 * inflates a new row for a position, choosing a separate layout for the item whose id is "0", then
 * fills an icon, a title and a description. Titles and descriptions are parsed as HTML and drawn
 * in two fonts loaded from assets.
 */
package fr.gartania.coachauto.activity.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fr.gartania.coachauto.R;
import fr.gartania.coachauto.pojo.model.Avantage;

import java.util.List;

public class ListViewAvantageAdapter extends BaseAdapter {

    public Activity context;
    public LayoutInflater inflater;
    private List<Avantage> avantage;

    public ListViewAvantageAdapter(Activity context, List<Avantage> avantage) {
        this.context = context;
        this.avantage = avantage;
        // The inflater is fetched once here and reused by every getView call.
        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return avantage.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Avantage currentAvantage = avantage.get(position);
        // convertView is never read, so each call inflates a new row and builds a new holder; the
        // holder is only stored as the row's tag.
        ViewHolder holder = new ViewHolder();
        View vi;

        // Id "0" gets avantage_first_content and every other id gets avantage_content; both
        // layouts must contain the three view ids looked up below.
        if("0".equals(currentAvantage.getId())) {
            vi= inflater.inflate(R.layout.avantage_first_content, null);
        } else {
            vi= inflater.inflate(R.layout.avantage_content, null);
        }

        holder.imgViewLogo = (ImageView)vi.findViewById(R.id.av_content_images);
        holder.txtTitre = (TextView)vi.findViewById(R.id.av_content_titre);
        Typeface tfArvo = Typeface.createFromAsset(vi.getContext().getAssets(), "fonts/Arvo-Regular.ttf");
        Typeface tfArial = Typeface.createFromAsset(vi.getContext().getAssets(), "fonts/Arial.ttf");
        holder.txtTitre.setTypeface(tfArvo);
        holder.txtDescription = (TextView)vi.findViewById(R.id.av_content_description);
        holder.txtDescription.setTypeface(tfArial);

        vi.setTag(holder);

        // Ids "0" to "4" each pick one drawable, and any other id keeps the layout's default
        // image. Unlike the equals check above, this string switch throws NullPointerException if
        // getId() returns null.
        switch (currentAvantage.getId()) {
            case "0":
                holder.imgViewLogo.setImageResource(R.drawable.directions_car);
                break;
            case "1":
                holder.imgViewLogo.setImageResource(R.drawable.voiture);
                break;
            case "2":
                holder.imgViewLogo.setImageResource(R.drawable.carte_grise);
                break;
            case "3":
                holder.imgViewLogo.setImageResource(R.drawable.immat);
                break;
            case "4":
                holder.imgViewLogo.setImageResource(R.drawable.lavage);
                break;
        }

        // Html.fromHtml turns markup into styled text, so a title of "<b>Lavage</b>" shows as a
        // bold "Lavage".
        holder.txtTitre.setText(Html.fromHtml(currentAvantage.getTitre()));
        holder.txtDescription.setText(Html.fromHtml(currentAvantage.getDescription()));

        return vi;
    }

    public static class ViewHolder {
        ImageView imgViewLogo;
        TextView txtTitre;
        TextView txtDescription;
    }
}
