/*
 * Turns a list of invoice records into rows of the list_invoice layout and tracks which row
 * positions are selected. Each row shows the client, date, details, due amount and total, plus a
 * status label whose text and colour are chosen from two fields. getView reuses recycled rows
 * through a ViewHolder stored as each view's tag. Selection lives in a SparseBooleanArray that
 * stores only selected positions, and every selection change calls notifyDataSetChanged so the
 * rows redraw.
 */
package crm.software;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class ListViewAdapter1 extends ArrayAdapter<listInvoice> {

    // Declare Variables
    Context context;
    LayoutInflater inflater;
    List<listInvoice> listInvoice = null;
    /**
     * Stores only selected positions, each mapped to true; deselected positions are deleted rather
     * than stored as false, so size() is the selection count.
     */
    private SparseBooleanArray mSelectedItemsIds;

    public ListViewAdapter1(Context context, int resourceId,
                            List<listInvoice> listInvoice) {
        super(context, resourceId, listInvoice);
        mSelectedItemsIds = new SparseBooleanArray();
        this.context = context;
        this.listInvoice = listInvoice;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Caches one row's six TextViews so findViewById runs only when a new row is inflated, not on
     * every scroll.
     */
    private class ViewHolder {
        TextView client_txt;
        TextView date_txt;
        TextView status_txt;
        TextView details_txt;
        TextView due_txt;
        TextView total_txt;

    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated only when the list gives no recycled view; otherwise the holder
        // saved in the recycled view's tag is reused.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_invoice, null);
            // Locate the TextViews in list_invoice.xml
            holder.client_txt = (TextView) view.findViewById(R.id.client_txt);
            holder.date_txt = (TextView) view.findViewById(R.id.date_txt);
            holder.status_txt = (TextView) view.findViewById(R.id.status_txt);
            holder.details_txt = (TextView) view.findViewById(R.id.details_txt);
            holder.due_txt = (TextView) view.findViewById(R.id.due_txt);
            holder.total_txt = (TextView) view.findViewById(R.id.total_txt);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set the results into TextViews
        holder.client_txt.setText(listInvoice.get(position).getclient());
        holder.date_txt.setText(listInvoice.get(position).getdate());
        // A non-empty statement type always wins and shows blue "Closed" whatever the status. Only
        // when it is empty does status "no" give red "Pending", and any other status gives green
        // "Accepted"; for example, an empty statement type with status "yes" shows Accepted.
        if(!listInvoice.get(position).getstatement_type().equals("")){
            holder.status_txt.setTextColor(Color.BLUE);
            holder.status_txt.setText("Closed");
        } else if(listInvoice.get(position).getstatus().equals("no")){
            holder.status_txt.setTextColor(Color.RED);
            holder.status_txt.setText("Pending");
        } else {
            holder.status_txt.setTextColor(Color.GREEN);
            holder.status_txt.setText("Accepted");
        }
        holder.details_txt.setText(listInvoice.get(position).getdetails());
        holder.due_txt.setText(listInvoice.get(position).getdue());
        holder.total_txt.setText(listInvoice.get(position).gettotal());

        return view;
    }


    @Override
    public void remove(listInvoice object) {
        // Removes the item from the list this adapter holds, which is also the list given to
        // super, then redraws.
        listInvoice.remove(object);
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, so a caller's changes alter the rows but show only after
     * notifyDataSetChanged.
     */
    public List<listInvoice> getWorldPopulation() {
        return listInvoice;
    }

    public void toggleSelection(int position) {
        // A position with no entry reads as false, so the first toggle selects it and the second
        // deselects it.
        selectView(position, !mSelectedItemsIds.get(position));
    }


    public void removeSelection() {
        // Swaps in a fresh empty array, so an array obtained earlier from getSelectedIds keeps the
        // old selection.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }


    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }


    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }


    /**
     * Returns the live array; its keys are the selected positions.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }
}
