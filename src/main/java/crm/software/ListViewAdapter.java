/*
 * Shows each listInvoice item as one row with client, date, status, details, due and total, and
 * keeps a set of selected positions for multi-select. getView reuses recycled rows through a
 * ViewHolder, and each change to the list or selection redraws it.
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

public class ListViewAdapter extends ArrayAdapter<listInvoice> {

	Context context;

	LayoutInflater inflater;
	/**
	 * The list this adapter shows; remove and getWorldPopulation work on it directly.
	 */
	List<listInvoice> listInvoice = null;

	/**
	 * Holds only selected positions, so its size is the selection count.
	 */
	private SparseBooleanArray mSelectedItemsIds;

	public ListViewAdapter(Context context, int resourceId,
			List<listInvoice> listInvoice) {
		super(context, resourceId, listInvoice);

		mSelectedItemsIds = new SparseBooleanArray();
		this.context = context;
		this.listInvoice = listInvoice;
		inflater = LayoutInflater.from(context);
	}

	private class ViewHolder {
		TextView client_txt;
		TextView date_txt;
		TextView status_txt;
		TextView details_txt;
		TextView due_txt;
		TextView total_txt;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row finds its TextViews once and keeps them in the holder stored as the view's
		// tag; a recycled row reads them back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_invoice, null);
			// Locate the TextViews in list_invoice.xml
			holder.client_txt = (TextView) convertView
					.findViewById(R.id.client_txt);
			holder.date_txt = (TextView) convertView.findViewById(R.id.date_txt);
			holder.status_txt = (TextView) convertView.findViewById(R.id.status_txt);
			holder.details_txt = (TextView) convertView
					.findViewById(R.id.details_txt);
			holder.due_txt = (TextView) convertView
					.findViewById(R.id.due_txt);
			holder.total_txt = (TextView) convertView
					.findViewById(R.id.total_txt);
			convertView.setTag(holder);
		
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.client_txt.setText(listInvoice.get(position).getclient());
		holder.date_txt.setText(listInvoice.get(position).getdate());
		// A non-empty statement type marks the invoice Closed in blue, overriding its status;
		// otherwise Due shows in red and any other status in green.
		if(!listInvoice.get(position).getstatement_type().equals("")){
			holder.status_txt.setTextColor(Color.BLUE);
			holder.status_txt.setText("Closed");
		}else {

			if (listInvoice.get(position).getstatus().equals("Due")) {
				holder.status_txt.setTextColor(Color.RED);
				holder.status_txt.setText(listInvoice.get(position).getstatus());

			} else {
				holder.status_txt.setTextColor(Color.GREEN);
				holder.status_txt.setText(listInvoice.get(position).getstatus());

			}
		}
		holder.details_txt.setText(listInvoice.get(position).getdetails());
		holder.due_txt.setText(listInvoice.get(position).getdue());
		holder.total_txt.setText(listInvoice.get(position).gettotal());

		return convertView;
	}

	@Override
	public void remove(listInvoice object) {
		listInvoice.remove(object);
		notifyDataSetChanged();
	}

	public List<listInvoice> getWorldPopulation() {
		return listInvoice;
	}

	// Selection

	public void toggleSelection(int position) {
		// Flips the stored state; a position not in the array counts as unselected.
		selectView(position, !mSelectedItemsIds.get(position));
	}

	public void removeSelection() {
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	/**
	 * Unselecting deletes the key rather than storing false, which keeps getSelectedCount equal to
	 * the number of selected rows.
	 */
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

	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}

}
