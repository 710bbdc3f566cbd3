/*
 * Shows keyword suggestions for the host activity's query box, limited to the city passed in the
 * arguments. A text watcher on that activity-owned box requests suggestions as the text changes.
 * Each result replaces the list contents, and a tapped row is handed to the host through
 * OnClickSuggestionListener. One static SuggestionSearch is shared across instances; each instance
 * points its listener at itself, and the host frees the search with releaseSuggestionSearch.
 */
package com.ralrenex.until.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.ralrenex.lorvinex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图city建议查询
 */
public class SuggestFragment extends Fragment implements OnGetSuggestionResultListener, AdapterView.OnItemClickListener {
    public static final String EXTRA_CITY_TEXT = "EXTRA_CITY_TEXT";
    public static final String EXTRA_EDIT_TEXT_ID = "EXTRA_EDIT_TEXT_ID";

    private EditText cQueryEdit;
    private ListView cLv;
    private String cExtraCity;
    private List<SuggestionResult.SuggestionInfo> cSugLis;
    private SuggestionAdapter cSugAda;
    /**
     * Static, so it outlives any one fragment; its result listener is whichever instance last
     * called initSuggestionSearch.
     */
    private static SuggestionSearch cSugSea;
    private OnClickSuggestionListener clickSuggestionListener;

    /**
     * 监听EditText是否变化进行适时请求如果是空则不请求
     */
    private TextWatcher cTxtWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void afterTextChanged(Editable s) {
            // Empty text sends no request, so the list keeps the last suggestions after the box is
            // cleared.
            if (s.length() != 0) {
                requestSuggestion(s.toString());
            }
        }
    };

    private void requestSuggestion(String keyword) {
        SuggestionSearchOption option = new SuggestionSearchOption();
        // Suggestions are limited to the city from the arguments; MapActivity opens this fragment
        // only once that city is known.
        option.city(cExtraCity);
        option.keyword(keyword);
        cSugSea.requestSuggestion(option);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnClickSuggestionListener, or this cast throws
        // ClassCastException.
        clickSuggestionListener = (OnClickSuggestionListener) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required, since both the city and the edit box id come from them. The id
        // must name an EditText in the host activity's layout for the lookup below to succeed.
        Bundle data = getArguments();
        cExtraCity = data.getString(EXTRA_CITY_TEXT); // 获取当前城市
        int extraEditId = data.getInt(EXTRA_EDIT_TEXT_ID, 0); // 获取依赖编辑框
        // The edit box belongs to the activity rather than to this fragment; the watcher is added
        // to it here and removed from it in onDestroy.
        cQueryEdit = (EditText) getActivity().findViewById(extraEditId);
        cQueryEdit.addTextChangedListener(cTxtWatcher);
        cSugLis = new ArrayList<SuggestionResult.SuggestionInfo>();
        cSugAda = new SuggestionAdapter(getActivity(), cSugLis);
        // Also called in onCreateView, so the shared search is recreated after
        // releaseSuggestionSearch and its listener points at this instance again.
        initSuggestionSearch();
    }

    private void initSuggestionSearch() {
        if (cSugSea == null) {
            cSugSea = SuggestionSearch.newInstance();
        }
        cSugSea.setOnGetSuggestionResultListener(this);
    }

    /**
     * Destroys and clears the shared search; a later initSuggestionSearch creates a fresh one.
     */
    public static void releaseSuggestionSearch() {
        if (cSugSea != null) {
            cSugSea.destroy();
            cSugSea = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup vg;
        // The whole view is one full-size white ListView built in code, with 1-pixel light grey
        // dividers.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        cLv = new ListView(getActivity());
        cLv.setLayoutParams(llp);
        cLv.setBackgroundColor(Color.WHITE);
        cLv.setAdapter(cSugAda);
        cLv.setOnItemClickListener(this);
        cLv.setDividerHeight(1);
        cLv.setDivider(new ColorDrawable(0xfff2f2f2));
        vg = cLv;
        initSuggestionSearch();
        return vg;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Takes the watcher off the activity's box, so typing after the fragment is gone sends no
        // more requests.
        cQueryEdit.removeTextChangedListener(cTxtWatcher);
        super.onDestroy();
    }

    /**
     * 返回关键字建议列表
     *
     * @param suggestionResult
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        // A null result or a null suggestion list empties the list instead of keeping stale rows.
        if (suggestionResult == null || suggestionResult.getAllSuggestions() == null) {
            cSugLis.clear();
            cSugAda.notifyDataSetChanged();
            return;
        }
        cSugLis.clear();
        cSugLis.addAll(suggestionResult.getAllSuggestions());
        cSugAda.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        SuggestionResult.SuggestionInfo itemD = cSugAda.getSuggestionItem(position);
        // The host receives the item itself; MapActivity closes this fragment in response.
        clickSuggestionListener.onClickSuggestion(itemD);
    }

    private class SuggestionAdapter extends BaseAdapter {
        private Context context;
        private List<SuggestionResult.SuggestionInfo> cListData;

        private SuggestionAdapter(Context context, List<SuggestionResult.SuggestionInfo> sugList) {
            this.context = context;
            this.cListData = sugList;
        }

        @Override
        public int getCount() {
            return cListData.size();
        }

        @Override
        public Object getItem(int position) {
            return cListData.get(position);
        }

        public SuggestionResult.SuggestionInfo getSuggestionItem(int position) {
            return cListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.lvquerypoiitmelayout, null);
            }
            SuggestionResult.SuggestionInfo itemD = cListData.get(position);
            TextView TipName = (TextView) convertView.findViewById(R.id.lvPittvItemTigName);
            TextView TipFrom = (TextView) convertView.findViewById(R.id.lvPittvItemTigFrom);
            // The second line joins city and district; for example, 北京市 and 海淀区 give 北京市海淀区.
            TipFrom.setText(itemD.city + itemD.district);
            TipName.setText(itemD.key);
            return convertView;
        }
    }

    public interface OnClickSuggestionListener {
        public void onClickSuggestion(SuggestionResult.SuggestionInfo suggestionInfo);
    }
}
