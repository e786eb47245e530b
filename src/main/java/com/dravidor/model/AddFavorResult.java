/*
 * Holds a reply whose only payload, data, is a single string alongside BaseModel's own fields.
 */
package com.dravidor.model;

import com.telmetor.baseframework.model.BaseModel;

public class AddFavorResult extends BaseModel{
    public String data;
}
