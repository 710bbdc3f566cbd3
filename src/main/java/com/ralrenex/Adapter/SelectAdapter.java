/*
 * Backs a list of text choices that can end with a "取消" (cancel) row. The constructors fill titles
 * from an array or a copied list. addItem keeps the cancel row last, and getItemCount leaves it
 * out. getLorvinexView gives the last row its own layout and default colour.
 */
package com.ralrenex.Adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;

@SuppressLint({"ViewHolder", "InflateParams"})
@SuppressWarnings("deprecation")
public class SelectAdapter extends LorviNexAdapter{
	
	LorvinexBaseActivity activity ;
	private String title[] ;
	ArrayList<String>titles ;
	// When true, the last entry of titles is the cancel row.
	private boolean hasCancle ;
	
	public SelectAdapter(LorvinexBaseActivity activity , String title[]){
		this.activity = activity ; 
		this.title = title;
		init(false) ;
	}
	public SelectAdapter(LorvinexBaseActivity activity , ArrayList<String>titles){
		this.activity = activity ;
		// The caller's list is copied, so later add and remove calls do not change it.
		this.titles =  new ArrayList<String>() ;
		this.titles.addAll(titles) ;
	}
	
	public SelectAdapter(LorvinexBaseActivity activity , String title[] ,boolean hasCancle){
		this(activity , title) ;
		this.hasCancle = hasCancle;
		// The delegated constructor already ran init(false); this call rebuilds titles so that the
		// cancel row is appended once.
		init(hasCancle) ; 
	}
	
	public SelectAdapter(LorvinexBaseActivity activity , ArrayList<String>titles ,boolean hasCancle){
		this(activity , titles) ;
		this.hasCancle = hasCancle ;
		if(hasCancle){
			this.titles.add("取消") ;
		}
	}
	
	public void addItem(String item){
		if(hasCancle){
			// The item goes in before the cancel row, so [A, 取消] plus B becomes [A, B, 取消].
			this.titles.add(titles.size()- 1 , item) ;
		}
		else{
			titles.add(item) ;
		}
		notifyDataSetChanged() ;
	}
	
	public void removeItem(int index){
		titles.remove(index) ;
		notifyDataSetChanged() ;
	}

	public int getItemCount(){
		// Counts only real choices; with a cancel row, [A, B, 取消] gives 2.
		return hasCancle ? titles.size() - 1 :titles.size() ;
	}
	
	private void init(boolean hasCancle) {
		titles = new ArrayList<String>();
		// Reads the array field, so only the array constructors build titles this way.
		for(int x = 0; x <  title.length ; x ++){
			titles.add(title[x]) ;
		}
		if(hasCancle){
			titles.add("取消") ;
		}
	}

	@Override
	public int getCount() {
		return titles.size() ;
	}

	@Override
	public String getItem(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	// A value of 0 means unset, and rows then fall back to the default text colour.
	int color ;
	public void setTextColor(int color){
		this.color = color ;
	}
	
	
	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent) {
		View view ;
		TextView attenDesTitle ;
		// The last row gets the last-item layout whether or not it is a cancel row, and the custom
		// colour is never applied to it.
		if(position == titles.size() - 1){
			view = LayoutInflater.from(activity).inflate(R.layout.select_atten_item_last , null) ;	
			attenDesTitle = (TextView)view.findViewById(R.id.attenDesTitle) ;
			attenDesTitle.setTextColor(activity.getResources().getColor(R.color.text_deep_content)) ;
		}else{
			view = LayoutInflater.from(activity).inflate(R.layout.select_atten_item , null) ;
			attenDesTitle = (TextView)view.findViewById(R.id.attenDesTitle) ;
			if(color != 0){
				attenDesTitle.setTextColor(color) ;
			}else{
				attenDesTitle.setTextColor(activity.getResources().getColor(R.color.text_deep_content)) ;
			}
		}
		attenDesTitle.setText(titles.get(position)) ;
		return view ;
	}
	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}
}
