package com.dravidor.model;

import java.io.Serializable;

public class Upgrade implements Serializable {

	/** "Y" = the upgrade is forced */
	public String forceUpd;
	public String curAppVersion;
	public String updDesc;
	public String url;
}
