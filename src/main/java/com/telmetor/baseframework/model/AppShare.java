package com.telmetor.baseframework.model;

import java.io.Serializable;

/**
 * App-wide share content handed on by UserUtil.getAppShare(); the host reads none of its fields.
 */
public class AppShare implements Serializable {
}
