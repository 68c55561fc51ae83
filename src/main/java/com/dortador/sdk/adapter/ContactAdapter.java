/*
 * Binds org.linphone Contact entries to list rows, each with a round avatar badge and a line
 * joining number and name. The badge background cycles through four entries chosen by row
 * position, so the pattern repeats every four rows. The constructor fills those four entries
 * before any row is drawn, and getView reads them. Rows are recycled through a ContactViewHolder
 * in the view's tag, with resource ids looked up by name.
 */
package com.dortador.sdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortador.sdk.utils.ToolsUtil;

import java.util.List;

import org.linphone.Contact;
import org.linphone.tools.StringUtil;

/**
 * 
 * 联系人列表适配器
 */
public final class ContactAdapter extends BaseAdapter {

	/** 上下文 */
	private Context context;
	/** 联系人列表 */
	private List<Contact> contacts = null;
	/** 头像背景资源 */
	private int[] avatarColors = new int[4];

	/**
	 * Each of the four slots is resolved in its own try block, so a failure for one leaves the
	 * others set; if a lookup throws, that slot holds the value parsed by Color.parseColor instead
	 * of the looked-up drawable id.
	 */
	public ContactAdapter(Context context, List<Contact> contacts) {
		this.context = context;
		this.contacts = contacts;
		try {
			avatarColors[0] = ToolsUtil.getIdByName(context, "drawable", "round_ffa300");
		} catch (Exception ex) {
			avatarColors[0] = Color.parseColor("#ffa300");
		}
		try {
			avatarColors[1] = ToolsUtil.getIdByName(context, "drawable", "round_ff6159");
		} catch (Exception ex) {
			avatarColors[1] = Color.parseColor("#ff6159");
		}
		try {
			avatarColors[2] = ToolsUtil.getIdByName(context, "drawable", "round_00d8ca");
		} catch (Exception ex) {
			avatarColors[2] = Color.parseColor("#00d8ca");
		}
		try {
			avatarColors[3] = ToolsUtil.getIdByName(context, "drawable", "round_db8df9");
		} catch (Exception ex) {
			avatarColors[3] = Color.parseColor("#db8df9");
		}
	}

	public final void setContacts(List<Contact> contacts) {
		this.contacts = contacts;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contacts == null ? 0 : contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Contact contact = contacts.get(position);
		final ContactViewHolder holder;
		if (convertView == null) {
			holder = new ContactViewHolder();
			convertView = LayoutInflater.from(context).inflate(ToolsUtil.getIdByName(context, "layout", "dortador_item_contact"), null);
			holder.headLayout = (RelativeLayout) convertView.findViewById(ToolsUtil.getIdByName(context, "id", "rl_head"));
			holder.headText = (TextView) convertView.findViewById(ToolsUtil.getIdByName(context, "id", "tv_head"));
			holder.nameText = (TextView) convertView.findViewById(ToolsUtil.getIdByName(context, "id", "tv_name"));
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}
		if(avatarColors != null) {
			// The slot is position modulo four, e.g. position 6 gives 6 % 4 = 2, the third entry,
			// and positions 0, 4 and 8 share the first.
			holder.headLayout.setBackgroundResource(avatarColors[position % avatarColors.length]);
		}
		// The number is normalized once and used both for display and as the name fallback.
		String phoneNumber = StringUtil.getNormalNumber(contact.getNumber());
		String name = contact.getName();
		// An empty or null name is replaced by the normalized number, but only for the badge text.
		if(TextUtils.isEmpty(name)) {
			name = phoneNumber;
		}
		holder.headText.setText(StringUtil.getEndTwoLength(name));
		// This line uses the raw contact name rather than the fallback, e.g. number 123 with name
		// Ann shows "123 (Ann)".
		holder.nameText.setText(phoneNumber + " (" + contact.getName() + ")");
		return convertView;
	}

}
