/*
 * Binds a list of saved favorite calculations into RecyclerView rows and removes a row when its
 * delete button is tapped. The adapter keeps the caller's list itself, not a copy, so removals
 * also change that list. After removing a row it passes the former position, the tapped view and
 * the item's id to the listener set through setOnItemDeleteListener. Without a listener the row
 * only disappears from the screen.
 */
package com.bratenex.metalcalculator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/*
Adapter to populate the RecyclerView
with favorite item list.
Implemented delete listener to delete an item then
update the RecyclerView.
 */
public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.FavoriteViewHolder> {
    /**
     * Receives the position the row held before removal, the delete button view, and the item's
     * id.
     */
    interface OnItemDeleteListener {
        void onItemDelete (int position, View view, int id);
    }
    Context context;
    ArrayList<FavoriteItem> items;
    /**
     * Picks the weight label for all rows: 0 means kilograms and anything else pounds. The weights
     * themselves are shown unconverted.
     */
    int unitType;
    private OnItemDeleteListener deleteListener;
    AppUtils utils;
    public FavoriteAdapter(Context context, ArrayList<FavoriteItem> items, int unitType) {
        this.context=context;
        this.items=items;
        this.unitType = unitType;
        // One helper shared by all rows for icon lookup, number formatting and unit labels.
        utils=new AppUtils(this.context);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder (final FavoriteViewHolder holder, int position) {
        FavoriteItem item = this.items.get(position);
        // The image name is resolved to a drawable id by name at each bind.
        holder.iconView.setImageResource(utils.getDrawableId(item.imageName));
        holder.nameText.setText(item.name);
        holder.metalText.setText(item.metal);
        // Tabs and colons line up the label and value columns. Length is a string shown as stored,
        // while quantity is a Double, so 3 prints as 3.0.
        holder.lengthText.setText(String.format("%s\t\t:\t%s",context.getString(R.string.length),item.length));
        holder.quantityText.setText(String.format("%s\t\t\t:\t%s",context.getString(R.string.piece),item.quantity));
        // Weight and price are rounded to one decimal, so a price of 12.345 shows as the currency
        // symbol followed by 12.3.
        holder.weightText.setText(String.format("%s\t\t:\t%s %s",context.getString(R.string.weight),utils.formatNumber(item.weight),utils.getWeightUnitName(unitType)));
        holder.priceText.setText(String.format("%s\t\t\t:\t%s %s",context.getString(R.string.price),utils.getCurrencySymbol(),utils.formatNumber(item.price)));
        holder.dateText.setText(item.date);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       // The position is read at click time rather than
                                                       // taken from the bind argument, because earlier
                                                       // deletions shift rows without rebinding this
                                                       // holder. A second tap while the row is being
                                                       // removed has no position and deletes nothing.
                                                       int position = holder.getAdapterPosition();
                                                       if (position == RecyclerView.NO_POSITION) return;
                                                       // The item is fetched before removal so its id can
                                                       // still be reported.
                                                       FavoriteItem item = items.get(position);
                                                       items.remove(position);
                                                       notifyItemRemoved(position);
                                                       if (deleteListener != null) {
                                                           // Called after the row is gone, so the listener sees
                                                           // the list without this item.
                                                           deleteListener.onItemDelete(position, v, item.id);
                                                       }
                                                   }
                                               }
        );
    }

    @Override
    public FavoriteViewHolder onCreateViewHolder( ViewGroup parent, int viewType){

        // Rows are inflated with attachToRoot false because RecyclerView attaches them itself.
        return new FavoriteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.set_tbl_favorite,parent,false));

    }

    public static class FavoriteViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView metalText;
        TextView lengthText;
        TextView quantityText;
        TextView priceText;
        TextView weightText;
        TextView dateText;
        ImageView iconView;
        ImageButton deleteButton;
        public FavoriteViewHolder(View itemview) {
            super(itemview);
            nameText = itemview.findViewById(R.id.tv_name);
            metalText = itemview.findViewById(R.id.tv_metal);
            lengthText = itemview.findViewById(R.id.tv_length);
            quantityText = itemview.findViewById(R.id.tv_quantity);
            priceText = itemview.findViewById(R.id.tv_price);
            weightText = itemview.findViewById(R.id.tv_weight);
            dateText = itemview.findViewById(R.id.tv_date);
            iconView=itemview.findViewById(R.id.img_icon);
            deleteButton =itemview.findViewById(R.id.imgbtn_del);
        }
    }
    /**
     * Replaces any earlier listener; null stops delete notifications.
     */
    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        deleteListener = listener;
    }
}
