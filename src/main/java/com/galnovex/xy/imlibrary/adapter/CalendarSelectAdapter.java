/*
 * Binds a list of participants to list rows, each showing a name and a second line, choosing
 * between a selected candidate, a prompt, or a single person.
 */
package com.galnovex.xy.imlibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovex.xy.imlibrary.R;
import com.galnovex.xy.imlibrary.bean.CalendarParticipates;
import com.galnovex.xy.imlibrary.bean.CalendarPersonInfos;

import java.util.List;

public class CalendarSelectAdapter extends BaseAdapter {

	private List<CalendarParticipates> data;
	private Context context;

	private LayoutInflater inflater = null;

	public CalendarSelectAdapter(Context context,
								 List<CalendarParticipates> data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CalendarParticipates participates = data.get(position);
		// Inflates a new row on every call instead of reusing convertView, so no text from an
		// earlier position carries over.
		convertView = inflater.inflate(R.layout.xy_youzone_schedule_select_label_item, null);

		TextView calendar_select_name = (TextView) convertView.findViewById(R.id.calendar_select_name);
		TextView calendar_select_content = (TextView) convertView.findViewById(R.id.calendar_select_content);

		calendar_select_name.setText(participates.getName());

		// The loop does not stop at the first match, so the last checked info wins; e.g. infos [X,
		// Y checked, Z checked] display Z's name and department.
		if(participates.getInfos().size() > 1){
			boolean checked = false;
			for(int i = 0; i < participates.getInfos().size(); i++){
				if(participates.getInfos().get(i).isChecked()){
					checked = true;
					calendar_select_content.setText(participates.getInfos().get(i).getDepartment());
					calendar_select_name.setText(participates.getInfos().get(i).getName());
				}
			}

			// With no checked info, the participant's own name stays and the second line shows a
			// prompt string.
			if(!checked){
				calendar_select_content.setText(R.string.xy_ai_chat_find_more_result);
			}

		}else{
			// Requires at least one info, since get(0) throws on an empty list.
			calendar_select_name.setText(participates.getInfos().get(0).getName());
			calendar_select_content.setText(participates.getInfos().get(0).getDepartment());

		}

		return convertView;
	}



}
