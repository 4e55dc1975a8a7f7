package com.aldavio.orderentry.data;

import com.brirador.base.BSSKey;

import java.util.HashMap;
import java.util.Map;

/**
 * The data of an order being entered, by OrderDataTag: the values that differ per basket symbol
 * and the values common to all.
 */
public class OrderDataInfo {
	private final Map<BSSKey, Map<Integer, Object>> bssSpecificDataTagValueMap;
	private final Map<Integer, Object> commonDataTagValueMap;

	public OrderDataInfo(Map<BSSKey, Map<Integer, Object>> bssSpecificDataTagValueMap, Map<Integer, Object> commonDataTagValueMap) {
		this.bssSpecificDataTagValueMap = bssSpecificDataTagValueMap == null ? new HashMap<BSSKey, Map<Integer, Object>>()
				: bssSpecificDataTagValueMap;
		this.commonDataTagValueMap = commonDataTagValueMap == null ? new HashMap<Integer, Object>() : commonDataTagValueMap;
	}

	public Map<BSSKey, Map<Integer, Object>> getBssSpecificDataTagValueMap() {
		return bssSpecificDataTagValueMap;
	}

	public Map<Integer, Object> getCommonDataTagValueMap() {
		return commonDataTagValueMap;
	}
}
