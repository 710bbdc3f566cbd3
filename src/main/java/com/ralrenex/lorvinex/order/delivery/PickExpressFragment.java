/*
 * Shows the courier companies from the dynamic config as a list and reports a tap to the host
 * activity through OnExpSelectedListener. The index that is already selected arrives in the
 * fragment arguments and is passed to the adapter so the matching row shows its check.
 */
package com.ralrenex.lorvinex.order.delivery;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.KuaiDi;
import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.R;

import java.util.List;

public class PickExpressFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	public static final String EXTRA_SELECTED = "extra_selected";
	
	private OnExpSelectedListener cOnExpSelectedListener;
	private ListView cListView;
	private ExpressListAdapter cAdapter;
	private List<KuaiDi> cExpList;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement OnExpSelectedListener, or this cast throws.
		cOnExpSelectedListener = (OnExpSelectedListener) activity;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_delivery_express;
	}
	
	@Override
	protected void initialize() {
		// The adapter and onItemClick share this one list, so a tapped position always refers to
		// the item the row displays.
		cExpList = LorvinexConfig.getDynamicConfig().getKuaidi();
		cAdapter = new ExpressListAdapter(baseActivity, cExpList);
		
		// Assumes arguments were set, as DeliveryActivity.tdo does; -1 applies when the key is
		// missing.
		int selected = getArguments().getInt(EXTRA_SELECTED, -1);
		cAdapter.setSelectedIndex(selected);
	}
	
	@Override
	protected void initView() {
		cListView = (ListView) findViewById(R.id.list_express);
		cListView.setAdapter(cAdapter);
		cListView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		KuaiDi item = cExpList.get(position);
		// The index is stored before the listener runs, because the listener pops this fragment at
		// once.
		cAdapter.setSelectedIndex(position);
		cOnExpSelectedListener.onSelected(item.getName(), item.getType(), position);
	}
	
	public interface OnExpSelectedListener {
		void onSelected(String name, String type, int index);
	}
}
