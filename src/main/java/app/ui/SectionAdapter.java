/*
 * Binds a list of SectionItem to grid cells holding an icon and a title, and resolves each icon
 * from its drawable name at bind time. Taps are detected with a touch listener instead of a click
 * listener. Pressing down highlights the cell, lifting the finger notifies the registered listener
 * and clears the highlight, and a cancel clears the highlight only.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratenex.metalcalculator.R;

import java.util.ArrayList;

/*implementation global section adapter for all sections*/
public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionViewHolder> {
    /**
     * Holds the caller's list itself, so getItemCount and binding reflect that list.
     */
    private final ArrayList<SectionItem> items;
    private final Context context;
    private SectionAdapter.OnSectionClickListener clickListener;

    public SectionAdapter(Context c,ArrayList<SectionItem> data ){
        items = data;
        context = c;
    }


    /**
     * Returns true only for ACTION_DOWN, which keeps the gesture's later events coming to this
     * view. ACTION_UP notifies the listener, clears the highlight and calls performClick, but then
     * falls through to the final branch and returns false. Any other action also returns false.
     */
    private boolean handleTouch(int position, SectionViewHolder holder, View v, MotionEvent event) {
        boolean consumed = false;
        if (event.getAction() == MotionEvent.ACTION_UP){
            if (clickListener != null) {
                clickListener.onItemClick(position, v,items.get(position));
            }

            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            v.performClick();
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL){
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
        else if (event.getAction() == MotionEvent.ACTION_DOWN){
            holder.itemView.setBackgroundResource(R.drawable.shape_rec_bkheader);

            consumed = true;
        }else {
            consumed = false;
        }
        return consumed;
    }
    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView titleView;

        public SectionViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.imgv_icon);
            titleView = itemView.findViewById(R.id.tv_name);
        }
    }

    SectionItem getItem(int position){
        return items.get(position);
    }

    /**
     * getIdentifier returns 0 when no drawable with that name exists in the app package.
     */
    int getDrawableId(String drawableName)
    {
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SectionViewHolder(
                LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tbl_drawer, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.iconView.setImageResource(getDrawableId(getItem(position).icon));
        holder.titleView.setText(getItem(position).title);
        // The lambda captures the position at bind time, and handleTouch uses it to fetch the
        // item.
        holder.itemView.setOnTouchListener((v,event)->handleTouch(position,holder,v,event)); //section tapper
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    interface OnSectionClickListener {
        void onItemClick(int position, View v, SectionItem item);
    }

    /**
     * May stay unset, because handleTouch checks for null before calling it.
     */
    public void setClickListener(SectionAdapter.OnSectionClickListener listener) {
        clickListener = listener;
    }
}
