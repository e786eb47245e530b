/*
 * Wraps a single Upgrade payload in a BaseModel reply, with no logic of its own.
 */
package com.dravidor.model;

import com.telmetor.baseframework.model.BaseModel;

public class UpgradeModel extends BaseModel {

    public Upgrade data;

}
