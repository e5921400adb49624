/*
 * Builds each reward wall row from three sources: the title from the list it was given, and the
 * note and star count from RewardListDialog's static arrays at the same position. Rows with stars
 * show a matching star drawable. Rows without stars, or whose drawable cannot be loaded, have
 * their note drawn in grey.
 */
package com.evvevia.android_ex.reward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrodor.android.core.ResourceIds;

import java.util.List;

public class RewardWallAdapter extends ArrayAdapter<String> {
	private LayoutInflater inflater;
	private List<String> wallNames;
	private Context context;

	public RewardWallAdapter(Context context, int resource,
	        List<String> wallNames) {
		super(context, resource, wallNames);
		this.context = context;
		this.wallNames = wallNames;
		this.inflater = (LayoutInflater) context
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call, and convertView is not reused.
		View tempView = inflater.inflate(
		        ResourceIds.getId("layout.reward_walls_list_item"), null);

		TextView txtName = (TextView) tempView
		        .findViewById(ResourceIds.getId("id.reward_walls_list_item_name"));
		txtName.setText(this.wallNames.get(position));

		TextView txtNote = (TextView) tempView
		        .findViewById(ResourceIds.getId("id.reward_walls_list_item_note"));
		txtNote.setText(RewardListDialog.wallNotes[position]);

		ImageView imgIcon = (ImageView) tempView
		        .findViewById(ResourceIds.getId("id.reward_walls_list_item_icon"));
		// The drawable name is built from the star count, e.g. 3 stars looks up
		// drawable.reward_icon_star3. If loading it throws, the catch greys the note instead of
		// showing an icon.
		if (RewardListDialog.wallStars[position] > 0) {
			try {
				imgIcon.setImageDrawable(this.context
				        .getResources()
				        .getDrawable(
				                ResourceIds
				                        .getId("drawable.reward_icon_star"
				                                + RewardListDialog.wallStars[position])));
			} catch (Exception e) {
				// Opaque grey in ARGB, the same colour used for rows without stars.
				txtNote.setTextColor(0xff999999);
			}
		} else {
			txtNote.setTextColor(0xff999999);
		}

		return tempView;
	}

}
