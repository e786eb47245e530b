/*
 * Payload of ReportResultModel; its three fields are read through that class's getters, which
 * return null when the payload is absent.
 */
package com.dravidor.model;

import com.telmetor.baseframework.dynamicload.video.model.GoodsItem;
import com.telmetor.baseframework.model.BaseModel;

import java.util.List;

public class ReportResult extends BaseModel {

    public String message;//答案说明
    public List<OptionItem> optionCountRespVoList;// 选择的次数
    public List<GoodsItem> goodsList;//商品数据
}
