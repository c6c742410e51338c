/*
 * Shows project names in a RecyclerView and tracks one highlighted row. A touch-down on a row
 * clears the previous row's highlight and records the new view and position in selectedView and
 * selectedPosition, and a cancelled gesture clears the highlight again. Taps and delete presses go
 * to the registered listener. A delete also removes the name from the caller's list, which the
 * adapter holds directly.
 */
package com.bratenex.metalcalculator;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/*
Adapter to populate the RecyclerView with project list.
Implemented listeners - select and delete.
 */
public class ProjectAdapter extends RecyclerView.Adapter<ProjectAdapter.ProjectViewHolder> {
    /**
     * onItemDelete is called before the row is removed, so getItem at that position still returns
     * the name being deleted.
     */
    interface OnRowActionListener {
        void onItemClick(int position, View view);
        void onItemDelete(int position, View view);
    }
    /**
     * Stays -1 until a row is first touched.
     */
    int selectedPosition=-1;
    /**
     * The one row view currently highlighted; it is cleared before another row is marked.
     */
    View selectedView;
    OnRowActionListener listener;
    Context context;
    /**
     * Created once from the constructor context and reused for every row.
     */
    LayoutInflater inflater;
    ArrayList<String> items;

    public ProjectAdapter(Context context,ArrayList<String> items) {
        this.context=context;
        this.inflater=LayoutInflater.from(context);
        this.items=items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public String getItem(int index){
        return items.get(index);
    }

    @Override
    public void onBindViewHolder (final ProjectViewHolder holder, int position) {
        // Captured once at bind time for the name only. The touch and click handlers read the
        // position afresh, since deletions above shift rows without rebinding them.
        final int pos = holder.getAdapterPosition();
        holder.nameText.setText(this.items.get(pos));
        // Each bound row gets the delete icon again, whatever a recycled view showed before.
        holder.deleteButton.setImageResource(R.drawable.ic_delete);
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch (View v, MotionEvent event) {
                if (event.getAction()== MotionEvent.ACTION_DOWN){
                    if (selectedView!=null)
                        selectedView.setBackgroundColor(Color.TRANSPARENT);
                    selectedView=holder.itemView;
                    selectedView.setBackgroundResource(R.drawable.shape_rec_bkheader);
                    selectedPosition=holder.getAdapterPosition();
                } else if (event.getAction()==MotionEvent.ACTION_CANCEL){
                    selectedView.setBackgroundColor(Color.TRANSPARENT);
                }
                // Returning false leaves the event unconsumed, so the click listener below still
                // fires.
                return false;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null) {
                    listener.onItemClick(holder.getAdapterPosition(),v);
                }
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap while the row is being removed has no position.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (listener!=null) {
                    listener.onItemDelete(holder.getAdapterPosition(),v);
                }
                // Removal happens after the listener runs, and the list and the notification use
                // the same adapter position.
                items.remove(holder.getAdapterPosition());
                notifyItemRemoved(holder.getAdapterPosition());
            }
        });
    }
    @Override
    public ProjectViewHolder onCreateViewHolder( ViewGroup parent, int viewType){
        return new ProjectViewHolder(inflater.inflate(R.layout.tbl_project,parent,false));
    }

    public static class ProjectViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageButton deleteButton;
        public ProjectViewHolder(View itemview) {
            super(itemview);
            deleteButton = itemview.findViewById(R.id.btn_del);
            nameText = itemview.findViewById(R.id.tv_name);
        }
    }
    /**
     * One listener serves both clicks and deletes; setting another replaces it.
     */
    public void setOnRowActionListener(OnRowActionListener listener) {
        this.listener = listener;
    }
}
