/*
 * Lists the user's vehicle history as swipeable rows showing a thumbnail, brand, commercial name
 * and plate. A confirmed tap on a row opens FicheVehiculeActivity with that row's index, and the
 * delete button under the swipe removes the entry. Touch handling shares state: onTouch writes the
 * row position into currentPosition, and the GestureDetector reads it when a tap is confirmed.
 * Deletion removes the same index from mDataset and from the app user's historique, so both lists
 * must hold the same entries in the same order.
 */
package fr.gartania.coachauto.activity.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import fr.gartania.coachauto.CoachAutoApp;
import fr.gartania.coachauto.R;
import fr.gartania.coachauto.activity.FicheVehiculeActivity;
import fr.gartania.coachauto.pojo.model.InfosVehicule;
import fr.gartania.coachauto.utils.Utils;

import java.util.ArrayList;

public class RecyclerHistoricalViewAdapter extends RecyclerSwipeAdapter<RecyclerHistoricalViewAdapter.SimpleViewHolder> {

    private Context mContext;
    private ArrayList<InfosVehicule> mDataset;
    private GestureDetector detector;
    /**
     * Position of the row last touched; onTouch sets it just before the detector can confirm a
     * tap.
     */
    private int currentPosition;
    //Permet que l'on ne puisse pas supprimer plusieurs items en même temps
    public boolean endRemoveItem = true;
    private CoachAutoApp coachAutoApp;

    public RecyclerHistoricalViewAdapter(Context context, ArrayList<InfosVehicule> objects, CoachAutoApp coachAutoApp) {
        this.mContext = context;
        this.mDataset = objects;
        this.coachAutoApp = coachAutoApp;
    }

    /**
     * The delete handler sets endRemoveItem to false and nothing in this class sets it back, so
     * another deletion only runs after this is called with true.
     */
    public void setEndRemoveItem(boolean endRemoveItem) {
        this.endRemoveItem = endRemoveItem;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.historical_content, parent, false);

        // The detector is replaced by each new holder, so every row shares the last one created;
        // it opens the vehicle sheet for whichever row was last touched.
        detector = new GestureDetector(parent.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Bundle b = new Bundle();
                // The index passed is the adapter position, so the receiving activity must read a
                // list in the same order as mDataset.
                b.putInt("infosVehiculeIndex", currentPosition);

                Intent intent = new Intent(mContext, FicheVehiculeActivity.class);
                intent.putExtras(b);

                mContext.startActivity(intent);
                return true;
            }
        });
        return new SimpleViewHolder(v);
    }

    //Contenu du Recyclerview Historique
    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {
        // position is captured by the listeners below, so a row's listeners act on the index it
        // had when last bound.
        final InfosVehicule infosVehicule = mDataset.get(position);

        //On accède au layout du swipe
        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);

        //Lorsque l'on supprime, on anime le recylerview et on supprime l'objet à sa position respective
        viewHolder.buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(endRemoveItem) {
                    endRemoveItem = false;
                    // Swipe state for the row is dropped before removal. notifyItemRangeChanged
                    // rebinds the rows from position onward so their listeners capture new
                    // positions: with four rows, deleting index 1 moves the old rows 2 and 3 to 1
                    // and 2, and their delete and touch listeners are rebound with those values.
                    mItemManger.removeShownLayouts(viewHolder.swipeLayout);
                    mDataset.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, mDataset.size());
                    mItemManger.closeAllItems();

                    // The photo is deleted using the historique entry at this index before that
                    // entry is removed, and only then is the data saved.
                    Utils.deletePhoto(coachAutoApp.getUtilisateur().getHistorique().get(position));
                    coachAutoApp.getUtilisateur().getHistorique().remove(position);
                    Utils.saveData(coachAutoApp);
                }
            }
        });

        viewHolder.itemView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, final MotionEvent event)
            {
                currentPosition = position;
                // The detector's result is returned as the touch result, so the row consumes an
                // event only when the detector handles it.
                return detector.onTouchEvent(event);
            }
        });

        //Chargement de la miniature du véhicule
        Bitmap b = Utils.loadImageMini(infosVehicule.getId());

        // The thumbnail is loaded by the vehicle's id on every bind. Brand and name come from
        // getSimulationVam(), which must be non-null for every listed entry.
        viewHolder.imgViewLogo.setImageBitmap(b);
        viewHolder.txtViewMarque.setText(infosVehicule.getSimulationVam().getMarque());
        viewHolder.txtViewDenomi.setText(infosVehicule.getSimulationVam().getDenominationCommerciale());
        viewHolder.txtViewImmat.setText(infosVehicule.getPlaqueImmat());
        // bindView registers this position with the swipe library's item manager, which tracks
        // which rows are open or closed.
        mItemManger.bindView(viewHolder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    //Retourne l'id du layout crée pour le swipe_content
    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every position uses the same id, which must match the SwipeLayout in historical_content.
        return R.id.swipe_content;
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        ImageView buttonDelete;
        ImageView imgViewLogo;
        TextView txtViewMarque;
        TextView txtViewImmat;
        TextView txtViewDenomi;

        public SimpleViewHolder(View itemView) {
            super(itemView);

            // The font is loaded from assets once per holder and applied to all three text views.
            Typeface tfArial = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Arial.ttf");

            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe_content);
            imgViewLogo = (ImageView)itemView.findViewById(R.id.imghistorical);
            txtViewMarque = (TextView)itemView.findViewById(R.id.marqueHisto);
            txtViewMarque.setTypeface(tfArial);
            txtViewImmat = (TextView)itemView.findViewById(R.id.immatriculationHisto);
            txtViewImmat.setTypeface(tfArial);
            txtViewDenomi = (TextView)itemView.findViewById(R.id.denominationHisto);
            txtViewDenomi.setTypeface(tfArial);
            buttonDelete = (ImageView) itemView.findViewById(R.id.trash);
        }
    }
}
