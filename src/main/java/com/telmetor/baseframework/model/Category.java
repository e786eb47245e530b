package com.telmetor.baseframework.model;

import java.io.Serializable;

/**
 * A home-screen category, passed on to the player as the intent extra "CATEGORY_ITEM"; the host
 * reads none of its fields.
 */
public class Category implements Serializable {
}
