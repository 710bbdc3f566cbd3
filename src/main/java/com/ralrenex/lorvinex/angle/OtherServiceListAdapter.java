/*
 * Binds a list of ServiceInfo rows to recycled item views through a ViewHolder. Each row shows
 * price, unit, discount badge, online icon and title. Its action button opens the service's
 * details and is hidden for services owned by the current user.
 */
package com.ralrenex.lorvinex.angle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.config.ServiceConfig;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.ServiceInfo;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.until.PriceUtil;

import java.util.List;

/**
 *  他人服务列表
 */
public class OtherServiceListAdapter extends LorviNexAdapter{

    LorvinexBaseActivity activity;
    List<ServiceInfo> lists;
    public OtherServiceListAdapter(LorvinexBaseActivity activity,List<ServiceInfo> lists){
        this.activity = activity;
        this.lists = lists;
    }
    @Override
    public LorvinexBaseActivity getContext() {
        return activity;
    }

    @Override
    public View getLorvinexView(int arg0, View convertView, ViewGroup arg2) {

        final ViewHolder holder;
        final ServiceInfo serviceInfo = lists.get(arg0);
        // Views are looked up only when a new row is inflated; after that the holder stored in the
        // tag is reused.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = getContext().getLayoutView(R.layout.data_item_service_layout);
            holder.serviceName = (TextView) convertView.findViewById(R.id.serviceName);
            holder.isDiscount = (TextView)convertView.findViewById(R.id.isDiscount);
            holder.serviceActionBtn = (TextView) convertView.findViewById(R.id.serviceActionBtn);
            holder.servicePriceText = (TextView) convertView.findViewById(R.id.servicePriceText);
            holder.serviceWeigth = (TextView) convertView.findViewById(R.id.serviceWeigth);
            holder.isOnLineImage = (ImageView) convertView.findViewById(R.id.isOnLineImage);
            convertView.setTag(holder);
        }else{
            holder  = (ViewHolder) convertView.getTag();
        }
        // Price is stored in cents and shown in yuan with its fraction kept: 1999 shows as
        // "19.99".
        holder.servicePriceText.setText(""+ PriceUtil.toYuan(serviceInfo.getPrice()));
        // The unit label is "元/" followed by the service unit, for example unit "次" gives "元/次".
        holder.serviceWeigth.setText("元/"+serviceInfo.getUnit());
        // The badge is hidden only when the discount is exactly 100; every other value, 0
        // included, shows it.
        if(serviceInfo.getDiscount()  == 100 && serviceInfo.getDiscount() != 0){
            holder.isDiscount.setVisibility(View.GONE);
        }else{
            holder.isDiscount.setVisibility(View.VISIBLE);
        }
        // need 0 selects the online icon; any other value selects the offline one.
        if(serviceInfo.getNeed() == 0){
            holder.isOnLineImage.setImageResource(R.drawable.online_image);
        }else{
            holder.isOnLineImage.setImageResource(R.drawable.online_image_false);
        }
        holder.serviceName.setText(serviceInfo.getTitle());
        // The button is hidden when the service's uid equals the logged-in user's id.
        if(serviceInfo.getUid() == LorvinexConfig.getUserId()) {
            holder.serviceActionBtn.setVisibility(View.GONE);
        }else{
            holder.serviceActionBtn.setVisibility(View.VISIBLE);
        }
        // The listener is set again on every bind, so a recycled row opens the service it now
        // shows, not an earlier one.
        holder.serviceActionBtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                ServiceConfig.goServiceInfo(activity,serviceInfo.getId());
            }

        });

        return convertView;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when the list changes.
        return position;
    }

    class ViewHolder{
        TextView serviceName,servicePriceText,serviceWeigth,isDiscount;
        TextView serviceActionBtn;
        ImageView isOnLineImage;
    }
}
