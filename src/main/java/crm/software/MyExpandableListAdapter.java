/*
 * The slots ServiceDuration_Customer shows: one group per date (its groupList), the times of that
 * date as its children (its childMap). ServiceDuration_Customer sets the choice mode and tells it
 * of each child clicked; in multiple choice a click ticks or unticks the time, in single choice it
 * becomes the only one ticked.
 */
package crm.software;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {

	// Declare Variables
	Context context;
	/**
	 * Created once from the context passed to the constructor and reused for every row.
	 */
	LayoutInflater inflater;
	/**
	 * The list order gives the group positions, and childMap is keyed by the group string itself.
	 */
	List<String> groupList;
	Map<String, List<String>> childMap;
	/**
	 * Stays CHOICE_MODE_NONE until setChoiceMode is called; until then setClicked ticks nothing.
	 */
	private int choiceMode = AbsListView.CHOICE_MODE_NONE;
	// the ticked children, as "groupPosition:childPosition"
	private Set<String> clicked = new HashSet<String>();

	/**
	 * Keeps the caller's list and map themselves, not copies, so later changes to them show after
	 * notifyDataSetChanged.
	 */
	public MyExpandableListAdapter(Context context, List<String> groupList,
			Map<String, List<String>> childMap) {
		this.context = context;
		this.groupList = groupList;
		this.childMap = childMap;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * One holder class serves both row kinds: group rows fill only group_txt, child rows fill only
	 * child_txt.
	 */
	private class ViewHolder {
		TextView group_txt;
		CheckedTextView child_txt;
	}

	/**
	 * Clearing the ticks stops choices from one mode carrying over, such as several ticks from
	 * multiple mode into single mode.
	 */
	public void setChoiceMode(int choiceMode) {
		this.choiceMode = choiceMode;
		clicked.clear();
		notifyDataSetChanged();
	}

	/**
	 * For group 1, child 3 the key is "1:3". In multiple mode, remove returns false when the key
	 * is absent, so a click toggles the tick. In single mode, clicking a ticked child again keeps
	 * it ticked. Any other mode changes nothing.
	 */
	public void setClicked(int groupPosition, int childPosition) {
		String key = groupPosition + ":" + childPosition;
		if (choiceMode == AbsListView.CHOICE_MODE_MULTIPLE) {
			if (!clicked.remove(key)) {
				clicked.add(key);
			}
		} else if (choiceMode == AbsListView.CHOICE_MODE_SINGLE) {
			clicked.clear();
			clicked.add(key);
		}
		// Redraws the rows so getChildView re-applies the checkmarks.
		notifyDataSetChanged();
	}

	/**
	 * A group with no entry in childMap gets an empty list, so it shows zero children instead of
	 * throwing.
	 */
	private List<String> children(int groupPosition) {
		List<String> children = childMap.get(groupList.get(groupPosition));
		return children == null ? new ArrayList<String>() : children;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children(groupPosition).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		return children(groupPosition).get(childPosition);
	}

	/**
	 * Ids are plain positions, so child ids repeat across groups; hasStableIds returns false to
	 * match.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		final ViewHolder holder;
		// A null view means no recycled row exists, so one is inflated and its holder stored as
		// the tag; otherwise the recycled row's holder is reused.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.expandable_group, parent, false);
			holder.group_txt = (TextView) view.findViewById(R.id.group_txt);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.group_txt.setText(getGroup(groupPosition));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.expandable_child, parent, false);
			holder.child_txt = (CheckedTextView) view.findViewById(R.id.child_txt);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.child_txt.setText(getChild(groupPosition, childPosition));
		// The check state is set on every bind, because a recycled row still carries the check
		// state of the child it showed before.
		holder.child_txt.setChecked(clicked.contains(groupPosition + ":" + childPosition));
		return view;
	}

	/**
	 * Returns true so that child clicks reach the list's click listener.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
