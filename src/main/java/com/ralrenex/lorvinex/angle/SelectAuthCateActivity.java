/*
 * Lets the user pick one special service category and return it to the caller. initialize gathers
 * every child category with is_special 1 from all parent categories in the dynamic config.
 * initView shows them in a grid and preselects the one whose tagid matches the ChildCate passed
 * in. Confirm returns the choice under EXTRA_TAG with RESULT_CODE.
 */
package com.ralrenex.lorvinex.angle;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.AngleCate;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectAuthCateActivity extends LorvinexBaseActivity {

    public static final int RESULT_CODE = 326;
    public static final String EXTRA_TAG = "extraTag";
    List<AngleCate.ChildCate> lists;
    GridView gridView;
    SelectAuthAdapter adapter;
    View confimBtn;
    /**
     * -1 means nothing is chosen yet, and confirm refuses to finish while it stays -1.
     */
    int index = -1;
    AngleCate.ChildCate childCate;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_auth_cate;
    }

    @Override
    protected void initialize() {
        lists = new ArrayList<>();
        // When the extra is absent this is null and nothing is preselected.
        childCate = (AngleCate.ChildCate) getIntent().getSerializableExtra(EXTRA_TAG);
        // If reading the config throws, the error is printed and the list keeps only the items
        // added before the failure.
        try {
            List<AngleCate> cateLists = LorvinexConfig.getDynamicConfig().getCate();
            for (AngleCate angleCate : cateLists) {
                for (AngleCate.ChildCate childCate : angleCate.getChilds()) {
                    if (childCate.getIs_special() == 1) {
                        lists.add(childCate);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        // With an empty list only the message is shown; the grid gets no adapter and confirm gets
        // no listener.
        if (lists.size() == 0) {
            showMsg("数据获取失败");
        } else {
            confimBtn = id(R.id.confimBtn);
            gridView = (GridView) id(R.id.gridView);
            adapter = new SelectAuthAdapter(this, lists);
            gridView.setAdapter(adapter);
            if (childCate != null) {
                for (int i = 0; i < lists.size(); i++) {
                    // Categories are matched by tagid, and the first match wins.
                    if (lists.get(i).getTagid() == childCate.getTagid()) {
                        index = i;
                        adapter.setIndex(index);
                        break;
                    }
                }
            }
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter's index and this activity's index are updated together, so the
                    // highlighted cell is the one that gets returned.
                    adapter.setIndex(position);
                    adapter.notifyDataSetChanged();
                    index = position;
                }
            });
            confimBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index == -1) {
                        showMsg("请选择您要认证的特殊服务");
                    } else {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra(EXTRA_TAG, lists.get(index));
                        setResult(RESULT_CODE, resultIntent);
                        finish();
                    }
                }
            });
        }
    }
}
