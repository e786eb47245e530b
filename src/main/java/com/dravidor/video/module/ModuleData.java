/*
 * Server response model whose data field carries one plugin module description.
 */
package com.dravidor.video.module;

import com.telmetor.baseframework.model.BaseModel;

public class ModuleData extends BaseModel {
    public ModuleItem data;
}
