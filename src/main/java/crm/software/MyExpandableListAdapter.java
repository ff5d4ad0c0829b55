/*
 * The booked slots ServiceDuration_Customer shows: one group per date, its times as children.
 * ServiceDuration_Customer sets the choice mode and tells it of each child clicked; a chosen time
 * shows checked. For now the rows are the framework's plain list items: the booking issue writes
 * it whole.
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

	private final Context context;
	private final List<String> groupList;
	private final Map<String, List<String>> childMap;
	private int choiceMode = AbsListView.CHOICE_MODE_NONE;
	// the chosen children, as "groupPosition:childPosition"
	private final Set<String> clicked = new HashSet<String>();

	public MyExpandableListAdapter(Context context, List<String> groupList,
			Map<String, List<String>> childMap) {
		this.context = context;
		this.groupList = groupList;
		this.childMap = childMap;
	}

	public void setChoiceMode(int choiceMode) {
		this.choiceMode = choiceMode;
		clicked.clear();
		notifyDataSetChanged();
	}

	// in multiple choice a click toggles the child, in single choice it becomes the only one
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
		notifyDataSetChanged();
	}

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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					android.R.layout.simple_list_item_multiple_choice, parent, false);
		}
		CheckedTextView text = (CheckedTextView) convertView.findViewById(android.R.id.text1);
		text.setText(getChild(groupPosition, childPosition));
		text.setChecked(clicked.contains(groupPosition + ":" + childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
