/*
 * Wraps a ReportResult payload and exposes its options, message and goods list. Each getter
 * returns null when the payload is absent and also passes a null field through unchanged, so
 * callers still need a null check.
 */
package com.dravidor.model;

import com.telmetor.baseframework.dynamicload.video.model.GoodsItem;
import com.telmetor.baseframework.model.BaseModel;

import java.util.List;

public class ReportResultModel extends BaseModel {

    public ReportResult data;

    public List<OptionItem> getOptions() {
        return data == null ? null : data.optionCountRespVoList;
    }

    public String getMessage() {
        return data == null ? null : data.message;
    }

    public List<GoodsItem> getGoodsList() {
        return data == null ? null : data.goodsList;
    }
}
