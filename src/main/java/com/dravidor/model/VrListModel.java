/*
 * Serializable wrapper whose one field holds the timeline list of VrItem entries.
 */
package com.dravidor.model;

import java.io.Serializable;
import java.util.List;

public class VrListModel implements Serializable {

    public List<VrItem> timeline;
}
