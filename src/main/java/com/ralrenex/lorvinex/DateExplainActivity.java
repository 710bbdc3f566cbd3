/*
 * Lists the explanation options for one date category and takes free text in an edit box. The
 * 1-based "cate" extra picks one of eight string arrays, and "positionInt" marks the preselected
 * option. When "positionInt" is -1, the edit box is filled from "explainStr". Text edits, option
 * taps and the confirm tap go to listener objects given this activity.
 */
package com.ralrenex.lorvinex;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrenex.Adapter.BaseListAdapter;

/**
 * 约会说明
 */
@SuppressLint({ "ViewHolder", "InflateParams" })
public class DateExplainActivity extends BaseActivity2{
	
	ListView explainList;
	EditText explainEdit;
	
	OptionAdapter adapter;
	TextView confirmText;
	
	String[] optionItems;
	
	int category;
	int position ;
	int[] optionArrays = new int[]{
		R.array.date_eat, R.array.date_movie, R.array.date_sing, R.array.date_cofe, 
		R.array.date_play, R.array.date_sport, R.array.date_street, R.array.date_health
	};
	
	String explainText = "" ;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_date_explain;
	}

	@Override
	protected void initialize() {
		category = getIntent().getIntExtra("cate", 1);
		position = getIntent().getIntExtra("positionInt", -1);
		// Out-of-range categories fall back to 1. For example, cate 3 selects R.array.date_sing,
		// while 0 or 9 selects R.array.date_eat.
		if(category <= 0 || category > optionArrays.length) {
			category = 1;
		}
		optionItems = getResources().getStringArray(optionArrays[category - 1]);
	}
	
	@Override
	protected void initView() {
		explainList = (ListView)findViewById(R.id.dateExplainList);
		adapter = new OptionAdapter(this, optionItems );
		explainList.setAdapter(adapter);
		
		// -1 is the default when the extra is missing, and it leaves every check icon hidden.
		adapter.setSelectedPosition( position ) ;
		
		explainEdit = (EditText)findViewById(R.id.explainEdit);
		
		if( position == -1 ){
			explainEdit.setText( getIntent().getStringExtra("explainStr") );
		}
		
		confirmText = (TextView) findViewById(R.id.actionConfim) ;
		confirmText.setOnClickListener(new ConfirmListener(this)) ;
		
		explainEdit.addTextChangedListener(new ExplainTextWatcher(this));
		explainList.setOnItemClickListener(new OptionItemClickListener(this));
	}

	
	// Adapter over a fixed string array that shows the check icon only on the row at
	// selectedPosition.
	class OptionAdapter extends BaseListAdapter{
		private TextView optionText;
		private ImageView checkIcon;
		
		private int selectedPosition = -1 ;
		
		private BaseActivity2 activity;
		private String[] items;

		@Override
		public Object getItem(int position) {
			return getOption(position);
		}

		public OptionAdapter(BaseActivity2 activity, String[] items) {
			super();
			this.activity = activity;
			this.items = items;
		}

		public void setSelectedPosition( int position ){
			selectedPosition = position ;
		}
		
		@Override
		public int getCount() {
			return items.length;
		}

		public String getOption(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public String getItemText(int position) {
			return items[position];
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row, and the optionText and checkIcon fields end up
			// pointing at the row built last.
			convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_appointment_explain, null);
			optionText = (TextView)convertView.findViewById(R.id.appointment_explain_text) ;
			optionText.setText(items[position].toString());

			checkIcon = (ImageView)convertView.findViewById(R.id.choice_explain_image);
			// Only one row can show the check. A change to selectedPosition appears only after the
			// list redraws its rows.
			if(selectedPosition == position) {
				checkIcon.setVisibility(View.VISIBLE);
			} else {
				checkIcon.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public BaseActivity2 getActivity() {
			return activity;
		}
		
	}
	
}
