/*
 * One selectable answer option with its id, label, picture, pick count and link; isRightAnswer is
 * true only when answer is "Y" in any case, so the default empty answer counts as wrong.
 */
package com.dravidor.model;

import com.telmetor.baseframework.model.PicItem;

import java.io.Serializable;

public class OptionItem implements Serializable {
    public String optionId = "";
    public String optionValue = "";
    public PicItem picinfo;
    public int count = 0;
    public String h5url = "";
    public String answer = "";


    public boolean isRightAnswer(){
        return "Y".equalsIgnoreCase(answer);
    }

}
