/*
 * Sets the VIP badge and name color for a user's level: 0 is none, 1 is VIP, and 2 or more is
 * SVIP. Negative levels change nothing. A null view is skipped, so callers can pass only the views
 * they have.
 */
package com.lorvinex.config;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralrenex.lorvinex.R;

public class VipConfig {
	/**
	 * Level 0 hides the badge. Levels 1 and 2 or more show the "VIP" or "SVIP" text and
	 * background, and both use the VIP name color.
	 */
	public static void initVip(Context ctx,TextView vip,TextView name,int level){
		if(level==0){//未开通
			if(vip!=null)vip.setVisibility(View.GONE);
			if(name!=null)name.setTextColor(ctx.getResources().getColor(R.color.name_color));
		}else if(level==1){//普通vip
			if(vip!=null){
				vip.setVisibility(View.VISIBLE);
				vip.setText("VIP");
				vip.setBackgroundResource(R.drawable.vip_bg);
			}
			if(name!=null)name.setTextColor(ctx.getResources().getColor(R.color.vip_name_color));
		}else if(level>=2){//SVIP
			if(vip!=null){
				vip.setVisibility(View.VISIBLE);
				vip.setText("SVIP");
				vip.setBackgroundResource(R.drawable.svip_bg);
			}
			if(name!=null)name.setTextColor(ctx.getResources().getColor(R.color.vip_name_color));
		}
	}
	
	/**
	 * Sets only the name color, for group lists. Level 0 uses a different default color than
	 * initVip does.
	 */
	public static void  GroupVip(Context ctx,TextView name,int level){
		if(level==0){//未开通
			if(name!=null)name.setTextColor(ctx.getResources().getColor(R.color.text_deep_content));
		}else if(level==1){//普通vip
			if(name!=null)name.setTextColor(ctx.getResources().getColor(R.color.vip_name_color));
		}else if(level>=2){//SVIP
			if(name!=null)name.setTextColor(ctx.getResources().getColor(R.color.vip_name_color));
		}
	}
}
