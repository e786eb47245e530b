/*
 * Holds per-option pick counts and answers questions about them: the count for one option id, and
 * the total with that option's share in whole percent. Ids match ignoring case. A null list or a
 * blank id gives 0, as does an id that matches nothing.
 */
package com.dravidor.model;

import com.telmetor.baseframework.model.BaseModel;
import com.telmetor.baseframework.utils.StringUtils;

import java.util.List;

public class OptionResultModel extends BaseModel {
    public List<OptionItem> data;

    public OptionResultModel(List<OptionItem> data) {
        this.data = data;
        this.code = "0000"; // built here, not parsed from a reply: success() holds, data decides
    }

    /**
     * Returns the count of the first option whose id matches; it performs the same lookup as
     * getAnswerCount below.
     */
    public int getCorrectAnswerCount(String optionId) {
        int nRet = 0;
        if (data != null && !StringUtils.isBlank(optionId)) {
            for (OptionItem vi : data) {
                if (optionId.equalsIgnoreCase(vi.optionId)) {
                    nRet = vi.count;
                    break;
                }
            }
        }
        return nRet;
    }

    public int getAnswerCount(String optionId) {
        int nRet = 0;
        if (data != null && !StringUtils.isBlank(optionId)) {
            for (OptionItem vi : data) {
                if (optionId.equalsIgnoreCase(vi.optionId)) {
                    nRet = vi.count;
                    break;
                }
            }
        }
        return nRet;
    }

    /**
     * Returns {total, percent}. With counts 3 and 1 and the id of the second, sum is 4 and percent
     * is 1*100/4 = 25, with integer division cutting any fraction. The loop does not stop at a
     * match, so a repeated id takes the last count. Returns {0, 0} when nothing was counted, which
     * also keeps the division from running on zero.
     */
    public int[] getAnswerResult(String optionId) {
        int[] ret = new int[]{0, 0};
        if (data != null && !StringUtils.isBlank(optionId)) {
            int subCount = 0;
            int sum = 0;
            for (OptionItem oi : data) {
                if (optionId.equalsIgnoreCase(oi.optionId)) {
                    subCount = oi.count;
                }
                sum += oi.count;
            }
            if (sum != 0) {
                ret[0] = sum;
                ret[1] = subCount * 100 / sum;
            }
        }
        return ret;
    }

    /**
     * No null or range check: data must be set and index must lie within it.
     */
    public OptionItem getItem(int index) {
        return data.get(index);
    }

}
