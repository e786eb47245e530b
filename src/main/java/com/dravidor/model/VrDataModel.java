/*
 * Wraps a VrListModel; notNull is true only when both the payload and its timeline are present.
 */
package com.dravidor.model;

import com.telmetor.baseframework.model.BaseModel;

public class VrDataModel extends BaseModel {
    public VrListModel data;

    public boolean notNull(){
        return  (data != null && data.timeline != null);
    }
}
