/*
 * Builds a form for an appointment with several fields: a type chosen from an eight-tile grid and
 * a picker, a time from a date dialog, a place and a description from other screens, and, in
 * public mode, the wanted sex. initView looks up the rows, fills in defaults and wires each row to
 * a listener. Results from other screens come back through onActivityResult, which updates the
 * backing fields. buildParams turns those fields into the request map. The isPublic extra, which
 * defaults to 1, decides whether the sex row is shown and whether target is sent.
 */
package com.ralrenex.lorvinex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.Adapter.BaseListAdapter;
import com.ralrenex.entity.ShopAddr;
import com.ralrenex.until.AmountPickerDialog;
import com.ralrenex.until.DatePickerDialog2;
import com.ralrenex.until.DateUtil;
import com.ralrenex.config.LorvinexConfig;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class EditDateActivity extends BaseActivity {
	public static final int REQUEST_PICK_TIME = 0x222;
	public static final String KEY_IS_PUBLIC = "isPublic";

	GridView imageGrid;

	RelativeLayout timeLayout,addrLayout, typeLayout,descriptionLayout,sexLayout;
	DatePickerDialog2 dateDialog;
	AmountPickerDialog typePicker,sexPicker;
	String[] typeNames,targetNames;
	TextView timeText, typeText, addrText, descriptionText,sexText,confirmText;
	EditText explainEdit;

	/**
	 * expireTime holds epoch seconds, since initView multiplies it by 1000 to build a Date. A
	 * positionIndex of -1 means the description was typed freely rather than chosen from a preset,
	 * as onActivityResult treats it.
	 */
	int expireTime = 0,type = 1,category = 1,target = 2,positionIndex = -1,uid,positionBackup=1,lastPosition=-1;
	String remark = "", addrBackup = "", shopAddr = "", localInfo = "",remarkBackup="",explainBackup;
	
	int isPublicMode;
	DateTypeAdapter tagAdapter;
	Map<String, String> params;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_edit_date;
	}

	@Override
	protected void initialize() {
		typeNames = getResources().getStringArray(R.array.appointments_type);
		targetNames = getResources().getStringArray(R.array.date_target);
		// Any value other than 1 is private mode. Private mode needs a non-zero uid and hides the
		// sex row.
		isPublicMode = getIntent().getIntExtra(KEY_IS_PUBLIC, 1);
		params = new HashMap<String, String>();
	}

	@Override
	protected void initView() {
		uid = getIntent().getIntExtra("uid", 0);
		// In private mode without a uid, the method returns before any view is looked up or any
		// listener is set, so the form stays inert.
		if(isPublicMode!=1&&uid==0){
			showMsg("用户ID错误");
			return;
		}
		timeLayout = (RelativeLayout)findViewById(R.id.timeLayout);
		addrLayout = (RelativeLayout)findViewById(R.id.addrLayout);
		typeLayout=(RelativeLayout)findViewById(R.id.typeLayout);
		descriptionLayout = (RelativeLayout)findViewById(R.id.descriptionLayout);
		sexLayout=(RelativeLayout)findViewById(R.id.sexLayout);
		if(isPublicMode!=1)	sexLayout.setVisibility(View.GONE);
		
		timeText = (TextView)findViewById(R.id.timeText);
		typeText = (TextView)findViewById(R.id.typeText);
		addrText = (TextView)findViewById(R.id.addrText);
		descriptionText = (TextView)findViewById(R.id.descriptionText);
		confirmText=(TextView)findViewById(R.id.editDateConfim);
		this.explainEdit = (EditText)findViewById(R.id.explaneExittext);
		sexText = (TextView)findViewById(R.id.sexText);
		
		// The default target is the opposite sex: user sex 1 gives target 2, and any other value
		// gives 1. The label and the picker both start from this value.
		target = LorvinexConfig.getUserInfo().getSex()==1?2:1;
		sexText.setText(target==1?"限男生":"限女生");
		sexPicker = new AmountPickerDialog.PickerDialogBuilder(this)
				.setItems(targetNames)
				.setSelected(target)
				.setOnPickedListener(new DatePickedListener(this))
				.build();
		sexLayout.setOnClickListener(new SexLayoutClickListener(this));
		
		imageGrid = (GridView) findViewById(R.id.editQQGridView);
		tagAdapter = new DateTypeAdapter();
		imageGrid.setAdapter(tagAdapter);
		imageGrid.setOnItemClickListener(new DateItemClickListener(this));
		
		typePicker = new AmountPickerDialog.PickerDialogBuilder(this)
		.setItems(typeNames)
		.setSelected(0)
		.setOnPickedListener(new TypePickedListener(this))
		.build();
		typeLayout.setOnClickListener(new TypeLayoutClickListener(this));
		
		// 默认时间为明天 18:00
		expireTime = (int) (DateUtil.parseTimestamp(DateFormat.format("yyyy-MM-dd", new Date()) + " 18:00:00") + 86400L);
       
		// expireTime is widened to long before it is multiplied by 1000, which keeps the
		// millisecond value from overflowing an int.
		String time = new SimpleDateFormat("MM月dd日 EEE HH:mm")
		.format(new Date((long) expireTime * 1000));
		timeText.setText(time);
		timeText.setTextColor(getResources().getColor(R.color.textcontent));
        dateDialog = new DatePickerDialog2(this);
		// The dialog starts at 18:00 to match the default expireTime.
		dateDialog.setPickMode(1);
		dateDialog.setHour(18).setMinute(0);
		dateDialog.setOnPositionPickedListener(new PositionPickedListener(this));
		timeLayout.setOnClickListener(new TimeLayoutClickListener(this));
		addrLayout.setOnClickListener(new AddrLayoutClickListener(this));
		confirmText.setOnClickListener(new EditDateConfirmListener(this));
	}
	
	/**
	 * Fills the shared params map from the current fields, overwriting the same keys on each call.
	 * target is added only in public mode. remark and localInfo go through the single-argument
	 * URLEncoder.encode, which uses the platform default charset.
	 */
	public void buildParams(){
		params.put("cate", "" + category);
		params.put("expire", ""+ expireTime);
		params.put("type", ""+ type);
		params.put("remark", URLEncoder.encode(remark));
		params.put("localinfo", URLEncoder.encode(localInfo));
		if(isPublicMode==1) params.put("target", ""+target);
	}
	
	@SuppressLint("InflateParams") 
	class DateTypeAdapter extends BaseListAdapter {
		int[] selectedIcons = new int[] { R.drawable.date_eat_true, 
				R.drawable.date_movie_true,R.drawable.date_sing_true,
				R.drawable.date_cofe_true,R.drawable.date_play_true,
				R.drawable.date_sport_true,R.drawable.date_street_true,
				R.drawable.date_health_true};
		 
		int[] normalIcons = new int[] { R.drawable.date_eat_false, 
				R.drawable.date_movie_false,R.drawable.date_sing_false,
				R.drawable.date_cofe_false,R.drawable.date_play_false,
				R.drawable.date_sport_false,R.drawable.date_street_false,
				R.drawable.date_health_false };
		
		String[] labels = new String[] { "吃饭","电影", "唱歌", "咖啡", "游玩", "运动", "逛街", "养生" };
		int selected = 0;

		public void setSelected(int selected) {
			this.selected = selected;
		}

		@Override
		public int getCount() {
			return 8;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder") 
		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated for every position and convertView is never reused, so each
			// tile's icon always reflects the current selected value.
			convertView = LayoutInflater.from(EditDateActivity.this).inflate(
					R.layout.item_edit_date_layout, null);

			ImageView icon = (ImageView) convertView
					.findViewById(R.id.itemDateImg);
			TextView label = (TextView)convertView.findViewById(R.id.itemDateTitle);
			label.setText(labels[position]);
			if (selected == position) {
				icon.setImageResource(selectedIcons[position]);
			} else {
				icon.setImageResource(normalIcons[position]);
			}
			return convertView;
		}

		@Override
		public BaseActivity getHostActivity() {
			return null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 100 carries no extras. The chosen address is read from ShopAddr's static
		// getters, and localInfo is also copied into addrBackup.
		if(resultCode == 100){
			localInfo = ShopAddr.getLocalInfo();
			addrBackup = localInfo;
			shopAddr = ShopAddr.getShopAddr();
			addrText.setText(ShopAddr.getShopAddr());
			addrText.setTextColor(getResources().getColor(R.color.textcontent));
		}else if(resultCode == 1 && data != null){
			remark = data.getStringExtra("explainStr");
			positionIndex = data.getIntExtra("positionInt", -1);
			positionBackup = category;
			remarkBackup = remark;
			lastPosition = positionIndex;
			descriptionText.setText(TextUtils.isEmpty(remark.trim())?"请填写":remark);
			descriptionText.setTextColor(getResources().getColor(TextUtils.isEmpty(remark.trim())?R.color.home_item_selected:R.color.textcontent));
			// Only freely typed text, with index -1, is kept in explainBackup.
			if(positionIndex==-1){
				explainBackup = remark;
			} 
		}
	}
}
