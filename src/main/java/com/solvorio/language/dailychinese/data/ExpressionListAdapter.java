/*
 * Supplies a list view with one row per expression card: its English text, a mark for less
 * important or favorite cards, and a speaker icon that plays the card's sound. Row views are
 * recycled through a ViewWrapper kept in each view's tag. A single PlayerWrapper serves every row
 * until release is called.
 */
package com.solvorio.language.dailychinese.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvorio.language.dailychinese.PlayerWrapper;
import com.solvorio.language.dailychinese.R;
import com.solvorio.language.dailychinese.util.ResUtil;

import java.util.ArrayList;

/**
 * 
 * This is a customized {@link BaseAdapter} which is used to arrange expression items in a list.
 * 
 */
public class ExpressionListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference and must not be null, since getCount calls size on it directly.
	 */
	private ArrayList<ExpressionFlashCard> expressionFCSet;
	private PlayerWrapper playerWrapper;

	public ExpressionListAdapter(Context context,
			ArrayList<ExpressionFlashCard> expressionFCSet) {
		this.context = context;
		this.expressionFCSet = expressionFCSet;
		playerWrapper = new PlayerWrapper(context);
	}

	@Override
	public int getCount() {
		return expressionFCSet.size();
	}

	@Override
	public Object getItem(int position) {
		return expressionFCSet.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is the id, so ids do not stay with a card when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewWrapper wrapper = null;
		// A row is inflated only when no recycled view is offered; otherwise the ViewWrapper
		// cached in its tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.expression_list_adapter, parent, false);
			wrapper = new ViewWrapper(convertView);
			convertView.setTag(wrapper);
		} else {
			wrapper = (ViewWrapper) convertView.getTag();
		}
		ExpressionFlashCard expressionFC = expressionFCSet.get(position);
		if(expressionFC.isLessImportant()) {
			// less important items get their own mark, taking precedence over favorite
			wrapper.getPriorityIcon().setVisibility(View.VISIBLE);
			wrapper.getPriorityIcon().setImageResource(R.drawable.lower_priority_mark);
		}
		else if (expressionFC.isFavorite()) {
			wrapper.getPriorityIcon().setVisibility(View.VISIBLE);
			wrapper.getPriorityIcon().setImageResource(R.drawable.favorite_mark);
		}
		else {
			// Hiding the icon explicitly matters because a recycled row may still show the mark of
			// the card it held before.
			wrapper.getPriorityIcon().setVisibility(View.GONE);
		}
		wrapper.getEnContent().setText(expressionFC.getEnContent());
		// play the sound of this expression
		wrapper
				.getSoundIcon()
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ExpressionFlashCard expressionFC = expressionFCSet
								.get(position);
						int soundResId = ResUtil.getRawResId(expressionFC
								.getSoundPath());
						playerWrapper.setDataSource(soundResId, null, null);
						playerWrapper.start();
					}
				});
		return convertView;
	}

	/**
	 * Frees the one player every row shares; the adapter never creates another one afterward.
	 */
	public void release() {
		if (playerWrapper != null) {
			playerWrapper.release();
		}
	}

	/**
	 * 
	 * Caches the child views of a list row, looking each one up on first use.
	 * 
	 */
	private class ViewWrapper {
		private View root;
		private ImageView imgPriorityIcon;
		private TextView txtEnContent;
		private ImageView imgPlay;

		private ViewWrapper(View root) {
			this.root = root;
		}

		/**
		 * findViewById runs once per row view, on first use, and later calls reuse the stored
		 * result.
		 */
		private ImageView getPriorityIcon() {
			if (imgPriorityIcon == null) {
				imgPriorityIcon = (ImageView) root
						.findViewById(R.id.imgPriorityIcon);
			}
			return imgPriorityIcon;
		}

		private TextView getEnContent() {
			if (txtEnContent == null) {
				txtEnContent = (TextView) root.findViewById(R.id.txtEnContent);
			}
			return txtEnContent;
		}

		private ImageView getSoundIcon() {
			if (imgPlay == null) {
				imgPlay = (ImageView) root.findViewById(R.id.imgPlay);
			}
			return imgPlay;
		}
	}
}
