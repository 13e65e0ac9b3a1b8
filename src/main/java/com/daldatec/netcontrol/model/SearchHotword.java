/*
 * A server model that holds one list of strings, with a plain getter and setter.
 */
package com.daldatec.netcontrol.model;

import java.util.List;

/**
 * 搜索热词、联想词
 */
public class SearchHotword extends BaseObject {

	private List<String> datas;

	public List<String> getDatas() {
		return datas;
	}

	public void setDatas(List<String> datas) {
		this.datas = datas;
	}
}
