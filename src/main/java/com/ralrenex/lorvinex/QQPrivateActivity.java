package com.ralrenex.lorvinex;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class QQPrivateActivity extends BaseActivity2 {


	public static final String SHOW_INDEX = "showIndex";
	public static final String SHOW_TITLE = "showTitle";

	public static final int PRIVATE_REQUEST_CODE = 0x5120;

	ListView listView;
	PrivacyAdapter adapter;

	ArrayList<PrivacyOption> privacyItems= new ArrayList<PrivacyOption>();

	String []titles= new String []{"私密","仅好友可见","公开"};
	String []descriptions= new String []{"仅自己可见","通信录中的好友可见","所有朋友可见"};

	int selectedIndex=0;



	@Override
	protected int getLayoutId() {
		return R.layout.activity_qq_private;
	}

	@Override
	protected void initialize() {

		adapter = new PrivacyAdapter();
		adapter.setCheckedIndex(getIntent().getIntExtra(SHOW_INDEX, 0));
		for(int i=0;i<titles.length;i++)
		{
			PrivacyOption option = new PrivacyOption();
			option.setTitle(titles[i]);
			option.setContent(descriptions[i]);
			privacyItems.add(option);
		}
	}

	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.privateList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new PrivacyItemClickListener(this));
		((TextView)findViewById(R.id.confimBtn)).setOnClickListener(new ConfirmClickListener(this));
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	class PrivacyAdapter extends BaseAdapter{

		int checkedIndex = 0;

		private PrivacyAdapter() {
		}

		public void setCheckedIndex(int index)
		{
			checkedIndex=index;
		}
		@Override
		public int getCount() {
			return privacyItems.size();
		}

		@Override
		public Object getItem(int position) {
			return privacyItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = LayoutInflater.from(QQPrivateActivity.this).inflate(R.layout.item_private_layout, null);

			ImageView selectIcon = (ImageView) row.findViewById(R.id.privateSelectIcon);
			TextView title = (TextView) row.findViewById(R.id.privateTitle),
					content = (TextView) row.findViewById(R.id.privateContent);
			if(checkedIndex== position)
				selectIcon.setVisibility(View.VISIBLE);
			else
				selectIcon.setVisibility(View.INVISIBLE);
			title.setText(privacyItems.get(position).getTitle());
			content.setText(privacyItems.get(position).getContent());
			return row;
		}

	}

}
