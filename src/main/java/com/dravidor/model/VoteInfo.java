package com.dravidor.model;

import android.content.Context;

import com.dravidor.control.DataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of a PK piece with the counts DataManager holds for them. The viewer's choice is
 * read from DataManager when asked, so it is always the stored one.
 */
public class VoteInfo {
    private List<VoteItemInfo> contents = new ArrayList<VoteItemInfo>();
    private Context context;
    private String rid;

    public void setup(Context context, TimeLinePiece piece) {
        this.context = context;
        this.rid = piece.rid;
        contents.clear();
        for (OptionItem item : piece.getOptions()) {
            contents.add(new VoteItemInfo(item.optionValue, item.optionId));
        }
        update(context);
    }

    public void update(Context context) {
        for (VoteItemInfo item : contents) {
            item.setCount(DataManager.getInstance(context).getOptionCount(item.getOptionId()));
        }
    }

    public List<VoteItemInfo> getContents() {
        return contents;
    }

    /**
     * Index of the chosen option, -1 when the viewer has not voted.
     */
    public int getSelectedIndex() {
        return DataManager.getInstance(context).getIndex(rid);
    }
}
