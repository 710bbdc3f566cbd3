/*
 * Keeps the categories matched against the latest text in a list that the host reads through
 * getCateCount and getCateId. Matching tests whether each category name is a substring of the
 * text, while the list view always offers every category, not only the matched ones. The text
 * comes from setEditText, or from the "user_edit_text" argument when the view is made.
 */
package com.ralrenex.lorvinex.induce;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.TalkConfig;
import com.ralrenex.lorvinex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Second step of an induce: the category. The categories whose name the user's text contains
 * are picked out; when exactly one matches it is used at once, otherwise the user picks one from
 * the list and the host's EditListener gets it.
 */
public class EditFragment extends Fragment {

    public interface EditListener {
        void onCateSelected(TalkConfig.HunchCates cates);
    }

    private String editText;
    private List<TalkConfig.HunchCates> matched = new ArrayList<TalkConfig.HunchCates>();

    /**
     * Returns the config's own list when there is one, so the picker's positions line up with it;
     * otherwise returns a fresh empty list.
     */
    private static List<TalkConfig.HunchCates> allCates() {
        TalkConfig config = LorvinexConfig.getTalkConfig();
        if (config == null || config.getHunch_cate() == null) {
            return new ArrayList<TalkConfig.HunchCates>();
        }
        return config.getHunch_cate();
    }

    public void setEditText(String editText) {
        this.editText = editText;
        // The list is cleared first, so a null text leaves no matches.
        matched.clear();
        if (editText != null) {
            for (TalkConfig.HunchCates cate : allCates()) {
                // Example: the text "coffee and movie" with categories "movie" and "tea" matches
                // only "movie"; a category with a null name is skipped.
                if (cate.getCate() != null && editText.contains(cate.getCate())) {
                    matched.add(cate);
                }
            }
        }
    }

    public int getCateCount() {
        return matched.size();
    }

    public int getCateId() {
        // Gives -1 when nothing matched; with several matches it gives the first one in config
        // order.
        return matched.isEmpty() ? -1 : matched.get(0).getId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_induce_edit, container, false);
        // The argument is used only when no text was set directly, so a setEditText call before
        // the view is made takes priority.
        if (editText == null && getArguments() != null) {
            setEditText(getArguments().getString("user_edit_text"));
        }
        ((TextView) view.findViewById(R.id.user_edit_text)).setText(editText);

        final List<TalkConfig.HunchCates> cates = allCates();
        List<String> names = new ArrayList<String>();
        for (TalkConfig.HunchCates cate : cates) {
            names.add(cate.getCate());
        }
        ListView listView = (ListView) view.findViewById(R.id.induce_cate_list);
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ((EditListener) getActivity()).onCateSelected(cates.get(position));
            }
        });
        return view;
    }
}
